/*
 * Wraps an android.app.Dialog whose content comes from subclasses. The constructor builds the
 * dialog with the dialog_style theme and asks onCreateView for the content view. It then sizes the
 * window to full width and content height, sets it as a system-alert window, and calls
 * onViewCreated with the same view. Show, dismiss, cancelability and the cancel listener are
 * forwarded to the wrapped dialog.
 */
package com.pelmevex.appstore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;

public class BaseDialog {

    private Dialog mDialog;

    public BaseDialog(Context context) {
        mDialog = new Dialog(context, R.style.dialog_style);
        // 创建View
        View view = onCreateView(null);
        mDialog.setContentView(view);
        mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        onViewCreated(view);
    }

    /**
     * Returns the application instance, not the context passed to the constructor.
     */
    protected Context getContext() {
        return PelmevexApplication.getInstance();
    }

    protected Dialog getDialog() {
        return mDialog;
    }

    /**
     * Reports false when the dialog is null as well as when it is not currently shown.
     */
    public boolean isShowing() {
        return (mDialog != null && mDialog.isShowing());
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
    }

    public void setTitle(CharSequence title) {

    }

    public void setTitle(int titleId) {

    }

    public void setMessage(CharSequence message) {

    }

    public void setMessage(int messageId) {

    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {

    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {

    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {

    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {

    }

    public void setProgress(int progress) {

    }

    protected LayoutInflater getLayoutInflater() {
        // Inflates with the application context rather than the dialog's own context.
        return LayoutInflater.from(PelmevexApplication.getInstance());
    }

    protected View onCreateView(ViewGroup parent) {
        return null;
    }

    protected void onViewCreated(View view) {

    }
}
