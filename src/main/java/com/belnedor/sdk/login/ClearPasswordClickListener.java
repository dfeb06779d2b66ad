/*
 * Empties the login window's password field when its clear button is clicked, and leaves the other
 * fields unchanged.
 */
package com.belnedor.sdk.login;

import android.view.View;

class ClearPasswordClickListener implements View.OnClickListener {

	final LoginWindow loginWindow;

	ClearPasswordClickListener(LoginWindow loginWindow) {

		this.loginWindow = loginWindow;
	}

	@Override
	public void onClick(View v) {

		this.loginWindow.passwordInput.setText("");
	}
}
