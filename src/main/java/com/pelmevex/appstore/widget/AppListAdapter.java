/*
 * Shows locally installed apps, each row with an icon, a name, a version and size line and one
 * button. The button's label and the detail line depend on whether the adapter was built for the
 * ignore list. Data comes in through setInstallData and the button handler through
 * setBtnClickListener; neither triggers a refresh by itself. getView attaches the one shared
 * listener to every row's button, and setItem stores the row's AppLocalInfo as the button tag so
 * the listener can tell which app was pressed.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.AppLocalInfo;
import com.pelmevex.appstore.bean.TCheckUpdateOut;
import com.pelmevex.appstore.utils.StringUtils;

import java.io.File;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

    private Context mContext;

    private List<AppLocalInfo> mInfos;

    /**
     * Fixed at construction; selects the restore label and the upgrade detail line in setItem.
     */
    private boolean mInIgnoreList = false;

    private View.OnClickListener mBtnClickListener;

    public AppListAdapter(Context context, boolean isIgnoreList) {
        mContext = context;
        mInIgnoreList = isIgnoreList;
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
        LocalAppListViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.app_local_listitem,
                    null);
            viewHolder = new LocalAppListViewHolder();
            viewHolder.appIndex = (TextView) convertView.findViewById(R.id.text_item_index);
            viewHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageView1);
            viewHolder.appName = (TextView) convertView.findViewById(R.id.text_item_1);
            viewHolder.appPkgName = (TextView) convertView.findViewById(R.id.text_item_2);
            viewHolder.appOpenBtn = (Button) convertView.findViewById(R.id.downloadbtn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocalAppListViewHolder) convertView.getTag();
        }

        // Applied on every bind, so recycled rows also pick up a listener that was set after they
        // were first built.
        viewHolder.setDownBtnOnClickListener(mBtnClickListener);
        
        // With a null or empty list the row is returned unbound.
        if ((null != mInfos) && (mInfos.size() > 0)) {
            AppLocalInfo info = mInfos.get(position);
            viewHolder.setItem(info, position, mInIgnoreList);
        }
        return convertView;
    }

    private final class LocalAppListViewHolder {
        public TextView appIndex;
        public ImageView imageViewIcon;
        public TextView appName;
        public TextView appPkgName;
        public Button appOpenBtn;

        public void setDownBtnOnClickListener(
                View.OnClickListener downBtnClickListener) {
            appOpenBtn.setOnClickListener(downBtnClickListener);
        }

        public void setItem(AppLocalInfo info, int iPos, boolean isIgnoreList) {
            appIndex.setText("");
            imageViewIcon.setImageDrawable(info.getIconDrawable());
            appName.setText(info.getName());

            // Ignore-list rows show the restore label; with a pending update the detail line reads
            // old -> new version plus the new package size from the update check result, otherwise
            // the installed version and size.
            if (isIgnoreList) {
                appOpenBtn.setText(R.string.app_local_ignore_restore);
                //如果恢复的应用需要升级，在下方显示需要升级的详细信息
                if(info.isNeedUpdate()) {
                    TCheckUpdateOut stCheckUpdateOut = info.getCheckUpdateOut();
                    appPkgName.setText("版本 " + StringUtils.formatVersion(info.getLocalVersionName()) + " -> " + StringUtils.formatVersion(stCheckUpdateOut.SNewVersionName) + "， " + stCheckUpdateOut.SApkSize);
                }else {
                    appPkgName.setText("版本 " + info.getLocalVersionName() + "， " + StringUtils.formatFileSize((new File(info.getPackageDir())).length()));
                }
            } else {
                appOpenBtn.setText(R.string.app_down_open);
                // Size is the byte length of the file at getPackageDir, formatted by
                // StringUtils.formatFileSize; File.length gives 0 when the path does not exist.
                appPkgName.setText("版本 " + info.getLocalVersionName() + "， " + StringUtils.formatFileSize((new File(info.getPackageDir())).length()));
            }

            // System apps get an invisible button that still keeps its layout space; the info tag
            // is refreshed only for non-system rows.
            if (info.isSysApp()) {
                appOpenBtn.setVisibility(View.INVISIBLE);
            } else {
                appOpenBtn.setVisibility(View.VISIBLE);
                appOpenBtn.setTag(info);
            }
        }
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        mBtnClickListener = listener;
    }

    public void setInstallData(List<AppLocalInfo> data) {
        mInfos = data;
    }

}
