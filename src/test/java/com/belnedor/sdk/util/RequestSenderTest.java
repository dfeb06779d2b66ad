/*
 * Checks each static RequestSender call against SdkServer. check() tells the server which reply to
 * give for an ac endpoint, runs the call and waits for the callback. It then asserts the action
 * number, the reply and one parameter the server received, proving each call reaches its endpoint
 * with that value. The second test sends to a port with no listener to exercise the error path.
 */
package com.belnedor.sdk.util;

import static com.belnedor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import com.belnedor.sdk.data.RoleInfo;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {
	/**
	 * Callback results in arrival order: onSuccess adds "action:reply" and onError adds
	 * "action!status", e.g. "4!-1".
	 */
	final List<String> got = new ArrayList<>();
	final ResponseCallback cb = new ResponseCallback() {
		public void onSuccess(int action, Object reply) { got.add(action + ":" + reply); }
		public void onError(int action, int status) { got.add(action + "!" + status); }
	};

	/**
	 * A JSON body with ac and username u1, encoded with Utils.toEncode and then URL-encoded. The
	 * methods that take ready-made params are given this form.
	 */
	static String p(String ac) {
		return URLEncoder.encode(Utils.toEncode("{\"ac\":\"" + ac + "\",\"username\":\"u1\"}"));
	}

	/** Sends, waits for the reply that the server was told to give, checks one param it received. */
	void check(int action, String ac, String key, String value, Runnable send) throws Exception {
		// Cleared so that got.get(0) is this call's result; the await below waits for its first
		// entry.
		got.clear();
		// The reply text is "R" plus the action number, so for action 5 the expected entry is
		// "5:R5".
		SdkServer.replyNext(ac, "R" + action);
		send.run();
		await(() -> !got.isEmpty());
		assertEquals(action + ":R" + action, got.get(0));
		// The assertion message names the endpoint and key when the received parameter differs.
		assertEquals(ac + " " + key, value, SdkServer.last(ac).get(key));
	}

	@Test
	public void everyCallReachesItsEndpointAndReturnsTheReply() throws Exception {
		init();
		// Every configured endpoint URL must use https.
		for (String u : RequestSender.endpointUrls)
			assertTrue(u, u.startsWith("https://"));
		android.content.Context c = activity;
		check(0, "getloginkey", "coopid", "7", () -> RequestSender.getLoginKeyWithCoop(c, cb, "t", "1001", "7"));
		check(0, "getloginkey", "isright", "true", () -> RequestSender.getLoginKeyRight(c, cb, "t", true));
		check(1, "version", "version", "4.0", () -> RequestSender.checkVersion(c, cb, "1001", "1", "4.0"));
		check(3, "login", "username", "u1", () -> RequestSender.sendParams(c, cb, p("login")));
		check(4, "logout", "username", "u2", () -> RequestSender.logout(c, cb, "u2"));
		check(5, "barurl", "appid", "1001", () -> RequestSender.getBarUrl(c, cb, "1001"));
		RoleInfo role = new RoleInfo();
		role.setRoleName("Hero");
		check(6, "roleinfo", "rolename", "Hero", () -> RequestSender.sendRoleInfo(c, cb, role, "S1"));
		check(7, "bindaccount", "email", "13800000000",
				() -> RequestSender.bindAccount(c, cb, center, "123456", "13800000000", "86"));
		check(10, "checkcode", "email", "13800000001",
				() -> RequestSender.checkCode(c, cb, "13800000001", "u3", "2", "86"));
		check(10, "checkcode", "username", "u1", () -> RequestSender.postCheckParams(c, cb, p("checkcode")));
		check(11, "reset", "password2", "pw2", () -> RequestSender.resetPassword(c, cb, "1", "e", "pw", "pw2"));
		check(12, "findaccount", "email", "e5", () -> RequestSender.findAccount(c, cb, "e5"));
		check(14, "reg", "username", "u1", () -> RequestSender.postParams(c, cb, p("reg")));
		check(15, "reg_phone", "username", "u1", () -> RequestSender.postPayParams(c, cb, p("reg_phone")));
		check(16, "reg", "username", "u1", () -> RequestSender.postRecordParams(c, cb, p("reg")));
		check(17, "/oauth2/access_token", "code", "wc",
				() -> RequestSender.exchangeWeiboCode(c, cb, "id", "sec", "authorization_code", "r", "wc"));
		// Actions 18 to 22 take a query-style string whose first part names the pay_order
		// endpoint, followed by orderid.
		check(18, "pay_order", "orderid", "o18", () -> RequestSender.sendAction18(c, cb, "pay_order&orderid=o18"));
		check(19, "pay_order", "orderid", "o19", () -> RequestSender.sendAction19(c, cb, "pay_order&orderid=o19"));
		check(20, "pay_order", "orderid", "o20", () -> RequestSender.sendAction20(c, cb, "pay_order&orderid=o20"));
		check(21, "pay_order", "orderid", "o21", () -> RequestSender.sendAction21(c, cb, "pay_order&orderid=o21"));
		check(22, "pay_order", "orderid", "o22", () -> RequestSender.sendAction22(c, cb, "pay_order&orderid=o22"));
		check(23, "getloginkey", "username", "u1", () -> RequestSender.getLoginKey(c, cb, "", p("getloginkey")));
		check(30, "getyue", "sessionid", "S1", () -> RequestSender.getBalance(c, cb, "1001", "S1"));
		check(31, "/oauth2.0/token", "code", "qc",
				() -> RequestSender.exchangeOAuthCode(c, cb, "id", "sec", "authorization_code", "r", "qc"));
		check(32, "/oauth2.0/me", "access_token", "tk", () -> RequestSender.sendAccessToken(c, cb, "tk"));
		check(33, "shiming", "username", "u1", () -> RequestSender.postOrderParams(c, cb, p("shiming")));
	}

	@Test
	public void serverDownGivesOnErrorAndLoginReadsLostConnection() throws Exception {
		init();
		// Port 0 lets the system pick a free port; the socket closes at the end of the try block,
		// leaving a port this test no longer listens on.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("sdk.server", "http://127.0.0.1:" + s.getLocalPort());
		}
		RequestSender.logout(activity, cb, "u1");
		await(() -> got.size() == 1);
		RequestSender.sendParams(activity, cb, p("login"));
		await(() -> got.size() == 2);
		// The logout failure arrives through onError with status -1. The login failure arrives
		// through onSuccess as a reply text, so login callers see a connection failure as a reply.
		assertEquals("4!-1", got.get(0));
		assertEquals("3:网络连接失败", got.get(1));
	}
}
