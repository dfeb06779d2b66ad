package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's server (and for the QQ and Weibo token endpoints) on 127.0.0.1, port
 * chosen at start. RequestTask reaches it through the system property sdk.server. It keeps
 * accounts, sessions, codes and the config of action 23, answers each action as the SDK's callers
 * read the reply (Base64 of the JSON on login, binding, codes, reset, account lookup and
 * registrations; plain JSON elsewhere), keeps the pay orders (all unpaid) and a latest release, and
 * records every request it receives. All SDK actions share one URL: the action is the "ac" param or
 * the "ac" word of the decoded "params" JSON; the token endpoints and the H5 pay pages are told by
 * their path.
 */
public class SdkServer {
	/** The code that every code request "sends". */
	public static final String CODE = "123456";
	/** The Heepay merchant that every Heepay token names. */
	public static final String AGENT_ID = "1000001";

	/** One received request: path, action word, form params and the decoded "params" JSON. */
	public static class Request {
		public final String path;
		public final String ac;
		public final Map<String, String> form;
		public final Map<String, String> params;

		Request(String path, String ac, Map<String, String> form, Map<String, String> params) {
			this.path = path;
			this.ac = ac;
			this.form = form;
			this.params = params;
		}

		/** A value of the decoded params JSON, else of the form. */
		public String get(String key) {
			return params.containsKey(key) ? params.get(key) : form.get(key);
		}

		public String toString() {
			return ac + " " + form + " " + params;
		}
	}

	/** An account: password, uid, phone, ischeck (phone bound), isshiming (real name done). */
	public static class Account {
		public String password;
		public String phone;
		public int uid;
		public int ischeck;
		public int isshiming;
	}

	/** A pay order of actions 18 to 22: what the pay page's link gave, the server's bill number, unpaid. */
	public static class Order {
		public String orderid;
		public String paytype;
		public String money;
		public String billno;
		public String state = "unpaid";
	}

	/** The config of action 23 (getloginkey); tests may change or remove keys. */
	public static final Map<String, Object> config = new LinkedHashMap<String, Object>();
	public static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	static final Map<String, String> sessions = new HashMap<String, String>();
	static final Map<String, String> codes = new HashMap<String, String>();
	static final List<Request> requests = new ArrayList<Request>();
	static final Map<String, ArrayDeque<String>> nextReplies = new HashMap<String, ArrayDeque<String>>();
	/** The pay orders by bill number. */
	public static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	static HttpServer server;
	static int nextUid = 10001;
	static int nextBill = 1;
	static int releaseVersion;
	static String releaseUrl;

	/** Starts the server once and returns its address (http://127.0.0.1:port). */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", SdkServer::handle);
			server.start();
			reset();
		}
		return url();
	}

	public static synchronized String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** Back to the first state: default config, one account "player1"/"pass123", no release, no order, nothing recorded. */
	public static synchronized void reset() {
		config.clear();
		config.put("code", 1);
		config.put("bbs", 1);
		config.put("kefu", "400-000-0000");
		config.put("oneregister", 1);
		config.put("phoneregister", 1);
		config.put("manage", 1);
		config.put("moreapp", 1);
		config.put("pack", 1);
		config.put("paylog", 1);
		config.put("qq_appid", "100000001");
		config.put("qq_appsecret", "qqsecret");
		config.put("sina_appid", "200000001");
		config.put("sina_appsecret", "sinasecret");
		config.put("thirdstatus", 1);
		config.put("closelogin", 0);
		config.put("closepay", 0);
		config.put("closereg", 0);
		config.put("isshiming", 0);
		config.put("isopenshiming", 1);
		accounts.clear();
		sessions.clear();
		codes.clear();
		requests.clear();
		nextReplies.clear();
		orders.clear();
		releaseUrl = null;
		addAccount("player1", "pass123", null);
	}

	public static synchronized Account addAccount(String username, String password, String phone) {
		Account a = new Account();
		a.password = password;
		a.phone = phone;
		a.ischeck = phone == null ? 0 : 1;
		a.uid = nextUid++;
		accounts.put(username, a);
		return a;
	}

	/** The latest release: its version code and its APK, at url() + "/apk/" + name + ".apk". */
	public static synchronized void release(int version, String name) {
		releaseVersion = version;
		releaseUrl = url() + "/apk/" + name + ".apk";
	}

	/** The next request of this action word (or token path) is answered with this text. */
	public static synchronized void replyNext(String ac, String text) {
		ArrayDeque<String> q = nextReplies.get(ac);
		if (q == null)
			nextReplies.put(ac, q = new ArrayDeque<String>());
		q.add(text);
	}

	public static synchronized List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	/** The last request of this action word (or token path), or null. */
	public static synchronized Request last(String ac) {
		for (int i = requests.size() - 1; i >= 0; i--)
			if (ac.equals(requests.get(i).ac))
				return requests.get(i);
		return null;
	}

	/** The user of a session issued by login or registration, or null. */
	public static synchronized String sessionUser(String sessionId) {
		return sessions.get(sessionId);
	}

	static void handle(HttpExchange ex) throws IOException {
		String reply;
		try {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			Map<String, String> form = new LinkedHashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), form);
			parseForm(buf.toString("UTF-8"), form);
			Map<String, String> params = new LinkedHashMap<String, String>();
			if (form.get("params") != null) {
				JSONObject json = new JSONObject(decode(form.get("params")));
				for (Iterator<String> it = json.keys(); it.hasNext();) {
					String k = it.next();
					params.put(k, json.optString(k));
				}
			}
			String path = ex.getRequestURI().getPath();
			String ac = path.startsWith("/oauth2") || path.startsWith("/h5pay/") ? path
					: form.get("ac") != null ? form.get("ac") : params.get("ac");
			Request r = new Request(path, ac, form, params);
			synchronized (SdkServer.class) {
				requests.add(r);
				ArrayDeque<String> q = nextReplies.get(ac);
				reply = q != null && !q.isEmpty() ? q.poll() : answer(r);
			}
		} catch (Exception e) {
			reply = "{\"code\":0}";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static void parseForm(String s, Map<String, String> form) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
				// kept as sent
			}
			if (!form.containsKey(k))
				form.put(k, v);
		}
	}

	static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	static String encode(JSONObject json) {
		return Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
	}

	static JSONObject code(int code) {
		return new JSONObject(java.util.Collections.singletonMap("code", code));
	}

	static String answer(Request r) throws Exception {
		String ac = r.ac == null ? "" : r.ac;
		if (ac.startsWith("/h5pay/"))
			return h5Pay(ac.substring(7));
		switch (ac) {
		case "getloginkey": return config();
		case "login": case "qqlogin": case "sinalogin": return login(r);
		case "logout": return logout(r);
		case "roleinfo": return roleInfo(r);
		case "barurl": return barUrl(r);
		case "version": return version(r);
		case "bindaccount": return bindAccount(r);
		case "checkcode": return checkCode(r);
		case "reset": return resetPassword(r);
		case "findaccount": return findAccount(r);
		case "reg": return register(r);
		case "reg_phone": return registerPhone(r);
		case "shiming": return realName(r);
		case "getyue": return code(1).put("yue", "0").toString();
		case "pay_order": return payOrder(r);
		case "/oauth2/access_token": return weiboToken(r);
		case "/oauth2.0/token": return qqToken(r);
		case "/oauth2.0/me": return qqOpenId(r);
		default: return code(0).toString();
		}
	}

	/** Action 23: the config, plain JSON. */
	static String config() {
		return new JSONObject(config).toString();
	}

	static Account find(String name) {
		Account a = accounts.get(name);
		if (a != null)
			return a;
		for (Account b : accounts.values())
			if (name != null && name.equals(b.phone))
				return b;
		return null;
	}

	static String newSession(String username) {
		String sid = "S" + Long.toHexString(Double.doubleToLongBits(Math.random()));
		sessions.put(sid, username);
		return sid;
	}

	/** Action 3: login by account or phone; QQ and Weibo users sign in at once. Encoded. */
	static String login(Request r) throws Exception {
		String name = r.get("username");
		boolean third = !r.ac.equals("login");
		Account a = find(name);
		if (a == null && third && name != null)
			a = addAccount(name, r.get("password"), null);
		if (a == null || !third && !a.password.equals(r.get("password")))
			return encode(code(-1));
		return encode(code(1).put("uid", a.uid).put("sessionid", newSession(name)).put("username", name)
				.put("ischeck", a.ischeck).put("isshiming", a.isshiming));
	}

	/** Action 4: ends the user's sessions. */
	static String logout(Request r) {
		sessions.values().removeIf(u -> u.equals(r.get("username")));
		return code(1).toString();
	}

	/** Action 6: role report of a session. */
	static String roleInfo(Request r) {
		return code(sessions.containsKey(r.get("sessionid")) ? 1 : 0).toString();
	}

	/** Action 5: the three bar addresses, plain JSON. */
	static String barUrl(Request r) throws Exception {
		String base = url();
		return code(1).put("bbsUrl", base + "/bbs").put("moreappUrl", base + "/moreapp")
				.put("paylogUrl", base + "/paylog").toString();
	}

	/** Action 1: the release when it is newer than the request's version, else no newer version. */
	static String version(Request r) throws Exception {
		if (releaseUrl != null && Integer.parseInt(r.get("version")) < releaseVersion)
			return code(1).put("version", releaseVersion).put("url", releaseUrl).toString();
		return code(0).put("version", r.get("version")).put("url", "").toString();
	}

	/** Action 7: binds the phone (email) to the user when the code matches. Encoded (AccountOptionsDialog). */
	static String bindAccount(Request r) {
		Account a = accounts.get(r.get("username"));
		if (a == null || !Objects.equals(r.get("code"), codes.get(r.get("email"))))
			return encode(code(0));
		a.phone = r.get("email");
		a.ischeck = 1;
		return encode(code(1));
	}

	/** Action 10: "sends" CODE to the phone; -1 when a phone registration asks for a bound phone. Encoded. */
	static String checkCode(Request r) {
		String phone = r.get("phone") != null ? r.get("phone") : r.get("email");
		if ("3".equals(r.get("type")) && find(phone) != null)
			return encode(code(-1));
		codes.put(phone, CODE);
		return encode(code(1));
	}

	/** Action 11: new password for the account of the phone (email) when the code matches. Encoded. */
	static String resetPassword(Request r) {
		Account a = find(r.get("email"));
		if (a == null || !Objects.equals(r.get("checkcode"), codes.get(r.get("email")))
				|| !Objects.equals(r.get("password"), r.get("password2")))
			return encode(code(0));
		a.password = r.get("password");
		return encode(code(1));
	}

	/** Action 12: the account of a phone (email) is "sent" to it. Encoded. */
	static String findAccount(Request r) {
		return encode(code(find(r.get("email")) != null ? 1 : 0));
	}

	/** Actions 14 and 16: a new account; -3 when the name is taken. Encoded. */
	static String register(Request r) throws Exception {
		String name = r.get("username");
		if (find(name) != null)
			return encode(code(-3));
		Account a = addAccount(name, r.get("password"), null);
		return encode(code(1).put("uid", a.uid).put("sessionid", newSession(name)).put("username", name));
	}

	/** Action 15: a new account named by its phone; -1111 wrong code, -3 phone already an account. Encoded. */
	static String registerPhone(Request r) throws Exception {
		String phone = r.get("username");
		if (!Objects.equals(r.get("code"), codes.get(phone)))
			return encode(code(-1111));
		if (find(phone) != null)
			return encode(code(-3));
		Account a = addAccount(phone, r.get("password"), phone);
		return encode(code(1).put("uid", a.uid).put("sessionid", newSession(phone)).put("username", phone));
	}

	/** Action 33: real name of the user; 4 bad name, 5 bad id number. Plain JSON. */
	static String realName(Request r) {
		String name = r.get("realname"), id = r.get("idcard");
		if (name == null || name.trim().isEmpty())
			return code(4).toString();
		if (id == null || !id.matches("\\d{15}|\\d{17}[\\dXx]"))
			return code(5).toString();
		Account a = find(r.get("username"));
		if (a != null)
			a.isshiming = 1;
		return code(1).toString();
	}

	/**
	 * Actions 18 to 22: keeps the order and answers in the shape of its pay type: Heepay's token
	 * (heepaywx, heepayzfb), ShengPay's order JSON (shengpay), Alipay's order text (alipay) or the
	 * address of its H5 pay page (18zfwx); code 0 for another pay type.
	 */
	static String payOrder(Request r) throws Exception {
		Order o = new Order();
		o.orderid = r.get("orderid");
		o.paytype = r.get("paytype");
		o.money = r.get("money");
		o.billno = "B" + (100000 + nextBill++);
		JSONObject order = new JSONObject().put("billno", o.billno).put("cporderid", o.orderid)
				.put("paytype", o.paytype).put("money", o.money);
		String reply;
		switch (String.valueOf(o.paytype)) {
		case "heepaywx": case "heepayzfb":
			reply = order.put("token_id", "T" + Long.toHexString(Double.doubleToLongBits(Math.random())))
					.put("agent_id", AGENT_ID).toString();
			break;
		case "shengpay":
			reply = order.put("status", o.state).toString();
			break;
		case "alipay":
			reply = "out_trade_no=\"" + o.billno + "\"&subject=\"" + o.orderid + "\"&total_fee=\"" + o.money + "\"";
			break;
		case "18zfwx":
			reply = code(200).put("url", url() + "/h5pay/" + o.billno).toString();
			break;
		default:
			return code(0).toString();
		}
		orders.put(o.billno, o);
		return reply;
	}

	/** The H5 pay page of an order: its bill number, money and state. */
	static String h5Pay(String billno) {
		Order o = orders.get(billno);
		return "<html><body>" + (o == null ? "no such order" : o.billno + " " + o.money + " " + o.state) + "</body></html>";
	}

	/** Action 17: Weibo code to token. */
	static String weiboToken(Request r) throws Exception {
		return new JSONObject().put("access_token", "sinatoken" + r.get("code")).put("expires_in", "86400")
				.put("uid", "5000" + nextUid++).toString();
	}

	/** Action 31: QQ code to token. */
	static String qqToken(Request r) {
		return "access_token=qqtoken" + r.get("code") + "&expires_in=7776000&refresh_token=qqrefresh";
	}

	/** Action 32: QQ token to openid. */
	static String qqOpenId(Request r) {
		return "callback( {\"client_id\":\"" + config.get("qq_appid") + "\",\"openid\":\"" + String.format("%08X", nextUid++)
				+ "0123456789ABCDEF01234567\"} );";
	}
}
