/*
 * Shows the password clear button only while the password field has text, and sets the field's
 * hint again whenever the field empties.
 */
package com.belnedor.sdk.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

class PasswordWatcher2 implements TextWatcher {
	final LoginWindow owner;
	final Button clearButton;

	PasswordWatcher2(LoginWindow loginwindow,Button button) {
		super();
		owner = loginwindow;
		clearButton = button;
		
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Zero length hides the button, so using the clear button also hides that button.
		if (editable.length() <= 0) {
			clearButton.setVisibility(View.GONE);
			
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		if (text.length() <= 0) {
			owner.passwordInput.setHint("\u8BF7\u8F93\u5165\u5BC6\u7801");
		}

	}
}
