/*
 * Handles callbacks from the account-options dialog. A logout closes the owning security popup. A
 * finished setting with status 1 first marks identity as verified, then the popup closes only if
 * the real-name rules allow it.
 */
package com.belnedor.sdk.login;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.listener.OnAccountManagerListener;

class AccountOptionsListener implements OnAccountManagerListener {
    final ShowAccountDialogListener outer;
    AccountOptionsListener(ShowAccountDialogListener outer) { this.outer = outer; }
    @Override public void OnLogout() { outer.owner.popupWindow.dismiss(); }
    @Override public void OnSettingComplete(int status) {
        if (status == 1) GMcenter.getConfigInfo().setIdentityVerified(1);
        // Stays open only when real-name mode is 2 or more and the state is still 0. For example,
        // mode 2 with state 0 keeps the popup, while mode 1 closes it.
        boolean shouldCloseDialog = (GMcenter.getConfigInfo().getRealNameMode() <= 1)
                || (GMcenter.getConfigInfo().getRealNameState() != 0);
        if (shouldCloseDialog) outer.owner.popupWindow.dismiss();
    }
}
