package com.shengpay.smc.sdk.callback;

/** Stand-in for the ShengPay SMC SDK (outside billing code): told the result of a payment. */
public abstract class AbstractPaymentCallback {
	protected abstract void onPaymentFinished(String result);

	/** Used by the stand-in's SMCPaymentClient to hand over the result. */
	public final void finish(String result) {
		onPaymentFinished(result);
	}
}
