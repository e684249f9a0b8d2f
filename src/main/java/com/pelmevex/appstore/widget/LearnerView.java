/*
 * Shows a one-time guide overlay for a given screen type: a dimmed layer with a clear hole over
 * one control, plus a hint image and a dismiss button. open checks a SharedPreferences flag per
 * type and records it, places the hole and both images by type, and starts a timer that enables
 * closing by tapping the overlay after a delay. onDraw paints the dimming everywhere except the
 * hole, using sizes stored by onMeasure. Taps on the overlay or the button go to one listener,
 * which hides the view.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.utils.Utils;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class LearnerView extends RelativeLayout {

    /**
     * Measured width and height; the hole position in open is taken from the right edge, so open
     * should run after the view has been measured.
     */
    private int mWith;
    private int mHeight;
    private Region mRegion;
    private Paint mPaint;
    private Context mContext;
    /**
     * Hole rectangle in pixels, set by open for each type and left empty by onDraw.
     */
    private int mClipLeft;
    private int mClipTop;
    private int mClipHeight;
    private int mClipWith;
    //是否可以关闭浮现
    private boolean mIsCanClose = false;
    private Timer mTimer;
    /**
     * Status bar height, looked up once on the first open and reused; -1 means not yet read.
     */
    private int mTitlehight = -1;
    private boolean mIsOpen = false;

    public LearnerView(Context context) {
        this(context, null);
    }

    public LearnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mRegion = new Region();
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        // Black at alpha 180 out of 255, so the screen behind stays visible through the dimming.
        mPaint.setAlpha(180);
        setOnClickListener(closeClickListener);
        // A layout skips onDraw by default, so this is needed for the dimming to be painted at
        // all.
        this.setWillNotDraw(false);
    }

    private void initData() {
        mIsCanClose = false;
        mIsOpen = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // mRegion persists between draws; the UNION with the full rectangle first fills it
        // completely, and the XOR with the hole then cuts the hole out, giving the same shape on
        // every draw.
        mRegion.op(0, 0, mWith, mHeight, Region.Op.UNION);
        mRegion.op(mClipLeft, mClipTop, mClipLeft + mClipWith, mClipTop + mClipHeight, Region.Op.XOR);
        canvas.clipRegion(mRegion);
        canvas.drawRect(0, 0, mWith, mHeight, mPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWith = MeasureSpec.getSize(widthMeasureSpec);
        // The status bar height is added so the dimmed rectangle also reaches the strip beneath
        // the status bar.
        mHeight = MeasureSpec.getSize(heightMeasureSpec) + getStatusHeight();
    }

    public void invalidateView() {
        // invalidate may only run on the UI thread, so other threads go through postInvalidate.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    private final String LEAENER_KEY = "learner_module";

    public void open(int type) {
        initData();
        SharedPreferences shareUserData = PelmevexApplication.getInstance().getSharedPreferences(LEAENER_KEY, Context.MODE_PRIVATE);
        // The key is the prefix plus the type, for example type 5 uses "learner_module5", so each
        // screen's guide shows at most once.
        boolean isHaveOpen = shareUserData.getBoolean(LEAENER_KEY + type, false);

        if (!isHaveOpen) {
            mIsOpen = true;
            SharedPreferences.Editor editor = shareUserData.edit();
            editor.putBoolean(LEAENER_KEY + type, true);
            // The flag is written synchronously before the type is checked.
            editor.commit();
            if (mTitlehight == -1) {
                mTitlehight = getStatusHeight();
            }

            // Clears the images of an earlier open so only this type's hint and button are shown.
            this.removeAllViewsInLayout();
            LayoutParams params = null;
            LayoutParams inKnowParams = new LayoutParams(Utils.dipTopx(91), Utils.dipTopx(32));
            ImageView imageView = new ImageView(mContext);
            ImageView iKnow = new ImageView(mContext);
            switch (type) {
                case 1:
                    // The hole is placed from the right edge and offset down by the status bar
                    // height, matching the extra height onMeasure adds.
                    mClipLeft = mWith - Utils.dipTopx(70);
                    mClipWith = Utils.dipTopx(63);
                    mClipHeight = Utils.dipTopx(53);
                    mClipTop = Utils.dipTopx(131) + mTitlehight;
                    params = new LayoutParams(Utils.dipTopx(203), Utils.dipTopx(102.5f));
                    params.addRule(ALIGN_PARENT_RIGHT);
                    params.addRule(ALIGN_PARENT_TOP);
                    params.topMargin = Utils.dipTopx(126.5f);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.learner_rank));
                    inKnowParams.addRule(ALIGN_PARENT_RIGHT);
                    params.addRule(ALIGN_PARENT_TOP);
                    inKnowParams.topMargin = Utils.dipTopx(233);
                    inKnowParams.rightMargin = Utils.dipTopx(62);
                    iKnow.setImageDrawable(getResources().getDrawable(R.drawable.learner_button));
                    break;
                case 5:
                    mClipLeft = mWith - Utils.dipTopx(64);
                    mClipWith = Utils.dipTopx(56);
                    mClipHeight = Utils.dipTopx(36);
                    mClipTop = Utils.dipTopx(122.5f) + mTitlehight;
                    params = new LayoutParams(Utils.dipTopx(171.5f), Utils.dipTopx(94.5f));
                    params.addRule(ALIGN_PARENT_RIGHT);
                    params.addRule(ALIGN_PARENT_TOP);
                    params.topMargin = Utils.dipTopx(119);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.learner_detail));
                    inKnowParams.addRule(ALIGN_PARENT_RIGHT);
                    params.addRule(ALIGN_PARENT_TOP);
                    inKnowParams.topMargin = Utils.dipTopx(216);
                    inKnowParams.rightMargin = Utils.dipTopx(62);
                    iKnow.setImageDrawable(getResources().getDrawable(R.drawable.learner_button));
                    break;
                default:
                    // Types with no layout leave the overlay hidden and return before any view is
                    // added.
                    mIsOpen = false;
                    return;
            }
            imageView.setLayoutParams(params);
            iKnow.setLayoutParams(inKnowParams);
            this.addView(imageView);
            this.addView(iKnow);
            invalidateView();
            // A non-null tag marks this as the dismiss button, which closes the overlay at once,
            // with no wait for the timer.
            iKnow.setTag("");
            iKnow.setOnClickListener(closeClickListener);
            setVisibility(VISIBLE);
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task cancels its own timer, so with a 1500 ms period it only runs once.
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    mIsCanClose = true;
                }
            }, 1500, 1500);
        }
    }

    public void close() {
        setVisibility(GONE);
        mIsOpen = false;
    }

    public boolean getIsOpen() {
        return mIsOpen;
    }

    private OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mIsCanClose || v.getTag() != null) {
                // Hides with INVISIBLE and leaves mIsOpen as it was; close is the path that uses
                // GONE and clears the flag.
                setVisibility(INVISIBLE);
            }
        }
    };

    /**
     * Reads the platform status_bar_height dimension through reflection and returns -1 if any step
     * throws.
     */
    private int getStatusHeight() {
        Class<?> clazz = null;
        Object object = null;
        Field field = null;
        int resId = 0;
        int statusHeight = -1;
        try {
            clazz = Class.forName("com.android.internal.R$dimen");
            object = clazz.newInstance();
            field = clazz.getField("status_bar_height");
            resId = Integer.parseInt(field.get(object).toString());
            statusHeight = getResources().getDimensionPixelSize(resId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusHeight;
    }
}
