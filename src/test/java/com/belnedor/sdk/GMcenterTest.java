/*
 * Robolectric tests of GMcenter against the SdkServer HTTP server, which SdkTestSupport.reset
 * starts and points sdk.server at. Each test resets GMcenter's statics and sets server config or
 * shared prefs, then drives GMcenter. It then uses await to idle the main looper until the
 * AsyncTask replies are handled. Finally it checks the requests the server got, looked up by
 * action with SdkServer.last, and GMcenter's resulting state.
 */
package com.belnedor.sdk;

import static com.belnedor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.core.config.ChannelInfo;
import com.belnedor.sdk.data.UserInfo;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.util.RequestSender;
import com.belnedor.sdk.util.ResponseCallback;
import com.belnedor.sdk.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GMcenterTest {
	String said;

	@Test
	public void initSendsAppChannelAndFillsUserInfo() throws Exception {
		reset();
		// The temp APK holds an entry META-INF/yyjiachannel_1151 and becomes the app's sourceDir.
		// The test then expects coopid and ChannelInfo.channelId to be 1151, the suffix of that
		// entry's name.
		File apk = File.createTempFile("game", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
			z.putNextEntry(new ZipEntry("META-INF/yyjiachannel_1151"));
		}
		RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
		// Key/value pairs for the server's config. The getters in got follow the same order, so
		// got[i] is checked against kv[2i+1] with kv[2i] as the message; for example got[1],
		// getKefu, must be kf9.
		Object[] kv = { "bbs", 2, "kefu", "kf9", "oneregister", 3, "phoneregister", 4, "manage", 5, "moreapp", 6,
				"pack", 7, "paylog", 8, "qq_appid", "qa", "qq_appsecret", "qs", "sina_appid", "sa", "sina_appsecret",
				"ss", "thirdstatus", 9, "closelogin", 10, "closepay", 11, "closereg", 12, "isshiming", 13,
				"isopenshiming", 14 };
		for (int i = 0; i < kv.length; i += 2)
			SdkServer.config.put((String) kv[i], kv[i + 1]);
		start();
		// Init with a reachable server and a channel entry is expected to report 1.
		assertEquals("1", initResult);
		SdkServer.Request r = SdkServer.last("getloginkey");
		assertEquals("1001", r.get("appid"));
		assertEquals("1151", r.get("coopid"));
		assertEquals("1151", ChannelInfo.channelId);
		assertTrue(Utils.sDebug);
		UserInfo u = GMcenter.getConfigInfo();
		Object[] got = { u.getBbs(), u.getKefu(), u.getOneKeyRegister(), u.getRegisterType(), u.getManage(),
				u.getMoreapp(), u.getPack(), u.getPaylog(), u.getQqAppId(), u.getQqAppKey(), u.getSinaAppKey(),
				u.getSinaAppSecret(), u.getThirdStatus(), u.getCloseLogin(), u.getClosePay(), u.getRegisterClosed(),
				u.getRealNameState(), u.getRealNameLevel() };
		for (int i = 0; i < got.length; i++)
			assertEquals((String) kv[2 * i], kv[2 * i + 1], got[i]);
	}

	@Test
	public void initWithoutAKeyOrServerGivesDefaultsAnd4() throws Exception {
		reset();
		// Here the APK has no channel entry, four flags are sent as 0 and isopenshiming is
		// missing. Init is expected to report 4, the four flags fall back to 1 and the channel to
		// 1.
		for (String k : new String[] { "oneregister", "phoneregister", "manage", "paylog" })
			SdkServer.config.put(k, 0);
		SdkServer.config.remove("isopenshiming");
		start();
		assertEquals("4", initResult);
		assertDefaults(GMcenter.getConfigInfo());
		assertEquals("1", ChannelInfo.channelId);

		reset();
		// The socket closes as the block ends, so nothing listens on that port and the requests
		// fail. The trailing slash checks that endpoint strips it. Init still reports 4 with the
		// same defaults.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("sdk.server", "http://127.0.0.1:" + s.getLocalPort() + "/");
		}
		start();
		assertEquals("4", initResult);
		assertDefaults(GMcenter.getConfigInfo());
	}

	void assertDefaults(UserInfo u) {
		assertEquals(1, u.getOneKeyRegister());
		assertEquals(1, u.getRegisterType());
		assertEquals(1, u.getManage());
		assertEquals(1, u.getPaylog());
	}

	/**
	 * The same prefs file, abc, from which Utils reads u and sessionid for real-name requests.
	 */
	SharedPreferences prefs() {
		return activity.getSharedPreferences("abc", 0);
	}

	@Test
	public void submitRoleInfoSendsRoleWithSession() throws Exception {
		init();
		// The session id is stored before the call so that it appears in the roleinfo form.
		prefs().edit().putString("sessionid", "SID42").commit();
		center.submitRoleInfo("r1", "Hero", "12", "s1", "Server 1", "3");
		await(() -> SdkServer.last("roleinfo") != null);
		SdkServer.Request r = SdkServer.last("roleinfo");
		String[] want = { "sessionid", "SID42", "roleid", "r1", "rolename", "Hero", "rolelevel", "12", "serverid",
				"s1", "servername", "Server 1", "appid", "1001" };
		for (int i = 0; i < want.length; i += 2)
			assertEquals(want[i], want[i + 1], r.get(want[i]));
	}

	@Test
	public void logoutEndsSessionAndTellsListener() throws Exception {
		init();
		prefs().edit().putString("sessionid", "SID42").putString("logintype", "1").putString("u", "player1")
				.commit();
		center.setIsLogin(1);
		center.setUsername("player1");
		center.setLoginListener(new LoginListener() {
			public void loginSuccessed(String r) {}
			public void logoutSuccessed(String r) { said = r; }
			public void logcancelSuccessed(String r) {}
		});
		// The listener and local state are checked right after logout, before any wait, so these
		// changes happen synchronously; only the server's logout request is awaited.
		center.logout();
		assertEquals("1", said);
		assertNull(prefs().getString("sessionid", null));
		assertNull(prefs().getString("logintype", null));
		assertEquals(0, center.getIsLogin());
		assertNull(center.getUsername());
		await(() -> SdkServer.last("logout") != null);
		assertEquals("player1", SdkServer.last("logout").get("username"));
	}

	@Test
	public void barUrlFillsAddressesOnlyOnCode1() throws Exception {
		init();
		center.getbarUrl();
		await(() -> center.getPaylogUrl() != null);
		String base = SdkServer.url();
		assertEquals("1001", SdkServer.last("barurl").get("appid"));
		assertEquals(base + "/bbs", center.getBbsUrl());
		assertEquals(base + "/moreapp", center.getMoreappUrl());
		assertEquals(base + "/paylog", center.getPaylogUrl());

		// The next barurl reply has code 0, and the addresses must stay those of the first reply.
		SdkServer.replyNext("barurl", "{\"code\":0,\"bbsUrl\":\"x\",\"moreappUrl\":\"x\",\"paylogUrl\":\"x\"}");
		center.getbarUrl();
		// a later request on the same serial executor: its reply comes after GMcenter's
		final boolean[] done = { false };
		RequestSender.logout(activity, new ResponseCallback() {
			public void onSuccess(int a, Object o) { done[0] = true; }
			public void onError(int a, int s) { done[0] = true; }
		}, "x");
		await(() -> done[0]);
		// Checked after the later logout reply arrives, so GMcenter's barurl reply has been
		// handled by now.
		assertEquals(base + "/bbs", center.getBbsUrl());
		assertEquals(base + "/paylog", center.getPaylogUrl());
	}
}
