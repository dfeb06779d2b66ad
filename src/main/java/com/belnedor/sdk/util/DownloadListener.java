/*
 * Gets download progress on the main thread and a call when it ends.
 */
package com.belnedor.sdk.util;

/**
 * 下载进度与完成回调
 */
public interface DownloadListener {

	void onProgress(int progress);

	void onFinish();
}
