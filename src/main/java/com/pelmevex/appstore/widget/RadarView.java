/*
 * Drives a scan button made of two stacked layers and an expanding, fading ring image. While idle,
 * the top layer pulses between scale 1 and 1.36: one ScaleAnim replays forwards and backwards,
 * driven by a delayed Handler message. A tap notifies RadarViewEvent and starts a 900 ms search
 * run. That run is re-posted after each end until data is reported, mMaxPlayTimes is reached or
 * cancelAllAnimation is called. onFinishInflate builds the animations from child views, so init
 * and touch handling work only after inflation.
 */
package com.pelmevex.appstore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.utils.Utils;

public class RadarView extends LinearLayout {

	private RelativeLayout mExploreBtnBg;
	private RelativeLayout mExploreBtnTopLy;
	private ScaleAnim mBtnAnimation;
	/**
	 * Shared by the idle pulse and the release shrink; each sets its own range and duration before
	 * starting it.
	 */
	private ScaleAnim mBtnAutoAnimation;

	private ImageView mBg;
	private ImageView mFdView;

	private boolean mIsNeedPlayAnimation;

	private RadarViewEvent mRadarViewEvent;

	private Context mContext;

	private final int animTime = 900;// 动画时间
	private final int autoAnimTime = 700;// 自动播放动画时间
	private final int btnAnimTIme = 150;// 按钮动画时间
	private final int bgBottom = 145;// 图片距底部的高度

	private final int imgBgInitWidth = 360;// 设备宽度
	private final float btnTopLyMaxScale = 1.36f;// 视图最大放大倍数

	private int animationMaxSize = 731;// 放大动画结束值

	private int mNowPlayTiems;// 当前播放次数
	/**
	 * Once data is present, the scan stops at the end of the 2nd play, or of the next play for data
	 * flagged later. After 13 plays it stops with a toast.
	 */
	private int mMinPlayTimes = 2;// 需要播放的最小次数
	private int mMaxPlayTimes = 13;// 最大播放次数

	private int mImageSize;// 扫描图片大小

	/**
	 * True from the search run's start callback to its end callback; taps and reposts check it so
	 * that no second run starts over a running one.
	 */
	private boolean mIsPlaying;// 是否正在播放动画

	private boolean mIsHaveData = false;
	private boolean mIsAutoPlay;// 是否处于自动播放状态

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setIsPlayAnimation(boolean isNeedPlayAnimation) {
		mIsNeedPlayAnimation = isNeedPlayAnimation;
	}

	public void setIsHaveData(boolean isHaveData) {
		mIsHaveData = isHaveData;
	}

	/**
	 * Removing the queued message and clearing this view's own animation stops the search loop;
	 * the idle pulse is stopped too.
	 */
	public void cancelAllAnimation() {
		mIsNeedPlayAnimation = false;
		if (playAnimationHandler != null) {
			playAnimationHandler.removeMessages(0);
		}
		clearAnimation();
		cancelAutoAnimation();
	}

	@SuppressLint("NewApi")
	public void init() {
		if (mFdView != null) {
			mFdView.setScaleX(1f);
			mFdView.setScaleY(1f);
		}
		mIsPlaying = false;
		mIsNeedPlayAnimation = true;
		mNowPlayTiems = 0;
		playAutoAnimation();
	}

	private void playAutoAnimation() {
		cancelAutoAnimation();
		mIsAutoPlay = true;
		// Restored every time because clickUp sets this same animation to 85 ms and a 1.36-to-1
		// range.
		mBtnAutoAnimation.setDuration(autoAnimTime);
		mBtnAutoAnimation.setAnimationSize(1f, btnTopLyMaxScale);
		mBtnAutoAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Each end queues a reverse after 200 ms. The chain stops once cancelAutoAnimation
				// clears mIsAutoPlay, which the handler checks.
				playAutoAnimationHandler.sendEmptyMessageDelayed(0, 200);
			}
		});
		mExploreBtnTopLy.startAnimation(mBtnAutoAnimation);
	}

	private Handler playAutoAnimationHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (!mIsAutoPlay) {
				return;
			}
			// Swapping the range makes runs alternate between 1→1.36 and 1.36→1.
			mBtnAutoAnimation.reverse();
			mBtnAutoAnimation.setDuration(autoAnimTime);
			mExploreBtnTopLy.startAnimation(mBtnAutoAnimation);
		};
	};

	private void cancelAutoAnimation() {
		mIsAutoPlay = false;
		playAutoAnimationHandler.removeMessages(0);
		mExploreBtnTopLy.clearAnimation();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onFinishInflate() {
		super.onFinishInflate();

		// 加载按钮动画以及视图
		mExploreBtnTopLy = (RelativeLayout) findViewById(R.id.btn_layout_top);
		mExploreBtnBg = (RelativeLayout) findViewById(R.id.btn_layout);
		mBtnAnimation = new ScaleAnim(mExploreBtnBg);
		mBtnAnimation.setDuration(btnAnimTIme);
		mBtnAutoAnimation = new ScaleAnim(mExploreBtnTopLy);
		mBtnAutoAnimation.setDuration(autoAnimTime);
		mBtnAutoAnimation.setAnimationSize(1f, btnTopLyMaxScale);

		mBg = (ImageView) findViewById(R.id.img_bg);
		mFdView = (ImageView) findViewById(R.id.img_fd);
		// The ring's layout height in pixels; seachAnim divides by it to turn its target size into
		// a scale factor.
		mImageSize = mFdView.getLayoutParams().height;

		mExploreBtnBg.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Drops the listener left by an earlier clickUp, so the end of this press
					// animation does not shrink the top layer while the finger is still down.
					mBtnAnimation.setAnimationListener(null);
					cancelAutoAnimation();
					mExploreBtnTopLy.setScaleX(btnTopLyMaxScale);
					mExploreBtnTopLy.setScaleY(btnTopLyMaxScale);
					mBtnAnimation.setAnimationSize(1.f, 1.2f);
					v.startAnimation(mBtnAnimation);
					break;
				case MotionEvent.ACTION_UP:
					clickUp();
					break;
				// Undoes the press without a click event and resumes the pulse only when no scan
				// is running.
				case MotionEvent.ACTION_CANCEL:
					mBtnAnimation.setAnimationSize(1.2f, 1.f);
					v.startAnimation(mBtnAnimation);
					mExploreBtnTopLy.setScaleX(1f);
					mExploreBtnTopLy.setScaleY(1f);
					if (!mIsPlaying) {
						playAutoAnimation();
					}
					break;
				}
				return true;
			}
		});

		// ==============计算动画图片缩放比例===============
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Ratio of screen width in pixels to Utils.dipTopx(360). If that call returns 1080 on a
		// 1440-pixel-wide screen, the background height grows by about 1.33.
		float scaleSize = (float) width / Utils.dipTopx(imgBgInitWidth);
		mBg.getLayoutParams().height = (int) (mBg.getLayoutParams().height * scaleSize);
		mIsPlaying = false;

		// Transforms mFdView but is started on this RadarView, which is why this view's
		// clearAnimation stops it.
		mAnim = new seachAnim(mFdView, Utils.dipTopx(animationMaxSize));
		mAnim.setDuration(animTime);
		mAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mIsPlaying = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mNowPlayTiems++;
				mIsPlaying = false;
				// Run 13 ends the scan with no repost, and the pulse resumes.
				if (mNowPlayTiems == mMaxPlayTimes) {
					Toast.makeText(mContext, "没发现惊喜，请检查网络", Toast.LENGTH_SHORT)
							.show();
					playAutoAnimation();
				} else {
					// Matches from the 2nd play on. Data flagged later stops the scan at the next
					// play end.
					if (mRadarViewEvent != null
							&& mNowPlayTiems >= mMinPlayTimes
							&& mIsHaveData) {
						// Cleared before the callback so the repost check below fails.
						mIsNeedPlayAnimation = false;
						playAutoAnimation();
						mRadarViewEvent.OnAnimationPlayEndEvent();
					}
					if (mIsNeedPlayAnimation && mNowPlayTiems < mMaxPlayTimes) {
						// Even a zero delay posts to the queue, so the next run starts after this
						// callback returns, when mIsPlaying is already false.
						playAnimationHandler.sendEmptyMessageDelayed(0, 0);
					}
				}
			}
		});
	}

	private seachAnim mAnim;

	private Handler playAnimationHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Re-checked when handled, because a tap or cancelAllAnimation may change state after
			// posting.
			if (!mIsPlaying && mIsNeedPlayAnimation) {
				startAnimation(mAnim);
			}
		};
	};

	/**
	 * A tap while a run is active only plays the button animation; only an idle view starts a new
	 * scan.
	 */
	public void clickUp() {
		mBtnAnimation.setAnimationSize(1.2f, 1.f);
		mBtnAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The pulse's listener is still attached and queues a reverse, but the handler
				// drops it because the press cleared mIsAutoPlay.
				mBtnAutoAnimation.setAnimationSize(btnTopLyMaxScale, 1.0f);
				mBtnAutoAnimation.setDuration(85);
				mExploreBtnTopLy.startAnimation(mBtnAutoAnimation);
			}
		});
		mExploreBtnBg.startAnimation(mBtnAnimation);
		if (!mIsPlaying) {
			mNowPlayTiems = 0;
			if (mRadarViewEvent != null) {
				mRadarViewEvent.OnExploreClickEvent();
			}
			mIsNeedPlayAnimation = true;
			// Cleared on every tap, so data has to be flagged again for each scan.
			mIsHaveData = false;
			mAnim.cancel();
			startAnimation(mAnim);
		}
	}

	class seachAnim extends Animation {

		private ImageView view;
		private int targetSize;

		public seachAnim(ImageView targetview, int size) {
			view = targetview;
			targetSize = size;
		}

		@Override
		@SuppressLint("NewApi")
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// Example: at t = 0.5 with targetSize 2193 and mImageSize 300, scale is 1096.5 / 300 ≈
			// 3.66 and alpha is 0.5.
			float now = interpolatedTime * targetSize;
			view.setScaleX(now / mImageSize);
			view.setScaleY(now / mImageSize);
			view.setAlpha(1 - interpolatedTime);
		}

	}

	class ScaleAnim extends Animation {

		private float fromScaleSize;
		private float toScaleSize;
		private View targetView;

		public void setAnimationSize(float from, float to) {
			fromScaleSize = from;
			toScaleSize = to;
		}

		public void reverse() {
			float temp = fromScaleSize;
			fromScaleSize = toScaleSize;
			toScaleSize = temp;
		}

		public ScaleAnim(View target) {
			targetView = target;
		}

		@Override
		@SuppressLint("NewApi")
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear interpolation: at t = 0.5 from 1 to 1.36, the result is 1 - (1 - 1.36) * 0.5
			// = 1.18.
			targetView.setScaleX(fromScaleSize - (fromScaleSize - toScaleSize)
					* interpolatedTime);
			targetView.setScaleY(fromScaleSize - (fromScaleSize - toScaleSize)
					* interpolatedTime);
		}

	}

	public void setRadarViewEvent(RadarViewEvent event) {
		mRadarViewEvent = event;
	}

	public RadarViewEvent getRadarViewEvent() {
		return mRadarViewEvent;
	}

	/**
	 * OnExploreClickEvent fires on a tap that starts a scan. OnAnimationPlayEndEvent fires when a
	 * run ends with data flagged, no earlier than run mMinPlayTimes.
	 */
	public interface RadarViewEvent {

		public void OnAnimationPlayEndEvent();

		public void OnExploreClickEvent();
	}

}
