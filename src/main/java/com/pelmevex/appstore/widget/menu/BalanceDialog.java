/*
 * Dialog with an editable text field and two buttons. The constructor inflates the layout, caches
 * the views and sets a system-alert window type. Callers attach labels and click handlers through
 * the button setters, and getMessage reads what the user typed.
 */
package com.pelmevex.appstore.widget.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.pelmevex.appstore.R;

public class BalanceDialog extends Dialog {

    /**
     * Kept for resolving the string resource ids passed to the button setters.
     */
    private Context mContext = null;

    private Button mRightBtn;

    private Button mLeftBtn;

    private EditText mMessage;

    public BalanceDialog(Context context) {
        this(context, R.style.dialog_style);
    }

    public BalanceDialog(Context context, int theme) {
        super(context, R.style.selectorDialog);
        this.mContext = context;


        setContentView(R.layout.balance_dialog);

        mMessage = (EditText) findViewById(R.id.custom_tv);
        mLeftBtn = (Button) findViewById(R.id.left_btn);
        mRightBtn = (Button) findViewById(R.id.right_btn);
        getWindow().setBackgroundDrawableResource(R.drawable.tips_background);
        // A system-alert type makes this a system window, so showing it needs the overlay
        // permission rather than an activity's window token.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    public String getMessage() {
        return mMessage.getText().toString();
    }

    public void setPositiveButton(int text, View.OnClickListener clickListener) {
        mRightBtn.setText(mContext.getResources().getString(text));
        mRightBtn.setOnClickListener(clickListener);
    }

    public void setNegativeButton(int text, View.OnClickListener clickListener) {
        mLeftBtn.setText(mContext.getString(text));
        mLeftBtn.setOnClickListener(clickListener);
    }

}
