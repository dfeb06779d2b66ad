/*
 * Bridges the game's Lua layer and the SFOnlineHelper channel SDK through static methods and
 * shared static state. init must run first: it stores the activity and main-thread handler,
 * forwards onCreate, and registers the login listener, whose success and logout callbacks run Lua
 * code through AndroidUtils.excuteLuaCode. Login and Pay post work to that handler, where Login2
 * and Pay2 call the SDK, and a failed payment cancels the Lua loading layer. Role reports go
 * through UserInformation19, which uses isNewRole, submited and beforeLv to choose among create,
 * enter-server and level-up events, and Logout resets those flags.
 */
package com.quavanor.zyj.yijie;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSDK_Utils {
	private static String TAG = "极品------";

	public static Activity ACTIVITY;
	public static Handler mainHandler;
	/**
	 * 判断是否登录
	 **/
	public static boolean isLogin = false;
	/**
	 * Starts true and only Logout changes it, to false; this class never sets it back, so after a
	 * logout BtnChannelLogin no longer starts a login.
	 */
	public static boolean isLoginRef = true;
	public static boolean isInited = false;
	/**
	 * True once the enter-server report has gone out since the last Logout; after that, reports
	 * are only sent when the level rises.
	 */
	public static boolean submited = false;
	
	public static boolean isbackKey = false;
	/* *********************************************************************** */
	/*   																	SDK API										*/
	/* *********************************************************************** */
	public static void BtnChannelLogin() {
		Log.d(TAG, TAG + "BtnChannelLogin ");
		if (isLoginRef) {
			Login();
		}
	}
	
	/**
	 * Only flags the next UserInformation19 call to report role creation instead of entering the
	 * server.
	 */
	public static void CreateRole(String roleId) {
		isNewRole = true;
	}
	
	/** 取消Loading层 **/
	public static void CancelLoading() {
		Log.d(TAG, TAG + "CancelLoading"); 
		// Tells the Lua UI queue to cancel its loading state; Pay2's failure callback relies on
		// this so the UI is not left waiting.
		AndroidUtils.excuteLuaCode(String.format("local uiqueue=require'uiqueue';uiqueue.setresponsetoui({type=116,cancel = true});"));
	}
	
	/** 切换账号 **/
	public static void ChangeUser() {
		Log.d(TAG, TAG + "ChangeUser"); 
	}
	
	public static void PostGift(String giftCode) {
		Log.d(TAG, TAG + "PostGift");
	}
	
	/** 登录 **/
	public static void Login() {
		Log.d(TAG, TAG + "Login1");
		// Needs init to have set mainHandler; the SDK login itself runs later on the handler's
		// thread through sendRun.
		mainHandler.post(sendRun);
	}
	
	public static Runnable sendRun = new Runnable() {
		public void run() {
			Log.d(TAG, TAG + "sendRun");
			Login2();
		}
	};

	public static void Login2() {
		Log.d(TAG, TAG + "Login2");
		SFOnlineHelper.login(ACTIVITY, "login");
	}

	/**
	 * Called by the login listener on success; hands the channel credentials and the Android
	 * release string to the Lua login callback.
	 */
	public static void LoginCB(String channelId, String token,
			String channelUserId) {
		Log.d(TAG, TAG + "loginCB");

		Cocos2dxActivity.setSystemUI();
		// The token is placed inside a double-quoted Lua string, so quotes become '@' and then
		// backslashes become '+'; for example a"b\c turns into a@b+c.
		String escapedToken = token.replace('"', '@');
		Log.d(TAG, TAG + "loginCB" + " @uid");
		escapedToken = escapedToken.replace('\\', '+');
		Log.d(TAG, TAG + "loginCB" + " \\uid");
		AndroidUtils.excuteLuaCode(String.format("local uc=require'AndroidSDK_common';uc:YIJIELoginCB(\"%s\",\"%s\",\"%s\",\"%s\");",channelId,escapedToken,channelUserId,Build.VERSION.RELEASE));
		Log.d(TAG, TAG + "loginCB" + " uuid");
	}

	/** 登出 **/
	public static void Logout() {
		Log.d(TAG, TAG + "Logout");
		AndroidUtils.excuteLuaCode(String.format("local uc=require'SDKfunction';uc:Logout();"));
		// Clearing submited makes the next role report after a new login send enterServer again.
		isLogin = false;
		submited = false;
		isLoginRef = false;
	}
	
	/** 支付 **/
	public static void Pay(final String orderId, final float payAmount, final String goodsName,
			final String goodsDesc) {
		Log.d(TAG, TAG + "Pay");
		// Each posted runnable sets the statics from its own arguments right before Pay2 reads them,
		// so a second Pay before the first runs keeps both orders apart.
		mainHandler.post(new Runnable() {
			public void run() {
				CommonSDK_Utils.orderId = orderId;
				CommonSDK_Utils.goodsName = goodsName;
				CommonSDK_Utils.goodsDesc = goodsDesc;
				CommonSDK_Utils.payAmount = payAmount;
				sendRun2.run();
			}
		});
	}
	
	public static boolean isNewRole = false;
	/**
	 * Level from the previous UserInformation19 call, compared with the new level to detect a
	 * level-up.
	 */
	public static int beforeLv = 1;
	/**
	 * roleLevel must parse as a decimal integer, or Integer.parseInt throws. Trace after a login
	 * with no pending creation: level 5 sends enterServer and sets submited, level 6 then sends
	 * levelup, and level 6 again sends nothing; beforeLv ends at each call's level.
	 */
	public static void UserInformation19(String roleId, String roleName,
			String roleLevel, int zoneId, String zoneName, String vipLevel,
			String roleCoin) {
		Log.d(TAG, TAG + "UserInformation--------");
		
		// The creation branch leaves submited false, so the following call still sends
		// enterServer.
		if (isNewRole) {
			Log.d(TAG, TAG + "UserInformation--------createRole");
			isNewRole = false;
			JSONObject roleData = new JSONObject();
			try {
				roleData.put("roleId", roleId);
				roleData.put("roleName", roleName);
				roleData.put("roleLevel", roleLevel);
				roleData.put("zoneId", zoneId+"");
				roleData.put("zoneName", zoneName);
				roleData.put("balance", roleCoin);
				roleData.put("vip", vipLevel);
				roleData.put("partyName","无帮派");
				// Both time fields get the same current millisecond timestamp as a decimal string.
				String timestamp = String.valueOf(new Date(System.currentTimeMillis()).getTime());
				roleData.put("roleCTime", timestamp);
				roleData.put("roleLevelMTime", timestamp);
				SFOnlineHelper.setData(ACTIVITY, "createrole", roleData); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (!submited){
			Log.d(TAG, TAG + "UserInformation--------first submited");
			// Besides the JSON event, the first report also passes the role data to the SDK's
			// positional setRoleData.
			SFOnlineHelper.setRoleData(ACTIVITY, roleId, roleName, roleLevel,
					zoneId+"", zoneName);
			submited = true;
			
			JSONObject roleData = new JSONObject();
			try {
				roleData.put("roleId", roleId);
				roleData.put("roleName", roleName);
				roleData.put("roleLevel", roleLevel);
				roleData.put("zoneId", zoneId+"");
				roleData.put("zoneName", zoneName);
				roleData.put("balance", roleCoin);
				roleData.put("vip", vipLevel);
				roleData.put("partyName","无帮派");
				String timestamp = String.valueOf(new Date(System.currentTimeMillis()).getTime());
				roleData.put("roleCTime", timestamp);
				roleData.put("roleLevelMTime", timestamp);
				SFOnlineHelper.setData(ACTIVITY, "enterServer", roleData); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.d(TAG, TAG + "UserInformation--------up "); 
			// Only a strict rise counts; an equal or lower level sends nothing but still updates
			// beforeLv below.
			if (beforeLv < Integer.parseInt(roleLevel) ) {
				Log.d(TAG, TAG + "UserInformation--------first submited success"); 
				submited = true;
				
				JSONObject roleData = new JSONObject();
				try {
					roleData.put("roleId", roleId);
					roleData.put("roleName", roleName);
					roleData.put("roleLevel", roleLevel);
					roleData.put("zoneId", zoneId+"");
					roleData.put("zoneName", zoneName);
					roleData.put("balance", roleCoin);
					roleData.put("vip", vipLevel);
					roleData.put("partyName","无帮派");
					String timestamp = String.valueOf(new Date(System.currentTimeMillis()).getTime());
					roleData.put("roleCTime", timestamp);
					roleData.put("roleLevelMTime", timestamp);
					SFOnlineHelper.setData(ACTIVITY, "levelup", roleData); 
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			} 
		}
		beforeLv = Integer.parseInt(roleLevel);
	}

	/***
	 * 退出
	 **/
	public static void SDKexit() {
		Log.d(TAG, TAG + TAG +"SDKexit"); 
		// The SDK either runs its own exit flow and reports through onSDKExit, or calls
		// onNoExiterProvide so the game shows its own confirm dialog.
		SFOnlineHelper.exit(ACTIVITY, new SFOnlineExitListener() {
			@Override
			public void onNoExiterProvide() {
				// 游戏自行处理退出的方式
				// 如果指定渠道不允许SDK层弹出退出对话框，则在此处回调
				AlertDialog.Builder builder = new AlertDialog.Builder(ACTIVITY);
				builder.setTitle("提示：").setMessage("确定退出游戏吗?");
				// Confirm finishes the activity; cancel only reapplies
				// Cocos2dxActivity.setSystemUI.
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ACTIVITY.finish();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Cocos2dxActivity.setSystemUI();
					}
				});
				builder.create().show();
			}
			
			@Override
			public void onSDKExit(boolean exited) {
				// When exited is false nothing happens and the game keeps running.
				if (exited) {
					ACTIVITY.finish();
					android.os.Process.killProcess(android.os.Process.myPid());

				}
			}
		});
	}

	/**
	 * 销毁
	 */
	public static void SDKdestory() {
		// Called from the activity's onDestroy; the SDK cleanup runs before the process is killed.
		SFOnlineHelper.onDestroy(ACTIVITY);
		android.os.Process.killProcess(android.os.Process.myPid());
		Log.d(TAG, TAG + "SDKdestory");
	}

	/**
	 * 创建
	 */
	public static void SDKonCreate() {
		// This and the lifecycle forwarders below pass ACTIVITY to the matching SFOnlineHelper
		// hook, and ZuoYaoJi's callbacks call them, so init must have set ACTIVITY.
		SFOnlineHelper.onCreate(ACTIVITY);
	}
	
	/**
	 * 暂停
	 */
	public static void SDKonPause() {
		SFOnlineHelper.onPause(ACTIVITY);
	}

	/**
	 * 重新启动
	 */
	public static void SDKonRestart() {
		SFOnlineHelper.onRestart(ACTIVITY);
	}
	
	/**
	 * 恢复
	 */
	public static void SDKonResume() {
		SFOnlineHelper.onResume(ACTIVITY);
	}

	/**
	 * 停止
	 */
	public static void SDKonStop() {
		SFOnlineHelper.onStop(ACTIVITY);
	}
	

	/* *********************************************************************** */
	/* 														初始化相关函数													 */
	/* *********************************************************************** */
	public static boolean getIsinit() {
		Log.d(TAG, TAG + "isInited = " + isInited);
		// isInited becomes true only in initCPInfo, which init calls.
		return isInited;
	}
	
	/**
	 * 初始化
	 */
	public static void init(Activity activity, Handler handler) {
		Log.d(TAG, TAG + "init");
		ACTIVITY = activity;
		mainHandler = handler;
		
		// SDKonCreate runs before the listener is registered, and both use the ACTIVITY just
		// stored.
		SDKonCreate();
		
		initCPInfo();
	}

	public static void initCPInfo() {
		Log.d(TAG, TAG + "initCPInfo");
		isInited = true;
		SFOnlineHelper.setLoginListener(ACTIVITY, new SFOnlineLoginListener() {
			// A failed login is dropped here, so the Lua side gets no callback for it.
			public void onLoginFailed(String reason,
					Object customParams) {
			}

			public void onLoginSuccess(SFOnlineUser user,
					Object customParams) {
				Log.d(TAG, TAG + "onLoginSuccess");
				// Only channelId, token and channelUserId go on to Lua; the other user fields are
				// only logged.
				String productCode = user.getProductCode();
				String channelId = user.getChannelId();
				String channelUserId = user.getChannelUserId();
				String token = user.getToken();
				String username = user.getUserName();
				long id = user.getId();
				LoginCB(channelId, token, channelUserId);
				Log.d(TAG, TAG + "ProductCode:" + productCode + "  "
						+ "ChannelId:" + channelId + " " 
						+ "ChannelUserId:" + channelUserId + " "
						+ "username:" + username + " "
						+ "id:"+id);

			}

			public void onLogout(Object customParams) {
				Log.d(TAG, TAG + "initCPInfo logout");
				// Logouts reported by the SDK reset the login flags and notify Lua through Logout.
				Logout();
			}
		});
	}
	
	/* *********************************************************************** */
	/* 														需要定义的常量及函数													 */
	/* *********************************************************************** */
	/**
	 * 需要修改此处支付地址
	 **/
	public static String callbackUrl = "http://203.0.113.10:10012/yijie/recharge";

	/**
	 * Pending order fields, written by the runnable Pay posts and read by Pay2 on the handler
	 * thread.
	 */
	public static String orderId = "";
	public static String goodsName = "";
	public static String goodsDesc = "";
	public static float payAmount = 0;

	/**
	 * Runs Pay2 from Pay's posted runnable, after the order fields are set.
	 */
	public static Runnable sendRun2 = new Runnable() {
		public void run() {
			Log.d(TAG, TAG + TAG + "sendRun2");
			Pay2();
		}
	};

	/** 支付 **/
	public static void Pay2() {
		// The amount goes to the SDK rounded to cents, so 6.5 becomes 650; the quantity is fixed
		// at 1 and callbackUrl is passed along.
		Log.d(TAG, TAG + TAG + "sendRun2" + " paymount" + payAmount + " orderid:" + orderId +" goodsName:"+goodsName +" goodsDesc:"+goodsDesc);
		// 面额,单位：分
		SFOnlineHelper.pay(ACTIVITY, Math.round(payAmount * 100), goodsName, 1, orderId,
				callbackUrl, new SFOnlinePayResultListener() {
					// Failure cancels the Lua loading layer; the order-number and success
					// callbacks only log.
					public void onFailed(String message) {
						Log.d(TAG, TAG + "Pay onFailed:" + message);
						CancelLoading();
					}

					@Override
					public void onOderNo(String orderNo) {
						Log.d(TAG, TAG + "Pay onOderNo:" + orderNo);
					}

					@Override
					public void onSuccess(String message) {
						Log.d(TAG, TAG + "Pay onSuccess:" + message);
					}
				});
	}
}
