/*
 * Handles a click on the register button by reading the three form fields and handing them to the
 * dialog's validation and submission step.
 */
package com.belnedor.sdk.login;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {

    final RegisterDialog2 registerDialog;

    RegisterClickListener(RegisterDialog2 dialog) {

        this.registerDialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // Each value is trimmed first, so leading and trailing spaces are dropped before
        // submitRegistration validates it.
        String username = this.registerDialog.usernameInput.getText().toString().trim();
        String password = this.registerDialog.passwordInput.getText().toString().trim();
        String confirm = this.registerDialog.confirmInput.getText().toString().trim();
        this.registerDialog.submitRegistration(username, password, confirm);
    }
}
