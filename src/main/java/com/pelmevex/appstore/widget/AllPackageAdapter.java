/*
 * Backs a list of downloaded packages in which tapping a row toggles its selection. getView binds
 * each AppDownloadInfo to a recycled row through a view holder. It also attaches a click listener
 * that flips the item's flag in isCheckMap, adds it to or removes it from mChooseList, and reports
 * the selected set to the listener given to setAllPackageAdapterListner. isCheckMap drives the
 * mark drawn on each row, and mChooseList is the set handed out; each click updates both. A
 * listener must be registered before any row is tapped, since the click handler calls it directly.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.utils.PackageInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AllPackageAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<AppDownloadInfo> mAppsList;

    private PackageInfoUtils mPackageInfoUtils;

    /**
     * Items currently selected; as a hash set it relies on AppDownloadInfo equality, so one item
     * is held at most once.
     */
    private Set<AppDownloadInfo> mChooseList;

    private AllPackageAdapterListner mListner;

    /**
     * Selection flag per item, keyed by the item itself; an item with no entry counts as unchecked
     * in the null checks of getView.
     */
    private Map<AppDownloadInfo, Boolean> isCheckMap;

    @SuppressWarnings("unchecked")
    public AllPackageAdapter(Context context, ArrayList<AppDownloadInfo> appsList) {
        mContext = context;
        mAppsList = appsList;
        mPackageInfoUtils = new PackageInfoUtils(context);
        init();
    }

    @SuppressWarnings("unchecked")
    private void init() {
        mChooseList = new HashSet<AppDownloadInfo>();
        // Called only from the constructor, where the map is still null, so every item of the
        // initial list starts with a false flag.
        if (isCheckMap == null || isCheckMap.size() == 0) {
            isCheckMap = new HashMap<AppDownloadInfo, Boolean>();
            for (int i = 0; i < mAppsList.size(); i++) {
                isCheckMap.put(mAppsList.get(i), false);
            }
        }
    }

    public void refreshPackageList(ArrayList<AppDownloadInfo> appsList) {
        // Swaps in a new list without touching isCheckMap or mChooseList, so selections persist
        // for items that compare equal, and new items, having no map entry, show as unchecked.
        mAppsList = appsList;
        notifyDataSetChanged(); 
    }
    @Override
    public int getCount() {
        return (null == mAppsList) ? 0 : mAppsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final LocalAppListViewHolder viewHolder;
        // Child views are looked up only for a freshly inflated row; a recycled row reuses the
        // holder stored in its tag.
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
            viewHolder.appPkgVersion = (TextView) convertView
                    .findViewById(R.id.text_item_2);
            viewHolder.appData = (TextView) convertView
                    .findViewById(R.id.text_item_3);
            viewHolder.appCheckBtn = (ImageView) convertView
                    .findViewById(R.id.downloadbtn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocalAppListViewHolder) convertView.getTag();
        }

       final AppDownloadInfo info = mAppsList.get(position);
        Drawable appIcon = info.getApkIcon();
        CharSequence appLabel = info.getAppName();
        String appVerSionCode = info.getLocalVersionCode();
        String apkSize = info.getApkSize();

        viewHolder.appIndex.setText("");
        viewHolder.imageViewIcon.setImageDrawable(appIcon);
        viewHolder.appName.setText(appLabel.toString());
        viewHolder.appPkgVersion.setText("版本 " + appVerSionCode + "， " + apkSize);
        // Final copy lets the listener reach this row's holder; the listener is replaced on every
        // bind, so a recycled row toggles the item it currently shows.
        final LocalAppListViewHolder holder = viewHolder;
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               
                // Toggle: a true flag becomes false and the item leaves the set; false or a
                // missing entry becomes true and the item joins the set.
                if (isCheckMap.get(info) != null && isCheckMap.get(info)) {
                    isCheckMap.put(info, false);
                    mChooseList.remove(info);
                    holder.appCheckBtn.setBackgroundResource(R.drawable.edit_circle_choose);
                }else {
                    isCheckMap.put(info, true);
                    mChooseList.add(info);
                    holder.appCheckBtn.setBackgroundResource(R.drawable.edit_circle);
                }
                // The listener receives the adapter's own set object after every toggle.
                mListner.isChoosedMore(mChooseList);
                // The drawable left on screen follows the stored flag: checked shows
                // edit_circle_choose, unchecked shows edit_circle, matching the binding below.
                if(isCheckMap.get(info)){
                    holder.appCheckBtn.setBackgroundResource(R.drawable.edit_circle_choose);
                }else {
                    holder.appCheckBtn.setBackgroundResource(R.drawable.edit_circle);
                }
                
            }
        });
        
        // Set on every bind because a recycled row may still carry the drawable of the item it
        // showed before.
        if(isCheckMap.get(info) != null && isCheckMap.get(info)){
            viewHolder.appCheckBtn.setBackgroundResource(R.drawable.edit_circle_choose);
        }else {
            viewHolder.appCheckBtn.setBackgroundResource(R.drawable.edit_circle);
        }

        return convertView;
    }

    private final class LocalAppListViewHolder {
        public View rootView;

        public TextView appIndex;

        public ImageView imageViewIcon;

        public TextView appName;

        public TextView appPkgVersion;
        public TextView appData;

        public ImageView appCheckBtn;
    }
    
    public void setAllPackageAdapterListner(AllPackageAdapterListner listner){
        mListner = listner;
    }
    
    /**
     * Selection callback, invoked with the current selected set each time a row is tapped.
     */
    public interface AllPackageAdapterListner{
        void isChoosedMore(Set<AppDownloadInfo> choosedSet);
    }
    
   
}
