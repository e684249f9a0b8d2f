/*
 * Lists downloaded installation packages so the user can choose some and delete them. It uses the
 * same layout as the installed-apps editor, with the second tab checked and locked. The list
 * object comes from UserCenterManager. The adapter reports selections to
 * MyAllPackageAdapterListner, which stores them in the static mChooseSet and updates the footer.
 * Delete removes each chosen item from that list and from AppStoreManager's package info, then
 * starts a MyThread per item to cancel its download or remove its record and file.
 */
package com.pelmevex.appstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.download.ApkDownload;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.utils.StringUtils;
import com.pelmevex.appstore.widget.AllPackageAdapter;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class AppManagerEditPackageActivity extends Activity implements View.OnClickListener{
	
	private Button mBackButton;
	private TextView mTextView;
	private View mBoard;
	private ListView mFrameLayout_installed;
	private ListView mFrameLayout_install_package;
	
	private SegmentedGroup mSegmentedGroup;
	private TextView mDeleteDetails;
	private TextView mDelete;
	private RelativeLayout mDdelete_Board;
	private AllPackageAdapter mAllPackageAdapter;
	private ArrayList<AppDownloadInfo> mArrayList;
	private AppStoreActivity mActivity;
	private MyAllPackageAdapterListner mListner;
	private TextView mApp_manager_no_package;
	/**
	 * Static, so onCreate resets it to null. Without the reset, a selection left over from an
	 * earlier instance could be deleted.
	 */
	private static Set<AppDownloadInfo> mChooseSet;
	private TextView mAllDelete;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_manager);
		mChooseSet = null;
		overridePendingTransition(0, 0);
		// The field refers to UserCenterManager's list itself, so removals made on this screen
		// change that shared list.
		mArrayList = UserCenterManager.getInstance().mAppDownloadInfoList;
		initView();
		initData();
		initEvent();
	};
	
	private void initEvent() {
		mBackButton.setOnClickListener(this);
		mTextView.setOnClickListener(this);
		mFrameLayout_installed.setAdapter(mAllPackageAdapter);
		mListner = new MyAllPackageAdapterListner();
		mAllPackageAdapter.setAllPackageAdapterListner(mListner);
	}

	private void initData(){
		RadioButton rb_two = (RadioButton)mSegmentedGroup.getChildAt(1);
		RadioButton rb_one = (RadioButton)mSegmentedGroup.getChildAt(0);
		rb_two.setChecked(true);
		rb_one.setClickable(false);
		rb_two.setClickable(false);
		mAllPackageAdapter = new AllPackageAdapter(this,mArrayList);
	}
	
	public void initView() {
		mDdelete_Board = (RelativeLayout) findViewById(R.id.linear_2);
		mAllDelete = (TextView) findViewById(R.id.main_tab_bottom_1);
		// INVISIBLE hides the "delete all" label but keeps its space in the bottom bar.
		mAllDelete.setVisibility(View.INVISIBLE);
		mDeleteDetails = (TextView) findViewById(R.id.main_tab_bottom_2);
		mDelete = (TextView) findViewById(R.id.main_tab_bottom_3);
		// initTab only touches the bottom-bar views found just above, so it can run before the
		// rest are looked up.
		initTab();
		mSegmentedGroup = (SegmentedGroup)findViewById(R.id.segmented);
		mBackButton = (Button) findViewById(R.id.zx_appmanager_back);
		mTextView = (TextView) findViewById(R.id.zx_appmanager_edit);
		mBoard = findViewById(R.id.zx_appmanager_board);
		mFrameLayout_installed = (ListView) findViewById(R.id.app_manager_installed_lv);
		mFrameLayout_install_package = (ListView)findViewById(R.id.app_manager_package_lv);
		mApp_manager_no_package = (TextView)findViewById(R.id.app_manager_no_package);
		intRes();
	}
	
	private void initTab(){
		mAllDelete.setText("全部删除");
		mDelete.setText("删除");
		mDelete.setTextColor(0xaa000000);
		mDelete.setOnClickListener(this);
	}
	
	private void intRes(){
		mTextView.setText("完成");
		mBoard.setVisibility(View.VISIBLE);
	}
	
	/**
	 * This screen finishes itself directly, with no callback interface.
	 */
	public boolean goBack(){
		AppStoreActivity.getInstance().goBack(true,null,false);
		mDdelete_Board.setVisibility(View.GONE);
		finish();
		return true;
	}
	
	@Override
	public void onClick(View v) {
		if (v == mBackButton) {
			goBack();
		}else if(v == mTextView){
			goBack();
		}else if(v == mAllDelete){
			if(mArrayList.size() >=1){
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage("确认是否全部删除?");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Iterator<AppDownloadInfo> iterator = mArrayList.iterator();
						while(iterator.hasNext()){
							AppDownloadInfo info = iterator.next();
							new MyThread(info).start();
							AppStoreManager.getInstance().getAppPackageDownloadInfo().remove(info);
							mArrayList.remove(info);
						}
						setDefault();
						mAllPackageAdapter.refreshPackageList(mArrayList);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.cancel();
					}
				});
				AlertDialog ad = builder.create();
				ad.show();
			}
		}else if (v == mDelete){
			// Nothing is deleted until the adapter has reported at least one chosen package.
			if(null != mChooseSet){
				if(mChooseSet.size() >= 1){
					Iterator<AppDownloadInfo> iterator = mChooseSet.iterator();
					while(iterator.hasNext()){
						AppDownloadInfo info = iterator.next();
						// The file and record cleanup runs on a background thread, while the
						// in-memory lists shrink at once on the UI thread.
						new MyThread(info).start();
						mArrayList.remove(info);
						AppStoreManager.getInstance().getAppPackageDownloadInfo().remove(info);
					}
					// The footer is reset and the adapter gets the shrunken list, so deleted rows
					// disappear right away.
					setDefault();
					mAllPackageAdapter.refreshPackageList(mArrayList);
				}	
			}
			
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, 0);
	}
	
    class MyAllPackageAdapterListner implements AllPackageAdapter.AllPackageAdapterListner {
    	
        @Override
        public void isChoosedMore(Set<AppDownloadInfo> mChooseSet) {
        	// Keeps the adapter's current selection for the delete button.
        	AppManagerEditPackageActivity.this.mChooseSet = mChooseSet;
            int size = mChooseSet.size();
            long appSize = 0;
            // Adds the on-disk size of each chosen download path, and a missing file counts as 0.
            for (AppDownloadInfo item : mChooseSet) {
                String packageDir = item.getDownloadPath();
                File file = new File(packageDir);
                appSize += file.length();
            }
            String totalSize = StringUtils.formatFileSize(appSize);
            switch (size){
                case 0:
                    setDefault();
                    break;
                default:
                    setChooseMore(size,totalSize);
                    break;
            }
        }
    }
    
    /**
     * Shown when nothing is chosen: the details are cleared and the delete label is dimmed, while
     * the board stays visible.
     */
    private void setDefault(){
        mAllDelete.setText("全部删除");
        mDeleteDetails.setText("");
        mDdelete_Board.setVisibility(View.VISIBLE);
        mDelete.setTextColor(0xaa000000);
        
    }
    
    /**
     * The all-delete and delete labels turn red, and the details show the count and total size.
     */
    private void setChooseMore(int size, String totalSize) {
    	mAllDelete.setText("全部删除");
    	mAllDelete.setTextColor(0xffff0000);
    	mDdelete_Board.setVisibility(View.VISIBLE);
    	mDeleteDetails.setText("已选"+size+"个 , "+totalSize);
    	mDelete.setTextColor(0xffff0000);
    }
    
    /**
     * 后台删除下载任务、下载记录及安装包文件
     */
    class MyThread extends Thread{
		AppDownloadInfo info;
		public MyThread(AppDownloadInfo info){
			this.info = info;
		}

		@Override
		public void run() {
			// If ApkDownload.remove returns false, the list of finished packages is searched for
			// the entry whose package name equals this app id. The search holds that list's lock
			// while it reads and removes.
			if(!ApkDownload.remove(info.getAppId())){
				synchronized (ApkDownload.sPackageData) {
					for (ApkDownload item : ApkDownload.sPackageData) {
						if (!info.getAppId().equals(item.getPackageName())) {
							continue;
						}
						// A failure while removing the record or the file is only printed, and the
						// entry is still dropped from the list below.
						try {
							ApkDownload.removeRecordDB(item.getId());
							File file = new File(item.getFileName());
							if (file.exists())
								file.delete();
						} catch (Exception e) {
							e.printStackTrace();	
						}

						ApkDownload.sPackageData.remove(item);
						// The loop stops after one removal, so at most one entry per app id is
						// removed from sPackageData.
						break;
					}
				}
			}else{
				// When the download was removed, the cached entry keyed by the same app id is
				// dropped as well.
				AppStoreManager.getInstance().mAppDownloadInfoCacheMap.remove(info.getAppId());
			}
		}
	}
}
