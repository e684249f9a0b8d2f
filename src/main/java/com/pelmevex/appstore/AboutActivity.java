/*
 * Shows the about screen: a back button and title in the common bar, the app name and installed
 * version, and rows that open further screens. initView binds the views and click handlers. Each
 * clickable row carries an integer tag, and one shared listener maps that tag to the activity to
 * start. The back button calls onBackPressed.
 */
package com.pelmevex.appstore;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.appstore.utils.EnvironmentConf;
import com.pelmevex.appstore.utils.FeedbackEffect;
import com.pelmevex.appstore.widget.BaseActivity;
import com.pelmevex.appstore.widget.StickyScrollView;

public class AboutActivity extends BaseActivity {
    private TextView mBackTextView;
    private TextView mTitle;
    private TextView mVersionTextView;
    private StickyScrollView mScrollview;
    /**
     * Tag values that mLayoutOnClickListener reads back. A clicked view's tag must match one of
     * these to start anything.
     */
    private final int CONTROCT = 1;
    private final int STATEMENT = 2;
    private final int WELCOMEPAGE = 3;
    private RelativeLayout mContactInfoLayout;
    private RelativeLayout mStatementLayout;
    private RelativeLayout mWelcomePageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.app_about);
        initView();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
        mBackTextView.setOnClickListener(mBackClickEvent);
        Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
        int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are first
        // set from the back-icon width and height.
        dw.setBounds(0, 0, iWidth, iHeight);
        mBackTextView.setCompoundDrawables(dw, null, null, null);
        mTitle = (TextView) findViewById(R.id.comm_bar_title);
        String appName = getResources().getString(R.string.app_name);
        // about_title is used as a format pattern, with the app name as its only argument.
        mTitle.setText(String.format(getResources().getString(R.string.about_title), appName));
        mVersionTextView = (TextView) findViewById(R.id.app_version);
        TextView appNameTextView = (TextView) findViewById(R.id.about_astore);
        // When EnvironmentConf.isEnvOk() is false, a fixed suffix is appended to the app name.
        appNameTextView.setText(appName + (EnvironmentConf.isEnvOk() ? "" : "测试版"));
        ((TextView)findViewById(R.id.comm_bar_right_btn)).setVisibility(View.GONE);
        // Looks up this app's own package. If the lookup throws, the exception is printed and the
        // version view keeps the text the layout gives it.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            mVersionTextView.setText(String.format("v%s",info.versionName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContactInfoLayout = (RelativeLayout)findViewById(R.id.contact_information_layout);
        // The tag is stored as an Integer and read back through toString and parseInt. Any view
        // sent to this listener needs a tag whose text parses as an int.
        mContactInfoLayout.setTag(CONTROCT);
        mContactInfoLayout.setOnClickListener(mLayoutOnClickListener);
        mStatementLayout = (RelativeLayout)findViewById(R.id.about_statement_layout);
        mStatementLayout.setTag(STATEMENT);
        mStatementLayout.setOnClickListener(mLayoutOnClickListener);
    }

    View.OnClickListener mLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The row is identified by its tag rather than by its view id. A tag outside the three
            // cases matches nothing, so the click does nothing.
            switch (Integer.parseInt(v.getTag().toString())){
                case CONTROCT:
                    intent.setClass(AboutActivity.this, ContactInfoActivity.class);
                    startActivity(intent);
                    break;
                case STATEMENT:
                    intent.setClass(AboutActivity.this,StatementActivity.class);
                    startActivity(intent);
                    break;
                case WELCOMEPAGE:
                    intent.setClass(AboutActivity.this,AppstoreGuideActivity.class);
                    Bundle bundle = new Bundle();
                    // Only this case passes extras: a Bundle holding isClick set to true.
                    bundle.putBoolean("isClick", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }
    };

    View.OnClickListener mBackClickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * 各tab点击反馈
     * 
     * @param view
     */
    private void setTouchEvent(RelativeLayout view) {
        // Wraps one row in a touch-feedback helper. The row is both the touched view and the
        // effect view, and clicks go through the same tag switch as plain clicks. mScrollview is
        // handed over as the view to notify.
        FeedbackEffect effectHelp = new FeedbackEffect(this);
        effectHelp.setClickListener(mLayoutOnClickListener);
        effectHelp.setTouchEffect(view, view);
        effectHelp.setNodifyEventView(mScrollview);
    }

}
