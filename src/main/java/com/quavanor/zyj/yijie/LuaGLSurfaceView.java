/*
 * Cocos2d-x GL surface view that only passes its context to the superclass.
 */
package com.quavanor.zyj.yijie;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView{
	public LuaGLSurfaceView(Context context) {
		super(context);
	}
}
