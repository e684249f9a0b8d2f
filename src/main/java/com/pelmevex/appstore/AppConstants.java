/*
 * Holds app-wide constants: integer indexes and string tags that name fragments, integer codes for
 * grid and layout types, a shared-preferences name, and two mutable static flags. Values are
 * unique only within each group.
 */
package com.pelmevex.appstore;

/**
 * 系统的常量
 */
public final class AppConstants {

	/**
	 * Fragment indexes run from 0 to 24 in order, except ZJ_BB.
	 */
	public static final int INDEX_FRAGMENT_INDEX=0;
	public static final int RANK_FRAGMENT_INDEX=1;
	public static final int TYPE_FRAGMENT_INDEX=2;
	public static final int SEARCH_FRAGMENT_INDEX=3;
	public static final int UPDATE_FRAGMENT_INDEX=4;
	public static final int DETAIL_FRAGMENT_INDEX=5;
	public static final int DOWNLIST_FRAGMENT_INDEX=6;
	public static final int  SUBJECT_FRAGMENT_INDEX=7;
	public static final int  APPMANAGER_FRAGMENT_INDEX=8;
	public static final int  APPMANAGER_EDIT_FRAGMENT_INDEX=9;
	public static final int  APPMANAGER_EDIT_PACKAGE_FRAGMENT_INDEX=10;
	public static final int  APPMANAGER_EXPLORE_INDEX=11;
	public static final int  COLLECT_APPLIST =12;
	public static final int  DOWNLOAD_APPLIST=13;
	public static final int  IGNORE_UPDATE_INDEX=14;
	public static final int  APPMANAGER_GUESS_LIKE_INDEX=15;
	public static final int  MORE_SUBJECT_FRAGMENT_INDEX=16;
	//标签fragment
	public static final int  SUBJECT_TEMPLATE_SPECIAL_TEMPLATE_GROUP_LIST=17;
	public static final int  SUBJECT_TEMPLATE_SPECIAL=18;
	public static final int  GAME_GIFT=19;//游戏礼包
	public static final int  WEB_VIEW=20;
	/**
	 * ZJ_BB sits at 901, outside the run of the other fragment indexes.
	 */
	public static final int  ZJ_BB=901;
	public static final int  MY_GIFTS=21;//我的礼包
	public static final int  MY_GIFTS_DETAIL=22;//我的礼包详情
	public static final int  CHAO_LIU_CHECK = 23;
	public static final int  CHAO_LIU_CHECK_DETAIL = 24;
	//标签类型
	public static final int  APP_GRID_NEW_APP=0;
	public static final int  APP_GRID_NEW_GAME=1;
	public static final int  APP_GRID_HOT_GAME=2;
	public static final int  APP_GRID_HOT_APP=3;
	public static final int  APP_GRID_BEST_GAME=4;
	public static final int  APP_GRID_SUBJECT=5;
	/**
	 * These layout codes overlap APP_GRID values 1 to 5, so the two sets cannot be told apart by
	 * value alone.
	 */
	public static final int  APP_TOPSCROLLBAR=1;
	public static final int  APP_ICONS=2;
	public static final int  APP_ICON_AND_INFOS=3;
	public static final int  APP_SINGLE_GAME=4;
	public static final int  APP_ACTIVITY=5;
	/**
	 * These three large values lie far above every other code here.
	 */
	public static final int  APP_ZT=999999997;
	public static final int  GAME_ZT=999999996;//游戏专题
	public static final int  TYPE_LOOK=999999995;//分类专题

	

	/**
	 * String tags for the app-manager fragments. The plain fragment tags follow below.
	 */
	public static final String APPMANAGER_FRAGMENT="appmanager_fragment";
	public static final String APPMANAGER_EDIT_FRAGMENT="appmanager_edit_fragment";
	public static final String APPMANAGER_EDIT_PACKAGE_FRAGMENT="appmanager_edit_package_fragment";
	public static final String APPMANAGER_EDIT_PACKAGE_FRAGMENT_INFO="appmanager_edit_package_fragment_info";
	
	public static final String INDEX_FRAGMENT="index_fragment";
	public static final String RANK_FRAGMENT="rank_fragment";
	public static final String TYPE_FRAGMENT="type_fragment";
	public static final String SEARCH_FRAGMENT="search_fragment";
	public static final String UPDATE_FRAGMENT="update_fragment";
	public static final String DETAIL_FRAGMENT="detail_fragment";
	public static final String DOWNLIST_FRAGMENT="downlist_fragment";

	/**
	 * The name of a SharedPreferences file, kept apart from the flags below.
	 */
	public static final String SHAREDPREFERENCES_RESTART="my_pref_re";
	/**
	 * These two flags are not final. Any code in the process can change them, and they start as
	 * true each time the class is loaded.
	 */
	public static boolean KEY_IS_RESTART=true;
	public static boolean KEY_IS_FIRST=true;

}
