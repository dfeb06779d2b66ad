/*
 * Keeps at most one waiting dialog, in a static field.
 */
package com.belnedor.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/** The one waiting dialog shown while a request runs. */
public class LoadingDialog {
	private static ProgressDialog dialog;

	public static void show(Context context, String message) {
		// Closes any earlier dialog first so none is left showing without a reference.
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
			// Cleared even when not showing, so a second dismiss does nothing.
			dialog = null;
		}
	}
}
