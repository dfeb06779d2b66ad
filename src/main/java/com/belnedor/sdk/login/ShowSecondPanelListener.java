/*
 * Switches to the social panel: the popup's top margin drops to 0, the down-arrow row is hidden
 * and the social panel is shown.
 */
package com.belnedor.sdk.login;

import android.view.View;

// Listener for switching to the social-login panel.
class ShowSecondPanelListener implements View.OnClickListener {
    final AccountLoginView owner;

    ShowSecondPanelListener(final AccountLoginView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.popupParams.topMargin = 0;
        owner.downArrowLayout.setVisibility(View.GONE);
        owner.socialPanel.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        owner.accountInput.getLocationInWindow(location);
        // Recomputes the list anchor the same way as ShowFirstPanelListener: the input's window x,
        // and its y plus its height minus 8 scaled units.
        location[1] = location[1] + owner.accountInput.getHeight() - (int) (8 * owner.scale);
        owner.listParams.leftMargin = location[0];
        owner.listParams.topMargin = location[1];
    }
}
