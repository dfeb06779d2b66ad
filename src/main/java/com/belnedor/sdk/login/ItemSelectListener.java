/*
 * Turns a tap on a dropdown row into a message for the login window's handler, so that handler's
 * thread processes the selection.
 */
package com.belnedor.sdk.login;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ItemSelectListener implements AdapterView.OnItemClickListener {

	final LoginWindow loginWindow;

	ItemSelectListener(LoginWindow loginWindow) {

		this.loginWindow = loginWindow;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		((TextView) view).getText();
		Message message = new Message();
		message.what = 2018;
		// The row index travels as a String, so position 3 becomes "3".
		message.obj = position + "";
		this.loginWindow.handler.sendMessage(message);
	}
}
