/*
 * Walks the security prompt shown after login, plus the phone-binding, real-name and
 * password-recovery popups. loginPopup resets the SDK with an isopenshiming level, registers a
 * listener writing loggedIn and opens the login popup. logIn fills that popup and waits for
 * success. win() returns the latest PopupWindow Robolectric recorded. Inputs are addressed by
 * their order in the tree, and buttons by text through find, which keeps the last match. The tap
 * overloads fill inputs in order and return the resulting toast, while sent() counts SdkServer
 * requests by action to show which checks stay local.
 */
package com.belnedor.sdk.login;

import static com.belnedor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.ResourceUtil;
import com.belnedor.sdk.listener.LoginListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** Security prompt, phone binding, real name and password recovery. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {
	/**
	 * MUST is the toast for closing a step while real name is still required. PHONE is an 11-digit
	 * number used as a valid phone.
	 */
	static final String MUST = "根据文化部规避,必须实名认证才能进入游戏,请先实名认证", PHONE = "13800138000";
	/**
	 * "1" after a successful login, "out" after logout, null while waiting.
	 */
	String loggedIn;

	/** Init with real-name level (isopenshiming) and the login popup. */
	PopupWindow loginPopup(int level) throws Exception {
		reset();
		// Put between reset and start so start sees the level.
		SdkServer.config.put("isopenshiming", level);
		start();
		center.setLoginListener(new LoginListener() {
			public void loginSuccessed(String r) { loggedIn = r; }
			public void logoutSuccessed(String r) { loggedIn = "out"; }
			public void logcancelSuccessed(String r) {}
		});
		// The listener just set is passed back in, so this login reports into loggedIn.
		center.login(activity, center.getLoginListener());
		return win();
	}

	/** Logs in from the shown login popup; returns the popup shown last. */
	PopupWindow logIn(String user, String password) throws Exception {
		View v = win().getContentView();
		// The first two EditTexts in tree order are taken as username and password.
		inputs(v).get(0).setText(user);
		inputs(v).get(1).setText(password);
		loggedIn = null;
		find(v, "登录").performClick();
		// Waits only for "1", so a refused login would not end this wait.
		await(() -> "1".equals(loggedIn));
		return win();
	}

	static PopupWindow win() throws Exception {
		await(() -> true);
		// This is the most recently shown popup, which may since have been dismissed; tests
		// therefore check isShowing on it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Pre-order list of every view of type c, the root included.
	 */
	static <T extends View> List<T> all(View v, Class<T> c) {
		List<T> out = new ArrayList<T>();
		if (c.isInstance(v))
			out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(all(((ViewGroup) v).getChildAt(i), c));
		return out;
	}

	static List<EditText> inputs(View root) {
		return all(root, EditText.class);
	}

	/** The last view showing this text or content description (buttons come after titles). */
	static View find(View root, String text) {
		View found = null;
		for (View t : all(root, View.class))
			if (!(t instanceof EditText) && (t instanceof TextView && text.equals(((TextView) t).getText().toString())
					|| text.equals(t.getContentDescription())))
				found = t;
		if (found == null)
			throw new AssertionError("no " + text);
		return found;
	}

	static View find(PopupWindow p, String text) {
		return find(p.getContentView(), text);
	}

	static boolean has(PopupWindow p, String text) {
		try {
			// find either returns non-null or throws, so the AssertionError alone decides the
			// answer.
			return find(p, text) != null;
		} catch (AssertionError e) {
			return false;
		}
	}

	/** Clicks the view and returns the toast it leads to (waiting for replies). */
	static String tap(View v) throws Exception {
		ShadowToast.reset();
		v.performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String tap(PopupWindow p, String text, String... values) throws Exception {
		// values[i] goes to input i. Inputs beyond the values keep their earlier text, as when
		// tap(recovery, "找回账号") reuses the three fields typed just before.
		for (int i = 0; i < values.length; i++)
			inputs(p.getContentView()).get(i).setText(values[i]);
		return tap(find(p, text));
	}

	static int sent(String ac) {
		// Counts every recorded request with this action since the server was last reset.
		return (int) SdkServer.requests().stream().filter(r -> ac.equals(r.ac)).count();
	}

	@Test
	public void newUserBindsPhonePassesRealNameAndRecoversPassword() throws Exception {
		loginPopup(2);
		PopupWindow prompt = logIn("player1", "pass123");
		assertTrue(has(prompt, "安全提醒") && has(prompt, "不再提醒"));
		// Closing the prompt at level 2 only toasts MUST and leaves it open.
		assertEquals(MUST, tap(prompt, "关闭"));
		assertTrue(prompt.isShowing());

		find(prompt, "去绑定手机号").performClick();
		PopupWindow bind = win();
		assertEquals("验证码已发送到" + PHONE, tap(bind, "获取验证码", PHONE));
		// A successful bind updates both the server account and the SDK config, and closes only
		// the bind popup.
		assertEquals("绑定成功", tap(bind, "绑定", PHONE, SdkServer.CODE));
		assertEquals(PHONE, SdkServer.accounts.get("player1").phone);
		assertEquals(1, GMcenter.getConfigInfo().getPhoneBindState());
		assertFalse(bind.isShowing());
		assertTrue(prompt.isShowing()); // real name still required

		find(prompt, "实名认证").performClick();
		PopupWindow real = win();
		// The real-name popup's first input uses black text.
		assertEquals(android.graphics.Color.BLACK, inputs(real.getContentView()).get(0).getCurrentTextColor());
		assertEquals("实名认证成功", tap(real, "实名认证", "张三", "11010519491231002X"));
		assertEquals("11010519491231002X", SdkServer.last("shiming").get("idcard"));
		assertEquals(1, GMcenter.getConfigInfo().getRealNameState());
		// Once both steps are done, the real-name popup and the prompt are both closed.
		assertFalse(real.isShowing() || prompt.isShowing());

		center.logout();
		center.checkLogin();
		PopupWindow login = win();
		find(login, "忘记密码？").performClick();
		PopupWindow recovery = win();
		assertFalse(login.isShowing());
		assertTrue(has(recovery, "找回密码"));
		// The code request for recovery carries the typed username, and a reset popup showing that
		// account follows.
		assertEquals("验证码已发送到" + PHONE, tap(recovery, "获取验证码", "player1", PHONE));
		assertEquals("player1", SdkServer.last("checkcode").get("username"));
		PopupWindow reset = win();
		assertTrue(has(reset, "重置密码") && has(reset, "当前账号:") && has(reset, "player1"));
		assertEquals("密码已重置", tap(reset, "保存", SdkServer.CODE, "newpass1", "newpass1"));
		assertFalse(reset.isShowing());
		assertTrue(win().isShowing()); // checkLogin opened the login popup
		PopupWindow after = logIn("player1", "newpass1");
		// With phone bound and real name done, logIn's latest popup is no longer showing.
		assertFalse(after.isShowing()); // bound and verified: no prompt
	}

	@Test
	public void promptFollowsFlagsBackAndNoTips() throws Exception {
		loginPopup(1);
		PopupWindow prompt = logIn("player1", "pass123");
		assertTrue(has(prompt, "去绑定手机号"));
		assertFalse(has(prompt, "实名认证"));
		// Each click swaps the box background between the checked and unchecked drawables. After
		// the third click the box stays checked before the prompt is closed.
		CheckBox box = all(prompt.getContentView(), CheckBox.class).get(0);
		box.performClick();
		assertEquals(ResourceUtil.getResourceId(activity, "drawable", "game_sdk_paychecked"),
				shadowOf(box.getBackground()).getCreatedFromResId());
		box.performClick();
		assertEquals(ResourceUtil.getResourceId(activity, "drawable", "game_sdk_unpaychecked"),
				shadowOf(box.getBackground()).getCreatedFromResId());
		box.performClick();
		find(prompt, "关闭").performClick();
		assertFalse(prompt.isShowing());
		center.logout();
		center.login(activity, center.getLoginListener());
		// The choice made in the prompt means the next login leaves no prompt showing.
		assertFalse(logIn("player1", "pass123").isShowing());

		// bound phone, level 2: only the real-name part; back returns to checkLogin
		activity.getSharedPreferences("notips", 0).edit().clear().commit();
		loginPopup(2);
		// player2 already has a phone, so at level 2 the prompt offers only the real-name part.
		SdkServer.addAccount("player2", "pass123", PHONE);
		prompt = logIn("player2", "pass123");
		assertTrue(has(prompt, "实名认证"));
		assertFalse(has(prompt, "去绑定手机号"));
		AccountSecurityDialog dialog = new AccountSecurityDialog(activity);
		center.logout();
		new PopupCloseListener(dialog).backbuttonclick(); // the prompt's panel shows no back button
		assertFalse(dialog.popupWindow.isShowing());
		assertTrue(has(win(), "账号登录"));
	}

	@Test
	public void bindingInputChecksRefusalAndCloseWithoutRealName() throws Exception {
		loginPopup(1);
		PopupWindow prompt = logIn("player1", "pass123");
		find(prompt, "去绑定手机号").performClick();
		PopupWindow bind = win();
		// A 10-digit number fails the phone check on both buttons, and a blank code fails locally.
		// None of the three sends a request.
		assertEquals("手机有误", tap(bind, "获取验证码", "1380013800"));
		assertEquals("手机有误", tap(bind, "绑定", "1380013800", SdkServer.CODE));
		assertEquals("验证码不能为空", tap(bind, "绑定", PHONE, " "));
		assertEquals(0, sent("checkcode") + sent("bindaccount"));
		tap(bind, "获取验证码", PHONE);
		// A wrong code is refused by the server: the popup stays open and the bind state stays 0.
		assertEquals("绑定失败", tap(bind, "绑定", PHONE, "000000"));
		assertTrue(bind.isShowing());
		assertEquals(0, GMcenter.getConfigInfo().getPhoneBindState());
		assertEquals("绑定成功", tap(bind, "绑定", PHONE, SdkServer.CODE));
		// At level 1, binding closes the prompt as well.
		assertFalse(bind.isShowing() || prompt.isShowing()); // real name not required
	}

	@Test
	public void realNameCodesChecksLevelTwoAndLogout() throws Exception {
		loginPopup(2);
		PopupWindow prompt = logIn("player1", "pass123");
		find(prompt, "实名认证").performClick();
		PopupWindow real = win();
		int before = sent("shiming");
		// A 17-character ID and a blank name are both rejected without a shiming request.
		assertEquals("请填写正确的身份证号", tap(real, "实名认证", "张三", "11010519491231002"));
		assertEquals("请填写正确的真实姓名", tap(real, "实名认证", " ", "11010519491231002X"));
		assertEquals(before, sent("shiming"));
		// toasts[code] is the toast expected for server reply code; code 1 is not replied here.
		// For example, reply {"code":4} must toast the name error.
		String[] toasts = { "真实姓名或身份证号有误", null, "真实姓名或身份证号有误", "真实姓名或身份证号有误",
				"请填写正确的真实姓名", "请填写正确的身份证号" };
		for (int code : new int[] { 0, 2, 3, 4, 5 }) {
			SdkServer.replyNext("shiming", "{\"code\":" + code + "}");
			assertEquals(toasts[code], tap(real, "实名认证", "张三", "11010519491231002X"));
		}
		// Back and close both only toast MUST, so the popup stays open.
		assertEquals(MUST, tap(real, "返回"));
		assertEquals(MUST, tap(real, "关闭"));
		assertTrue(real.isShowing());
		assertEquals(0, GMcenter.getConfigInfo().getRealNameState());
		assertEquals("实名认证成功", tap(real, "实名认证", "张三", "11010519491231002X"));
		// Real name succeeds, but the prompt stays because the phone is still unbound.
		assertTrue(prompt.isShowing()); // phone still unbound

		find(prompt, "实名认证").performClick();
		// The logout/switch choice in the real-name popup calls logoutSuccessed, closes the prompt
		// and leaves the login popup showing.
		find(win(), "注销/切换帐号").performClick();
		assertEquals("out", loggedIn);
		assertFalse(prompt.isShowing());
		assertTrue(has(win(), "账号登录"));
	}

	@Test
	public void recoveryLookupChecksRefusalsAndCountdown() throws Exception {
		find(loginPopup(1), "忘记密码？").performClick();
		PopupWindow recovery = win();
		assertEquals("手机有误", tap(recovery, "获取验证码", "player1", "123"));
		// The reply text is passed through Utils.toEncode before being queued. Code 0 makes the
		// code request fail.
		SdkServer.replyNext("checkcode", com.belnedor.sdk.util.Utils.toEncode("{\"code\":0}"));
		assertEquals("验证码发送失败", tap(recovery, "获取验证码", "player1", PHONE));
		// The lookup by phone fails while no account has the third number. After player2 is added
		// with it, the same three inputs succeed and close the recovery popup.
		assertEquals("找回账号失败", tap(recovery, "找回账号", "player1", PHONE, "13900139000"));
		SdkServer.addAccount("player2", "pass123", "13900139000");
		assertEquals("用户名已发送到您的13900139000", tap(recovery, "找回账号"));
		assertFalse(recovery.isShowing());

		find(win(), "忘记密码？").performClick();
		recovery = win();
		tap(recovery, "获取验证码", "player2", "13900139000");
		PopupWindow reset = win();
		// Empty code, too-short password and mismatched passwords are all refused locally, so no
		// reset request is sent.
		assertEquals("验证码不能为空", tap(reset, "保存", "", "newpass1", "newpass1"));
		assertEquals("账号为6-20位中/英文+数字,不能是纯数字", tap(reset, "保存", "1", "new", "new"));
		assertEquals("输入的两次密码不一致", tap(reset, "保存", "1", "newpass1", "newpass2"));
		assertEquals(0, sent("reset"));
		// A wrong code is refused by the server, keeps the old password and leaves the popup open.
		assertEquals("密码重置失败", tap(reset, "保存", "000000", "newpass1", "newpass1"));
		assertEquals("pass123", SdkServer.accounts.get("player2").password);
		assertTrue(reset.isShowing());

		View resend = find(reset, "重新获取验证码");
		tap(resend);
		// After a resend, the button shows the countdown and is not clickable. 61 seconds of
		// main-looper time passes the full 60, after which the label and clickability return.
		assertEquals("60秒", ((TextView) resend).getText().toString());
		assertFalse(resend.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新验证", ((TextView) resend).getText().toString());
		assertTrue(resend.isClickable());
	}
}
