/*
 * Checks whether a newer build of this app is offered and lets the user download, install or open
 * it from one button. onCreate registers an AppStoreManager event listener and then starts an
 * asynchronous check for the running package's version; onDestroy unregisters the listener. The
 * listener fills the update block from the check result and drives the button and progress wheel
 * from download, install and package events. The button's tag selects what a click does. The
 * wheel's Integer tag (0, 1 or 2) records whether progress updates may relabel it.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.todddavies.components.progressbar.ProgressWheel;
import com.pelmevex.appstore.bean.AppAndroidDetail;
import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.bean.CheckUpdateResult;
import com.pelmevex.appstore.bean.TCheckUpdateOut;
import com.pelmevex.appstore.download.ApkDownload;
import com.pelmevex.appstore.localapp.LocalAppsHelper;
import com.pelmevex.appstore.utils.BeanUtils;
import com.pelmevex.appstore.utils.PackageUtils;
import com.pelmevex.appstore.widget.BaseActivity;
import com.pelmevex.appstore.widget.CollapsibleTextView;

/**
 * mAppAndroidDetail starts as an empty detail and is rebuilt from each non-null check result.
 * stCheckUpdateOut is replaced by whatever the result returns, null included.
 */
public class CheckUpdateActivity extends BaseActivity {
	private ProgressBar mProgress;
	private ImageView mAppIcon;
	private TextView mAppVersion;
	private TextView mAppSize;
	private TextView mAppDate;
	private Button mAppDownloadBtn;
	private ProgressWheel mAppProgress;
	private TextView mAlreadyNewest;
	private TCheckUpdateOut stCheckUpdateOut = new TCheckUpdateOut();
	private AppAndroidDetail mAppAndroidDetail = new AppAndroidDetail();
	private RelativeLayout mUpdateInfoContent;
	private RelativeLayout mNewDynamicContent;

	private TextView mBackTextView;

	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_update);
		initView();
		// Registered before the check starts, so the result event has a receiver however soon it
		// comes.
		AppStoreManager.getInstance().addOnEventListener(mEventListener);
		String packageName = PelmevexApplication.getInstance()
				.getPackageName();
		PackageInfo stPackageInfo = PackageUtils.getPackageInfo(
				PelmevexApplication.getInstance(),
				packageName);
		// Sends the installed versionCode and versionName; the answer arrives later as
		// EVENT_CHECK_UPDATE.
		AppStoreManager.getInstance().asyncCheckUpdate(
				packageName,
				stPackageInfo.versionCode,
				stPackageInfo.versionName);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so that AppStoreManager stops calling into this
		// finished screen.
		AppStoreManager.getInstance().removeOnEventListener(mEventListener);
		super.onDestroy();
	}

	/************************点击事件**********************************/
	View.OnClickListener mBackClickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
		@Override
		public void onEvent(Message msg) {
			// The update check carries a CheckUpdateResult. State, progress and install events carry
			// an AppDownloadInfo, package events a package name; those of other apps are passed over.
			Object pkg = msg.obj instanceof AppDownloadInfo ? ((AppDownloadInfo) msg.obj).getPackageName() : msg.obj;
			// A null or non-matching payload returns here, e.g. an EVENT_PACKAGE_ADDED carrying
			// another app's package name. The update check is exempt because its payload is the
			// whole result, not a package.
			if (msg.what != AppStoreManager.OnEventListener.EVENT_CHECK_UPDATE && !getPackageName().equals(pkg)) {
				return;
			}
			switch (msg.what) {
			case AppStoreManager.OnEventListener.EVENT_CHECK_UPDATE:
				// Stays true unless the result lists this package, and then the already-newest
				// text shows in place of the update block.
				boolean bNewest = true; 
				CheckUpdateResult stCheckUpdataResult = (CheckUpdateResult) msg.obj;
				stCheckUpdateOut = stCheckUpdataResult
						.getCheckUpdateOut(PelmevexApplication
						.getInstance().getPackageName());
				if (stCheckUpdateOut != null) {
					bNewest = false;
					mUpdateInfoContent.setVisibility(View.VISIBLE);
					mAlreadyNewest.setVisibility(View.GONE);
					mProgress.setVisibility(View.GONE);
					// The labels are built from fixed prefixes and the result's text fields.
					mAppVersion.setText("更新版本: "
							+ stCheckUpdateOut.SNewVersionName);
					mAppSize.setText("更新大小: " + stCheckUpdateOut.SApkSize);
					mAppDate.setText("更新日期: " + stCheckUpdateOut.SUpdatedDate);

					// addNewDynaminc clears the description area when the description is null
					// or empty. The update block shows either way.
					addNewDynaminc(stCheckUpdateOut.SUpdatedDesc);
					// Runs after the labels and rebuilds mAppAndroidDetail, so a later download
					// click queues this update's URL and version.
					buildAndroidDetailInfo();
				}
				if(bNewest){
					mUpdateInfoContent.setVisibility(View.GONE);
					mAlreadyNewest.setVisibility(View.VISIBLE);
					mProgress.setVisibility(View.GONE);
				}
				break;
			case AppStoreManager.OnEventListener.EVENT_DOWNLOAD_STATE_CHANGED:
				AppDownloadInfo info = (AppDownloadInfo) msg.obj;
				int iStatus = info.getDownloadState();
				// The completed, not-started and dead states hide the wheel and reset its progress,
				// with tag 1. Completed also shows the disabled installing button, and dead toasts.
				if (iStatus == ApkDownload.DOWNLOAD_STATE_COMPLETED
						|| iStatus == ApkDownload.DOWNLOAD_STATE_NOT_START
						|| iStatus == ApkDownload.DOWNLOAD_STATE_DEAD) {
					// Tag 1 stops later progress events from resetting the wheel's text to
					// "download".
					mAppProgress.setVisibility(View.INVISIBLE);
					mAppProgress.setProgress(0);
					mAppProgress.setTag(1);
					if (iStatus == ApkDownload.DOWNLOAD_STATE_COMPLETED) {
						mAppDownloadBtn.setVisibility(View.VISIBLE);
						// Not clickable while installing; an install-state or package event makes
						// it clickable again.
						mAppDownloadBtn.setClickable(false);
						mAppDownloadBtn
								.setText(R.string.app_down_installing);
					}
					if (iStatus == ApkDownload.DOWNLOAD_STATE_DEAD) {
						PelmevexApplication.getInstance().showToast("无效链接");
					}
				} else if (iStatus == ApkDownload.DOWNLOAD_STATE_DOWNLOADING
						|| iStatus == ApkDownload.DOWNLOAD_STATE_PENDING) {
					// Progress is scaled by 3.6 onto the wheel's 360-step circle, e.g. 50 becomes
					// 180; the int cast drops any fraction.
					mAppProgress.setProgress((int) (info
							.getDownloadProgress() * 3.6f));
					// initView sets tag 0 before any event and every later tag is an Integer, so
					// this cast always finds a value. Only tag 0 relabels the wheel.
					if(((Integer)mAppProgress.getTag()) == 0){
						mAppProgress.setText("download");
					}
					
					mAppProgress.setVisibility(View.VISIBLE);
					mAppDownloadBtn.setVisibility(View.INVISIBLE);
				}
				break;
			case AppStoreManager.OnEventListener.EVENT_DOWNLOAD_PROGRESS_CHANGED:
				AppDownloadInfo progressInfo = (AppDownloadInfo) msg.obj;
				mAppProgress.setProgress((int) (progressInfo
						.getDownloadProgress() * 3.6f));
				if(((Integer)mAppProgress.getTag()) == 0){
					mAppProgress.setText("download");
				}
				
				break;
			case AppStoreManager.OnEventListener.EVENT_PACKAGE_REMOVED:
				// After removal the tag is the detail object. The click handler sees neither a
				// String nor an AppDownloadInfo and so queues a download.
				mAppDownloadBtn.setClickable(true);
				mAppDownloadBtn.setText(R.string.rank_btn_down);
				mAppDownloadBtn.setTag(mAppAndroidDetail);
				break;
			case AppStoreManager.OnEventListener.EVENT_PACKAGE_ADDED:
				mAppDownloadBtn.setClickable(true);
				mAppDownloadBtn.setText(R.string.app_down_open);
				// A String tag makes the next click start that package.
				mAppDownloadBtn.setTag(mAppAndroidDetail.SPackageName);
				break;
			case AppStoreManager.OnEventListener.EVENT_INSTALL_STATE_CHANGED:
				AppDownloadInfo initinfo = (AppDownloadInfo) msg.obj;
				// Install events hide the wheel with tag 1 and show the button again, whatever the
				// install state is.
				mAppProgress.setVisibility(View.INVISIBLE);
				mAppProgress.setTag(1);
				mAppDownloadBtn.setVisibility(View.VISIBLE);
				// INSTALL_STATE_NOT_INSTALLED enables the button with the install label. Any other
				// value shows installing and disables the button.
				if(initinfo.getInstallState() == AppDownloadInfo.INSTALL_STATE_NOT_INSTALLED){
					mAppDownloadBtn.setClickable(true);
					mAppDownloadBtn
					.setText(R.string.app_down_install);
					// Carrying the info makes the next click install it rather than queue a
					// download.
					mAppDownloadBtn.setTag(initinfo);
				} else{
					mAppDownloadBtn
					.setClickable(false);
					mAppDownloadBtn
					.setText(R.string.app_down_installing);
				}
				
				break;
			default:
				break;

			} 
		}
	};

	/**
	 * Precondition: stCheckUpdateOut is non-null, which EVENT_CHECK_UPDATE ensures. The download info
	 * attached here is what the download click queues.
	 */
	private void buildAndroidDetailInfo() {
		// A new object on every call, so the download click queues the info from the most recent
		// result that was built.
		mAppAndroidDetail = new AppAndroidDetail();
		mAppAndroidDetail.SFullName = getResources().getString(
				R.string.app_name);
		mAppAndroidDetail.SDownloadUrl = stCheckUpdateOut.SDownloadUrl;
		mAppAndroidDetail.SPackageName = stCheckUpdateOut.SPackgaeName;
		mAppAndroidDetail.IVersionCode = stCheckUpdateOut.INewVersionCode;
		mAppAndroidDetail.SVersion = stCheckUpdateOut.SNewVersionName;
		mAppAndroidDetail.SApkSize = stCheckUpdateOut.SApkSize;
		mAppAndroidDetail.SReleaseDate = stCheckUpdateOut.SUpdatedDate;
		// BeanUtils derives the download info from the fields set just above, so those fields must
		// be filled first.
		AppDownloadInfo downInfo = BeanUtils
				.construnctAppDownloadInfo(mAppAndroidDetail);
		mAppAndroidDetail.setAppDownloadInfo(downInfo);
	}

	/**
	 * Sets the button and wheel from a detail's current download and install state. The button tag
	 * is set to the detail first, and only some branches replace it.
	 */
	private void setAndroidDetailInfo(AppAndroidDetail info) {
		boolean bInstalled = false;
		mAppDownloadBtn.setTag(info);
		mAppProgress.resetCount();

		if (info.getAppDownloadInfo() == null) {
			// SPackageName must be non-null for trim. A blank name skips the installed check and
			// leaves bInstalled false.
			if (!info.SPackageName.trim().isEmpty()) {
				if(LocalAppsHelper.getInstance().checkPackageInstalled(info.SPackageName)){
					bInstalled = true;
				}
			}
			
			mAppProgress.setVisibility(View.INVISIBLE);
			mAppProgress.setTag(0);
			if (bInstalled) {
				mAppDownloadBtn.setText(R.string.app_down_open);
				mAppDownloadBtn.setTag(info.SPackageName);
			} else {
				// When the app is not installed but a downloaded package is present, the button
				// offers install. With neither, the label stays as it was and the tag stays the
				// detail.
				if (ApkDownload.isHavePackage(
						info.SPackageName.trim())) {
					mAppDownloadBtn
							.setText(R.string.app_down_install);
					mAppDownloadBtn.setTag(info.getAppInstallInfo());
				}
			}
		} else {
			AppDownloadInfo downinfo = info.getAppDownloadInfo();
			// A finished download hides the wheel with tag 1, then the install state picks the
			// label. Not installed offers install of this info, installing disables the button,
			// and any other state offers open.
			if (downinfo.getDownloadState() == ApkDownload.DOWNLOAD_STATE_COMPLETED) {
				mAppProgress.setVisibility(View.INVISIBLE);
				mAppProgress.setTag(1);
				if(downinfo.getInstallState() == AppDownloadInfo.INSTALL_STATE_NOT_INSTALLED){
					mAppDownloadBtn
					.setText(R.string.app_down_install);
					mAppDownloadBtn.setTag(downinfo);
				} else if(downinfo.getInstallState() == AppDownloadInfo.INSTALL_STATE_INSTALLING){
					mAppDownloadBtn
						.setText(R.string.app_down_installing);
					mAppDownloadBtn.setClickable(false);
				} else {
					mAppDownloadBtn.setText(R.string.app_down_open);
					mAppDownloadBtn.setClickable(true);
				}
			} else {
				// Any unfinished state shows the wheel at the saved progress in place of the
				// button.
				mAppDownloadBtn.setVisibility(View.INVISIBLE);
				mAppProgress.setVisibility(View.VISIBLE);
				mAppProgress.setProgress((int) (downinfo.getDownloadProgress() * 3.6f));
				// DOWNLOAD_STATE_PAUSED gets the "继续" label and tag 2. Any other unfinished state
				// gets "download" and tag 0.
				if(downinfo.getDownloadState() == ApkDownload.DOWNLOAD_STATE_PAUSED){
					mAppProgress.setText("继续");
					mAppProgress.setTag(2);
				} else {
					mAppProgress.setText("download");
					mAppProgress.setTag(0);
				}
			}
		}
	}

	private View.OnClickListener mDownloadClickListener = new View.OnClickListener() {
		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {
			// 安装 installs the finished download that the button carries; a package name tag
			// opens that app; otherwise the download info held by mAppAndroidDetail is queued.
			if (v.getTag() instanceof String) {
				// A null tag fails both instanceof tests and so falls through to starting a
				// download.
				PackageUtils.startApp(CheckUpdateActivity.this, (String) v.getTag());
				return;
			}
			if (v.getTag() instanceof AppDownloadInfo) {
				AppStoreManager.getInstance().install((AppDownloadInfo) v.getTag());
				return;
			}
			// Queues from mAppAndroidDetail, not from the tag, so a detail tag and no tag behave
			// alike.
			AppStoreManager.getInstance().downloadApk(
					mAppAndroidDetail.getAppDownloadInfo());
			// The wheel is shown at once, before the first progress event arrives.
			mAppDownloadBtn.setVisibility(View.GONE);
			mAppProgress.setVisibility(View.VISIBLE);
		}
	};

	private void initView() {
		mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackClickEvent);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
		TextView rightTextView = (TextView) findViewById(R.id.comm_bar_right_btn);
		rightTextView.setVisibility(View.GONE);
		mTitle= (TextView) findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.seting_check_update);
		
		mUpdateInfoContent = (RelativeLayout) findViewById(R.id.update_info_layout);
		mAppIcon = (ImageView) findViewById(R.id.imageView_icon);
		mAppVersion = (TextView) findViewById(R.id.version_info);
		mAppSize = (TextView) findViewById(R.id.size_info);
		mAppDate = (TextView) findViewById(R.id.date_info);
		mAppDownloadBtn = (Button) findViewById(R.id.downloadbtn);
		mAppDownloadBtn.setOnClickListener(mDownloadClickListener);
		mAppProgress = (ProgressWheel) findViewById(R.id.progressBarTwo);
		// Hidden with tag 0 until a download event shows it, so early progress events relabel it
		// "download".
		mAppProgress.setVisibility(View.GONE);
		mAppProgress.resetCount();
		mAppProgress.setTag(0);
		

		mAlreadyNewest=(TextView) findViewById(R.id.already_newest);
		mProgress = (ProgressBar) findViewById(R.id.app_loading);
		mNewDynamicContent = (RelativeLayout) findViewById(R.id.detail_content_layout);

		// Only the loading spinner shows until EVENT_CHECK_UPDATE arrives.
		mUpdateInfoContent.setVisibility(View.GONE);
		mAlreadyNewest.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
	}

	private void addNewDynaminc(String newDynamic) {
		// Both branches clear the old views, so a second result never stacks a second description.
		if (newDynamic != null && !newDynamic.equals("")) {
			// removeAllViewsInLayout skips the layout request; the addView that follows requests
			// one.
			mNewDynamicContent.removeAllViewsInLayout();
			CollapsibleTextView dynamic = new CollapsibleTextView(mNewDynamicContent.getContext());
			dynamic.setText(newDynamic);
			mNewDynamicContent.addView(dynamic);
			mUpdateInfoContent.setVisibility(View.VISIBLE);
		} else{
			mNewDynamicContent.removeAllViewsInLayout();
		}
	}

}
