/*
 * Uses the same channel test as SinaLoginClickListener, but calls dismissPopup instead of
 * closewindow and never calls GMcenter.checkLogin. For channel "1151" it opens the "sinalogin" web
 * window; otherwise it shows a toast.
 */
package com.belnedor.sdk.login;

import android.view.View;

import com.belnedor.sdk.core.config.ChannelInfo;
import com.belnedor.sdk.util.ToastUtil;

// Sina login variant that dismisses the popup and skips the login check.
class SinaLoginNoCloseClickListener implements View.OnClickListener {
    final AccountLoginView owner;

    SinaLoginNoCloseClickListener(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (ChannelInfo.channelId.equals("1151")){
            owner.dismissPopup();
            WebWindow webw = WebWindow.create(owner.activity);
            webw.open("sinalogin", new SinaLoginNoCloseDismissListener(this));
        } else {
            ToastUtil.show(owner.activity, "Google Login");
        }
    }
}
