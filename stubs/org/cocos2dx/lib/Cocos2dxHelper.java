/* Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib.Cocos2dxHelper) and its Lua stack:
 * the Lua text given to the engine to run is recorded in luaRun, in order. */
package org.cocos2dx.lib;

import android.os.Build;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxHelper {
	public static final List<String> luaRun = Collections.synchronizedList(new ArrayList<String>());

	/** Runs Lua text on the engine's Lua stack; call it on the GL thread. */
	public static void runLuaString(String lua) {
		luaRun.add(lua);
	}

	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}
}
