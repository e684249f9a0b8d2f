/*
 * Shows the special-subject list. Each banner goes through the inherited setTopData, followed by a
 * 15-pixel gap, and a tap on an item opens the app detail page for its RankAppInfo.
 */
package com.pelmevex.appstore;

import android.os.Bundle;
import android.view.View;

import com.pelmevex.appstore.bean.BannerInfo;
import com.pelmevex.appstore.bean.HomeInfoRequestResult;
import com.pelmevex.appstore.bean.RankAppInfo;

import java.util.Vector;

public class SubjectSpecialFragment extends MoreSubjectFragment {
	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The tapped view's tag carries its RankAppInfo; a view without a tag does nothing.
			Object object = v.getTag();
			if(object != null){
				RankAppInfo mRecommendAttrAppInfo = (RankAppInfo) object;
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("appInfo", mRecommendAttrAppInfo);
				bundle.putSerializable("back_title", mContext.getResources().getString(R.string.get_back));
				// 5: app detail page
				AppStoreActivity.getInstance().switchFragment(5, bundle);
			}
		}
	};
    
	@Override
	protected void setListData(Vector<BannerInfo> vData,
			HomeInfoRequestResult item){
		if(!mIsHide){
			// Clearing first keeps repeated calls from stacking the same items twice.
			mContentLayout.removeAllViewsInLayout();	
			setTopClickEvent(clickListener);
			for(int i=0; i<vData.size(); i++){
				setTopData(vData.get(i), item);
				addInterval(15);
			}
		}
	}
}
