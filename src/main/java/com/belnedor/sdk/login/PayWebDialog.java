/*
 * Shows a full-screen popup with a title bar and a WebView that loads SDK pages (more apps, pay
 * log, gift pack, account, forum, payment) or an OAuth login page, chosen by the page type given
 * to show. show stores the type, rebuilds the web view and layout through reload and createLayout,
 * sets the title, then loadPage opens the popup, resizes it and loads the URL from buildUrl. The
 * on...Result methods strip a fixed prefix from a URL and ask the server for the result through
 * RequestSender, passing this object as the ResponseCallback. onSuccess and onError then clear the
 * matching pending flag and post the outcome to handler as a Message. Login results go into the
 * "abc" preferences, which buildUrl reads back for the session id.
 */
package com.belnedor.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shengpay.smc.sdk.common.enums.Stage;
import com.shengpay.smc.sdk.pay.SMCPaymentClient;
import com.shengpay.smc.sdk.vo.OrderInfo;
import com.belnedor.sdk.HeePayActivity;
import com.belnedor.sdk.PayActivity;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.ResourceUtil;
import com.belnedor.sdk.listener.ShowListener;
import com.belnedor.sdk.util.RequestSender;
import com.belnedor.sdk.util.ResponseCallback;
import com.belnedor.sdk.util.ScreenUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the show listener and the response callback for its own requests; the callback
 * IDs switched on in onSuccess and onError match the RequestSender calls made here.
 */
public class PayWebDialog implements ShowListener, ResponseCallback {
	
	//接口参数
	private String serverId;//服务器Id
	private String charId;//角色Id
	private float money;//金额
	String cpOrderId;//商家订单号
	private String callbackInfo;//服务器回调信息
	/**
	 * Sent as the isuse query value on the pay page only.
	 */
	private int isUse;
	private String productName;//商品名称
	
	private final String pageNotFoundText = "Page not found !";
	/**
	 * Compared with equals in setTitle and buildUrl, so it must be non-null once show has run.
	 */
	private String pageType;
	/**
	 * Refreshed from the "sessionid" preference on each buildUrl call; if no login has stored one
	 * it is null and string concatenation appends the text "null".
	 */
	private String sessionId;
	GMcenter gmCenter;
	/**
	 * Set true by showPopup and false by goBack and dismissPopup; onShow only brings the popup
	 * back while it is true.
	 */
	private boolean visible = true; //是否可见
	boolean enabled = true;
	/**
	 * Overwritten by each create call and cleared by onHide.
	 */
	private static PayWebDialog instance = null;
	private PopupWindow.OnDismissListener dismissListener;
	private Dialog dialog = null;
	private View contentView = null;
	private PopupWindow popupWindow = null;

	/**
	 * Message codes for handler; the result codes carry a two-item list built by
	 * sendResultMessage, while MSG_ERROR is always sent as an empty message.
	 */
	final int MSG_HEEPAY_WX=1001;
	final int MSG_PAY_RESULT=1002;
	final int MSG_SINA_LOGIN=2001;
	final int MSG_QQ_LOGIN=2002;
	final int MSG_HEEPAY_ZFB=3001;
	final int MSG_WEIXIN_PAY=4001;
	final int MSG_ZFB_PAY=4002;
	final int MSG_ALIPAY_START=5001;
	final int MSG_ALIPAY=5002;
	final int MSG_ZFWX_PAY=5003;
	final int MSG_SHENGPAY=6001;
	final int MSG_PAY_ORDER=6002;
	final int MSG_CLOSE=7001;
	final int MSG_LOGIN=8001;
	final int MSG_ERROR=8002;
	final int MSG_LOGOUT=9001;
	
	/**
	 * Each pending flag is set when its request goes out and cleared in onSuccess or onError for
	 * the same callback ID, so a repeated result URL sends at most one request until the first is
	 * answered.
	 */
	boolean qqTokenPending;
	boolean sinaTokenPending;
	private boolean weixinPayPending; //微信支付结果接口正在请求中
	private boolean zfbPayPending; //支付宝支付结果接口正在请求中
	private boolean shengPayPending; //盛付通支付结果接口正在请求中
	private boolean alipayPending; //alipay支付结果接口正在请求中
	private boolean zfwxPayPending; //18zfwx支付结果接口正在请求中
	private boolean qqOpenIdPending; //QQ openid接口正在请求中
	/**
	 * Token parsed from callback 31, kept until callback 32 supplies the openid it is paired with.
	 */
	private String mQQToken;
	private String extra="";
	/**
	 * Static, so shared by every instance; appContext is the context given to create, and activity
	 * is taken from GMcenter in the constructor.
	 */
	static Context appContext;
	static Context activity;
	
	/**
	 * Multiplier for every size in createLayout; for example 80 * density is the height reserved
	 * above the web area.
	 */
	private float density;//设备密度
	private int screenWidth;
	private int screenHeight;
	
	private TextView titleView;
	private TextView anchorView;
	private ImageView backButton;
	private Button forumButton;
	
	WebView webView;
	private ProgressBar progressBar;
	private ProgressBar spinner;
	
	/**
	 * Builds the reused views before createLayout wires them together, and reads density and
	 * screen size first because createLayout sizes and positions with them. Reads the static
	 * appContext, so create must set it before construction.
	 */
	private PayWebDialog() {
		gmCenter = GMcenter.getInstance(appContext);
		activity = gmCenter.getActivity();
		titleView = new TextView(activity);
		anchorView = new TextView(activity);
		backButton = new ImageView(activity);
		forumButton = new Button(activity);
		density = ScreenUtil.getDensity(activity);
		screenWidth = ScreenUtil.getScreenWidth(activity);
		screenHeight = ScreenUtil.getScreenHeight(activity);
		webView = new WebView(activity);
		spinner = new ProgressBar(activity);
		progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleHorizontal);
		contentView = createLayout();
	}
	
	/**
	 * Every call builds a new instance and replaces the static one; nothing is reused from an
	 * earlier instance.
	 */
	public static PayWebDialog create(Context ctx) {
		Utils.E(ctx.toString());
		//Context的传递，注意不要内存泄露
		appContext = ctx;
		instance = new PayWebDialog();
		return instance;
	}
	
	/**
	 * Values are on a 0 to 100 scale because showLoading sets the bar maximum to 100.
	 */
	void setProgress(int progress) {
		progressBar.setProgress(progress);
	}
	
	/**
	 * Opens the URL with an ACTION_VIEW intent; used for the payment URL returned by callback 22.
	 */
	private void openBrowser(Context context,String url){
		Intent intent=new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		context.startActivity(intent);
	}
	
	/**
	 * Creates the PopupWindow once, at the screen size read at construction, then reapplies the
	 * content view, focus, outside touch and dismiss listener on each call before showing it
	 * centered.
	 */
	private void showPopup(TextView title) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView, screenWidth, screenHeight);
		}
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A background drawable is set so that touches outside can dismiss the popup; on older
		// platform versions setOutsideTouchable alone does not.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(dismissListener);
		popupWindow.showAtLocation(new TextView(activity), Gravity.CENTER, 0, 0);
		visible = true;
	}
	
	/**
	 * Maps the page type to the title text; any other type leaves the previous title in place.
	 */
	private void setTitle(String sType) {
		if (sType.equals("moreapp")) {
			titleView.setText("更多游戏");
		} else if (sType.equals("payorder")) {
			titleView.setText("充值查询");
		} else if (sType.equals("bbs")) {
			titleView.setText("游戏社区");
		} else if (sType.equals("pack")) {
			titleView.setText("游戏礼包");
		} else if (sType.equals("manage")) {
			titleView.setText("账户中心");
		} else if (sType.equals("sinalogin")) {
			titleView.setText("微博登录");
		} else if (sType.equals("qqlogin")) {
			titleView.setText("QQ登录");
		} else if (sType.equals("pay")) {
			titleView.setText("充值");
		}
	}
	
	// 微博登录回调
	void onSinaLogin(String uid, String token){
		// A null uid does nothing. Otherwise records login type "2", saves the token as both "p"
		// and "sessionid" in the "abc" preferences that buildUrl reads, closes the popup and asks
		// GMcenter to check the login.
		if (uid != null) {
			gmCenter.setLoginType("2");
			gmCenter.setUsername("s_" + uid);

			SharedPreferences preferences = appContext
					.getSharedPreferences("abc", Activity.MODE_PRIVATE);
			Editor ed = preferences.edit();
			ed.putString("p", token);
			ed.putString("sessionid", token);
			ed.putString("u", "sina_" + uid);
			ed.putString("logintype", "2");
			// commit writes synchronously, so the values are stored before checkLogin runs.
			ed.commit();

			if (popupWindow != null)
				popupWindow.dismiss();
			gmCenter.checkLogin();
		}
	}
	
	/**
	 * Runs the payment task on a new thread and closes the popup without waiting for the task to
	 * finish.
	 */
	final void startAlipay(String payInfo){
		new Thread(new PayAlipayTask(this, payInfo)).start();
		if (popupWindow != null)
			popupWindow.dismiss();
	}
	
	// qq登录回调
	final void onQqLogin(String openId, String token) {
		// Same flow as onSinaLogin with login type "3" and a "qq_" prefix on the user name.
		if (openId != null) {
			gmCenter.setLoginType("3");
			gmCenter.setUsername("qq_" + openId);

			SharedPreferences preferences = appContext
					.getSharedPreferences("abc", Activity.MODE_PRIVATE);
			Editor ed = preferences.edit();
			ed.putString("p", token);
			ed.putString("sessionid", token);
			// Only the first 12 characters of openId are stored; an openId shorter than 12 makes
			// substring throw before commit.
			ed.putString("u", "qq_" + openId.substring(0, 12));
			ed.putString("logintype", "3");
			ed.commit();

			if (popupWindow != null)
				popupWindow.dismiss();
			gmCenter.checkLogin();
		}
	}
	
	/**
	 * Parses the token as JSON; a token_id of "error", a missing key or unparsable text posts
	 * MSG_ERROR. Otherwise HeePayActivity is started with the five fields, and in every case the
	 * popup is closed.
	 */
	final void startHeePay(String token){
		try {
			JSONObject json = new JSONObject(token);
			Intent intent = new Intent(appContext, HeePayActivity.class);
			if (json.getString("token_id").equals("error")) {
				handler.sendEmptyMessage(MSG_ERROR);
			} else {
				intent.putExtra("token_id", json.getString("token_id"));
				intent.putExtra("agent_id", json.getString("agent_id"));
				intent.putExtra("billno", json.getString("billno"));
				intent.putExtra("paytype", json.getString("paytype"));
				intent.putExtra("cporderid", json.getString("cporderid"));
				// Needed because appContext may not be an Activity, and starting an activity from
				// a non-Activity context requires a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			}
		} catch (JSONException e) {
			handler.sendEmptyMessage(MSG_ERROR);
		}
		if (popupWindow != null)
			popupWindow.dismiss();
	}
	
	/**
	 * Reports the result to the pay listener before closing the popup, then shows a toast ("1"
	 * means success, anything else failure) and finishes the host if it is an Activity; npayResult
	 * must be non-null.
	 */
	final void onPayResult(String npayResult,String ncporderid) {
		GMcenter.getPayListener().paySuccessed(npayResult, ncporderid);
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		if (npayResult.equals("1")) {
			ToastUtil.show(appContext, "支付成功");
		} else {
			ToastUtil.show(appContext, "支付失败");
		}
		if (activity instanceof Activity) {
			((Activity) activity).finish();
		}
	}
	
	/**
	 * The order matters: any old popup is closed, the new one is shown, the web view is resized to
	 * the current screen, and only then is the URL loaded. Any exception is logged rather than
	 * thrown.
	 */
	private void loadPage() {
		try {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			showPopup(anchorView);
			updateLayout();
			String myUrl = buildUrl();
			webView.loadUrl(myUrl);
		} catch (Exception e) {
			Utils.E("Error:" + e.toString() + "1111");
		}
	}
	
	/**
	 * Hands the parsed JSON to the payment client in the PROD stage with a callback bound to this
	 * object; unparsable JSON posts MSG_ERROR, and the popup closes either way.
	 */
	final void startShengPay(String token) {
		OrderInfo tOrderInfo = new OrderInfo();
		tOrderInfo.setSignFromClient(false);
		try {
			JSONObject json = new JSONObject(token);
			PayShengPayCallback callback = new PayShengPayCallback(PayWebDialog.this);
			SMCPaymentClient.performPay(activity, callback, json, Stage.PROD);
		} catch (JSONException e) {
			handler.sendEmptyMessage(MSG_ERROR);
		}
		if(popupWindow != null)
			popupWindow.dismiss();
	}
	
	/**
	 * Rereads the screen size, which may have changed since construction, and gives the web view
	 * the height below the 80 * density header; at density 2 on a 1920-pixel screen that is 1920 -
	 * 160 = 1760.
	 */
	private void updateLayout() {
		screenHeight = ScreenUtil.getScreenHeight(activity);
		screenWidth = ScreenUtil.getScreenWidth(activity);
		webView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight
				- (int) (80 * density)));
	}
	
	// 微信支付结果回调
	final void onWeixinPayResult(String url) {
		String params = url.replace("http://quickpay_heepaywx:",
				"");
		// 向应用服务器请求支付结果通知
		if (!weixinPayPending) {
			RequestSender.sendAction18(appContext, this, "pay_order&"
					+ params);
			weixinPayPending = true;
		}
	}
	
	// 生成URL
	private String buildUrl() {
		// 获取session
		SharedPreferences sPreferences = appContext.getSharedPreferences(
				"abc", Activity.MODE_PRIVATE);
		// Read on every call, so a login saved since the last show is picked up.
		sessionId = sPreferences.getString("sessionid", null);

		String turl = "https://api.sdk.example/sdkapi.php?sdkversion=4.0";
		// Each SDK page adds sessionid, appid and coopid, and repeats sdkversion; an unmatched
		// page type returns the base URL unchanged.
		if (pageType.equals("moreapp")) {
			turl = "https://api.sdk.example/sdkapi.php?sdkversion=4.0"
					+ "&ac=moreapp";
			turl += "&sessionid=" + sessionId;
			turl += "&appid=" + GMcenter.getConfigInfo().getAppId();
			turl += "&coopid=" + GMcenter.getConfigInfo().getCoopId();
			turl += "&sdkversion=4.0";
		} else if (pageType.equals("payorder")) {
			turl = "https://api.sdk.example/sdkapi.php?sdkversion=4.0"
					+ "&ac=paylog";
			turl += "&sessionid=" + sessionId;
			turl += "&appid=" + GMcenter.getConfigInfo().getAppId();
			turl += "&coopid=" + GMcenter.getConfigInfo().getCoopId();
			turl += "&sdkversion=4.0";
		} else if (pageType.equals("pack")) {
			turl = "https://api.sdk.example/sdkapi.php?sdkversion=4.0"
					+ "&ac=pack";
			turl += "&sessionid=" + sessionId;
			turl += "&appid=" + GMcenter.getConfigInfo().getAppId();
			turl += "&coopid=" + GMcenter.getConfigInfo().getCoopId();
			turl += "&sdkversion=4.0";
		} else if (pageType.equals("manage")) {
			turl = "https://api.sdk.example/sdkapi.php?sdkversion=4.0"
					+ "&ac=manage";
			turl += "&sessionid=" + sessionId;
			turl += "&appid=" + GMcenter.getConfigInfo().getAppId();
			turl += "&coopid=" + GMcenter.getConfigInfo().getCoopId();
			turl += "&sdkversion=4.0";
		} else if (pageType.equals("bbs")) {
			turl = "https://api.sdk.example/sdkapi.php?sdkversion=4.0"
					+ "&ac=bbs";
			turl += "&sessionid=" + sessionId;
			turl += "&appid=" + GMcenter.getConfigInfo().getAppId();
			turl += "&coopid=" + GMcenter.getConfigInfo().getCoopId();
			turl += "&sdkversion=4.0";
		} else if (pageType.equals("sinalogin")) {
			turl = "https://api.weibo.com/oauth2/authorize?client_id="
					+ GMcenter.getConfigInfo().getSinaAppKey()
					+ "&response_type=code&redirect_uri="
					+ "https://api.gamesdk.example/sdkapi.php?sdkversion=4.0";
		} else if (pageType.equals("qqlogin")) {
			// Only this redirect URI is URL-encoded, because its "&ac=qqlogin" would otherwise be
			// read as a parameter of the authorize URL itself.
			turl = "https://graph.qq.com/oauth2.0/authorize?client_id="
					+ GMcenter.getConfigInfo().getQqAppId()
					+ "&response_type=code&redirect_uri="
					+ URLEncoder.encode("https://api.gamesdk.example/sdkapi.php?sdkversion=4.0"
							+ "&ac=qqlogin")
					+ "&state=1";
		} else if (pageType.equals("pay")) {
			turl = "https://api.sdk.example/sdkapi.php?sdkversion=4.0"
					+ "&ac=pay";
			turl += "&sessionid=" + sessionId;
			turl += "&appid=" + GMcenter.getConfigInfo().getAppId();
			turl += "&isuse=" + isUse;
			turl += "&money=" + money;
			// Free-text values are encoded with Uri.encode; the other order fields are appended as
			// they are.
			turl += "&productname=" + Uri.encode(productName);
			turl += "&charId=" + charId;
			turl += "&serverId=" + serverId;
			turl += "&callbackInfo=" + Uri.encode(callbackInfo);
			turl += "&cporderid=" + cpOrderId;
			turl += "&coopid=" + GMcenter.getConfigInfo().getCoopId();
			turl += "&sdkversion=4.0";
		}
		return turl;
	}
	
	final void onZfbPayResult(String url) {
		// Same flow as onWeixinPayResult, with its own prefix and action 19.
		String params = url.replace("http://quickpay_heepayzfb:", "");
		// 向应用服务器请求支付结果通知
		if (!zfbPayPending) {
			RequestSender.sendAction19(appContext, this, "pay_order&"
					+ params);
			zfbPayPending = true;
		}
	}
	
	/**
	 * Returns a RelativeLayout holding, in add order, the title bar, the web area, the spinner and
	 * the progress bar, so later children draw over earlier ones.
	 */
	@SuppressWarnings("deprecation")
	private View createLayout() {
		// 大布局
		RelativeLayout all = new RelativeLayout(activity);
		RelativeLayout.LayoutParams allLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		all.setLayoutParams(allLayoutParams);

		// 标题布局
		LinearLayout wTitleMianLinearLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams wTitleMianLinearLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (100 * density));
		wTitleMianLinearLayout.setBackgroundColor(Color.parseColor("#0086ff"));
		wTitleMianLinearLayout.setLayoutParams(wTitleMianLinearLayoutParams);
		wTitleMianLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		wTitleMianLinearLayout.setGravity(Gravity.LEFT);

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		LinearLayout lLeftLinearLayout = new LinearLayout(activity);
		lLeftLinearLayout.setLayoutParams(layoutParams1);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) (24 * density), (int) (35 * density)); // 返回按钮的宽高
		layoutParams.topMargin = (int) (20 * density);
		layoutParams.leftMargin = (int) (40 * density);
		layoutParams.bottomMargin = (int) (20 * density);
		layoutParams.rightMargin = (int) (20 * density);
		backButton.setLayoutParams(layoutParams);
		
		backButton.setBackgroundResource(ResourceUtil.getResourceId(activity, 
				"drawable", "game_sdk_bt_back"));
		// The whole left strip takes the back click, giving a larger touch target than the icon
		// alone.
		lLeftLinearLayout.setOnClickListener(new ClickListener(this));
		// Reused views may still have a parent from an earlier layout, and adding a view that
		// already has a parent throws IllegalStateException.
		Utils.removeParentView(backButton);
		lLeftLinearLayout.addView(backButton);

		wTitleMianLinearLayout.addView(lLeftLinearLayout);

		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
				(int) (100 * density), (int) (40 * density)); // 刷新按钮的宽高
		layoutParams3.rightMargin = (int) (20 * density);
		forumButton.setLayoutParams(layoutParams3);
		forumButton.setTextColor(Color.parseColor("#0086ff"));
		forumButton.setText("");
		forumButton.setBackgroundResource(ResourceUtil.getResourceId(activity, 
				"drawable", "game_sdk_hdyx"));
		forumButton.setGravity(Gravity.CENTER);
		forumButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * density);
		forumButton.setRight((int) (10 * density));
		forumButton.getPaint().setFakeBoldText(false);
		forumButton.setOnClickListener(new RefreshClickListener(this));

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		titleView.setLayoutParams(titleParams);
		titleView.setTextColor(Color.WHITE);
		titleView.setPadding(0, (int) (15 * density) , 0, 0);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * density);

		// lLeftLinearLayout was already added above; detaching it here lets the re-add keep the
		// order back strip, title, button.
		Utils.removeParentView(lLeftLinearLayout);
		Utils.removeParentView(titleView);
		Utils.removeParentView(forumButton);
		
		wTitleMianLinearLayout.addView(lLeftLinearLayout);
		wTitleMianLinearLayout.addView(titleView);
		wTitleMianLinearLayout.addView(forumButton);
		
		// 等待图标
		RelativeLayout.LayoutParams spinnerLayout = new RelativeLayout.LayoutParams((int) (100 * density), (int) (100 * density));
		// Margins set after setLayoutParams still apply because the view holds the same params
		// object.
		spinner.setLayoutParams(spinnerLayout);
		// Centers the spinner in the area below the 80 * density header; at density 2 on 1080x1920
		// that gives left (1080 - 200) / 2 = 440 and top 160 + (1920 - 360) / 2 = 940.
		spinnerLayout.leftMargin = (screenWidth - (int) (100 * density)) / 2;
		spinnerLayout.topMargin = (int) (80 * density) + (screenHeight - (int) (180 * density)) / 2;

		// 进度条
		RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (10*density));
		progressBar.setLayoutParams(progressLayout);
		// Placed at 65 * density, so the bar overlaps the lower part of the 100 * density title
		// bar.
		progressLayout.topMargin = (int) (65*density);

		RelativeLayout.LayoutParams webLayout = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout webParent = new LinearLayout(activity);
		webParent.setLayoutParams(webLayout);
		// The web area starts at 80 * density, matching the height subtracted from it here and in
		// updateLayout.
		webLayout.topMargin = (int) (80 * density);
		webParent.setGravity(Gravity.CENTER_HORIZONTAL);

		// Web
		LinearLayout.LayoutParams webViewLayout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, screenHeight - (int) (80 * density));
		webView.setLayoutParams(webViewLayout);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
        webView.setOnLongClickListener(new LongClickBlocker(this));
		// Both clients receive this object so they can call back into the dialog.
		webView.setWebViewClient(new PayWebViewClient(this));
		webView.setWebChromeClient(new PayProgressChromeClient(this));

		Utils.removeParentView(webView);
		Utils.removeParentView(wTitleMianLinearLayout);
		Utils.removeParentView(webParent);
		Utils.removeParentView(spinner);
		Utils.removeParentView(progressBar);

		webParent.addView(webView);
		
		// 添加布局
		all.addView(wTitleMianLinearLayout);
		all.addView(webParent);
		all.addView(spinner);
		all.addView(progressBar);
		return all;
	}
	
	final void onShengPayResult(String url) {
		// Same flow as onWeixinPayResult, with its own prefix and action 20.
		String params = url.replace(
				"http://quickpay_shengpay:", "");
		// 向应用服务器请求支付结果通知
		if (!shengPayPending) {
			RequestSender.sendAction20(appContext, this, "pay_order&"
					+ params);
			shengPayPending = true;
		}
	}
	
	/**
	 * Steps back through web history first; the popup closes only when there is none, and it is
	 * marked invisible so onShow will not bring it back.
	 */
	final void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else if (popupWindow != null) {
			popupWindow.dismiss();
			visible = false;
		}
	}
	
	final void onAlipayResult(String url) {
		// Same flow as onWeixinPayResult, with its own prefix and action 21.
		String params = url.replace("http://quickpay_alipay:", "");
		// 向应用服务器请求支付结果通知
		if (!alipayPending) {
			RequestSender.sendAction21(appContext, this, "pay_order&"
					+ params);
			alipayPending = true;
		}
	}
	
	final void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			visible = false;
		}
	}
	
	final void onZfwxPayResult(String url) {
		// Same flow as onWeixinPayResult, with its own prefix and action 22.
		String params = url.replace("http://quickpay_18zfwx:", "");
		// 向应用服务器请求支付结果通知
		if (!zfwxPayPending) {
			RequestSender.sendAction22(appContext, this, "pay_order&"
					+ params);
			zfwxPayPending = true;
		}
	}
	
	final void showLoading() {
		spinner.setVisibility(View.VISIBLE);
		progressBar.setMax(100);
		progressBar.setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		spinner.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Destroys the old WebView and builds a fresh one and a new layout, so each show starts with
	 * no history; an existing popupWindow keeps the old content until showPopup sets it again.
	 */
	public void reload() {
		webView.destroy();
		webView = new WebView(activity);
		contentView = createLayout();
	}

	/**
	 * The handler receives both strings as a list in that order; second may be null.
	 */
	protected void sendResultMessage(int what, String first, String second) {
		Message message = handler.obtainMessage();
		message.what = what;
		List<String> msgList = new ArrayList<String>();
		msgList.add(first);
		msgList.add(second);
		message.obj = msgList;
		handler.sendMessage(message);
	}
	
	/**
	 * Stores the type and listener, then closes any open popup before reload, because reload
	 * destroys the WebView that popup is showing.
	 */
	public void show(String pageType, PopupWindow.OnDismissListener dismissListener) {
		this.pageType = pageType;
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		this.dismissListener = dismissListener;
		reload();
		setTitle(this.pageType);
		loadPage();
	}
	
	// 錯誤處理
	@Override
	public void onError(int nCallbackID, int nErrorType) {
		// Clears the pending flag for the callback ID so the request can be sent again; the pay
		// IDs also post MSG_ERROR, while the QQ IDs only clear their flag.
		switch (nCallbackID) {
		case 18:
			weixinPayPending = false;
			handler.sendEmptyMessage(MSG_ERROR);
			break;
		case 19:
			zfbPayPending = false;
			handler.sendEmptyMessage(MSG_ERROR);
			break;
		case 20:
			shengPayPending = false;
			handler.sendEmptyMessage(MSG_ERROR);
			break;
		case 21:
			alipayPending = false;
			handler.sendEmptyMessage(MSG_ERROR);
			break;
		case 22:
			zfwxPayPending = false;
			handler.sendEmptyMessage(MSG_ERROR);
			break;
		case 31:
			qqTokenPending = false;
			break;
		case 32:
			qqOpenIdPending = false;
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onHide() {
		// Clearing the static instance here means the next create builds a new dialog.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (instance != null) {
			instance = null;
		}
	}
	
	@Override
	public void onShow() {
		// Shows the popup again only if it exists and was not closed by the user. The pay page
		// reappears only when the host is a PayActivity, and other pages only when it is not. The
		// screen size is refreshed first.
		if (popupWindow != null && visible) {
			if(pageType != null){
				if (activity instanceof PayActivity) {
					if(pageType.equals("pay")){
						updateLayout();
						if (!popupWindow.isShowing()){
							popupWindow.showAtLocation(anchorView,
									Gravity.CENTER, 0, 0);
						}
					}
				} else {
					if(!pageType.equals("pay")){
						updateLayout();
						if (!popupWindow.isShowing()){
							popupWindow.showAtLocation(anchorView,
									Gravity.CENTER, 0, 0);
						}
					}
				}
			}
		}
	}
	
	// 成功处理
	@Override
	public void onSuccess(int nCallbackID, Object oCallbackObj) {
		// Clears the pending flag for each callback ID before parsing, so a parse failure does not
		// block a retry.
		switch (nCallbackID) {
		case 17:
			sinaTokenPending = false;
			if (oCallbackObj != null && oCallbackObj.toString().length() > 0) {
				try {
					String sResult = oCallbackObj.toString();
					String uid;
					String access_token;
					String expires_in;
					if (sResult != null) {
						// The answer must be JSON with access_token, expires_in and uid; these are
						// stored in preferences named after the uid, then uid and token go to the
						// handler as MSG_SINA_LOGIN. A JSONException is printed and no message is
						// posted.
						if (sResult.indexOf("access_token") != -1) {

							String temp = sResult;
							JSONObject json = new JSONObject(temp);
							access_token = json.getString("access_token"); // 得到accessToken
							expires_in = new JSONObject(temp).getString("expires_in");
								JSONObject json2 = new JSONObject(temp);
								uid = json2.getString("uid");
							
							// 获取SharedPreferences对象
							SharedPreferences preferences = appContext
									.getSharedPreferences(uid + "_sina",
											Activity.MODE_PRIVATE);
							// 存入数据
							Editor editor = preferences.edit();
							editor.putString("access_token", access_token);
							editor.putString("expires_in", expires_in);
							editor.putString("uid", uid);
							// 提交修改
							editor.commit();
				
							if (uid != null) {
								sendResultMessage(MSG_SINA_LOGIN, uid,
										access_token);
							} else {
								handler.sendEmptyMessage(MSG_ERROR);
							}
						} else {
							handler.sendEmptyMessage(MSG_ERROR);
						}
					} else {
						handler.sendEmptyMessage(MSG_ERROR);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				handler.sendEmptyMessage(MSG_ERROR);
			}
			break;
		case 18:
			weixinPayPending = false;
			if (oCallbackObj != null && oCallbackObj.toString().length() > 0) {
				try {
					String sResult = oCallbackObj.toString();
					if (sResult != null) {
						// The raw server answer is forwarded as the first list item with a null
						// second item; callbacks 19, 20 and 21 do the same with their own message
						// codes.
						sendResultMessage(MSG_PAY_RESULT, sResult, null);
					} else {
						handler.sendEmptyMessage(MSG_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_ERROR);
				}
			} else {
				handler.sendEmptyMessage(MSG_ERROR);
			}
			break;
		case 19:
			zfbPayPending = false;
			if (oCallbackObj != null && oCallbackObj.toString().length() > 0) {
				try {
					String sResult = oCallbackObj.toString();
					if (sResult != null) {
						sendResultMessage(MSG_PAY_RESULT, sResult, null);
					} else {
						handler.sendEmptyMessage(MSG_ERROR);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_ERROR);
				}

			} else {
				handler.sendEmptyMessage(MSG_ERROR);
			}
			break;
		case 20:
			shengPayPending = false;
			if (oCallbackObj != null && oCallbackObj.toString().length() > 0) {
				try {
					String sResult = oCallbackObj.toString();
					if (sResult != null) {
						sendResultMessage(MSG_PAY_ORDER, sResult, null);
					} else {
						handler.sendEmptyMessage(MSG_ERROR);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_ERROR);
				}

			} else {
				handler.sendEmptyMessage(MSG_ERROR);
			}
			break;
		case 21:
			alipayPending = false;
			if (oCallbackObj != null && oCallbackObj.toString().length() > 0) {
				try {
					String sResult = oCallbackObj.toString();
					if (sResult != null) {
						sendResultMessage(MSG_ALIPAY, sResult, null);
					} else {
						handler.sendEmptyMessage(MSG_ERROR);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_ERROR);
				}

			} else {
				handler.sendEmptyMessage(MSG_ERROR);
			}
			break;
		case 22:
			zfwxPayPending = false;
			if (oCallbackObj != null && oCallbackObj.toString().length() > 0) {
				try {
					String sResult = oCallbackObj.toString();
					if (sResult != null) {
						// The answer must be JSON whose "code", read through Utils.checkInt,
						// equals 200, with a non-null "url" from Utils.checkEmpty; only then is
						// the URL opened in a browser, and otherwise MSG_ERROR is posted.
						JSONObject json2 = new JSONObject(sResult);
						if(json2!=null){
							int code = Utils.checkInt(json2.get("code"));
							String url = Utils.checkEmpty(json2.get("url"));
							if(code == 200 && url != null){
								openBrowser(PayWebDialog.appContext,url);
							} else {
								handler.sendEmptyMessage(MSG_ERROR);
							}
						} else {
							handler.sendEmptyMessage(MSG_ERROR);
						}
					} else {
						handler.sendEmptyMessage(MSG_ERROR);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_ERROR);
				}

			} else {
				handler.sendEmptyMessage(MSG_ERROR);
			}
			break;
		case 31:
			qqTokenPending = false;
			if (oCallbackObj != null && oCallbackObj.toString().length() > 0) {
				try {
					String sResult = oCallbackObj.toString();
					if (sResult != null) {
						// Parses a query-style answer; for
						// "access_token=T&expires_in=E&refresh_token=R", tokenStart becomes 0 +
						// 13, giving "T", and expires_in is cut from expiresStart + 12 to
						// refreshStart, giving "E". Both later markers must be present after the
						// token, or substring throws and MSG_ERROR is posted.
						int tokenStart = sResult.indexOf("access_token=");
						int expiresStart = sResult.indexOf("&expires_in=");
						int refreshStart = sResult.indexOf("&refresh_token=");
						if (tokenStart != -1) {
							// 跳过"access_token="
							tokenStart += 13;
							mQQToken = sResult.substring(tokenStart, expiresStart);
							// 跳过"&expires_in="
							String expiresIn = sResult.substring(expiresStart + 12, refreshStart);
							if (!qqOpenIdPending) {
								// Requests the openid for this token; its answer arrives as
								// callback 32.
								RequestSender.sendAccessToken(appContext, this, mQQToken);
								qqOpenIdPending = true;
							}
							String openId = null;
							Editor editor = appContext.getSharedPreferences(
									"qq_" + openId, Activity.MODE_PRIVATE).edit();
							editor.putString("access_token", mQQToken);
							editor.putString("expires_in", expiresIn);
							editor.putString("openid", openId);
							editor.commit();
						} else {
							handler.sendEmptyMessage(MSG_ERROR);
						}
					} else {
						handler.sendEmptyMessage(MSG_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_ERROR);
				}
			} else {
				handler.sendEmptyMessage(MSG_ERROR);
			}
			break;
		case 32:
			qqOpenIdPending = false;
			if (oCallbackObj != null && oCallbackObj.toString().length() > 0) {

				String temp = oCallbackObj.toString();
				// The answer is wrapped as "callback( ... );"; the wrapper and every space are
				// removed before parsing, so spaces inside values are removed as well.
				if (temp.indexOf("callback") != -1) {
					temp = temp.replace("callback(", "");
					temp = temp.replace(");", "");
					temp = temp.replace(" ", "");
					try {
						JSONObject json2 = new JSONObject(temp);
						String openId = json2.getString("openid");
						if (openId != null) {
							// Sends the openid together with the token kept from callback 31.
							sendResultMessage(MSG_QQ_LOGIN, openId,
									mQQToken);
						} else {
							handler.sendEmptyMessage(MSG_ERROR);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(MSG_ERROR);
						e.printStackTrace();
					}
				} else {
					handler.sendEmptyMessage(MSG_ERROR);
				}
			} else {
				handler.sendEmptyMessage(MSG_ERROR);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so handler already exists when any
	 * method above runs, even though it is declared last.
	 */
	protected Handler handler = new PayHandler(this);
	
}
