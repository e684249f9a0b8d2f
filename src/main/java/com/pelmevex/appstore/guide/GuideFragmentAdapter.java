/*
 * Supplies guide pages to a ViewPager, building one GuideFragment per asset file name in the list
 * from setAssetPathList. The setters must run before the pager asks for pages; getCount returns 0
 * while no list is set.
 */
package com.pelmevex.appstore.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class GuideFragmentAdapter extends FragmentPagerAdapter {

	private List<String> mFileNameList;
	private String mPath;
	private boolean mIsClickExit = false;
	private boolean mIsNotExit = false;
	private int mFixType = 0;

	public GuideFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public void setIsClickExit(boolean bIsClickExit) {
		mIsClickExit = bIsClickExit;
	}

	public void setAssetPathList(List<String> strNamePath, String strPath) {
		mPath = strPath;
		mFileNameList = strNamePath;
	}
	public void setIsNoExit(boolean isNotExit) {
		mIsNotExit = isNotExit;
	}

	public void setScacleType(int type) {
		mFixType = type;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public Fragment getItem(int position) {
		// With three files and neither exit flag set, only position 2 is marked complete and shows
		// the button; either flag makes every page incomplete. The path is folder plus "/" plus
		// file name.
		GuideFragment fragment = GuideFragment.newInstance(mPath + "/"
				+ mFileNameList.get(position),
				(!mIsClickExit && !mIsNotExit) ? (position == (mFileNameList.size() - 1)) : false, mIsClickExit);
		fragment.setScacleType(mFixType);
		return fragment;
	}

	@Override
	public int getCount() {
		return mFileNameList == null ? 0 : mFileNameList.size();
	}

}
