/*
 * Consumes every long press on its view by returning true, so no further long-click handling runs
 * for it.
 */
package com.belnedor.sdk.login;

import android.view.View;

class LongClickListener implements View.OnLongClickListener {
    final WebWindow webWindow;

    LongClickListener(WebWindow webWindow) {
        this.webWindow = webWindow;
    }

    public boolean onLongClick(View view) {
        return true;
    }
}
