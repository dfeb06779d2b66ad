package com.belnedor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK helpers: logging, reading reply values, the request JSON and its encoding
 * (Base64 of the UTF-8 JSON text, both ways), view helpers.
 */
public class Utils {
	private static final String TAG = "GameSDK";
	public static boolean sDebug = false;

	public static void E(String msg) {
		if (sDebug)
			Log.e(TAG, msg);
	}

	/** A reply or meta-data value as an int; 0 when absent or not a number. */
	public static int checkInt(Object o) {
		if (o instanceof Number)
			return ((Number) o).intValue();
		try {
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A reply value as text; "" when absent. */
	public static String checkEmpty(Object o) {
		if (o == null || o == JSONObject.NULL)
			return "";
		return o.toString();
	}

	/** The channel as coop id; 1 when it is not a number. */
	public static int checkCoopId(String coopId) {
		try {
			return Integer.parseInt(coopId.trim());
		} catch (Exception e) {
			return 1;
		}
	}

	public static String toEncode(String json) {
		return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String jsonDecoder(String data) {
		return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}

	/** Request of an account action (login, qqlogin, sinalogin, reg, getloginkey). */
	public static String getJsonInfo(String action, Context context, String username, String password, UserInfo info) {
		JSONObject json = base(action, context, info);
		try {
			json.put("username", username);
			json.put("password", password);
		} catch (JSONException e) {
			E(e.toString());
		}
		return json.toString();
	}

	/** Phone registration (reg_phone). */
	public static String getPhoneJsonInfo(String action, Context context, String phone, String password, String code,
			String areaCode, UserInfo info) {
		JSONObject json = base(action, context, info);
		try {
			json.put("username", phone);
			json.put("password", password);
			json.put("code", code);
			json.put("areacode", areaCode);
		} catch (JSONException e) {
			E(e.toString());
		}
		return json.toString();
	}

	/** Code request (checkcode): the phone, the account it is for, the code type, the area code. */
	public static String getCheckCodeJsonInfo(String action, Context context, String phone, String username, String type,
			String areaCode) {
		JSONObject json = base(action, context, GMcenter.getConfigInfo());
		try {
			json.put("phone", phone);
			json.put("username", username);
			json.put("type", type);
			json.put("areacode", areaCode);
		} catch (JSONException e) {
			E(e.toString());
		}
		return json.toString();
	}

	/** Real-name request (shiming) of the signed-in account. */
	public static String getJsonInfoByShiming(String action, Context context, String realName, String idCard, UserInfo info) {
		JSONObject json = base(action, context, info);
		SharedPreferences sp = context.getSharedPreferences("abc", Context.MODE_PRIVATE);
		try {
			json.put("username", sp.getString("u", ""));
			json.put("sessionid", sp.getString("sessionid", ""));
			json.put("realname", realName);
			json.put("idcard", idCard);
		} catch (JSONException e) {
			E(e.toString());
		}
		return json.toString();
	}

	private static JSONObject base(String action, Context context, UserInfo info) {
		JSONObject json = new JSONObject();
		try {
			json.put("ac", action);
			if (info != null) {
				json.put("appid", info.getAppId());
				json.put("coopid", info.getCoopId());
			}
			json.put("device", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			json.put("model", Build.MODEL);
			json.put("os", Build.VERSION.RELEASE);
			json.put("sdkversion", "4.0");
		} catch (JSONException e) {
			E(e.toString());
		}
		return json;
	}

	public static void setBackground(View view) {
		view.setBackground(null);
	}

	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	public static void removeParentView(View view) {
		if (view != null && view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
	}
}
