/*
 * Restores the default layout: the popup's top margin becomes 62 scaled units, the down-arrow row
 * is shown and the social panel is hidden.
 */
package com.belnedor.sdk.login;

import android.view.View;

// Listener for switching back to the default login panel.
class ShowFirstPanelListener implements View.OnClickListener {
    final AccountLoginView owner;

    ShowFirstPanelListener(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.popupParams.topMargin = (int) (62 * owner.scale);
        owner.downArrowLayout.setVisibility(View.VISIBLE);
        owner.socialPanel.setVisibility(View.GONE);
        int[] location = new int[2];
        owner.accountInput.getLocationInWindow(location);
        // The list is anchored at the input's window position, with its top at the input's bottom
        // less 8 scaled units. For example, an input at y 100 with height 40 and scale 2 gives
        // 124.
        location[1] = location[1] + owner.accountInput.getHeight() - (int) (8 * owner.scale);
        owner.listParams.leftMargin = location[0];
        owner.listParams.topMargin = location[1];
    }
}
