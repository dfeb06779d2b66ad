package com.belnedor.sdk.login;

import android.view.View;

class ClearPasswordClickListener implements View.OnClickListener {

	final LoginWindow loginWindow;

	ClearPasswordClickListener(LoginWindow popCallback) {

		this.loginWindow = popCallback;
	}

	@Override
	public void onClick(View v) {

		this.loginWindow.passwordInput.setText("");
	}
}
