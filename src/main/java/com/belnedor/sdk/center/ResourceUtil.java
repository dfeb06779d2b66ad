package com.belnedor.sdk.center;

import android.content.Context;

/** Finds the SDK's resources by type and name in the host app. */
public class ResourceUtil {
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
