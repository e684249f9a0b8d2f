/*
 * Shows a short message through ToastDialog, resolving string resource ids through the given
 * Context first. Each call creates a new ToastDialog instead of reusing one.
 */
package com.pelmevex.appstore.utils;

import android.content.Context;

import com.pelmevex.appstore.dialog.ToastDialog;

public class DialogUtils {
	public static final void showToast(Context context, int msgId) {
        // getString throws for an unknown id before any dialog is created.
        showToast(context, context.getString(msgId));
    }

    public static final void showToast(Context context, String msg) {
    	ToastDialog toast = ToastDialog.create(context);
        toast.setText(msg);
        toast.show();
    }
    
    public static final void showToast(Context context, int msgId, int duration) {
    	showToast(context, context.getString(msgId), duration);
    }
    
    public static final void showToast(Context context, String msg, int duration) {
    	ToastDialog toast = ToastDialog.create(context);
        toast.setText(msg);
        toast.show();
    }
    
}
