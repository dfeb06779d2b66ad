package com.belnedor.sdk.login;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	final LoginWindow loginWindow;

	PopupDismissListener(LoginWindow popCallback) {

		this.loginWindow = popCallback;
	}

	@Override
	public void onDismiss() {

	}
}
