package com.shengpay.smc.sdk.common.enums;

/** Stand-in for the ShengPay SMC SDK (outside billing code): the server stage of a payment. */
public enum Stage {
	PROD
}
