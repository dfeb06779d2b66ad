/*
 * Receives the registration popup's dismissal event, holding the dialog, and takes no action when
 * it fires.
 */
package com.belnedor.sdk.login;

import android.widget.PopupWindow;

class RegisterDismissListener implements PopupWindow.OnDismissListener {

	final RegisterDialog2 registerDialog;

	RegisterDismissListener(RegisterDialog2 dialog) {

		this.registerDialog = dialog;
	}

	@Override
	public void onDismiss() {

	}
}
