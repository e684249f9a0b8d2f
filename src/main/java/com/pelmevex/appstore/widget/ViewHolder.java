/*
 * Inflates a list row once and stores itself as that row's tag, so a recycled row given back to
 * get() returns the same holder instead of inflating again. getView() looks each child up by id on
 * first use and caches it, so later binds of a reused row skip the view-tree search. setText()
 * returns the holder so that calls can be chained.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder for CommonAdapter: it is kept as the row's tag and caches the row's views by id.
 */
public class ViewHolder {

    /**
     * Child views keyed by view id; entries last as long as the holder, which lives as long as its
     * row.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // The parent supplies the layout params, but attachToRoot is false because the list adds
        // the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() relies on this tag to find the holder again when the row is recycled.
        mConvertView.setTag(this);
    }

    /** Reuses convertView's holder, or inflates layoutId into a new row. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A null convertView, or one whose tag is not a holder, leads to a fresh inflate rather
        // than a failed cast; layoutId is used only when inflating.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked: the caller's target type picks V, so asking for the wrong type fails with
        // ClassCastException at the caller.
        return (V) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
