/*
 * Tests the game shell under Robolectric. start() launches MySplishActivity, lets its time run out
 * on the main looper and builds ZuoYaoJi from the intent the splash started, as a launch from the
 * launcher would. The channel, push and engine classes record what they receive in static lists:
 * SFOnlineHelper.calls, MiPushClient.registered and Cocos2dxHelper.luaRun. The tests assert on
 * those lists. reset() clears them and restores the CommonSDK_Utils flags before each test,
 * because statics outlive a test. Work posted to the main looper shows only after idle(), and Lua
 * strings are read only after waiting for the GL thread.
 */
package com.quavanor.zyj.yijie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineUser;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class GameShellTest {
	/**
	 * Kept so that a test can drive the activity through further lifecycle steps after start().
	 */
	private ActivityController<ZuoYaoJi> game;
	private ZuoYaoJi act;

	@Before
	public void reset() {
		CrashReport.setServerUrl("http://127.0.0.1:9/"); // crash reports go to this machine, never to Bugly's host
		SFOnlineHelper.calls.clear();
		MiPushClient.registered.clear();
		Logger.logger = null;
		Cocos2dxHelper.luaRun.clear();
		// The flags get fixed start values: isLoginRef true, nothing submitted, no new role, not
		// initialised, last level 1. Role reports compare levels against beforeLv, so a stale
		// value would change which report is made.
		CommonSDK_Utils.isLoginRef = true;
		CommonSDK_Utils.submited = CommonSDK_Utils.isNewRole = CommonSDK_Utils.isInited = false;
		CommonSDK_Utils.beforeLv = 1;
	}

	/** Launches the splash, lets it end and starts the activity that it asked for. */
	private void start() {
		MySplishActivity splash = Robolectric.buildActivity(MySplishActivity.class).setup().get();
		// Three seconds of looper time lets the splash's delayed end run, after which it must be
		// finishing and have started the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		game = Robolectric.buildActivity(ZuoYaoJi.class, next).setup();
		act = game.get();
	}

	private String lastLua() throws Exception {
		Cocos2dxGLSurfaceView.waitForGLThread();
		// The most recent Lua string, read after waiting on the GL thread; with none recorded,
		// get(-1) throws IndexOutOfBoundsException.
		return Cocos2dxHelper.luaRun.get(Cocos2dxHelper.luaRun.size() - 1);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startGoesFromSplashToGameAndInitsChannel() {
		start();
		assertEquals("7k7k", CrashReport.getAppChannel());
		assertSame(act, ZuoYaoJi.context);
		assertSame(act, AndroidUtils.gActivity);
		assertSame(act, ZuoYaoJi.getContext());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
		int flags = act.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0);
		// At start the channel gets exactly these calls, in this order.
		assertEquals(List.of("onCreate", "setLoginListener", "onResume"), SFOnlineHelper.calls);
		assertTrue(CommonSDK_Utils.getIsinit());
		// Push registration happens once, with APP_ID and APP_KEY in a single entry.
		assertEquals(List.of(ZuoYaoJi.APP_ID + " " + ZuoYaoJi.APP_KEY), MiPushClient.registered);
		assertNotNull(Logger.logger);
	}

	@Test
	public void pushIsNotRegisteredOutsideTheMainProcess() {
		// The only listed process has this test's pid but a pushservice process name. The shell
		// therefore treats itself as outside the main process and skips push registration, while
		// the logger is still set.
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
				"com.quavanor.zyj.yijie:pushservice", android.os.Process.myPid(), null);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(other));
		start();
		assertTrue(MiPushClient.registered.isEmpty());
		assertNotNull(Logger.logger);
	}

	@Test
	public void channelLoginReachesLuaAndLogoutBlocksTheNextLogin() throws Exception {
		start();
		// The token holds a quote, a backslash, an n and an equals sign. The expected Lua below
		// shows the quote turned into @ and the backslash into +, so the token cannot break the
		// Lua string literal.
		SFOnlineHelper.user = new SFOnlineUser(7, "p", "ch9", "cu7", "n", "t\"k\\n=");
		CommonSDK_Utils.BtnChannelLogin();
		// The login result is posted to the main looper, so no Lua has run until idle().
		assertTrue(Cocos2dxHelper.luaRun.isEmpty());
		idle();
		assertEquals("local uc=require'AndroidSDK_common';uc:YIJIELoginCB(\"ch9\",\"t@k+n=\",\"cu7\",\""
				+ Build.VERSION.RELEASE + "\");", lastLua());

		// After a logout, both isLogin and submited are cleared. The next BtnChannelLogin must
		// then make no channel call at all.
		CommonSDK_Utils.submited = true;
		SFOnlineHelper.logout(act, null);
		assertTrue(lastLua().endsWith("uc:Logout();"));
		assertFalse(CommonSDK_Utils.isLogin || CommonSDK_Utils.submited);
		SFOnlineHelper.calls.clear();
		CommonSDK_Utils.BtnChannelLogin();
		idle();
		assertTrue(SFOnlineHelper.calls.isEmpty());
	}

	@Test
	public void unpaidPayCancelsTheLoading() throws Exception {
		start();
		SFOnlineHelper.calls.clear();
		// The amount reaches the channel multiplied by 100 (6.0 gives 600, 6.5 gives 650), and the
		// pay call is posted, so it appears only after idle().
		CommonSDK_Utils.Pay("order1", 6.0f, "name", "desc");
		assertTrue(SFOnlineHelper.calls.isEmpty());
		idle();
		assertEquals(List.of("pay 600 name 1 order1 " + CommonSDK_Utils.callbackUrl), SFOnlineHelper.calls);
		// The unpaid result makes Lua cancel the loading with a type 116 response.
		assertEquals("local uiqueue=require'uiqueue';uiqueue.setresponsetoui({type=116,cancel = true});", lastLua());
		CommonSDK_Utils.Pay("order2", 6.5f, "name", "desc");
		idle();
		assertEquals("pay 650 name 1 order2 " + CommonSDK_Utils.callbackUrl, SFOnlineHelper.calls.get(1));
	}

	@Test
	public void roleReportsCreateEnterLevelUpAndNothingForTheSameLevel() throws Exception {
		start();
		SFOnlineHelper.calls.clear();
		CommonSDK_Utils.CreateRole("r1");
		// CreateRole followed by the first report yields a single createrole setData. Its JSON
		// carries the given role fields and a default party name, and the creation time equals the
		// level-change time.
		CommonSDK_Utils.UserInformation19("r1", "hero", "5", 3, "zone3", "2", "100");
		assertEquals(1, SFOnlineHelper.calls.size());
		String c = SFOnlineHelper.calls.get(0);
		assertTrue(c.startsWith("setData createrole {"));
		JSONObject j = new JSONObject(c.substring(c.indexOf('{')));
		assertEquals("r1|hero|5|3|zone3|100|2|无帮派", String.join("|", j.getString("roleId"), j.getString("roleName"),
				j.getString("roleLevel"), j.getString("zoneId"), j.getString("zoneName"), j.getString("balance"),
				j.getString("vip"), j.getString("partyName")));
		assertEquals(j.getString("roleCTime"), j.getString("roleLevelMTime"));

		// Reporting the same role again yields setRoleData plus enterServer. Level 6 yields a
		// levelup. Reporting level 6 again adds nothing, so the list stays at four calls.
		CommonSDK_Utils.UserInformation19("r1", "hero", "5", 3, "zone3", "2", "100");
		assertEquals("setRoleData r1 hero 5 3 zone3", SFOnlineHelper.calls.get(1));
		assertTrue(SFOnlineHelper.calls.get(2).startsWith("setData enterServer {\"roleId\":\"r1\""));
		CommonSDK_Utils.UserInformation19("r1", "hero", "6", 3, "zone3", "2", "100");
		assertTrue(SFOnlineHelper.calls.get(3).startsWith("setData levelup {") && SFOnlineHelper.calls.get(3).contains("\"roleLevel\":\"6\""));
		CommonSDK_Utils.UserInformation19("r1", "hero", "6", 3, "zone3", "2", "100");
		assertEquals(4, SFOnlineHelper.calls.size());
	}

	@Test
	public void backAsksBeforeExitingAndRepeatsOpenNoSecondDialog() {
		start();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		act.dispatchKeyEvent(down);
		// A repeat of the held back key, 500 ms later with repeat count 1, must not open a second
		// dialog.
		act.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, down.getEventTime() + 500, 1));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定退出游戏吗?", shadowOf(d).getMessage().toString());
		// The negative button leaves the game running; a later back press and the positive button
		// finish it.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(act.isFinishing());

		act.dispatchKeyEvent(down);
		d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(act.isFinishing());
	}

	@Test
	public void lifecycleReachesTheChannel() {
		start();
		SFOnlineHelper.calls.clear();
		// Each lifecycle step after start is forwarded to the channel in order, and destroy also
		// kills the process.
		game.pause().stop().restart().start().resume().pause().stop().destroy();
		assertEquals(List.of("onPause", "onStop", "onRestart", "onResume", "onPause", "onStop", "onDestroy"), SFOnlineHelper.calls);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void deviceAnswersForLua() throws Exception {
		start();
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		// The phone type and SIM state come from the shadowed TelephonyManager.
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("CDMA", MobileUtils.PhoneType());
		assertEquals("noSIM", MobileUtils.SimState());
		shadowOf(tm).setDeviceId("dev1");
		shadowOf(tm).setSimSerialNumber("sim1");
		Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
		// The UDID is the same for unchanged device values and changes when ANDROID_ID changes.
		String udid = MobileUtils.getOpenUDID();
		assertEquals(udid, MobileUtils.getOpenUDID());
		Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "aid2");
		assertNotEquals(udid, MobileUtils.getOpenUDID());
		assertEquals(Build.VERSION.RELEASE, MobileUtils.getSystemVersion());
		try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
			// Total memory is the second field of the first line of /proc/meminfo.
			assertEquals(r.readLine().split("\\s+")[1], MobileUtils.getTotalMemory());
		}
		assertEquals(act.getCacheDir().getPath(), MobileUtils.getWritablePath());

		// Called from a thread other than the main one, the clipboard already holds the text once
		// join returns, with no looper idling; a main-thread call works too.
		Thread lua = new Thread(() -> MobileUtils.setStringToPasteBoard("code-42"));
		lua.start();
		lua.join();
		ClipboardManager cb = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code-42", cb.getText().toString());
		MobileUtils.setStringToPasteBoard("code-43");
		assertEquals("code-43", cb.getText().toString());
	}
}
