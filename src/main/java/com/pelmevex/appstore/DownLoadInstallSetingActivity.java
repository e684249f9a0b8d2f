/*
 * Keeps five download and install switches in a private SharedPreferences file and shows them as
 * SlideSwitch controls. The static helpers write each setting as the string "true" or "false" and
 * read it back through Boolean.valueOf, so other code can query a setting without opening this
 * screen. initView sets each switch from its stored value, tags it with its preference key and
 * gives all five one listener. That listener uses the tag to pick the key it writes and to keep
 * the alert and fast-install switches in step.
 */
package com.pelmevex.appstore;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.utils.ShellUtils;
import com.pelmevex.appstore.widget.BaseActivity;
import com.pelmevex.appstore.widget.SlideSwitch;

import java.io.File;

/**
 * 下载和安装设置界面   存储方式使用的是SharedPreferences
 */
public class DownLoadInstallSetingActivity extends BaseActivity {

	
	/**
	 * SharedPreferences 文件名，用于设置下载和安装  存放数据
	 */
	final public static String mSetingName="seting"; 
	/**
	 * 是否无图模式
	 */
	final public static String NOIMAGE="noImage";
	/**
	 * 是否完成下载提醒
	 */
	final public static String DOWNCOMPLETEALERT="downCompleteAlert";
	/**
	 * 是否无线网络下自动更新
	 */
	final public static String AUTOUPDATEBYWIFI="autoUpdateByWifi";
	/**
	 * 是否快速安装（需要root权限）
	 */
	final public static String INSTALLFAST="installFast";

	/**
	 * 是否安装后删除安装包
	 */
	final public static String AFFTERINSTALLDEL="affterInstallDel";

	/**
	 * Built once, when the class is first loaded, from the application instance rather than an
	 * activity, which lets the static getters run without this screen.
	 */
	public static SharedPreferences settings = PelmevexApplication.getInstance().getSharedPreferences(mSetingName, Activity.MODE_PRIVATE);
			
	private TextView mBackTextView,mTitle;
	private SlideSwitch mIsNoImageSwitch; //是否无图模式
	private SlideSwitch mIsDownCompleteAlert;  //是否完成下载提醒 
	private SlideSwitch mIsAutoUpdateByWifi,mIsInstallFast,mIsAffterInstallDel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_seting);
		initView();
	}
	
	private void initView(){
		mBackTextView = (TextView)findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackClickEvent);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
		TextView mRightTextView = (TextView)findViewById(R.id.comm_bar_right_btn);
		mRightTextView.setVisibility(View.GONE);
		
		mTitle = (TextView)findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.seting_download);
		mIsNoImageSwitch = (SlideSwitch)findViewById(R.id.no_img_slide_switch);
		mIsDownCompleteAlert =  (SlideSwitch)findViewById(R.id.downloadseting_complete_slide_switch);
		mIsAutoUpdateByWifi=  (SlideSwitch)findViewById(R.id.downloadseting_auto_update_slide_switch);
		mIsInstallFast = (SlideSwitch)findViewById(R.id.downloadseting_fast_slide_switch);
		mIsAffterInstallDel = (SlideSwitch)findViewById(R.id.install_del_slide_switch);
		
		// Switch states are loaded before any listener is attached, so setting them here writes
		// nothing back.
		mIsNoImageSwitch.setState(getIsNoImage());
		mIsDownCompleteAlert.setState(getIsDownCompleteAlert());
		mIsAutoUpdateByWifi.setState(getIsAutoUpdateByWifi());
		mIsInstallFast.setState(getIsInstallFast());
		mIsAffterInstallDel.setState(getIsAffterInstallDel());
		
		// The tag is the preference key; the shared listener reads it back to know which setting
		// changed.
		mIsNoImageSwitch.setTag(NOIMAGE);
		mIsNoImageSwitch.setSlideListener(slideListener);
		
		mIsDownCompleteAlert.setTag(DOWNCOMPLETEALERT);
		mIsDownCompleteAlert.setSlideListener(slideListener);
		
		mIsAutoUpdateByWifi.setTag(AUTOUPDATEBYWIFI);
		mIsAutoUpdateByWifi.setSlideListener(slideListener);
		
		mIsInstallFast.setTag(INSTALLFAST);
		mIsInstallFast.setSlideListener(slideListener);
		
		mIsAffterInstallDel.setTag(AFFTERINSTALLDEL);
		mIsAffterInstallDel.setSlideListener(slideListener);
		
		TextView tv = (TextView)findViewById(R.id.download_path);
   	    // getExternalFilesDir returns null when external storage is unavailable; the text then
   	    // keeps its layout value.
   	    File f = PelmevexApplication.getInstance().getApplicationContext().getExternalFilesDir("apk");
   	    if(f!=null){
   	    	   tv.setText(f.getPath());
   	    }
	}
    
	
	View.OnClickListener mBackClickEvent= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	
	/**
	 * 利用sharePreferences 设置存放东西
	 */
	public  static  void SetData(String key,String value){
		// commit writes synchronously on the calling thread, and its success result is not
		// checked.
		SharedPreferences.Editor mEditor = settings.edit();  
		mEditor.putString(key, value);
		mEditor.commit();
	}
	
	public  static  String getSetingData(String key,String defalueValue){
		return settings.getString(key, defalueValue);
	}
	
	
	/**
	 * 获取是否无图模式
	 * @return
	 */
	public  static   boolean getIsNoImage(){
		// Boolean.valueOf is true only for "true" in any letter case, so a missing key takes the
		// default given here and any other stored text reads as false.
		return Boolean.valueOf(getSetingData(NOIMAGE, "false"));
	}
	
	
	/**
	 * 获取完成下载是否提醒
	 * @return
	 */
	public  static boolean getIsDownCompleteAlert(){
		return Boolean.valueOf(getSetingData(DOWNCOMPLETEALERT, "true"));
	}
	
	/**
	 * 获取wifi环境下自动更新
	 * @return
	 */
	public static boolean getIsAutoUpdateByWifi(){
		return Boolean.valueOf(getSetingData(AUTOUPDATEBYWIFI, "false"));
	}
	
	/**
	 * 获取是否快速安装
	 * @return
	 */
	public static boolean getIsInstallFast(){
		return Boolean.valueOf(getSetingData(INSTALLFAST, "true"));
	}
	
	/**
	 * 安装后删除安装包
	 * @return
	 */
	public  static boolean getIsAffterInstallDel(){
		return Boolean.valueOf(getSetingData(AFFTERINSTALLDEL, "true"));
	}
	
	
	SlideSwitch.SlideListener slideListener = new SlideSwitch.SlideListener() {
		
		@Override
		public void slidEableChange(View view, boolean isOpen) {
			if(view==null){
				return;
			}
			// Switching the alert off also stores fast install as false and turns its switch off;
			// the else branch below then stores the alert itself as false.
			if(view.getTag().toString().equals(DOWNCOMPLETEALERT)&&isOpen==false){
				SetData(INSTALLFAST, "false");
				mIsInstallFast.setState(false);
			}
			// Turning fast install on while the alert is stored off first stores and shows the
			// alert as on, so fast install is never left on without the alert.
			if(view.getTag().toString().equals(INSTALLFAST)&&isOpen==true&&getIsDownCompleteAlert()==false){
		    SetData(DOWNCOMPLETEALERT, "true");
		    mIsDownCompleteAlert.setState(true);
			}
			// Without root, turning fast install on is undone: the switch goes back off, a toast
			// is shown, and nothing is stored for fast install, while any alert change from the
			// block above stays. Every other change stores "true" or "false" under the switch's
			// tag.
			if(view.getTag().toString().equals(INSTALLFAST) && !ShellUtils.checkRootPermission()
					&& isOpen==true){
				mIsInstallFast.setState(false);
				Toast.makeText(DownLoadInstallSetingActivity.this, R.string.downloadseting_root, Toast.LENGTH_SHORT).show();
			}else{
				String value=String.valueOf(isOpen);
				SetData(view.getTag().toString(), value);
			}
		}
	};
}
