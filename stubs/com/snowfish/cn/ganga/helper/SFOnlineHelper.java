/* Stand-in for the SFOnline channel SDK (com.snowfish.cn.ganga.helper.SFOnlineHelper): login signs
 * `user` in at once and tells the registered login listener, logout tells its onLogout, pay answers
 * unpaid (onFailed; the callback URL is never called), exit leaves the exit dialog to the game
 * (onNoExiterProvide). Every call is recorded in `calls`, one text line each. */
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SFOnlineHelper {
	public static final List<String> calls = new ArrayList<String>();
	/** The channel user that the next login signs in. */
	public static SFOnlineUser user = new SFOnlineUser(10001, "demo_product", "demo_channel", "cu_10001", "player10001", "token-10001");
	private static SFOnlineLoginListener loginListener;

	public static void onCreate(Activity activity) { calls.add("onCreate"); }
	public static void onPause(Activity activity) { calls.add("onPause"); }
	public static void onResume(Activity activity) { calls.add("onResume"); }
	public static void onRestart(Activity activity) { calls.add("onRestart"); }
	public static void onStop(Activity activity) { calls.add("onStop"); }
	public static void onDestroy(Activity activity) { calls.add("onDestroy"); }

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		calls.add("setLoginListener");
		loginListener = listener;
	}

	public static void login(Activity activity, Object customParams) {
		calls.add("login " + customParams);
		loginListener.onLoginSuccess(user, customParams);
	}

	public static void logout(Activity activity, Object customParams) {
		calls.add("logout " + customParams);
		loginListener.onLogout(customParams);
	}

	public static void pay(Activity activity, int unitPrice, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		calls.add("pay " + unitPrice + " " + itemName + " " + count + " " + callBackInfo + " " + callBackUrl);
		listener.onFailed("unpaid");
	}

	public static void setData(Context context, String key, Object value) {
		calls.add("setData " + key + " " + value);
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		calls.add("setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		calls.add("exit");
		listener.onNoExiterProvide();
	}
}
