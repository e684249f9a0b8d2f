/*
 * Shows an activity page with a share button and a tappable layout that copies a contact string to
 * the clipboard. The share button is debounced: a tap clears mIsCanClick, and resetHandler sets it
 * again when its delayed message arrives a second later. The title bar's right button is hidden,
 * and its back button calls onBackPressed.
 */
package com.pelmevex.appstore;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.utils.ShareSDKTools;
import com.pelmevex.appstore.widget.BaseActivity;

public class HuoDongActivity extends BaseActivity {
    private Button mBackBtn;
    /**
     * Gate for the share button; the share click clears it and resetHandler restores it.
     */
    boolean mIsCanClick = true;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        initTop();
        initView();
    }

    private void initTop() {
        ((Button) findViewById(R.id.comm_bar_right_btn)).setVisibility(View.GONE);
        mBackBtn = (Button) findViewById(R.id.comm_bar_left_btn);
        mBackBtn.setText(R.string.tab_index);
        Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
        int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);

        dw.setBounds(0, 0, iWidth, iHeight);
        mBackBtn.setCompoundDrawables(dw, null, null, null);
        mBackBtn.setOnClickListener(mBackBtnClickListener);
        ((TextView) findViewById(R.id.comm_bar_title)).setText(R.string.app_activity_title);
    }
    private void initView(){
        Button shareBtn = (Button) findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsCanClick) {
                    ShareSDKTools.getInstance().showShare(getApplicationContext());
                    mIsCanClick = false;
                    // Taps in the next 1000 ms are ignored. For example, taps at 0 s and 0.5 s
                    // open sharing once, and another tap at 1.2 s opens it again.
                    resetHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });
        LinearLayout gZHLayout = (LinearLayout) findViewById(R.id.gz_layout);
        gZHLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The copied text is the contact_gzh_content string resource.
                ClipData mClipData = ClipData.newPlainText("Label", getResources().getString(R.string.contact_gzh_content));
                cmb.setPrimaryClip(mClipData);
                Toast.makeText(getApplicationContext(), "已复制到粘帖版", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * A Handler built without a Looper uses the creating thread's looper, here the main thread, so
     * mIsCanClick is reset on the UI thread.
     */
    private Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mIsCanClick = true;
        }
    };

    private View.OnClickListener mBackBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
}
