/*
 * Drives the SDK's registration popups under Robolectric. Each test writes SdkServer config,
 * initialises the SDK, opens the login popup and clicks one of its links to reach the one-key,
 * user-name or phone registration form. The static helpers walk the view tree to find inputs,
 * buttons and labels by their text. tap() clicks a view and returns the toast it produces, so most
 * assertions compare toast text. A success is proven by the saved preferences, SdkServer's account
 * table and a login from the reopened popup. A refusal is proven partly by counting
 * SdkServer.requests().
 */
package com.belnedor.sdk.login;

import static com.belnedor.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** One-key, user name and phone registration from the login popup's links. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	/**
	 * The toast that both registration links give when the server config sets closereg to 1.
	 */
	static final String CLOSED = "抱歉,您当前版本不支持注册，请安装最新版或联系客服";
	/**
	 * Written only by loginSuccessed below; logsInFromReopenedPopup polls it until it holds "1".
	 */
	String loggedIn;
	final LoginListener listener = new LoginListener() {
		public void loginSuccessed(String r) { loggedIn = r; }
		public void logoutSuccessed(String r) {}
		public void logcancelSuccessed(String r) {}
	};

	/** The server config of action 23 (key, value pairs), init, then the login popup. */
	View loginPopup(Object... config) throws Exception {
		// The config is written after reset() and before start(), so these values are in place
		// when the SDK starts.
		reset();
		for (int i = 0; i < config.length; i += 2)
			SdkServer.config.put((String) config[i], config[i + 1]);
		start();
		center.login(activity, listener);
		return popup();
	}

	/** The popup that a link of the login popup opens. */
	View openFromLogin(String link, Object... config) throws Exception {
		// The link is found by its visible text; the popup returned afterwards is the one the
		// click opened.
		find(loginPopup(config), link).performClick();
		return popup();
	}

	static View popup() throws Exception {
		// The condition is already true, so await returns at its first check. The view then comes
		// from Robolectric's record of the most recent popup window.
		await(() -> true);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Depth-first, parent before children, so list order follows the layout tree; the tests depend
	 * on this, e.g. in.get(0) is the first input. The isInstance check also matches subclasses, so
	 * asking for TextView also returns Buttons and EditTexts.
	 */
	static <T extends View> List<T> all(View v, Class<T> c, List<T> out) {
		if (c.isInstance(v))
			out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				all(((ViewGroup) v).getChildAt(i), c, out);
		return out;
	}

	static List<EditText> inputs(View root) {
		return all(root, EditText.class, new ArrayList<EditText>());
	}

	static List<Button> buttons(View root) {
		return all(root, Button.class, new ArrayList<Button>());
	}

	/**
	 * EditTexts are skipped so a prefilled or typed value never matches a label; the first other
	 * TextView with exactly this text wins. A missing text throws AssertionError, which the
	 * closed-registration test relies on.
	 */
	static TextView find(View root, String text) {
		for (TextView t : all(root, TextView.class, new ArrayList<TextView>()))
			if (!(t instanceof EditText) && text.equals(t.getText().toString()))
				return t;
		throw new AssertionError("no " + text);
	}

	/** Clicks the view and returns the toast it leads to (waiting for replies), null if none. */
	static String tap(View v) throws Exception {
		// Clearing first stops a toast from an earlier action from being read as this click's
		// result.
		ShadowToast.reset();
		v.performClick();
		try {
			// An AssertionError from await means no toast appeared while it waited, which becomes
			// null instead of failing the test.
			await(() -> ShadowToast.getTextOfLatestToast() != null);
		} catch (AssertionError e) {
			return null;
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static String tap(View root, String text) throws Exception {
		return tap(find(root, text));
	}

	/**
	 * values[i] goes into in.get(i): fewer values leave later inputs as they are, and more values
	 * than inputs throw IndexOutOfBoundsException.
	 */
	static String fill(View submit, List<EditText> in, String... values) throws Exception {
		for (int i = 0; i < values.length; i++)
			in.get(i).setText(values[i]);
		return tap(submit);
	}

	/**
	 * Builds {"code":N} and encodes it with Utils.toEncode, the form handed to SdkServer.replyNext
	 * to force the next reply's code, e.g. encoded(0) makes a reg attempt fail.
	 */
	static String encoded(int code) {
		return Utils.toEncode("{\"code\":" + code + "}");
	}

	/** The login popup reopened after a registration holds the new account and logs it in. */
	void logsInFromReopenedPopup(String user, String password) throws Exception {
		// A successful registration stores the user name under "u" and the password under "p" in
		// the "abc" preferences.
		assertEquals(user, activity.getSharedPreferences("abc", 0).getString("u", null));
		assertEquals(password, activity.getSharedPreferences("abc", 0).getString("p", null));
		View login = popup();
		List<EditText> in = inputs(login);
		assertEquals(user, in.get(0).getText().toString());
		assertEquals(password, in.get(1).getText().toString());
		find(login, "登录").performClick();
		// Login counts as done only once loginSuccessed has received "1"; then the server's last
		// login request must carry the new user name.
		await(() -> "1".equals(loggedIn));
		assertEquals(user, SdkServer.last("login").get("username"));
	}

	@Test
	public void oneKeyRegistersAndLogsIn() throws Exception {
		View reg = openFromLogin("一键注册");
		find(reg, "一键注册");
		List<EditText> in = inputs(reg);
		for (EditText e : in)
			assertEquals(android.graphics.Color.BLACK, e.getCurrentTextColor());
		String name = in.get(0).getText().toString();
		// The one-key form arrives with a generated name beginning "YY"; the name itself is the
		// failure message.
		assertTrue(name, name.startsWith("YY"));
		assertEquals("注册成功", fill(find(reg, "注册"), in, name, "secret12"));
		assertEquals("secret12", SdkServer.accounts.get(name).password);
		logsInFromReopenedPopup(name, "secret12");
	}

	@Test
	public void oneKeyClearButtonsRulesAndRefusals() throws Exception {
		View reg = openFromLogin("一键注册");
		List<EditText> in = inputs(reg);
		List<Button> b = buttons(reg);
		// Button order is tree order: the user clear button, the password clear button, then
		// submit.
		Button userClear = b.get(0), passClear = b.get(1), submit = b.get(2);
		assertEquals(View.VISIBLE, userClear.getVisibility());
		// A clear button is visible only while its field has text; the password field starts
		// empty, so its button starts hidden.
		assertEquals(View.GONE, passClear.getVisibility());
		in.get(1).setText("x");
		assertEquals(View.VISIBLE, passClear.getVisibility());
		passClear.performClick();
		userClear.performClick();
		assertEquals("", in.get(0).getText().toString() + in.get(1).getText());
		assertEquals(View.GONE, userClear.getVisibility());
		assertEquals(View.GONE, passClear.getVisibility());

		// Only the taken-name attempt should reach the server: the numeric-only name and the
		// three-character password are refused locally, so the count rises by exactly one.
		int sent = SdkServer.requests().size();
		assertEquals("账号为6-20位中/英文+数字,不能是纯数字", fill(submit, in, "12345678", "secret12"));
		assertEquals("密码长度为6-20位,不含非法字符", fill(submit, in, "newuser1", "abc"));
		assertEquals("用户名已经存在", fill(submit, in, "player1", "secret12"));
		assertEquals(sent + 1, SdkServer.requests().size());
		// The inputs still hold player1 and secret12 from the previous fill; a forced reply with
		// code 0 yields the generic failure toast.
		SdkServer.replyNext("reg", encoded(0));
		assertEquals("注册失败", tap(submit));
		// Nothing answers on port 1 of the loopback address, so the request fails to connect, and
		// that gives the same failure toast.
		System.setProperty("sdk.server", "http://127.0.0.1:1");
		assertEquals("注册失败", tap(submit));
		// newuser1 was tried only with the short password, so no account with that name may exist.
		assertFalse(SdkServer.accounts.containsKey("newuser1"));
	}

	@Test
	public void closedRegistrationAndHiddenOneKeyLink() throws Exception {
		View login = loginPopup("closereg", 1);
		// With closereg=1 both links answer with the toast and open nothing, so the latest popup
		// is still the login one.
		assertEquals(CLOSED, tap(login, "一键注册"));
		assertEquals(CLOSED, tap(login, "立即注册"));
		assertSame(login, popup());

		try {
			find(loginPopup("oneregister", 0), "一键注册");
			fail("one-key link shown");
		} catch (AssertionError expected) {
		}
	}

	@Test
	public void nameRegistrationWithAgreementRegistersAndLogsIn() throws Exception {
		// With phoneregister=0, the link opens the user-name form; with no config, the phone tests
		// below get the phone form.
		View reg = openFromLogin("立即注册", "phoneregister", 0);
		find(reg, "立即注册");
		Button submit = (Button) find(reg, "注册");
		CheckBox agree = all(reg, CheckBox.class, new ArrayList<CheckBox>()).get(0);
		// Unchecking the agreement disables submit, and checking it again enables it.
		agree.performClick();
		assertFalse(submit.isEnabled());
		agree.performClick();
		assertTrue(submit.isEnabled());
		assertEquals("Example服务条款", tap(reg, "《Example-服务条款》"));

		// The user-name form has three inputs, in order: name, password and password again.
		assertEquals("注册成功", fill(submit, inputs(reg), "newuser1", "secret12", "secret12"));
		assertEquals("secret12", SdkServer.accounts.get("newuser1").password);
		logsInFromReopenedPopup("newuser1", "secret12");
	}

	@Test
	public void nameRegistrationTakenNameAndMismatch() throws Exception {
		View reg = openFromLogin("立即注册", "phoneregister", 0);
		Button submit = (Button) find(reg, "注册");
		List<EditText> in = inputs(reg);
		int sent = SdkServer.requests().size();
		// The mismatch is refused before sending, so the request count grows only by the
		// taken-name attempt.
		assertEquals("输入的两次密码不一致", fill(submit, in, "newuser1", "secret12", "secret13"));
		assertEquals("用户名已经存在", fill(submit, in, "player1", "secret12", "secret12"));
		assertEquals(sent + 1, SdkServer.requests().size());
	}

	@Test
	public void phoneRegistrationWithCodeRegistersAndLogsIn() throws Exception {
		View reg = openFromLogin("立即注册");
		find(reg, "立即注册");
		List<EditText> in = inputs(reg); // area code, area name, phone, code, password
		assertEquals("86大陆", in.get(0).getText().toString() + in.get(1).getText());
		ListView areas = all(reg, ListView.class, new ArrayList<ListView>()).get(0);
		// The list's parent is the dropdown container, whose visibility shows whether the area
		// list is open.
		View dropdown = (View) areas.getParent();
		// The first button of this form opens the area dropdown.
		buttons(reg).get(0).performClick();
		assertEquals(View.VISIBLE, dropdown.getVisibility());
		// Picking the item at position 1 switches the area from 86 to 852 and hides the dropdown
		// later, hence the await rather than a direct check.
		areas.performItemClick(areas.getAdapter().getView(1, null, areas), 1, 1);
		await(() -> dropdown.getVisibility() == View.GONE);
		assertEquals("852香港", in.get(0).getText().toString() + in.get(1).getText());

		in.get(2).setText("13800138000");
		assertEquals("验证码已发送到13800138000", tap(reg, "获取验证码"));
		// The code request carries type "3" and the area code picked above.
		SdkServer.Request r = SdkServer.last("checkcode");
		assertEquals("3", r.get("type"));
		assertEquals("852", r.get("areacode"));
		// A second tap right after a send is refused with a 60-second wait message, so the button
		// keeps a cooldown.
		assertEquals("请在60秒后重新发送", tap(reg, "获取验证码"));

		// SdkServer.CODE is the verification code the server accepts for this phone.
		in.get(3).setText(SdkServer.CODE);
		in.get(4).setText("secret12");
		assertEquals("注册成功", tap(reg, "注册"));
		assertEquals("852", SdkServer.last("reg_phone").get("areacode"));
		// After phone registration, the phone number itself is the stored user name.
		logsInFromReopenedPopup("13800138000", "secret12");
	}

	@Test
	public void phoneRegistrationRulesRefusalsAndBack() throws Exception {
		View reg = openFromLogin("立即注册");
		// This account is bound to 13900139000, so a code request for that number is refused.
		SdkServer.addAccount("bound1", "secret12", "13900139000");
		List<EditText> in = inputs(reg);
		TextView code = find(reg, "获取验证码"), submit = find(reg, "注册");
		in.get(2).setText("13900139000");
		assertEquals("该手机号码已经绑定其他账号", tap(code));
		SdkServer.replyNext("checkcode", encoded(0));
		assertEquals("验证码发送失败", tap(code));
		in.get(2).setText("13800138000");
		assertEquals("验证码已发送到13800138000", tap(code));

		int sent = SdkServer.requests().size();
		// subList(2, 5) maps the values onto phone, code and password; the 10-digit phone, the
		// password with a space and the 5-digit code are all refused locally, which the unchanged
		// request count confirms.
		assertEquals("手机号码有误", fill(submit, in.subList(2, 5), "1380013800", "123456", "secret12"));
		assertEquals("密码长度为6-20位,不含非法字符", fill(submit, in.subList(2, 5), "13800138000", "123456", "a b"));
		assertEquals("验证码不能为空或少于6位数", fill(submit, in.subList(2, 5), "13800138000", "12345", "secret12"));
		assertEquals(sent, SdkServer.requests().size());
		in.get(3).setText("");
		assertEquals("请输入密码", in.get(4).getHint().toString());
		// Index 0 is the area dropdown button, so index 1 is the phone field's clear button.
		Button phoneClear = buttons(reg).get(1);
		assertEquals(View.VISIBLE, phoneClear.getVisibility());
		phoneClear.performClick();
		assertEquals("", in.get(2).getText().toString());
		assertEquals(View.GONE, phoneClear.getVisibility());

		String taken = "手机号码已经绑定账号,请直接使用手机号码登录";
		// A 6-digit code other than SdkServer.CODE is refused by the server.
		assertEquals("验证码有误", fill(submit, in.subList(2, 5), "13800138000", "654321", "secret12"));
		// Reply codes -1 and -3 both map to the same already-bound toast, while -1112 maps to the
		// bound-to-another-account toast.
		for (int c : new int[] { -1, -3 }) {
			SdkServer.replyNext("reg_phone", encoded(c));
			assertEquals(taken, tap(submit));
		}
		SdkServer.replyNext("reg_phone", encoded(-1112));
		assertEquals("该手机号码已经绑定其他账号", tap(submit));
		assertFalse(SdkServer.accounts.containsKey("13800138000"));

		// The back control is found by its content description, since it has no text label.
		View back = all(reg, View.class, new ArrayList<View>()).stream()
				.filter(v -> "返回".contentEquals(String.valueOf(v.getContentDescription()))).findFirst().get();
		back.performClick();
		View login = popup();
		// Going back opens a fresh login popup and detaches the registration view.
		assertNotSame(reg, login);
		find(login, "登录");
		assertFalse(reg.isAttachedToWindow());
	}
}
