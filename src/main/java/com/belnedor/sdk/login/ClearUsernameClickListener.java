/*
 * Empties the login window's phone input field when the clear button it is attached to is clicked.
 */
package com.belnedor.sdk.login;

import android.view.View;

class ClearUsernameClickListener implements View.OnClickListener {

	final LoginWindow loginWindow;

	ClearUsernameClickListener(LoginWindow loginWindow) {

		this.loginWindow = loginWindow;
	}

	@Override
	public void onClick(View v) {

		this.loginWindow.phoneInput.setText("");
	}
}
