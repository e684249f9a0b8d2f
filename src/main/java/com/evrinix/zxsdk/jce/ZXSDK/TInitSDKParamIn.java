/*
 * Carries the single sPackName input of SDK initialization and encodes it to and from the Jce
 * binary format on tag 0.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 输入参数:初始化SDK输入参数
 * 
 */
public final class TInitSDKParamIn extends JceStruct {
	/**
	 * packname
	 */
	public String sPackName = "";

	public TInitSDKParamIn() {
	}

	public TInitSDKParamIn(String sPackName) {
		this.sPackName = sPackName;
	}

	public String getSPackName() {
		return sPackName;
	}

	public void setSPackName(String sPackName) {
		this.sPackName = sPackName;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TInitSDKParamIn)) {
			return false;
		}
		TInitSDKParamIn t = (TInitSDKParamIn) o;
		return JceUtil.equals(sPackName, t.sPackName);
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// Returns null if the superclass copy fails and assertions are disabled.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
			// impossible
		}
		return o;
	}

	public String className() {

		return "ZXSDK.TInitSDKParamIn";
	}

	public void writeTo(JceOutputStream os) {

		os.write(sPackName, 0);
	}

	public void readFrom(JceInputStream is) {
		// Reads tag 0 as required, matching the tag writeTo uses, and stores the value through
		// setSPackName.
		setSPackName(is.readString(0, true));
	}

	public void display(StringBuilder sb, int level) {
		JceDisplayer ds = new JceDisplayer(sb, level);
		ds.display(sPackName, "sPackName");
	}
}
