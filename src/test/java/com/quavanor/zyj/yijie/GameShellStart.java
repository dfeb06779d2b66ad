package com.quavanor.zyj.yijie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the game shell from its launcher as Android would; run with `mvn test -Dtest=GameShellStart`. */
@RunWith(RobolectricTestRunner.class)
public class GameShellStart {
	@Test
	public void start() throws Exception {
		CrashReport.setServerUrl("http://127.0.0.1:9/"); // crash reports go to this machine, never to Bugly's host
		SFOnlineHelper.calls.clear();
		Cocos2dxHelper.luaRun.clear();
		MySplishActivity splash = Robolectric.buildActivity(MySplishActivity.class).setup().get();
		System.out.println("[start] launcher MySplishActivity shown");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SFOnlineSplashActivity.SPLASH_MILLIS));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("[start] splash ended (onSplashStop), finishing=" + splash.isFinishing() + ", started " + next.getComponent().getClassName());
		ZuoYaoJi game = Robolectric.buildActivity(ZuoYaoJi.class, next).setup().get();
		System.out.println("[start] game activity ZuoYaoJi created: context set=" + (ZuoYaoJi.context == game)
				+ ", crash report channel=" + CrashReport.getAppChannel()
				+ ", channel inited=" + CommonSDK_Utils.getIsinit() + ", push registered=" + MiPushClient.registered);
		// What the Lua side does next: the channel login button and the role report on entering a server.
		CommonSDK_Utils.BtnChannelLogin();
		shadowOf(Looper.getMainLooper()).idle();
		CommonSDK_Utils.UserInformation19("1001", "hero", "1", 1, "S1", "0", "0");
		Cocos2dxGLSurfaceView.waitForGLThread();
		for (String lua : Cocos2dxHelper.luaRun) System.out.println("[engine] Lua run: " + lua);
		for (String call : SFOnlineHelper.calls) System.out.println("[channel] " + call);
	}
}
