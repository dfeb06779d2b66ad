/* Stand-in for the Xiaomi push client (com.xiaomi.mipush.sdk.MiPushClient): records the registration. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
	/** "appId appKey" of each registerPush call. */
	public static final java.util.List<String> registered = new java.util.ArrayList<String>();

	public static void registerPush(Context context, String appId, String appKey) {
		registered.add(appId + " " + appKey);
	}
}
