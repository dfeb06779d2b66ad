/*
 * Reads the density and the screen width and height in pixels from the context's display metrics.
 * getScale returns the same value as getDensity.
 */
package com.belnedor.sdk.util;

import android.content.Context;

/** Screen size and density for the popups built in code. */
public class ScreenUtil {
	/**
	 * Created on first use by getInstance. init returns it too, and it holds no state.
	 */
	private static ScreenUtil instance;

	public static ScreenUtil getInstance() {
		if (instance == null)
			instance = new ScreenUtil();
		return instance;
	}

	public static ScreenUtil init() {
		return getInstance();
	}

	public static float getScale(Context context) {
		return getDensity(context);
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
