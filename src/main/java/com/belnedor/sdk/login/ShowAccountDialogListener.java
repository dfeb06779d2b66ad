/*
 * Click handler that opens an AccountOptionsDialog on the owner's activity, wired to listeners
 * that can close the owning security popup.
 */
package com.belnedor.sdk.login;

import android.view.View;

class ShowAccountDialogListener implements View.OnClickListener {
    final AccountSecurityDialog owner;
    ShowAccountDialogListener(AccountSecurityDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) {
        new AccountOptionsDialog(
                owner.activity,
                new AccountOptionsListener(this),
                new OptionsDismissListener(this)
        );
    }
}
