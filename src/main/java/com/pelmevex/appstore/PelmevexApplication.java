/*
 * Sets up the process-wide application object and the services that other code reaches through
 * getInstance(). onCreate stores the singleton, records the main thread, creates the online data
 * manager, builds a custom toast, configures the shared image loader and registers a connectivity
 * receiver. Cross-thread work goes through one Handler: runOnUiThread, post and every showToast
 * overload queue onto it. getDisplayImageCustomOptions builds image-loader display options with an
 * optional corner radius and placeholder.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.data.OnlineDataManager;
import com.pelmevex.appstore.download.NetworkReceiver;
import com.pelmevex.appstore.utils.DeviceInfoUtil;
import com.pelmevex.appstore.utils.ShareSDKTools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PelmevexApplication extends Application {

    public static final String TYPE_INFO = "type_info";
    public static final String HOME_INFO_FIEL = "home_info_file";
    public static final String HOME_INFO_DATA = "home_info_data";
    public static final String HOME_DATA_IS_NEW = "home_data_is_new";

    /**
     * Assigned in onCreate, so getInstance() returns null to anything that runs before the
     * application is created.
     */
    private static PelmevexApplication instance;

    private OnlineDataManager mOnlineDataManager;

    public AppStoreManager manager;

    private Toast mToast;
    private static final int MST_SHOW_TOAST = 0;

    /**
     * The cached pool starts threads on demand and reuses idle ones, so the number of threads is
     * not bounded.
     */
    public static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    public static PelmevexApplication getInstance() {
        return instance;
    }

    /**
     * 是否为第一次加载数据.
     */
    public boolean mIsFirstLoad = true;

    private Typeface mFont;

    /**
     * Captured in onCreate; runOnUiThread compares the calling thread against it to decide whether
     * it can run work directly.
     */
    Thread mMainThread;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initImageLoader runs, because that method gets its Context from
        // getInstance().
        instance = this;
        mMainThread = Thread.currentThread();
        mOnlineDataManager = new OnlineDataManager();
        initToast();
        initImageLoader();
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ShareSDKTools.getInstance().stopSDK();
    }

    /**
     * 初始化ImagLoader配置参数.
     */
    public static void initImageLoader() {
        // The lowered priority is NORM_PRIORITY - 2 = 3, which keeps decoding threads below normal
        // threads. Disk cache files are named by an MD5 hash of the image URI, and queued tasks
        // run oldest first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(PelmevexApplication.getInstance());
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
        config.tasksProcessingOrder(QueueProcessingType.FIFO);
        ImageLoader.getInstance().init(config.build());
    }

    public void runOnUiThread(Runnable r) {
        // Off the main thread the Runnable is queued and runs later on the main thread. On the
        // main thread it runs at once, before this method returns.
        if (Thread.currentThread() != mMainThread) {
            mHandler.post(r);
        } else {
            r.run();
        }
    }

    public DisplayImageOptions getDisplayImageCustomOptions(int cornerId) {
        // -1 means square corners. Any other value must be a dimension resource id, whose pixel
        // size becomes the RoundedBitmapDisplayer radius. RGB_565 stores 2 bytes per pixel instead
        // of 4 for ARGB_8888, at the cost of alpha.
        if (cornerId == -1)
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        else
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(cornerId)))
                    .build();
    }

    public DisplayImageOptions getDisplayImageCustomOptions(int cornerId, int resId) {
        // resId is shown while loading, for an empty URI and on failure. The corner handling is
        // the same as in the one-argument overload.
        if (cornerId == -1)
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(resId)
                    .showImageForEmptyUri(resId)
                    .showImageOnFail(resId)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        else
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(resId)
                    .showImageForEmptyUri(resId)
                    .showImageOnFail(resId)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(cornerId)))
                    .build();
    }

    private void initKeyToneSetting() {
    }

    private void initPreference() {
    }

    public void post(Runnable r) {
        mHandler.post(r);
    }

    /**
     * The Handler is created in a field initializer without an explicit Looper, so it binds to the
     * thread that constructs the Application, which is the main thread. Returning false leaves the
     * message unconsumed, so Handler.handleMessage still runs after the callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MST_SHOW_TOAST:
                    // msg.obj must be a String; every showToast overload resolves its text to a
                    // String before sending.
                    Toast.makeText(PelmevexApplication.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    public Handler getHandler() {
        return mHandler;
    }

    public OnlineDataManager getOnlineDataManager() {
        return mOnlineDataManager;
    }

    public int getChannelId() {
        int id = 0;
        try {
            // A channel number that is null or not an integer makes parseInt throw. The catch then
            // leaves the result at 0.
            id = Integer.parseInt(DeviceInfoUtil.getChannelNumber(getInstance()));
        } catch (Exception e) {
            // 可忽略
        }
        return id;
    }

    public Typeface getFont() {
        return mFont;
    }

    @SuppressLint("InflateParams")
    private void initToast() {
        mToast = new Toast(this);
        View toastView = LayoutInflater.from(this).inflate(R.layout.toast_layout, null);
        mToast.setDuration(Toast.LENGTH_SHORT);
        // The toast is anchored to the bottom edge and raised by the toast_margin_bottom
        // dimension.
        mToast.setGravity(Gravity.BOTTOM, 0, getResources().getDimensionPixelSize(R.dimen.toast_margin_bottom));
        mToast.setView(toastView);
    }

    public void showToast(String str) {
        // Safe to call from any thread, because the toast is only shown when the main-thread
        // Handler processes the message.
        Message msg = mHandler.obtainMessage(MST_SHOW_TOAST);
        msg.obj = str;
        mHandler.sendMessage(msg);
    }

    public void showToast(int resid) {
        Message msg = mHandler.obtainMessage(MST_SHOW_TOAST);
        // The string resource is resolved on the calling thread; only the finished text is handed
        // to the Handler.
        msg.obj = getString(resid);
        mHandler.sendMessage(msg);
    }

    public void showToast(int resId, Object... formatArgs) {
        Message msg = mHandler.obtainMessage(MST_SHOW_TOAST);
        msg.obj = getString(resId, formatArgs);
        mHandler.sendMessage(msg);
    }

}
