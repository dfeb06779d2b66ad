/*
 * Click handler for the ID-card clear button: it empties the ID field on the dialog and puts its
 * hint text back.
 */
package com.belnedor.sdk.login;

import android.view.View;

class ClearIdListener implements View.OnClickListener {
    final SettingsDialog dialog;

    ClearIdListener(SettingsDialog settingsDialog) {
        dialog = settingsDialog;
    }

    public void onClick(View view) {
        dialog.idInput.setText("");
        dialog.idInput.setHint("请输入身份证号");
    }
}
