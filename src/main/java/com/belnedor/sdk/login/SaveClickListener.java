/*
 * Forwards a click on the save button to submitPasswordChange, which validates the inputs before
 * sending.
 */
package com.belnedor.sdk.login;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final AccountSecurityDialog dialog;

    SaveClickListener(AccountSecurityDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.submitPasswordChange();
    }
}
