package com.pelmevex.appstore.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules the login, register, forget-password and phone binding screens rest on. */
public class AccountInputChecksTest {

	@Test
	public void phoneIsAnElevenDigitMainlandMobileNumber() {
		assertTrue(Utils.checkPhone("13800138000"));
		assertTrue(Utils.checkPhone("19912345678"));
		assertFalse(Utils.checkPhone("1380013800"));    // 10 digits
		assertFalse(Utils.checkPhone("138001380001"));  // 12 digits
		assertFalse(Utils.checkPhone("12800138000"));   // no 12x mobile numbers
		assertFalse(Utils.checkPhone("23800138000"));
		assertFalse(Utils.checkPhone(" 13800138000"));
		assertFalse(Utils.checkPhone("1380013800a"));
		// The settings page checks the stored phone, which is "" or missing when none is bound.
		assertFalse(Utils.checkPhone(""));
		assertFalse(Utils.checkPhone(null));
	}

	@Test
	public void usernameStartsWithALowercaseLetterAndHasFourToSixteenLowercaseLettersOrDigits() {
		assertTrue(Utils.checkUsername("lisi"));
		assertTrue(Utils.checkUsername("zhangsan2024"));
		assertTrue(Utils.checkUsername("a234567890123456"));
		assertFalse(Utils.checkUsername("abc"));
		assertFalse(Utils.checkUsername("a2345678901234567"));
		assertFalse(Utils.checkUsername("1abc"));
		assertFalse(Utils.checkUsername("Zhangsan"));
		assertFalse(Utils.checkUsername("zhang_san"));
		assertFalse(Utils.checkUsername(null));
		// Login accepts a username or a phone; a phone number is never taken for a username.
		assertFalse(Utils.checkUsername("13800138000"));
	}

	@Test
	public void smsCodeIsFourToSixDigitsSoParseIntAlwaysSucceeds() {
		assertTrue(Utils.isValideCode("1234"));
		assertTrue(Utils.isValideCode("012345"));
		assertFalse(Utils.isValideCode("123"));
		assertFalse(Utils.isValideCode("1234567"));
		assertFalse(Utils.isValideCode("12a4"));
		assertFalse(Utils.isValideCode("-1234"));
		assertFalse(Utils.isValideCode(" 1234"));
		assertFalse(Utils.isValideCode(null));
	}

	@Test
	public void emailNeedsALocalPartAndADottedDomain() {
		assertTrue(Utils.checkEmail("zhangsan@qq.com"));
		assertTrue(Utils.checkEmail("li.si+store@mail.example.cn"));
		assertFalse(Utils.checkEmail("zhangsan"));
		assertFalse(Utils.checkEmail("zhangsan@qq"));
		assertFalse(Utils.checkEmail("@qq.com"));
		assertFalse(Utils.checkEmail("zhang san@qq.com"));
		assertFalse(Utils.checkEmail(null));
	}
}
