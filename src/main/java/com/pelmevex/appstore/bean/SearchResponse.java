package com.pelmevex.appstore.bean;

/**
 * Result of an app search, carrying the keyword it was made for.
 */
public class SearchResponse extends BaseResponse {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
