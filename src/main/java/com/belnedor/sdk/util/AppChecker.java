/*
 * Reads the app's own versionCode and sends it with the app and coop ids; a reply with code 1, a
 * higher version and an .apk url hands the url to DownloadHelper and toasts the file name.
 */
package com.belnedor.sdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 版本检查: 服务器给出更新的版本和APK地址时下载它
 */
public class AppChecker implements ResponseCallback {
	private final Activity activity;
	private int versionCode;

	public AppChecker(Activity activity) {
		this.activity = activity;
	}

	public void check(String appId, String coopId) throws IOException {
		try {
			// If the package lookup fails, versionCode stays 0, so any reply version above 0
			// counts as newer.
			versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Utils.E("check version " + e.toString());
		}
		RequestSender.checkVersion(activity, this, appId, coopId, String.valueOf(versionCode));
	}

	@Override
	public void onSuccess(int action, Object reply) {
		try {
			JSONObject object = new JSONObject(reply.toString());
			String url = Utils.checkEmpty(object.opt("url"));
			if (Utils.checkInt(object.opt("code")) == 1 && Utils.checkInt(object.opt("version")) > versionCode
					&& url.indexOf(".apk") != -1) {
				if (DownloadHelper.getInstance(activity.getApplicationContext()).download(url) != -1) {
					// Takes the name between the last slash before .apk and .apk: for a url ending
					// in /files/game.apk the toast reads 开始下载 game.apk, shown only when download
					// does not return -1.
					ToastUtil.show(activity, "开始下载 "
							+ url.substring(url.lastIndexOf("/", url.indexOf(".apk")) + 1, url.indexOf(".apk")) + ".apk");
				}
			}
		} catch (Exception e) {
			Utils.E("check version " + e.toString());
		}
	}

	@Override
	public void onError(int action, int status) {
		Utils.E("check version onError " + status);
	}
}
