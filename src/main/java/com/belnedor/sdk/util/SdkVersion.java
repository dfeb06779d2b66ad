/*
 * Returns the device's API level; the context argument is not used.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.os.Build;

/**
 * 系统版本 (API level)
 */
public class SdkVersion {

	public static int GetSdkVersion(Context context) {
		return Build.VERSION.SDK_INT;
	}
}
