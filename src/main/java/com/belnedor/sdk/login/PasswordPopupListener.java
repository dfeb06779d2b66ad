/*
 * Handles the reset form's panel buttons: back dismisses the popup and then runs the login check,
 * while close only dismisses it and leaves the field set.
 */
package com.belnedor.sdk.login;

import com.belnedor.sdk.listener.PopWindowInterface;

class PasswordPopupListener implements PopWindowInterface {
    final AccountSecurityDialog dialog;

    PasswordPopupListener(AccountSecurityDialog dialog) {
        this.dialog = dialog;
    }

    public void backbuttonclick() {
        this.dialog.popupWindow.dismiss();
        this.dialog.gmCenter.checkLogin();
    }

    public void closewindow() {
        this.dialog.popupWindow.dismiss();
    }
}
