/*
 * When the "sinalogin" web window opened by SinaLoginClickListener closes, onDismiss only passes
 * the text "PopupWindow Close" to Utils.E.
 */
package com.belnedor.sdk.login;

import android.widget.PopupWindow;

import com.belnedor.sdk.util.Utils;

// Dismiss listener for SinaLoginClickListener.
class SinaLoginDismissListener implements PopupWindow.OnDismissListener {
    final SinaLoginClickListener owner;

    SinaLoginDismissListener(final SinaLoginClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        Utils.E("PopupWindow Close");
    }
}
