/*
 * Back and close actions from the real-name panel. When the config's real-name mode is 2, both
 * only post message 6, which shows the reminder that verification is required and leaves the popup
 * open.
 */
package com.belnedor.sdk.login;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.listener.PopWindowInterface;

class PopWindowListener implements PopWindowInterface {
    final SettingsDialog dialog;

    PopWindowListener(SettingsDialog settingsDialog) {
        dialog = settingsDialog;
    }

    public void backbuttonclick() {
        if (GMcenter.getConfigInfo().getRealNameMode() == 2) {
            dialog.handler.sendMessage(dialog.handler.obtainMessage(6));
        } else {
            dialog.popupWindow.dismiss();
        }
    }

    /**
     * Unlike the back button, closing also reports result 2 to the listener.
     */
    public void closewindow() {
        if (GMcenter.getConfigInfo().getRealNameMode() == 2) {
            dialog.handler.sendMessage(dialog.handler.obtainMessage(6));
            return;
        }
        dialog.popupWindow.dismiss();
        dialog.listener.OnSettingComplete(2);
    }
}
