/*
 * Keeps the check box's background in step with its checked state, the only visible sign of it
 * since its button drawable is empty. A CheckBox toggles before calling its click listener, so
 * isChecked already gives the new state.
 */
package com.belnedor.sdk.login;

import android.view.View;

import com.belnedor.sdk.center.ResourceUtil;

class AgreeCheckClickListener implements View.OnClickListener {
    final AccountSecurityDialog dialog;

    AgreeCheckClickListener(AccountSecurityDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        if (this.dialog.agreeCheckBox.isChecked()) {
            this.dialog.agreeCheckBox.setBackgroundResource(ResourceUtil.getResourceId(this.dialog.activity, "drawable", "game_sdk_paychecked"));
        } else {
            this.dialog.agreeCheckBox.setBackgroundResource(ResourceUtil.getResourceId(this.dialog.activity, "drawable", "game_sdk_unpaychecked"));
        }

    }
}
