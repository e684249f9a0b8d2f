package com.pelmevex.appstore.bean;

import java.io.Serializable;

/**
 * One app category of GenreType. IParent is the IId of the parent category, 0 at the top level.
 * IGenre is the genre sent as "gt" to the ranking and the value apps carry as ICategory.
 */
public class TypeInfo implements Serializable {
	private static final long serialVersionUID = -6645003377581396519L;

	private int IId;// 分类ID
	private int IParent;// 父分类ID
	private int IGenre;// 类型
	private String SGenreCn;// 中文名称
	private String SImgUrl;// 图标

	public int getIId() {
		return IId;
	}

	public void setIId(int iId) {
		IId = iId;
	}

	public int getIParent() {
		return IParent;
	}

	public void setIParent(int iParent) {
		IParent = iParent;
	}

	public int getIGenre() {
		return IGenre;
	}

	public void setIGenre(int iGenre) {
		IGenre = iGenre;
	}

	public String getSGenreCn() {
		return SGenreCn;
	}

	public void setSGenreCn(String sGenreCn) {
		SGenreCn = sGenreCn;
	}

	public String getSImgUrl() {
		return SImgUrl;
	}

	public void setSImgUrl(String sImgUrl) {
		SImgUrl = sImgUrl;
	}
}
