package com.pelmevex.appstore.memory;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.pelmevex.appstore.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared state of the icon tasks (asynctask/LoadIconAsyncTask): the views waiting for each URL,
 * the decoded icons, the URLs being downloaded, and a pause switch the tasks wait on.
 */
public class ImageLoader {
	public static final Object mPauseWorkLock = new Object();
	public static volatile boolean mPauseWork = false;

	private static ImageLoader sInstance;

	private final Map<String, List<WeakReference<ImageView>>> mImageViews = new ConcurrentHashMap<String, List<WeakReference<ImageView>>>();
	private final List<String> mUrlDownloadingList = Collections.synchronizedList(new ArrayList<String>());
	/** An eighth of the heap, counted in bytes. */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public static synchronized ImageLoader getInstance() {
		if (sInstance == null) {
			sInstance = new ImageLoader();
		}
		return sInstance;
	}

	/**
	 * Registers the view as waiting for url and tags it with url, so a view reused for another
	 * URL no longer takes this one's icon.
	 */
	public void putImageView(String url, ImageView imageView) {
		imageView.setTag(R.id.tag_cell_url, url);
		List<WeakReference<ImageView>> views = mImageViews.get(url);
		if (views == null) {
			views = new CopyOnWriteArrayList<WeakReference<ImageView>>();
			mImageViews.put(url, views);
		}
		views.add(new WeakReference<ImageView>(imageView));
	}

	public Map<String, List<WeakReference<ImageView>>> getImageViews() {
		return mImageViews;
	}

	public LruCache<String, Bitmap> getCache() {
		return mCache;
	}

	public List<String> getUrlDownloadingList() {
		return mUrlDownloadingList;
	}
}
