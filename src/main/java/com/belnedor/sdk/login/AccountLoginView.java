/*
 * Builds a centered popup login window with account and password fields, a dropdown of saved
 * accounts, recovery and registration links, and a hidden social-login panel toggled by arrow
 * images. The constructor loads saved account names from the "abc" preferences, fills the dropdown
 * adapter, optionally prefills the last credentials and posts a PostLayoutTask. showPopWindow
 * builds the view tree once through buildLoginView and reuses it on later calls. Listener objects
 * built with this instance call back into selectAccount, showAccountList and hideAccountList.
 * Results for request code 3 arrive through onSuccess and onError, and login outcomes are passed
 * to HandlerCallback as messages.
 */
package com.belnedor.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnedor.sdk.core.config.ChannelInfo;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.ResourceUtil;
import com.belnedor.sdk.data.UserInfo;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.listener.PopWindowInterface;
import com.belnedor.sdk.util.LoadingDialog;
import com.belnedor.sdk.util.ResponseCallback;
import com.belnedor.sdk.util.ScreenUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PopWindowInterface for the close and back callbacks and ResponseCallback for network
 * results; the fields below are shared by the view builder, the listener objects and those
 * callbacks.
 */
public class AccountLoginView implements PopWindowInterface,ResponseCallback{

	private String username;
	private String password;
	Activity activity;
	/**
	 * Chooses whether the constructor prefills both fields from the last stored login.
	 */
	private boolean rememberAccount;
	/**
	 * Holds the dropdown of saved account names; it gets an adapter only when at least one name
	 * was loaded.
	 */
	private ListView accountListView;
	EditText accountInput;
	EditText passwordInput;
	/**
	 * A HandlerCallback bound to this view; it receives what=1 with the stored account as obj on a
	 * successful login, and what=-1 when a response is refused or cannot be parsed.
	 */
	Handler handler;
	private WebView webView;
	private ProgressBar progressBar;
	private ProgressBar horizontalProgressBar;
	LinearLayout accountListLayout;
	/**
	 * Kept as a field so showAccountList can move the dropdown by changing its margins after the
	 * layout is built.
	 */
	RelativeLayout.LayoutParams listParams;
	LinearLayout downArrowLayout;
	LinearLayout socialPanel;
	LoginListener loginListener;
	UserInfo sdkConfig;
	private final int initialValue = -1;
	/**
	 * Design-space size of the popup, multiplied by scale for real pixels; with scale 1.5 the
	 * window is 1122 by 870.
	 */
	private int popupWidth = 748;
	private int popupHeight = 580;
	float scale;
	RelativeLayout.LayoutParams popupParams;
	
	/**
	 * Stays null until the first showPopWindow call, which creates it once; later calls reuse the
	 * same window and view tree.
	 */
	PopupWindow popupWindow;
	/**
	 * Cleared when request code 3 finishes, whether it succeeds or fails.
	 */
	boolean requesting;
	/**
	 * Raw list of saved account names; position i matches the "password_i" key that selectAccount
	 * reads.
	 */
	ArrayList savedAccounts;
	
	/**
	 * Runs on a thread with a Looper, because scheduleInit creates a Handler with no arguments.
	 */
	public AccountLoginView(Activity activity, Boolean rememberAccount, String username, String password,LoginListener loginListener,UserInfo sdkConfig) {
		super();
		handler = new HandlerCallback(this);
		this.username = username;
		this.password = password;
		this.activity = activity;
		this.rememberAccount = rememberAccount;
		accountInput = new EditText(activity);
		passwordInput = new EditText(activity);
		accountListView = new ListView(activity);
		accountListLayout = new LinearLayout(activity);
		downArrowLayout = new LinearLayout(activity);
		socialPanel = new LinearLayout(activity);
		this.loginListener = loginListener;
		this.sdkConfig = sdkConfig;
		webView = new WebView(activity);
		progressBar = new ProgressBar(activity);
		horizontalProgressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleHorizontal);
		ScreenUtil.getInstance();
		scale =  ScreenUtil.getScale(activity);
		popupWindow =null;
		savedAccounts = new ArrayList();
		// Saved accounts are stored as a count under "userrnums" plus keys "username_0" to
		// "username_{n-1}"; with a count of 0 the loop never runs, and a missing key adds null to
		// the list.
		SharedPreferences p = activity.getSharedPreferences("abc", Context.MODE_PRIVATE);
		int accountCount = p.getInt("userrnums", 0);
		for (int i = 0; i < accountCount; i++) {
			String userName = p.getString("username_"+i, null);
			savedAccounts.add(userName);
		}
		
		// The adapter must be set after savedAccounts is filled, since setupAccountAdapter skips
		// an empty list.
		setupAccountAdapter();
		
		// Both branches post the same PostLayoutTask; only the remember branch also fills the
		// fields from the "u" and "p" keys.
		if (rememberAccount) {
			
			scheduleInit();
			
			SharedPreferences login = activity.getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			accountInput.setText(login.getString("u", null));
			passwordInput.setText(login.getString("p", null));
			// Puts the cursor after the prefilled account text.
			accountInput.setSelection(accountInput.getText().length());
		} else {
			scheduleInit();
		}
	}
	@SuppressWarnings("deprecation")
	void showPopWindow(Context context) {

		if(popupWindow != null){
			popupWindow.dismiss();
		}
		if(popupWindow ==null){
			// The popup size uses the same scaled dimensions as the root layout built in
			// buildLoginView.
			popupWindow = new PopupWindow(buildLoginView(),(int)(scale*popupWidth),(int)(scale*popupHeight));
		}
		
		// Focusable so the EditTexts can take keyboard input; ADJUST_RESIZE lets the window shrink
		// when the soft keyboard opens.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setAnimationStyle(ResourceUtil.getResourceId(activity, "style","game_sdk_PopupAnimation"));
		popupWindow.update();
		TextView textView = new TextView(activity);
		Utils.E("createPopWindow  "+activity.toString());
		popupWindow.showAtLocation(textView, Gravity.CENTER, 0, 0);
	}

	// Entry points for the listener classes of this package.
	static void showPopWindow(AccountLoginView view, Context context) {
		view.showPopWindow(context);
	}

	static void selectAccount(AccountLoginView view, String text) {
		view.selectAccount(text);
	}
	
	/**
	 * Fills the account field, then loads the matching saved password. The loop keeps the last
	 * index whose name equals text, so for savedAccounts [a, b, a] and text "a" it uses
	 * "password_2"; with no match the index stays 0 and "password_0" is read. The dropdown is
	 * hidden afterwards.
	 */
	private void selectAccount(String text) {

		accountInput.setText(text);
		accountInput.setSelection(text.length());

		int index = 0;
		if (text != "") {
			for (int i = 0; i < this.savedAccounts.size(); i++) {
				if (this.savedAccounts.get(i).equals(text)) {
					index = i;
				}
			}
		}
		SharedPreferences p = activity.getSharedPreferences("abc",
				Context.MODE_PRIVATE);

		passwordInput.setText(p.getString("password_" + index, null));
		hideAccountList();
	}
	
	/**
	 * The task is posted to the current thread's message queue, so it runs after the constructor
	 * returns and the current message finishes, not inside the constructor.
	 */
	private void scheduleInit() {

		new Handler().post(new PostLayoutTask(this));
	}
	@Override
	public void onError(int reqCode, int errorMsgId) {
		
		switch (reqCode) {
		case 3:
			requesting = false;
			LoadingDialog.dismiss();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onSuccess(int reqCode, Object obj) {
		
		switch (reqCode) {
		case 3:
			requesting = false;
			LoadingDialog.dismiss();
			if (obj == null || obj.toString().length() <= 0)
			{
				
			} else {
				try {
					if(obj.toString().equals("网络连接失败")){
						ToastUtil.show(activity,"网络连接失败");
					}else{
						String res = Utils.jsonDecoder(obj.toString());
						JSONObject jsonObject = new JSONObject(res);
						int code = jsonObject.getInt("code");
						if (code == 1) {
							handleLoginResponse(res);
						} else {
							Message msg = new Message();
							msg.what = -1;
							handler.sendMessage(msg);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Parses the fields in order: code, sessionid, ischeck, isshiming, uid. If one getter throws,
	 * the later fields keep their defaults, so a code-1 response missing "sessionid" still
	 * proceeds with a null session and a uid of 0.
	 */
	private void handleLoginResponse(String response) {

		int code = 0;
		int uid = 0;
		String sessionid = null;
		int ischeck = 0;
		int isshiming = 0;
		try {
			JSONObject jsonObject = new JSONObject(response);
			code = jsonObject.getInt("code");
			sessionid = jsonObject.getString("sessionid");
			ischeck = jsonObject.getInt("ischeck");
			isshiming = jsonObject.getInt("isshiming");
			uid = jsonObject.getInt("uid");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (code == 1) {
			SharedPreferences loginInfo = activity.getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = loginInfo.edit();
			editor.putString("sessionid", sessionid);
			// commit writes synchronously, so the session id is stored before the handler message
			// is posted.
			editor.commit();
			GMcenter.getInstance(activity).setUid(uid);
			GMcenter.getConfigInfo().setIsCheck(ischeck);
			GMcenter.getConfigInfo().setIsShiming(isshiming);
			Message msg = new Message();
			msg.what = code;
			// The message carries the stored "u" value, not the current text of the account field.
			msg.obj = loginInfo.getString("u", null);// 账号(手机号)
			handler.sendMessage(msg);
		}

	}
	
	/**
	 * Returns a RelativeLayout root with three children added in order: the form panel, the social
	 * panel and the dropdown. Later children draw on top, so the dropdown overlays the form. Every
	 * size is a design pixel count multiplied by scale.
	 */
	private View buildLoginView() {
	
		
		RelativeLayout rl = new RelativeLayout(activity);
		
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				(int)(popupWidth*scale), (int)(popupHeight*scale));
		rl.setLayoutParams(rllp);
		
		LoginPanelLayout loginLayout = new LoginPanelLayout(activity,scale,false,false,true,this);
		popupParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(580*scale));
		loginLayout.setLayoutParams(popupParams);
		
		//顶部认证台
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout titleLayout = new LinearLayout(activity);
		titleLayout.setLayoutParams(titleParams);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleParams.topMargin = (int)(48*scale);
		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView titleText = new TextView(activity);
		titleText.setTextColor(Color.WHITE);
		titleText.setText("账号登录");
		titleText.getPaint().setFakeBoldText(true);// 加粗
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48*scale);
		
		titleLayout.addView(titleText);
		
		//认证台
		RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout loginLayout1 = new LinearLayout(activity);
		loginLayout1.setLayoutParams(loginParams);
		loginLayout1.setOrientation(LinearLayout.HORIZONTAL);
		// Places the form 144 design pixels below the top (90 times 1.6), which is 144 real pixels
		// at scale 1.
		loginParams.topMargin = (int)(90*1.6f*scale);
		loginLayout1.setGravity(Gravity.CENTER);
		//登录界面
		LinearLayout.LayoutParams loginlayerParams = new LinearLayout.LayoutParams(
				(int)(660*scale), (int)(72*scale));
		
		LinearLayout loginLayerLayout = new LinearLayout(activity);
		loginLayerLayout.setLayoutParams(loginlayerParams);
		loginLayerLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The same Drawable object is the background of the account row, the password row and the
		// password field.
		Drawable inputBackground = activity.getResources().getDrawable(ResourceUtil.getResourceId(activity, "drawable","game_sdk_inputbox"));
		Utils.setBackground(loginLayerLayout, inputBackground);
		loginLayerLayout.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams showlayoutParams = new LinearLayout.LayoutParams(
				(int)(33*scale), (int)(30*scale));
		showlayoutParams.leftMargin = (int)(8*scale);
		showlayoutParams.gravity = Gravity.CENTER_VERTICAL;
		
		//输入框区
		LinearLayout.LayoutParams layerParams = new LinearLayout.LayoutParams(
				(int)(600*scale), (int)(72*scale));
		layerParams.bottomMargin = 0;
		layerParams.topMargin = 0;
		layerParams.gravity = Gravity.CENTER;
		accountInput.setPadding((int)(24*scale), 0, 0,0);
		accountInput.setLayoutParams(layerParams);
		accountInput.setHint("账号/手机号");
		accountInput.setHintTextColor(Color.GRAY);
		accountInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,36*scale);
		accountInput.setTextColor(activity.getResources().getColor(ResourceUtil.getResourceId(activity, "color","game_sdk_black")));
		accountInput.setSingleLine(true);
		Utils.setBackground(accountInput);
		accountInput.setGravity(Gravity.CENTER_VERTICAL);
		loginLayerLayout.addView(accountInput);
		
		// 密码框区域
		LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(
				(int)(660*scale), (int)(72*scale));
		LinearLayout passwordLayout = new LinearLayout(activity);
		passwordParams.topMargin = (int) (36*scale);
		passwordLayout.setLayoutParams(passwordParams);
		passwordLayout.setOrientation(LinearLayout.HORIZONTAL);
		Utils.setBackground(passwordLayout,inputBackground);
		passwordLayout.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams midLayoutParams = new LinearLayout.LayoutParams(
				(int)(660*scale), (int)(72*scale));
		midLayoutParams.bottomMargin = 0;
		midLayoutParams.topMargin = 0;
		midLayoutParams.gravity = Gravity.CENTER;
		passwordInput.setPadding((int)(24*scale), 0, 0,0);
		passwordInput.setLayoutParams(midLayoutParams);
		passwordInput.setHint("密码");
		passwordInput.setHintTextColor(Color.GRAY);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,36*scale);
		passwordInput.setTextColor(activity.getResources().getColor(ResourceUtil.getResourceId(activity, "color","game_sdk_black")));
		passwordInput.setSingleLine(true);
		Utils.setBackground(passwordInput,inputBackground);
		passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		// The password variation masks the typed characters.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.addTextChangedListener(new EmptyTextWatcher(this));
		passwordLayout.addView(passwordInput);
		
		//小号列表按钮LAYOUT
		LinearLayout.LayoutParams userParams = new LinearLayout.LayoutParams(
				(int)(60*scale), (int)(72*scale));
		userParams.gravity = Gravity.CENTER_VERTICAL;
		
		Button usersButton = new Button(activity);
		usersButton.setTextColor(Color.GREEN);
		usersButton.setLayoutParams(userParams);
		loginLayerLayout.addView(usersButton);
		usersButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable","game_sdk_accountlist"));
		// The button sits at the right end of the account row and opens or closes the dropdown
		// through ToggleDropdownClickListener.
		usersButton.setOnClickListener(new ToggleDropdownClickListener(this));
		
		//登录区
		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
				(int) (660*scale), (int) (72*scale));
		LinearLayout backLayout = new LinearLayout(activity);
		backParams.topMargin = (int) (36*scale);
		backLayout.setLayoutParams(backParams);
		backLayout.setOrientation(LinearLayout.HORIZONTAL);
		backLayout.setBackgroundResource(ResourceUtil.getResourceId(activity,"drawable", "game_sdk_login"));
		backLayout.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams backframeParams = new LinearLayout.LayoutParams(
				(int)(660*scale), (int)(72*scale));
		backframeParams.bottomMargin = 0;
		backframeParams.topMargin = 0;
		backframeParams.gravity = Gravity.CENTER;
		Button loginButton = new Button(activity);
		loginButton.setLayoutParams(backframeParams);
		loginButton.setText("登录");
		loginButton.setTextColor(Color.WHITE);
		loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,36*scale);
		loginButton.setBackgroundResource(ResourceUtil.getResourceId(activity,"drawable", "game_sdk_inputbox2"));
		loginButton.setSingleLine(true);
		loginButton.setGravity(Gravity.CENTER);
		loginButton.setPadding(0, 0, 0, 0);
		loginButton.getPaint().setFakeBoldText(true);
		
		backLayout.addView(loginButton);
		
		LinearLayout.LayoutParams loginLayerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout loginLayer = new LinearLayout(activity);
		loginLayer.setLayoutParams(loginLayerParams);
		loginLayer.setOrientation(LinearLayout.VERTICAL);
		
		loginLayer.addView(loginLayerLayout);
		loginLayer.addView(passwordLayout);
		loginLayer.addView(backLayout);
		
		
		
		//密码与注册 区域
		LinearLayout.LayoutParams passwordbackParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		passwordbackParams.topMargin = (int)(56*scale);
		LinearLayout passwordBackLayout = new LinearLayout(activity);
		passwordBackLayout.setLayoutParams(passwordbackParams);
		passwordBackLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int)(60*scale));
		leftParams.bottomMargin = 0;
		leftParams.topMargin = 0;
		leftParams.gravity = Gravity.CENTER;
		TextView leftTv = new TextView(activity);
		leftTv.setLayoutParams(leftParams);
		leftTv.setText("忘记密码？");
		leftTv.getPaint().setFakeBoldText(true);
		leftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,30*scale);
		leftTv.setTextColor(Color.rgb(5, 117, 251));
		leftTv.setPadding(0, 0, 0, 0);
		passwordBackLayout.addView(leftTv);
		leftTv.setOnClickListener(new CloseAndOpenClickListener(this));
		
		// When the third-party login flag is 1, QQ and Sina icons are placed between the recovery
		// link and the registration links.
		if(GMcenter.getConfigInfo().getThirdPartyLogin()==1){
		
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
					(int)(60*scale), (int)(60*scale));
			imageViewParams.bottomMargin = 0;
			imageViewParams.topMargin = 0;
			imageViewParams.leftMargin = (int)(40*scale);
			imageViewParams.gravity = Gravity.CENTER;
			ImageView qqiv = new ImageView(activity);
			qqiv.setLayoutParams(imageViewParams);
			qqiv.setBackgroundResource(ResourceUtil.getResourceId(activity,"drawable", "game_sdk_qq"));
			qqiv.setOnClickListener(new QqLoginClickListener(this));
			ImageView siniv = new ImageView(activity);
			siniv.setLayoutParams(imageViewParams);
			siniv.setBackgroundResource(ResourceUtil.getResourceId(activity,"drawable", "game_sdk_sina"));
			siniv.setOnClickListener(new SinaLoginClickListener(this));
			
			passwordBackLayout.addView(qqiv);
			passwordBackLayout.addView(siniv);
		
		}
		TextView rightTv = new TextView(activity);
		rightTv.setLayoutParams(leftParams);
		rightTv.setText("一键注册");
		rightTv.getPaint().setFakeBoldText(true);
		rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,30*scale);
		rightTv.setTextColor(Color.rgb(5, 117, 251));
		
		// The left padding is larger when no icons are present, so the registration links keep
		// their place in the row: 240 instead of 40 design pixels.
		if(GMcenter.getConfigInfo().getThirdPartyLogin()==1){
			rightTv.setPadding((int)(40*scale), 0, 0, 0);
		}else{
			rightTv.setPadding((int)(240*scale), 0, 0, 0);
		}
		// The one-key registration label joins the row only when this flag is 1; its listener is
		// attached either way but is unreachable when the label is absent.
		if(sdkConfig.getOneKeyRegister()==1){
			passwordBackLayout.addView(rightTv);
		}
		rightTv.setOnClickListener(new RegisterClickListener2(this));
		
		LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int)(60*scale));
		TextView registerText = new TextView(activity);
		registerText.setLayoutParams(registerParams);
		registerText.setText("立即注册");
		registerText.getPaint().setFakeBoldText(true);
		registerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,30*scale);
		registerText.setTextColor(Color.rgb(5, 117, 251));
		registerText.setPadding((int)(36*scale), 0, 0, 0);
		passwordBackLayout.addView(registerText);
		registerText.setOnClickListener(new RegisterDispatchClickListener(this));
		
		LinearLayout.LayoutParams passwordAndbackLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout passwordAndbackLayout = new LinearLayout(activity);
		passwordAndbackLayout.setLayoutParams(passwordAndbackLayoutParams);
		passwordAndbackLayout.setOrientation(LinearLayout.VERTICAL);
		passwordAndbackLayout.addView(loginLayer);
		passwordAndbackLayout.addView(passwordBackLayout);
		loginLayout1.addView(passwordAndbackLayout);

		loginLayout.addView(titleLayout);
		loginLayout.addView(loginLayout1);
		
		// 登录
		loginButton.setOnClickListener(new LoginClickListener(this));
		//分割条
		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		LinearLayout frameLayout = new LinearLayout(activity);
		frameLayout.setLayoutParams(frameParams);
		frameLayout.setOrientation(LinearLayout.HORIZONTAL);
		frameParams.topMargin = (int) (350*scale);
		frameLayout.setGravity(Gravity.CENTER);
		loginLayout.addView(frameLayout);
		loginLayout.addView(downArrowLayout);
		
		// 向下按钮
		RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		downArrowLayout.setLayoutParams(downParams);
		downArrowLayout.setOrientation(LinearLayout.HORIZONTAL);
		downParams.topMargin = (int)(368*scale);
		downArrowLayout.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
				(int) (74 * scale), (int) (23 * scale));
		ImageView downArrow = new ImageView(activity);
		downArrow.setLayoutParams(arrowParams);
		Drawable q = activity.getResources().getDrawable(ResourceUtil.getResourceId(activity, "drawable","game_sdk_downarrow"));
		Utils.setBackground(downArrow, q);
		downArrowLayout.addView(downArrow);

		// 社交登录面板区域
		RelativeLayout.LayoutParams socialPanelParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * scale));// 边框高200
		socialPanel.setLayoutParams(socialPanelParams);
		socialPanelParams.topMargin = (int)(352*scale);
		socialPanel.setOrientation(LinearLayout.VERTICAL);
		Drawable back = activity.getResources().getDrawable(ResourceUtil.getResourceId(activity, "drawable","game_sdk_background_bottom"));
		Utils.setBackground(socialPanel, back);
		socialPanel.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams socialTitleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		socialTitleParams.topMargin = (int) (15*scale);
		LinearLayout socialTitleLayout = new LinearLayout(activity);
		socialTitleLayout.setLayoutParams(socialTitleParams);
		socialTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		socialTitleLayout.setGravity(Gravity.CENTER);
		
		TextView sca = new TextView(activity);
		sca.setText("社交账号登陆");
		sca.setTextColor(Color.WHITE);
		sca.getPaint().setFakeBoldText(true);// 加粗
		sca.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		
		socialTitleLayout.addView(sca);
		socialPanel.addView(socialTitleLayout);
		downArrow.setOnClickListener(new ShowSecondPanelListener(this));
		
		
		// 向上按钮
		arrowParams = new LinearLayout.LayoutParams(
				(int) (74 * scale), (int) (23 * scale));
		 ImageView upArrow = new ImageView(activity);
		upArrow.setLayoutParams(arrowParams);
		 q = activity.getResources().getDrawable(ResourceUtil.getResourceId(activity, "drawable","game_sdk_uparrow"));
		Utils.setBackground(upArrow, q);
	
		upArrow.setOnClickListener(new ShowFirstPanelListener(this));
		
		
		//社交登陆区
		LinearLayout.LayoutParams socialBottomParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		socialBottomParams.topMargin = (int)(25*scale);
		LinearLayout socialBottomLayout = new LinearLayout(activity);
		socialBottomLayout.setLayoutParams(socialBottomParams);
		socialBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		socialBottomLayout.setGravity(Gravity.CENTER);
		
		//google
		LinearLayout.LayoutParams googleLayoutParams = new LinearLayout.LayoutParams(
				(int)(610*scale/2), LayoutParams.WRAP_CONTENT);
		googleLayoutParams.rightMargin =(int)(30*scale);
		LinearLayout googleLayout = new LinearLayout(activity);
		googleLayout.setLayoutParams(googleLayoutParams);
		googleLayout.setOrientation(LinearLayout.HORIZONTAL);
		googleLayout.setGravity(Gravity.RIGHT);
		
		ImageView googleImageView = new ImageView(activity);
		// Channel "1151" shows the Sina drawable on the left and QQ on the right instead of Google
		// and Facebook; the click listeners are the same for every channel.
		if(ChannelInfo.channelId.equals("1151")){
			googleImageView.setLayoutParams(new LinearLayout.LayoutParams(
					(int)(80*scale), (int)(80*scale)));
			q = activity.getResources().getDrawable(ResourceUtil.getResourceId(activity, "drawable","game_sdk_sina"));
			Utils.setBackground(googleImageView, q);
		}else{
			googleImageView.setLayoutParams(new LinearLayout.LayoutParams(
					(int)(66*scale), (int)(66*scale)));
			q = activity.getResources().getDrawable(ResourceUtil.getResourceId(activity, "drawable","game_sdk_google"));
			Utils.setBackground(googleImageView, q);
		}
		googleImageView.setOnClickListener(new SinaLoginNoCloseClickListener(this));
		
		googleLayout.addView(googleImageView);
		
		
		//facebook
		LinearLayout.LayoutParams facebookLayoutParams = new LinearLayout.LayoutParams(
				(int)(610*scale/2), LayoutParams.WRAP_CONTENT);
		facebookLayoutParams.leftMargin =(int)(30*scale);
		LinearLayout facebookLayout = new LinearLayout(activity);
		facebookLayout.setLayoutParams(facebookLayoutParams);
		facebookLayout.setOrientation(LinearLayout.HORIZONTAL);
		facebookLayout.setGravity(Gravity.LEFT);
		
		LinearLayout.LayoutParams facebookImageViewParams = new LinearLayout.LayoutParams(
				(int)(80*scale), (int)(80*scale));
		
		ImageView facebookImageView = new ImageView(activity);
		facebookImageView.setLayoutParams(facebookImageViewParams);
		if(ChannelInfo.channelId.equals("1151")){
			q = activity.getResources().getDrawable(ResourceUtil.getResourceId(activity, "drawable","game_sdk_qq"));
			Utils.setBackground(facebookImageView, q);
		}else{
			q = activity.getResources().getDrawable(ResourceUtil.getResourceId(activity, "drawable","game_sdk_facebook"));
			Utils.setBackground(facebookImageView, q);
		}
		facebookImageView.setOnClickListener(new QqLoginNoCloseClickListener(this));
		
		facebookLayout.addView(facebookImageView);
		
		socialBottomLayout.addView(googleLayout);
		socialBottomLayout.addView(facebookLayout);
		socialPanel.addView(socialBottomLayout);
		
		// 收起按钮区
		LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout keyLayout = new LinearLayout(activity);
		keyLayout.setLayoutParams(keyParams);
		keyLayout.setOrientation(LinearLayout.HORIZONTAL);
		keyLayout.setGravity(Gravity.CENTER);
		keyLayout.addView(upArrow);
		socialPanel.addView(keyLayout);
		// 账号列表
		listParams = new RelativeLayout.LayoutParams(
				(int) (600 * scale), LayoutParams.WRAP_CONTENT);
		accountListLayout.setLayoutParams(listParams);
		accountListLayout.setOrientation(LinearLayout.HORIZONTAL);
		accountListLayout.setGravity(Gravity.CENTER);
		accountListLayout.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "game_sdk_downwindow"));
		accountListLayout.setVisibility(View.GONE);

		LinearLayout.LayoutParams accountListParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accountListParams.leftMargin = (int) (15 * scale);
		accountListView.setLayoutParams(accountListParams);
		accountListView.setCacheColorHint(Color.TRANSPARENT);

		accountListLayout.addView(accountListView);
		
		accountListView.setOnItemClickListener(new AccountItemClickListener(this));
		
		// This order sets the z-order: the dropdown is added last so it draws above the form and
		// the social panel.
		rl.addView(loginLayout);
		rl.addView(socialPanel);
		rl.addView(accountListLayout);
		
		loginLayout.setOnTouchListener(new OuterTouchListener(this));

		return rl;
	}
	/**
	 * When there are no saved accounts, no adapter is set and the dropdown list stays empty; item
	 * text size is 26 times scale.
	 */
	private void setupAccountAdapter() {

		if (savedAccounts == null || savedAccounts.size() <= 0) {
			return;
		}
		this.accountListView.setAdapter(new AccountListAdapter(
				this.activity, this.scale*26, savedAccounts));
	}
	final void hideAccountList() {
		if(accountListLayout.getVisibility() == View.VISIBLE) {
			accountListLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Places the dropdown just under the account field, overlapping it by 8 design pixels. For a
	 * field at window y 200 and height 72 at scale 1, topMargin becomes 264. Window coordinates
	 * work as margins because the root layout starts at the popup's origin.
	 */
	final void showAccountList() {
		int[] location = new int[2];
		accountInput.getLocationInWindow(location);
		Utils.E("showAccountList"+location.toString());
		location[1] +=accountInput.getHeight()-(int)(8*scale);

		listParams.leftMargin = location[0];
		listParams.topMargin = location[1];
		accountListLayout.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Requires showPopWindow to have run first, since popupWindow is null until then.
	 */
	public void dismissPopup(){
		this.popupWindow.dismiss();
	}
	@Override
	public void backbuttonclick() {
		
	}
	@Override
	public void closewindow() {
		GMcenter.getInstance(activity).getLoginListener().logcancelSuccessed("1");
		popupWindow.dismiss();
	}
}
