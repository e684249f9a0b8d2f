/*
 * Holds static build and environment settings. ENV_OK picks production or test server bases, and
 * each URL getter passes its base through host(), which can swap in hosts from a JVM system
 * property. The platform id maps to a display name. The channel id is read from the application's
 * manifest meta-data on every call, first as an integer and then as a string. The splash-skip and
 * third-party flags are derived from that channel id and from the running package name. No setters
 * exist, so the static values stay as built.
 */
package com.pelmevex.appstore.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelmevex.appstore.PelmevexApplication;

public class EnvironmentConf {

  // true 使用正式服务器，false 使用测试服务器
  private static boolean ENV_OK = true;
  // 0 表示不区分平台
  private static int PLATFORM_ID = 0;
  private static final int PLATFORM_ALL = 0;
  private static final int PLATFORM_YYB = 1;
  private static final int PLATFORM_QIHOO = 2;
  private static final int PLATFORM_BAIDU = 3;
  private static final int PLATFORM_9GAME = 4;
  private static final int PLATFORM_OPPO = 5;

  // 读取不到清单里的渠道ID时使用的默认值
  private static int CHANNEL_ID = 1000;

  // true 跳过广告启动页，false 不跳过。
  // 渠道ID为1004的，强制跳过。
  private static boolean IS_SKIP_SPLASH_ACTIVITY = false;
  private static boolean IS_SHOW_SMALL_ICON = false;

  private static final String PACKAGE_NAME_NORMAL =
      "com###zhangxin###appstore";

  public static int getAppID() {
    return 5;
  }

  public static short getVersionCode() {
    return 1001;
  }

  public static boolean isShowSmallIcon() {
    return IS_SHOW_SMALL_ICON;
  }

  public static boolean isEnvOk() {
    return ENV_OK;
  }

  private static final String PLATFORM_NAME_BAIDU = "百度手机助手";
  private static final String PLATFORM_NAME_9GAME = "九游";
  private static final String PLATFORM_NAME_OPPO = "OPPO软件商店";
  private static final String PLATFORM_NAME_YYB = "应用宝";
  private static final String PLATFORM_NAME_QIHOO = "360手机助手";
  private static final String PLATFORM_NAME_ALL = "ALL";

  public static final int MAX_DOWN_SIZE = 2;

  // -Dpelmevex.host=HOST:PORT,HOST:PORT (http, then https) puts those in place of the hosts of the
  // three URL getters below, e.g. the stand-in servers' (stubs/server); unset, the hosts stay.
  private static String host(String url, int which) {
    String hosts = System.getProperty("pelmevex.host");
    // The regex replaces the first run of characters other than ':' and '/', plus an optional
    // :port, that ends in '/'. With the property h1:81,h2:82 the production store base becomes
    // h1:81/dl_appstore, and ://x/zxsdk/ becomes ://h2:82/zxsdk/ because the leading :// cannot
    // start the match. Index 1 needs a second comma-separated entry.
    return hosts == null || hosts.isEmpty() ? url
        : url.replaceFirst("[^:/]+(:\\d+)?/", hosts.split(",")[which] + "/");
  }

  public static String getServerUrl() {

    String url;
    if (ENV_OK) {
      url = "store.vendor.example/dl_appstore";
    } else {
      url = "192.168.10.4:8080/astore";
    }

    return host(url, 0);
  }

  public static String getSDKServerUrl() {

    String url;
    if (ENV_OK) {
      url = "sdk.vendor.example/zxsdkgate";
    } else {
      url = "test.vendor.example/zxsdkgate";
    }

    return host(url, 1);
  }

  //webplatform server url
  public static String getWebplatformServerUrl() {

    String url;
    if (ENV_OK) {
      url = "://sdk.vendor.example/zxsdk/";
    } else {
      url = "://test.vendor.example/zxsdk/";
    }

    return host(url, 1);
  }

  //webplatform requestURL
  public static String getWebServerUrl(String protocal,String servlet) {
    String url = protocal+EnvironmentConf.getWebplatformServerUrl()+servlet;

    return url;
  }

  public static int getPlatformId() {
    return PLATFORM_ID;
  }

  public static boolean isPlatformAll() {
    return PLATFORM_ID == PLATFORM_ALL;
  }

  public static String getPlatformName() {

    String name;
    switch (PLATFORM_ID) {
      case PLATFORM_YYB:
        name = PLATFORM_NAME_YYB;
        break;
      case PLATFORM_QIHOO:
        name = PLATFORM_NAME_QIHOO;
        break;
      case PLATFORM_BAIDU:
        name = PLATFORM_NAME_BAIDU;
        break;
      case PLATFORM_9GAME:
        name = PLATFORM_NAME_9GAME;
        break;
      case PLATFORM_OPPO:
        name = PLATFORM_NAME_OPPO;
        break;
      // Ids outside 1 to 5 also land on ALL.
      case PLATFORM_ALL:
      default:
        name = PLATFORM_NAME_ALL;
        break;
    }

    return name;
  }

  /**
   * PackageManager is queried afresh on every call, with no caching. The result is the manifest's
   * channelId meta-data, or CHANNEL_ID when no read yields a usable value.
   */
  public static int getChannelId() {

    int iChanenelId = CHANNEL_ID;

    boolean bException = false;
    try {
      ApplicationInfo appInfo =
          PelmevexApplication.getInstance()
              .getPackageManager()
              .getApplicationInfo(PelmevexApplication.getInstance().getPackageName(),
                  PackageManager.GET_META_DATA);
      if (null != appInfo && null != appInfo.metaData) {
        // Bundle.getInt returns 0 when the key is missing or holds a string, which sends control
        // to the string read below.
        iChanenelId = appInfo.metaData.getInt("channelId");
        Log.e("zx", "iChanenelId : " + iChanenelId);
      }

    } catch (Exception e) {
      e.printStackTrace();
      bException = true;
    }
    // 再按字符串读取一次渠道ID
    if (bException || iChanenelId <= 0) {
      try {
        ApplicationInfo appInfo =
            PelmevexApplication.getInstance()
                .getPackageManager()
                .getApplicationInfo(PelmevexApplication.getInstance().getPackageName(),
                    PackageManager.GET_META_DATA);
        if (null != appInfo && null != appInfo.metaData) {
          String sChannelId = appInfo.metaData.getString("channelId");
          // parseInt throws on a null or non-numeric string, and the catch then restores 1000. For
          // example, channelId stored as "1004" reads as 0 above and is parsed to 1004 here.
          iChanenelId = Integer.parseInt(sChannelId);
          Log.e("zx", " sChannelId : " + sChannelId);
          Log.e("zx", " iChanenelId : " + iChanenelId);
        }
      } catch (Exception e) {
        e.printStackTrace();
        iChanenelId = CHANNEL_ID;
      }
    }

    return iChanenelId;
  }

  public static boolean isSkipSplashActivity() {

    boolean bRet = IS_SKIP_SPLASH_ACTIVITY;

    if (getChannelId() == 1004) {
      bRet = true;
    }

    return bRet;
  }

  public static boolean isShowThirdParty() {

    boolean bRet = true;

    try {
      String sPackageNameNormal = PACKAGE_NAME_NORMAL;
      // Turning every ### into a dot gives the expected package name, which is compared
      // case-insensitively with the running one. Only a mismatch makes the result false; an
      // exception leaves it true.
      sPackageNameNormal = sPackageNameNormal.replace("###", ".");

      if (!sPackageNameNormal.equalsIgnoreCase(PelmevexApplication.getInstance().getPackageName())) {
        bRet = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return bRet;

  }

}
