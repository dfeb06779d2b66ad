/*
 * Turns the numeric message codes that GMcenter posts after its network replies into work on the
 * handler's thread. It reports init and login outcomes to the listeners held on the center, shows
 * toasts, and after a successful login may open the account security dialog and a welcome tip.
 */
package com.belnedor.sdk.center;

import android.os.Handler;
import android.os.Message;

import com.belnedor.sdk.login.AccountSecurityDialog;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.view.WelcomeTip;

/**
 * 处理主页面UI 处理函数
 */
class CenterHandler extends Handler{

	private final GMcenter center;
	CenterHandler(GMcenter center) {
		this.center = center;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:// 初始化失败
			if (center.initListener != null)
				center.initListener.initSuccessed("4");
			break;
		case 5:// 初始化
			if (center.initListener != null)
				center.initListener.initSuccessed("1");
			break;
		// Failure also clears the stored session id, so the next checkLogin opens the login view
		// rather than retrying the automatic login.
		case -1:// 登录失败
			if (center.loginListener != null)
				center.loginListener.loginSuccessed("-1");
                ToastUtil.show( GMcenter.mContext,"账号或密码有误");
                center. clearSessionId();
			break;
		case 1:// 登录成功
			// With no saved notips preference, config flags decide: for example guestFlag 1,
			// unbindFlag 0 and prompt level 2 opens the dialog, while unbindFlag 1 with guestFlag
			// 1 does not. Any saved value other than "1" always opens it.
			if (center.ISNOTIPS == null) {
				int guestFlag=GMcenter.configInfo.getGuestFlag();
				int unbindFlag= GMcenter. configInfo.getUnbindFlag();
				if(guestFlag==0 || (unbindFlag==0 && GMcenter.configInfo.getPromptLevel()>1))
					new AccountSecurityDialog(
							center. mActivity);
			} else {
				if (!center.ISNOTIPS.equals("1"))
					new AccountSecurityDialog(
							center. mActivity);
			}
			WelcomeTip.getInstance(
					GMcenter. mContext).show(
					"欢迎回来,\r\n" + msg.obj.toString());
			if (center.loginListener != null)
				center.loginListener.loginSuccessed("1");
			center.setIsLogin(1);
			break;
		case -2:// 网络连接失败
			ToastUtil.show( GMcenter.mContext,"网络连接失败");
			break;
		case -4:// 登录成功
			if (center.loginListener != null)
				center.loginListener.loginSuccessed("1");

			break;
		default:
			break;
		}
	}
}
