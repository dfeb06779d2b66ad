package com.belnedor.sdk.listener;

/** Told of the account screens' results. */
public interface OnAccountManagerListener {
	void OnLogout();

	void OnSettingComplete(int result);
}
