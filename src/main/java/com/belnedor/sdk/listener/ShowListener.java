package com.belnedor.sdk.listener;

/** Called by the pay activity when it shows and hides a page. */
public interface ShowListener {
	void onShow();

	void onHide();
}
