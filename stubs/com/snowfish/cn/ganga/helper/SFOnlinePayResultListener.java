/* Stand-in for the SFOnline channel SDK's pay callback (com.snowfish.cn.ganga.helper.SFOnlinePayResultListener). */
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onSuccess(String message);

	void onFailed(String message);

	void onOderNo(String orderNo);
}
