/*
 * When the web window opened by QqLoginNoCloseClickListener closes, onDismiss only hands the fixed
 * text "PopupWindow Close" to Utils.E.
 */
package com.belnedor.sdk.login;

import android.widget.PopupWindow;

import com.belnedor.sdk.util.Utils;

// Dismiss listener for QqLoginNoCloseClickListener.
class QqLoginNoCloseDismissListener implements PopupWindow.OnDismissListener {
    final QqLoginNoCloseClickListener owner;

    QqLoginNoCloseDismissListener(final QqLoginNoCloseClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        Utils.E("PopupWindow Close");
    }
}
