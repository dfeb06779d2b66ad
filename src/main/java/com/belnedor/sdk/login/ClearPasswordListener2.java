/*
 * Empties LoginWindow's password field on click; buildView attaches it to the clear button beside
 * that field.
 */
package com.belnedor.sdk.login;

import android.view.View;

class ClearPasswordListener2 implements android.view.View.OnClickListener {
	final LoginWindow owner;
	ClearPasswordListener2(LoginWindow loginwindow) {
		super();
		owner = loginwindow;
	}

	@Override
	public void onClick(View v) {
		owner.passwordInput.setText("");
	}
}
