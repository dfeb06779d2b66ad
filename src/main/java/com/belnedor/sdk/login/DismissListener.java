/*
 * Dismiss callback for the real-name popup; its body is empty, so closing the popup runs no extra
 * action.
 */
package com.belnedor.sdk.login;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
    final SettingsDialog dialog;

    DismissListener(SettingsDialog settingsDialog) {
        dialog = settingsDialog;
    }

    public void onDismiss() {
    }
}
