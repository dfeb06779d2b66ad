/*
 * Receives the registration panel's back and close actions: both dismiss the registration popup,
 * and back then calls gmCenter.checkLogin.
 */
package com.belnedor.sdk.login;

import com.belnedor.sdk.listener.PopWindowInterface;

class RegisterPopCallback implements PopWindowInterface {

	final RegisterDialog2 registerDialog;

	RegisterPopCallback(RegisterDialog2 dialog) {

		this.registerDialog = dialog;
	}

	@Override
	public void backbuttonclick() {

		this.registerDialog.popupWindow.dismiss();
		this.registerDialog.gmCenter.checkLogin();
	}

	@Override
	public void closewindow() {

		this.registerDialog.popupWindow.dismiss();
	}
}
