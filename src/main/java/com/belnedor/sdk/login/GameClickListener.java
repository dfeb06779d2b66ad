/*
 * Click handler that reports the web window's closeCode through WebWindow.sendResult, with both
 * extra values left blank.
 */
package com.belnedor.sdk.login;

import android.view.View;

class GameClickListener implements View.OnClickListener {
    final WebWindow webWindow;

    GameClickListener(WebWindow webWindow) {
        this.webWindow = webWindow;
    }

    public void onClick(View view) {
        webWindow.sendResult(webWindow.closeCode, "", "");
    }
}
