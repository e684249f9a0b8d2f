/*
 * Shows one full-screen guide image from the app's assets as a page, loading the bitmap off the
 * main thread with an AsyncTask and placing it in the ImageView when done. The asset path, the
 * last-page flag, the tap-to-exit flag and the scale type are set through newInstance and the
 * setters before the fragment is shown, and are written to and read back from the saved-state
 * Bundle so they survive recreation. On a page marked complete the button stores a "guided" flag
 * in SharedPreferences, starts AppStoreActivity and finishes the host activity; on other pages the
 * button is hidden.
 */
package com.pelmevex.appstore.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.utils.DensityUtil;
import com.pelmevex.appstore.utils.DeviceInfoUtil;
import com.pelmevex.appstore.utils.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

public final class GuideFragment extends Fragment {

	/**
	 * Only this value selects FIT_START in onCreateView; any other scale type, including the
	 * default 0, gives FIT_CENTER.
	 */
	public static final int FIX_START = 1;
	
	/**
	 * Key and preference file that setGuided writes when the guide is finished.
	 */
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	
	private String mAssetPath;
	
	private boolean mComplete;
	
	private boolean mIsClickExit;
	
	private int mFixType = 0;
	
	private String TAG = "zx";
	
	public void setAssetPath(String strPath) {
		this.mAssetPath = strPath;
	}

	public String getAssetPath() {
		return mAssetPath;
	}
	
	public void setScacleType(int type) {
		mFixType = type;
	}

	public void setIsClickExit(boolean bIsClickExit) {
		mIsClickExit = bIsClickExit;
	}
	
	public void setIsComplete(boolean bComplete) {
		this.mComplete = bComplete;
	}

	public boolean isComplete() {
		return mComplete;
	}

	public static GuideFragment newInstance(String assetPath,
			boolean bComplete, boolean bIsClickExit) {
		GuideFragment fragment = new GuideFragment();
		fragment.setAssetPath(assetPath);
		fragment.setIsComplete(bComplete);
		fragment.setIsClickExit(bIsClickExit);
		return fragment;
	}

	/**
	 * The framework recreates fragments through this no-argument constructor, so the fields are
	 * then restored from the Bundle in onCreate rather than passed in.
	 */
	public GuideFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keys read here must match the ones onSaveInstanceState writes, or a recreated page
		// loses its image path and flags.
		if (savedInstanceState != null) {
			mAssetPath = savedInstanceState.getString("asset_path");
			mComplete = savedInstanceState.getBoolean("complete");
			mIsClickExit = savedInstanceState.getBoolean("click_exit");
			mFixType = savedInstanceState.getInt("fix_type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ContextView = inflater.inflate(R.layout.guide_complete_page,
				container, false);
		ImageView im = (ImageView) ContextView.findViewById(R.id.imageView1);
		if (mFixType == FIX_START) {
			im.setScaleType(ImageView.ScaleType.FIT_START);
		} else {
			im.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// load asset image and set to ImageView
		loadImage(getActivity(), im);
		Button bt = (Button) ContextView.findViewById(R.id.button1);
		// Only the complete page keeps the button; on every other page it is removed from layout
		// with GONE.
		if (mComplete) {
			bt.setOnClickListener(Button_OnClickListener);
		} else {
			bt.setVisibility(View.GONE);
		}
		// With tap-to-exit set, a tap anywhere on the image acts like the Back key of the host
		// activity.
		if (mIsClickExit) {
			im.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}
		return ContextView;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("asset_path", mAssetPath);
		outState.putBoolean("complete", mComplete);
		outState.putBoolean("click_exit", mIsClickExit);
		outState.putInt("fix_type", mFixType);
	}

	private View.OnClickListener Button_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The flag is written before the new activity starts, so the guide is marked as seen
			// even if the user leaves right away.
			setGuided(); // 保存引导标记
			
			Intent mIntent = new Intent();
			mIntent.setClass(getActivity(), AppStoreActivity.class);

			getActivity().startActivity(mIntent); // 启动activity
			// Finishing the host activity removes the guide from the back stack, so Back from
			// AppStoreActivity does not return to it.
			getActivity().finish();
		}
	};

	/**
	 * 保存引导标记
	 */
	private void setGuided() {
		SharedPreferences settings = getActivity().getSharedPreferences(
				SHAREDPREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		// The value is stored as the string "false", not a boolean; commit writes it synchronously
		// on the calling thread.
		editor.putString(KEY_GUIDE_ACTIVITY, "false");
		editor.commit();
	}
	
	/**
	 * 异步加载asset中的引导图片并显示到imageView
	 * @param context
	 * @param imageView
	 */
	void loadImage(final Activity context, final ImageView imageView) {
		// The activity and ImageView are captured when onCreateView runs, and the result is
		// applied on the main thread in onPostExecute.
		AsyncTask<String, Integer, Bitmap> task = new AsyncTask<String, Integer, Bitmap>() {

			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bitmap = null;
				InputStream bitmapStream = null;
				try {
					// The path is resolved relative to the assets folder, and mAssetPath is read
					// directly rather than from the execute parameter.
					bitmapStream = context.getAssets().open(mAssetPath);
					// The display width, passed through DensityUtil.dip2px, becomes the target
					// width for the sampled decode.
					int reqWidth = DensityUtil.dip2px(context,DeviceInfoUtil.getDisplayWidth(context));
					
					bitmap = ImageLoader.decodeSampledBitmapFromResource(bitmapStream, reqWidth);
				} catch (IOException e) {
					// On failure bitmap stays null, so onPostExecute leaves the ImageView
					// unchanged.
					Log.e(TAG, "load asset guide failed : " + mAssetPath, e);
				} finally {
					if (bitmapStream != null) {
						try {
							bitmapStream.close();
						} catch (IOException e) {
							Log.e(TAG, "close asset guide failed : " + mAssetPath, e);
						}
					}
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		};
		task.execute(mAssetPath);
	}
}
