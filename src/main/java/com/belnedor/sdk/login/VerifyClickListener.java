/*
 * Verify button handler: it passes the trimmed name and ID-card text to
 * SettingsDialog.verifyIdentity, which validates them and sends the request.
 */
package com.belnedor.sdk.login;

import android.view.View;

class VerifyClickListener implements View.OnClickListener {
    final SettingsDialog dialog;

    VerifyClickListener(SettingsDialog settingsDialog) {
        dialog = settingsDialog;
    }

    public void onClick(View view) {
        dialog.verifyIdentity(dialog.nameInput.getText().toString().trim(), dialog.idInput.getText().toString().trim());
    }
}
