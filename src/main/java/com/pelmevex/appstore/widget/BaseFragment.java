/*
 * Base fragment that tracks whether onCreate has run and fires a one-time delayed hook after the
 * first resume that follows each create. onCreate sets both flags, and onResume then sends a
 * message that runs onCreateDelayExecute 500 ms later. refresh forwards data to onRefresh only
 * once the fragment has been created. The other hooks are empty for subclasses to override, and
 * goBack hands navigation to the activity singleton.
 */
package com.pelmevex.appstore.widget;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.R;

public class BaseFragment extends Fragment {
	
	protected boolean mIsHaveCreate = false;
	protected int mFragmentFlag;
	
	protected final int changeAnimationTime = 500;
	protected boolean mIsFirstResume = true;
	/**
	 * Bound to the thread that creates the fragment; any message it receives just runs the delayed
	 * hook.
	 */
	protected Handler resetPositionHandler = new Handler(){
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
            onCreateDelayExecute();
		}  
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsHaveCreate = true;
		mIsFirstResume = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume after onCreate schedules the hook; later resumes skip it until
		// onCreate resets the flag.
		if(mIsFirstResume) {
			resetPositionHandler.sendEmptyMessageDelayed(0, changeAnimationTime);
			mIsFirstResume = false;
		}
	}
	
	public void onCreateDelayExecute() {
	    
	}
	
	public int getFragmentFlag() {
		return mFragmentFlag;
	}
	
	public void setFragmentFlag(int fragmentFlag) {
		mFragmentFlag = fragmentFlag;
	}
	
	public void refresh(Object data) {
		// Data passed before onCreate is dropped, not queued.
		if(mIsHaveCreate) 
		onRefresh(data);
	}
	
	/**
	 * 当前fragment已经存在，需要更新弹出
	 * */
	public void onRefresh(Object data) {
		
	}
	
	public void hideFragment() {
	    
	}
	
	public void onReShow() {
	    
	}
	
	public void onRemove() {
        
    }
	
	public boolean goBack() {
		return AppStoreActivity.getInstance().goBack();
	}
	
	/**
	 * 初始化按钮back图标
	 * @param btn
	 */
	protected void setBtnLefImage(Button btn) {
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set first.
		dw.setBounds(0, 0, iWidth, iHeight);
		btn.setCompoundDrawables(dw, null, null, null);
	}
}
