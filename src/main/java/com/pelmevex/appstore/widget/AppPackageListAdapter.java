/*
 * Lists downloaded package files and offers an install button for packages not yet installed. Data
 * arrives as AppDownloadInfo through judgeComplete, which replaces the list and refreshes the
 * view; clearViews and removeAll empty the current list in place without notifying. getView
 * resolves each row's package name, reading it from the downloaded file when the info has none,
 * and checks installation through PackageInfoUtils. The button hands the info to AppStoreManager
 * for installation if the file still exists at click time.
 */
package com.pelmevex.appstore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.bean.AppInstallPackage;
import com.pelmevex.appstore.utils.PackageInfoUtils;
import com.pelmevex.appstore.utils.PackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppPackageListAdapter extends BaseAdapter {

	private Context mContext;

	private List<AppInstallPackage> mInfos;

	private List<AppDownloadInfo> mAppsList;

	private View.OnClickListener mBtnClickListener;

	private PackageInfoUtils mPackageInfoUtils;

	public AppPackageListAdapter(Context context) {
		mContext = context;
		mPackageInfoUtils = new PackageInfoUtils(context);
		mAppsList = new ArrayList<AppDownloadInfo>();
	}

	/**
	 * Clears the list held by the adapter, which after judgeComplete is the caller's own list
	 * object; no refresh is triggered.
	 */
	public void clearViews() {
		mAppsList.clear();
	}

	public void judgeComplete(List<AppDownloadInfo> appsList) {
		mAppsList = appsList;
		notifyDataSetChanged();
	}

	public void removeAll() {
		mAppsList.clear();
	}

	@Override
	public int getCount() {
		return (null == mAppsList) ? 0 : mAppsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final LocalAppListViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.app_local_listitem,
					null);

			viewHolder = new LocalAppListViewHolder();
			viewHolder.appIndex = (TextView) convertView.findViewById(R.id.text_item_index);
			viewHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.appName = (TextView) convertView.findViewById(R.id.text_item_1);
			viewHolder.appPkgVersion = (TextView) convertView.findViewById(R.id.text_item_2);
			viewHolder.appData = (TextView) convertView.findViewById(R.id.text_item_3);
			viewHolder.appOpenBtn = (Button) convertView.findViewById(R.id.downloadbtn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LocalAppListViewHolder) convertView.getTag();
		}

		final AppDownloadInfo info = mAppsList.get(position);

		Drawable appIcon = info.getApkIcon();
		CharSequence appLabel = info.getAppName();
		String appVerSionCode = info.getLocalVersionCode();
		String apkSize = info.getApkSize();
		String downloadPath = info.getDownloadPath();

		String packageName = info.getPackageName();
		// Info without a package name falls back to the name read from the file at the download
		// path.
		if (null == packageName) {
			packageName = PackageUtils.getPkgNameByPath(mContext, downloadPath);
		}

		viewHolder.appIndex.setText("");
		viewHolder.imageViewIcon.setImageDrawable(appIcon);
		viewHolder.appName.setText(appLabel.toString());
		viewHolder.appPkgVersion.setText("版本 " + appVerSionCode + "， "
				+ apkSize);

		// Each branch sets visibility explicitly because recycled rows reuse the button; installed
		// packages hide it while keeping its space, others show it in orange with the install
		// background.
		if (!mPackageInfoUtils.isApkInstalled(packageName)) {
			viewHolder.appOpenBtn.setVisibility(View.VISIBLE);
			viewHolder.appOpenBtn.setText("安装");
			viewHolder.appOpenBtn.setTextColor(0xffff9900);
			viewHolder.appOpenBtn.setBackgroundResource(R.drawable.installbtn);
		} else {
			viewHolder.appOpenBtn.setVisibility(View.INVISIBLE);
		}

		// The file is checked again at click time, so a package deleted after binding shows a
		// toast instead of starting an install.
		viewHolder.appOpenBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					File file = new File(info.getDownloadPath());
					if (file.exists()) {
						AppStoreManager.getInstance().install(info);
					} else {
						Toast.makeText(mContext, R.string.package_is_delete,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception, such as new File throwing NullPointerException for a null
					// download path, gets the same deleted-package message.
					Toast.makeText(mContext, R.string.package_is_delete,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

	private final class LocalAppListViewHolder {
		public TextView appIndex;
		public ImageView imageViewIcon;
		public TextView appName;
		public TextView appPkgVersion;
		public TextView appData;
		public Button appOpenBtn;
	}

}
