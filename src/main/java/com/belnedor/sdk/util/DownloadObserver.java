/*
 * Turns each content change reported for the download into a progress query on DownloadHelper.
 */
package com.belnedor.sdk.util;

import android.database.ContentObserver;

/**
 * 下载内容变化时向 DownloadManager 查询进度
 */
class DownloadObserver extends ContentObserver {
	private final DownloadHelper helper;

	DownloadObserver(DownloadHelper helper) {
		// No Handler: onChange runs on the thread that delivers the notification, not on a Looper.
		super(null);
		this.helper = helper;
	}

	@Override
	public void onChange(boolean selfChange) {
		helper.updateProgress();
	}
}
