/*
 * Update-check request for one installed package; every field starts as an empty string or 0, so
 * none is null unless a caller assigns null.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class TCheckUpdateIn implements Serializable {
	private static final long serialVersionUID = -3867949848888893688L;

	// 包名
	public String SPackgaeName = "";

	// 本地显示版本号
	public int IVersionCode = 0;

	// 本地显示版本名
	public String SVersionName = "";

	// 扩展信息
	public String SExtInfo = "";
}
