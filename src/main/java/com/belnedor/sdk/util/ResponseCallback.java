package com.belnedor.sdk.util;

/** Receives the reply of a RequestTask on the main thread. */
public interface ResponseCallback {
	void onSuccess(int action, Object reply);

	void onError(int action, int status);
}
