/*
 * Forwards a click on its view to the login window's requestCode method, using the window held
 * from construction.
 */
package com.belnedor.sdk.login;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final LoginWindow loginWindow;

    ActionClickListener(LoginWindow loginWindow) {

        this.loginWindow = loginWindow;
    }

    @Override
    public void onClick(View v) {

        this.loginWindow.requestCode();
    }
}
