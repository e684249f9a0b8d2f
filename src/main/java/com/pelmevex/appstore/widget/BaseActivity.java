package com.pelmevex.appstore.widget;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pelmevex.appstore.R;

/**
 * Base of the app's plain activities: every screen slides in from the right when it opens and
 * slides out to the right when it finishes, unless a subclass clears mIsNeedAnimation before
 * calling super.onCreate.
 */
public class BaseActivity extends Activity {

    /** Read in onCreate and finish; a subclass that plays its own transitions sets it to false. */
    protected boolean mIsNeedAnimation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatus(this);
        if (mIsNeedAnimation) {
            overridePendingTransition(R.anim.push_left_in, R.anim.not_move);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mIsNeedAnimation) {
            overridePendingTransition(R.anim.not_move, R.anim.push_right_out);
        }
    }

    /**
     * Gives the status bar the colour of the app's title bars, on systems that let an app colour it.
     */
    public static void changeStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.status_bar));
        }
    }
}
