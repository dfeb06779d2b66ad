/*
 * When the web window opened by SinaLoginNoCloseClickListener closes, onDismiss only hands the
 * fixed text "PopupWindow Close" to Utils.E.
 */
package com.belnedor.sdk.login;

import android.widget.PopupWindow;

import com.belnedor.sdk.util.Utils;

// Dismiss listener for SinaLoginNoCloseClickListener.
class SinaLoginNoCloseDismissListener implements PopupWindow.OnDismissListener {
    final SinaLoginNoCloseClickListener owner;

    SinaLoginNoCloseDismissListener(final SinaLoginNoCloseClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        Utils.E("PopupWindow Close");
    }
}
