package com.shengpay.smc.sdk.pay;

import android.content.Context;

import com.shengpay.smc.sdk.callback.AbstractPaymentCallback;
import com.shengpay.smc.sdk.common.enums.Stage;

import org.json.JSONObject;

/**
 * Stand-in for the ShengPay SMC SDK (outside billing code): takes no payment and
 * answers unpaid at once (a transStatus other than "01").
 */
public class SMCPaymentClient {
	public static void performPay(Context context, AbstractPaymentCallback callback, JSONObject order, Stage stage) {
		callback.finish("{\"transStatus\":\"00\"}");
	}
}
