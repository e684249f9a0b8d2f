/*
 * Lists installed apps with checkboxes and uninstalls the chosen ones one after another. onCreate
 * reads the starting tab index from the intent, then builds views, the adapter and the listeners
 * in that order. The adapter reports each selection change to MyAppListCompleteAdapterListner,
 * which stores the set in the static mChooseSet and updates the bottom bar. Tapping uninstall
 * starts the first uninstall. Each package-removed broadcast for a chosen app drops it from the
 * set and starts the next uninstall. Once the set is empty, a timer posts to resetPositionHandler,
 * which calls goBack and so closes the screen.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.appstore.bean.AppLocalInfo;
import com.pelmevex.appstore.utils.PackageUtils;
import com.pelmevex.appstore.utils.StringUtils;
import com.pelmevex.appstore.widget.AppListCompleteAdapter;
import com.pelmevex.appstore.widget.AppPackageListAdapter;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AppManagerEditActivity extends Activity implements View.OnClickListener{
	private Button mBackButton;
	private TextView mTextView;
	private TextView mMainDetails;
	private TextView mMainUninstall;
	private TextView mMainAllDelete;
	private View mBoard;
	private ListView mFrameLayout_installed;
	private ListView mFrameLayout_install_package;
	private TextView mApp_manager_package_down;
	
	private AppListCompleteAdapter mAppListCompleteAdapter;
	private AppPackageListAdapter mAppPackageListAdapter;
	private SegmentedGroup mSegmentedGroup;
	/**
	 * Static, so every instance of this activity shares it. It holds the set object passed to
	 * isChoosedMore, and the package receiver removes entries from that same object.
	 */
	private static Set<AppLocalInfo> mChooseSet;
	private RelativeLayout mDdelete_Board;
	private Context mContext;
	
	private OnAppManagerEditFragmentListner mmlistner;
	private MyAppListCompleteAdapterListner mListner;
	/**
	 * Index of the segmented-group child to check, read from the intent extra with a default of 0.
	 * Only 0 changes which lists are visible.
	 */
	private int flag;
	/**
	 * 启动应用
	 */					
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The app to launch is read from the clicked view's tag, which must hold an
			// AppLocalInfo.
			AppLocalInfo info = (AppLocalInfo)arg0.getTag();
			String packageName = info.getPackageName();
			PackageUtils.startApp(AppManagerEditActivity.this,packageName);
		}
	};
	
	/**
     * 选中应用变化时更新底部栏
     * */
    class MyAppListCompleteAdapterListner implements AppListCompleteAdapter.AppListCompleteAdapterListner {

        @Override
        public void isChoosedMore(Set<AppLocalInfo> mChooseSet) {
            // Keeps the adapter's current set so that onClick, uninstall() and the receiver all
            // work on the same selection.
            AppManagerEditActivity.this.mChooseSet = mChooseSet;
            int size = mChooseSet.size();
            long appSize = 0;
            // Sums File.length of each app's package path, and a missing file adds 0. For example,
            // apps of 10 MB and 5 MB give a total of 15 MB, shown as "已选2个 , " followed by that
            // size formatted.
            for (AppLocalInfo item : mChooseSet) {
                String packageDir = item.getPackageDir();
                File file = new File(packageDir);
                appSize += file.length();
            }
            String totalSize = StringUtils.formatFileSize(appSize);
            // The board stays visible in both cases. An empty selection clears the details and
            // dims the uninstall label with translucent black, and any selection turns it red.
            switch (size){
                case 0:
                    mDdelete_Board.setVisibility(View.VISIBLE);
                    mMainDetails.setText("");
                    mMainUninstall.setTextColor(0xaa000000);
                    break;
                default:
                    mDdelete_Board.setVisibility(View.VISIBLE);
                    mMainDetails.setText("已选"+size+"个 , "+totalSize);
                    mMainUninstall.setTextColor(0xffff0000);
                    break;
            }
        }
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. goBack therefore runs there, even though the message comes from the Timer thread in
     * uninstall().
     */
    private Handler resetPositionHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				goBack();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("appmanager", e.getMessage());
			}
		}
	};
	
	private BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// For a package: URI, the scheme-specific part is the bare package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			

			// Only the first matching entry is removed, and the loop stops right after that
			// removal. The names are compared without regard to case.
			boolean chosenRemoved = false;
			if (mChooseSet != null) {
				for (AppLocalInfo item : mChooseSet) {
					String packageName2 = item.getPackageName();
					if (packageName2.equalsIgnoreCase(packageName)) {
						mChooseSet.remove(item);
						chosenRemoved = true;
						break;
					}
				}
			}

			// After each removal broadcast for a chosen package, the next chosen package is
			// uninstalled. Once the set is empty, uninstall() closes the screen instead.
			if (chosenRemoved) new Thread(new Runnable() {
				@Override
				public void run() {
					// A package-added broadcast for a chosen app also sets chosenRemoved, but only
					// a removal moves on to the next uninstall.
					if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
						// 卸载应用
						uninstall();
					}
				}
			}).start();
			
		}
	};
    
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_manager);
		overridePendingTransition(0, 0);
		mContext = this;
		flag = getIntent().getIntExtra("appmanager_edit_fragment", 0);
		// The order matters: initData needs mSegmentedGroup from initView, and initEvent attaches
		// the adapters that initData creates.
		initView();
		initData();
		initEvent();
		// goBack calls onComplete on this listener, so it must be set before any back or done
		// click. Both callbacks hide the delete board and finish.
		this.setAppManagerEditFragmentListner(new OnAppManagerEditFragmentListner() {
			@Override
			public void onBack() {
				mDdelete_Board.setVisibility(View.GONE);
				finish();
			}

			@Override
			public void onComplete() {
				mDdelete_Board.setVisibility(View.GONE);
				finish();
			}
		});
	};

	public void initView() {
		mMainDetails = (TextView) findViewById(R.id.main_tab_bottom_2);
		mMainAllDelete = (TextView) findViewById(R.id.main_tab_bottom_1);
		mMainAllDelete.setVisibility(View.GONE);
		mMainUninstall = (TextView) findViewById(R.id.main_tab_bottom_3);
		mMainUninstall.setText("卸载");
		mMainUninstall.setOnClickListener(this);
		
		mSegmentedGroup = (SegmentedGroup)findViewById(R.id.segmented);
		mBackButton = (Button) findViewById(R.id.zx_appmanager_back);
		mTextView = (TextView) findViewById(R.id.zx_appmanager_edit);
		mBoard = findViewById(R.id.zx_appmanager_board);
		mFrameLayout_installed = (ListView) findViewById(R.id.app_manager_installed_lv);
		mFrameLayout_install_package = (ListView)findViewById(R.id.app_manager_package_lv);
		mApp_manager_package_down = (TextView)findViewById(R.id.app_manager_no_package);
		// intRes reads mTextView, mBoard and flag, so it must run after they are assigned above.
		intRes();
		mDdelete_Board = (RelativeLayout) findViewById(R.id.linear_2);

	}

	private void initData(){
		// flag must be a valid child index of the segmented group. The tab buttons are made
		// unclickable, so the tab cannot change on this screen.
		RadioButton rb_one = (RadioButton)mSegmentedGroup.getChildAt(flag);
		RadioButton rb_two = (RadioButton)mSegmentedGroup.getChildAt(1);
		rb_one.setChecked(true);
		rb_one.setClickable(false);
		rb_two.setClickable(false);
		mAppListCompleteAdapter = new AppListCompleteAdapter(this, mFrameLayout_installed);
		mAppPackageListAdapter = new AppPackageListAdapter(this);
	}
	
	/***
	 * 设置事件
	 */
	@SuppressLint("NewApi")
	private void initEvent() {
		mBackButton.setOnClickListener(this);
		mTextView.setOnClickListener(this);
		mFrameLayout_installed.setAdapter(mAppListCompleteAdapter);
		mFrameLayout_install_package.setAdapter(mAppPackageListAdapter);
		mAppListCompleteAdapter.setBtnClickListener(mBtnClickListener);
		mListner = new MyAppListCompleteAdapterListner();
		mAppListCompleteAdapter.setAppListCompleteAdapterListner(mListner);
		//package相关广播
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");
		// The receiver is registered on the application object, so onDestroy must unregister it
		// there and not on this activity.
		PelmevexApplication.getInstance().registerReceiver(mPackageReceiver, packageFilter);
	}
	
	private void intRes(){
		mTextView.setText("完成");
		mBoard.setVisibility(View.VISIBLE);
		showRadioView(flag);
	}
	
	public boolean goBack(){
		// First tells the store activity singleton to go back, then closes this screen through
		// onComplete.
		AppStoreActivity.getInstance().goBack(true,null,false);
		mmlistner.onComplete();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == mBackButton || v ==mTextView) {
			goBack();
		}else if(v ==mMainUninstall){
			// An empty set would make uninstall() schedule a close, so the button does nothing
			// until at least one app is chosen.
			if(mChooseSet != null && mChooseSet.size()>0){
				uninstall();
			}
		}
	}
	
	private void uninstall(){
		if(null != mChooseSet){
			if(0 == mChooseSet.size()){
				// With nothing left to uninstall, the task fires once after 100 ms: it cancels its
				// own timer before it repeats, then hands off to the main-thread handler.
				Timer mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mTimer.cancel();
						resetPositionHandler.sendEmptyMessage(0);
					}
				}, 100, 100);

			}else{
				Iterator<AppLocalInfo> iterator = mChooseSet.iterator();
				// Only the first app is uninstalled here. The rest follow one at a time, each
				// started by the removal broadcast for the one before it.
				if(iterator.hasNext()){
					AppLocalInfo appInfo = iterator.next();
					String packageName = appInfo.getPackageName();
					PackageUtils.uninstallNormal(mContext, packageName);
				}
			}
		}
	}
	
	public void onDestroy() {
		PelmevexApplication.getInstance().unregisterReceiver(mPackageReceiver);
		super.onDestroy();
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The installed list reloads on every resume, for example when the user returns from the
		// system uninstall screen.
		mAppListCompleteAdapter.loadLocalApps();
	}
	
	private void showRadioView(int iType){
		//已安装
		if(iType == 0){
			mFrameLayout_installed.setVisibility(View.VISIBLE);
			mFrameLayout_install_package.setVisibility(View.INVISIBLE);
			mApp_manager_package_down.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置返回/完成的回调
	 */
	public void setAppManagerEditFragmentListner(OnAppManagerEditFragmentListner listner) {
		this.mmlistner = listner;
	}
	
	public interface OnAppManagerEditFragmentListner {
		public void onBack();
		public void onComplete();
	}
}
