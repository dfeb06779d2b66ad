/*
 * Register button handler: it reads the three inputs, trims surrounding whitespace and passes them
 * to attemptRegister, which validates them and sends the request.
 */
package com.belnedor.sdk.login;

import android.view.View;

// ── 提交（注册按钮）───────────────────────────────────────────────────────
class SubmitListener implements View.OnClickListener {
    final RegisterDialog owner;
    SubmitListener(RegisterDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) {
        owner.attemptRegister(
                owner.dataUserName.getText().toString().trim(),
                owner.dataUserPassword.getText().toString().trim(),
                owner.confirmInput.getText().toString().trim());
    }
}
