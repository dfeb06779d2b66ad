/*
 * When the account-options dialog is dismissed, it also dismisses the owning security popup,
 * reached through the click listener.
 */
package com.belnedor.sdk.login;

import android.widget.PopupWindow;

class OptionsDismissListener implements PopupWindow.OnDismissListener {
    final ShowAccountDialogListener outer;
    OptionsDismissListener(ShowAccountDialogListener outer) { this.outer = outer; }
    @Override public void onDismiss() { outer.owner.popupWindow.dismiss(); }
}
