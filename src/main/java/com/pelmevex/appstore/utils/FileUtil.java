/*
 * Maps keys and URLs to cache file paths through an MD5 hex hash, with thumbnails and pictures
 * spread over two-character subfolders. It also offers helpers for app directories, whole-file
 * reads and writes, and quiet stream closing. Its path constants are computed once in the static
 * initializer from the application's cache and files directories. The read, write and close
 * helpers print stack traces and return false or null instead of throwing IOException.
 */
package com.pelmevex.appstore.utils;

import android.os.Environment;
import android.util.Log;

import com.pelmevex.appstore.PelmevexApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.security.MessageDigest;

public final class FileUtil {

  private static final String TAG = FileUtil.class.getSimpleName();

  private static final String THUMBNAIL_SUFFIX = ".png";
  private static final String PICTURE_SUFFIX = ".jpg";
  /**
   * These paths are built when the class loads, so PelmevexApplication.getInstance() must already
   * be set before FileUtil is first used.
   */
  private static final String THUMBNAIL_PATH =
      PelmevexApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator
          + ".thumbnail";
  private static final String PICTURE_PATH =
      PelmevexApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + ".pic";

  private static final int PRE_FOLDER_LENGTH = 2;

  private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
      'b', 'c', 'd', 'e', 'f'};

  /**
   * Built from getAppRootPath, so it also needs the application instance at class load. It points
   * into the files directory, not the cache.
   */
  private static final String SPLASH_PATH = getAppRootPath() + File.separator + "splash.png";

  public static String hashKeyForDisk(final String key) {
    String cacheKey;
    try {
      // On success the key is the 32-character lowercase hex of the MD5 of key's default-charset
      // bytes. If MD5 is unavailable, the key falls back to String.hashCode in decimal, which may
      // be negative.
      final MessageDigest mDigest = MessageDigest.getInstance("MD5");
      mDigest.update(key.getBytes());
      cacheKey = bytesToHexString(mDigest.digest());
    } catch (final Exception e) {
      cacheKey = String.valueOf(key.hashCode());
    }
    return cacheKey;
  }

  private static String bytesToHexString(final byte[] bytes) {
    final int length = bytes.length;
    final char chars[] = new char[length * 2];
    int k = 0;
    for (int i = 0; i < length; i++) {
      final byte byte0 = bytes[i];
      // The byte is sign-extended before the shift, and the mask keeps the high nibble. Byte 0xA7
      // (-89) becomes 0xFFFFFFA7, shifts to 0x0FFFFFFA and masks to 0xA, so the pair written is
      // "a7".
      chars[k++] = hexDigits[byte0 >>> 4 & 0x0f];
      chars[k++] = hexDigits[byte0 & 0x0f];
    }
    return new String(chars);
  }

  public static String getThumbnailPath(final String path) {
    final String hashKey = hashKeyForDisk(path);
    // The first two hash characters name a subfolder, and the rest plus .png names the file. For
    // example, hash 3fa9... gives THUMBNAIL_PATH/3f/a9....png, so MD5 keys spread over at most 256
    // subfolders.
    final String preFolder = hashKey.substring(0, PRE_FOLDER_LENGTH);
    final String subFile = hashKey.substring(PRE_FOLDER_LENGTH) + THUMBNAIL_SUFFIX;
    return THUMBNAIL_PATH + File.separator + preFolder + File.separator + subFile;
  }

  public static String getDisplayPicturePath(final String path) {
    final String hashKey = hashKeyForDisk(path);
    final String preFolder = hashKey.substring(0, PRE_FOLDER_LENGTH);
    final String subFile = hashKey.substring(PRE_FOLDER_LENGTH) + PICTURE_SUFFIX;
    return PICTURE_PATH + File.separator + preFolder + File.separator + subFile;
  }

  public static boolean isExternalStorageAvailable() {
    final String state = android.os.Environment.getExternalStorageState();

    if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
      return true;
    }
    return false;

  }

  public static File getExternalStorageDirectory() {
    if (isExternalStorageAvailable()) {
      return Environment.getExternalStorageDirectory();
    }
    return null;
  }

  public static File getAppRootDir() {
    return PelmevexApplication.getInstance().getFilesDir();
  }

  public static File getAppCacheDir() {
    return PelmevexApplication.getInstance().getCacheDir();
  }

  public static String getAppRootPath() {
    return getAppRootDir().getAbsolutePath();
  }

  public static String getImageFilePathByUrl(final String url) {
    return getImageFileByUrl(url).getAbsolutePath();
  }

  public static File getImageFileByUrl(final String url) {
    Log.d(TAG, "getImageFilePathByUrl, url is " + url);
    final String fileName = hashKeyForDisk(url);
    Log.d(TAG, "getImageFilePathByUrl, fileName is " + fileName);
    // Unlike the thumbnail paths, the file sits directly in the cache directory, named by the bare
    // hash with no suffix.
    return new File(getAppCacheDir(), fileName);
  }

  public static File getFileFromAppRoot(final String dir, final String fileName) {
    return new File(getAppRootDir(), dir + File.separator + fileName);
  }

  /**
   * This overload resolves against a fixed folder on external storage, and creates it only when
   * storage is mounted. The File is returned either way and may not exist.
   */
  public static File getFileFromAppRoot(final String fileName) {
    File dir = new File(Environment.getExternalStorageDirectory(), "zx_duola");
    if (isExternalStorageAvailable()) {
      dir.mkdirs();
    }
    return new File(dir, fileName);
  }

  public static boolean copy(final byte[] src, final File dst) {
    boolean result = false;
    if (dst != null && src != null) {
      // Parents are created only when dst is absent; an existing file is overwritten from the
      // start.
      if (!dst.exists()) {
        dst.getParentFile().mkdirs();
      }
      FileOutputStream out = null;
      try {
        out = new FileOutputStream(dst);
        out.write(src);
        result = true;
      } catch (final IOException ex) {
        ex.printStackTrace();
      } finally {
        closeStream(out);
      }
    }
    return result;
  }

  public static byte[] getDataFromFile(final File file) {
    byte[] data = null;
    if (file != null && file.isFile()) {

      FileInputStream fis = null;
      ByteArrayOutputStream o = null;
      try {
        fis = new FileInputStream(file);
        o = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int byteread = 0;
        // Copies in 1 KB chunks until read returns -1. The result is null for a null argument, a
        // directory, a missing file, or any exception during the read.
        while ((byteread = fis.read(buffer)) != -1) {
          o.write(buffer, 0, byteread);
        }
        o.flush();
        data = o.toByteArray();
      } catch (final Exception ex) {
        ex.printStackTrace();
      } finally {
        closeStream(fis, o);
      }
    }
    return data;
  }

  public static String getSplashPath() {
    return SPLASH_PATH;
  }

  /**
   * Closes input before output. Each close tolerates null and swallows its IOException, so a
   * failure on one still closes the other.
   */
  public static void closeStream(final InputStream in, final OutputStream out) {
    closeStream(in);
    closeStream(out);
  }

  public static void closeStream(final InputStream in) {
    if (in != null) {
      try {
        in.close();
      } catch (final IOException e) {
        e.printStackTrace();
      }
    }
  }

  public static void closeStream(final Reader in) {
    if (in != null) {
      try {
        in.close();
      } catch (final IOException e) {
        e.printStackTrace();
      }
    }
  }

  public static void closeStream(final OutputStream out) {
    if (out != null) {
      try {
        out.close();
      } catch (final IOException e) {
        e.printStackTrace();
      }
    }
  }

  public static void closeStream(final Writer out) {
    if (out != null) {
      try {
        out.close();
      } catch (final IOException e) {
        e.printStackTrace();
      }
    }
  }

}
