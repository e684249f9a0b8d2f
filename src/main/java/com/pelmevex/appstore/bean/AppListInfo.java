package com.pelmevex.appstore.bean;

/**
 * App list row of an ItemInfo (TYPE_APP_LIST). Nothing fills it yet.
 */
public class AppListInfo {
}
