package com.payment.sdk.util.result;

/**
 * Alipay's result string, "resultStatus={9000};memo={...};result={...}":
 * resultStatus holds the status code between its braces.
 */
public class PayResult {
	public String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
			}
		}
	}
}
