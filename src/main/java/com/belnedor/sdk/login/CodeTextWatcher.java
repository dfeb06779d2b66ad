/*
 * Watches the login window's verification code field, showing the given clear button only while
 * the field holds text and setting its hint again once the field is emptied.
 */
package com.belnedor.sdk.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

class CodeTextWatcher implements TextWatcher {

	final LoginWindow loginWindow;

	final Button clearButton;

	CodeTextWatcher(LoginWindow loginWindow, Button button) {

		this.loginWindow = loginWindow;
		this.clearButton = button;
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Empty text hides the button with GONE, which also frees its layout space, and typing one
		// character makes it visible again.
		if (s.length() <= 0) {
			this.clearButton.setVisibility(View.GONE);
		} else {
			this.clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (s.length() <= 0) {
			this.loginWindow.codeInput.setHint("请输入验证码");
		}
	}
}
