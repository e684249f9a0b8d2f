/*
 * Maps a banner group display template constant to an id: 16, 17 and 18 for the banner list, group
 * list and special templates, and 7 for the default template and any other value.
 */
package com.pelmevex.appstore.utils;

public class SubjectFactory {
    public static final int BANNER_GROUP_DISPLAY_TEMPLATE_DEFAULT = 0;
    public static final int BANNER_GROUP_DISPLAY_TEMPLATE_BANNER_LIST = 1;
    public static final int BANNER_GROUP_DISPLAY_TEMPLATE_GROUP_LIST = 2;
    public static final int BANNER_GROUP_DISPLAY_TEMPLATE_SPECIAL = 3;
    public static int getSubjectFramentId(int subject_type) {
        // 7 is the fallback; both the default case and unmatched values leave it unchanged.
        int id = 7;
        switch (subject_type) {
            case BANNER_GROUP_DISPLAY_TEMPLATE_DEFAULT:
                break;
            case BANNER_GROUP_DISPLAY_TEMPLATE_BANNER_LIST:
                id = 16;
                break;
            case BANNER_GROUP_DISPLAY_TEMPLATE_GROUP_LIST:
                id = 17;
                break;
            case BANNER_GROUP_DISPLAY_TEMPLATE_SPECIAL:
                id = 18;
                break;
            default:

        }
        return id;
    }
}
