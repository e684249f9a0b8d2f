package com.pelmevex.appstore;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.pelmevex.appstore.guide.GuideFragmentAdapter;
import com.pelmevex.appstore.widget.BaseActivity;

import java.io.IOException;
import java.util.Arrays;

/**
 * Welcome guide: pages through the images in the "appstore_guide" assets folder, in name order.
 * Opened from About ("isClick" true), a tap on any page closes it; otherwise the last page has the
 * button that marks the guide seen and opens the store.
 */
public class AppstoreGuideActivity extends FragmentActivity {

    private static final String ASSET_DIR = "appstore_guide";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.changeStatus(this);
        ViewPager pager = new ViewPager(this);
        // FragmentPagerAdapter puts its pages in the container with this id.
        pager.setId(R.id.pager);
        setContentView(pager);

        String[] assetPaths = new String[0];
        try {
            assetPaths = getAssets().list(ASSET_DIR);
        } catch (IOException e) { }
        Arrays.sort(assetPaths);

        GuideFragmentAdapter adapter = new GuideFragmentAdapter(getSupportFragmentManager());
        adapter.setIsClickExit(getIntent().getBooleanExtra("isClick", false));
        adapter.setAssetPathList(Arrays.asList(assetPaths), ASSET_DIR);
        pager.setAdapter(adapter);
    }
}
