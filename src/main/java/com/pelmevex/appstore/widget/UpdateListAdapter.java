/*
 * Feeds an ExpandableListView with up to four groups: a manager bar, downloads in progress,
 * installed apps and an entry for ignored updates. setDowanloadData rebuilds the group order from
 * the download map, so groups exist only after it has run, and setInstallData supplies the
 * installed-app rows. Download rows and apps needing an update use DownloadAppListViewHolder,
 * whose wheel tag (0 running, 2 resumable, 1 inert) drives pause and resume clicks. The outer
 * onEvent passes download messages to the visible row whose holder carries the same app id. The
 * adapter also tracks the one row that is swiped open, so that opening another closes it.
 */
package com.pelmevex.appstore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.todddavies.components.progressbar.ProgressWheel;
import com.pelmevex.appstore.AppManagerActivity;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.bean.AppLocalInfo;
import com.pelmevex.appstore.bean.TCheckUpdateOut;
import com.pelmevex.appstore.download.ApkDownload;
import com.pelmevex.appstore.download.DownLoadQueueManager;
import com.pelmevex.appstore.update.UpdateIgnoreManager;
import com.pelmevex.appstore.utils.BeanUtils;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.NetworkUtils;
import com.pelmevex.appstore.utils.PackageUtils;
import com.pelmevex.appstore.utils.StringUtils;
import com.pelmevex.appstore.widget.menu.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Group positions are resolved through mGroupList, so one position can mean a different group
 * after setDowanloadData adds or drops the downloading group.
 */
public class UpdateListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private int mGroupType;
	private OnClickListener mBtnClickListener;
	private List<AppLocalInfo> mInfos;
	private List<AppDownloadInfo> mDownloadInfo;
	private LayoutInflater mInflater;
	private ExpandableListView mListView;
	/**
	 * Group type codes. mGroupList stores these codes, and getGroupId returns them as ids.
	 */
	private int CONST_GROUP_MANAGE = 0;
	private int CONST_GROUP_DOWNLOADING = 1;
	private int CONST_GROUP_LOCALAPP = 2;
	private int CONST_GROUP_UPDATE = 3;
	/**
	 * Only the downloading and installed-app codes have titles. DownloadGroupViewHolder hides the
	 * header of any group whose code is missing here.
	 */
	private HashMap<Integer, Integer> mGroupTitleList = new HashMap<Integer, Integer>();
	/**
	 * Ordered group codes, where the list index is the group position. It is empty until
	 * setDowanloadData runs, so getGroupCount returns 0 before then.
	 */
	private ArrayList<Integer> mGroupList = new ArrayList<Integer>();
	int[] group_state_array = { R.drawable.group_down, R.drawable.group_up };
	private OnClickListener mDeleteOnClickListener;
	private OnClickListener mIgnoreOnClickListener;
	/**
	 * The SwipeItemView that last reported STATUS_ON. It is shrunk when a different row slides, so
	 * only the latest opened row stays open.
	 */
	private SwipeItemView mLastSlideViewWithStatusOn;
	private int mGroup_state_update = R.string.app_install_all;

	/**
	 * The list view is kept so that onEvent can read expansion state and visible rows to update
	 * one row in place.
	 */
	public UpdateListAdapter(Context ctx, ExpandableListView lv) {
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
		mListView = lv;
		mGroupTitleList.put(CONST_GROUP_DOWNLOADING, R.string.app_down_titel);
		mGroupTitleList.put(CONST_GROUP_LOCALAPP, R.string.app_install_title);
	}

	/**
	 * Flattens the map values into a list in the map's iteration order. Null values and entries
	 * with a null package name are dropped. A null map yields an empty list, never null.
	 */
	public List<AppDownloadInfo> mapByList(
			Map<String, AppDownloadInfo> downMapList) {
		List<AppDownloadInfo> list = new ArrayList<AppDownloadInfo>();
		if (downMapList != null) {
			Set<Map.Entry<String, AppDownloadInfo>> set = downMapList
					.entrySet();
			Iterator<Map.Entry<String, AppDownloadInfo>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, AppDownloadInfo> entry = it.next();
				// 去掉update自己
				if (null != entry.getValue()
						&& null != entry.getValue().getPackageName()) {
					// Compared case-insensitively against this app's own package name.
					if (!entry.getValue().getPackageName()
							.equalsIgnoreCase(mContext.getPackageName())) {
						list.add(entry.getValue());
					}
				}
			}
		}
		return list;
	}

	public void setGroupType(int iGroupType) {
		mGroupType = iGroupType;
	}

	public int getGroupType() {
		return mGroupType;
	}

	public void setBtnClickListener(OnClickListener listener) {
		mBtnClickListener = listener;
	}

	public OnClickListener getBtnClickListener() {
		return mBtnClickListener;
	}

	public void setInstallData(List<AppLocalInfo> data) {
		mInfos = data;
	}

	public void setIgnoreOnClickListener(OnClickListener listener) {
		mIgnoreOnClickListener = listener;
	}

	public void setDeleteOnClickListener(OnClickListener listener) {
		mDeleteOnClickListener = listener;
	}

	public List<AppLocalInfo> getInstallData() {
		return mInfos;
	}

	/**
	 * Rebuilds group order. Manage always comes first, then downloading only when the filtered
	 * list is non-empty, then local apps, then update when the ignore manager reports entries. For
	 * example, no downloads and no ignore info give [0, 2], so position 1 is the local-app group.
	 */
	public void setDowanloadData(Map<String, AppDownloadInfo> data) {
		mDownloadInfo = mapByList(data);
		mGroupList.clear();
		mGroupList.add(CONST_GROUP_MANAGE);

		if (mDownloadInfo.size() > 0) {
			mGroupList.add(CONST_GROUP_DOWNLOADING);
		}
		mGroupList.add(CONST_GROUP_LOCALAPP);

		// 只有待认真忽略列表里有需要展示app时才添加该项
		if (UpdateIgnoreManager.getInstance().hasRealIgnoreInfo()) {
			mGroupList.add(CONST_GROUP_UPDATE);
		}
	}

	/**
	 * 获取download里的数据
	 * 
	 * @return 下载列表
	 */
	public List<AppDownloadInfo> getDownloadData() {
		return mDownloadInfo;
	}

	/**
	 * 判断一个packagename是不是在download 数据中
	 * 
	 * @param packageName
	 *            待判断的packagename
	 * @return true 在列表 false 不在列表
	 */
	public boolean isInDownloadInfo(String packageName) {
		// Linear case-insensitive scan that stops at the first match. mDownloadInfo is read
		// without a null check, so setDowanloadData must have run first.
		boolean bRet = false;
		for (int i = 0; i < mDownloadInfo.size(); i++) {
			String sDownloadPackageName = mDownloadInfo.get(i).getPackageName();
			if (null != sDownloadPackageName
					&& sDownloadPackageName.equalsIgnoreCase(packageName)) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Only downloading and local-app groups have data children. Manage, update or out-of-range
		// positions return null.
		int type = mGroupList.get(groupPosition);
		if (type == CONST_GROUP_DOWNLOADING) {
			if (null != mDownloadInfo && mDownloadInfo.size() > childPosition) {
				return mDownloadInfo.get(childPosition);
			}
		} else if (type == CONST_GROUP_LOCALAPP) {
			if (null != mInfos && mInfos.size() > childPosition) {
				return mInfos.get(childPosition);
			}
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int position,
			boolean isLastChild, View convertView, ViewGroup parent) {
		boolean bSlideView = false;
		// A new SwipeItemView and a fresh inflation are made on every call. The passed convertView
		// is overwritten rather than reused, so no holder state carries over between rows.
		SwipeItemView slideView = new SwipeItemView(mContext);
		int type = mGroupList.get(groupPosition);
		// Download rows can be swiped, and the swipe menu's holder view triggers
		// mDeleteOnClickListener.
		if (type == CONST_GROUP_DOWNLOADING) {
			bSlideView = true;
			convertView = mInflater.inflate(R.layout.app_down_listitem, parent,
					false);
			slideView.setContentView(convertView);
			DownloadAppListViewHolder viewHolder = new DownloadAppListViewHolder();
			viewHolder.appIndex = (TextView) convertView
					.findViewById(R.id.text_item_index);
			viewHolder.imageViewIcon = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.appName = (TextView) convertView
					.findViewById(R.id.text_item_1);
			viewHolder.apkSize = (TextView) convertView
					.findViewById(R.id.text_item_2);
			viewHolder.appVersion = (TextView) convertView
					.findViewById(R.id.text_item_3);
			viewHolder.mProgress = (ProgressWheel) convertView
					.findViewById(R.id.progressBarTwo);
			viewHolder.appUninstallBtn = (Button) convertView
					.findViewById(R.id.downloadbtn);
			viewHolder.state = (TextView) convertView
					.findViewById(R.id.down_state);
			viewHolder.downingLayout = (LinearLayout) convertView
					.findViewById(R.id.downing_layout);
			// The holder is tagged on the SwipeItemView, not on the inflated content. The outer
			// onEvent reads getTag from the list's child views, which are these SwipeItemViews.
			slideView.setTag(viewHolder);

			if (viewHolder != null) {
				viewHolder.setDownBtnOnClickListener(mBtnClickListener);
				AppDownloadInfo info = (AppDownloadInfo) getChild(
						groupPosition, position);
				viewHolder.setItem(info, position);
			}
			if (null != mDeleteOnClickListener) {
				ViewGroup deleteBtn = (ViewGroup) slideView
						.findViewById(R.id.holder);
				// The menu view carries the AppDownloadInfo as its tag so the delete listener
				// knows which download to act on.
				deleteBtn.setTag(getChild(groupPosition, position));
				deleteBtn.setOnClickListener(mDeleteOnClickListener);
			}
		} else if (type == CONST_GROUP_LOCALAPP) {
			AppLocalInfo info = (AppLocalInfo) getChild(groupPosition, position);
			// getChild returns null past the end of mInfos, so the position must be in range here.
			if (info.isNeedUpdate()) {
				bSlideView = true;
				// Rows needing an update are converted into an AppDownloadInfo so that the
				// download holder can render them with the update or install button and a progress
				// wheel.
				final AppDownloadInfo stAppDownloadInfo = BeanUtils
						.construnctAppDownloadInfo(info);
				convertView = mInflater.inflate(R.layout.app_down_listitem,
						parent, false);
				slideView.setContentView(convertView);
				DownloadAppListViewHolder viewHolder = new DownloadAppListViewHolder();
				viewHolder.appIndex = (TextView) convertView
						.findViewById(R.id.text_item_index);
				viewHolder.imageViewIcon = (ImageView) convertView
						.findViewById(R.id.imageView1);
				viewHolder.appName = (TextView) convertView
						.findViewById(R.id.text_item_1);
				viewHolder.apkSize = (TextView) convertView
						.findViewById(R.id.text_item_2);
				viewHolder.appVersion = (TextView) convertView
						.findViewById(R.id.text_item_3);
				viewHolder.mProgress = (ProgressWheel) convertView
						.findViewById(R.id.progressBarTwo);
				viewHolder.appUninstallBtn = (Button) convertView
						.findViewById(R.id.downloadbtn);
				viewHolder.state = (TextView) convertView
						.findViewById(R.id.down_state);
				viewHolder.downingLayout = (LinearLayout) convertView
						.findViewById(R.id.downing_layout);
				slideView.setTag(viewHolder);
				// The swipe menu is labelled 忽略 on a light gray background and routes to
				// mIgnoreOnClickListener.
				slideView.setFontText("忽略");
				slideView.setMenuBackgroundColor(Color.LTGRAY);

				if (viewHolder != null) {
					viewHolder.setDownBtnOnClickListener(mBtnClickListener);
					viewHolder.setItem(stAppDownloadInfo, position);
				}

				if (null != mIgnoreOnClickListener) {
					ViewGroup deleteBtn = (ViewGroup) slideView
							.findViewById(R.id.holder);
					// The tag is the AppLocalInfo from getChild, not the converted
					// stAppDownloadInfo, so the ignore listener receives the local app record.
					deleteBtn.setTag(getChild(groupPosition, position));
					deleteBtn.setOnClickListener(mIgnoreOnClickListener);
				}
			} else {
				// Up-to-date apps get the local layout. bSlideView stays false, so although the
				// ignore menu is wired, the row cannot be swiped open.
				convertView = mInflater.inflate(R.layout.app_local_listitem,
						parent, false);
				slideView.setContentView(convertView);
				LocalAppListViewHolder viewHolder = new LocalAppListViewHolder();
				viewHolder.appIndex = (TextView) convertView
						.findViewById(R.id.text_item_index);
				viewHolder.imageViewIcon = (ImageView) convertView
						.findViewById(R.id.imageView1);
				viewHolder.appName = (TextView) convertView
						.findViewById(R.id.text_item_1);
				viewHolder.appPkgName = (TextView) convertView
						.findViewById(R.id.text_item_2);
				viewHolder.appData = (TextView) convertView
						.findViewById(R.id.text_item_3);
				viewHolder.appUninstallBtn = (Button) convertView
						.findViewById(R.id.downloadbtn);
				slideView.setTag(viewHolder);
				slideView.setFontText("忽略");
				slideView.setMenuBackgroundColor(Color.LTGRAY);

				if (viewHolder != null) {
					viewHolder.setDownBtnOnClickListener(mBtnClickListener);
					viewHolder.setItem(info, position);
				}
				if (null != mIgnoreOnClickListener) {
					ViewGroup deleteBtn = (ViewGroup) slideView
							.findViewById(R.id.holder);
					deleteBtn.setTag(getChild(groupPosition, position));
					deleteBtn.setOnClickListener(mIgnoreOnClickListener);
				}
			}

		} else if (type == CONST_GROUP_MANAGE) {
			// The manage group has one child: a bar that opens AppManagerActivity in the context
			// of the inflated view.
			bSlideView = false;
			final View convertView2 = mInflater.inflate(
					R.layout.app_local_managerbar, parent, false);
			convertView2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(convertView2.getContext(),
							AppManagerActivity.class);
					convertView2.getContext().startActivity(intent);
				}
			});
			slideView.setContentView(convertView2);
		} else if (type == CONST_GROUP_UPDATE) {
			bSlideView = false;
			convertView = mInflater.inflate(R.layout.ignore_item, parent, false);
			TextView num = (TextView) convertView.findViewById(R.id.ignore_num);
			// Shows the size of the ignore manager's current list as the count.
			num.setText(String.valueOf(UpdateIgnoreManager.getInstance().getCurrentIgnoreList().size()));
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast on the next line requires mContext to be an Activity. The main
					// activity switches first, then this screen finishes.
					AppStoreActivity.getInstance().switchFragment(14, null);
					// the ignored list opens in the main activity behind this screen
					((android.app.Activity) mContext).finish();
				}
			});
			slideView.setContentView(convertView);
		}

		// Set on every row, including non-swipeable ones. The shared mLastSlideViewWithStatusOn
		// field coordinates across rows.
		slideView.setOnSlideListener(new SwipeItemView.OnSlideListener() {
			@Override
			public void onSlide(View view, int status) {
				if (mLastSlideViewWithStatusOn != null
						&& mLastSlideViewWithStatusOn != view) {
					mLastSlideViewWithStatusOn.shrink();
				}
				if (status == SwipeItemView.STATUS_ON) {
					mLastSlideViewWithStatusOn = (SwipeItemView) view;
				}
			}

		});
		// Applied after the branches so the flag reflects whichever row type was built. Manage,
		// update and up-to-date rows stay false.
		slideView.setIsCanSwipe(bSlideView);

		return slideView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Manage and update groups each report exactly one child. Positions beyond mGroupList give
		// 0.
		int iCount = 0;
		if (groupPosition < mGroupList.size()) {
			if (mGroupList.get(groupPosition) == CONST_GROUP_DOWNLOADING) {
				iCount = (null != mDownloadInfo) ? mDownloadInfo.size() : 0;
			} else if (mGroupList.get(groupPosition) == CONST_GROUP_LOCALAPP) {
				if (null != mInfos) {
					iCount = mInfos.size();
				}
			} else {
				iCount = 1;
			}
		}
		return iCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (mGroupList.size() > groupPosition) {
			return mGroupList.get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Returns the type code rather than the position, so a group keeps its id when the
		// downloading group appears or disappears and shifts the others. This matches hasStableIds
		// returning true.
		return mGroupList.get(groupPosition);
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group headers reuse convertView, with the holder stored in its tag, unlike child rows.
		DownloadGroupViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.app_local_group, parent,
					false);
			viewHolder = new DownloadGroupViewHolder();
			viewHolder.mGroupTitle = (TextView) convertView
					.findViewById(R.id.group_title);
			viewHolder.mCollapseState = (TextView) convertView
					.findViewById(R.id.group_state);
			viewHolder.mGroupLayou = (RelativeLayout) convertView
					.findViewById(R.id.group_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DownloadGroupViewHolder) convertView.getTag();
		}
		if (viewHolder != null) {
			viewHolder.setGroupItem(groupPosition, mGroup_state_update);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Binds one download or update row. The wheel tag works as a tiny state machine: 0 means
	 * transferring and a click pauses, 2 means paused or waiting and a click resumes, and 1 means
	 * clicks are ignored.
	 */
	private final class DownloadAppListViewHolder {
		public TextView appIndex;
		public ImageView imageViewIcon;
		public TextView appName;
		public TextView apkSize;
		public ProgressWheel mProgress;
		public TextView appVersion;
		public Button appUninstallBtn;
		public AppDownloadInfo infoData;
		public TextView state;
		public LinearLayout downingLayout;

		public void setDownBtnOnClickListener(OnClickListener listener) {
			appUninstallBtn.setOnClickListener(listener);
		}

		public AppDownloadInfo getInfo() {
			return infoData;
		}

		@SuppressLint("NewApi")
		public void setItem(final AppDownloadInfo info, int iPos) {
			infoData = info;
			if (null != info) {
				mProgress.setEnabled(true);
				appIndex.setText("");
				if (info.getIconUrl() != null
						&& !info.getIconUrl().isEmpty()) {
					ImageHelper.gentInstance().displayImage(
							mContext,
							info.getIconUrl(),
							imageViewIcon,
							PelmevexApplication
									.getInstance()
									.getDisplayImageCustomOptions(
											R.dimen.app_icon_round_116));
				} else {
					PackageInfo packageInfo = PackageUtils.getPackageInfo(
							PelmevexApplication.getInstance(),
							info.getPackageName());
					if (packageInfo != null) {
						imageViewIcon
								.setImageDrawable(packageInfo.applicationInfo
										.loadIcon(PelmevexApplication
												.getInstance().getPackageManager()));
						imageViewIcon.setBackground(null);
					}
				}

				appName.setText(info.getAppName());
				apkSize.setText(info.getApkSize());
				// The row shows the local version code, followed by a full-width comma.
				appVersion.setText("版本 " + info.getLocalVersionCode()
						+ "， ");

				appUninstallBtn.setVisibility(View.VISIBLE);
				// DOWNLOAD_STATE_COMPLETED shows the install button only with
				// INSTALL_STATE_NOT_INSTALLED; DOWNLOAD_STATE_NOT_START shows the update button.
				// Both set the wheel tag to 1, so the wheel does nothing when clicked.
				if (info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_COMPLETED
						&& info.getInstallState() == AppDownloadInfo.INSTALL_STATE_NOT_INSTALLED) {
					downingLayout.setVisibility(View.INVISIBLE);
					mProgress.setTag(1);
					appUninstallBtn.setText(R.string.app_down_install);
					appUninstallBtn.setTag(info);
				} else if (info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_NOT_START) {
					downingLayout.setVisibility(View.INVISIBLE);
					mProgress.setTag(1);
					appUninstallBtn.setText(R.string.app_down_update);
					appUninstallBtn.setTag(info);
				} else {
					// Any other state (downloading, pending, waiting, network break, paused) swaps
					// the button for the progress layout.
					appUninstallBtn.setVisibility(View.INVISIBLE);
					downingLayout.setVisibility(View.VISIBLE);

					// The waiting and network-break states show a reset wheel; the wheel stays
					// clickable only for network break, which shows "等待Wifi".
					if (null != info
							&& (info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_WAIT_DOWN || info
									.getDownloadState() == ApkDownload.DOWNLOAD_STATE_NEXWORKBREAK)) {
						mProgress.setProgress(0);
						mProgress.setEnabled(false);
						mProgress.setText("继续");
						state.setText("等待下载");
						if (info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_NEXWORKBREAK) {
							state.setText("等待Wifi");
							mProgress.setEnabled(true);
						}
						mProgress.setTag(2);
					} else {
						// The wheel takes degrees. For example, 50 percent gives 50 * 360 / 100 =
						// 180. This value is not clamped, unlike the text below.
						mProgress.setProgress((int) (info
								.getDownloadProgress()
								* 360 / 100f));
						// Paused shows the paused text, and tag 2 makes the next click resume.
						if (info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_PAUSED) {
							mProgress.setText("继续");
							state.setText("继续");
							mProgress.setTag(2);
						} else {
							// The text is clamped to 0..100. For example, -5 shows 0% and 130
							// shows 100%.
							int progress = info.getDownloadProgress() < 0 ? 0
									: info.getDownloadProgress();
							progress = info.getDownloadProgress() > 100 ? 100
									: progress;
							mProgress.setText(progress + "%");
							mProgress.setTag(0);
							state.setText(progress + "%");
						}
					}
				}

				// A new listener is installed on every setItem, capturing this call's info, so
				// clicks always act on the item most recently bound.
				mProgress.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The tag is unboxed as Integer. Every branch of setItem sets one before a
						// click can arrive.
						if ((Integer) view.getTag() == 0) {
							view.setTag(2);
							DownLoadQueueManager.getInstance().pause(
									info.getAppId());
							mProgress.setText("继续");
							state.setText("继续");
						} else if ((Integer) view.getTag() == 2) {
							// The tag flips to 0 before the network check; cancelling the
							// dialog sets it back to 2.
							view.setTag(0);
							// When reportNetType returns 2, resuming waits for confirmation in a
							// CustomDialog. Any other value resumes at once.
							if (NetworkUtils
									.reportNetType(PelmevexApplication
											.getInstance()) == 2) {
								final CustomDialog dialog = new CustomDialog(
										PelmevexApplication.getInstance());
								dialog.setMessage(R.string.using_not_wifi);
								dialog.setPositiveButton(
										R.string.using_not_wifi_ok,
										new OnClickListener() {

											@Override
											public void onClick(
													View v) {
												// On confirmation the download resumes and the wheel
												// is redrawn from the clamped percent. For example,
												// 40 gives 144 degrees and "40%".
												DownLoadQueueManager
														.getInstance()
														.resume(
																info.getAppId());
												int progress = info
														.getDownloadProgress() < 0 ? 0
														: info.getDownloadProgress();
												progress = info
														.getDownloadProgress() > 100 ? 100
														: progress;
												mProgress.setProgress((int) (progress * 360 / 100f));
												mProgress.setText(progress + "%");
												state.setText(progress + "%");
												dialog.dismiss();
											}
										});
								dialog.setNegativeButton(
										R.string.using_not_wifi_cancel,
										new OnClickListener() {

											@Override
											public void onClick(
													View v) {
												mProgress.setTag(2);
												dialog.dismiss();
											}
										});
								dialog.show();
							} else {
								DownLoadQueueManager.getInstance().resume(
										info.getAppId());
								int progress = info
										.getDownloadProgress() < 0 ? 0
										: info.getDownloadProgress();
								progress = info
										.getDownloadProgress() > 100 ? 100
										: progress;
								mProgress.setProgress((int) (progress * 360 / 100f));
								mProgress.setText(progress + "%");
								state.setText(progress + "%");
							}
						}
					}
				});
			}
		}

		/**
		 * msg.what selects the update: a state change, a progress tick, a removed or added package
		 * (which resets the button) or an install event (which hides the wheel and shows the
		 * install button). Other codes are ignored.
		 */
		public void onEvent(Message msg) {
			// msg.obj is cast to AppDownloadInfo before the switch, so every message routed here
			// must carry one.
			AppDownloadInfo info = (AppDownloadInfo) msg.obj;
			switch (msg.what) {
			case AppStoreManager.OnEventListener.EVENT_DOWNLOAD_STATE_CHANGED:
				mProgress.setEnabled(true);
				// The completed, not-started and dead states end the transfer: the wheel is reset
				// and its tag set to 1. Only completed shows the non-clickable installing text, and
				// dead also shows the invalid-link toast.
				if (info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_COMPLETED
						|| info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_NOT_START
						|| info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_DEAD) {
					downingLayout.setVisibility(View.INVISIBLE);
					mProgress.setProgress(0);
					mProgress.setTag(1);
					if (info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_COMPLETED) {
						appUninstallBtn.setVisibility(View.VISIBLE);
						appUninstallBtn.setClickable(false);
						appUninstallBtn.setText(R.string.app_down_installing);
					}
					if (info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_DEAD) {
						PelmevexApplication.getInstance().showToast("无效链接");
					}
				} else if (info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_DOWNLOADING
						|| info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_PENDING) {
					// Downloading and pending reset the tag to 0, which makes the next wheel click
					// pause, and show the progress layout instead of the button.
					mProgress.setProgress((int) (info
							.getDownloadProgress()
							* 360 / 100f));
					int progress = info.getDownloadProgress() < 0 ? 0
							: info.getDownloadProgress();
					progress = info.getDownloadProgress() > 100 ? 100
							: progress;
					mProgress.setText(progress + "%");
					state.setText(progress + "%");
					mProgress.setTag(0);
					downingLayout.setVisibility(View.VISIBLE);
					appUninstallBtn.setVisibility(View.INVISIBLE);
				} else if (info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_WAIT_DOWN
						|| info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_NEXWORKBREAK) {
					// The same rendering as setItem's waiting branch. Only a network break leaves
					// the wheel enabled.
					mProgress.setProgress(0);
					mProgress.setEnabled(false);
					mProgress.setText("继续");
					state.setText("等待下载");
					if (info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_NEXWORKBREAK) {
						state.setText("等待Wifi");
						mProgress.setEnabled(true);
					}
					mProgress.setTag(2);
					downingLayout.setVisibility(View.VISIBLE);
					appUninstallBtn.setVisibility(View.INVISIBLE);
				}
				break;
			case AppStoreManager.OnEventListener.EVENT_DOWNLOAD_PROGRESS_CHANGED:
				// Progress ticks change only the wheel and the text. The tag and visibility stay
				// as the last state event left them.
				mProgress.setProgress((int) (info.getDownloadProgress()
						* 360 / 100f));
				int progress = info.getDownloadProgress() < 0 ? 0 : info
						.getDownloadProgress();
				progress = info.getDownloadProgress() > 100 ? 100 : progress;
				mProgress.setText(progress + "%");
				state.setText(progress + "%");
				break;
			case AppStoreManager.OnEventListener.EVENT_PACKAGE_REMOVED:
				appUninstallBtn.setClickable(true);
				appUninstallBtn.setText(R.string.rank_btn_down);
				// The button text resets to the download label but stays hidden until a later
				// state event shows it.
				appUninstallBtn.setVisibility(View.INVISIBLE);
				break;
			case AppStoreManager.OnEventListener.EVENT_PACKAGE_ADDED:
				appUninstallBtn.setClickable(true);
				appUninstallBtn.setText(R.string.app_down_open);
				// The info is tagged so the shared button listener can open the newly added
				// package.
				appUninstallBtn.setTag(info);
				break;
			case AppStoreManager.OnEventListener.EVENT_INSTALL_STATE_CHANGED:
				// Hiding the wheel and setting tag 1 makes this row a plain install button from
				// here on.
				mProgress.setVisibility(View.INVISIBLE);
				mProgress.setTag(1);
				appUninstallBtn.setVisibility(View.VISIBLE);
				// INSTALL_STATE_NOT_INSTALLED leaves the button clickable for installing; any other
				// state shows the non-clickable installing text.
				if (info.getInstallState() == AppDownloadInfo.INSTALL_STATE_NOT_INSTALLED) {
					appUninstallBtn.setClickable(true);
					appUninstallBtn.setText(R.string.app_down_install);
					appUninstallBtn.setTag(info);
				} else {
					appUninstallBtn.setClickable(false);
					appUninstallBtn.setText(R.string.app_down_installing);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Binds an up-to-date or updatable installed app from an AppLocalInfo. In this adapter it only
	 * receives apps that do not need an update.
	 */
	private final class LocalAppListViewHolder {
		public TextView appIndex;
		public ImageView imageViewIcon;
		public TextView appName;
		public TextView appPkgName;
		public TextView appData;
		public Button appUninstallBtn;

		public void setDownBtnOnClickListener(OnClickListener listener) {
			appUninstallBtn.setOnClickListener(listener);
		}

		public void setItem(AppLocalInfo info, int iPos) {
			appIndex.setText("");
			imageViewIcon.setImageDrawable(info.getIconDrawable());
			appName.setText(info.getName());
			if (info.isNeedUpdate()) {
				TCheckUpdateOut stCheckUpdateOut = info.getCheckUpdateOut();
				// Shows the formatted local version, an arrow to the server's new version name,
				// and the size from the update check.
				appPkgName.setText("版本 "
						+ StringUtils
								.formatVersion(info.getLocalVersionName())
						+ " -> "
						+ StringUtils
								.formatVersion(stCheckUpdateOut.SNewVersionName)
						+ "， " + stCheckUpdateOut.SApkSize);
				appUninstallBtn.setText(R.string.app_down_update);
			} else {
				// The size shown is the file length at getPackageDir, formatted by StringUtils.
				appPkgName.setText("版本 " + info.getLocalVersionName() + "， "
						+ StringUtils.formatFileSize(new File(info
								.getPackageDir()).length()));
				appUninstallBtn.setText(R.string.app_down_open);
			}
			// System apps hide the button and get no tag, so the shared listener has no item to
			// act on.
			if (info.isSysApp()) {
				appUninstallBtn.setVisibility(View.INVISIBLE);
			} else {
				appUninstallBtn.setVisibility(View.VISIBLE);
				appUninstallBtn.setTag(info);
			}
		}
	}

	/**
	 * Renders a group header from mGroupList through mGroupTitleList.
	 */
	private final class DownloadGroupViewHolder {
		public TextView mGroupTitle;
		public TextView mCollapseState;
		public RelativeLayout mGroupLayou;

		public void setGroupItem(int id, int resId) {
			if (id < mGroupList.size()) {
				// The collapse indicator is always hidden. Groups without a title (manage, update)
				// hide their whole header, so only their single child shows.
				mCollapseState.setVisibility(View.GONE);
				mGroupLayou.setVisibility(View.VISIBLE);
				if (mGroupTitleList.containsKey(mGroupList.get(id))) {
					mGroupTitle.setText(mContext.getResources().getString(
							mGroupTitleList.get(mGroupList.get(id))));
					mCollapseState.setClickable(false);
				} else {

					mGroupLayou.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Updates a download row in place instead of rebinding the whole list. It finds the
	 * downloading group's position and acts only when that group is expanded. It then walks the
	 * visible flat positions, keeps those that are children of that group, and passes msg to the
	 * first holder whose app id matches. Messages for rows that are off-screen or collapsed are
	 * dropped, and those rows show current data when getChildView next binds them.
	 */
	public void onEvent(int position, Message msg) {
		int index = -1;
		for (int i = 0; i < mGroupList.size(); i++) {
			if (mGroupList.get(i) == CONST_GROUP_DOWNLOADING) {
				index = i;
				break;
			}
		}
		if ((-1 != index) && mListView.isGroupExpanded(index)) {
			int iVisible_start = mListView.getFirstVisiblePosition();
			int iVisible_last = mListView.getLastVisiblePosition();
			for (int i = iVisible_start; i <= iVisible_last; i++) {
				// Converts a flat list position into a packed group and child position, so group
				// headers can be told apart from child rows.
				long lpos = mListView.getExpandableListPosition(i);
				if (ExpandableListView.getPackedPositionType(lpos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					int gp = ExpandableListView.getPackedPositionGroup(lpos);
					if (gp == index) {
						// getChildAt takes an index relative to the first visible row
						View view = mListView.getChildAt(i - iVisible_start);
						if (null == view) {
							// Returning ends the whole scan, not just this position.
							return;
						}

						if (view.getTag() instanceof DownloadAppListViewHolder) {
							DownloadAppListViewHolder holder = (DownloadAppListViewHolder) view
									.getTag();
							AppDownloadInfo info = holder.getInfo();
							// The match uses equals on getAppId, so the holder's info must have a
							// non-null app id.
							if ((null != info)
									&& info.getAppId().equals(
											((AppDownloadInfo) msg.obj)
													.getAppId())) {
								holder.onEvent(msg);
								break;
							}
						}
					}
				}
			}
		}
	}

}
