package com.shengpay.smc.sdk.vo;

/** Stand-in for the ShengPay SMC SDK (outside billing code): an order's settings. */
public class OrderInfo {
	public void setSignFromClient(boolean signFromClient) {
	}
}
