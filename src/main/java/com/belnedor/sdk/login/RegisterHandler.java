/*
 * Turns register outcome codes from RegisterDialog into UI on the handler's looper. Code 200 shows
 * success, closes the popup, stores the credentials and opens an account login view with them.
 * Codes 0 and 400 only show a toast, and other codes do nothing.
 */
package com.belnedor.sdk.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.belnedor.sdk.util.ToastUtil;

class RegisterHandler extends Handler {
    final RegisterDialog owner;
    RegisterHandler(RegisterDialog owner) { this.owner = owner; }
    @Override public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                ToastUtil.show(owner.activity, "注册成功");
                owner.loginPopupWindow.dismiss();
                // Saves the name and password as u and p in the preferences file abc with a
                // synchronous commit. It then passes the same field text to AccountLoginView with
                // its first flag set to true.
                SharedPreferences sp = owner.activity.getSharedPreferences("abc", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("u", owner.dataUserName.getText().toString());
                editor.putString("p", owner.dataUserPassword.getText().toString());
                editor.commit();
                new AccountLoginView(owner.activity, true,
                        owner.dataUserName.getText().toString(),
                        owner.dataUserPassword.getText().toString(),
                        owner.mLoginListener, owner.userInfo);
                break;
            case 0:
                ToastUtil.show(owner.activity, "注册失败");
                break;
            case 400:
                ToastUtil.show(owner.activity, "用户名已经存在");
                break;
        }
    }
}
