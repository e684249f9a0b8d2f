/*
 * Loads one icon bitmap as a Runnable task and shows it in every ImageView waiting on the same
 * URL. The constructor registers the view with the shared ImageLoader and works out the disk file
 * for the URL. run() skips a URL that is already downloading, blocks while ImageLoader is paused,
 * and reads the bitmap from that file. If there is no file, it fetches the bytes from the network
 * or from an installed package's icon and writes them to the file. On success notifySuccess fades
 * the bitmap into each still-valid view on the UI thread. compareTo orders preload tasks by their
 * sequence number.
 */
package com.pelmevex.appstore.asynctask;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.memory.ImageLoader;
import com.pelmevex.appstore.utils.FileUtil;
import com.pelmevex.appstore.utils.HttpUtil;
import com.pelmevex.appstore.utils.ImageUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class LoadIconAsyncTask implements Runnable, Comparable<LoadIconAsyncTask> {

    private static final String TAG = LoadIconAsyncTask.class.getSimpleName();
    private static final int DURATION_TRANSITION = 150;
    private static final int RETRY_TOTAL_TIME = 20 * 1000;

    public static final int DOWNLOAD_TYPE_APP_STORE = 1; //应用商店更新icon
    public static final int DOWNLOAD_TYPE_PRELOAD = 2; //隐藏应用icon

    private final String mExtenalPath;

    private String mUrl;
    private int mType;
    /**
     * A static counter shared by all tasks. Only preload tasks consume it, so preload tasks get 0,
     * 1, 2, … in construction order.
     */
    private static int sSeq = 0;
    private int mSeq;
    private File mFile;


    public LoadIconAsyncTask(ImageView imageView, String imageUrl, int type) {
        mExtenalPath = PelmevexApplication.getInstance().getCacheDir().getAbsolutePath();
        // The view is registered under the URL even when another task for the same URL is already
        // running. That task's notifySuccess looks views up by the same URL and so can reach this
        // one.
        ImageLoader.getInstance().putImageView(imageUrl, imageView);
        mUrl = imageUrl;
        mFile = FileUtil.getImageFileByUrl(imageUrl);
        mType = type;
        if (mType == DOWNLOAD_TYPE_PRELOAD) {
            mSeq = sSeq++;
        } else {
            // Non-preload tasks all share -1, which sorts after every preload task in compareTo.
            mSeq = -1;
        }

    }

    private void notifySuccess(final Bitmap bitmap) {
        Log.d(TAG, "onImageDownloadSuccess(), mSeq: " + mSeq + ", type: " + mType + ", url: " + mUrl);
        switch (mType) {
            case DOWNLOAD_TYPE_APP_STORE:
            case DOWNLOAD_TYPE_PRELOAD:
                PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, so the view list is read and cleared without
                        // racing the view updates.
                        List<WeakReference<ImageView>> imageViewRefs = ImageLoader.getInstance().getImageViews().get(mUrl);

                        if (imageViewRefs != null) {
                            for (WeakReference<ImageView> imageViewRef : imageViewRefs) {
                                ImageView imageView = imageViewRef.get();
                                // The cache put only happens inside this check. If no registered
                                // view is still valid, the bitmap is shown nowhere and not cached.
                                if (isValidImageView(imageView, mUrl) && bitmap != null) {
                                    ImageLoader.getInstance().getCache().put(mUrl, bitmap);
                                    ImageView defaultIconView = (ImageView) imageView.getTag(R.id.tag_default_icon);
                                    if (defaultIconView != null) {
                                        // The placeholder view stored under tag_default_icon is
                                        // hidden so that only the loaded icon shows.
                                        defaultIconView.setVisibility(View.INVISIBLE);
                                    }
                                    imageView.setVisibility(View.VISIBLE);
                                    // Fades from transparent to the bitmap over 150 ms instead of
                                    // swapping it in abruptly.
                                    TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                                            new ColorDrawable(Color.TRANSPARENT),
                                            new BitmapDrawable(imageView.getResources(), bitmap)});
                                    imageView.setImageDrawable(td);
                                    td.startTransition(DURATION_TRANSITION);
                                }
                            }

                            // Emptying and removing the entry means a later load of the same URL
                            // starts with a fresh view list.
                            imageViewRefs.clear();
                            ImageLoader.getInstance().getImageViews().remove(mUrl);
                        }
                    }
                });
                break;
        }
    }

    private boolean isValidImageView(ImageView imageView, String url) {
        // A recycled list cell is retagged with a different URL. The tag check keeps a late result
        // from overwriting a cell that now shows another item, and the parent check drops detached
        // views.
        return url != null && imageView != null && imageView.getParent() != null &&
                TextUtils.equals(url, (CharSequence) imageView.getTag(R.id.tag_cell_url));
    }

    @Override
    public int compareTo(LoadIconAsyncTask rhs) {
        // Sorts by descending mSeq. For tasks with seq 3 and 5, compareTo from 3 gives 5 - 3 = 2 >
        // 0, so the task with seq 5 comes first.
        return rhs.mSeq - this.mSeq;
    }

    @Override
    public void run() {
        Log.d(TAG, "start LoadNetworkIconAsyncTask: mSeq: " + mSeq + ", type: " + mType + ", url: " + mUrl);
        boolean result = false;
        List<String> list = ImageLoader.getInstance().getUrlDownloadingList();
        // The shared downloading list stops two tasks from fetching the same URL at once. The
        // later task simply returns and does not notify.
        if (!list.contains(mUrl)) {
            list.add(mUrl);
        } else {
            Log.d(TAG, "mUrlDownloading already has url : " + mUrl);
            return;
        }

        Bitmap loadBitmap = null;

        // Wait here while work is paused
        synchronized (ImageLoader.mPauseWorkLock) {
            // The wait loops until mPauseWork is cleared. An interrupt is only logged, and the
            // loop checks the flag again.
            while (ImageLoader.mPauseWork) {
                try {
                    ImageLoader.mPauseWorkLock.wait();
                } catch (InterruptedException e) {
                    Log.e("BitmapWorkerTask", e.getMessage());
                }
            }
        }

        try {
            if (mFile.exists()) {
                loadBitmap = loadBitmap(mFile.getAbsolutePath());
                if (loadBitmap != null) {
                    result = true;
                }
            } else {
                // Up to 40 attempts are made for a network URL.
                byte[] imageData = getDataByUrl(mUrl, 40);

                // The bytes are written to the cache file before decoding. A failed write stops
                // the load and leaves result false.
                if (imageData != null && FileUtil.copy(imageData, mFile)) {
                    loadBitmap = bytes2Bitmap(imageData);
                    if (loadBitmap != null) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "load icon failed, url: " + mUrl, e);
            result = false;
        }

        // The URL is taken off the list before notifying, whether the load succeeded or not, so a
        // later task may retry it.
        list.remove(mUrl);

        if (result) {
            notifySuccess(loadBitmap);
        } else if (mFile.exists()) {
            // A file that could not be decoded is deleted, so the next attempt downloads it again
            // instead of rereading bad data.
            mFile.delete();
        }
        Log.d(TAG, mUrl + " load result is " + result);
    }

    private Bitmap loadBitmap(String filePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, opts);
        } catch (Throwable e) {
            Log.e(TAG, "Out of memory in loadBitmap");
        }
        return bitmap;
    }

    private Bitmap bytes2Bitmap(byte[] imageData) {
        Bitmap bitmap = null;
        // An empty array returns null without calling the decoder.
        if (imageData.length != 0) {
            try {
                bitmap = BitmapFactory.decodeByteArray(imageData, 0,
                        imageData.length);
            } catch (Throwable e) {
                Log.e(TAG, "Out of memory in bytes2Bitmap");
            }
        }
        return bitmap;
    }

    private byte[] getDataByUrl(String urlData, int tryTimes) {
        byte[] backData = null;
        Uri uri = Uri.parse(urlData);
        String scheme = uri.getScheme();
        // A "file" scheme is served from installed-package icons; any other scheme goes over the
        // network.
        if (scheme.equals("file")) {
            backData = getDataByFileUrl(urlData);
        } else {
            backData = getDataByNetUrl(urlData, tryTimes);
        }

        return backData;
    }

    private byte[] getDataByNetUrl(String urlData, int tryTimes) {
        boolean result = false;
        byte[] backData = null;
        URI uri = null;
        try {
            // If the URI cannot be parsed, no request is made and null is returned.
            uri = HttpUtil.parseUri(urlData);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (URISyntaxException e2) {
            e2.printStackTrace();
        }
        if (uri != null) {
            for (int i = 0; i < tryTimes; i++) {
                try {
                    Log.d(TAG, "now start load url : " + urlData);
                    Log.d(TAG, "try time is : " + (i + 1));
                    // The first request that does not throw ends the loop, even if the data it
                    // returns is null.
                    backData = HttpUtil.requestGet(uri, 500);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "load url result is " + result);
                if (result) {
                    break;
                }
            }
        }
        return backData;
    }

    private byte[] getDataByFileUrl(String urlData) {
        String[] split = urlData.trim().split(File.separator);
        String name = split[split.length - 1];
        PackageManager pm = PelmevexApplication.getInstance().getPackageManager();
        try {
            File f = new File(urlData);
            // If the file is missing, the package's icon is saved under the cache directory by
            // that name. The bytes are then read from the cache copy either way.
            if (!f.exists()) {
                Drawable d = pm.getApplicationIcon(name);
                ImageUtil.saveDrawrable(mExtenalPath, name, d);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return ImageUtil.getBytes(mExtenalPath + File.separator + name);
    }

}
