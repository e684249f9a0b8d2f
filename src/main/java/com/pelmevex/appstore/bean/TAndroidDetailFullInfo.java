/*
 * Serializable holder that pairs a list of app detail records with a list of recommended apps.
 * Each list is set and returned by reference.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.Vector;

public class TAndroidDetailFullInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
/**
 * Both vectors are null until their setters run, so check them before iterating.
 */
private Vector<AppAndroidDetail> VAndroidDetail;//详情列表
private Vector<RankAppInfo> VRecommendApp;//推荐应用
public Vector<AppAndroidDetail> getVAndroidDetail() {
	return VAndroidDetail;
}
public void setVAndroidDetail(Vector<AppAndroidDetail> vAndroidDetail) {
	VAndroidDetail = vAndroidDetail;
}
public Vector<RankAppInfo> getVRecommendApp() {
	return VRecommendApp;
}
public void setVRecommendApp(Vector<RankAppInfo> vRecommendApp) {
	VRecommendApp = vRecommendApp;
}

}
