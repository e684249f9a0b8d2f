package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 多个精品Group和下面精品列表
 *
 */

public class AppGroupInfo implements Serializable {

	private static final long serialVersionUID = -93332289703522499L;
	/** Group数据列表 */
	private Vector<BannerInfo> VGroupList = new Vector< BannerInfo >();
	/** 应用列表 */
	private Map<Integer, Vector<RankAppInfo>>  MAppInfo= new HashMap<Integer, Vector<RankAppInfo>>();

	/**
	 * 获取Group数据列表
	 * @return 列表
	 */
	public Vector< BannerInfo > getVGroupList( ) {
		// Returns the live vector, not a copy, so changes made by the caller affect this object.
		return VGroupList;
	}

	/**
	 * 设置Group数据列表
	 * @param vGroupList 列表
	 */
	public void setVGroupList( Vector< BannerInfo > vGroupList ) {
		VGroupList = vGroupList;
	}

	/**
	 * 获取MAppInfo
	 * @return the MAppInfo
	 */
	public Map<Integer, Vector<RankAppInfo>> getMAppInfo( ) {
		return MAppInfo;
	}

	/**
	 * 设置MAppInfo
	 * @param mAppInfo the MAppInfo to set
	 */
	public void setMAppInfo(Map< Integer, Vector< RankAppInfo > > mAppInfo) {
		// Setters replace the default empty collections. Passing null makes the matching getter
		// return null.
		MAppInfo = mAppInfo;
	}
	
	
}
