package com.belnedor.sdk.center;

import android.widget.PopupWindow;

import com.belnedor.sdk.util.Utils;

// Dismiss listener of the pay page that GMcenter.pay opens.
class PayCallback implements PopupWindow.OnDismissListener {
	final GMcenter center;

	PayCallback(GMcenter center) {
		this.center = center;
	}

	@Override
	public void onDismiss() {
		Utils.E("PopupWindow Close");
	}
}
