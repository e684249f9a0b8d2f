package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

/**
 * Reply of GenUserSoftScore: the phone's score summary, the key of the shared score page and the
 * scored apps with their recommendations. All stay null until set.
 */
public class TUserSoftScoreResult extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 5274164829570233013L;

	private Map<String, String> MInfo;// position, top1, score, nick
	private String SResultKey;// 分享页的key
	private Vector<TSoftScoreAndRecmd> VSoftScoreAndRecmd;// 评分及推荐

	public Map<String, String> getMInfo() {
		return MInfo;
	}

	public void setMInfo(Map<String, String> mInfo) {
		MInfo = mInfo;
	}

	public String getSResultKey() {
		return SResultKey;
	}

	public void setSResultKey(String sResultKey) {
		SResultKey = sResultKey;
	}

	public Vector<TSoftScoreAndRecmd> getVSoftScoreAndRecmd() {
		return VSoftScoreAndRecmd;
	}

	public void setVSoftScoreAndRecmd(Vector<TSoftScoreAndRecmd> vSoftScoreAndRecmd) {
		VSoftScoreAndRecmd = vSoftScoreAndRecmd;
	}
}
