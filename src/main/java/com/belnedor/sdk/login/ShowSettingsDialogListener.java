package com.belnedor.sdk.login;

import android.view.View;

class ShowSettingsDialogListener implements View.OnClickListener {
    final QuickLoginDialog owner;
    ShowSettingsDialogListener(QuickLoginDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) {
        new SettingsDialog(owner.activity, new SettingsAccountListener(this));
    }
}
