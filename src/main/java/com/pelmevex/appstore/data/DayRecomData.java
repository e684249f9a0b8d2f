/*
 * Holds process-wide state for the daily recommendation list: a count per key, the cached list of
 * daily apps, a cache time string, the current page index and a scroll position. getInstance
 * creates the single instance on first use, and every caller then shares its fields.
 */
package com.pelmevex.appstore.data;

import com.pelmevex.appstore.bean.TDailyAppSimpleInfo;

import java.util.HashMap;
import java.util.Vector;

//记录每个分类的集合数量
public class DayRecomData {
	
	private static DayRecomData instance = null;
	/**
	 * Maps a key to its stored count; addData writes to it and getSize reads it.
	 */
	private HashMap<String, Integer> data = new HashMap<String, Integer>();
	
	private String mCacheTime ;
	/**
	 * The last page that arrived. Page numbering starts at 1; 0 means none has arrived yet.
	 */
	private  int mNowPageIndex = 1;
	
	/**
	 * The getter returns this same Vector rather than a copy, so callers add to or clear the cache
	 * through it directly.
	 */
	private Vector<TDailyAppSimpleInfo> mAllDailyLisCacheData = new Vector<TDailyAppSimpleInfo>();
	
    private int mScrollIndex = 0;

	public static DayRecomData getInstance() {
		if (instance == null) {
			instance = new DayRecomData();
		}
		return instance;
	}

	/**
	 * Replaces any earlier count for the key; for example, addData("a", 5) then addData("a", 3)
	 * leaves getSize("a") at 3.
	 */
	public void addData(String key, int size) {
		if (data.containsKey(key)) {
			data.remove(key);
		}
		data.put(key, Integer.valueOf(size));
	}

	public int getSize(String key) {
		// A key that was never added reports 0 rather than null.
		return (data.containsKey(key)) ? data.get(key).intValue() : 0;
	}

	public int getmScrollIndex() {
		return mScrollIndex;
	}

	public void setmScrollIndex(int mScrollIndex) {
		this.mScrollIndex = mScrollIndex;
	}

	public Vector<TDailyAppSimpleInfo> getAllDailyLisCacheData() {
		return mAllDailyLisCacheData;
	}

	public String getCacheTime() {
		return mCacheTime;
	}

	public void setCacheTime(String cacheTime) {
		this.mCacheTime = cacheTime;
	}


	public int getNowPageIndex() {
		return mNowPageIndex;
	}

	public void setNowPageIndex(int nowPageIndex) {
		this.mNowPageIndex = nowPageIndex;
	}
	
}
