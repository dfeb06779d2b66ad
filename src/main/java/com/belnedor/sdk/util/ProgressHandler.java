/*
 * Passes download progress messages to DownloadHelper's listener.
 */
package com.belnedor.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程把下载进度交给 DownloadListener
 */
class ProgressHandler extends Handler {
	private final DownloadHelper helper;

	ProgressHandler(DownloadHelper helper) {
		// Bound to the main looper, so onProgress runs on the UI thread whatever thread sends the
		// message.
		super(Looper.getMainLooper());
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only what 0 is handled, and its obj must be an Integer; without a listener the message
		// is dropped.
		if (msg.what == 0 && helper.listener != null) {
			helper.listener.onProgress((Integer) msg.obj);
		}
	}
}
