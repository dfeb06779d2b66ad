/*
 * Handles back and close for the account security popup. Back dismisses the popup and reruns the
 * login check. Close can be blocked by the real-name rule, and a checked box first stores a
 * no-tips flag before dismissing.
 */
package com.belnedor.sdk.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.listener.PopWindowInterface;

class PopupCloseListener implements PopWindowInterface {
    final AccountSecurityDialog owner;
    PopupCloseListener(AccountSecurityDialog owner) { this.owner = owner; }
    @Override public void backbuttonclick() {
        owner.popupWindow.dismiss();
        owner.gmCenter.checkLogin();
    }
    @Override public void closewindow() {
        // Mode 2 with state 0 blocks closing: the owner posts result 4002 with the notice text,
        // and the popup stays open.
        if (GMcenter.getConfigInfo().getRealNameMode() == 2
                && GMcenter.getConfigInfo().getRealNameState() == 0) {
            owner.postResult(4002, "根据文化部规避,必须实名认证才能进入游戏,请先实名认证");
            return;
        }
        // A checked box writes notips=1 into the notips preferences with a synchronous commit,
        // before the popup is dismissed.
        if (owner.agreeCheckBox.isChecked()) {
            SharedPreferences sp = owner.activity.getSharedPreferences("notips", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("notips", "1");
            editor.commit();
        }
        owner.popupWindow.dismiss();
    }
}
