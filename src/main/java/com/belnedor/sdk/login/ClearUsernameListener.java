/*
 * Click handler for the username clear button: it empties the account name field and puts back the
 * input prompt as its hint.
 */
package com.belnedor.sdk.login;

import android.view.View;

class ClearUsernameListener implements View.OnClickListener {
    final RegisterDialog owner;
    ClearUsernameListener(RegisterDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) {
        owner.dataUserName.setText("");
        owner.dataUserName.setHint("请输入用户名");
    }
}
