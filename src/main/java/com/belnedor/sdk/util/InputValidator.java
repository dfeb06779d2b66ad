package com.belnedor.sdk.util;

/** The input rules that the dialogs' toasts state. */
public class InputValidator {
	/** A mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumber(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/** "密码长度为6-20位,不含非法字符": 6-20 visible ASCII characters, no spaces. */
	public static boolean isValidPassword(String s) {
		return s != null && s.matches("[\\x21-\\x7E]{6,20}");
	}

	/** "账号为6-20位中/英文+数字,不能是纯数字". */
	public static boolean isValidAccount(String s) {
		return s != null && s.matches("[A-Za-z0-9\\u4e00-\\u9fa5]{6,20}") && !s.matches("\\d+");
	}

	/** "请填写正确的身份证号": 15 digits, or 17 digits and a digit or X. */
	public static boolean isValidIdCard(String s) {
		return s != null && s.matches("\\d{15}|\\d{17}[\\dXx]");
	}
}
