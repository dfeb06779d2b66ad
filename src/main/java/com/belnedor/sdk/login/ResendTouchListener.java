/*
 * Gives the resend button the same pressed look as the save button: action 0 (ACTION_DOWN) sets
 * the pressed background and action 1 (ACTION_UP) restores it. Returning false lets the click
 * still reach ConfirmClickListener.
 */
package com.belnedor.sdk.login;

import android.view.MotionEvent;
import android.view.View;

import com.belnedor.sdk.center.ResourceUtil;

class ResendTouchListener implements View.OnTouchListener {
    final AccountSecurityDialog dialog;

    ResendTouchListener(AccountSecurityDialog dialog) {
        this.dialog = dialog;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundResource(ResourceUtil.getResourceId(this.dialog.activity, "drawable", "game_sdk_inputbox2_click"));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            view.setBackgroundResource(ResourceUtil.getResourceId(this.dialog.activity, "drawable", "game_sdk_inputbox2"));
        }

        return false;
    }
}
