/*
 * Shows a text as a short or long toast from the given context; showToast is the same as show.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.widget.Toast;

/** Short and long toasts of the SDK. */
public class ToastUtil {
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}
}
