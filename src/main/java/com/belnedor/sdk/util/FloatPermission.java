/*
 * Checks and requests the permission to draw over other apps.
 */
package com.belnedor.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限
 */
public class FloatPermission {

	public static boolean isGranted(Context context) {
		// Before Android M the permission is granted at install, and the short-circuit keeps
		// canDrawOverlays, added in M, from being called there.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
	}

	public static void request(Activity activity) {
		// Opens the settings page for this package; nothing reports the user's choice, so
		// isGranted must be checked again afterward.
		activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + activity.getPackageName())));
	}
}
