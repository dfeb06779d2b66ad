/*
 * Runs registration outcomes on the looper of the thread that creates RegisterDialog2, which posts
 * them from handleResponse. Message 0 confirms success, saves the entered field text and opens the
 * account login view; message 1 shows an error toast; any other value is ignored.
 */
package com.belnedor.sdk.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.belnedor.sdk.util.ToastUtil;

class RegisterHandler2 extends Handler {

	final RegisterDialog2 registerDialog;

	RegisterHandler2(RegisterDialog2 dialog) {

		this.registerDialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			case 0:
				ToastUtil.show(this.registerDialog.activity,"注册成功");
				this.registerDialog.popupWindow.dismiss();
				// commit writes synchronously, so the values under "u" and "p" are stored before
				// AccountLoginView is built with the same field text.
				SharedPreferences sp = this.registerDialog.activity.getSharedPreferences("abc", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("u", this.registerDialog.usernameInput.getText().toString());
				editor.putString("p", this.registerDialog.passwordInput.getText().toString());
				editor.commit();
				new AccountLoginView(this.registerDialog.activity, true, this.registerDialog.usernameInput.getText().toString(), this.registerDialog.passwordInput.getText().toString(), this.registerDialog.loginListener, this.registerDialog.userInfo);
				break;
			case 1:
				ToastUtil.show(this.registerDialog.activity,"用户名已经存在");
				break;
		}
	}
}
