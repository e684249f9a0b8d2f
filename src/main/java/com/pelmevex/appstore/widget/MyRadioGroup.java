/*
 * Keeps at most one RadioButton checked among all RadioButtons found under the group, however
 * deeply nested. Each child passed to addView is walked by hookButtons, which gives buttons
 * without an id a generated one and attaches the shared mChildListener. A button that becomes
 * checked sends its id to setCheckedId, which unchecks the previously checked button by id,
 * records the new id and notifies the listener. mProtectFromCheckedChange mutes mChildListener
 * while setCheckedId unchecks a button.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group whose RadioButtons may sit in nested layouts (rows of buttons, for example). Checking
 * one button unchecks the others and reports the checked id to the OnCheckedChangeListener.
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking events are ignored because only a newly checked button changes
                    // the group's choice, and the flag covers the uncheck that setCheckedId itself
                    // performs.
                    if (mProtectFromCheckedChange || !isChecked) {
                        return;
                    }
                    setCheckedId(buttonView.getId());
                }
            };

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /** The id of the checked RadioButton, or -1 when none is checked. */
    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        hookButtons(child);
    }

    /** Takes in every RadioButton under view; a checked one becomes the group's checked button. */
    private void hookButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // setCheckedId finds buttons again by id, so a button without one gets a generated id.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(mChildListener);
            if (button.isChecked()) {
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hookButtons(group.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        // Checking the id that is already checked returns early, so the listener fires once per
        // actual change.
        if (id == mCheckedId) {
            return;
        }
        if (mCheckedId != View.NO_ID) {
            // findViewById searches the whole subtree, which is how a previous button inside a
            // nested row is reached.
            View previous = findViewById(mCheckedId);
            if (previous instanceof RadioButton) {
                mProtectFromCheckedChange = true;
                ((RadioButton) previous).setChecked(false);
                mProtectFromCheckedChange = false;
            }
        }
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, id);
        }
    }
}
