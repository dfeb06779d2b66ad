/*
 * Shows SDK web pages (game list, pay log, gift packs, account, forum, Weibo and QQ OAuth,
 * payment) in a full-screen PopupWindow that wraps a WebView, and handles the payment and login
 * replies that follow from those pages. Each open variant stores the page type and order fields,
 * rebuilds the WebView through resetView, sets the title, and calls showPage, which shows the
 * popup and loads the URL from buildUrl. The web and chrome client classes call back into the
 * payWith*, loginWith*, goBack and dismissPopup methods. RequestSender reports results through
 * onSuccess and onError keyed by action number, and those turn results into messages on handler.
 * The Activity, the application Context and the current instance are static, so every caller
 * shares them.
 */
package com.belnedor.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
 * Acts both as the show/hide listener for the host and as the ResponseCallback that receives every
 * RequestSender request made here.
 */
public class WebWindow implements ShowListener, ResponseCallback{
	/**
	 * Runs only when dismissPopup is called with "payback". The eight-argument open leaves the
	 * previous listener in place.
	 */
	private PopupWindow.OnDismissListener dismissListener;
	/**
	 * Package-private so the client classes can reach them. In the code shown, these are only
	 * cleared, when action 31 or 17 finishes.
	 */
	boolean qqTokenBusy, sinaBusy;
	boolean enabled = true;
	/**
	 * Each flag allows one pending pay_order request per channel. The matching payWith* method
	 * sets it, and the channel's action number in onSuccess or onError clears it.
	 */
	private boolean shengpayBusy, heepayBusy, heepayZfbBusy, alipayBusy, weixinBusy;
	/**
	 * Set when an access-token reply starts the openid request. Cleared when action 32 finishes.
	 */
	private boolean qqOpenidBusy;
	private String productName;
	/**
	 * Appended to the pay URL through float-to-string conversion, so 6 becomes "6.0".
	 */
	private float money;
	
	/**
	 * Replaced on every create call. The constructor reads both fields, so they must be assigned
	 * before the constructor runs.
	 */
	static Context appContext;
	static Activity appActivity;
	/**
	 * Set by create and cleared by onHide. Each create builds a new instance rather than reusing
	 * this one.
	 */
	private static WebWindow instance;
	/**
	 * Comes from the paytype argument of open and is sent as the isuse parameter of the pay URL.
	 */
	private int useFlag;
	/**
	 * Read by buildUrl, setTitle and onShow. It must be non-null before the first two run, because
	 * both call equals on it.
	 */
	private String pageType; // moreapp, payorder, bbs, pack, manage, sinalogin, qqlogin, pay
	private Dialog dialog = null;
	private View contentView = null;
	/**
	 * Created once by showPopup and reused afterwards. Its content view is swapped on each show.
	 */
	private PopupWindow popupWindow = null;// view of whole gamecenter 
	private String defaultText ="";
	private final String webViewErrorMsg = "Page not found !";
	private String sessionId;	
	private String serverId;
	private String charId;
	/**
	 * Sent back as the order id in paySuccessCode messages for every pay channel.
	 */
	String cpOrderId;
	private String callbackInfo;
	/**
	 * Replaced by resetView on each open. Package-private so the client classes can use it.
	 */
	WebView webview;
	private ProgressBar progressBar;
	private ProgressBar horizontalProgressBar;
	private Button gameButton;
	private ImageView backButton; // icon for gamepay 
	private TextView titleView;
	private TextView anchorView;
	private float density;
	private int screenHeight;
	private int screenWidth;
	/**
	 * Set to true by showPopup and to false by dismissPopup. onShow re-shows the popup only while
	 * this is true, so a popup the user closed stays closed.
	 */
	private boolean popupVisible = true;
	
	/**
	 * Message codes handled by PageHandler. sendResult attaches two strings to a message;
	 * sendEmptyMessage sends the code alone.
	 */
	final int heepayWxCode = 1001;
	final int heepayResultCode = 1002;
	final int sinaLoginCode = 2001;
	final int qqLoginCode = 2002;
	final int heepayZfbCode = 3001;
	final int paySuccessCode = 4001;
	final int payFailCode = 4002;
	final int alipayStartCode = 5001;
	final int alipayResultCode = 5002;
	final int zfwxCode = 5003;
	final int shengpayCode = 6001;
	final int shengpayResultCode = 6002;
	final int closeCode = 7001;
	final int errorCode = 8001;
	final int errorRetryCode = 8002;
	final int logoutCode = 9001;
	final int externalSchemeCode = 10001;
	protected Handler handler;
	GMcenter sdkCenter;
	private String accessToken;
	
	/**
	 * Assigns the static Activity and Context before constructing, because the constructor needs
	 * them. Each call replaces the shared instance.
	 */
	public static WebWindow create(Activity activity) {
		appActivity = activity;
		appContext = activity.getApplicationContext();
		instance = new WebWindow();			 
		return instance;		
	}
	/**
	 * Builds every view up front. density and the screen size must be read before buildView,
	 * because its sizes and margins are computed from them.
	 */
	private WebWindow(){
		handler = new PageHandler(this);	
		sdkCenter = GMcenter.getInstance(appContext);
		titleView = new TextView(appActivity);
		anchorView = new TextView(appActivity);
		backButton = new ImageView(appActivity);
		gameButton = new Button(appActivity);
		
		//get screen params
		density = ScreenUtil.getDensity(appActivity);
		screenWidth = ScreenUtil.getScreenWidth(appActivity);
		screenHeight = ScreenUtil.getScreenHeight(appActivity);	
		
		webview = new WebView(appActivity);
		progressBar = new ProgressBar(appActivity); 
		horizontalProgressBar = new ProgressBar(appActivity, null,
				android.R.attr.progressBarStyleHorizontal);		
		contentView = buildView();
	}		
	
	/**
	 * Reads the session id that loginWithSina or loginWithQq stored in prefs "abc". If none was
	 * stored, the string "null" is appended. For pageType "bbs" with appId A and coopId C, the
	 * result is the base URL plus "&ac=bbs&sessionid=…&appid=A&coopid=C&sdkversion=4.0".
	 */
	private String buildUrl(){
			sessionId = appContext.getSharedPreferences("abc", Context.MODE_PRIVATE).getString("sessionid", null);
			String url = "https://api.gamesdk.example/sdkapi.php"+"?sdkversion=4.0";			
			// The five site pages differ only in their ac value. Note that "payorder" maps to
			// ac=paylog.
			if(pageType.equals("moreapp")){
				url += "&ac=moreapp";				
			    url += "&sessionid=" + sessionId;
			    String appId = GMcenter.getConfigInfo().getAppId();
			    url += "&appid="+appId;
			    String coopId = GMcenter.getConfigInfo().getCoopId();
			    url += "&coopid="+coopId;
			    url += "&sdkversion=4.0";
			    return url;
			}
			if(pageType.equals("payorder")){
				url += "&ac=paylog";
				url += "&sessionid=" + sessionId;
			    String appId = GMcenter.getConfigInfo().getAppId();
			    url += "&appid="+appId;
			    String coopId = GMcenter.getConfigInfo().getCoopId();
			    url += "&coopid="+coopId;	 
			    url += "&sdkversion=4.0";
				return url;	
			}
			if(pageType.equals("pack")){	
				url += "&ac=pack";
			    url += "&sessionid=" + sessionId;
			    String appId = GMcenter.getConfigInfo().getAppId();
			    url += "&appid="+appId;
			    String coopId = GMcenter.getConfigInfo().getCoopId();
			    url += "&coopid="+coopId;
			    url += "&sdkversion=4.0";
			    return url;
			}
			if(pageType.equals("manage")){
				url += "&ac=manage";
			    url += "&sessionid=" + sessionId;
			    String appId = GMcenter.getConfigInfo().getAppId();
			    url += "&appid="+appId;
			    String coopId = GMcenter.getConfigInfo().getCoopId();
			    url += "&coopid="+coopId;	 
			    url += "&sdkversion=4.0";
			    return url;	
			}
			if(pageType.equals("bbs")){
				url += "&ac=bbs";
			    url += "&sessionid=" + sessionId;
			    String appId = GMcenter.getConfigInfo().getAppId();
			    url += "&appid="+appId;
			    String coopId = GMcenter.getConfigInfo().getCoopId();
			    url += "&coopid="+coopId;	 
			    url += "&sdkversion=4.0";
			    return url;	
			}
			
			// Replaces the base URL entirely with the Weibo authorize endpoint, using the Sina
			// client id. The redirect points back at sdkapi.php.
			if(pageType.equals("sinalogin")){
				String appId = GMcenter.getConfigInfo().getSinaClientId();
				url = "https://api.weibo.com/oauth2/authorize?client_id=" + appId
						+ "&response_type=code&redirect_uri=https://api.gamesdk.example/sdkapi.php?sdkversion=4.0";
				return url;
			}
			
			// The redirect target sits inside another query string, so it is percent-encoded with
			// the one-argument URLEncoder.encode, which uses the platform default charset.
			if(pageType.equals("qqlogin")){
				String appId = GMcenter.getConfigInfo().getQqClientId();
				String targetUrl = "https://api.gamesdk.example/sdkapi.php"+"?sdkversion=4.0"+"&ac=qqlogin";
				targetUrl = URLEncoder.encode(targetUrl);
				url = "https://graph.qq.com/oauth2.0/authorize?"+
						"client_id="+appId+
						"&response_type=code&redirect_uri="+targetUrl+
						"&state=1";
				return url;				
			}
			
			// Only productName and callbackInfo go through Uri.encode. The role, server and order
			// id are appended exactly as the caller passed them.
			if(pageType.equals("pay")){				
				url += "&ac=pay";
			    url += "&sessionid=" + sessionId;
			    String appId = GMcenter.getConfigInfo().getAppId();
			    url += "&appid="+appId;
				url += "&isuse="+useFlag;    //useflag
				url += "&money="+money;   //rmb
				url += "&productname="+Uri.encode(productName);//product
				url += "&charId="+charId;     //gamerole
				url += "&serverId="+serverId;   //server
				url += "&callbackInfo="+Uri.encode(callbackInfo);
				url += "&cporderid="+cpOrderId;  
				String coopId = GMcenter.getConfigInfo().getCoopId();
				url += "&coopid="+coopId;	
				url += "&sdkversion=4.0";
				return url;							
			}
			// Any unrecognised pageType falls through to the bare base URL carrying only
			// sdkversion.
			return url;		
	}	
	
	/**
	 * Runs GameAlipayTask on a new thread and dismisses the popup at once, without waiting for the
	 * task.
	 */
	final void startAlipay(String payInfo){
		new Thread(new GameAlipayTask(this, payInfo)).start();
		if(popupWindow != null){
			 dismissPopup("");
		}
	}
	
	/**
	 * Dismisses any shown popup, then rebuilds the views, so every open starts with a fresh
	 * WebView and no history.
	 */
	public void open(String pageType,int paytype,float money,String product,String server,String role,String cporderid,String callbackInfo){		
		this.pageType = pageType;	
		this.useFlag = paytype;
		this.money=money;	
		this.productName = product;
		this.serverId = server;
		this.charId=role;
		this.cpOrderId=cporderid;
		this.callbackInfo = callbackInfo;
		if(popupWindow != null){     // hasOpenedPopupView
			popupWindow.dismiss();
		}
		resetView();
		setTitle(this.pageType);
		showPage();
	}

	/**
	 * Does not dismiss the popup itself, but showPage does that before showing again.
	 */
	public void openWithListener(String pageType,int paytype,float paymoney,String productName,String serverId,
			String role,String cporderid,String callbackInfo, PopupWindow.OnDismissListener onDismissListener) {
		this.pageType = pageType;	
		this.useFlag = paytype;
		this.money=paymoney;	
		this.productName = productName;
		this.serverId = serverId;
		this.charId=role;
		this.cpOrderId=cporderid;
		this.callbackInfo = callbackInfo;
		this.dismissListener = onDismissListener;
		resetView();
		setTitle(this.pageType);
		showPage();
	}	
	
	/**
	 * Used for non-pay pages. The order fields keep whatever the last pay call stored.
	 */
	public void open(String pageType, PopupWindow.OnDismissListener onDismissListener) {
		this.pageType = pageType;
		if(popupWindow != null){
			popupWindow.dismiss();
		}
		this.dismissListener = onDismissListener;
		resetView();
		setTitle(this.pageType);
		showPage();
	}
	
	/**
	 * The order is dismiss, show, resize, then load, so the page loads into a WebView already
	 * attached at its final size. Any exception is only logged.
	 */
	private void showPage() {
		try {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			showPopup(anchorView);
			updateLayoutSize();
			webview.loadUrl(buildUrl());
		} catch (Exception e) {
			Utils.E("Error:" + e.toString() + "1111");
		}
	}
	
	/**
	 * Re-reads the screen size, which may have changed with rotation. The WebView gets the screen
	 * height minus 80 × density; with density 2 and height 1920, that is 1760.
	 */
	private void updateLayoutSize() {
        screenHeight = ScreenUtil.getScreenHeight(appContext);
        screenWidth = ScreenUtil.getScreenWidth(appContext);
        webview.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,screenHeight - (int) (80.0F * density)));		
	}

	/**
	 * Expects JSON with token_id, agent_id, billno, paytype and cporderid. A token_id of "error",
	 * or any missing key, posts errorRetryCode instead of starting the activity.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context. The
	 * popup is dismissed in every case.
	 */
	final void startHeePay(String result){
		
		Intent intent = null;
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(result);
			intent = new Intent(appContext,HeePayActivity.class);
			if(jsonObj.getString("token_id").equals("error")){
				handler.sendEmptyMessage(errorRetryCode);		
			}else{
				intent.putExtra("token_id",jsonObj.getString("token_id"));
				intent.putExtra("agent_id",jsonObj.getString("agent_id"));
				intent.putExtra("billno",jsonObj.getString("billno"));
				intent.putExtra("paytype",jsonObj.getString("paytype"));
				intent.putExtra("cporderid",jsonObj.getString("cporderid"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			}			
		} catch (JSONException e) {
			handler.sendEmptyMessage(errorRetryCode);		
		}
		if(popupWindow != null){
			 dismissPopup("");
		}
		
	}

	/**
	 * The popup is built once at full-screen size. The background drawable lets outside touches
	 * reach PopupWindow's dismiss handling. A new TextView is passed to showAtLocation only to
	 * provide a window token.
	 */
	private void showPopup(TextView textview) {	
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView, screenWidth, screenHeight);
		}
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		BitmapDrawable dw = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(dw); // back 
		popupWindow.update();
		TextView textview1 = new TextView(appActivity);
		popupWindow.showAtLocation(textview1, Gravity.CENTER, 0, 0);
		popupVisible = true;		
	}
	
	/**
	 * An unlisted pageType leaves the previous title text in place.
	 */
	private void setTitle(String pageType) {
		if (pageType.equals("moreapp")) {
			titleView.setText("更多游戏");
		} else if (pageType.equals("payorder")) {
			titleView.setText("充值查询");
		} else if (pageType.equals("bbs")) {
			titleView.setText("游戏社区");
		} else if (pageType.equals("pack")) {
			titleView.setText("游戏礼包");
		} else if (pageType.equals("manage")) {
			titleView.setText("账户中心");
		} else if (pageType.equals("sinalogin")) {
			titleView.setText("微博登录");
		} else if (pageType.equals("qqlogin")) {
			titleView.setText("QQ登录");
		} else if (pageType.equals("pay")) {
			titleView.setText("充值");
		}
	}

	/**
	 * The message object is a two-element List of first and second. second may be null, as the pay
	 * success path passes.
	 */
	protected void sendResult(int what, String first, String second) {	
		Message message = handler.obtainMessage();
		message.what = what;		
		List<String> list = new ArrayList<String>();
		list.add(first);
		list.add(second);
		message.obj = list;
		handler.sendMessage(message);
	}
	
	/**
	 * The bar's maximum is set to 100 by showLoading, so progress is read as a percentage.
	 */
	void setProgress(int progress){	
		horizontalProgressBar.setProgress(progress);
	}
		
	/**
	 * A null uid does nothing. The token is stored as both "p" and "sessionid" in prefs "abc",
	 * which is where buildUrl reads the session. commit writes synchronously, so checkLogin sees
	 * the new values.
	 */
	void loginWithSina(String uid,String token){
		if (uid != null) {				
			sdkCenter.setLoginType("2");
			sdkCenter.setUsername("s_" + uid);
			SharedPreferences preferences = appContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("p", token);
			editor.putString("sessionid", token);
			editor.putString("u", "sina_" + uid);
			editor.putString("logintype", "2");
			editor.commit();	
			if(popupWindow != null){
		    	popupWindow.dismiss();
			}
			sdkCenter.checkLogin();
		}	
	}
	
    /**
     * The stored "u" value keeps only the first 12 characters of openid, so an openid shorter than
     * 12 throws from substring. The username built just above uses the full openid.
     */
    final void loginWithQq(String openid,String token){  
  	  if (openid != null) {
			sdkCenter.setLoginType("3");
			sdkCenter.setUsername("qq_" + openid);
			SharedPreferences preferences = appContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("p", token);
			editor.putString("sessionid", token);
			editor.putString("u", "qq_" + openid.substring(0,12));
			editor.putString("logintype", "3");				
			editor.commit();	
			if(popupWindow != null){
		    	popupWindow.dismiss();
			}
			sdkCenter.checkLogin();
      }  	  
    }
    
	/**
	 * "pay" and any other non-null flag act the same way. Only "payback" also calls
	 * dismissListener. A null flag throws on equals.
	 */
	final void dismissPopup(String flag) {
		if(flag.equals("pay")){
		  if (popupWindow != null) {
		    	popupWindow.dismiss();
		    	popupVisible = false;
			}
			return;
		}
		if(flag.equals("payback")){
		  if (popupWindow != null) {
		    	popupWindow.dismiss();
		    	if (dismissListener != null) {
		    		dismissListener.onDismiss();
		    	}
		    	popupVisible = false;
			}
			return;
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupVisible = false;
		}
	}
		
		
	/**
	 * The horizontal bar's maximum is set here, so setProgress values from 0 to 100 fill it.
	 */
	final void showLoading(){
		progressBar.setVisibility(View.VISIBLE);
		horizontalProgressBar.setMax(100);
		horizontalProgressBar.setVisibility(View.VISIBLE);	
	}
		
	final void hideLoading(){
		progressBar.setVisibility(View.GONE);
		horizontalProgressBar.setVisibility(View.GONE);
	}
		
	/**
	 * Destroys the old WebView and makes a new one on the application context. The title, button
	 * and progress views are reused by buildView, which detaches them from their old parents
	 * first.
	 */
	public void resetView(){
		webview.destroy();
		webview = new WebView(appContext);
		contentView = buildView();
	}
	
    /**
     * Builds a RelativeLayout with a title bar 100 × density tall, a web area starting 80 ×
     * density from the top, a centred spinner and a thin horizontal bar. The removeParentView
     * calls are needed because these views survive across rebuilds, and addView throws on a view
     * that still has a parent.
     */
    private View buildView(){
    	RelativeLayout rootLayout = new RelativeLayout(appActivity);
    	rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
    			RelativeLayout.LayoutParams.MATCH_PARENT));
    	//title bar: back button, title text, game button
    	LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
    			(int) (density * 100.0F));
    	LinearLayout titleLayout = new LinearLayout(appActivity);
    	titleLayout.setBackgroundColor(Color.parseColor("#0086ff"));
    	titleLayout.setLayoutParams(titleParams);
    	titleLayout.setOrientation(LinearLayout.HORIZONTAL);
    	titleLayout.setGravity(Gravity.LEFT);
    	LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
    			LinearLayout.LayoutParams.MATCH_PARENT);
    	LinearLayout backLayout = new LinearLayout(appActivity);
    	backLayout.setLayoutParams(backLayoutParams);
    	LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams((int) (24.0F * density), (int) (35.0F * density));
    	backParams.topMargin = (int) (density * 20.0F);
    	backParams.leftMargin = (int) (40.0F * density);
    	backParams.bottomMargin = (int) (density * 20.0F);
    	backParams.rightMargin = (int) (density * 20.0F);
    	backButton.setLayoutParams(backParams);
    	backButton.setBackgroundResource(ResourceUtil.getResourceId(appActivity, "drawable", "game_sdk_bt_back"));
    	backLayout.setOnClickListener(new BackClickListener(this));
    	Utils.removeParentView(backButton);
    	backLayout.addView(backButton);
    	LinearLayout.LayoutParams gameParams = new LinearLayout.LayoutParams((int) (density * 100.0F), (int) (40.0F * density));
    	gameParams.rightMargin = (int) (density * 20.0F);
    	gameButton.setLayoutParams(gameParams);
    	gameButton.setTextColor(Color.parseColor("#0086ff"));
    	gameButton.setText("");
    	gameButton.setBackgroundResource(ResourceUtil.getResourceId(appActivity, "drawable", "game_sdk_hdyx"));
    	gameButton.setGravity(Gravity.CENTER_VERTICAL);
    	gameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18.0F * density);
    	gameButton.setRight((int) (10.0F * density));
    	gameButton.getPaint().setFakeBoldText(false);
    	gameButton.setOnClickListener(new GameClickListener(this));
    	//title text view
    	LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
    			LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    	titleView.setLayoutParams(titleTextParams);
    	titleView.setTextColor(Color.WHITE);
    	titleView.setPadding(0, (int) (15.0F * density), 0, 0);
    	titleView.setGravity(Gravity.CENTER_HORIZONTAL);
    	titleView.getPaint().setFakeBoldText(true);
    	titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35.0F * density);
    	Utils.removeParentView(backLayout);
    	Utils.removeParentView(titleView);
    	Utils.removeParentView(gameButton);
    	titleLayout.addView(backLayout);
    	titleLayout.addView(titleView);
    	titleLayout.addView(gameButton);
    	//centered loading indicator below the title bar
    	RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams((int) (density * 100.0F),
    			(int) (density * 100.0F));
    	// The margins set after setLayoutParams still apply, because the same params object is
    	// changed. With width 1080 and density 2, leftMargin is (1080 − 200) / 2 = 440. With
    	// height 1920, topMargin is 160 + (1920 − 360) / 2 = 940.
    	progressBar.setLayoutParams(loadingParams);
    	loadingParams.leftMargin = (screenWidth - (int) (density * 100.0F)) / 2;
    	loadingParams.topMargin = (int) (80.0F * density) + (screenHeight - (int) (180.0F * density)) / 2;
    	RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
    			(int) (10.0F * density));
    	horizontalProgressBar.setLayoutParams(progressParams);
    	progressParams.topMargin = (int) (65.0F * density);
    	//web content
    	RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
    			RelativeLayout.LayoutParams.WRAP_CONTENT);
    	LinearLayout webLayout = new LinearLayout(appActivity);
    	webLayout.setLayoutParams(webLayoutParams);
    	webLayoutParams.topMargin = (int) (80.0F * density);
    	webLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    	LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
    			screenHeight - (int) (80.0F * density));
    	webview.setLayoutParams(webViewParams);
    	// JavaScript and DOM storage are on because the SDK pages are scripted. The client classes
    	// attached below intercept navigation and report progress.
    	WebSettings settings = webview.getSettings();
    	settings.setJavaScriptEnabled(true);
    	settings.setJavaScriptCanOpenWindowsAutomatically(true);
    	settings.setDomStorageEnabled(true);
    	settings.setAllowFileAccess(true);
    	settings.setUseWideViewPort(true);
    	settings.setLoadWithOverviewMode(true);
    	settings.setBuiltInZoomControls(false);
    	settings.setSupportZoom(true);
    	webview.setOnLongClickListener(new LongClickListener(this));
    	webview.setWebViewClient(new GameWebViewClient(this));
    	webview.setWebChromeClient(new GameProgressChromeClient(this));
    	Utils.removeParentView(webview);
    	Utils.removeParentView(titleLayout);
    	Utils.removeParentView(webLayout);
    	Utils.removeParentView(progressBar);
    	Utils.removeParentView(horizontalProgressBar);
    	webLayout.addView(webview);
    	rootLayout.addView(titleLayout);
    	rootLayout.addView(webLayout);
    	rootLayout.addView(progressBar);
    	rootLayout.addView(horizontalProgressBar);
    	return rootLayout;
    }	    
    
    /**
     * Sends the URL to an external viewer. NEW_TASK allows starting from the application context
     * that onSuccess passes in.
     */
    private void openInBrowser(Context pixSdkContext, String payUrl) {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri u = Uri.parse(payUrl);
		intent.setData(u);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pixSdkContext.startActivity(intent);
	}
    
    /**
     * Opens a non-http url (such as a payment app scheme) in an external app.
     */
    final void openExternalScheme(String url) {
    	// Any URL that starts with "http" is skipped. A scheme URL that no installed app can open
    	// raises an exception, which shows the toast instead.
    	if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https")) {
    		try {
    			Intent intent = new Intent(Intent.ACTION_VIEW);
    			intent.setData(Uri.parse(url));
    			appActivity.startActivity(intent);
    		} catch (Exception e) {
    			ToastUtil.showLong(appActivity, "微信支付仅支持6.0.2 及以上版本，请将微信更新至最新版本");
    		}
    	}
    }
   
   /**
    * Dismisses the popup and drops the shared instance. The static Activity and Context stay set
    * until the next create.
    */
   @Override
	public void onHide() {	
		if(popupWindow != null){
			dismissPopup("");
		}
		if (instance != null) {
			instance = null;
		}		
	}
	
	/**
	 * Notifies the pay listener before checking result. Only "1" shows the success toast; every
	 * other value shows the failure toast.
	 */
	final void onPaySuccess(String result,String orderId){		
		GMcenter.getPayListener().paySuccessed(result, orderId);
		if(popupWindow != null){
			popupWindow.dismiss();
		}
		if(result.equals("1")){			
			ToastUtil.show(appContext, "支付成功");
		}else{		
			ToastUtil.show(appContext, "支付失败");
		}
	} 
	
	/**
	 * Walks back through the WebView's history first. Only at the first page does it close the
	 * popup with "payback", which also runs dismissListener.
	 */
	final void goBack(){
		if(webview.canGoBack()){
			webview.goBack();
		}else{
			if(popupWindow != null){
			  dismissPopup("payback");
			  popupVisible = false;
			}	
		}
	}

	/**
	 * Re-shows the popup only if it was visible before the hide. Pay pages are shown again only
	 * while the host is PayActivity, and all other pages only outside it.
	 */
	@Override
	public void onShow() {
		if (popupWindow != null && popupVisible && pageType != null) {
			if(appActivity instanceof PayActivity){
				if(pageType.equals("pay")){
					updateLayoutSize();
					if(!popupWindow.isShowing()){
						 popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
					}
				}
			}else{
				if(!pageType.equals("pay")){
					updateLayoutSize();
					if(!popupWindow.isShowing()){
					  popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
					}
				}
			}
	     }
		
	}
	/**
	 * 支付请求(pay_order)的异常处理.
	 */ 
	
	@Override
	public void onError(int action, int error) {
		switch (action) {
		case 18:
			heepayBusy = false;
			handler.sendEmptyMessage(errorRetryCode);
			break;
		case 19:
			heepayZfbBusy = false;
			handler.sendEmptyMessage(errorRetryCode);
			break;
		case 20:
			shengpayBusy = false;
			handler.sendEmptyMessage(errorRetryCode);
			break;
		case 21:
			alipayBusy = false;
			handler.sendEmptyMessage(errorRetryCode);
			break;
		case 22:
			weixinBusy = false;
			handler.sendEmptyMessage(errorRetryCode);
			break;
		// qq access token
		case 31:
			qqTokenBusy = false;
			break;
		// qq openid
		case 32:
			qqOpenidBusy = false;
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int action, Object result) {
		switch (action) {
		case 31:
			qqTokenBusy = false;
			if (result != null
					&& result.toString().length() > 0) {
				try {
					String s = result.toString();
					if (s != null) {
						// Parses a form-encoded reply. For
						// "access_token=ABC&expires_in=3600&refresh_token=R", accessToken is "ABC"
						// and expires_in is "3600". If expires_in or refresh_token is absent,
						// indexOf gives −1, substring throws, and the catch posts a retry.
						int access_index = s.indexOf("access_token=");
						int expires_index = s.indexOf("&expires_in=");
						int refresh_index = s.indexOf("&refresh_token=");
						if (access_index != -1) {							 
							 accessToken = s.substring(
									access_index + 13, expires_index);
							String expires_in = s.substring(expires_index + 12,
									refresh_index);
							// Sends the openid request only if none is pending. Its reply arrives
							// as action 32, which uses the accessToken saved above.
							if(!qqOpenidBusy){
								RequestSender.sendAccessToken(appContext, WebWindow.this,accessToken);	
								qqOpenidBusy = true;
							}
							String openId = null;
							String identify = "qq_" + openId;
							SharedPreferences.Editor editor = appContext.getSharedPreferences(identify,
									Context.MODE_PRIVATE).edit();								
							editor.putString("access_token", accessToken);
							editor.putString("expires_in", expires_in);
							editor.putString("openid", openId);
							editor.commit();	
						} else {
							handler.sendEmptyMessage(errorRetryCode);
						}
					} else {
						handler.sendEmptyMessage(errorRetryCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(errorRetryCode);
				}
			} else {
				handler.sendEmptyMessage(errorRetryCode);
			}
			break;
		case 32:
			qqOpenidBusy = false;			
			if(result != null && result.toString().length()>0){
				String s = result.toString();
				// The openid reply is wrapped as callback( … ). Removing "callback(", ");" and
				// every space leaves plain JSON, whose openid is sent with the earlier accessToken
				// as qqLoginCode. Action 31 must therefore finish before 32.
				if(s.indexOf("callback") != -1){ 
				String json = s.replace("callback(", "").replace(");", "").replace(" ", "");
				try {
					JSONObject jsonObj = new JSONObject(json);
					String openId = jsonObj.getString("openid");
					if (openId != null) {	
						sendResult(qqLoginCode, openId, accessToken);								
					}else{
						handler.sendEmptyMessage(errorRetryCode);	
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(errorRetryCode);		
					e.printStackTrace();
				}
				}else{
		    		handler.sendEmptyMessage(errorRetryCode);	
		    	}
			}else{
	    		handler.sendEmptyMessage(errorRetryCode);	
	    	}
			break;			
		// Expects JSON with access_token, expires_in and uid. It stores them in prefs named uid +
		// "_sina", then posts sinaLoginCode. A JSONException here is only printed, with no retry
		// message.
		case 17:
			sinaBusy = false;
			if(result != null && result.toString().length()>0){
				String s = result.toString();
				if(s != null){
					if(s != null && s.indexOf("access_token") != -1){						    
					    try {           
					        JSONObject jsonObj = new JSONObject(result.toString());
					        String token = jsonObj.getString("access_token");
					        String expires_ident = jsonObj.getString("expires_in");
					        String uid = jsonObj.getString("uid");
					        SharedPreferences preferences = appContext
									.getSharedPreferences(uid
											+ "_sina",
											Context.MODE_PRIVATE);
					        SharedPreferences.Editor editor = preferences.edit();
					        editor.putString("access_token", token);
								editor.putString("expires_in", expires_ident);
								editor.putString("uid", uid);
								editor.commit();	
								if (uid != null) {	
									sendResult(sinaLoginCode, uid, token);										
						    	}else{
									handler.sendEmptyMessage(errorRetryCode);
								}																		
					    } catch (JSONException e) {
					        e.printStackTrace();
					    }
					}else{
			    		handler.sendEmptyMessage(errorRetryCode);	
			    	}
				}else{
			    		handler.sendEmptyMessage(errorRetryCode);	
			    	}
			}else{
	    		handler.sendEmptyMessage(errorRetryCode);	
	    	}		
			break;
		// "SUCCESS" reports paySuccessCode with cpOrderId. Any other non-empty body is passed on
		// as heepayResultCode for the handler to act on.
		case 18:
			heepayBusy = false;
			if(result != null && result.toString().length()>0){
				try {					
					if(result.toString() != null){
						if("SUCCESS".equals(result.toString())){
							sendResult(paySuccessCode, cpOrderId, null);									
						}else{
							sendResult(heepayResultCode, result.toString(), null);
						}									
					}else{
						handler.sendEmptyMessage(errorRetryCode);		
					}		
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(errorRetryCode);	
				}
			}else{
				handler.sendEmptyMessage(errorRetryCode);	
	    	}
			break;
		// Same as action 18, for the Alipay channel through Heepay.
		case 19:
			heepayZfbBusy = false;
			if(result != null && result.toString().length()>0){
				try {					
					if(result.toString() != null){
						if("SUCCESS".equals(result.toString())){
							sendResult(paySuccessCode, cpOrderId, null);		
						}else{
							sendResult(heepayResultCode, result.toString(), null);
						}							
					}else{
						handler.sendEmptyMessage(errorRetryCode);		
					}		
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(errorRetryCode);	
				}
			}else{
				handler.sendEmptyMessage(errorRetryCode);	
	    	}
			break;
		// Same pattern, but a non-SUCCESS body goes out as shengpayResultCode.
		case 20:
			shengpayBusy = false;
			if(result != null && result.toString().length()>0){
				try{					
					if(result.toString() != null){
						if("SUCCESS".equals(result.toString())){
							sendResult(paySuccessCode, cpOrderId, null);		
						}else{
							sendResult(shengpayResultCode, result.toString(), null);
						}							
					}else{
						handler.sendEmptyMessage(errorRetryCode);		
					}	
				}catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(errorRetryCode);	
				}
			}else{
				handler.sendEmptyMessage(errorRetryCode);	
			}
			break;
		// Same pattern, but a non-SUCCESS body goes out as alipayResultCode.
		case 21:
			alipayBusy = false;
			if(result != null && result.toString().length()>0){
				try {
					if(result.toString() != null){
						if("SUCCESS".equals(result.toString())){
							sendResult(paySuccessCode, cpOrderId, null);		
						}else{
							sendResult(alipayResultCode, result.toString(), null);
						}		
					}else{
						handler.sendEmptyMessage(errorRetryCode);		
					}	
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(errorRetryCode);	
				}
				
				
			}else{
				handler.sendEmptyMessage(errorRetryCode);	
			}
			break;
		// A non-SUCCESS body is read as JSON. A code of 200 with a url opens that url outside the
		// app; anything else posts a retry.
		case 22:
			weixinBusy = false;
			if (result != null && result.toString().length() > 0) {
				try {
					if (result.toString() != null) {
						if ("SUCCESS".equals(result.toString())) {
							sendResult(paySuccessCode, cpOrderId, null);
						} else {
							JSONObject res = new JSONObject(result.toString());
							if (res != null) {
								int code = Utils.checkInt(res.get("code"));
								String url = Utils.checkEmpty(res.get("url"));
								if (code == 200 && url != null) {									
									openInBrowser(appContext, url);									
								} else {
									handler.sendEmptyMessage(errorRetryCode);
								}
							} else {
								handler.sendEmptyMessage(errorRetryCode);
							}
						}
					} else {
						handler.sendEmptyMessage(errorRetryCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(errorRetryCode);
				}
			} else {
				handler.sendEmptyMessage(errorRetryCode);
			}
			break;	
		default:
			break;
		}		 	
	}

	final void payWith18Zfwx(String url){
		String u = url.replace("http://quickpay_18zfwx:", "");
		if(!weixinBusy){
			RequestSender.sendAction22(appContext, WebWindow.this, "pay_order&"+u);
			weixinBusy = true;
		}
	}
	
	/**
	 * Same prefix-stripping pattern, for action 18, guarded by heepayBusy.
	 */
	final void payWithHeepayWx(String url){
		String u = url.replace("http://quickpay_heepaywx:", "");
		if(!heepayBusy){
			RequestSender.sendAction18(appContext, WebWindow.this, "pay_order&"+u);
			heepayBusy = true;
		}
	}
	
	/**
	 * Same pattern, for action 19, guarded by heepayZfbBusy.
	 */
	final void payWithHeepayZfb(String url){
		String u = url.replace("http://quickpay_heepayzfb:", "");
		if(!heepayZfbBusy){
			RequestSender.sendAction19(appContext, WebWindow.this, "pay_order&"+u);
			heepayZfbBusy = true;
		}
	}
	
	/**
	 * Same pattern, for action 20, guarded by shengpayBusy.
	 */
	final void payWithShengpay(String url){	
			String u = url.replace("http://quickpay_shengpay:", "");
			if(!shengpayBusy){
				RequestSender.sendAction20(appContext, WebWindow.this, "pay_order&"+u);
				shengpayBusy = true;
			}			
	}
	
	/**
	 * Same pattern, for action 21, guarded by alipayBusy.
	 */
	final void payWithAlipay(String url){
		String u = url.replace("http://quickpay_alipay:", "");
		if(!alipayBusy){
			RequestSender.sendAction21(appContext, WebWindow.this, "pay_order&"+u);
			alipayBusy = true;
		}
	}
	/**
	 * ShengPay SMC payment with the order JSON returned by the server.
	 */
	final void payWithSmc(String result) {
		// Passes the server's order JSON straight to SMCPaymentClient at Stage.PROD, and
		// GameShengPayCallback receives the outcome. Bad JSON posts a retry. The popup is
		// dismissed either way.
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setSignFromClient(false);
		try {
			JSONObject jsonObj = new JSONObject(result);
			GameShengPayCallback gsc = new GameShengPayCallback(this);
			SMCPaymentClient.performPay(appActivity, gsc, jsonObj,Stage.PROD);
		} catch (JSONException e) {
			handler.sendEmptyMessage(errorRetryCode);
		}
		if (popupWindow != null) {
			dismissPopup("");
		}

	}
}
