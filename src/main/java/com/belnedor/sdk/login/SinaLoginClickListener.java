/*
 * For channel "1151", closes the login window, opens the "sinalogin" web window with a
 * SinaLoginDismissListener, and calls checkLogin when GMcenter holds no username. Any other
 * channel only shows a toast.
 */
package com.belnedor.sdk.login;

import android.view.View;

import com.belnedor.sdk.core.config.ChannelInfo;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.util.ToastUtil;

// Click listener for Sina login.
class SinaLoginClickListener implements View.OnClickListener {
    final AccountLoginView owner;

    SinaLoginClickListener(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // channelId must be set before a click, because equals is called on it directly.
        if (ChannelInfo.channelId.equals("1151")){
            owner.closewindow();
            WebWindow webw = WebWindow.create(owner.activity);
            webw.open("sinalogin", new SinaLoginDismissListener(this));
            GMcenter gmc = GMcenter.getInstance(owner.activity);
            if (gmc.getUsername() == null || gmc.getUsername().equals("")) {
                gmc.checkLogin();
            }
        } else {
            ToastUtil.show(owner.activity, "Google Login");
        }
    }
}
