/*
 * Logout button handler: it logs out through the dialog's GMcenter, runs the login check again,
 * closes the popup, then reports result 2 to the listener.
 */
package com.belnedor.sdk.login;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final SettingsDialog dialog;

    LogoutClickListener(SettingsDialog settingsDialog) {
        dialog = settingsDialog;
    }

    public void onClick(View view) {
        dialog.gmCenter.logout();
        dialog.gmCenter.checkLogin();
        dialog.popupWindow.dismiss();
        dialog.listener.OnSettingComplete(2);
    }
}
