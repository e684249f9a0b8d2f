/*
 * Shows a full-screen splash sequence, then opens the welcome guide on first entry and the main
 * screen otherwise. onCreate builds a hidden white layout with one image view and queues the
 * images in the appstore_splash_images asset folder in sorted name order, then the drawables
 * appstore_splash_image_0, _1 and onward up to the first missing index. It also reads the
 * first-entry flag. onResume plays the sequence, and its finish callback reaches mHandler through
 * onSplashStop. When EnvironmentConf says to skip the splash, onCreate goes straight to the main
 * screen and onResume plays nothing.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.pelmevex.appstore.splash.ZxAssetSplash;
import com.pelmevex.appstore.splash.ZxResSplash;
import com.pelmevex.appstore.splash.ZxSplashListener;
import com.pelmevex.appstore.splash.ZxSplashSequence;
import com.pelmevex.appstore.utils.EnvironmentConf;
import com.pelmevex.appstore.utils.ShellUtils;
import com.pelmevex.appstore.widget.BaseActivity;

import java.io.IOException;
import java.util.Arrays;

public class AppStoreSplashActivity extends BaseActivity {
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    private ImageView imageView;
    private RelativeLayout layout;
    private static final int SWITCH_MAINACTIVITY = 1000;
    private static final int SWITCH_GUIDACTIVITY = 1001;
    private String TAG = "zx";
    private ZxSplashSequence sequence = new ZxSplashSequence();
    /**
     * True unless the stored guide flag reads "false"; onCreate sets it and onSplashStop reads it.
     */
    boolean mFirst = true;
    public Handler mHandler = new Handler() {
        // The first entry opens the welcome guide, later ones the main screen; both finish the splash.
        public void handleMessage(Message msg) {
            Intent mIntent;
            switch (msg.what) {
                case SWITCH_MAINACTIVITY:
                    mIntent = new Intent();
                    mIntent.setClass(AppStoreSplashActivity.this, AppStoreActivity.class);
                    AppStoreSplashActivity.this.startActivity(mIntent);
                    AppStoreSplashActivity.this.finish();
                    break;
                case SWITCH_GUIDACTIVITY:
                    mIntent = new Intent();
                    mIntent.setClass(AppStoreSplashActivity.this, AppstoreGuideActivity.class);
                    AppStoreSplashActivity.this.startActivity(mIntent);
                    AppStoreSplashActivity.this.finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstance) {
        mIsNeedAnimation = false;
        super.onCreate(savedInstance);
        applicationInit();

        if (EnvironmentConf.isSkipSplashActivity()) {
            sendHomeRequest();
            mHandler.sendEmptyMessage(SWITCH_MAINACTIVITY);
            return;
        }

        layout = new RelativeLayout(this);


        // fitsSystemWindows is applied only above API level 18.
        if (Build.VERSION.SDK_INT > 18) {
            layout.setFitsSystemWindows(true);
        }

        layout.setBackgroundColor(getBackgroundColor());
        // The layout starts invisible and is handed, with imageView, to every splash added below.
        layout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView = new ImageView(this);
        imageView.setScaleType(ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.addView(imageView, imageViewParams);

        String assetDir = "appstore_splash_images";
        String splashName = "appstore_splash_image_";
        // If listing the assets fails, this empty array stays, so the sort and both loops over it
        // do nothing.
        String[] assetPaths = new String[0];
        try {
            assetPaths = this.getAssets().list(assetDir);
        } catch (IOException e) {
            Log.e(TAG, "load assets splash error", e);
        }
        // The sort is by string, so "10.png" plays before "2.png".
        Arrays.sort(assetPaths);
        for (String splash : assetPaths) {
            Log.d(TAG, "assets splash " + splash);
        }
        for (int i = 0; i < assetPaths.length; i++) {
            sequence.addSplash(new ZxAssetSplash(layout, imageView, assetDir + "/" + assetPaths[i]));
        }

        // getIdentifier returns 0 for a missing name, so the first gap ends the scan: with _0, _1
        // and _3 present, only _0 and _1 are added.
        for (int i = 0; ; ++i) {
            int id = getResources().getIdentifier(splashName + i, "drawable", getPackageName());
            if (id == 0) {
                break;
            }
            sequence.addSplash(new ZxResSplash(layout, imageView, id));
        }

        setContentView(layout, params);
        // Only the stored guide flag decides this; the class name is checked just for null or
        // empty.
        mFirst = isFirstEnter(this, AppStoreSplashActivity.this.getClass().getName());

        sendHomeRequest();

        if (mFirst) {
            String value = "false";
            // On first entry the fast-install and completion-alert settings are stored as "true"
            // only when root permission is detected, and as "false" otherwise.
            if (ShellUtils.checkRootPermission()) {
                value = "true";
            }
            DownLoadInstallSetingActivity.SetData("installFast", value);
            DownLoadInstallSetingActivity.SetData("downCompleteAlert", value);
        }
    }

    private void applicationInit() {
    }

    //还没有添加转圈的view
    private void sendHomeRequest() {
    }


    /**
     * Returns false for a null context or an empty class name. Otherwise it returns true unless
     * the stored value equals "false" ignoring case. A missing key reads as "", so a fresh install
     * counts as a first entry. Nothing here writes the key.
     */
    private boolean isFirstEnter(Context context, String className) {
        if (context == null || className == null || "".equalsIgnoreCase(className)) {
            return false;
        }

        SharedPreferences mkSharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);

        String resultString = mkSharedPreferences.getString(KEY_GUIDE_ACTIVITY, "");

        if (resultString.equalsIgnoreCase("false")) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same check as in onCreate, so the skip path, which has already sent the main screen
        // message, starts no playback.
        if (!EnvironmentConf.isSkipSplashActivity()) {
            sequence.play(this, new ZxSplashListener() {
                @Override
                public void onFinish() {
                    onSplashStop();
                }
            });
        }
    }

    /**
     * 广告页背景颜色。 如果和广告图的背景冲突可以在此修改
     */
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    /**
     * The message chosen depends on mFirst: the welcome guide on first entry, else the main screen.
     */
    public void onSplashStop() {
        if (mFirst) {
            mHandler.sendEmptyMessage(SWITCH_GUIDACTIVITY);
        } else {
            mHandler.sendEmptyMessage(SWITCH_MAINACTIVITY);

        }

    }

}
