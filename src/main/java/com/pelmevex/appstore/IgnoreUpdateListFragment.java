/*
 * Lists apps whose updates the user has chosen to ignore, and lets each one be taken off that
 * ignore list. On every resume, loadIgnoreApps rebuilds the rows on a background thread. It
 * crosses the ignore list from UpdateIgnoreManager with the stored update-check results and the
 * local app list, then hands the rows to the AppListAdapter on the UI thread. A row button removes
 * its package from the ignore list and triggers the same reload, and once nothing is left the
 * fragment navigates back. Each load also asks AppStoreActivity to refresh its update info.
 */
package com.pelmevex.appstore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmevex.appstore.bean.AppLocalInfo;
import com.pelmevex.appstore.bean.TCheckUpdateOut;
import com.pelmevex.appstore.localapp.LocalAppsHelper;
import com.pelmevex.appstore.update.UpdateIgnoreManager;
import com.pelmevex.appstore.widget.AppListAdapter;
import com.pelmevex.appstore.widget.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class IgnoreUpdateListFragment extends BaseFragment {

	/**
	 * Set in onCreateView before initView runs, because the adapter is constructed with it.
	 */
	private Context mContext;

	private TextView mTitle;
	private TextView mBackTextView;
	private RelativeLayout mLoadingLayout;
	private PullToRefreshListView mIgnoreAppListView;
	private AppListAdapter mAppListAdapter;


	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goBack();
		}
	};
	
	/**
	 * Row button handler. It expects the clicked view's tag to be the row's AppLocalInfo,
	 * un-ignores that package and reloads, so the row drops out; if it was the last row, the empty
	 * result sends the user back.
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {	
			AppLocalInfo info = (AppLocalInfo) v.getTag();
			String sPackageName = info.getPackageName();
			UpdateIgnoreManager.getInstance().removeIgnore(sPackageName);
			loadIgnoreApps();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.ignore_app_list, container, false);
		mContext = getActivity();
		
		initTopView(rootView);
		initView(rootView);
		return rootView;
	}

	private void initTopView(View root) {
		
		mBackTextView = (TextView) root.findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackOnClickListener);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to the
		// back-icon size first; without this the icon would have no size.
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
		
		mTitle = (TextView) root.findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.app_local_ignore);
		
		((Button) root.findViewById(R.id.comm_bar_right_btn)).setVisibility(View.GONE);
		
	}

	@Override
	public boolean goBack() {
		return AppStoreActivity.getInstance().goBack(true,null);
	}
	
	/**
	 * Linear scan that returns the first entry whose package name matches ignoring case, e.g.
	 * "com.Example.App" matches "com.example.app"; returns null when nothing matches or the list
	 * is empty.
	 */
	private AppLocalInfo getAppLocalInfo(List<AppLocalInfo> data,final String sPackageName) {
		
		AppLocalInfo stAppLocalInfo = null;
		for (int i = 0; i < data.size(); ++i) {
			if (data.get(i).getPackageName().equalsIgnoreCase(sPackageName))
			{
				stAppLocalInfo = data.get(i);
				break;
			}
		}
		return stAppLocalInfo;
	}
	
	private void loadIgnoreApps() {
		
		new AsyncTask<String, Integer, List<AppLocalInfo>>() {
			@Override
			protected List<AppLocalInfo> doInBackground(String... params) {
				// 耗时操作
				
				List<AppLocalInfo> data = LocalAppsHelper.getInstance().getLocalAppList(false);
				List<AppLocalInfo> tempData =new ArrayList<AppLocalInfo>();
				List<String> vIgnorePackageName = UpdateIgnoreManager.getInstance().getIgnoreList();
				// An ignored package is kept only if the stored update-check result has an entry
				// for it and it is found in the local app list; that result is attached to the
				// local info before the info is added.
				for (int i = 0; i < vIgnorePackageName.size(); ++i) {
					TCheckUpdateOut stCheckUpdateOut = AppStoreManager.getInstance().mCheckUpdateReult.getCheckUpdateOut(vIgnorePackageName.get(i));
					if (stCheckUpdateOut != null) {
						AppLocalInfo stAppLocalInfo = getAppLocalInfo(data,vIgnorePackageName.get(i));
						if (stAppLocalInfo != null) {
							stAppLocalInfo.setCheckUpdateOut(stCheckUpdateOut);
							tempData.add(stAppLocalInfo);
						}
					}
				}
				return tempData;
			}

			@Override
			protected void onPostExecute(List<AppLocalInfo> tempData) {
				// Runs on the UI thread. An empty result means no ignored app still has a pending
				// update, so the screen is left; update info is refreshed in both branches.
				if (tempData.isEmpty())
				{
					//如果添加忽略列表中没有待升级APP,则返回
					goBack();
					AppStoreActivity.getInstance().refreshUpdateInfo();
				}
				else {
					mAppListAdapter.setInstallData(tempData);
					mAppListAdapter.notifyDataSetChanged();
					AppStoreActivity.getInstance().refreshUpdateInfo();
				}
			}

		}.execute();
	}


	private void initView(View root) {
		mIgnoreAppListView = (PullToRefreshListView) root.findViewById(R.id.ignore_app_list);
		mAppListAdapter = new AppListAdapter(mContext, true);
		mAppListAdapter.setBtnClickListener(mBtnClickListener);
		mIgnoreAppListView.setAdapter(mAppListAdapter);

		//设置上拉、下拉标题
		ILoadingLayout startLabels = mIgnoreAppListView.getLoadingLayoutProxy(true, false);
		// Empty labels on both the pull-down header and the pull-up footer, so no text shows while
		// pulling.
		startLabels.setPullLabel("");
		startLabels.setRefreshingLabel("");
		startLabels.setReleaseLabel("");
	
		ILoadingLayout endLabels = mIgnoreAppListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("");
		endLabels.setRefreshingLabel("");
		endLabels.setReleaseLabel("");

		mLoadingLayout = (RelativeLayout) root.findViewById(R.id.loading_layout);
		mLoadingLayout.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up ignore-list or update changes made while another
		// screen was showing.
		initData();
	}

	private void initData() {
		mIgnoreAppListView.setVisibility(View.VISIBLE);
		loadIgnoreApps();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
