/*
 * Shows short toasts at the bottom of the screen using a custom layout, and routes both setText
 * overloads to the TextView inside that layout.
 */
package com.pelmevex.appstore.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.R;

public class ToastDialog extends Toast {
    /**
     * Single shared instance, created lazily in create with double-checked locking; volatile makes
     * the fully constructed object visible to other threads.
     */
    private static volatile ToastDialog INS = null;

    private TextView mTextView;

    /**
     * Only the first caller's context is used. Later calls return the existing toast whatever
     * context they pass.
     */
    public static ToastDialog create(Context context) {
        if (INS == null) {
            synchronized (ToastDialog.class) {
                if (INS == null) {
                    INS = new ToastDialog(context);
                }
            }
        }
        return INS;
    }

    private ToastDialog(Context context) {
        super(context);
        setDuration(Toast.LENGTH_SHORT);
        setGravity(Gravity.BOTTOM, 0, 0);
        // Because a root is passed, inflate attaches the layout to the new LinearLayout and
        // returns that wrapper, which becomes the toast view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast_layout,
                new LinearLayout(context));
        mTextView = (TextView) view.findViewById(R.id.message);
        setView(view);
    }

    @Override
    public void setText(CharSequence s) {
        mTextView.setText(s);
    }

    @Override
    public void setText(int resId) {
        mTextView.setText(resId);
    }
}
