/*
 * Browses app categories as a tree. The flat TypeInfo list delivered by AppStoreManager's
 * EVENT_APPTYPE_LIST_CHANGED event is grouped into mTypeAll by parent id, and the list view shows
 * one level at a time, starting at parent 0. Tapping a category that has children swaps in that
 * level and shows the back button, while tapping a leaf opens the rank page for that category. The
 * header buttons return to the top level or, from the top level, leave the fragment. The event
 * listener is registered in setListeners and removed in onDestroy.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevex.appstore.bean.TypeInfo;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.TypeListAdapter;
import com.pelmevex.appstore.widget.TypeListAdapter.TypeInfo_List;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeFragment extends BaseFragment{
	/**
	 * Set once the first category list has been processed; before that, the listener reacts only
	 * to the list-changed event.
	 */
	private boolean mReady;
	private View mContextView;
	private ListView mListView;
	/**
	 * True when the arguments carry type_from_rank == 1; it decides whether the cancel button
	 * shows at the top level.
	 */
	private boolean mFromRank = false;
	private TypeInfo mRankTypeInfo;
	private TypeListAdapter mAdapter;
	/**
	 * True while a sub-level is shown, so the header buttons return to level 0 instead of leaving
	 * the fragment.
	 */
	private boolean mIsInItemType = false;
	private TextView mTitle;
	private Button mBtnBack, mBtnCancel;
	/**
	 * Children of each parent id, in arrival order. Entries accumulate: a later list-changed event
	 * appends to the existing lists rather than replacing them.
	 */
	private Map<Integer, List<TypeInfo_List>> mTypeAll = new HashMap<Integer, List<TypeInfo_List>>();
	
	@Override
	public void onDestroy() {
		AppStoreManager.getInstance().removeOnEventListener(mEventListener);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	private void CalculateTypeInfoList(List<TypeInfo> list) {
		if(list != null){
			for(int i=0; i<list.size(); i++){
				TypeInfo ti = list.get(i);
				int iCurParent = ti.getIParent();
				List<TypeInfo_List> listCurList;
				if(!mTypeAll.containsKey(iCurParent)){
					listCurList = new ArrayList();
					mTypeAll.put(iCurParent, listCurList);
				}else{
					listCurList = mTypeAll.get(iCurParent);
				}
				// TypeInfo_List is an inner class of the adapter, so it is created through the
				// adapter instance; mAdapter must already be built by initRes.
				TypeInfo_List til = mAdapter.new TypeInfo_List();
				til.setTypeInfo(ti);
				listCurList.add(til);
			}
		}
	}

	/**
	 * Returns the stored list for a parent, or null if there is none, after flagging each entry
	 * whose id is itself a parent key. For example, with keys {0, 7}, an entry with id 7 under
	 * parent 0 gets hasSub true and one with id 9 gets false.
	 */
	private List<TypeInfo_List> getTypeList(int iParent){
		List<TypeInfo_List> listCurList = null;
		if(mTypeAll.containsKey(iParent)){
			listCurList = mTypeAll.get(iParent);
			for(int i=0; i<listCurList.size(); i++){
				TypeInfo_List til = listCurList.get(i);
				if(mTypeAll.containsKey(til.getTypeInfo().getIId())){
					til.setHasSub(true);
				}else{
					til.setHasSub(false);
				}
			}
		}
		
		return listCurList;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContextView = inflater.inflate(R.layout.type, container, false);

		// Order matters: initRes builds the adapter and sets mFromRank, which findViews needs for
		// button visibility. setValues then attaches the adapter before it starts the asynchronous
		// load.
		initRes();
		findViews();
		setListeners();
		setValues();

		return mContextView;
	}

	private void findViews(){
		mListView = (ListView) mContextView.findViewById(R.id.listview);
		mTitle = (TextView) mContextView.findViewById(R.id.zx_rank_title);
		
		View subLayout1 = mContextView.findViewById(R.id.type_head);
		mBtnBack = (Button) subLayout1
				.findViewById(R.id.zx_rank_type);
		mBtnBack.setOnClickListener(mBtnClickListener);
		mBtnCancel = (Button) subLayout1
				.findViewById(R.id.zx_func_btn);
		mBtnCancel.setOnClickListener(mBtnClickListener);
		if(!mFromRank){
			mBtnBack.setVisibility(View.INVISIBLE);
			mBtnCancel.setVisibility(View.INVISIBLE);
		}else{
			mBtnBack.setVisibility(View.INVISIBLE);
			mBtnCancel.setVisibility(View.VISIBLE);
		}
	}
	
	private void setValues(){
		mListView.setAdapter(mAdapter);
		// The result arrives later as EVENT_APPTYPE_LIST_CHANGED on mEventListener.
		AppStoreManager.getInstance().asyncLoadTypeInfo(false);
	}

	private void setListeners(){
		AppStoreManager.getInstance().addOnEventListener(mEventListener); 
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { 
				TypeInfo_List item = (TypeInfo_List) parent.getItemAtPosition(position);
				if(item.getHasSub()){
					//update list
					mAdapter.setData(getTypeList(item.getTypeInfo().getIId()));
					mAdapter.notifyDataSetChanged();
					
					mIsInItemType = true;
					mBtnBack.setVisibility(View.VISIBLE);
					mBtnCancel.setVisibility(View.INVISIBLE);
					mTitle.setText(item.getTypeInfo().getSGenreCn());
				}else{
					Bundle bundle = new Bundle();
					bundle.putSerializable("rank_genretype", item.getTypeInfo());
					// 1: rank page
					AppStoreActivity.getInstance().switchFragment(1, bundle);
				}
			}
		});
	}

	private void initRes() {
		mFromRank = false;
		mRankTypeInfo = getBundleRankGenreType();
		mAdapter = new TypeListAdapter(getActivity());
		mAdapter.setRankTypeInfo(mRankTypeInfo);
		
	}
	
	private TypeInfo getBundleRankGenreType() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			if(bundle.getInt("type_from_rank") == 1)
				mFromRank = true;
			else
				mFromRank = false;
			
			Object object = bundle.get("rank_genretype");
			if(object instanceof TypeInfo){
				return (TypeInfo) object;
			}
		}

		return null;
	}

	private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onEvent(Message msg) {
			// game type list loaded
			if (mReady || msg.what == AppStoreManager.OnEventListener.EVENT_APPTYPE_LIST_CHANGED) {
				switch (msg.what) {
				case AppStoreManager.OnEventListener.EVENT_APPTYPE_LIST_CHANGED:
					List<TypeInfo> list = (List<TypeInfo>) msg.obj;
					if (list != null) {
						CalculateTypeInfoList(list);
						// Parent 0 is the root, so only entries whose parent is 0 are shown first.
						mAdapter.setData(getTypeList(0));
						mAdapter.notifyDataSetChanged();
						mListView.setVisibility(View.VISIBLE);
						mReady = true;
						mListView.requestFocus();
					}
					break;
				}
			}

		}
	};
	
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) { 
			if(!mIsInItemType){
				AppStoreActivity.getInstance().goBack();
			}else{
				mAdapter.setData(getTypeList(0));
				mAdapter.notifyDataSetChanged();
				
				mIsInItemType = false;
				mTitle.setText(getResources().getString(R.string.rank_page_title));
				mBtnBack.setVisibility(View.INVISIBLE);
				mBtnCancel.setVisibility(mFromRank ? View.VISIBLE : View.INVISIBLE);
			}
		}
	};
}
