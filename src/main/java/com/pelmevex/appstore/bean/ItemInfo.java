/*
 * Wraps one of three payloads (an AppInfo, a TopicInfo or an AppListInfo) tagged with an int type
 * that defaults to TYPE_APP. Setting the type neither sets nor clears any payload, so callers must
 * set the matching field themselves, and the other two stay null.
 */
package com.pelmevex.appstore.bean;

public class ItemInfo {

    public static final int TYPE_APP = 0;

    public static final int TYPE_TOPIC = 1;

    public static final int TYPE_APP_LIST = 2;

    public static final int TYPE_INSTALL_HELPER = 3;

    public static final int TYPE_COUNT = 5;

    private int type = TYPE_APP;

    private AppInfo appInfo;

    private TopicInfo topicInfo;

    private AppListInfo appListInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    public AppListInfo getAppListInfo() {
        return appListInfo;
    }

    public void setAppListInfo(AppListInfo appListInfo) {
        this.appListInfo = appListInfo;
    }

}
