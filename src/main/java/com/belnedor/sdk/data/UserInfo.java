/*
 * Holds the account and config values as plain fields behind getters and setters. The constructor
 * fills only username, appid and coopid, so every other int stays 0 and every other string null
 * until a setter runs. Two fixed arrays supply the phone area picker.
 */
package com.belnedor.sdk.data;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The SDK config of action 23 and the account state that the login replies set.
 * Several names stand for one field: the callers use them all.
 */
public class UserInfo {
	/**
	 * Parallel to AREA_CODES: the name at an index goes with the code at the same index, e.g.
	 * index 1 pairs 香港 with 852, so both arrays must keep the same length and order.
	 */
	private static final String[] AREA_NAMES = { "大陆", "香港", "澳门", "台湾", "新加坡", "马来西亚", "美国", "日本", "韩国" };
	private static final String[] AREA_CODES = { "86", "852", "853", "886", "65", "60", "1", "81", "82" };

	private String username;
	private int appid;
	private int coopid;
	private int closelogin;
	private int closepay;
	private int closereg;
	private int oneregister;
	private int phoneregister;
	private int thirdstatus;
	private String qq_appid;
	private String qq_appsecret;
	private String sina_appid;
	private String sina_appsecret;
	private int ischeck;
	private int isshiming;
	private int isopenshiming;
	private int bbs;
	private String kefu;
	private int manage;
	private int moreapp;
	private int pack;
	private int paylog;

	public UserInfo(String username, int appid, int coopid) {
		this.username = username;
		this.appid = appid;
		this.coopid = coopid;
	}

	/**
	 * Copies the array into a fresh ArrayList on each call, so a caller may change the list
	 * without touching the array or other callers' lists.
	 */
	public static ArrayList getAreaNames() {
		return new ArrayList(Arrays.asList(AREA_NAMES));
	}

	public static ArrayList getAreaCodes() {
		return new ArrayList(Arrays.asList(AREA_CODES));
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Converts the int, so an appid of 1001 comes back as "1001".
	 */
	public String getAppId() {
		return String.valueOf(appid);
	}

	public String getCoopId() {
		return String.valueOf(coopid);
	}

	public void setCloseLogin(int closelogin) {
		this.closelogin = closelogin;
	}

	public int getCloseLogin() {
		return closelogin;
	}

	public int getLoginClosed() {
		return closelogin;
	}

	public void setClosePay(int closepay) {
		this.closepay = closepay;
	}

	public int getClosePay() {
		return closepay;
	}

	public void setCloseReg(int closereg) {
		this.closereg = closereg;
	}

	public int getRegisterClosed() {
		return closereg;
	}

	public void setOneRegister(int oneregister) {
		this.oneregister = oneregister;
	}

	public int getOneKeyRegister() {
		return oneregister;
	}

	public void setPhoneRegister(int phoneregister) {
		this.phoneregister = phoneregister;
	}

	public int getRegisterType() {
		return phoneregister;
	}

	public void setThirdStatus(int thirdstatus) {
		this.thirdstatus = thirdstatus;
	}

	public int getThirdStatus() {
		return thirdstatus;
	}

	public int getThirdPartyLogin() {
		return thirdstatus;
	}

	public void setQqAppId(String qq_appid) {
		this.qq_appid = qq_appid;
	}

	public String getQqAppId() {
		return qq_appid;
	}

	public String getQqClientId() {
		return qq_appid;
	}

	public void setQqAppSecret(String qq_appsecret) {
		this.qq_appsecret = qq_appsecret;
	}

	/**
	 * Returns the value stored by setQqAppSecret.
	 */
	public String getQqAppKey() {
		return qq_appsecret;
	}

	public void setSinaAppId(String sina_appid) {
		this.sina_appid = sina_appid;
	}

	/**
	 * Returns sina_appid, the same value as getSinaClientId, not the secret.
	 */
	public String getSinaAppKey() {
		return sina_appid;
	}

	public String getSinaClientId() {
		return sina_appid;
	}

	public void setSinaAppSecret(String sina_appsecret) {
		this.sina_appsecret = sina_appsecret;
	}

	public String getSinaAppSecret() {
		return sina_appsecret;
	}

	/**
	 * setIsCheck and setIdentityVerified both write ischeck, which getPhoneBindState, getGuestFlag
	 * and getBindState all return, so a change through either setter shows in all three.
	 */
	public void setIsCheck(int ischeck) {
		this.ischeck = ischeck;
	}

	public void setIdentityVerified(int ischeck) {
		this.ischeck = ischeck;
	}

	public int getPhoneBindState() {
		return ischeck;
	}

	public int getGuestFlag() {
		return ischeck;
	}

	public int getBindState() {
		return ischeck;
	}

	/**
	 * setIsShiming and setBindResult share isshiming, read by getRealNameState and getUnbindFlag.
	 */
	public void setIsShiming(int isshiming) {
		this.isshiming = isshiming;
	}

	public void setBindResult(int isshiming) {
		this.isshiming = isshiming;
	}

	public int getRealNameState() {
		return isshiming;
	}

	public int getUnbindFlag() {
		return isshiming;
	}

	public void setIsOpenShiming(int isopenshiming) {
		this.isopenshiming = isopenshiming;
	}

	/**
	 * getRealNameLevel, getSecurityLevel, getRealNameMode and getPromptLevel all return the one
	 * isopenshiming value.
	 */
	public int getRealNameLevel() {
		return isopenshiming;
	}

	public int getSecurityLevel() {
		return isopenshiming;
	}

	public int getRealNameMode() {
		return isopenshiming;
	}

	public int getPromptLevel() {
		return isopenshiming;
	}

	public void setBbs(int bbs) {
		this.bbs = bbs;
	}

	public int getBbs() {
		return bbs;
	}

	public void setKefu(String kefu) {
		this.kefu = kefu;
	}

	public String getKefu() {
		return kefu;
	}

	public void setManage(int manage) {
		this.manage = manage;
	}

	/**
	 * FloatViewService lists a menu page for manage, pack, bbs, moreapp and paylog only when its
	 * getter returns exactly 1.
	 */
	public int getManage() {
		return manage;
	}

	public void setMoreapp(int moreapp) {
		this.moreapp = moreapp;
	}

	public int getMoreapp() {
		return moreapp;
	}

	public void setPack(int pack) {
		this.pack = pack;
	}

	public int getPack() {
		return pack;
	}

	public void setPaylog(int paylog) {
		this.paylog = paylog;
	}

	public int getPaylog() {
		return paylog;
	}
}
