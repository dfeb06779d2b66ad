/*
 * Close handlers for the register popup: back dismisses it and asks GMcenter to check login again,
 * while close only dismisses it.
 */
package com.belnedor.sdk.login;

import com.belnedor.sdk.listener.PopWindowInterface;

class RegisterPopupCloseListener implements PopWindowInterface {
    final RegisterDialog owner;
    RegisterPopupCloseListener(RegisterDialog owner) { this.owner = owner; }
    @Override public void backbuttonclick() {
        owner.loginPopupWindow.dismiss();
        owner.gmCenter.checkLogin();
    }
    @Override public void closewindow() {
        owner.loginPopupWindow.dismiss();
    }
}
