/*
 * Serves as the SDK's single entry point, a lazily created singleton. Its first getInstance call
 * reads the channel from the APK and the app id and debug flag from manifest metadata, builds the
 * shared configInfo, starts and binds the floating-view service, and requests the login key.
 * Server replies come back through onSuccess and onError, keyed by action number; these fill
 * configInfo, URLs and session data, then post message codes to a CenterHandler for UI work. Login
 * state lives in the "abc" SharedPreferences keys sessionid, u, p and logintype, shared by
 * checkLogin, login, logout and getSid. The listener form of pay, and showFloatingView, use the
 * activity set by onCreate.
 */
package com.belnedor.sdk.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnedor.sdk.PayActivity;
import com.belnedor.sdk.core.config.ChannelInfo;
import com.belnedor.sdk.data.RoleInfo;
import com.belnedor.sdk.data.UserInfo;
import com.belnedor.sdk.listener.InitListener;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.listener.LogoutListener;
import com.belnedor.sdk.listener.PayListener;
import com.belnedor.sdk.login.AccountLoginView;
import com.belnedor.sdk.login.WebWindow;
import com.belnedor.sdk.util.AppChecker;
import com.belnedor.sdk.util.FloatPermission;
import com.belnedor.sdk.util.FloatViewService;
import com.belnedor.sdk.util.RequestSender;
import com.belnedor.sdk.util.ResponseCallback;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GMcenter接口类
 * SDK对外方法接口类
 * 可由用户调用的方法接口
 */
public final class GMcenter implements ResponseCallback {
	/**
	 * Set once by getInstance and never cleared.
	 */
	private static GMcenter mCenter;
    Activity mActivity;
    /**
     * Application context taken from the first getInstance call; it is static so CenterHandler can
     * reach it for toasts and the welcome tip.
     */
    static Context mContext;
    /**
     * The context passed to the first getInstance call. On Android 8 and later it owns the splash
     * dialog, and checkLogin casts it to Activity when onCreate never supplied one.
     */
    private Context mCurrentContext;
    private PayListener payListener;
    static PayListener payListeners;
    /**
     * Created in the constructor with only the app and coop ids; the action-23 reply fills the
     * remaining switches. It stays null until the first getInstance call.
     */
    static UserInfo configInfo;
    private String bbsUrl;
    private String moreappUrl;
    private String paylogUrl;
    /**
     * Keeps checkLogin from sending a second automatic login while one is pending. Either callback
     * clears it for action 3.
     */
    private boolean isDoLogin;
    private int uid;
    private String loginType;
    private int isLogin;
    private RoleInfo roleInfo;
    /**
     * 0 until the app check has run once, from onCreate or checkLogin, then 1.
     */
    private int appChecked = 0;
    private String username = null;
    private String savedUsername = null;
    private String password;
    /**
     * Value of the "notips" preference, reloaded by checkLogin and login; null means it was never
     * saved.
     */
    String ISNOTIPS;
    Dialog dialog = null;
    private LinearLayout linear;
    private ImageView splashView;
    InitListener initListener;
    LoginListener loginListener;
    private LogoutListener logoutListener;
    FloatViewService mFloatViewService;
    /**
     * Set to 1 once start and bind were issued without an exception, and back to 0 in exitGame. It
     * does not mean the binding has connected; a non-null mFloatViewService means that.
     */
    private int isconnectionservice = 0;

    /**
	 * 保证在一个应用程序中只有一个登录管理类
	 * 加static修饰它的唯一性
	 */
    private GMcenter() {

    }

    /**
	 * 初始化SDK数据
	 * 
	 * @param context
	 *            应用上下文mContext
	 * @see RequestSender#getLoginKey(Context, ResponseCallback, String, String)
	 */
    private GMcenter(Context context) {
        mContext = context.getApplicationContext();
        mCurrentContext = context;
        // Field initializers run before this body, so mServiceConnection and mHandle already exist
        // when the service is bound and the request below is sent.
        startService();
        try {
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			String channel = getChannel(mContext);
			String coopId;

			// When getChannel found no channel, coop id "1" is used. The chosen id is also
			// published through ChannelInfo.channelId.
			if (channel == "") {
				coopId = "1";
			} else {
				coopId = channel;
			}
			ChannelInfo.channelId = coopId;
			int coopid = Utils.checkCoopId(coopId);
			int appid = Utils.checkInt(appInfo.metaData.get("80SY_APPID"));

			// A debug_type value of 1 turns Utils.sDebug on; any other value turns it off.
			int debugtype = Utils.checkInt(appInfo.metaData.get("debug_type"));
			if (debugtype == 1)
				Utils.sDebug = true;
			else
				Utils.sDebug = false;
			configInfo = new UserInfo("", appid, coopid);

			// The reply comes back through this object's onSuccess or onError.
			RequestSender.getLoginKey(mContext, this, "",
					URLEncoder.encode(Utils.toEncode(Utils
							.getJsonInfo("getloginkey", mContext, "", "",
									configInfo))));
		} catch (PackageManager.NameNotFoundException e) {
			// Here configInfo stays null, so later calls that read it fail.
			e.printStackTrace();
		}
	}

    /**
     * 从APK文件中读取渠道号
     * @param c
     * @return
     */
    public static String getChannel(Context c) {

    	String channel = "";

    	// Scans the installed APK's zip entries for the first name containing "yyjiachannel".
    	String apkPath = c.getApplicationInfo().sourceDir;

    	ZipFile zipfile = null;
    	try {
    	zipfile = new ZipFile(apkPath);

    	Enumeration<?> entries = zipfile.entries();
    	while (entries.hasMoreElements()) {
    		ZipEntry entry = ((ZipEntry) entries.nextElement());
    		String entryName = entry.getName();
    		if (entryName.indexOf("yyjiachannel") != -1) {
    			channel = entryName;
    			break;
    		}

    		}
    	} catch (IOException e) {
    	// A read failure leaves channel empty, so "" is returned.
    	e.printStackTrace();
    	} finally {
    		if (zipfile != null) {
    		try {
    		zipfile.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    			}
    	  
    	  }
    	}
      // The channel is everything after the first underscore: an entry named
      // "META-INF/yyjiachannel_12_a" yields "12_a". No match, or a name without an underscore or
      // ending in one, gives fewer than two parts and so "".
      String[] parts = channel.split("_");
      if(parts == null || parts.length < 2)return "";
      return channel.substring(parts[0].length()+1);
      
    }
    
    public static UserInfo getConfigInfo(){
    	return configInfo;
    }
    /**
     * Double-checked creation. Only the first call's context is used, and later arguments are
     * ignored. The Handler field is created here, so the first call needs a thread with a Looper.
     */
    public static GMcenter getInstance(Context context) {
		if (mCenter == null) {
			synchronized (GMcenter.class) {
				if (mCenter == null) {
					mCenter = new GMcenter(context);
				}
			}
		}
		return mCenter;
	}
    
    public static PayListener getPayListener(){
    	return payListeners;
    }

    /**
     * Removes only the session id and keeps the saved username and password, so the login view can
     * prefill them. CenterHandler calls it on a failed login.
     */
    final void clearSessionId(){
    	SharedPreferences preferences = mContext.getSharedPreferences("abc",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("sessionid");
		editor.commit();
    }
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binding connects later than startService returns; until then mFloatViewService
			// is null and the floating-view calls do nothing.
			mFloatViewService = ((FloatViewService.XBinder) service)
					.getService();

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mFloatViewService = null;

		}
	};

	private void startService() {
		// Skipped while a service is bound. An exception is only logged and leaves
		// isconnectionservice as it was.
		if (mFloatViewService == null) {
			try {
				Intent intent = new Intent(mContext, FloatViewService.class);
				mContext.startService(intent);
				mContext.bindService(intent, mServiceConnection,
						Context.BIND_AUTO_CREATE);
				isconnectionservice=1;
			} catch (Exception e) {
				Utils.E("startService " + e.toString());
			}

		}
	}
	@Override
	public void onError(int action, int status) {
		Utils.E("onError  "+ action + "  " + status);
		switch (action) {
		// Action 3 is the automatic-login request sent from checkLogin; clearing the flag lets the
		// next checkLogin send another.
		case 3:
			isDoLogin = false;
			break;
		// A failed action 23 enables the one-click register, phone register, manage and paylog
		// switches, then posts 4 so the init listener receives "4".
		case 23:
			configInfo.setOneRegister(1);
			configInfo.setPhoneRegister(1);
			configInfo.setManage(1);
			configInfo.setPaylog(1);
			mHandle.sendEmptyMessage(4);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(int action, Object s) {
		switch (action) {

		case 3:
			isDoLogin = false;
			if (s != null) {
				if (s.toString().length() > 0) {
					try {
						// A body that is exactly the network-failure text becomes message -2, a
						// toast, instead of being parsed; any parse exception posts -1 instead.
						if (s.toString().equals("网络连接失败")) {
							Message msg = new Message();
							msg.what = -2;
							mHandle.sendMessage(msg);
							// Leaves the whole switch, so getSessionId is skipped.
							break;
						}
						getSessionId(Utils
								.jsonDecoder(s.toString()));
					} catch (Exception e) {
						e.printStackTrace();
						mHandle.sendEmptyMessage(-1);
					}
				}
			}
			break;
		case 5:
			if (s != null) {
				if (s.toString().length() > 0) {
					try {
						JSONObject object = new JSONObject(s.toString());
						int status = Utils.checkInt(object.get("code"));
						// Only a reply with code 1 sets the three URLs; any other code, or a parse
						// error, leaves the earlier values.
						if (status == 1) {

							setBbsUrl(Utils.checkEmpty(object
									.get("bbsUrl")));
							setMoreappUrl(Utils.checkEmpty(object
									.get("moreappUrl")));
							setPaylogUrl(Utils.checkEmpty(object
									.get("paylogUrl")));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;

		case 23:
			// A null or empty reply posts nothing, so the init listener is not called at all.
			if (s != null) {
				if (s.toString().length() > 0) {
					try {
						JSONObject configJson = new JSONObject(s.toString());

						configInfo.setBbs(Utils
								.checkInt(configJson.get("bbs")));
						configInfo.setKefu(Utils.checkEmpty(configJson.get("kefu")));
						configInfo
								.setOneRegister(Utils.checkInt(configJson
										.get("oneregister")));
						configInfo.setPhoneRegister(Utils.checkInt(configJson
								.get("phoneregister")));
						configInfo.setManage(Utils
								.checkInt(configJson.get("manage")));
						configInfo
								.setMoreapp(Utils.checkInt(configJson.get("moreapp")));
						configInfo
								.setPack(Utils.checkInt(configJson.get("pack")));
						configInfo.setPaylog(Utils.checkInt(configJson.get("paylog")));
						configInfo.setQqAppId(Utils.checkEmpty(configJson.get("qq_appid")));
						configInfo.setQqAppSecret(Utils
								.checkEmpty(configJson.get("qq_appsecret")));
						configInfo.setSinaAppId(Utils.checkEmpty(configJson
								.get("sina_appid")));
						configInfo.setSinaAppSecret(Utils.checkEmpty(configJson
								.get("sina_appsecret")));
						configInfo.setThirdStatus(Utils.checkInt(configJson
								.get("thirdstatus")));
						configInfo.setCloseLogin(Utils.checkInt(configJson
								.get("closelogin")));
						configInfo.setClosePay(Utils.checkInt(configJson
								.get("closepay")));
						configInfo.setCloseReg(Utils.checkInt(configJson
								.get("closereg")));
                        configInfo.setIsShiming(Utils.checkInt(configJson
                                .get("isshiming")));
                        configInfo.setIsOpenShiming(Utils.checkInt(configJson
                                .get("isopenshiming")));
						// Every field was read, so message 5 gives the init listener "1".
						Message msg = new Message();
						msg.what = 5;
						mHandle.sendMessage(msg);
					} catch (Exception e) {
						Utils.E("  ACTION_GET_LOGIN_KEY_PARAM  " + e.toString());
						e.printStackTrace();
						// An exception partway keeps the fields already set, forces these four
						// switches to 1 and reports "4".
						configInfo.setOneRegister(1);
						configInfo.setPhoneRegister(1);
						configInfo.setManage(1);
						configInfo.setPaylog(1);
						mHandle.sendEmptyMessage(4);
					}
				}
			}
			break;
		default:
			break;
		}

	}
    /**
     * 解析登录返回的session数据
     * @param result
     */
	private void getSessionId(String result) {
		// Starts at 567 so that a body that fails to parse counts as a failure and posts -1.
		int code = 567;
		int uid = 0;
		String sessionId = null;
		String name = null;
		JSONObject object = null;
		try {
			object = new JSONObject(result);
			code = Utils.checkInt(object.get("code"));
			uid = Utils.checkInt(object.get("uid"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Only code 1 stores anything. For example
		// {"code":1,"uid":7,"sessionid":"s","username":"x"} saves s and x, sets uid 7, and posts
		// what 1 with obj "x".
		if (code == 1) {
			try {
				if (object == null)
					object = new JSONObject(result);
				// A missing key throws here, leaving the later fields unread, but the session is
				// still stored and success is still posted.
				sessionId = Utils.checkEmpty(object.get("sessionid"));
				name = Utils.checkEmpty(object.get("username"));
				configInfo.setIsCheck(Utils.checkInt(object
						.get("ischeck")));
				 configInfo.setIsShiming(Utils.checkInt(object
	                        .get("isshiming")));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			SharedPreferences preferences = mContext.getSharedPreferences(
					"abc", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("sessionid", sessionId);
			editor.putString("u", name);
			editor.commit();

			setUsername(name);
			setUid(uid);
			Message msg = new Message();
			msg.what = code;
			// Reads back the name just committed; CenterHandler shows it in the welcome tip.
			msg.obj = preferences.getString("u", null);
			mHandle.sendMessage(msg);

		} else {
			Message msg = new Message();
			msg.what = -1;
			mHandle.sendMessage(msg);
		}
	}

	public void checkLogin() {
		// The app check runs only once over both entry points.
		if (appChecked == 0 && mActivity != null) {
			AppChecker check = new AppChecker(
					mActivity);
			try {
				check.check(configInfo.getAppId(),configInfo.getCoopId());
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			appChecked = 1;
		}
		// closelogin set to 1 blocks every login path with a toast.
		if(configInfo.getCloseLogin()==1){
			ToastUtil.show(mActivity, "抱歉,您当前版本不支持登录，请安装最新版或联系客服");
			return;
		}
		SharedPreferences preferences = mContext.getSharedPreferences("abc",
				Activity.MODE_PRIVATE);
		String sessionId = preferences.getString("sessionid", null);
		loginType = preferences.getString("logintype", null);
		savedUsername = preferences.getString("u", null);
		password = preferences.getString("p", null);
		SharedPreferences noTipsPreferences = mContext.getSharedPreferences("notips",
				Activity.MODE_PRIVATE);
		ISNOTIPS = noTipsPreferences.getString("notips", null);
		// A missing logintype takes the last branch below.
		if (loginType == null)
			loginType = "1";
		String info = "";
		// Type "2" with a "sina_" name and type "3" with a "qq_" name pick those login actions;
		// every other combination sends "login".
		if (loginType.equals("2") && savedUsername.startsWith("sina_")) {
			info = URLEncoder.encode(Utils.toEncode(Utils.getJsonInfo(
					"sinalogin", mContext, savedUsername, password, configInfo)));
		} else if (loginType.equals("3") && savedUsername.startsWith("qq_")) {
			info = URLEncoder.encode(Utils.toEncode(Utils.getJsonInfo("qqlogin",
					mContext, savedUsername, password, configInfo)));
		} else {
			info = URLEncoder.encode(Utils.toEncode(Utils.getJsonInfo("login",
					mContext, savedUsername, password, configInfo)));
		}
		// With a stored session, the automatic login is sent unless one is pending. Without one,
		// the login view opens on mActivity or, if onCreate never set one, on the first context
		// cast to Activity.
		if (sessionId != null) {
			if (!isDoLogin) {
				RequestSender.sendParams(mContext, this, info);
				isDoLogin = true;
			}

		} else {
			if(mActivity!=null)
				login(mActivity,loginListener);
			else
				login((Activity)mCurrentContext,loginListener);
			
		}
	}
    //关闭闪屏
	public void closeSplash(){
		// Runs SplashCloseTask once, one second later, on a new Timer's background thread.
		SplashCloseTask task= new SplashCloseTask(this);
		Timer timer = new Timer();
		timer.schedule(task, 1000);  
	}
    /**
     * 退出游戏
     */
    public void exitGame() {
        try {
            // The float view is destroyed, the service stopped and then unbound; without a
            // connected service only the process exit runs.
            if (mFloatViewService != null) {
                mFloatViewService.destroyFloatView();
                mContext.stopService(new Intent(mContext,
                        FloatViewService.class));
                mFloatViewService = null;
                mContext.unbindService(mServiceConnection);
                isconnectionservice = 0;
            }
            System.exit(0);
        } catch (Exception e) {
            Utils.E("exitGame:" + e.toString());
        }

    }
    public Activity getActivity() {
        if(mActivity!=null)
            return mActivity;
        else
            return null;
    }

    public String getBbsUrl() {
        return bbsUrl;
    }

    public Context getContext() {
        if(mCurrentContext!=null)
            return mCurrentContext;
        else
            return null;
    }

    public String getISNOTIPS() {
        return ISNOTIPS;
    }

    public InitListener getInitListener() {
        return initListener;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public String getLoginType() {
        return loginType;
    }

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }

    public String getMoreappUrl() {
        return moreappUrl;
    }

    public String getPaylogUrl() {
        return paylogUrl;
    }

    public String getSdkVersion() {
        return "4.0";
    }

    public String getSid() {
        String sid = "";
        SharedPreferences preferences = mContext.getSharedPreferences("abc",
                Activity.MODE_PRIVATE);
        // 读取session
        try {
            // With no stored session this falls back to the same literal used as the preferences
            // file name, URL-encoded.
            sid = URLEncoder.encode(preferences.getString("sessionid", "abc"),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sid;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void getbarUrl() {
        RequestSender.getBarUrl(mContext, this, ""
                + configInfo.getAppId());
    }

    public void hideFloatingView() {
        if (mFloatViewService != null) {
            mFloatViewService.hideFloatView();
           
        }
    }

    public void login(Activity activity, LoginListener loginListener) {
    	
    	// closelogin 1 stops here with a toast before any view opens.
    	if(configInfo.getCloseLogin()==1){
			ToastUtil.show(activity, "抱歉,您当前版本不支持登录，请安装最新版或联系客服");
			return;
		}
		SharedPreferences preferences = activity.getSharedPreferences("abc",
				Activity.MODE_PRIVATE);
		savedUsername = preferences.getString("u", null);
		password = preferences.getString("p", null);
		SharedPreferences noTipsPreferences = activity.getSharedPreferences(
				"notips", Activity.MODE_PRIVATE);
		ISNOTIPS = noTipsPreferences.getString("notips", null);
		// The username is cleared before the view opens; a later successful getSessionId sets it
		// again.
		setUsername(null);
        // The listener goes only to the view; the loginListener field that CenterHandler reads
        // stays as setLoginListener left it.
        new AccountLoginView(activity, true, savedUsername, password, loginListener,configInfo);
        
	}

	public void logout() {
		try{
			SharedPreferences preferences = mContext.getSharedPreferences(
					"abc", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// The session and login type go, but the saved name and password stay. The server is
			// told the stored name, or the literal "null" if none is saved.
			editor.remove("sessionid");
			editor.remove("logintype");
			editor.commit();
			logoutServer(preferences.getString("u","null"));
			setIsLogin(0);
			setUsername(null);
			loginListener.logoutSuccessed("1");
		}catch (Exception e) {
			// Any exception in the steps above reports "-1" instead of "1".
			loginListener.logoutSuccessed("-1");
		}
	}
	public void logoutServer(String username){
		RequestSender.logout(mContext, this, username);
	}

	public void onCreate(Activity activity) {
		// A null argument keeps the activity set earlier.
		if (activity != null) {
			mActivity = activity;
		}
		if (appChecked == 0 && mActivity != null) {
			AppChecker check = new AppChecker(mActivity);
			try {
				check.check(configInfo.getAppId(),configInfo.getCoopId());
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			appChecked = 1;
		}
	}

    public void pay(Context context){
        Intent intent = new Intent();
        // Opens PayActivity with a fixed amount of 0.01 and product name "TestProduct", plus the
        // configured app and coop ids.
        intent.putExtra("rmb", 0.01f);
        intent.putExtra("productname", "TestProduct");
        intent.putExtra("appid", configInfo.getAppId());
        intent.putExtra("coopid", configInfo.getCoopId());
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);
    }
    
    public void pay(Context context, float rmb, String productname) {

        Intent intent = new Intent();
        intent.putExtra("rmb", rmb);
        intent.putExtra("productname", productname);
        intent.putExtra("appid", configInfo.getAppId());
        intent.putExtra("coopid", configInfo.getCoopId());
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);


    }
    public void pay(Context context, float rmb, String productname,
                    String yyjiaproductid, String yyjiaserverid, String yyjiaserverkey,
                    String yyjiaorderinfo, PayListener listener) {
        // closepay 1 stops here with a toast.
        if(configInfo.getClosePay()==1){
			ToastUtil.show(context, "抱歉,您当前版本不支持充值，请安装最新版或联系客服");
			return;
		}
        // Stored statically so getPayListener can hand it out; the web window opens on the
        // activity from onCreate.
        setPayListeners(listener);
        WebWindow window = WebWindow.create(mActivity);
        window.openWithListener("pay", 1, rmb, productname, yyjiaproductid,
                yyjiaserverid, yyjiaserverkey, yyjiaorderinfo,
                new PayCallback(this));
    }

    public void setBbsUrl(String bbsUrl) {
        this.bbsUrl = bbsUrl;
    }

    public void setISNOTIPS(String iSNOTIPS) {
        ISNOTIPS = iSNOTIPS;
    }

    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void setMoreappUrl(String moreappUrl) {
        this.moreappUrl = moreappUrl;
    }

    public void setPayListeners(PayListener payListeners) {
        GMcenter.payListeners = payListeners;
    }

    public void setPaylogUrl(String paylogUrl) {
        this.paylogUrl = paylogUrl;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void showFloatingView() {
        // Starts and binds the service first if no earlier start succeeded.
        if(isconnectionservice==1){
            Utils.E( "isconnectionservice1:" + isconnectionservice);
        }
        else{
            Utils.E("isconnectionservice2:" + isconnectionservice);
            startService();
            Utils.E( "isconnectionservice3:" + isconnectionservice);
        }
        // A call that has just started the service still finds mFloatViewService null unless the
        // binding has already connected, so nothing shows. Without overlay permission, permission
        // is requested and the view stays hidden.
        if (isconnectionservice == 1&& mFloatViewService != null) {
            if(!FloatPermission.isGranted( mActivity)){
                FloatPermission.request( mActivity);
            }else{
                Utils.E( "isconnectionservice4:" + isconnectionservice);
                mFloatViewService.showFloatView();
                Utils.E( "isconnectionservice5:" + isconnectionservice);
            }

        }
    }
    //显示闪屏
    public void showSplash() {
    	// Builds a full-screen image from the drawable named belnedor_splash inside a new
    	// LinearLayout.
    	splashView = new ImageView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		splashView.setLayoutParams(lp);
		splashView.setBackgroundResource(ResourceUtil.getResourceId(mContext,"drawable", "belnedor_splash"));
		splashView.setVisibility(View.VISIBLE);
		linear = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(lp1);
		linear.addView(splashView);
		// The dialog is built and given its content only once; later calls build a new image and
		// layout but show the first dialog.
		if (dialog == null) {
			// Android 8+ refuses toast and phone windows from apps: there the splash is the game activity's own dialog
			dialog = new Dialog(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? mCurrentContext : mContext, ResourceUtil.getResourceId(mContext,
					"style", "game_sdk_plugin_splash"));
			dialog.setContentView(linear);
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.getWindow().setGravity(Gravity.TOP);
			// Before Android 8 the dialog uses the application context, so it takes a toast window
			// from KitKat on and a phone window below that.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_TOAST);
			else
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_PHONE);
		}

		if (dialog.getWindow() != null)
			dialog.show();
	}
    /**
     * 上传角色数据
     * @param roleid
     * @param rolename
     * @param rolelevel
     * @param serverid
     * @param servername
     * @param vipLevel
     */
    public void submitRoleInfo(String roleid, String rolename,
                               String rolelevel, String serverid, String servername, String vipLevel){
        // A new RoleInfo is built on every call and sent along with the URL-encoded session id
        // from getSid.
        roleInfo = new RoleInfo();
        roleInfo.setAppId(configInfo.getAppId());
        roleInfo.setRoleId(roleid);
        roleInfo.setRoleName(rolename);
        roleInfo.setRoleLevel(rolelevel);
        roleInfo.setServerName(servername);
        roleInfo.setServerId(serverid);
        roleInfo.setVipLevel(vipLevel);
        RequestSender.sendRoleInfo(mContext, this, roleInfo, getSid());
    }

    /**
	 * {@link CenterHandler}
	 */
    private Handler mHandle = new CenterHandler(this);

}
