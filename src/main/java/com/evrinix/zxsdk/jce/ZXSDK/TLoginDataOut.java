/*
 * Holds the two int results of a login, iVipLvl and iBalance, and encodes them to and from the Jce
 * binary format on tags 0 and 1.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 输出参数:登陆输出参数
 * 
 */
public final class TLoginDataOut extends JceStruct {

	/**
	 * VIP等级
	 */
	public int iVipLvl = 0;

	/**
	 * 贝壳余额
	 */
	public int iBalance = 0;

	public TLoginDataOut() {
		
	}

	public TLoginDataOut(int iVipLvl, int iBalance) {
		this.iVipLvl = iVipLvl;
		this.iBalance = iBalance;
	}

	public int getIVipLvl() {
		return iVipLvl;
	}

	public void setIVipLvl(int iVipLvl) {
		this.iVipLvl = iVipLvl;
	}

	public int getIBalance() {
		return iBalance;
	}

	public void setIBalance(int iBalance) {
		this.iBalance = iBalance;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TLoginDataOut)) {
			return false;
		}
		TLoginDataOut t = (TLoginDataOut) o;
		return JceUtil.equals(iVipLvl, t.iVipLvl) && JceUtil.equals(iBalance, t.iBalance);
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// Yields null if the superclass copy fails and assertions are off.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
			// impossible
		}
		return o;
	}

	public String className() {

		return "ZXSDK.TLoginDataOut";
	}

	public void writeTo(JceOutputStream os) {

		os.write(iVipLvl, 0);
		os.write(iBalance, 1);
	}

	public void readFrom(JceInputStream is) {
		// Each read passes the field's current value as the default argument and stores the
		// returned int back through the setter; both tags are read as required.
		setIVipLvl(is.read(iVipLvl, 0, true));
		setIBalance(is.read(iBalance, 1, true));
	}

	public void display(StringBuilder sb, int level) {
		JceDisplayer ds = new JceDisplayer(sb, level);
		ds.display(iVipLvl, "iVipLvl");
		ds.display(iBalance, "iBalance");
	}
}
