package com.pelmevex.appstore.bean;

import java.util.List;

/**
 * The category list of GenreType. The list stays null until set.
 */
public class TypeRequestResult extends BaseResponse {
	private List<TypeInfo> mTypeList;

	public void setTypeList(List<TypeInfo> list) {
		mTypeList = list;
	}

	public List<TypeInfo> getTypeList() {
		return mTypeList;
	}

	/**
	 * 根据应用的ICategory找到对应的分类
	 * @return 对应的分类，找不到时为null
	 */
	public TypeInfo getTypeInfo(int iCategory) {
		if (mTypeList != null) {
			for (TypeInfo info : mTypeList) {
				if (info.getIGenre() == iCategory) {
					return info;
				}
			}
		}
		return null;
	}
}
