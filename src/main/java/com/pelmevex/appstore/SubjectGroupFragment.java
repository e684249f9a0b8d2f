/*
 * Fills the subject screen with one app grid per banner group. Each BannerInfo is paired with the
 * app list that the request result's group map keeps under that banner's group id, and the
 * inherited spacing hook does nothing here.
 */
package com.pelmevex.appstore;

import com.pelmevex.appstore.bean.BannerInfo;
import com.pelmevex.appstore.bean.HomeInfoRequestResult;
import com.pelmevex.appstore.bean.RankAppInfo;

import java.util.Vector;

public class SubjectGroupFragment extends MoreSubjectFragment{
	@Override
	protected void addInterval(int iPix) {
	}
	
	@Override
	protected void setConttentData(Vector<BannerInfo> vData,
			HomeInfoRequestResult item) {
		// A group whose id has no entry in the map gets a null list, and createAppstoreGridView
		// then adds no grid for it.
		for(int i=0; i<vData.size(); i++){
			createAppstoreGridView(vData.get(i), item.getAppGroupInfo().getMAppInfo().get(vData.get(i).getIGroupId()));
		}
	}
	
	@SuppressWarnings("unchecked")
	private AppstoreGridView createAppstoreGridView(BannerInfo group, Vector<RankAppInfo> list){
		if(group != null && list != null){
			AppstoreGridView appGridView = new AppstoreGridView(mContext);
			if(mContentLayout != null){
				mContentLayout.addView(appGridView);
			}
			appGridView.SetGridTypeCode(group.getIGroupId());
			appGridView.setGridName(group.getSGroupName());
			appGridView.setData(group, list);
			
			return appGridView;
		}
		
		return null;
	}
}
