/*
 * Answers the login panel's back and close actions: both dismiss the login popup, and only back
 * then calls sdkCenter.checkLogin.
 */
package com.belnedor.sdk.login;

import com.belnedor.sdk.listener.PopWindowInterface;

class PopWindowCallback implements PopWindowInterface {

	final LoginWindow loginWindow;

	PopWindowCallback(LoginWindow window) {

		this.loginWindow = window;
	}

	@Override
	public void backbuttonclick() {

		this.loginWindow.popupWindow.dismiss();
		this.loginWindow.sdkCenter.checkLogin();
	}

	@Override
	public void closewindow() {

		this.loginWindow.popupWindow.dismiss();
	}
}
