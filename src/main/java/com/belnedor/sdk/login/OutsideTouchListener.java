/*
 * Closes the login window's area code dropdown when a touch begins on any watched view other than
 * the area code input.
 */
package com.belnedor.sdk.login;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {

	final LoginWindow loginWindow;

	OutsideTouchListener(LoginWindow loginWindow) {

		this.loginWindow = loginWindow;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN && v != this.loginWindow.areaCodeInput) {
			this.loginWindow.hideAreaDropdown();
		}
		// Returning false leaves the event unconsumed, so the touched view still handles it as
		// usual.
		return false;
	}
}
