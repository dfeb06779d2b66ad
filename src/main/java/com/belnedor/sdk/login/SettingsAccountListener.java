/*
 * Handles callbacks from the settings dialog opened from the security popup. Logout, or any status
 * other than 1, closes that popup. Status 1 records the bind result and closes the popup only when
 * the bind state is nonzero.
 */
package com.belnedor.sdk.login;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.listener.OnAccountManagerListener;

class SettingsAccountListener implements OnAccountManagerListener {
    final ShowSettingsDialogListener outer;
    SettingsAccountListener(ShowSettingsDialogListener outer) { this.outer = outer; }
    @Override public void OnLogout() { outer.owner.popupWindow.dismiss(); }
    @Override public void OnSettingComplete(int status) {
        if (status == 1) {
            GMcenter.getConfigInfo().setBindResult(1);
            if (GMcenter.getConfigInfo().getBindState() != 0) {
                outer.owner.popupWindow.dismiss();
            }
        } else {
            outer.owner.popupWindow.dismiss();
        }
    }
}
