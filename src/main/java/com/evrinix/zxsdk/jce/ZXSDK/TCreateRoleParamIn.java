/*
 * Carries the openid and role name of a create-role request and converts them to and from the Jce
 * binary format, with sOpenId on tag 0 and sRoleName on tag 1 in both writeTo and readFrom.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 输入参数:创建角色输入参数
 * 
 */
public final class TCreateRoleParamIn extends JceStruct {
	
	/**
	 * 用户openid
	 */
	public String sOpenId = "";

	/**
	 * 创建的角色名字
	 */
	public String sRoleName = "";

	public TCreateRoleParamIn() {
		
	}

	/**
	 * Keeps the given references; a null argument replaces the empty-string default.
	 */
	public TCreateRoleParamIn(String sOpenId, String sRoleName) {
		this.sOpenId = sOpenId;
		this.sRoleName = sRoleName;
	}

	public String getSOpenId() {
		return sOpenId;
	}

	public void setSOpenId(String sOpenId) {
		this.sOpenId = sOpenId;
	}

	public String getSRoleName() {
		return sRoleName;
	}

	public void setSRoleName(String sRoleName) {
		this.sRoleName = sRoleName;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TCreateRoleParamIn)) {
			return false;
		}
		TCreateRoleParamIn t = (TCreateRoleParamIn) o;
		return JceUtil.equals(sOpenId, t.sOpenId) && JceUtil.equals(sRoleName, t.sRoleName);
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// A failed superclass copy yields null when assertions are off.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
			// impossible
		}
		return o;
	}

	public String className() {

		return "ZXSDK.TCreateRoleParamIn";
	}

	public void writeTo(JceOutputStream os) {

		os.write(sOpenId, 0);
		os.write(sRoleName, 1);
	}

	/**
	 * Reads both tags as required and stores them through the setters; renumbering a tag here
	 * without the same change in writeTo breaks decoding of this struct.
	 */
	public void readFrom(JceInputStream is) {
		setSOpenId(is.readString(0, true));
		setSRoleName(is.readString(1, true));
	}

	public void display(StringBuilder sb, int level) {
		JceDisplayer ds = new JceDisplayer(sb, level);
		ds.display(sOpenId, "sOpenId");
		ds.display(sRoleName, "sRoleName");
	}
}
