/*
 * Gives a view touch feedback and a click callback. A press paints the down color after an 80 ms
 * delay, and a move of 2 pixels or more before then drops that pending highlight. A release waits
 * another 80 ms, restores the up color and calls the click listener. The touch listener drives
 * touchDown, touchUp and touchCancel and records mState after each, so a repeated event in the
 * same state is ignored. Two Handlers carry the delayed work and share mChangeView, mView and
 * mData with the listener, so one instance holds the state of one gesture.
 */
package com.pelmevex.appstore.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.pelmevex.appstore.R;

public class FeedbackEffect {

  private final int INIT = 0;
  private final int DOWN = 1;
  private final int UP = 2;
  private final int CANCEL = 3;

  private int mState = INIT;
  private int mBeginY = 0;
  private int mBeginX = 0;
  private final int TAN = 2;
  private final int DELAYED_TIME = 80;

  private Context mContext;
  private int mTouchDownColor;
  private int mTouchUpColor;
  private int mTouchCancelColor;
  private int mInitColor;
  private View mView;
  private View mChangeView;
  private Object mData;

  private View mNodifyEventView;

  private View.OnClickListener mClickListener;

  public FeedbackEffect(Context context) {
    mContext = context;
    mTouchDownColor = mContext.getResources().getColor(R.color.list_select);
    mTouchUpColor = mContext.getResources().getColor(R.color.white);
    mTouchCancelColor = mTouchUpColor;
    mInitColor = mTouchCancelColor;
  }

  public void setNodifyEventView(View mNodifyEventView) {
    this.mNodifyEventView = mNodifyEventView;
  }

  public void setmTouchDownColor(int mTouchDownColor) {
    this.mTouchDownColor = mTouchDownColor;
  }

  public void setmTouchUpColor(int mTouchUpColor) {
    this.mTouchUpColor = mTouchUpColor;
  }

  public void setmTouchCancelColor(int mTouchCancelColor) {
    this.mTouchCancelColor = mTouchCancelColor;
  }

  /**
   * Also sets the up and cancel colors, so the view returns to this initial color after release or
   * cancel.
   */
  public void setmInitColor(int color) {
    this.mInitColor = color;
    this.mTouchUpColor = color;
    this.mTouchCancelColor = color;
  }

  public void setClickListener(View.OnClickListener listener) {
    mClickListener = listener;
  }

  public void setTouchEffect(View rootView, final Object data) {

    rootView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {

        int y = (int) event.getY();
        int x = (int) event.getX();
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            touchDown(v, data);
            // Set after touchDown so that its guard sees the previous state.
            mState = DOWN;
            mBeginY = y;
            mBeginX = x;
            break;

          case MotionEvent.ACTION_UP:
            touchUp(v, data);
            mState = UP;
            break;

          case MotionEvent.ACTION_MOVE:
            if (mState == DOWN) {
              int tan = y - mBeginY;
              int dx = x - mBeginX;
              // A move from (100,50) to (101,52) has dy 2 and cancels. Only the pending highlight
              // is removed; mState stays DOWN, so a later ACTION_UP still schedules the click.
              if (Math.abs(tan) >= TAN || Math.abs(dx) >= TAN) {
                cancleHandler();
              }
            }
            break;

          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_OUTSIDE:
            touchCancel(v, data);
            mState = CANCEL;
            break;
        }
        // The event is also handed to this optional view, because the true returned below consumes
        // it here.
        if (mNodifyEventView != null) {
          mNodifyEventView.onTouchEvent(event);
        }
        // 防止穿透现象，否则会直接点击列表项去安装或者替他的功能。
        return true;
      }
    });
  }

  private void cancleHandler() {
    if (changeHandler != null) {
      changeHandler.removeMessages(0);
    }
  }

  private void onDelayExecute() {
    if (mChangeView != null) {
      mChangeView.setBackgroundColor(mTouchDownColor);
    }
  }

  public void initEffect(View view) {
    view.setBackgroundColor(mInitColor);
  }

  public void touchDown(View view, Object data) {
    if (mState == DOWN) {
      return;
    }

    mChangeView = view;
    changeHandler.sendEmptyMessageDelayed(0, DELAYED_TIME);
  }

  public void touchUp(View view, Object data) {
    if (mState == UP) {
      return;
    }

    mView = view;
    mData = data;
    skipHandler.sendEmptyMessageDelayed(0, DELAYED_TIME);
  }

  public void touchCancel(View view, Object data) {
    if (mState == CANCEL) {
      return;
    }

    cancleHandler();

    if (view != null) {
      view.setBackgroundColor(mTouchCancelColor);
    }
  }

  /**
   * Created without a Looper argument, so both handlers deliver on the thread that constructed
   * this object.
   */
  Handler changeHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      onDelayExecute();
    }
  };

  Handler skipHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      cancleHandler();

      if (mView != null) {
        mView.setBackgroundColor(mTouchUpColor);
        mView = null;
      }

      if (mClickListener != null) {
        View view = null;
        // A View data item is passed as is. Anything else rides as the tag of a throwaway View
        // built from mContext, so the listener reads it with getTag().
        if (mData != null && mData instanceof View) {
          view = (View) mData;
        } else {
          view = new View(mContext);
          view.setTag(mData);
        }
        mClickListener.onClick(view);
      }
    }

  };

}
