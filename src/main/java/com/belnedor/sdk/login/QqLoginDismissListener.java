/*
 * When the "qqlogin" web window opened by QqLoginClickListener closes, onDismiss only passes the
 * text "PopupWindow Close" to Utils.E.
 */
package com.belnedor.sdk.login;

import android.widget.PopupWindow;

import com.belnedor.sdk.util.Utils;

// Dismiss listener for QqLoginClickListener.
class QqLoginDismissListener implements PopupWindow.OnDismissListener {
    final QqLoginClickListener owner;

    QqLoginDismissListener(final QqLoginClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        Utils.E("PopupWindow Close");
    }
}
