/*
 * Dismisses the login popup on every click, even when registration is closed, and then picks by
 * config. Closed registration shows a toast, register type 1 opens LoginWindow, and any other type
 * opens RegisterDialog2, each given the same listener and config.
 */
package com.belnedor.sdk.login;

import android.view.View;

import com.belnedor.sdk.util.ToastUtil;

// Routes to the correct registration flow based on configuration flags.
class RegisterDispatchClickListener implements View.OnClickListener {
    final AccountLoginView owner;

    RegisterDispatchClickListener(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.popupWindow.dismiss();
        if (owner.sdkConfig.getRegisterClosed() == 1) {
            ToastUtil.show(owner.activity, "抱歉,您当前版本不支持注册，请安装最新版或联系客服");
        } else if (owner.sdkConfig.getRegisterType() == 1) {
            new LoginWindow(owner.activity, owner.loginListener, owner.sdkConfig);
        } else {
            new RegisterDialog2(owner.activity, owner.loginListener, owner.sdkConfig);
        }
    }
}
