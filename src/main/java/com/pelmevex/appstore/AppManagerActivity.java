/*
 * Shows two lists in one screen, installed apps and downloaded apk packages, and switches between
 * them with a SegmentedGroup. The field flag records the current tab (0 installed, 1 packages) and
 * decides which edit screen the edit text opens. onCreate must run initView, then initData, then
 * initEvent, because initEvent attaches the adapters built in initData to the views found in
 * initView. Each onResume reloads the installed apps and rebuilds the package list from
 * AppStoreManager. The packages whose files exist are deduplicated and sorted newest file first,
 * and then the current tab is redrawn.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.bean.AppLocalInfo;
import com.pelmevex.appstore.localapp.LocalAppsHelper;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.utils.PackageUtils;
import com.pelmevex.appstore.widget.AppListAdapter;
import com.pelmevex.appstore.widget.AppPackageListAdapter;
import com.pelmevex.appstore.widget.BaseActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 
 * 应用管理模块
 * 
 */
public class AppManagerActivity extends BaseActivity implements View.OnClickListener
{
	private Button mBackButton;
	private TextView mTextView;//编辑按钮 

	private SegmentedGroup mSegmentedGroup;//底部tab
	/**
	 * Holds the id from the last checked-change callback, so a repeat callback with the same id is
	 * ignored.
	 */
	private int mLastRadioButtonID = -1;

	private ListView mFrameLayout_installed;// 已安装
	private ListView mFrameLayout_install_package;// 安装包
	private AppListAdapter mAppListAdapter;// 已安装适配器
	private AppPackageListAdapter mAppPackageListAdapter;// 安装包适配器
	private ArrayList<AppDownloadInfo> mAppsList;//安装包数据结合
	private TextView mApp_Manager_No_Package;// 没有安装包的提示文字
	/**
	 * Set from judgeComplete. It is true only when at least one package file exists, and
	 * showRadioView uses it to choose between the package list and the empty-hint text.
	 */
	private boolean flag_complete;//是否有已完成安装包的标记
	private ArrayList<AppDownloadInfo> mInfos;
	
	private OnAppManagerFragmentListner mlistner;
	
	public interface OnAppManagerFragmentListner {
		void onEdit(int type);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_manager);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	
		loadInstalledApps();		
		//计算安装包是否有了更改
		flag_complete = havaCompletePackage();
		// Redraws whichever tab was last selected, using the package result just computed.
		showRadioView(flag);
		
	}
	private void initData(){
		mAppsList = new ArrayList<AppDownloadInfo>();
		
		((RadioButton) mSegmentedGroup.getChildAt(0)).setChecked(true);
		//tab标记flag 0已安装列表 ； 1安装包列表
		flag=0;
		
		//已安装适配器
		mAppListAdapter = new AppListAdapter(this,false);
		//安装包适配器
		mAppPackageListAdapter = new AppPackageListAdapter(this);		
	}
	@SuppressLint("NewApi")
	private void initEvent(){
		mBackButton.setOnClickListener(this);
		mTextView.setOnClickListener(this);
		// 单选监听
		mSegmentedGroup.setOnCheckedChangeListener(mRadioChangeListener);
		//设置已安装应用list的适配器和安装包list的适配器
		mFrameLayout_installed.setAdapter(mAppListAdapter);
		mFrameLayout_install_package.setAdapter(mAppPackageListAdapter);
		
		mAppListAdapter.setBtnClickListener(mBtnClickListener);
	}
	
	private void initView(){
		mSegmentedGroup = (SegmentedGroup) findViewById(R.id.segmented);
		mBackButton = (Button) findViewById(R.id.zx_appmanager_back);
		mTextView = (TextView)findViewById(R.id.zx_appmanager_edit);
		
		mFrameLayout_installed = (ListView) findViewById(R.id.app_manager_installed_lv);
		mFrameLayout_install_package = (ListView) findViewById(R.id.app_manager_package_lv);
		
		//没有安装包的时候显示的文字
		mApp_Manager_No_Package = (TextView) findViewById(R.id.app_manager_no_package);
	}
	
	@Override
		public void onClick(View v) {
			if (v == mBackButton ) {
				finish();
			}else if (v == mTextView){
				//flag == 0是已安装编辑页，否则是安装包编辑页
				if(flag == 0){
					Intent intent = new Intent(this,AppManagerEditActivity.class);
				    intent.putExtra("appmanager_edit_fragment", flag);
					startActivity(intent);
				}else{
					//跳转安装包编辑页面
							UserCenterManager.getInstance().mAppDownloadInfoList = mAppsList;
							Intent intent = new Intent(this,AppManagerEditPackageActivity.class);
							startActivity(intent);
				}
			}
		}

	public void setAppManagerFragmentListner(OnAppManagerFragmentListner listner){
		mlistner = listner;
	}
	private int flag = 0;
	private RadioGroup.OnCheckedChangeListener mRadioChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			if (group.getId() == R.id.segmented) {
				// Only the segmented group's callbacks are handled. The tab is redrawn before flag
				// changes, and showRadioView reads only its argument.
				if (mLastRadioButtonID != checkedId) {
					mLastRadioButtonID = checkedId;
	
					switch (checkedId) {
						//已安装
						case R.id.app_manager_installed_btn:
							//等于0说明在已安装页面编辑
							showRadioView(0);
							flag = 0;
							break;
						
						//安装包
						case R.id.app_manager_package_btn:
							//等于1说明在安装包页面编辑
							showRadioView(1);
							flag = 1;
							break;
						default:
							break;
					}
				}
			}
		}

	};
	
	/*
	 * 参数的值为0，显示已安装列表；值为1，说明有安装包，显示安装包列表；
	 * 值为1，但flag_complete为false，表示没有安装包，显示没有安装包提示；
	 */
	private void showRadioView(int iType)
	{
		// 0 shows only the installed list. Any other value shows the package list when
		// flag_complete is true, otherwise only the hint text, and in both cases passes mAppsList
		// to the package adapter.
		if (iType == 0)
		{
			mFrameLayout_installed.setVisibility(View.VISIBLE);
			mFrameLayout_install_package.setVisibility(View.INVISIBLE);
			mApp_Manager_No_Package.setVisibility(View.INVISIBLE);
		}
		else
		{
			if (flag_complete) 
			{
				mApp_Manager_No_Package.setVisibility(View.INVISIBLE);
				mFrameLayout_installed.setVisibility(View.INVISIBLE);
				mFrameLayout_install_package.setVisibility(View.VISIBLE);
				
			} else {
				mApp_Manager_No_Package.setVisibility(View.VISIBLE);
				mFrameLayout_installed.setVisibility(View.INVISIBLE);
				mFrameLayout_install_package.setVisibility(View.INVISIBLE);
			}
			//调用方法更新适配器中的数据mAppsList
			mAppPackageListAdapter.judgeComplete(mAppsList);
		
		}
	}

	/**
	 * 加载已安装列表
	 */
	private void loadInstalledApps()
	{
		// Runs on the main thread during every onResume, with false passed as getLocalAppList's
		// argument.
		List<AppLocalInfo> data = LocalAppsHelper.getInstance().getLocalAppList(false);
		mAppListAdapter.setInstallData(data);
		mAppListAdapter.notifyDataSetChanged();
	}
	
	
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
				// Assumes every clicked view carries an AppLocalInfo tag and launches that
				// package.
				AppLocalInfo info = (AppLocalInfo) v.getTag();
				String packageName = info.getPackageName();
				PackageUtils.startApp(AppManagerActivity.this, packageName);
		}
	};

	
	/**
	 * 方法描述：判断是否有已经下载完成的安装包
	 * 
	 * 
	 * @return 是否有已完成的安装包
	 */
	public boolean havaCompletePackage() {
		 // The result is also kept in mInfos. judgeComplete receives it under a parameter of the
		 // same name.
		 mInfos = (ArrayList<AppDownloadInfo>) AppStoreManager.getInstance().getAppPackageDownloadInfo();
		 
		return judgeComplete(mInfos);
	}
	@SuppressLint("DefaultLocale")
	private boolean judgeComplete(List<AppDownloadInfo> mInfos) {
		boolean has_completes=false;
		   //去重复，时间排序，已完成id加入数据源
		if(mInfos != null){
			//去重过程中添加时间排序
			Vector<Long> times = new Vector<Long>();
			ArrayList<AppDownloadInfo> appsList=new ArrayList<AppDownloadInfo>();
			 for(int i = 0; i < mInfos.size(); i++)
	           {
				 long time;
				 AppDownloadInfo appDownloadInfo = mInfos.get(i);
	        	   
	        	   if (appDownloadInfo == null) {
	   				continue;
	   			}
	        	   try
	               {
	        	   File file = new File(appDownloadInfo.getDownloadPath());
	        	   if(file.exists()){
	        		   if(appsList.contains(appDownloadInfo)) {
	               			//已加入的安装包跳过
	                   }else{
	                 	  // Insertion sort: the entry goes before the first stored time that is
	                 	  // older. With times [300, 100], a file at 200 goes to index 1, giving
	                 	  // [300, 200, 100]. Setting time to 0 marks it as placed, so it is not
	                 	  // also appended.
	                 	  time = file.lastModified();
	                        //查找比自己时间更早的第一个位置
	                        for (int j = 0; j < times.size(); j++) {	
	                            if (times.get(j) < time) {                            	
	                            	times.add(j, time);
	                            	appsList.add(j, appDownloadInfo);
	                            	//找到合适的位置时直接保持结果
	                               time = 0;
	                               break;
	                            }
	                        }
	                     //说明比所有的时间都早，则添加到末尾
	                        if (time != 0) {
	                            times.add(time);
	                            appsList.add(appDownloadInfo);}
	                    }
	        	   }
	            } catch (Exception e) {}
	   		}
			mAppsList = appsList;
	       // The sorted list replaces mAppsList and is stored back in AppStoreManager.
	       AppStoreManager.getInstance().setAppPackageDownloadList(appsList);
	
			if(appsList.size() != 0){
				has_completes=true;
			}else{
				has_completes=false;
			}
		}
		return has_completes;
	}
}
