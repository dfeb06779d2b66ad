/*
 * Meets the TextWatcher interface without changing any state. Both length checks have empty bodies
 * and onTextChanged is empty, so edits to the watched field have no effect through this class.
 */
package com.belnedor.sdk.login;

import android.text.Editable;
import android.text.TextWatcher;

// TextWatcher that takes no action.
class EmptyTextWatcher implements TextWatcher {
    final AccountLoginView owner;

    EmptyTextWatcher(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() <= 0) { }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (s.length() <= 0) {}
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
