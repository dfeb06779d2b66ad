package com.belnedor.sdk.login;

import android.view.View;

class ClearUsernameClickListener implements View.OnClickListener {

	final LoginWindow loginWindow;

	ClearUsernameClickListener(LoginWindow popCallback) {

		this.loginWindow = popCallback;
	}

	@Override
	public void onClick(View v) {

		this.loginWindow.phoneInput.setText("");
	}
}
