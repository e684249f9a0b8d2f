/*
 * Parses response bytes as UTF-8 text into a fastjson JSONObject for subclasses that only need to
 * define the request and map the result.
 */
package com.pelmevex.appstore.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;

public abstract class BaseJSONClient<ParamT, ResultT> extends
		BaseHttpClient<ParamT, ResultT, JSONObject> {

	/**
	 * response byte[] encoding String
	 */
	private static final String ENCODING = "utf8";
	private final String TAG;

	public BaseJSONClient(Context context) {
		super(context);
		TAG = "ZX";
	}

	@Override
	public JSONObject parseResponse(byte[] data) {
		JSONObject json = null;
		try {
			String string = new String(data, ENCODING);
			json = JSON.parseObject(string);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return json;
	}

}
