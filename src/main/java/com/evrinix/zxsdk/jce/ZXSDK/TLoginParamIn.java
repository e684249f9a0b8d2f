/*
 * Carries a login request and encodes it to and from the Jce binary format, with uid, pwd and
 * iRoleIndex on tags 0, 1 and 2.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 输入参数:登陆输入参数
 * 
 */
public final class TLoginParamIn extends JceStruct {
	/**
	 * 用户ID
	 */
	public String uid = "";

	/**
	 * 密码
	 */
	public String pwd = "";

	/**
	 * 角色索引
	 */
	public int iRoleIndex = 0;

	public TLoginParamIn() {
		
	}

	/**
	 * Stores the arguments as given; null strings replace the empty-string defaults.
	 */
	public TLoginParamIn(String uid, String pwd, int iRoleIndex) {
		this.uid = uid;
		this.pwd = pwd;
		this.iRoleIndex = iRoleIndex;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getIRoleIndex() {
		return iRoleIndex;
	}

	public void setIRoleIndex(int iRoleIndex) {
		this.iRoleIndex = iRoleIndex;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TLoginParamIn)) {
			return false;
		}
		TLoginParamIn t = (TLoginParamIn) o;
		return JceUtil.equals(uid, t.uid) && JceUtil.equals(pwd, t.pwd)
				&& JceUtil.equals(iRoleIndex, t.iRoleIndex);
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// Returns null if the superclass copy fails while assertions are disabled.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
			// impossible
		}
		return o;
	}

	public String className() {

		return "ZXSDK.TLoginParamIn";
	}

	public void writeTo(JceOutputStream os) {

		os.write(uid, 0);
		os.write(pwd, 1);
		os.write(iRoleIndex, 2);
	}

	/**
	 * Reads tags 0 to 2 as required, in the order writeTo writes them; for iRoleIndex the current
	 * value is passed as the read's default argument.
	 */
	public void readFrom(JceInputStream is) {
		setUid(is.readString(0, true));
		setPwd(is.readString(1, true));
		setIRoleIndex(is.read(iRoleIndex, 2, true));
	}

	public void display(StringBuilder sb, int level) {
		JceDisplayer ds = new JceDisplayer(sb, level);
		ds.display(uid, "uid");
		ds.display(pwd, "pwd");
		ds.display(iRoleIndex, "iRoleIndex");
	}
}
