/* Stand-in for the SFOnline channel SDK's login callback (com.snowfish.cn.ganga.helper.SFOnlineLoginListener). */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object customParams);

	void onLoginFailed(String reason, Object customParams);

	void onLogout(Object customParams);
}
