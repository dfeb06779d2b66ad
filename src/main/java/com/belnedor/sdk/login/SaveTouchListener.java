/*
 * Gives the save button a pressed background on action 0 (ACTION_DOWN) and restores the normal one
 * on action 1 (ACTION_UP). Returning false leaves the event unconsumed, so the button's click
 * listener still fires.
 */
package com.belnedor.sdk.login;

import android.view.MotionEvent;
import android.view.View;

import com.belnedor.sdk.center.ResourceUtil;

class SaveTouchListener implements View.OnTouchListener {
    final AccountSecurityDialog dialog;

    SaveTouchListener(AccountSecurityDialog dialog) {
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
