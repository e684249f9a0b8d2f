/*
 * Gathers device and app facts for the store: URL-encoded model, screen size, CPU details, OS
 * version, app version, IMEI, channel number, network state, local IP and two kinds of identifier.
 * Costly lookups are cached in static fields on first success, so later calls skip the system
 * services and the /proc and /sys reads. Most failed lookups leave their field at its unset value,
 * so the next call tries again. The MAC address and channel number are also persisted in the
 * "device_config" SharedPreferences file so they survive restarts, while getDeviceId keeps its
 * result only in memory for the process. Every method is static and none is synchronized.
 */
package com.pelmevex.appstore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.UUID;

public final class DeviceInfoUtil {
    private static final String TAG = DeviceInfoUtil.class.getSimpleName();
    public final static String UNKNOWN_VERSION = "versionUnknown";

    /**
     * Cached URL-encoded form of Build.MODEL; stays null if encoding throws, so getDeviceModel
     * retries on its next call.
     */
    private static String mDeviceModel = null;
    /**
     * Scratch holder for the MAC result, overwritten from preferences at the start of every
     * getMacAddress call. It can name a constant declared further down because a static final
     * String literal is a compile-time constant.
     */
    private static String mMacAddress = DeviceInfoUtil.UNKNOWN_MAC_ADDRESS;
    private final static String UNKNOWN_MAC_ADDRESS = "00:00:00:00:00:00";
    /**
     * The platform reports this value instead of the real Wi-Fi MAC when hardware identifiers are
     * withheld, so it is treated as no answer.
     */
    private final static String PLACEHOLDER_MAC_ADDRESS = "02:00:00:00:00:00";
    private final static String DEVICE_CONFIG = "device_config";
    private final static String MAC_ADDRESS_KEY = "mac_address";
    /**
     * Id built by getDeviceId, memoised for the life of the process only.
     */
    private static String sLocalDeviceId;

    private static final String CHANNEL_NUMBER_KEY = "channel_number";

    /**
     * Zero until updateDisplayMetrics succeeds; a value of zero or less makes the getters refresh.
     */
    private static int displayWidth;

    private static int displayHeight;

    public static String getDeviceModel() {
        if (TextUtils.isEmpty(mDeviceModel)) {
            try {
                // URLEncoder turns spaces into '+' and escapes reserved characters, so a model "Mi
                // Box 3" comes back as "Mi+Box+3", ready for a query string.
                mDeviceModel = URLEncoder.encode(Build.MODEL, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mDeviceModel;
    }

    /**
     * 是否为小米2盒子
     * @return
     */
    public static boolean isMiBox2() {
        // Compares against the encoded model, which equals the raw name here because "MiBOX2" has
        // no characters that encoding changes; the match is case-sensitive.
        return "MiBOX2".equals(getDeviceModel());
    }

    /**
     * 获取显示屏宽度
     * @param context
     * @return
     */
    public static int getDisplayWidth(Context context) {
    	// Both dimensions are filled together, so asking for the width also readies the height; a
    	// missing window service or display leaves both at 0 and the next call retries.
    	if (displayWidth <= 0) {
            updateDisplayMetrics(context);
    	}
    	return displayWidth;
    }
    /**
     * 获取显示屏高度
     * @param context
     * @return
     */
    public static int getDisplayHeight(Context context) {
    	if (displayHeight <= 0) {
            updateDisplayMetrics(context);
    	}
    	return displayHeight;
    }

 
    /**
     * Overwrites both cached pixel sizes with the default display's current metrics; call it to
     * pick up a size change, since the getters never refresh a positive value.
     */
    public static void updateDisplayMetrics(Context context) {
    	WindowManager windowManger = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManger != null) {
            Display display = windowManger.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                displayWidth = dm.widthPixels;
                displayHeight = dm.heightPixels;
            }
        }
    }

    /**
     * 获取CPU频率
     * @return
     */
    private static int cpuFrequency = -1;
    /**
     * -1 means not yet read. An IOException leaves it at -1 so the next call reads the file again,
     * while an empty first line is cached as 0. The trimmed first line is parsed as kHz, so
     * "1512000" gives 1512000.
     */
    public static int getCpuFrequency(){
        if (cpuFrequency > -1) {
            return cpuFrequency;
        }
        BufferedReader cpuFreqFileReader = null;
        try {
            cpuFreqFileReader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            String freqStr = cpuFreqFileReader.readLine();
            if (TextUtils.isEmpty(freqStr)) {
                cpuFrequency = 0;
            } else {
                cpuFrequency = Integer.parseInt(freqStr.trim());
            }
        } catch (IOException e){
            Log.e(TAG, "read /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq file error", e);
        } finally {
            // Runs on every path, including when opening the file failed and the reader is still
            // null.
            FileUtil.closeStream(cpuFreqFileReader);
        }

        return cpuFrequency;
    }

    /**
     * 获取CPU核数
     * @return
     */
    private static int cpuCoresNum = -1;
    public static int getCpuCoresNum(){
        if (cpuCoresNum > -1) {
            return cpuCoresNum;
        }
        // Counts the processors available to the runtime at the first call; later changes, such as
        // cores going offline, are not seen once this is cached.
        cpuCoresNum = Runtime.getRuntime().availableProcessors();
        return cpuCoresNum;
    }


    /**
     * 获取CPU Model，应该是一个静态变量，避免重复分析/proc/cpuinfo
     * @return
     */
    private static String cpuModel = null;
    public static String getCpuModel(){
        // Every path through this block leaves cpuModel non-empty, so /proc/cpuinfo is parsed at
        // most once per process.
        if (cpuModel == null) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader("/proc/cpuinfo"));
                String str;
                while ((str = br.readLine()) != null) {
                    // Splitting on ':' turns "Processor\t: ARMv7 Processor rev 1 (v7l)" into the
                    // key "Processor" and the value "ARMv7 Processor rev 1 (v7l)". The key must
                    // match exactly, case included, and the value keeps only the text up to any
                    // second ':'.
                    StringTokenizer tokenizer = new StringTokenizer(str, ":");
                    if(tokenizer.hasMoreTokens()) {
                        str = tokenizer.nextToken().trim();
                        if(tokenizer.hasMoreTokens() && "Processor".equals(str)){
                            cpuModel = tokenizer.nextToken().trim();
                            break;
                        }
                    }
                }
            } catch (Exception e){
                Log.e(TAG, "read /proc/cpuinfo file error", e);
            } finally {
                FileUtil.closeStream(br);
            }
            // Covers a missing file, a read error and a file with no "Processor" key, such as one
            // listing only lowercase "processor" lines per core.
            if (TextUtils.isEmpty(cpuModel)) {
                cpuModel = "unknown";
            }
        }
        return cpuModel;
    }

    /**
     * 获取系统版本
     * @return
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取app类型、当前系统版本、设备类型，用'_'连接
     * @return
     */
    public static String getDevice(String appType) {
        // For example, appType "tv" on release "4.4.2" with model "Mi Box" gives
        // "tv_4.4.2_Mi+Box", because the model part is the URL-encoded one.
        return appType + "_" + getOSVersion() + "_" + getDeviceModel();
    }

    /**
     * 将Mac address缓存在shared preference中。
     * @param context
     * @return 成功，返回mac。取不到时返回随机值，再失败返回 00:00:00:00:00:00
     */
    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        // Sources are tried in order: preferences, Wi-Fi connection info, an interface hardware
        // address, then FileUtil.hashKeyForDisk of the current time. The first one found is
        // written to preferences. With a null context the cache read yields null, which passes the
        // check below and is returned.
        mMacAddress = getCacheMacAddress(context);
        // Any stored value other than the placeholder wins from then on, including a stored
        // random fallback.
        if (!UNKNOWN_MAC_ADDRESS.equals(mMacAddress) && !PLACEHOLDER_MAC_ADDRESS.equalsIgnoreCase(mMacAddress)) {
            return mMacAddress;
        }
        try {
            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // The Wi-Fi MAC is compared after trimming but stored untrimmed.
            if (info != null && !TextUtils.isEmpty(info.getMacAddress())
                    && !PLACEHOLDER_MAC_ADDRESS.equalsIgnoreCase(info.getMacAddress().trim())) {
                setCacheMacAddress(context, info.getMacAddress());
                mMacAddress = info.getMacAddress();
            } else {
                String mac = getCurrentSysMac();
                // getCurrentSysMac reports failure as the unknown constant, so only a real
                // interface address is stored here.
                if (!UNKNOWN_MAC_ADDRESS.equals(mac)) {
                    setCacheMacAddress(context, mac);
                    mMacAddress = mac;
                }
                else {
                    // This last resort is derived from the current time in milliseconds; once
                    // stored, the cache check returns it on every later call.
                    mac = FileUtil.hashKeyForDisk(String.valueOf(System.currentTimeMillis()));
                    if (!TextUtils.isEmpty(mac)) {
                        setCacheMacAddress(context, mac);
                        mMacAddress = mac;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMacAddress;
    }

    private static String getCacheMacAddress(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(DEVICE_CONFIG,
                Context.MODE_PRIVATE);
        // An absent key falls back to the unknown constant, which getMacAddress treats as not
        // cached.
        return pref.getString(MAC_ADDRESS_KEY, UNKNOWN_MAC_ADDRESS);
    }
    
    private static void setCacheMacAddress(Context context, String mac) {
        if (context == null || TextUtils.isEmpty(mac)) {
            return;
        }
        
        SharedPreferences pref = context.getSharedPreferences(DEVICE_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(MAC_ADDRESS_KEY, mac);
        // commit writes synchronously and blocks the calling thread until the value is stored, so
        // the very next read sees it.
        editor.commit();
    }


    /**
     * Scans every interface and IPv4 address, skipping wildcard, loopback and link-local ones. A
     * site-local address records that interface's hardware address and scanning goes on. A public
     * address records it and leaves that interface's address loop, but the outer loop continues,
     * so the last matching interface wins, even one that reports no hardware address.
     */
    public static final String getCurrentSysMac() {
        String mac = UNKNOWN_MAC_ADDRESS;
        byte[] bs = null;
        StringBuffer buf = new StringBuffer();

        try {
            Enumeration<NetworkInterface> enumerate = NetworkInterface.getNetworkInterfaces();
            while(enumerate.hasMoreElements())
            {
                NetworkInterface nif = enumerate.nextElement();
                Enumeration<InetAddress> inetAddress = nif.getInetAddresses();
                while(inetAddress.hasMoreElements())
                {
                    InetAddress ip = inetAddress.nextElement();
                    if (!ip.isAnyLocalAddress() && ip instanceof Inet4Address) {
                        if (!ip.isLoopbackAddress()) {
                            if (ip.isSiteLocalAddress()) {
                                bs = nif.getHardwareAddress();
                            }
                            else {
                                if (!ip.isLinkLocalAddress()) {
                                    bs = nif.getHardwareAddress();
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (bs != null) {
                for(int i = 0;i < bs.length;i++) {
                	buf.append(parseByte(bs[i]));
                }
                // Each byte ends in ':', so dropping the last character turns "aa:bb:cc:dd:ee:ff:"
                // into "aa:bb:cc:dd:ee:ff". An empty address array makes this substring throw, and
                // the general catch then leaves the unknown constant.
                mac = buf.substring(0,buf.length() - 1);
            }
        } catch (SocketException e) {
        	e.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return mac;
    }

    private static String parseByte(byte b) {
        // Integer.toHexString sign-extends, so (byte)0xAB gives "ffffffab" and 0x0A gives "a";
        // padding with "00" and keeping the last three characters yields "ab:" and "0a:".
        String s = "00" +Integer.toHexString(b) +":";
        return s.substring(s.length()-3);
    }

    /**
     * 获取应用版本名称
     * @param context
     * @return app的版本名称，获取失败返回""
     */
    public static String getAppVersionName(Context context) {
        String appVersion = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null && !TextUtils.isEmpty(pi.versionName)) {
                appVersion = pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null package info or empty versionName gives "", but any exception gives
            // UNKNOWN_VERSION, so callers can see two different "no version" values.
            appVersion = UNKNOWN_VERSION;
        }
        return appVersion;
    }

    //imei
    public static String getPhoneImei(Context context) {
        // Stays "" when there is no TelephonyManager. It becomes "ImeiUnknown" when the id is null
        // or reading it throws, for example a SecurityException when the phone-state permission is
        // missing.
        String phoneImei = "";
        final String UNKNOWN_IMEI = "ImeiUnknown";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Log.i(TAG, "after get system service.");
            if (tm != null) {
                phoneImei = tm.getDeviceId();
                Log.i(TAG, "Phone Imei = " + phoneImei);
                if (phoneImei == null) {
                    phoneImei = UNKNOWN_IMEI;
                }
            }
        } catch (Exception e) {
            phoneImei = UNKNOWN_IMEI;
            Log.i(TAG, "in the catch.");
            e.printStackTrace();
        }
        return phoneImei;
    }

    public static String getChannelNumber(Context context) {
        String ret = "";
        try {
            SharedPreferences conf = context.getSharedPreferences(DEVICE_CONFIG, Context.MODE_PRIVATE);
            // Preferences are read first, then the manifest meta-data entry "channel_number". A
            // meta-data value goes through toString, so an integer 1001 becomes "1001", and is
            // saved, so a later manifest change is ignored while the saved value exists. The null
            // default here means null is returned when neither source has a value.
            ret = conf.getString(CHANNEL_NUMBER_KEY, null);
            if (TextUtils.isEmpty(ret)) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null && appInfo.metaData != null) {
                        Object o = appInfo.metaData.get(CHANNEL_NUMBER_KEY);
                        if (o != null) {
                            ret = o.toString();
                            SharedPreferences.Editor editor = conf.edit();
                            editor.putString(CHANNEL_NUMBER_KEY, ret);
                            editor.commit();
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 获取uuid（保证每次都不一样）
     * @param context
     * @return
     */
    public static String getUUID(Context context) {
        // Returns a fresh random UUID in its 36-character hyphenated form on every call; nothing
        // is stored.
        return UUID.randomUUID().toString();
    }

    /**
     * 获取设备ID，依次尝试wifi mac、imei、sim卡序列号、随机uuid，结果缓存在静态变量中
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // The memo is only a static field, so a new process may use a different source, and the
        // random fallback changes across restarts. The first usable source is appended after "a"
        // with its tag, e.g. Wi-Fi MAC 12:34:56:78:9a:bc gives "awifi12:34:56:78:9a:bc".
        if (sLocalDeviceId != null) {
            return sLocalDeviceId;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("a");

        try {
            // 优先使用wifi的mac
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String wifimac = info.getMacAddress();
            // All-zero and placeholder MACs count as missing; they are compared after trimming,
            // but the untrimmed string is appended.
            if (!StringUtils.isEmpty(wifimac)
                    && !wifimac.trim().equalsIgnoreCase("00:00:00:00:00:00")
                    && !wifimac.trim().equalsIgnoreCase(PLACEHOLDER_MAC_ADDRESS)) {
                sb.append("wifi");
                sb.append(wifimac);
                Log.e("getDeviceId : ", sb.toString());
                sLocalDeviceId = sb.toString();
                return sb.toString();
            }
            // 手机的imei
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // IMEI values "0" and fifteen zeros are treated as absent.
            if (!StringUtils.isEmpty(imei) && !imei.trim().equalsIgnoreCase("0")
                    && !imei.trim().equalsIgnoreCase("000000000000000")) {
                sb.append("imei");
                sb.append(imei);
                Log.e("getDeviceId : ", sb.toString());
                sLocalDeviceId = sb.toString();
                return sb.toString();
            }
            // sim卡序列号
            String sn = tm.getSimSerialNumber();
            if (!StringUtils.isEmpty(sn)) {
                sb.append("sn");
                sb.append(sn);
                Log.e("getDeviceId : ", sb.toString());
                sLocalDeviceId = sb.toString();
                return sb.toString();
            }
            // 随机数
            String uidid = DeviceInfoUtil.getUUID(context);
            if (!StringUtils.isEmpty(uidid)) {
                sb.append("id");
                sb.append(uidid);
                Log.e("getDeviceId : ", sb.toString());
                sLocalDeviceId = sb.toString();
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // sb still holds just "a" when any lookup throws, e.g. through a null WifiManager or a
            // missing permission, so the result becomes "aid" plus a new UUID.
            sb.append("id").append(DeviceInfoUtil.getUUID(context));
        }
        Log.e("getDeviceId : ", sb.toString());
        sLocalDeviceId = sb.toString();
        return sb.toString();
    }

    public static boolean isNetworkAvailable(Context ctx) {
        if (ctx == null) {
            return false;
        }

        boolean ret = false;
        NetworkInfo info = getActiveNetworkInfo(ctx);
        // True only when an active network exists and reports itself connected.
        if (info != null && info.isConnected()) {
            ret = true;
        }
        return ret;
    }

    private static NetworkInfo getActiveNetworkInfo(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            // A null ConnectivityManager makes this call throw inside the try, so it yields null
            // like any other failure.
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Log.d(TAG, "get NetworkInfo failed", e);
        }
        return info;
    }

    /**
     * 获取系统版本
     */
    public static String getSystemVersions() {
        // Same value as getOSVersion.
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取当前设备型号
     */
    public static String getModel() {
        // Raw model name, unlike getDeviceModel, which URL-encodes it.
        return android.os.Build.MODEL;
    }

    /**
     * 获取本机IP
     *
     * @return
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first address, IPv4 or IPv6, that is neither loopback nor
                    // link-local, in the order the interfaces report them; private site-local
                    // addresses qualify. An empty string means nothing qualified or enumeration
                    // failed.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("getLocalIpAddress", ex.toString());
        }
        return "";
    }
}
