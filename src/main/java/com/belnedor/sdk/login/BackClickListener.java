/*
 * Forwards a click on its view to WebWindow.goBack, so the web window navigates back one step.
 */
package com.belnedor.sdk.login;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final WebWindow webWindow;

    BackClickListener(WebWindow webWindow) {
        this.webWindow = webWindow;
    }

    public void onClick(View view) {
        webWindow.goBack();
    }
}
