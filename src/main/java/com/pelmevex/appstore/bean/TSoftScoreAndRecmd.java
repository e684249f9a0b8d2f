/*
 * Pairs one TSoftScore for the user's own game with a Vector of recommended TSoftScore entries;
 * both are null until set.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.Vector;

public class TSoftScoreAndRecmd implements Serializable {
	private static final long serialVersionUID = -1443088976179619663L;

	private TSoftScore StSelfApp;// 自己评分的游戏信息
	private Vector<TSoftScore> VRecmdApp;// 推荐用户评分的游戏

	public TSoftScore getStSelfApp() {
		return StSelfApp;
	}

	public void setStSelfApp(TSoftScore stSelfApp) {
		StSelfApp = stSelfApp;
	}

	public Vector<TSoftScore> getVRecmdApp() {
		return VRecmdApp;
	}

	public void setVRecmdApp(Vector<TSoftScore> vRecmdApp) {
		VRecmdApp = vRecmdApp;
	}

}
