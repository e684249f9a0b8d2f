/*
 * Bundles one full daily feature: its summary, its body blocks and a list of hot comments. The
 * three parts are set separately and returned by reference, so changing a returned Vector changes
 * this object.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.Vector;

public class TDailyAppInfo implements Serializable {

	private static final long serialVersionUID = -1788387232478812111L;

	private TDailyAppSummary StSummary;// 日报摘要
	/**
	 * Null until set, like the comment list below.
	 */
	private Vector<TDailyAppDetail> VDetail;// 日报详情
	private Vector<TDailyAppComment> VHotCommentList;// 热评列表

	public TDailyAppSummary getStSummary() {
		return StSummary;
	}

	public void setStSummary(TDailyAppSummary stSummary) {
		StSummary = stSummary;
	}

	public Vector<TDailyAppDetail> getVDetail() {
		return VDetail;
	}

	public void setVDetail(Vector<TDailyAppDetail> vDetail) {
		VDetail = vDetail;
	}

	public Vector<TDailyAppComment> getVHotCommentList() {
		return VHotCommentList;
	}

	public void setVHotCommentList(Vector<TDailyAppComment> vHotCommentList) {
		VHotCommentList = vHotCommentList;
	}

}
