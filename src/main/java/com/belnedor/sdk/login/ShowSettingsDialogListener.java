/*
 * Click handler that opens a SettingsDialog whose account callbacks can close the owning account
 * security popup.
 */
package com.belnedor.sdk.login;

import android.view.View;

class ShowSettingsDialogListener implements View.OnClickListener {
    final AccountSecurityDialog owner;
    ShowSettingsDialogListener(AccountSecurityDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) {
        new SettingsDialog(owner.activity, new SettingsAccountListener(this));
    }
}
