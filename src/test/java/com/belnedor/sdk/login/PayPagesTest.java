/*
 * Drives the pay page and the other web pages, each shown in a PopupWindow that holds a WebView.
 * The @Before method logs player1 in automatically from a saved session. pay() and page() capture
 * the latest popup together with its WebView and WebViewClient. link() passes a URL to the
 * client's shouldOverrideUrlLoading to imitate the page navigating, and payBy builds the pay-type
 * links. Pay results arrive as "result order" strings in paid and are consumed in order by
 * awaitPaid together with the latest toast, while awaitStarted collects activities the SDK starts.
 */
package com.belnedor.sdk.login;

import static com.belnedor.sdk.SdkTestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnedor.sdk.HeePayActivity;
import com.belnedor.sdk.PayActivity;
import com.belnedor.sdk.SdkTestSupport;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.core.config.ChannelInfo;
import com.belnedor.sdk.listener.LoginListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayPagesTest {
	/**
	 * The prefix the SDK's API URLs start with here; loaded and linked URLs are compared against
	 * it.
	 */
	static final String API = "https://api.gamesdk.example/sdkapi.php?sdkversion=4.0";
	GMcenter center;
	Activity act;
	SharedPreferences abc;
	/**
	 * FIFO of pay callback results formatted as r + " " + o. awaitPaid removes from the head.
	 */
	List<String> paid = new ArrayList<>();
	String login, logout;
	/**
	 * Both fields are refreshed by page() for each new popup.
	 */
	WebView web;
	WebViewClient client;

	/** A game that has logged in as player1 against the server stand-in. */
	@Before
	public void logIn() throws Exception {
		center = SdkTestSupport.init();
		act = SdkTestSupport.activity;
		center.onCreate(act);
		center.setLoginListener(new LoginListener() {
			public void loginSuccessed(String r) { login = r; }
			public void logoutSuccessed(String r) { logout = r; }
			public void logcancelSuccessed(String r) {}
		});
		act.getSharedPreferences("notips", 0).edit().putString("notips", "1").commit();
		abc = act.getSharedPreferences("abc", 0);
		// A saved session plus u/p lets checkLogin log in without showing the login popup.
		abc.edit().putString("u", "player1").putString("p", "pass123").putString("sessionid", "old").commit();
		center.checkLogin();
		await(() -> "1".equals(login));
	}

	PopupWindow pay() {
		// Per the URL checked below, "a", "b", "c" and "d" become serverId, charId, cporderid and
		// callbackInfo.
		center.pay(act, 6.0f, "Gold", "a", "b", "c", "d", (r, o) -> paid.add(r + " " + o));
		return page();
	}

	PopupWindow page() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Takes the first WebView in pre-order. get() throws if the popup holds none.
		web = (WebView) view(p, v -> v instanceof WebView);
		client = shadowOf(web).getWebViewClient();
		return p;
	}

	static List<View> views(View v) {
		List<View> all = new ArrayList<>();
		all.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			all.addAll(views(((ViewGroup) v).getChildAt(i)));
		return all;
	}

	static View view(PopupWindow p, Predicate<View> test) {
		return views(p.getContentView()).stream().filter(test).findFirst().get();
	}

	static void click(PopupWindow p, Class<?> listener) {
		// Clicks the first view whose click listener is an instance of that class, then idles the
		// main looper so the work the click posted runs.
		view(p, v -> listener.isInstance(shadowOf(v).getOnClickListener())).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String title(PopupWindow p) {
		// The first non-empty TextView in pre-order is taken as the page title.
		return ((TextView) view(p, v -> v instanceof TextView && ((TextView) v).length() > 0)).getText().toString();
	}

	void link(String url) {
		client.shouldOverrideUrlLoading(web, url);
	}

	/** The pay page's link for this pay type, for order c of 6.0. */
	void payBy(String type) {
		link("http://quickpay_" + type + ":paytype=" + type + "&orderid=c&money=6.0");
	}

	void awaitPaid(String result, String toast) throws Exception {
		await(() -> !paid.isEmpty());
		assertEquals(result, paid.remove(0));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	Intent awaitStarted() throws Exception {
		Intent[] i = new Intent[1];
		// A one-element array carries the intent out of the lambda. Each call consumes one started
		// activity from the queue.
		await(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return i[0];
	}

	@Test
	public void payPageSendsTheAlipayOrderAndGivesItsResult() throws Exception {
		PopupWindow p = pay();
		assertTrue(p.isShowing());
		assertEquals("充值", title(p));
		String sid = abc.getString("sessionid", null);
		assertEquals("player1", SdkServer.sessionUser(sid));
		assertEquals(API + "&ac=pay&sessionid=" + sid + "&appid=1001&isuse=1&money=6.0&productname=Gold"
				+ "&charId=b&serverId=a&callbackInfo=d&cporderid=c&coopid=1&sdkversion=4.0",
				shadowOf(web).getLastLoadedUrl());
		// The queued "SUCCESS" reply to the pay_order request leads to result "1 c" and closes the
		// page.
		SdkServer.replyNext("pay_order", "SUCCESS");
		payBy("alipay");
		awaitPaid("1 c", "支付成功");
		assertEquals("alipay", SdkServer.last("pay_order").get("paytype"));
		assertFalse(p.isShowing());
		// the server's order text goes to Alipay's PayTask, which is not paid here
		payBy("alipay");
		// Without a queued reply the Alipay path reports "-1 null", and the server keeps the order
		// as unpaid.
		awaitPaid("-1 null", "支付失败");
		SdkServer.Order o = SdkServer.orders.values().iterator().next();
		assertEquals("alipay c 6.0 unpaid", o.paytype + " " + o.orderid + " " + o.money + " " + o.state);
		// product name and callback info keep their spaces, '&' and Chinese text
		center.pay(act, 6.0f, "金币 1&2", "a", "b", "c", "k=v&w", null);
		page();
		Uri u = Uri.parse(shadowOf(web).getLastLoadedUrl());
		// getQueryParameter decodes the values, so this passes only if the '&' inside each value
		// was encoded rather than splitting the query.
		assertEquals("金币 1&2 k=v&w", u.getQueryParameter("productname") + " " + u.getQueryParameter("callbackInfo"));
	}

	@Test
	public void heepayShengpay18zfwxAndCallbackLinks() throws Exception {
		for (String type : new String[] { "heepaywx", "heepayzfb" }) {
			pay();
			payBy(type);
			Intent i = awaitStarted();
			assertEquals(HeePayActivity.class.getName(), i.getComponent().getClassName());
			// The billno extra is the key of the server order created for this pay type.
			SdkServer.Order o = SdkServer.orders.get(i.getStringExtra("billno"));
			assertEquals(type + " c", o.paytype + " " + o.orderid);
			assertEquals(SdkServer.AGENT_ID + " " + type + " c", String.join(" ", i.getStringExtra("agent_id"),
					i.getStringExtra("paytype"), i.getStringExtra("cporderid")));
			assertTrue(i.getStringExtra("token_id").length() > 1);
		}

		pay();
		payBy("shengpay");
		awaitPaid("-1 null", "支付失败");
		assertEquals("shengpay", SdkServer.last("pay_order").get("paytype"));

		payBy("18zfwx");
		Intent i = awaitStarted();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The fourth key of SdkServer.orders is expected to be the order this link created, opened
		// in a browser view under /h5pay/.
		assertEquals(SdkServer.url() + "/h5pay/" + SdkServer.orders.keySet().toArray()[3], i.getDataString());

		// A callback link with result=success reports "1" and the order id that follows
		// "cporderid-" in the ac value, here 77.
		link(API + "&ac=zfb_callback-cporderid-77&out_trade_no=9&result=success");
		awaitPaid("1 77", "支付成功");
	}

	@Test
	public void failedRequestsLogoutBackAndClosedPay() throws Exception {
		PopupWindow p = pay();
		// Heepay refuses the token, then a request that fails
		SdkServer.replyNext("pay_order", "{\"token_id\":\"error\"}");
		payBy("heepayzfb");
		awaitPaid("-1 null", "支付失败");
		System.setProperty("sdk.server", "http://127.0.0.1:1");
		payBy("18zfwx");
		awaitPaid("-1 null", "支付失败");
		System.setProperty("sdk.server", SdkServer.url());

		p = pay();
		ShadowLog.clear();
		click(p, BackClickListener.class);
		assertFalse(p.isShowing());
		// The back button closes the page and logs "PopupWindow Close" under the GameSDK tag.
		assertTrue(ShadowLog.getLogsForTag("GameSDK").stream().anyMatch(l -> l.msg.equals("PopupWindow Close")));

		p = pay();
		// A logout link reports "1", removes the saved session and closes the page.
		link(API + "&op=logout");
		await(() -> logout != null);
		assertEquals("1", logout);
		assertNull(abc.getString("sessionid", null));
		assertFalse(p.isShowing());

		GMcenter.getConfigInfo().setClosePay(1);
		center.pay(act, 6.0f, "Gold", "a", "b", "c", "d", null);
		assertEquals("抱歉,您当前版本不支持充值，请安装最新版或联系客服", ShadowToast.getTextOfLatestToast());
		// With pay closed, only a toast appears and no new popup is recorded.
		assertSame(p, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void payActivityShowsThePayPageAgainOnResumeAndFinishesOnResult() throws Exception {
		center.setPayListeners((r, o) -> paid.add(r + " " + o));
		center.pay(act);
		Intent i = shadowOf(act).getNextStartedActivity();
		// pay(act) with no product starts an activity carrying 0.01 and "TestProduct".
		assertEquals("0.01 TestProduct", i.getFloatExtra("rmb", 0) + " " + i.getStringExtra("productname"));
		center.pay(act, 6.0f, "Gold");
		i = shadowOf(act).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("6.0 Gold 1001 1", i.getFloatExtra("rmb", 0) + " " + i.getStringExtra("productname") + " "
				+ i.getStringExtra("appid") + " " + i.getStringExtra("coopid"));

		ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class, i).setup();
		PopupWindow p = page();
		assertEquals("充值", title(p));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&appid=1001&isuse=1&money=6.0&productname=Gold&"));
		p.dismiss();
		// The dismissed page is shown again on resume. The activity finishes only after a pay
		// result arrives.
		c.pause().resume();
		assertTrue(p.isShowing());
		assertFalse(c.get().isFinishing());
		link(API + "&ac=zfb_callback-cporderid-5&out_trade_no=9&result=success");
		awaitPaid("1 5", "支付成功");
		assertTrue(c.get().isFinishing());
	}

	interface Opener {
		/**
		 * Lets WebWindow.open and PayWebDialog.show be driven through one loop.
		 */
		void open(String type, PopupWindow.OnDismissListener l);
	}

	@Test
	public void webPagesOpenOnTheirUrlsGoBackAndClose() throws Exception {
		// one window and one dialog each open all the pages in turn
		Opener[] openers = { WebWindow.create(act)::open, PayWebDialog.create(act)::show };
		String sid = abc.getString("sessionid", null);
		// Triples of {page type, title, ac in the URL}. The "payorder" page loads ac=paylog.
		String[] pages = { "moreapp", "更多游戏", "moreapp", "payorder", "充值查询", "paylog", "bbs", "游戏社区", "bbs",
				"pack", "游戏礼包", "pack", "manage", "账户中心", "manage" };
		for (Opener o : openers)
			for (int k = 0; k < pages.length; k += 3) {
				o.open(pages[k], null);
				PopupWindow p = page();
				assertEquals(pages[k + 1], title(p));
				String url = shadowOf(web).getLastLoadedUrl();
				assertTrue(url, url.startsWith("https://") && url.endsWith("?sdkversion=4.0&ac=" + pages[k + 2]
						+ "&sessionid=" + sid + "&appid=1001&coopid=1&sdkversion=4.0"));
			}
		// Row k holds opener k's {back, second} button listeners. Back first goes back in the
		// history and closes only on a second click; the second button closes the page.
		Class<?>[][] buttons = { { BackClickListener.class, GameClickListener.class },
				{ ClickListener.class, RefreshClickListener.class } };
		for (int k = 0; k < 2; k++) {
			int[] closed = new int[1];
			// The counter lives in an array so the dismiss lambda can change it.
			openers[k].open("bbs", () -> closed[0]++);
			PopupWindow p = page();
			// Two history entries are pushed so the first back click has a page to go back to.
			shadowOf(web).pushEntryToHistory(web.getUrl());
			shadowOf(web).pushEntryToHistory(API + "&ac=bbs&topic=2");
			click(p, buttons[k][0]);
			assertEquals(1, shadowOf(web).getGoBackInvocations());
			assertTrue(p.isShowing());
			click(p, buttons[k][0]);
			assertFalse(p.isShowing());
			assertTrue(closed[0] > 0);
			openers[k].open("pack", null);
			p = page();
			click(p, buttons[k][1]);
			assertFalse(p.isShowing());
		}
	}

	/** Clicks the button on the login screen; the click also checks the current login again. */
	PopupWindow webLogin(Class<?> button) throws Exception {
		center.login(act, null);
		// Idling lets the login popup finish showing before its button is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		login = null;
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), button);
		PopupWindow p = page();
		await(() -> login != null);
		// Cleared again so later awaits wait for the OAuth login rather than the re-check the
		// click caused.
		login = null;
		return p;
	}

	@Test
	public void qqAndWeiboWebLoginsLogInThroughCheckLogin() throws Exception {
		// Channel "1151" is the channel under which these buttons open web logins.
		ChannelInfo.channelId = "1151";
		PopupWindow p = webLogin(QqLoginClickListener.class);
		assertEquals("QQ登录", title(p));
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://graph.qq.com/oauth2.0/authorize?client_id=100000001&"));
		String redirect = API + "&ac=qqlogin";
		assertEquals(redirect, Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("redirect_uri"));
		// The redirect with a code triggers the token request with the same redirect_uri, then
		// /oauth2.0/me, then a qqlogin with a qq_ username, and stores logintype "3".
		link(redirect + "&code=QC1&state=1");
		await(() -> login != null);
		assertEquals("1", login);
		assertEquals("QC1 " + redirect, SdkServer.last("/oauth2.0/token").get("code") + " "
				+ SdkServer.last("/oauth2.0/token").get("redirect_uri"));
		assertNotNull(SdkServer.last("/oauth2.0/me"));
		assertTrue(SdkServer.last("qqlogin").get("username").startsWith("qq_"));
		assertEquals("3", abc.getString("logintype", null));
		assertFalse(p.isShowing());
		// the provider may put state before code
		login = null;
		link(redirect + "&state=1&code=QC2");
		await(() -> login != null);
		assertEquals("QC2", SdkServer.last("/oauth2.0/token").get("code"));

		p = webLogin(SinaLoginClickListener.class);
		assertEquals("微博登录", title(p));
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://api.weibo.com/oauth2/authorize?client_id=200000001&"));
		// A Weibo redirect carrying only a code leads to the access_token request and a sinalogin,
		// and stores logintype "2".
		link(API + "&code=WC1");
		await(() -> login != null);
		assertEquals("1", login);
		assertEquals("WC1", SdkServer.last("/oauth2/access_token").get("code"));
		assertTrue(SdkServer.last("sinalogin").get("username").startsWith("sina_5000"));
		assertEquals("2", abc.getString("logintype", null));

		// the dialog's QQ page gives the same redirect address as its token request
		PayWebDialog.create(act).show("qqlogin", null);
		// The QQ page opened from PayWebDialog must use the same redirect_uri that its token
		// request later sends.
		page();
		assertEquals(redirect, Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("redirect_uri"));
		login = null;
		link(redirect + "&state=1&code=QC3");
		await(() -> login != null);
		assertEquals("QC3 " + redirect, SdkServer.last("/oauth2.0/token").get("code") + " "
				+ SdkServer.last("/oauth2.0/token").get("redirect_uri"));
	}
}
