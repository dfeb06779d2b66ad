/*
 * Exercises the SDK's login popup, saved accounts, automatic login and the social-login panel
 * under Robolectric. game() prepares each scenario: it puts server config pairs into SdkServer,
 * initialises the SDK and writes the saved username and password into the "abc" preferences.
 * open() calls center.login and returns the newly shown login window. find, shown, first and child
 * walk window view trees to reach fields and buttons, and tap returns the toast a click produces.
 * Assertions read the listener fields, SdkServer's recorded requests and sessions, and the keys
 * the SDK writes to "abc".
 */
package com.belnedor.sdk.login;

import static com.belnedor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnedor.sdk.core.config.ChannelInfo;
import com.belnedor.sdk.listener.LoginListener;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** Account login, saved accounts, automatic login, the social panel. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
	/**
	 * WELCOME prefixes the toast shown after a login and is followed by the username. PROMPT and
	 * TITLE are texts that identify the security-prompt window and the login popup in shown().
	 */
	static final String WELCOME = "欢迎回来,\r\n", PROMPT = "安全提醒", TITLE = "账号登录";
	/**
	 * Last result each listener callback received. null means no callback since the last game() or
	 * manual reset, which is what the awaits poll on.
	 */
	String login, cancel;
	final LoginListener listener = new LoginListener() {
		public void loginSuccessed(String r) { login = r; }
		public void logoutSuccessed(String r) {}
		public void logcancelSuccessed(String r) { cancel = r; }
	};
	/**
	 * Preferences file holding the saved u/p, the session id, the login type and the saved-account
	 * list. It is reassigned by every game().
	 */
	SharedPreferences abc;

	/** Inits a game with the server config pairs and the saved u/p, as a game does. */
	void game(String user, String password, Object... config) throws Exception {
		// Order matters: reset, then the config pairs, then start, so the pairs are already in
		// SdkServer.config when start runs.
		reset();
		login = cancel = null;
		// Config is given as alternating key/value arguments, for example ("closelogin", 1) puts
		// closelogin→1. An odd count throws at config[i + 1].
		for (int i = 0; i < config.length; i += 2)
			SdkServer.config.put((String) config[i], config[i + 1]);
		start();
		center.onCreate(activity);
		center.setLoginListener(listener);
		abc = activity.getSharedPreferences("abc", 0);
		// clear() drops any saved session and account list from a previous step. On Android,
		// putString with null removes the key, so game(null, null) leaves no saved u/p.
		abc.edit().clear().putString("u", user).putString("p", password).commit();
		// Cleared so a "notips" choice left by an earlier run does not suppress the security
		// prompt.
		activity.getSharedPreferences("notips", 0).edit().clear().commit();
	}

	/**
	 * Counts the login windows already shown, then waits for one more. Because shown() lists
	 * oldest first, the new one is at index n: with one stale popup still shown, n is 1 and get(1)
	 * is returned.
	 */
	View open() throws Exception {
		int n = shown(TITLE).size();
		center.login(activity, listener);
		await(() -> shown(TITLE).size() > n);
		return shown(TITLE).get(n);
	}

	/**
	 * Depth-first search returning the first view whose text matches. EditText is tested before
	 * TextView because it is a TextView subclass, so inputs match on their hint, not on what was
	 * typed. Other views match on content description. Returns null when nothing matches.
	 */
	static View find(View v, String s) {
		CharSequence t = v instanceof EditText ? ((EditText) v).getHint()
				: v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
		if (t != null && s.equals(t.toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), s);
			if (f != null)
				return f;
		}
		return null;
	}

	/** The shown windows that hold the text, oldest first. */
	static List<View> shown(String s) {
		List<View> out = new ArrayList<View>();
		// A window counts only when the matching view is actually shown. A hidden panel that still
		// contains the text in its tree is therefore left out.
		for (View w : WindowManagerGlobal.getInstance().getWindowViews())
			if (find(w, s) != null && find(w, s).isShown())
				out.add(w);
		return out;
	}

	/**
	 * Pre-order search: returns v itself when it is a c, otherwise the first match from the
	 * earliest child subtree, or null.
	 */
	static <T extends View> T first(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (first(((ViewGroup) v).getChildAt(i), c) != null)
				return first(((ViewGroup) v).getChildAt(i), c);
		return null;
	}

	static String text(View root, String hint) {
		// The hint must belong to an EditText. Another view type throws ClassCastException, and no
		// match throws NullPointerException.
		return ((EditText) find(root, hint)).getText().toString();
	}

	static String tap(View v) throws Exception {
		// Toasts are reset before the click so the await below sees only a toast raised by this
		// click.
		ShadowToast.reset();
		v.performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static View child(View v, int... path) {
		// Follows child indices downward. For example, child(social, 1, 0, 0) is the first child
		// of the first child of social's second child. Every step except the last must land on a
		// ViewGroup.
		for (int i : path)
			v = ((ViewGroup) v).getChildAt(i);
		return v;
	}

	void loginWith(View popup, String user, String password) throws Exception {
		((EditText) find(popup, "账号/手机号")).setText(user);
		((EditText) find(popup, "密码")).setText(password);
		// Cleared so the await waits for this click's own callback. It finishes on failure ("-1")
		// as well as on success ("1").
		login = null;
		find(popup, "登录").performClick();
		await(() -> login != null);
	}

	@Test
	public void accountLoginKeepsSessionSavesAccountAndOpensPrompt() throws Exception {
		// The saved password "old" must appear prefilled, and the login then uses the typed
		// "pass123".
		game("player1", "old");
		View p = open();
		assertEquals("player1", text(p, "账号/手机号"));
		assertEquals("old", text(p, "密码"));
		loginWith(p, "player1", "pass123");
		assertEquals("1", login);
		// The server receives the typed password, not the saved one.
		assertEquals("pass123", SdkServer.last("login").get("password"));
		assertEquals("player1", SdkServer.sessionUser(abc.getString("sessionid", null)));
		assertEquals(SdkServer.accounts.get("player1").uid, center.getUid());
		assertEquals(1, center.getIsLogin());
		// Saved accounts are kept as a count under "userrnums" plus indexed
		// "username_i"/"password_i" keys.
		assertEquals(1, abc.getInt("userrnums", 0));
		assertEquals("player1", abc.getString("username_0", null));
		assertEquals("pass123", abc.getString("password_0", null));
		assertTrue(ShadowToast.showedToast(WELCOME + "player1"));
		assertEquals(0, shown(TITLE).size());
		assertEquals(1, shown(PROMPT).size()); // player1 has no phone bound
	}

	@Test
	public void refusalEmptyFieldClosedLoginAndCloseButton() throws Exception {
		game("player1", "wrong");
		// A stale session is planted so the test can check that a refused login removes it.
		abc.edit().putString("sessionid", "stale").commit();
		View p = open();
		// The prefilled wrong password is refused. The listener gets "-1" and the popup stays
		// open.
		assertEquals("账号或密码有误", tap(find(p, "登录")));
		assertEquals("-1", login);
		assertNull(abc.getString("sessionid", null));
		assertEquals(1, shown(TITLE).size());

		((EditText) find(p, "密码")).setText("");
		// The empty-password check happens locally: the request count must not change.
		int sent = SdkServer.requests().size();
		assertEquals("账号密码不能为空", tap(find(p, "登录")));
		assertEquals(sent, SdkServer.requests().size());

		find(p, "关闭").performClick();
		assertEquals("1", cancel);
		assertEquals(0, shown(TITLE).size());

		// With closelogin set, login only toasts and no popup opens.
		game("player1", "pass123", "closelogin", 1);
		ShadowToast.reset();
		center.login(activity, listener);
		// The condition is already true; the assertions that follow depend on whatever work await
		// runs before it returns.
		await(() -> true);
		assertEquals("抱歉,您当前版本不支持登录，请安装最新版或联系客服", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shown(TITLE).size());
	}

	@Test
	public void newUserLogsOutAndBackInFromSavedList() throws Exception {
		game(null, null);
		// newbie exists only on the server. After the two logins, the saved list holds player1
		// then newbie.
		SdkServer.addAccount("newbie", "pw1234", null);
		loginWith(open(), "player1", "pass123");
		loginWith(open(), "newbie", "pw1234");
		center.logout();
		assertEquals(0, center.getIsLogin());

		View p = open();
		ListView lv = first(p, ListView.class);
		// The saved-account list's parent is what the toggle shows and hides. The toggle is the
		// second child of the username field's parent.
		View listLayout = (View) lv.getParent(), toggle = child((View) find(p, "账号/手机号").getParent(), 1);
		assertEquals(View.GONE, listLayout.getVisibility());
		toggle.performClick();
		assertEquals(View.VISIBLE, listLayout.getVisibility());
		toggle.performClick();
		assertEquals(View.GONE, listLayout.getVisibility());
		toggle.performClick();
		// The third click leaves the list open with both saved entries, index 0 being player1 as
		// the first to log in.
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		await(() -> true);
		assertEquals("pass123", text(p, "密码"));
		assertEquals(View.GONE, listLayout.getVisibility());
		// The list is hidden at this point, but performItemClick reaches the adapter item
		// regardless.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		await(() -> true);
		assertEquals("newbie", text(p, "账号/手机号"));
		assertEquals("pw1234", text(p, "密码"));

		find(p, "登录").performClick();
		await(() -> center.getIsLogin() == 1);
		assertEquals("newbie", SdkServer.last("login").get("username"));
		// Logging newbie in again leaves the count at 2, so no duplicate entry is saved.
		assertEquals(2, abc.getInt("userrnums", 0));

		login = null;
		// With a session already saved, checkLogin logs in again without a popup and keeps
		// newbie's session.
		center.checkLogin();
		await(() -> login != null);
		assertEquals("1", login);
		assertEquals("newbie", SdkServer.sessionUser(abc.getString("sessionid", null)));
	}

	@Test
	public void checkLoginWithSavedSessionLogsInAutomatically() throws Exception {
		game("player1", "pass123");
		// A saved session with logintype "1" makes checkLogin log in from the saved u/p with no
		// login popup.
		abc.edit().putString("sessionid", "old").putString("logintype", "1").commit();
		center.checkLogin();
		await(() -> login != null);
		assertEquals("1", login);
		assertEquals("pass123", SdkServer.last("login").get("password"));
		assertTrue(ShadowToast.showedToast(WELCOME + "player1"));
		assertEquals(1, center.getIsLogin());
		assertEquals(1, shown(PROMPT).size());
		assertEquals(0, shown(TITLE).size());
	}

	@Test
	public void checkLoginTypesRefusalNoSessionAndLostConnection() throws Exception {
		// Each row is {logintype, saved username, request action expected}. The third row pairs
		// type "2" with a qq_ name and expects the plain "login" action.
		String[][] cases = { { "2", "sina_u1", "sinalogin" }, { "3", "qq_u1", "qqlogin" }, { "2", "qq_u1", "login" } };
		for (String[] c : cases) {
			game(c[1], "t");
			abc.edit().putString("sessionid", "old").putString("logintype", c[0]).commit();
			center.checkLogin();
			await(() -> login != null);
			assertEquals(c[1], SdkServer.last(c[2]).get("username"));
		}

		// A refused automatic login reports "-1", toasts and removes the session. The next
		// checkLogin, with no session, opens the login popup instead.
		game("player1", "wrong");
		abc.edit().putString("sessionid", "old").commit();
		ShadowToast.reset();
		center.checkLogin();
		await(() -> login != null);
		assertEquals("-1", login);
		assertEquals("账号或密码有误", ShadowToast.getTextOfLatestToast());
		assertNull(abc.getString("sessionid", null));

		center.checkLogin();
		await(() -> shown(TITLE).size() == 1);

		abc.edit().putString("sessionid", "old").commit();
		// Port 0 picks a free port, and the socket is closed when the block ends, so the address
		// the SDK is pointed at most likely has no listener.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("sdk.server", "http://127.0.0.1:" + s.getLocalPort());
		}
		ShadowToast.reset();
		center.checkLogin();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
	}

	/** Logs player1 in by hand or automatically; tells whether the security prompt opened. */
	boolean prompts(boolean auto, int ischeck, int isshiming, int level, String notips) throws Exception {
		// Taken before game(), since windows from earlier calls may still be listed. The result
		// compares counts rather than expecting an absolute number.
		int before = shown(PROMPT).size();
		game("player1", "pass123", "isopenshiming", level);
		// Flags are set on the server account after start and before the login, so the login reply
		// carries them.
		SdkServer.accounts.get("player1").ischeck = ischeck;
		SdkServer.accounts.get("player1").isshiming = isshiming;
		if (notips != null)
			activity.getSharedPreferences("notips", 0).edit().putString("notips", notips).commit();
		if (auto) {
			abc.edit().putString("sessionid", "old").commit();
			center.checkLogin();
			await(() -> login != null);
		} else
			loginWith(open(), "player1", "pass123");
		return shown(PROMPT).size() > before;
	}

	@Test
	public void securityPromptFollowsFlagsAndNotips() throws Exception {
		// Each row (ischeck, isshiming, level, notips) must give the same outcome whether player1
		// logs in by hand or through checkLogin.
		for (boolean auto : new boolean[] { false, true }) {
			assertFalse(prompts(auto, 1, 0, 1, null));
			assertTrue(prompts(auto, 1, 0, 2, null));
			assertFalse(prompts(auto, 1, 1, 2, null));
			assertFalse(prompts(auto, 0, 0, 2, "1"));
			assertTrue(prompts(auto, 1, 1, 1, "0"));
		}
	}

	@Test
	public void arrowsToggleSocialPanelAndButtonsOpenWebLogins() throws Exception {
		game("player1", "pass123");
		View p = open();
		// The social panel is the grandparent of its label. The down arrow is the first child of
		// the login panel's last child, and the up arrow is the first child of the social panel's
		// third child.
		View social = (View) find(p, "社交账号登陆").getParent().getParent();
		View panel = (View) find(p, TITLE).getParent().getParent();
		View down = child(panel, ((ViewGroup) panel).getChildCount() - 1, 0);
		View up = child(social, 2, 0);
		View links = (View) find(p, "忘记密码？").getParent();
		assertEquals(View.GONE, social.getVisibility());
		down.performClick();
		assertEquals(View.VISIBLE, social.getVisibility());
		// Opening the panel hides the down arrow; closing it shows the arrow again.
		assertFalse(down.isShown());
		// Under the default channel, the panel buttons and the two extra buttons in the
		// forgot-password row only toast these names.
		assertEquals("Google Login", tap(child(social, 1, 0, 0)));
		assertEquals("FaceBook", tap(child(social, 1, 1, 0)));
		assertEquals("FaceBook", tap(child(links, 1)));
		assertEquals("Google Login", tap(child(links, 2)));
		up.performClick();
		assertEquals(View.GONE, social.getVisibility());
		assertTrue(down.isShown());

		// titles[i] is the web-login window that buttons[i] must open once channelId is "1151".
		String[] titles = { "微博登录", "QQ登录", "QQ登录", "微博登录" };
		for (int i = 0; i < 4; i++) {
			// game() runs each time so cancel starts null. channelId is set after it, so it holds
			// for the open() that follows.
			game("player1", "pass123");
			ChannelInfo.channelId = "1151";
			p = open();
			social = (View) find(p, "社交账号登陆").getParent().getParent();
			links = (View) find(p, "忘记密码？").getParent();
			View[] buttons = { child(social, 1, 0, 0), child(social, 1, 1, 0), child(links, 1), child(links, 2) };
			int before = shown(titles[i]).size();
			buttons[i].performClick();
			await(() -> true);
			assertEquals(before + 1, shown(titles[i]).size());
			// Only the two buttons in the forgot-password row also report a cancel "1". The
			// social-panel buttons leave cancel null.
			assertEquals(i < 2 ? null : "1", cancel);
		}
	}
}
