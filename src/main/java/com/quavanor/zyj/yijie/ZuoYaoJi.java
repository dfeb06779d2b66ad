/*
 * Main Cocos2d-x activity. Loading the class loads the cocos2dlua native library, and onCreate
 * sets up crash reporting and push, then starts CommonSDK_Utils with a main-looper handler. Each
 * lifecycle callback runs the superclass first and then the matching CommonSDK_Utils method. The
 * Back key opens the SDK exit flow, and the GL view is a LuaGLSurfaceView.
 */
package com.quavanor.zyj.yijie;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class ZuoYaoJi extends Cocos2dxActivity {
	public static Handler mainHandler = null;
	public static Context context;
	
	// 注册小米push
	public static final String APP_ID 	= "YOUR_MIPUSH_APP_ID";
	public static final String APP_KEY 	= "YOUR_MIPUSH_APP_KEY";
	public static final String TAG 		= "com.jpgame.mxc";
	
    static{
        // Loaded in a static block so the native code is present before any activity method runs.
        System.loadLibrary("cocos2dlua");
    }
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            int action = event.getAction();
            // Only the first down event of a press opens the exit flow; key repeats and the up
            // event are skipped, and every event still reaches the superclass.
            if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            	CommonSDK_Utils.SDKexit();
            }
        }
		// System UI is reapplied on every key event, not only Back.
		Cocos2dxActivity.setSystemUI();
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before CommonSDK_Utils.init below, which stores this handler for Login and Pay.
		mainHandler = new Handler(Looper.getMainLooper());
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
		strategy.setAppChannel("7k7k");
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
		
		// 注册push服务
		if(shouldInit()) {
			Log.d("mipush", "MiPushClient.registerPush");
			MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }

		// Routes the push library's log output to Logcat under TAG; setTag does nothing.
		LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }
            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }
            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(this, newLogger);
		
		ZuoYaoJi.context = this;
		AndroidUtils.gActivity = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		System.out.println("游戏启动");
		CommonSDK_Utils.init(this, mainHandler);
		Cocos2dxHelper.ExistSDCard();
	}

	//lua自定义surface
    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
        Log.v("Cocos2dxGLSurfaceView == ","LUAGL");
        return new LuaGLSurfaceView(this);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and ends by killing the process.
		CommonSDK_Utils.SDKdestory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CommonSDK_Utils.SDKonPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		CommonSDK_Utils.SDKonRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonSDK_Utils.SDKonResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		CommonSDK_Utils.SDKonStop();
	}
	
	// 仅在主进程中注册push
	private boolean shouldInit() {
		// Returns true only when a running process has this pid and a name equal to the package
		// name; otherwise, including when no process matches, it returns false.
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}
