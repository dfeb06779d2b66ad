/*
 * On click, asks the owner to request a code, then starts the owner's resend countdown.
 */
package com.belnedor.sdk.login;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final AccountSecurityDialog owner;
    ConfirmClickListener(AccountSecurityDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) {
        owner.requestCode();
        owner.resendTimer.start();
    }
}
