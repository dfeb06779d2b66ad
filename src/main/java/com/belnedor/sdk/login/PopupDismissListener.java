/*
 * Listens for the login popup's dismissal, holding the LoginWindow, and takes no action when it
 * fires.
 */
package com.belnedor.sdk.login;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	final LoginWindow loginWindow;

	PopupDismissListener(LoginWindow loginWindow) {

		this.loginWindow = loginWindow;
	}

	@Override
	public void onDismiss() {

	}
}
