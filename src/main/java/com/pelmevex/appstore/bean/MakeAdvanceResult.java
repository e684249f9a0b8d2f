package com.pelmevex.appstore.bean;

/**
 * Result of a MakeAdvance (praise) request: the raw reply body, null on failure, and the
 * request's "id" tag so the listener can tell which object it belongs to.
 */
public class MakeAdvanceResult extends BaseResponse {
	private String objId;
	private String data;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
