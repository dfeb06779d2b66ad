/*
 * Dismiss listener for the register popup; it takes no action when the popup closes.
 */
package com.belnedor.sdk.login;

import android.widget.PopupWindow;

class EmptyDismissListener implements PopupWindow.OnDismissListener {
    final RegisterDialog owner;
    EmptyDismissListener(RegisterDialog owner) { this.owner = owner; }
    @Override public void onDismiss() {}
}
