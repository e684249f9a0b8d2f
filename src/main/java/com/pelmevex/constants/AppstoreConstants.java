/*
 * Download-state codes 1 to 5 for callers to compare against, plus a product name that HOST_URL
 * reuses as the same string.
 */
package com.pelmevex.constants;

public class AppstoreConstants {

    public static final int DOWNLOAD_STATE_NOT_EXISTS = 1;
    public static final int DOWNLOAD_STATE_PENDING = 2;
    public static final int DOWNLOAD_STATE_DOWNLOADING = 3;
    public static final int DOWNLOAD_STATE_PAUSE = 4;
    public static final int DOWNLOAD_STATE_COMPLETED = 5;

    public static final String PRODUCT = "tomato";

    public static final String HOST_URL = PRODUCT;

}
