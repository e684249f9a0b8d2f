/*
 * Full-screen pager of app screenshots, built from the "SnapURLS" list and the "SnapEntryIndex"
 * start position in the launching intent's extras. onCreate reads the extras, looks up the views,
 * installs a SnapAdapter, jumps to the entry page and sets the arrows. The handler repeats those
 * same steps when it gets a message. Each page loads its image through ImageHelper and turns
 * landscape bitmaps upright, and tapping the image leaves through onBackPressed with a slide-out
 * animation. onPageSelected keeps the left and right arrows in step with the current position.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelmevex.appstore.anim.ZoomOutPageTransformer;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.widget.BaseActivity;

import java.util.List;

public class SnapshotActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    List<String> mImageUrls;
    SnapshotActivity mMyActivity;
    ViewPager mPager;
    TextView mLeftArrow;
    TextView mRightArrow;
    /**
     * Index of the first page to show; mTotalCount caches the URL list size for the arrow checks.
     */
    int mEntryIndex;
    int mTotalCount;
    String mLeftIcon = "";
    String mRightIcon = "";
    
    @SuppressLint("HandlerLeak")
    Handler resetPositionHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            initData();
            
            initView();
            SnapAdapter adapter = new SnapAdapter(mImageUrls);
            mPager.setAdapter(adapter);
            mPager.setOnPageChangeListener(mMyActivity);
            mPager.setCurrentItem(mEntryIndex);
            
            displayArrow();
        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snapshot_activity);

        initData();
        
        initView();
        SnapAdapter adapter = new SnapAdapter(mImageUrls);
        mPager.setAdapter(adapter);
        mPager.setOnPageChangeListener(this);
        mPager.setCurrentItem(mEntryIndex);
        
        displayArrow();
    }
    
    /**
     * Requires the intent to carry extras with a "SnapURLS" list. getInt returns 0 when
     * "SnapEntryIndex" is absent, so the pager then starts at the first page.
     */
    private void initData(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        
        mEntryIndex = bundle.getInt("SnapEntryIndex");
        mImageUrls = bundle.getStringArrayList("SnapURLS");
        mTotalCount = mImageUrls.size();
    }
    
    private void initView(){
        mPager = (ViewPager) findViewById(R.id.snapshot_activity_viewpager);
        // The first argument true makes ViewPager draw the pages in reverse order while the
        // transformer is applied.
        mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mLeftArrow = (TextView) findViewById(R.id.snap_snapshot_activity_leftarrow);
        mRightArrow = (TextView) findViewById(R.id.snap_snapshot_activity_rightarrow);
        mLeftArrow.setText(mLeftIcon);
        mRightArrow.setText(mRightIcon);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This is called after super.onBackPressed, so the exit runs as not_move for the screen
        // coming back and slide_out_bottom for this one.
        overridePendingTransition(R.anim.not_move, R.anim.slide_out_bottom);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class SnapAdapter extends PagerAdapter {
        List<String> mUrls;
        
        /**
         * Keeps the caller's list reference rather than a copy, so the page count follows that
         * list.
         */
        public SnapAdapter(List<String>urls) {
            mUrls = urls;
        }

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is keyed by its root view, which is the object that instantiateItem
            // returns.
            return arg0 == arg1;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = mUrls.get(position);
            // An existing child tagged with the same URL is reused instead of inflating a new one,
            // so two positions with the same URL resolve to one view.
            View snapshot = container.findViewWithTag(url);
            if (snapshot == null) {
                snapshot = View.inflate(SnapshotActivity.this, R.layout.app_snapshot_item, null);
                ((ViewPager) container).addView(snapshot);
            }
            snapshot.setTag(url);
            ImageView hd = (ImageView) snapshot.findViewById(R.id.snapshot_hd);
            // Tapping the image goes through onBackPressed, so it leaves with the same animation
            // as the back key.
            hd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnapshotActivity.this.onBackPressed();
                }
            });
            // 横向图片旋转为竖向显示
            ImageHelper.gentInstance().loadImage(SnapshotActivity.this, url, null, PelmevexApplication
                    .getInstance().getDisplayImageCustomOptions(-1), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A bitmap wider than it is tall is turned -90 degrees, so 1280x720 is shown
                    // as 720x1280. Square and portrait images are shown as loaded.
                    if (loadedImage.getWidth() > loadedImage.getHeight()) {
                        hd.setImageBitmap(ImageHelper.rotateBitmap(loadedImage, -90.0F));
                    } else {
                        hd.setImageBitmap(loadedImage);
                    }
                }
            });
            
            return snapshot;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The checks run in order. With a single image both arrows are hidden. With 5 images,
        // position 0 shows only the right arrow, position 4 shows only the left, and positions 1
        // to 3 show both.
        if (mTotalCount == 1) {
            setArrowVisible(View.INVISIBLE, View.INVISIBLE);
        } else if (position == 0) {
            setArrowVisible(View.INVISIBLE, View.VISIBLE);
        } else if (position == mTotalCount - 1) {
            setArrowVisible(View.VISIBLE, View.INVISIBLE);
        } else {
            setArrowVisible(View.VISIBLE, View.VISIBLE);
        }
    }
    
    private void setArrowVisible(int left, int right){
        mLeftArrow.setVisibility(left);
        mRightArrow.setVisibility(right);
    }

    private void displayArrow(){
        // Handles only an entry index of 0. For any other entry this changes nothing, and the
        // arrows keep their current visibility until onPageSelected runs.
        if (mEntryIndex == 0 && mTotalCount > 1) {
            setArrowVisible(View.INVISIBLE, View.VISIBLE);
        } else if (mEntryIndex == 0 && mTotalCount == 1){
            setArrowVisible(View.INVISIBLE, View.INVISIBLE);
        }
    }
}
