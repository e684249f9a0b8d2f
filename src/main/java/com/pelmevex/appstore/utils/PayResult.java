package com.pelmevex.appstore.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Alipay result string, "resultStatus={9000};result={...};memo={...}" in any order. A field's
 * value runs to the "}" that ends the string or comes before ";" and the next field, so braces and
 * semicolons inside a value are kept.
 */
public class PayResult {
	private static final Pattern STATUS = Pattern.compile(
			"(?:^|;)resultStatus=\\{(.*?)\\}(?=;(?:resultStatus|result|memo)=\\{|$)", Pattern.DOTALL);

	private String resultStatus = "";

	public PayResult(String rawResult) {
		if (rawResult != null) {
			Matcher m = STATUS.matcher(rawResult.trim());
			if (m.find()) {
				resultStatus = m.group(1);
			}
		}
	}

	/**
	 * "9000" on success; "" when the string has no resultStatus.
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
