/*
 * Shows introduction pages built from the files in the asset directory "appstore_introduce",
 * sorted by name, in a ViewPager with a circle page indicator. The pager opens at the page index
 * passed in the INDEX_KEY intent extra. onCreate sets the layout and the slide-in animation,
 * initTop sets up the title bar, and initView wires the adapter, pager and indicator together
 * before filling the adapter. finish plays the matching slide-out animation.
 */
package com.pelmevex.appstore;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.pelmevex.appstore.guide.GuideFragmentAdapter;
import com.pelmevex.appstore.widget.BaseActivity;

import java.io.IOException;
import java.util.Arrays;

public class FunctionIntroduce extends FragmentActivity{
    /**
     * Intent extra key for the page to open first; initView reads it, and when it is absent the
     * first page (0) is shown.
     */
    public static final String INDEX_KEY = "index_key";
    GuideFragmentAdapter mAdapter;
    ViewPager mPager;
    PageIndicator mIndicator;

    private TextView mBackTextView;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.function_introduce);
        overridePendingTransition(R.anim.push_left_in, R.anim.not_move);
        BaseActivity.changeStatus(this);
        initTop();
        initView();
    }

    private void initTop() {
        mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
        mBackTextView.setOnClickListener(mBackClickEvent);

        Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
        int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
        // setCompoundDrawables draws a drawable only within the bounds it already has, so the
        // bounds must be set first from the back-icon dimensions.
        dw.setBounds(0, 0, iWidth, iHeight);
        mBackTextView.setCompoundDrawables(dw, null, null, null);

        ((TextView) findViewById(R.id.comm_bar_right_btn)).setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.comm_bar_title);
        mTitle.setText(R.string.seting_func_explain);
    }

    private void initView(){
        mAdapter = new GuideFragmentAdapter(getSupportFragmentManager());
        mAdapter.setScacleType(1);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        String assetDir = "appstore_introduce";
        // Starts as an empty array, so if listing the assets throws, the sort and setAssetPathList
        // below still get an empty list instead of null.
        String[] assetPaths = new String[0];
        try {
            assetPaths = getAssets().list(assetDir);
        } catch (IOException e) { }
        mAdapter.setIsNoExit(true);
        // Page order follows String order of the file names, e.g. "1.png", "2.png", "10.png"
        // become "1.png", "10.png", "2.png".
        Arrays.sort(assetPaths);
        mAdapter.setAssetPathList(Arrays.asList(assetPaths), assetDir);
        mAdapter.notifyDataSetChanged();

        int pageIndex = getIntent().getIntExtra(INDEX_KEY, 0);
        // Runs after the adapter has been filled and notified, so the requested index is checked
        // against the real page count.
        mPager.setCurrentItem(pageIndex);
    }

    private View.OnClickListener mBackClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that this exit animation replaces the default one.
        overridePendingTransition(R.anim.not_move, R.anim.push_right_out);
    }
}
