/*
 * Wraps each server action in a static method that fills a raw HashMap of request parameters and
 * passes it to a new RequestTask, together with the context, the caller's ResponseCallback and an
 * integer task code. The task is started by execute, the method returns nothing, and results reach
 * the caller only through the callback. Most maps carry an "ac" key naming the action; the two
 * code-exchange methods and sendAccessToken send bare OAuth fields instead, and the post methods
 * send one prebuilt params string. Some codes are shared: 0 by getLoginKeyWithCoop and
 * getLoginKeyRight, and 10 by checkCode and postCheckParams.
 */
package com.belnedor.sdk.util;

import android.content.Context;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.RoleInfo;

import java.util.HashMap;

public class RequestSender {
	// Request URLs, indexed by task code
	static final String[] endpointUrls = new String[] {
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.weibo.com/oauth2/access_token",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://graph.qq.com/oauth2.0/token",
			"https://graph.qq.com/oauth2.0/me", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",
			"https://api.sample.example/sdkapi.php?sdkversion=4.0", "https://api.sample.example/sdkapi.php?sdkversion=4.0",};

	/**
	 * Twenty codes, 0 through 17 then 23 and 33; every code used by this class except 18 to 22 and
	 * 30 to 32 is in this list.
	 */
	static final int[] primaryTaskCodes = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
			23, 33};

	/**
	 * Covers codes 18 to 21 and 30 to 32.
	 */
	static final int[] secondaryTaskCodes = new int[] {18, 21, 18, 19, 20, 30, 31, 32};

	/**
	 * Holds 0, used by getLoginKeyWithCoop and getLoginKeyRight, and 23, used by getLoginKey.
	 */
	static final int[] extraTaskCodes = new int[] {0, 23};

	/**
	 * Binds a phone number to the logged-in account as code 7: username and session id come from
	 * the given GMcenter and appid from its static config, while the phone travels under the key
	 * "email" and type is fixed at "2".
	 */
	public static void bindAccount(Context c, ResponseCallback ca, GMcenter center, String code,
			String phone, String countryCode) {
		HashMap params = new HashMap(8);
		params.put("ac", "bindaccount");
		params.put("username", center.getUsername());
		params.put("code", code);
		params.put("email", phone);
		params.put("countryCode", countryCode);
		params.put("sessionid", center.getSid());
		// Appending "" turns the app id into its string form, whatever its type.
		params.put("appid", GMcenter.getConfigInfo().getAppId() + "");
		params.put("type", "2");

		// execute gets an empty array, so every input reaches RequestTask through the map given to
		// its constructor.
		new RequestTask(c, 7, ca, params).execute(new Void[0]);
	}

	/**
	 * Reports the role's server, id, name, level and creation time with the session id as code 6;
	 * the getters' values are stored as returned, and the map grows past its initial capacity of 2
	 * to hold all nine keys.
	 */
	public static void sendRoleInfo(Context c, ResponseCallback ca, RoleInfo info, String sid) {
		HashMap params = new HashMap(2);
		params.put("ac", "roleinfo");
		params.put("sessionid", sid);
		params.put("serverid", info.getServerId());
		params.put("servername", info.getServerName());
		params.put("roleid", info.getRoleId());
		params.put("rolename", info.getRoleName());
		params.put("rolelevel", info.getRoleLevel());
		params.put("rolectime", info.getRoleCreateTime());
		params.put("appid", info.getAppId() + "");

		new RequestTask(c, 6, ca, params).execute(new Void[0]);
	}

	/**
	 * Sends a prebuilt params string as code 3 with sdkversion "4.0" but no "ac" key.
	 */
	public static void sendParams(Context ctx, ResponseCallback ca, String params) {
		HashMap paramsMap = new HashMap(2);
		paramsMap.put("params", params);
		paramsMap.put("sdkversion", "4.0");
		new RequestTask(ctx, 3, ca, paramsMap).execute(new Void[0]);
	}

	/**
	 * Requests a login key as code 23; uid and params are added only when non-null and non-empty,
	 * so getLoginKey(ctx, cb, "", "x") sends just ac, params and sdkversion.
	 */
	public static void getLoginKey(Context context, ResponseCallback responseCallback, String accessToken,
			String params) {

		HashMap actionParamMap = new HashMap(4);
		actionParamMap.put("ac", "getloginkey");
		// Testing for null first keeps equals from being called on a null token.
		if (accessToken != null && !accessToken.equals("")) {
			actionParamMap.put("uid", accessToken);
		}
		if (params != null && !params.equals("")) {
			actionParamMap.put("params", params);
		}
		actionParamMap.put("sdkversion", "4.0");
		new RequestTask(context, 23, responseCallback, actionParamMap).execute(new Void[0]);
	}

	/**
	 * Same "getloginkey" action but as code 0, with appid and coopid each left out when null or
	 * empty.
	 */
	public static void getLoginKeyWithCoop(Context context, ResponseCallback responseCallback,
			String accessToken, String appId, String coopId) {

		HashMap actionParamMap = new HashMap(4);
		actionParamMap.put("ac", "getloginkey");
		if (accessToken != null && !accessToken.equals("")) {
			actionParamMap.put("uid", accessToken);
		}
		if (appId != null && !appId.equals("")) {
			actionParamMap.put("appid", appId);
		}
		if (coopId != null && !coopId.equals("")) {
			actionParamMap.put("coopid", coopId);
		}

		actionParamMap.put("sdkversion", "4.0");
		// Code 0 is also used by getLoginKeyRight, which sends an isright flag instead of appid
		// and coopid.
		new RequestTask(context, 0, responseCallback, actionParamMap).execute(new Void[0]);
	}

	/**
	 * Sends the checkcode action as code 10: phone (under "email") and countryCode are put even
	 * when null, while username and type are added only when non-empty.
	 */
	public static void checkCode(Context context, ResponseCallback responseCallback, String phone,
			String username, String type, String countryCode) {
		HashMap actionParamMap = new HashMap(4);
		actionParamMap.put("ac", "checkcode");
		actionParamMap.put("email", phone);
		actionParamMap.put("countryCode", countryCode);
		if (username != null && !username.equals("")) {
			actionParamMap.put("username", username);
		}

		if (type != null && !type.equals("")) {
			actionParamMap.put("type", type);
		}

		new RequestTask(context, 10, responseCallback, actionParamMap).execute(new Void[0]);
	}

	// code—》access_token
	public static void exchangeOAuthCode(Context context, ResponseCallback responseCallback,
			String clientId, String client_secret, String grant_type, String redirect_uri, String code) {
		// All five OAuth fields go out as given with no "ac" or sdkversion key, as code 31, whose
		// endpointUrls entry is not the shared SDK URL.
		HashMap actionParamMap = new HashMap(5);
		actionParamMap.put("client_id", clientId);
		actionParamMap.put("client_secret", client_secret);
		actionParamMap.put("grant_type", grant_type);
		actionParamMap.put("redirect_uri", redirect_uri);
		actionParamMap.put("code", code);
		new RequestTask(context, 31, responseCallback, actionParamMap).execute(new Void[0]);
	}

	/**
	 * Sends the getloginkey action as code 0 with an optional uid; isright always goes as the text
	 * "true" or "false".
	 */
	public static void getLoginKeyRight(Context context, ResponseCallback responseCallback,
			String accessToken, boolean isright) {
		HashMap actionParamMap = new HashMap(4);
		actionParamMap.put("ac", "getloginkey");
		if (accessToken != null && !accessToken.equals("")) {
			actionParamMap.put("uid", accessToken);
		}

		actionParamMap.put("isright", isright + "");
		actionParamMap.put("sdkversion", "4.0");
		new RequestTask(context, 0, responseCallback, actionParamMap).execute(new Void[0]);
	}

	/**
	 * Sends the logout action for username as code 4; nothing local is cleared here.
	 */
	public static void logout(Context context, ResponseCallback responseCallback, String username) {
		HashMap actionParamMap = new HashMap(2);
		actionParamMap.put("ac", "logout");
		actionParamMap.put("username", username);

		new RequestTask(context, 4, responseCallback, actionParamMap).execute(new Void[0]);
	}

	/**
	 * Sends action "getyue" for the app and session as code 30.
	 */
	public static void getBalance(Context context, ResponseCallback responseCallback, String appid,
			String sessionId) {
		HashMap actionParamMap = new HashMap(3);
		actionParamMap.put("ac", "getyue");
		actionParamMap.put("appid", appid);
		actionParamMap.put("sessionid", sessionId);

		new RequestTask(context, 30, responseCallback, actionParamMap).execute(new Void[0]);
	}

	/**
	 * Sends appid, coopid and version as code 1; all three are put even when null.
	 */
	public static void checkVersion(Context context, ResponseCallback responseCallback, String appid,
			String coopid, String version) {
		HashMap actionParamMap = new HashMap(4);

		actionParamMap.put("ac", "version");
		actionParamMap.put("appid", appid);
		actionParamMap.put("coopid", coopid);
		actionParamMap.put("version", version);

		new RequestTask(context, 1, responseCallback, actionParamMap).execute(new Void[0]);
	}

	/**
	 * Sends the reset action as code 11; password and password2 go as given, with no check here
	 * that they match.
	 */
	public static void resetPassword(Context context, ResponseCallback responseCallback,
			String checkcode, String email, String password, String password2) {
		HashMap actionParamMap = new HashMap(5);

		actionParamMap.put("ac", "reset");
		actionParamMap.put("checkcode", checkcode);
		actionParamMap.put("email", email);
		actionParamMap.put("password", password);
		actionParamMap.put("password2", password2);

		new RequestTask(context, 11, responseCallback, actionParamMap).execute(new Void[0]);
	}

	/**
	 * Same five OAuth fields as exchangeOAuthCode, but as code 17, another index whose URL differs
	 * from the shared one.
	 */
	public static void exchangeWeiboCode(Context context, ResponseCallback responseCallback,
			String clientId, String client_secret, String grant_type, String redirect_uri, String code) {
		HashMap actionParamMap = new HashMap(5);
		actionParamMap.put("client_id", clientId);
		actionParamMap.put("client_secret", client_secret);
		actionParamMap.put("grant_type", grant_type);
		actionParamMap.put("redirect_uri", redirect_uri);
		actionParamMap.put("code", code);
		new RequestTask(context, 17, responseCallback, actionParamMap).execute(new Void[0]);
	}

	/**
	 * Sends the "barurl" action for appid as code 5.
	 */
	public static void getBarUrl(Context context, ResponseCallback responseCallback, String appid) {
		HashMap actionParamMap = new HashMap(2);

		actionParamMap.put("ac", "barurl");
		actionParamMap.put("appid", appid);

		new RequestTask(context, 5, responseCallback, actionParamMap).execute(new Void[0]);
	}

	/**
	 * Sends findaccount for an email as code 12.
	 */
	public static void findAccount(Context context, ResponseCallback responseCallback, String email) {
		HashMap actionParamMap = new HashMap(3);

		actionParamMap.put("ac", "findaccount");
		actionParamMap.put("email", email);

		new RequestTask(context, 12, responseCallback, actionParamMap).execute(new Void[0]);
	}

	/**
	 * postParams, postOrderParams, postPayParams, postCheckParams and postRecordParams differ only
	 * in code (14, 33, 15, 10, 16); each sends one prebuilt params string and, unlike sendParams,
	 * no sdkversion.
	 */
	public static void postParams(Context context, ResponseCallback responseCallback, String params) {
		HashMap actionParamMap = new HashMap(2);
		actionParamMap.put("params", params);
		new RequestTask(context, 14, responseCallback, actionParamMap).execute(new Void[0]);
	}

	public static void postOrderParams(Context context, ResponseCallback responseCallback, String params) {
		HashMap actionParamMap = new HashMap(2);
		actionParamMap.put("params", params);
		new RequestTask(context, 33, responseCallback, actionParamMap).execute(new Void[0]);
	}

	public static void postPayParams(Context context, ResponseCallback responseCallback, String params) {
		HashMap actionParamMap = new HashMap(2);
		actionParamMap.put("params", params);
		new RequestTask(context, 15, responseCallback, actionParamMap).execute(new Void[0]);
	}

	public static void postCheckParams(Context context, ResponseCallback responseCallback, String params) {
		HashMap actionParamMap = new HashMap(2);
		actionParamMap.put("params", params);
		// Code 10 is also checkCode's, so both requests use task code 10 with different keys.
		new RequestTask(context, 10, responseCallback, actionParamMap).execute(new Void[0]);
	}

	public static void postRecordParams(Context context, ResponseCallback responseCallback, String params) {
		HashMap actionParamMap = new HashMap(2);
		actionParamMap.put("params", params);
		new RequestTask(context, 16, responseCallback, actionParamMap).execute(new Void[0]);
	}

	/**
	 * Sends only access_token as code 32, one of the three codes whose URL differs from the shared
	 * one.
	 */
	public static void sendAccessToken(Context context, ResponseCallback responseCallback,
			String access_token) {
		HashMap actionParamMap = new HashMap(2);
		actionParamMap.put("access_token", access_token);
		new RequestTask(context, 32, responseCallback, actionParamMap).execute(new Void[0]);
	}

	/**
	 * The caller's string becomes the "ac" value itself, so it must name an action; sendAction21,
	 * 18, 19 and 20 follow the same shape with their own codes.
	 */
	public static void sendAction22(Context context, ResponseCallback responseCallback, String params) {
		HashMap actionParamMap = new HashMap(2);
		actionParamMap.put("ac", params);
		new RequestTask(context, 22, responseCallback, actionParamMap).execute(new Void[0]);
	}

	public static void sendAction21(Context context, ResponseCallback responseCallback, String params) {
		HashMap actionParamMap = new HashMap(2);
		actionParamMap.put("ac", params);
		new RequestTask(context, 21, responseCallback, actionParamMap).execute(new Void[0]);
	}

	public static void sendAction18(Context context, ResponseCallback responseCallback, String params) {
		HashMap actionParamMap = new HashMap(2);
		actionParamMap.put("ac", params);
		new RequestTask(context, 18, responseCallback, actionParamMap).execute(new Void[0]);
	}

	public static void sendAction19(Context context, ResponseCallback responseCallback, String params) {
		HashMap actionParamMap = new HashMap(2);
		actionParamMap.put("ac", params);
		new RequestTask(context, 19, responseCallback, actionParamMap).execute(new Void[0]);
	}

	/**
	 * Code 20, like 18, 19, 21 and 22, indexes a shared-URL entry, so only the "ac" value tells
	 * these requests apart.
	 */
	public static void sendAction20(Context context, ResponseCallback responseCallback, String params) {
		HashMap actionParamMap = new HashMap(2);
		actionParamMap.put("ac", params);
		new RequestTask(context, 20, responseCallback, actionParamMap).execute(new Void[0]);
	}
}
