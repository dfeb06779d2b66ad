/*
 * Flips the login window's area code dropdown between shown and hidden on each click.
 */
package com.belnedor.sdk.login;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

	final LoginWindow loginWindow;

	ToggleClickListener(LoginWindow loginWindow) {

		this.loginWindow = loginWindow;
	}

	@Override
	public void onClick(View v) {

		// Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the click opens
		// the dropdown.
		if (this.loginWindow.dropdownLayout.getVisibility() == View.VISIBLE) {
			this.loginWindow.hideAreaDropdown();
		} else {
			this.loginWindow.showAreaDropdown();
		}
	}
}
