/*
 * Click handler for the password clear button of RegisterDialog; it empties the password field.
 */
package com.belnedor.sdk.login;

import android.view.View;

class ClearPasswordListener implements View.OnClickListener {
    final RegisterDialog owner;
    ClearPasswordListener(RegisterDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) {
        owner.dataUserPassword.setText("");
    }
}
