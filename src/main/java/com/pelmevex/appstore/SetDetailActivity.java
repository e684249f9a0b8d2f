/*
 * Settings page with two rows, check for updates and download/install settings, each of which
 * opens its own activity. Both rows and the new-version flag carry an int constant as their view
 * tag, and one shared click listener chooses the target activity from that tag. The flag is shown
 * only when AppStoreManager has a cached check result for this app's own package that reports
 * BFindNewVersion. The left title-bar button calls onBackPressed.
 */
package com.pelmevex.appstore;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.appstore.bean.TCheckUpdateOut;
import com.pelmevex.appstore.widget.BaseActivity;

public class SetDetailActivity extends BaseActivity {
    // 设置程序页面左侧返回文本框
    private TextView mBackTextView;
    // 程序中间的标题
    private TextView mTitle;
    // 检查更新背景
    private RelativeLayout mCheckUpdateLayout;
    // 下载安装设置背景布局
    private RelativeLayout mDownLoadSetingLayout;
    // 检查更新新版本标志
    private ImageView mNewVerFlag;
    
    // 点击检查更新或下载安装设置常量
    private final int CHECKUPDATE = 4;
    /**
     * These values serve only as view tags for the click dispatch, so all that matters is that
     * they differ from each other.
     */
    private final int DOWNLOADINSTALLSETING = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_detail);
        initView();
    }

    /**
     * 初始化控件，绑定事件
     * 
     */
    private void initView() {
        // 导航栏返回button
        mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
        mBackTextView.setOnClickListener(mBackClickEvent);
        
        // 左上角返回按钮布局设置
        Drawable dw =  getResources().getDrawable(R.drawable.icon_more2);
        int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
        dw.setBounds(0, 0, iWidth, iHeight);// 设置图片大小
        mBackTextView.setCompoundDrawables(dw, null, null, null);// 设置图到文本框左边
        
        // 导航栏右边的更多按钮
        TextView moreTextView = (TextView) findViewById(R.id.comm_bar_right_btn);
        moreTextView.setVisibility(View.GONE);
        
        // 导航栏中间的标题
        mTitle = (TextView) findViewById(R.id.comm_bar_title);
        mTitle.setText(R.string.seting_set);

        // 检查更新控件
        mNewVerFlag = (ImageView) findViewById(R.id.checkUpdateNewFlag);
        // The flag gets the same tag as the check-update row, so tapping the flag also opens
        // CheckUpdateActivity.
        mNewVerFlag.setTag(CHECKUPDATE);
        mNewVerFlag.setOnClickListener(mLayoutOnClickListener);
        // The flag stays hidden unless every step succeeds. For example, if a result is cached but
        // BFindNewVersion is false, the flag is set to GONE.
        boolean bVisible = false;
        if (AppStoreManager.getInstance().mCheckUpdateReult != null) {            
            // The lookup uses this application's own package name, so update results for other
            // apps have no effect on the flag.
            TCheckUpdateOut stCheckUpdateOut = AppStoreManager.getInstance().mCheckUpdateReult.
                    getCheckUpdateOut(PelmevexApplication.getInstance().getPackageName());
            if (stCheckUpdateOut != null && stCheckUpdateOut.BFindNewVersion) {
                bVisible = true;
            }
        }
        
        if (bVisible) {
            mNewVerFlag.setVisibility(View.VISIBLE);
        } else {
            mNewVerFlag.setVisibility(View.GONE);
        }
        
        // 下载安装设置控件
        mDownLoadSetingLayout = (RelativeLayout) findViewById(R.id.downLoadLayout);
        mDownLoadSetingLayout.setTag(DOWNLOADINSTALLSETING);
        mDownLoadSetingLayout.setOnClickListener(mLayoutOnClickListener);
        //检查更新
        mCheckUpdateLayout = (RelativeLayout) findViewById(R.id.checkUpdateLayout);
        mCheckUpdateLayout.setTag(CHECKUPDATE);
        mCheckUpdateLayout.setOnClickListener(mLayoutOnClickListener);
    }

    //背景控件点击事件
    private View.OnClickListener mLayoutOnClickListener = new View.OnClickListener() {            
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();             
            // The tag was stored as an autoboxed Integer, so toString and parseInt give back 4 or
            // 5. Any other value matches no case and nothing is started.
            switch (Integer.parseInt(v.getTag().toString())) {
            case CHECKUPDATE:
                // 跳转到检查更新
                intent.setClass(SetDetailActivity.this, CheckUpdateActivity.class);
                SetDetailActivity.this.startActivity(intent);
                break;

            case DOWNLOADINSTALLSETING:
                // 跳转到下载安装设置
                intent.setClass(SetDetailActivity.this, DownLoadInstallSetingActivity.class);
                SetDetailActivity.this.startActivity(intent);
                break;
            }                
        }
    };
    
    //返回按钮点击事件
    View.OnClickListener mBackClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the default back handling, which finishes this activity and returns to the
            // previous screen.
            onBackPressed();
        }
    };

}
