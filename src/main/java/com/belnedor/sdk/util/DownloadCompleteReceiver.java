/*
 * Looks up the finished download by its id and installs the file only when its status is
 * successful, then tells the listener and releases the id whatever the status.
 */
package com.belnedor.sdk.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * 下载完成: 安装下载的APK并通知 DownloadListener
 */
class DownloadCompleteReceiver extends BroadcastReceiver {
	private final DownloadHelper helper;

	DownloadCompleteReceiver(DownloadHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		Cursor cursor = helper.downloadManager.query(new DownloadManager.Query().setFilterById(id));
		try {
			if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(
					DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
				helper.installApk(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
			}
		} finally {
			// Closed in finally, even when reading a column throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached after a failed download too, so onFinish does not mean the APK was installed.
		if (helper.listener != null) {
			helper.listener.onFinish();
		}
		helper.release(id);
	}
}
