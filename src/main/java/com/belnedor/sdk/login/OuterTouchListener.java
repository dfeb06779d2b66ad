package com.belnedor.sdk.login;

import android.view.MotionEvent;
import android.view.View;

// Hides the account list when a view other than the account input is touched.
class OuterTouchListener implements View.OnTouchListener {
    final AccountLoginView owner;

    OuterTouchListener(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v != owner.accountInput) {
                owner.hideAccountList();
            }
        }
        return false;
    }
}
