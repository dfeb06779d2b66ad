/*
 * Sends each click to LoginWindow.register with the phone, password and code text, each of them
 * trimmed.
 */
package com.belnedor.sdk.login;

import android.view.View;

class RegisterClickListener3 implements android.view.View.OnClickListener {
	final LoginWindow owner;

	RegisterClickListener3(LoginWindow loginwindow) {
		super();
		owner = loginwindow;
	}

	
	@Override
	public void onClick(View v) {
		
		// Because of trimming, surrounding spaces never fail the checks in register.
		owner.register(owner.phoneInput.getText().toString()
				.trim(), owner.passwordInput.getText()
				.toString().trim(), owner.codeInput.getText()
				.toString().trim());
	}
}
