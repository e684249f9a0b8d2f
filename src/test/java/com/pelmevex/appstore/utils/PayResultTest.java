/*
 * Builds PayResult from Alipay result strings and reads resultStatus. The field is found in any
 * position and among any other fields. A missing field gives "".
 */
package com.pelmevex.appstore.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** BalanceActivity closes only when the Alipay result's resultStatus is "9000". */
public class PayResultTest {

	@Test
	public void resultStatusIsReadWhereverItStandsAndWhateverTheOtherFieldsHold() {
		// The result field holds quotes, "&" and a semicolon inside braces, and the status still
		// comes out as 9000.
		assertEquals("9000", new PayResult(
				"resultStatus={9000};memo={};result={partner=\"2088\"&out_trade_no=\"ZX1\"&success=\"true\"&sign={x;y}}")
				.getResultStatus());
		assertEquals("6001", new PayResult("memo={用户中途取消};result={};resultStatus={6001}").getResultStatus());
		// A resultStatus nested inside result is ignored; the top-level one, 4000, is returned.
		assertEquals("4000", new PayResult("result={resultStatus={9000}};resultStatus={4000};memo={系统繁忙}")
				.getResultStatus());
	}

	@Test
	public void aStringWithoutResultStatusGivesEmptyNotNull() {
		// No field, an empty string and null all give "" rather than null.
		assertEquals("", new PayResult("memo={};result={}").getResultStatus());
		assertEquals("", new PayResult("").getResultStatus());
		assertEquals("", new PayResult(null).getResultStatus());
	}
}
