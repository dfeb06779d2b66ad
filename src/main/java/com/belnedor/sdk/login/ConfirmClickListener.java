package com.belnedor.sdk.login;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final QuickLoginDialog owner;
    ConfirmClickListener(QuickLoginDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) {
        owner.sendCode();
        owner.sendCodeTimer.start();
    }
}
