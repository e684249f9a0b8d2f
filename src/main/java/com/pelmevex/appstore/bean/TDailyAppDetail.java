/*
 * Describes one block of a daily feature's body, either text or an image, with its position,
 * alignment, font size and colour. TDailyAppInfo keeps a list of these blocks as the feature body.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class TDailyAppDetail implements Serializable {
	private static final long serialVersionUID = 3457368188226260098L;

	/**
	 * Ties the block to its feature; like the other int fields it reads 0 until set.
	 */
	private int IDailyId;
	/**
	 * Blocks that share a daily id are ordered and told apart by this value.
	 */
	private int IIndexId;// 如详情包含多段文本或多张图片，可以分别以序号加以区别
	private int IContentType;// 内容类型:1文字段 2图片张
	private int IAlignType;// 对齐类型:1 居左 2 居中 3 居右
	private int IFontSize;// 文字大小
	private String SFontColor;// 文字颜色(如2C2C2C)
	/**
	 * Whether this holds text or an image url depends on IContentType, so read that field before
	 * using this one.
	 */
	private String SContent;// 文字或者图片的url地址

	public int getIDailyId() {
		return IDailyId;
	}

	public void setIDailyId(int iDailyId) {
		IDailyId = iDailyId;
	}

	public int getIIndexId() {
		return IIndexId;
	}

	public void setIIndexId(int iIndexId) {
		IIndexId = iIndexId;
	}

	public int getIContentType() {
		return IContentType;
	}

	public void setIContentType(int iContentType) {
		IContentType = iContentType;
	}

	public int getIAlignType() {
		return IAlignType;
	}

	public void setIAlignType(int iAlignType) {
		IAlignType = iAlignType;
	}

	public int getIFontSize() {
		return IFontSize;
	}

	public void setIFontSize(int iFontSize) {
		IFontSize = iFontSize;
	}

	public String getSFontColor() {
		return SFontColor;
	}

	public void setSFontColor(String sFontColor) {
		SFontColor = sFontColor;
	}

	public String getSContent() {
		return SContent;
	}

	public void setSContent(String sContent) {
		SContent = sContent;
	}
}
