package com.belnedor.sdk.listener;

/** Told the result of a payment and its order id. */
public interface PayListener {
	void paySuccessed(String result, String orderId);
}
