/*
 * Ties RegisterDialog's user name clear button to whether the user name input is empty.
 */
package com.belnedor.sdk.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

// Shows the user name's clear button while the input holds text.
class UsernameWatcher implements TextWatcher {
    final RegisterDialog owner;
    UsernameWatcher(RegisterDialog owner) { this.owner = owner; }
    /**
     * Reads only the final length, so typing, pasting, deleting or clearing by code all set the
     * button the same way.
     */
    @Override public void afterTextChanged(Editable s) {
        owner.usernameClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
