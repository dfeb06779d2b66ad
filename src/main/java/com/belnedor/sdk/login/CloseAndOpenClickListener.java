package com.belnedor.sdk.login;

import android.view.View;

// Closes the current login window and opens the next one.
class CloseAndOpenClickListener implements View.OnClickListener {
    final AccountLoginView owner;

    CloseAndOpenClickListener(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.popupWindow.dismiss();
        new AccountSecurityDialog(owner.activity, true);
    }
}
