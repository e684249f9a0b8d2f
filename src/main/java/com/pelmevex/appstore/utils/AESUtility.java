package com.pelmevex.appstore.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts device fields for the device data sent with searches and downloads (bean/DeviceData).
 */
public class AESUtility {
	/**
	 * AES/CBC/PKCS5Padding of data's UTF-8 bytes, as Base64. The 128-bit key is the MD5 of token
	 * followed by from, and the IV the MD5 of iv, so keys of any length work. Returns "" for a
	 * null data or when encryption fails, so the field is still sent.
	 */
	public static String encode(String data, String token, String from, String iv) {
		if (data == null) {
			return "";
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] key = md5.digest((token + from).getBytes("UTF-8"));
			byte[] ivBytes = md5.digest(iv.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
			return new String(Base64Coder.encode(cipher.doFinal(data.getBytes("UTF-8"))));
		} catch (Exception e) {
			return "";
		}
	}
}
