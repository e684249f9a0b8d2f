/*
 * Carries the four string inputs of a password change request and encodes them to and from the Jce
 * binary format. writeTo and readFrom must use the same tag numbers, 0 through 3, for the same
 * fields, because the tags, not the names, identify fields on the wire. readFrom assigns the
 * decoded values through the setters.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 输入参数:修改密码输入参数
 * 
 */
public final class TChangePassWordParamIn extends JceStruct {

	/**
	 * 用户openid
	 */
	public String sOpenId = "";

	/**
	 * 原密码
	 */
	public String sOldPwd = "";

	/**
	 * 新密码
	 */
	public String sNewPwd = "";

	/**
	 * 密码确认
	 */
	public String sPwdConfirm = "";

	public TChangePassWordParamIn() {
		
	}

	/**
	 * Stores the given references as they are; passing null replaces the empty-string defaults
	 * with null.
	 */
	public TChangePassWordParamIn(String sOpenId, String sOldPwd,
			String sNewPwd, String sPwdConfirm) {
		this.sOpenId = sOpenId;
		this.sOldPwd = sOldPwd;
		this.sNewPwd = sNewPwd;
		this.sPwdConfirm = sPwdConfirm;
	}

	public String getSOpenId() {
		return sOpenId;
	}

	public void setSOpenId(String sOpenId) {
		this.sOpenId = sOpenId;
	}

	public String getSOldPwd() {
		return sOldPwd;
	}

	public void setSOldPwd(String sOldPwd) {
		this.sOldPwd = sOldPwd;
	}

	public String getSNewPwd() {
		return sNewPwd;
	}

	public void setSNewPwd(String sNewPwd) {
		this.sNewPwd = sNewPwd;
	}

	public String getSPwdConfirm() {
		return sPwdConfirm;
	}

	public void setSPwdConfirm(String sPwdConfirm) {
		this.sPwdConfirm = sPwdConfirm;
	}

	@Override
	public boolean equals(Object o) {
		// The instanceof test also returns false for null before any field is compared.
		if (!(o instanceof TChangePassWordParamIn)) {
			return false;
		}
		TChangePassWordParamIn t = (TChangePassWordParamIn) o;
		return JceUtil.equals(sOpenId, t.sOpenId) && JceUtil.equals(sOldPwd, t.sOldPwd)
				&& JceUtil.equals(sNewPwd, t.sNewPwd)
				&& JceUtil.equals(sPwdConfirm, t.sPwdConfirm);
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// If the superclass refuses the copy, the assertion fires only when assertions are
			// enabled; otherwise clone returns null.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
			// impossible
		}
		return o;
	}

	public String className() {

		// Type name in the Jce namespace, prefixed ZXSDK rather than with the Java package.
		return "ZXSDK.TChangePassWordParamIn";
	}

	public void writeTo(JceOutputStream os) {

		os.write(sOpenId, 0);
		os.write(sOldPwd, 1);
		os.write(sNewPwd, 2);
		os.write(sPwdConfirm, 3);
	}

	public void readFrom(JceInputStream is) {
		// The true argument marks each of tags 0 to 3 as required when reading.
		setSOpenId(is.readString(0, true));
		setSOldPwd(is.readString(1, true));
		setSNewPwd(is.readString(2, true));
		setSPwdConfirm(is.readString(3, true));
	}

	/**
	 * Appends each field with its name to sb at the given indent level, in tag order.
	 */
	public void display(StringBuilder sb, int level) {
		JceDisplayer ds = new JceDisplayer(sb, level);
		ds.display(sOpenId, "sOpenId");
		ds.display(sOldPwd, "sOldPwd");
		ds.display(sNewPwd, "sNewPwd");
		ds.display(sPwdConfirm, "sPwdConfirm");
	}
}
