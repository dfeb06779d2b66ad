/*
 * Uses the same channel gate as QqLoginClickListener, but calls dismissPopup instead of
 * closewindow and never calls GMcenter.checkLogin. For channel "1151" it opens the "qqlogin" web
 * window; otherwise it shows a toast.
 */
package com.belnedor.sdk.login;

import android.view.View;

import com.belnedor.sdk.core.config.ChannelInfo;
import com.belnedor.sdk.util.ToastUtil;

// QQ login variant that dismisses the popup and skips the login check.
class QqLoginNoCloseClickListener implements View.OnClickListener {
    final AccountLoginView owner;

    QqLoginNoCloseClickListener(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (ChannelInfo.channelId != null && ChannelInfo.channelId.equals("1151")){
            owner.dismissPopup();
            WebWindow webw = WebWindow.create(owner.activity);
            webw.open("qqlogin", new QqLoginNoCloseDismissListener(this));
        } else {
            //Facebook Login
            ToastUtil.show(owner.activity, "FaceBook");
        }
    }
}
