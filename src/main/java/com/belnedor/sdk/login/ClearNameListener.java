/*
 * Click handler for the name clear button: it empties the name field on the dialog and puts its
 * hint text back.
 */
package com.belnedor.sdk.login;

import android.view.View;

class ClearNameListener implements View.OnClickListener {
    final SettingsDialog dialog;

    ClearNameListener(SettingsDialog settingsDialog) {
        dialog = settingsDialog;
    }

    public void onClick(View view) {
        dialog.nameInput.setText("");
        dialog.nameInput.setHint("请输入真实姓名");
    }
}
