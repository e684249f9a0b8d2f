/*
 * Supplies rating rows for one app across platforms: row 0 always holds the iOS App Store detail
 * and rows 1 onward hold each Android platform's detail. getView reuses row views through
 * ViewHolder and highlights the row whose index matches the value given to setCurrSelItemIndex. It
 * then passes getItem's result to ViewHolder.setItem, which chooses iOS or Android handling by the
 * item's runtime type.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.AndroidPlatform;
import com.pelmevex.appstore.bean.AppAndroidDetail;
import com.pelmevex.appstore.bean.AppIosDetail;

import java.util.List;

public class platformRatingAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AppAndroidDetail> mAndroidDetailList;
    private AppIosDetail mIosDetail;
    /**
     * Starts at 0, so the iOS row is highlighted until another index is set; the setter does not
     * notify the list.
     */
    private int mCurrSelIndex;

    public platformRatingAdapter(Context ctx){
        mContext = ctx;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setIosDetail(AppIosDetail iosDetail){
        mIosDetail = iosDetail;
    }

    public void setAndroidDetailList(List<AppAndroidDetail> infos){
        mAndroidDetailList = infos;
    }

    public void setCurrSelItemIndex(int iCurrIndex){
        mCurrSelIndex = iCurrIndex;
    }

    public int getCurrSelItemIndex(){
        return mCurrSelIndex;
    }

    @Override
    public int getCount() {
        // One row more than the Android list for the iOS entry, e.g. 3 Android details give 4
        // rows; a null list gives just the iOS row.
        return mAndroidDetailList == null ? 1 : mAndroidDetailList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Rows after the first are shifted by one, e.g. row 2 returns list index 1; a null list
        // makes every row return the iOS detail.
        return (mAndroidDetailList == null || i == 0) ? mIosDetail : mAndroidDetailList.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();

            view = mInflater.inflate(R.layout.app_detail_rating_item, viewGroup, false);
            holder.mLayout = view;
            holder.platform_name = (TextView) view.findViewById(R.id.text_item_1);
            holder.platform_rating = (RatingBar) view.findViewById(R.id.ratingBar1);
            view.setTag(holder);
        }

        if (holder != null) {
            // Selection is decided on every bind, so a recycled view also loses a stale highlight.
            if(i == getCurrSelItemIndex()){
                holder.setBeSelected(true);
            }else{
                holder.setBeSelected(false);
            }

            holder.setItem(getItem(i));
        }
        return view;
    }

    public static class ViewHolder {
        View mLayout;
        TextView platform_name;
        RatingBar platform_rating;

        public void setBeSelected(boolean bSel){
            if(bSel){
                mLayout.setBackgroundResource(R.drawable.ratingitem_selector);
                // -1 is opaque white as an ARGB color int; the unselected branch uses a fixed
                // color int.
                platform_name.setTextColor(-1);
            }else{
                mLayout.setBackgroundResource(R.drawable.ratingitem_shape);
                platform_name.setTextColor(-8092540);
            }
        }

        public void setItem(Object info){
            if(info != null && info instanceof AppIosDetail){
                AppIosDetail detail = (AppIosDetail)info;
                //appStore
                platform_name.setText("AppStore");
                platform_name.setVisibility(View.VISIBLE);
                float frating = 0.0f;
                try{
                    // The iOS score is a string; a failed parse falls back to a 0 rating.
                    frating = Float.valueOf(detail.SAllverScore);

                }catch (Exception e){
                    frating = 0.0f;
                }
                platform_rating.setRating(frating);
            }else if(info != null){
                //android平台评分
                AppAndroidDetail detail = (AppAndroidDetail)info;
                // The platform name appears only when the platform list is loaded and has this
                // platform; otherwise the label is INVISIBLE but keeps its space.
                if(AppStoreManager.getInstance().mAndroidPlatformRsp != null){
                    AndroidPlatform platform = AppStoreManager.getInstance().mAndroidPlatformRsp.getAndroidPlatform(detail.IPlatform);

                    if(platform != null){
                        platform_name.setText(platform.SName);
                        platform_name.setVisibility(View.VISIBLE);
                    }else{
                        platform_name.setVisibility(View.INVISIBLE);
                    }
                }else{
                    platform_name.setVisibility(View.INVISIBLE);
                }
                float frating = 0.0f;
                try{
                    // The Android score is divided by ten, e.g. 42 gives a rating of 4.2.
                    frating = Float.valueOf(detail.IScore) / 10;

                }catch (Exception e){
                    frating = 0.0f;
                }
                platform_rating.setRating(frating);
            }
        }
    }
}
