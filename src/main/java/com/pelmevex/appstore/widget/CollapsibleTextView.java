/*
 * Text block that shows at most a set number of lines and, when the text is longer, adds a toggle
 * that switches between the collapsed and full view. setText and a tap on the toggle both clear a
 * flag and request layout. The next onLayout then checks the line count once and either hides the
 * toggle for short text or posts a runnable that flips the state. The state moves from spread to
 * packed up on the first pass after setText, and back and forth on each later tap.
 */
package com.pelmevex.appstore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.appstore.R;

@SuppressLint("DrawAllocation") public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
	private static final int DEFAULT_MAX_LINES=5;//默认显示5行
	private static final int COLLAPSIBLE_STATE_NONE = 0;
    private static final int COLLAPSIBLE_STATE_PACKUP = 1;
    private static final int COLLAPSIBLE_STATE_SPREAD = 2;
    private TextView mMsg;
    private TextView mIsShow;
	private int mMaxLines=DEFAULT_MAX_LINES;
	private int mState;
	private String packUp="收起";
	private String spread="...更多";
	/**
	 * True once onLayout has handled the current text or tap; it stops the layouts caused by
	 * changing max lines from toggling again.
	 */
	private boolean flag;
     public CollapsibleTextView(Context context) {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.collapsible_textview, this);
            mMsg = (TextView) view.findViewById(R.id.collapsible_msg);
            mIsShow = (TextView) view.findViewById(R.id.collapsible_isShow);
            mIsShow.setOnClickListener(this);

      }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.collapsible_textview, this);
            mMsg = (TextView) view.findViewById(R.id.collapsible_msg);
            mIsShow = (TextView) view.findViewById(R.id.collapsible_isShow);
            mIsShow.setOnClickListener(this);
      }
    
    public final void setText(CharSequence charSequence,TextView.BufferType bufferType){
    	mMsg.setText(charSequence, bufferType);
    	 // Marking the state as spread makes the first check after new text collapse it.
    	 mState = COLLAPSIBLE_STATE_SPREAD;
    	flag=false;
    	requestLayout();
    }
    
    public final void setText(CharSequence charSequence){
    	 setText(charSequence, TextView.BufferType.NORMAL);
    }
    
    public final void setMaxLines(int num){
    	// Only stored; it is applied at the next check after setText or a tap.
    	mMaxLines=num;
    }

	@Override
	public void onClick(View v) {
		flag=false;
		requestLayout();
	}
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(!flag){
        	flag=true;
        	if (mMsg.getLineCount() <= mMaxLines) {
                mState = COLLAPSIBLE_STATE_NONE;
                mIsShow.setVisibility(View.GONE);
                // One line above the cap, so short text is never cut off.
                mMsg.setMaxLines(mMaxLines+1);
            }else{
            	// Posting defers the max-lines change until after this layout pass instead of
            	// changing it in the middle of layout.
            	post(new InnerRunnable());
            }
        }
    }
	
	class InnerRunnable implements Runnable {

        @Override
        public void run() {
        	if (mState == COLLAPSIBLE_STATE_SPREAD) {
        		mMsg.setMaxLines(mMaxLines);
                mIsShow.setVisibility(View.VISIBLE);
                mIsShow.setText(spread);
                mState = COLLAPSIBLE_STATE_PACKUP;
            } else if (mState == COLLAPSIBLE_STATE_PACKUP) {
            	mMsg.setMaxLines(Integer.MAX_VALUE);
                mIsShow.setVisibility(View.VISIBLE);
                mIsShow.setText(packUp);
                mState = COLLAPSIBLE_STATE_SPREAD;
            }
        }
    }

}
