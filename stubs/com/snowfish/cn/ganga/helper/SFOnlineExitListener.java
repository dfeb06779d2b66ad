/* Stand-in for the SFOnline channel SDK's exit callback (com.snowfish.cn.ganga.helper.SFOnlineExitListener). */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
	void onNoExiterProvide();

	void onSDKExit(boolean exited);
}
