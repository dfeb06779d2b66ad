/*
 * Unless the config marks registration as closed (value 1), dismisses the login popup and opens
 * RegisterDialog with the same listener and config. When registration is closed, the popup stays
 * open and only a toast appears.
 */
package com.belnedor.sdk.login;

import android.view.View;

import com.belnedor.sdk.util.ToastUtil;

// Click listener that opens the registration dialog.
class RegisterClickListener2 implements View.OnClickListener {
    final AccountLoginView owner;

    RegisterClickListener2(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.sdkConfig.getRegisterClosed() == 1) {
            ToastUtil.show(owner.activity, "抱歉,您当前版本不支持注册，请安装最新版或联系客服");
        } else {
            owner.popupWindow.dismiss();
            new RegisterDialog(owner.activity, owner.loginListener, owner.sdkConfig);
        }
    }
}
