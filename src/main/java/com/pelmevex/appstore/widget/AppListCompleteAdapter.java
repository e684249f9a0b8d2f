/*
 * Lists installed apps from LocalAppsHelper as a multi-select list. Tapping a row toggles its flag
 * in isCheckMap, adds it to or removes it from mChooseList, and reports the selected set to the
 * registered AppListCompleteAdapterListner. The adapter loads its own data, once in init from the
 * constructor and again in loadLocalApps. loadLocalApps also drops selected apps missing from the
 * fresh list, then notifies the listener and refreshes the view. A listener must be registered
 * before loadLocalApps is called or a row is tapped, since both call it directly.
 */
package com.pelmevex.appstore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.AppLocalInfo;
import com.pelmevex.appstore.localapp.LocalAppsHelper;
import com.pelmevex.appstore.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("UseSparseArrays")
public class AppListCompleteAdapter extends BaseAdapter {

    private Context mContext;

    private List<AppLocalInfo> mInfos;

    private View.OnClickListener mBtnClickListener;

    /**
     * Selection flag per app, filled with false for the initial list only; an app with no entry
     * counts as unchecked.
     */
    private Map<AppLocalInfo, Boolean> isCheckMap;

    /**
     * Selected apps as handed to the listener; hash-based, so membership relies on AppLocalInfo
     * equality.
     */
    private Set<AppLocalInfo> mChooseList;

    private AppListCompleteAdapterListner mListner;

    private ListView mListView;

    @SuppressWarnings("unchecked")
    public AppListCompleteAdapter(Context context, ListView lv) {
        mListView = lv;
        mContext = context;
        init();
    }

    @SuppressWarnings("unchecked")
    private void init() {
        mChooseList = new HashSet<AppLocalInfo>();
        // The flag map below is built from this first list, with every entry false.
        mInfos = LocalAppsHelper.getInstance().getLocalAppList(false);
        if (isCheckMap == null || isCheckMap.size() == 0) {
            isCheckMap = new HashMap<AppLocalInfo, Boolean>();
            for (int i = 0; i < mInfos.size(); i++) {
                isCheckMap.put(mInfos.get(i), false);
            }
        }
    }

    public void loadLocalApps() {
        if (mChooseList != null) {
            mInfos = LocalAppsHelper.getInstance().getLocalAppList(false);
            // Pruning goes through the iterator's remove, since removing from the set inside a
            // for-each would throw ConcurrentModificationException. Example: selected {A, B} and
            // reloaded list [A, C] leave {A}.
            for (Iterator<AppLocalInfo> iter = mChooseList.iterator(); iter
                    .hasNext();) {
                AppLocalInfo infos = iter.next();
                // contains uses equals, so an app stays selected only if the reloaded list holds
                // an equal AppLocalInfo.
                if (!mInfos.contains(infos)) {
                    iter.remove();
                }
            }
            // The listener receives the pruned set even when nothing was removed.
            mListner.isChoosedMore(mChooseList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (null == mInfos) ? 0 : mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LocalAppListViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.app_manager_complete,
                    null);

            viewHolder = new LocalAppListViewHolder();
            viewHolder.rootView = convertView;
            viewHolder.appIndex = (TextView) convertView
                    .findViewById(R.id.text_item_index);
            viewHolder.imageViewIcon = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            viewHolder.appName = (TextView) convertView
                    .findViewById(R.id.text_item_1);
            viewHolder.appPkgName = (TextView) convertView
                    .findViewById(R.id.text_item_2);
            viewHolder.appCheckBtn = (ImageView) convertView
                    .findViewById(R.id.downloadbtn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocalAppListViewHolder) convertView.getTag();
        }

        // A null or empty list, or a null entry, leaves the row unbound.
        if ((null != mInfos) && (mInfos.size() > 0)) {
            final AppLocalInfo info = mInfos.get(position);
            if (info != null) {

                viewHolder.setItem(info, position);
                final LocalAppListViewHolder holder = viewHolder;
                // A new listener on each bind captures this row's info and holder, so a recycled
                // row toggles the app it currently shows.
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onClick(View v) {
                        // Toggle: true becomes false and the app leaves the set; false or no entry
                        // becomes true and the app joins the set.
                        if (isCheckMap.get(info) != null
                                && isCheckMap.get(info)) {
                            isCheckMap.put(info, false);
                            mChooseList.remove(info);
                            holder.appCheckBtn
                                    .setBackgroundResource(R.drawable.edit_circle_choose);
                        } else {
                            isCheckMap.put(info, true);
                            mChooseList.add(info);
                            holder.appCheckBtn
                                    .setBackgroundResource(R.drawable.edit_circle);
                        }
                        mListner.isChoosedMore(mChooseList);
                        // After notifying, the drawable follows the stored flag: checked shows
                        // edit_circle_choose, unchecked shows edit_circle.
                        if (isCheckMap.get(info)) {
                            holder.appCheckBtn
                                    .setBackgroundResource(R.drawable.edit_circle_choose);
                        } else {
                            holder.appCheckBtn
                                    .setBackgroundResource(R.drawable.edit_circle);
                        }
                    }
                });

                // Applied on every bind so a recycled row does not keep the previous app's mark.
                if (isCheckMap.get(info) != null && isCheckMap.get(info)) {
                    viewHolder.appCheckBtn
                            .setBackgroundResource(R.drawable.edit_circle_choose);
                } else {
                    viewHolder.appCheckBtn
                            .setBackgroundResource(R.drawable.edit_circle);
                }

            }
        }
        return convertView;
    }

    private final class LocalAppListViewHolder {
        public View rootView;
        public TextView appIndex;
        public ImageView imageViewIcon;
        public TextView appName;
        public TextView appPkgName;
        public ImageView appCheckBtn;

        public void setItem(AppLocalInfo info, int iPos) {

            appIndex.setText("");
            imageViewIcon.setImageDrawable(info.getIconDrawable());
            appName.setText(info.getName());

            // Version name plus the formatted byte length of the file at getPackageDir; a missing
            // file yields 0.
            appPkgName.setText("版本 " + info.getLocalVersionName() + "， "
                    + StringUtils.formatFileSize((new File(info
                            .getPackageDir())).length()));
        }
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        mBtnClickListener = listener;
    }

    public void setAppListCompleteAdapterListner(
            AppListCompleteAdapterListner listner) {
        mListner = listner;
    }

    /**
     * Selection callback, called on each tap and after each reload with the current selected set.
     */
    public interface AppListCompleteAdapterListner {
        void isChoosedMore(Set<AppLocalInfo> choosedSet);

    }

}
