package com.belnedor.sdk.listener;

/** Told the result of GMcenter's init: "1" on success, "4" when it failed. */
public interface InitListener {
	void initSuccessed(String result);
}
