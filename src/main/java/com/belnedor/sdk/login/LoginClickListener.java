/*
 * Starts a login request from the typed credentials. It proceeds only when the config has not
 * closed login, both fields are non-empty and no request is pending. It picks the request type
 * from the stored logintype and the account's prefix, builds the payload with Utils.getJsonInfo,
 * encodes it with Utils.toEncode and then URLEncoder, and sends it with the view. After sending,
 * requesting is set, so further clicks do nothing until that flag is cleared.
 */
package com.belnedor.sdk.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.belnedor.sdk.util.LoadingDialog;
import com.belnedor.sdk.util.RequestSender;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;

import java.net.URLEncoder;

// Click listener for the account login action button.
class LoginClickListener implements View.OnClickListener {
    final AccountLoginView owner;

    LoginClickListener(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.sdkConfig.getLoginClosed() == 1) {
            ToastUtil.show(owner.activity, "抱歉,您当前版本不支持登录，请安装最新版或联系客服");
        } else {
            String accountValue = owner.accountInput.getText().toString();
            String passwordValue = owner.passwordInput.getText().toString();
            // A field of only spaces is not empty and passes this check.
            if (accountValue == null || accountValue.equals("")
                    || passwordValue == null || passwordValue.equals("")) {
                ToastUtil.show(owner.activity, "账号密码不能为空");
            } else if (!owner.requesting) {
                SharedPreferences prefs = owner.activity.getSharedPreferences("abc", Activity.MODE_PRIVATE);
                String loginType = prefs.getString("logintype", null);
                String uri = null;
                // When no type is stored, the value "1" is used, which leads to the plain "login"
                // request.
                if (loginType == null) {
                    loginType = "1";
                }
                // A stored type is used only when the account text also carries the matching
                // prefix. For example, logintype "2" with "sina_abc" sends "sinalogin", while "2"
                // with "abc" falls back to "login".
                if (loginType.equals("2") && owner.accountInput.getText().toString().startsWith("sina_")) {
                    uri = URLEncoder.encode(Utils
                            .toEncode(Utils.getJsonInfo(
                                    "sinalogin",
                                    owner.activity,
                                    owner.accountInput.getText().toString(),
                                    owner.passwordInput.getText()
                                            .toString(), owner.sdkConfig)));
                } else if (loginType.equals("3") && owner.accountInput.getText().toString().startsWith("qq_")) {
                    uri = URLEncoder.encode(Utils
                            .toEncode(Utils.getJsonInfo(
                                    "qqlogin",
                                    owner.activity,
                                    owner.accountInput.getText().toString(),
                                    owner.passwordInput.getText()
                                            .toString(), owner.sdkConfig)));
                } else {
                    uri = URLEncoder.encode(Utils
                            .toEncode(Utils.getJsonInfo(
                                    "login",
                                    owner.activity,
                                    owner.accountInput.getText().toString(),
                                    owner.passwordInput.getText()
                                            .toString(), owner.sdkConfig)));
                }
                // The loading dialog is shown before the send, and requesting is set only after
                // sendParams returns.
                LoadingDialog.show(owner.activity, "");
                RequestSender.sendParams(owner.activity, owner, uri);
                owner.requesting = true;
            }
        }
    }
}
