/*
 * Wraps android.util.Log with a per-instance tag and filters by one static level shared by every
 * Logger. A message prints only when sLevel is at or below the message's own level.
 */
package com.pelmevex.appstore.utils;

import android.util.Log;

public class Logger {

  public static int DEBUG = 0;
  public static int INFO = 1;
  public static int WARN = 2;
  public static int ERROR = 3;
  public static int sLevel = DEBUG;
  private String mTag = "AppStore";

  public static Logger getLogger(@SuppressWarnings("rawtypes") Class clazz) {
    return getLogger(clazz.getSimpleName());
  }

  public static Logger getLogger(String tag) {
    Logger logger = new Logger();
    logger.mTag = tag;
    return logger;
  }

  /**
   * Clamps into DEBUG..ERROR. For example, 7 becomes ERROR so only error() prints, and -1 becomes
   * DEBUG.
   */
  public static void setLevel(int level) {
    if (level > ERROR) {
      sLevel = ERROR;
    } else if (level < DEBUG) {
      sLevel = DEBUG;
    } else {
      sLevel = level;
    }
  }

  public void debug(String msg) {
    if (sLevel <= DEBUG) {
      Log.d(mTag, msg);
    }
  }

  public void info(String msg) {
    if (sLevel <= INFO) {
      Log.i(mTag, msg);
    }
  }

  public void warn(String msg) {
    if (sLevel <= WARN) {
      Log.w(mTag, msg);
    }
  }

  public void error(String msg) {
    if (sLevel <= ERROR) {
      Log.e(mTag, msg);
    }
  }
}
