/*
 * Shows the device's installed apps together with active downloads in an expandable list, putting
 * apps with a newer version first. Events from AppStoreManager either update the matching download
 * row in place or trigger a reload. Every reload goes refresh -> onRefresh -> resetPositionHandler
 * (posted 50 ms later) -> loadLocalApps. loadLocalApps builds the row list on a background thread,
 * then fills the adapter, expands every group and shows or hides the update-all button. The
 * adapter reads AppStoreManager.mAppDownloadInfoCacheMap directly as its download data, and this
 * class removes entries from that shared map on delete and on package added or removed events.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.bean.AppLocalInfo;
import com.pelmevex.appstore.bean.TCheckUpdateOut;
import com.pelmevex.appstore.download.ApkDownload;
import com.pelmevex.appstore.download.DownLoadQueueManager;
import com.pelmevex.appstore.localapp.LocalAppsHelper;
import com.pelmevex.appstore.update.UpdateIgnoreManager;
import com.pelmevex.appstore.utils.BeanUtils;
import com.pelmevex.appstore.utils.NetworkUtils;
import com.pelmevex.appstore.utils.PackageUtils;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseActivity;
import com.pelmevex.appstore.widget.UpdateListAdapter;
import com.pelmevex.appstore.widget.menu.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLocalListActivity extends  BaseActivity {
	private ExpandableListView mListView;
	private TextView mBackTextView;
	private Button mUpdateAllBtn;
	private boolean mIsRefresh;
	private RelativeLayout mProgress; 
	private UpdateListAdapter mAdapter;

	protected boolean mIsFirstResume = true;
	protected boolean mIsHaveCreate = false;
	/**
	 * Download and install events change only a row already in the adapter's download list.
	 * Package added or removed events also drop the app from the shared download cache and reload
	 * the list while this screen is in the foreground. A finished update check triggers a full
	 * refresh.
	 */
	private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
		@Override
		public void onEvent(Message msg) {
			switch (msg.what)
			{
				case AppStoreManager.OnEventListener.EVENT_DOWNLOAD_STATE_CHANGED:
				case AppStoreManager.OnEventListener.EVENT_DOWNLOAD_PROGRESS_CHANGED:
				case AppStoreManager.OnEventListener.EVENT_INSTALL_STATE_CHANGED:
				{
					AppDownloadInfo info=(AppDownloadInfo) msg.obj;
					int pos=getOnScreenView(info);
					if (pos>=0)
					{
						mAdapter.onEvent(pos, msg);
					}
					break;
				}
				case AppStoreManager.OnEventListener.EVENT_PACKAGE_REMOVED:
				case AppStoreManager.OnEventListener.EVENT_PACKAGE_ADDED:
				{
					// For package events, msg.obj may be an AppDownloadInfo or a plain
					// package-name String, so both are accepted. A null or empty name ends the
					// handling.
					String pkgName;
					if (msg.obj instanceof AppDownloadInfo)
					{	
						 AppDownloadInfo appinfo=(AppDownloadInfo) msg.obj;
						 pkgName =appinfo.getPackageName();
					}else 
					{
						pkgName = (String) msg.obj;
					}
					if (pkgName == null || pkgName.isEmpty())
					{
						break;
					}
					AppDownloadInfo downinfo=AppStoreManager.getInstance().getCacheAppInfoByPkgName(pkgName);
					if (downinfo!=null)
					{
						int pos=getOnScreenView(downinfo);
						if (pos>=0)
						{
							// The message's obj is replaced with the cached info so the adapter
							// gets the same type as for download events.
							msg.obj=downinfo;
							mAdapter.onEvent(pos, msg);
						}
						//安装或失败成功都从缓存中删除掉
						AppStoreManager.getInstance().mAppDownloadInfoCacheMap.remove(downinfo.getAppId());
						if (Utils.isForeground(AppLocalListActivity.this, "AppLocalListActivity")){
							refresh(true);
						}
					} else 
					{
						//不在下载缓存中时重新加载本地应用列表
						if (Utils.isForeground(AppLocalListActivity.this, "AppLocalListActivity")){
							loadLocalApps(true);
						}
					}
					break;
				}
				case AppStoreManager.OnEventListener.EVENT_CHECK_UPDATE:
					// A non-null argument makes onRefresh set mIsRefresh to true, so loadLocalApps
					// then passes true to getLocalAppList.
					refresh("");
					break;
				default:
					break;
			}
		}
	};
	
	
	@Override
	public void onDestroy()
	{
		// Pairs with the addOnEventListener call in setListeners, so the manager's listener list
		// no longer holds this activity.
		AppStoreManager.getInstance().removeOnEventListener(mEventListener);
		resetHandler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * Searches the adapter's download list for an entry with the same appId by linear comparison.
	 * It returns that index plus 2, the position that is passed to mAdapter.onEvent; for example,
	 * the entry at index 3 gives 5. It returns -1 when there is no match or the list is null.
	 */
	private int getOnScreenView(AppDownloadInfo appInfo)
	{
		int result=-1;
		List<AppDownloadInfo> list=mAdapter.getDownloadData();
		if (list!=null)
		{
			for(int i=0;i<list.size();i++)
			{
				AppDownloadInfo info=list.get(i);
				if (TextUtils.equals(info.getAppId(), appInfo.getAppId()))
				{
					return i+2;
				}
			}
		}
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_local);
		mIsFirstResume = true;
		// refresh() does nothing until this flag is set, so refresh calls that come before
		// onCreate are dropped.
		mIsHaveCreate = true;
		findViews();
		setListeners();
		
		// Must run after findViews, because the adapter is built around mListView.
		setValues();
		
	    // The update check runs only when no result is cached yet. The EVENT_CHECK_UPDATE branch
	    // of mEventListener then refreshes the list.
	    if (AppStoreManager.getInstance().mCheckUpdateReult == null)
		{
		    //检查更新
			String packageName = PelmevexApplication.getInstance().getPackageName();
			PackageInfo stPackageInfo = PackageUtils.getPackageInfo(PelmevexApplication.getInstance(), packageName);
			AppStoreManager.getInstance().asyncCheckUpdate(packageName, stPackageInfo.versionCode,stPackageInfo.versionName);
		}
	}
	
	private void findViews()
	{
		mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackClickEvent);
		
		// 设置返回图标
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth =getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight =getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw,null,null,null);
		
		mUpdateAllBtn=(Button) findViewById(R.id.update_all);
		mUpdateAllBtn.setVisibility(View.INVISIBLE);
		mListView=(ExpandableListView) findViewById(R.id.listview);
		//取消group展开动作
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes every group click, so a tap cannot collapse a group.
				// Groups stay as expanded in onPostExecute.
				return true;
			}
		});
		mListView.setGroupIndicator(null);
		
		mProgress=(RelativeLayout) findViewById(R.id.app_rank_loading);
		//update_all
		mUpdateAllBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts a download for each installed row flagged as needing an update, then
				// refreshes so those apps move into the download section. Nothing happens when the
				// list is null or empty.
				List<AppLocalInfo> infos=mAdapter.getInstallData();
				if (infos!=null&&infos.size()>0)
				{
					for(AppLocalInfo appLocalInfo:infos)
					{
						if (appLocalInfo.isNeedUpdate())
						{
							//进行下载
							AppDownloadInfo info=BeanUtils.construnctAppDownloadInfo(appLocalInfo);
							AppStoreManager.getInstance().downloadApk(info);
						}
					}
					refresh(null);
				}
			}
		});
	}
	
	private void setValues()
	{
		mAdapter=new UpdateListAdapter(this, mListView);
		mAdapter.setBtnClickListener(mBtnClickListener);
		mAdapter.setDeleteOnClickListener(mDetelteListener);
		mAdapter.setIgnoreOnClickListener(mIgnoreListener);
		mListView.setAdapter(mAdapter);
		// The adapter is given the shared cache map itself. resetPositionHandler hands it the map
		// again before each reload.
		mAdapter.setDowanloadData(AppStoreManager.getInstance().mAppDownloadInfoCacheMap);
	}
	/**
	 * 对外的刷新接口，页面创建完成后才进行刷新
	 */
	public void refresh(Object data)
	{
		if (mIsHaveCreate)
		{
			onRefresh(data);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// mIsResumeRefresh is cleared by hideFragment and set true again each time
		// resetPositionHandler runs.
		if (mIsResumeRefresh)
		{
			refresh(null);
		}
	}

    public void hideFragment() {
        mIsResumeRefresh = false;
    }
	
	public void onRefresh(Object data)
	{
		// refresh(null) gives false and refresh("") gives true. The value is later passed on to
		// LocalAppsHelper.getLocalAppList.
		mIsRefresh = data != null;
		// Each call posts its own message and none are removed, so several refreshes within 50 ms
		// each start a separate load.
		resetPositionHandler.sendEmptyMessageDelayed(0, 50);		
	}
	
	private void loadLocalApps(final boolean bNeedRefresh)
	{
		new AsyncTask<String, Integer, List<AppLocalInfo>>(){

			@Override
			protected List<AppLocalInfo> doInBackground(String... params)
			{
				// Runs off the main thread. It returns the update rows first, then fills the
				// remaining slots with other installed apps that are not being downloaded.
				List<AppLocalInfo> data=LocalAppsHelper.getInstance().getLocalAppList(bNeedRefresh);
				List<AppLocalInfo> tempData=new ArrayList<AppLocalInfo>();
				//显示的最大数
				int iTotalMaxCnt=11;
				int iNeedUpdateCnt=0;
				//需要更新的软件
				Map<String, String> mNeedUpdatePackage=new HashMap<String, String>();
				//先加需要更新的应用
				if (AppStoreManager.getInstance().mCheckUpdateReult!=null)
				{
					List<TCheckUpdateOut> checkUpdateList=AppStoreManager.getInstance().mCheckUpdateReult.getCheckUpdateResult();
					
					//软件自己不需要显示
					String sSelfPackagename = PelmevexApplication.getInstance().getPackageName();
					// Skips this app's own package and ignored packages. It matches each remaining
					// check-update entry to an installed app by case-insensitive package name.
					for(int i=0;checkUpdateList!=null&&i<checkUpdateList.size();i++)
					{
						if (sSelfPackagename.equals(checkUpdateList.get(i).SPackgaeName))
						{
							continue;
						}
						//不需要显示忽略的列表
						if (UpdateIgnoreManager.getInstance().checkIsInIgnoreList(checkUpdateList.get(i).SPackgaeName))
						{
							continue;
						}
						
						for(int j=0;j<data.size();j++)
						{
							if (data.get(j).getPackageName().equalsIgnoreCase(checkUpdateList.get(i).SPackgaeName))
							{
								//该软件当前版本低于最新版本，加入到更新列表
								if (data.get(j).getLocalVersionCode()<checkUpdateList.get(i).INewVersionCode)
								{
									//判断列表中是否已经包含
									if (!mAdapter.isInDownloadInfo(data.get(j).getPackageName()))
									{
										iNeedUpdateCnt++;
										mNeedUpdatePackage.put(data.get(j).getPackageName(), "update");
										data.get(j).setCheckUpdateOut(checkUpdateList.get(i));
										tempData.add(data.get(j));
									}
								} else {
									//已经更新过的，需要从列表中删除
									checkUpdateList.remove(i);
									i--;
								}
								// Only the first installed app with a matching name is used for
								// each check-update entry.
								break;

							}
						}
					}
				}
				
				//显示最大值个数减去更新数，以为补列表
				int iOpenCnt=iTotalMaxCnt-iNeedUpdateCnt;
				//填充数据
				for(int i=0;i<data.size();i++)
				{
					if (iOpenCnt<=0)
					{
						break;
					}
					//不是更新列表的软件，不在下载列表才能进入显示列表
					if (!mNeedUpdatePackage.containsKey(data.get(i).getPackageName())&&
							!mAdapter.isInDownloadInfo(data.get(i).getPackageName()))
					{
						tempData.add(data.get(i));
						iOpenCnt--;							
					}
				}
				return tempData;
			}
			
			@Override
			protected void onPostExecute(List<AppLocalInfo> tempData)
			{
				// Runs on the main thread, so the adapter data is swapped and every group expanded
				// here rather than in doInBackground.
				mAdapter.setInstallData(tempData);
				mAdapter.notifyDataSetChanged();
				
				for(int i=0;i<mAdapter.getGroupCount();i++)
				{
					mListView.expandGroup(i);
				}
				mProgress.setVisibility(View.GONE);			
		        // The update-all button's visibility follows AppStoreActivity.iUpdateSize as
		        // recomputed by refreshUpdateInfo, not the size of tempData.
		        AppStoreActivity.getInstance().refreshUpdateInfo();
		        if(AppStoreActivity.getInstance().iUpdateSize > 0){
		          mUpdateAllBtn.setVisibility(View.VISIBLE);  
		        }else{
		          mUpdateAllBtn.setVisibility(View.INVISIBLE); 
		        }
		      
			}
			
		}.execute();
	}
	
    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@Override
		@SuppressLint("ShowToast")
		public void onClick(View v)
		{
			// The type of the view's tag decides the action. An AppLocalInfo or a String launches
			// that package. An AppDownloadInfo that has not started begins a download. An
			// AppDownloadInfo that has downloaded but is not installed gets installed. An
			// installed one launches the package named in its apk file.
			Object obj = v.getTag();
			if (obj == null) 
			{
			} else if (obj instanceof AppLocalInfo)
			{
				AppLocalInfo info=(AppLocalInfo) v.getTag();
				if (info != null)
				{
					String packageName=info.getPackageName();
					PackageUtils.startApp(AppLocalListActivity.this, packageName);
				}
			}else if ((obj instanceof AppDownloadInfo))
			{
				final AppDownloadInfo info=(AppDownloadInfo)obj;
				if (info.getDownloadState()==ApkDownload.DOWNLOAD_STATE_NOT_START) 
				{
					// When reportNetType returns 2, a dialog asks for confirmation first, and the
					// download starts only from its positive button.
					if (NetworkUtils.reportNetType(PelmevexApplication.getInstance())==2)
					{
						final CustomDialog dialog = new CustomDialog(PelmevexApplication.getInstance());
				        dialog.setMessage(R.string.using_not_wifi);
				        dialog.setPositiveButton(R.string.using_not_wifi_ok,
				            new View.OnClickListener() {
				              @Override
				              public void onClick(View v) {
				                //进行下载
				                AppStoreManager.getInstance().downloadApk(info);
				                refresh(null);
				                dialog.dismiss();
				              }
				            });
				        dialog.setNegativeButton(R.string.using_not_wifi_cancel,new View.OnClickListener() {
				              @Override
				              public void onClick(View v) {
				                dialog.dismiss();
				              }
				            });
				        dialog.show();
					}
					else
					{
						//进行下载
						AppStoreManager.getInstance().downloadApk(info);
						refresh(null);
					}
				} else 
				{
					//是否安装包
					if (info.getInstallState()==AppDownloadInfo.INSTALL_STATE_NOT_INSTALLED)
					{
						//获取安装包的文件
		    			File file=new File(info.getDownloadPath());
		    			// If the downloaded apk has disappeared, the row is removed through the
		    			// delete listener, using the same view so the tag is the same.
		    			if (!file.exists()) 
		    			{
		    				Toast.makeText(PelmevexApplication.getInstance(), R.string.package_is_delete, Toast.LENGTH_SHORT).show();
		    				mDetelteListener.onClick(v);
		    			}else {
		    				AppStoreManager.getInstance().install(info);
						}
					}else if (info.getInstallState()==AppDownloadInfo.INSTALL_STATE_COMPLETED)
					{
						PackageUtils.startApp(PelmevexApplication.getInstance(), 
								PackageUtils.getPkgNameByPath(PelmevexApplication.getInstance(), info.getDownloadPath()));
					}
				}
			} else if (obj instanceof String)
			{
				PackageUtils.startApp(PelmevexApplication.getInstance(), (String)obj);
			}
		}   
	};
	
	private boolean mIsCanClick = true;
	private void setListeners()
	{
		AppStoreManager.getInstance().addOnEventListener(mEventListener);
		
	}
	
	private Handler resetHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Any message to this handler sets mIsCanClick back to true. onDestroy removes its
			// pending messages.
			mIsCanClick = true;
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler cancelDownLoadHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			String appId = msg.getData().getString("appid");
			DownLoadQueueManager.getInstance().cancel(appId);
		}
	};
	
	private View.OnClickListener mDetelteListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			AppDownloadInfo info=(AppDownloadInfo) v.getTag();
			if (info!=null)
			{
				//先暂停下载，再延时取消
				DownLoadQueueManager.getInstance().pause(info.getAppId());
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("appid", info.getAppId());
				msg.setData(b);
				cancelDownLoadHandler.sendMessageDelayed(msg, 100);
				AppStoreManager.getInstance().mAppDownloadInfoCacheMap.remove(info.getAppId());
				refresh(null);
			}
		}
	};
	
	private View.OnClickListener mIgnoreListener=new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			AppLocalInfo info=(AppLocalInfo) v.getTag();
			if (info!=null)
			{
				//增加到ignore列表
				UpdateIgnoreManager.getInstance().addIgnore(info.getPackageName());
				refresh(null);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler resetPositionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs 50 ms after onRefresh. It re-enables refresh on resume, re-points the adapter
			// at the current cache map and starts the background load using mIsRefresh.
			mIsResumeRefresh = true;
			mAdapter.setDowanloadData(AppStoreManager.getInstance().mAppDownloadInfoCacheMap);
			loadLocalApps(mIsRefresh);
		}
	};
	private boolean mIsResumeRefresh = true;
	 View.OnClickListener mBackClickEvent = new View.OnClickListener() {
	 		@Override
	 		public void onClick(View v) {
	 			AppLocalListActivity.this.onBackPressed();
	 		}
	 	};
}
