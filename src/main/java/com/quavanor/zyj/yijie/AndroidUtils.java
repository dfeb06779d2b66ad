package com.quavanor.zyj.yijie;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Holds the game activity (set in ZuoYaoJi.onCreate) and hands Lua text to the engine.
 */
public class AndroidUtils {
	public static Cocos2dxActivity gActivity;

	/** Runs the Lua text on the engine's GL thread, whatever thread calls it. */
	public static void excuteLuaCode(final String luaCode) {
		gActivity.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxHelper.runLuaString(luaCode);
			}
		});
	}
}
