/*
 * Closes GMcenter's splash dialog when its timer fires.
 */
package com.belnedor.sdk.center;

import java.util.TimerTask;

/**
 * 关闭闪屏 (GMcenter.closeSplash 延时执行)
 */
class SplashCloseTask extends TimerTask {
	private final GMcenter center;

	SplashCloseTask(GMcenter center) {
		this.center = center;
	}

	@Override
	public void run() {
		// Nothing happens when no dialog is set.
		if (center.dialog != null) {
			center.dialog.dismiss();
		}
	}
}
