/*
 * For channel "1151", closes the login window, opens the "qqlogin" web window with a
 * QqLoginDismissListener, and calls GMcenter.checkLogin when no username is stored. For any other
 * channel, or an unset one, it only shows a toast.
 */
package com.belnedor.sdk.login;

import android.view.View;

import com.belnedor.sdk.core.config.ChannelInfo;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.util.ToastUtil;

// Click listener for QQ login.
class QqLoginClickListener implements View.OnClickListener {
    final AccountLoginView owner;

    QqLoginClickListener(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The null check comes first, so an unset channelId takes the toast branch instead of
        // throwing.
        if (ChannelInfo.channelId != null && ChannelInfo.channelId.equals("1151")){
            owner.closewindow();
            WebWindow webw = WebWindow.create(owner.activity);
            webw.open("qqlogin", new QqLoginDismissListener(this));
            GMcenter gmc = GMcenter.getInstance(owner.activity);
            if (gmc.getUsername() == null || gmc.getUsername().equals("")) {
                gmc.checkLogin();
            }
        } else {
            //Facebook Login
            ToastUtil.show(owner.activity, "FaceBook");
        }
    }
}
