/*
 * Message dialog with title, message and tip text views plus left and right buttons, all inflated
 * and looked up once in the constructor. The setters then change text, visibility and handlers on
 * those cached views. The window starts as a system alert, and setWindowType switches it to an
 * ordinary application window.
 */
package com.pelmevex.appstore.widget.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevex.appstore.R;

public class CustomDialog extends Dialog {

    private Button mRightBtn, mLeftBtn;

    private TextView mTitle, mMessage, mTip;

    private Context mContext = null;

    public CustomDialog(Context context) {
        this(context, R.style.dialog_style);
    }

    public CustomDialog(Context context, int theme) {
        super(context, R.style.selectorDialog);
        this.mContext = context;

        setContentView(R.layout.custom_dialog);
        mTitle = (TextView) findViewById(R.id.title);
        mMessage = (TextView) findViewById(R.id.custom_tv);
        mTip = (TextView) findViewById(R.id.tip);
        mLeftBtn = (Button) findViewById(R.id.left_btn);
        mRightBtn = (Button) findViewById(R.id.right_btn);
        getWindow().setBackgroundDrawableResource(R.drawable.tips_background);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    public void setWindowType() {
        // Overrides the system-alert type set in the constructor with the ordinary
        // application-window type.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public void showTips() {
        mTip.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a string resource id, which the TextView resolves, unlike the String overload below.
     */
    public void setMessage(int id) {
        mMessage.setText(id);
    }

    public void setTitle(String msgStr) {
        mTitle.setText(msgStr);
    }

    public void setTitle(int id) {
        mTitle.setText(id);
    }

    public void setMessage(String msgStr) {
        mMessage.setText(msgStr);
    }

    public void hideTitle() {
        // Uses GONE rather than INVISIBLE, so the title stops taking up space in the layout.
        mTitle.setVisibility(View.GONE);
    }

    public void setPositiveButton(int text, View.OnClickListener clickListener) {
        mRightBtn.setText(mContext.getResources().getString(text));
        mRightBtn.setOnClickListener(clickListener);
    }

    /**
     * Expects a color value, as setTextColor takes, not a color resource id.
     */
    public void setNegativeButtonColor(int color) {
        mLeftBtn.setTextColor(color);

    }

    public void setNegativeButton(int text, View.OnClickListener clickListener) {
        mLeftBtn.setText(mContext.getString(text));
        mLeftBtn.setOnClickListener(clickListener);
    }

}
