/*
 * Each click flips the account dropdown. A visible accountListLayout is hidden through
 * hideAccountList, and one in any other state, invisible or gone, is shown through
 * showAccountList.
 */
package com.belnedor.sdk.login;

import android.view.View;

// Toggles the account dropdown list.
class ToggleDropdownClickListener implements View.OnClickListener {
    final AccountLoginView owner;

    ToggleDropdownClickListener(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.accountListLayout.getVisibility() == View.VISIBLE) {
            owner.hideAccountList();
        } else {
            owner.showAccountList();
        }
    }
}
