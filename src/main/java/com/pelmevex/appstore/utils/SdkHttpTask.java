package com.pelmevex.appstore.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

/**
 * The recharge screens' order request: posts the form fields to the order server off the main
 * thread, then hands the reply text (null when the request failed) to the listener on the main
 * thread. cancel(true) reports onCancelled instead.
 */
public class SdkHttpTask extends AsyncTask<Void, Void, String> {
	private SdkHttpListener mListener;
	private List<NameValuePair> mParams;
	private String mUrl;

	public SdkHttpTask(Context context) {
	}

	public void doPost(SdkHttpListener listener, List<NameValuePair> params, String url) {
		mListener = listener;
		mParams = params;
		mUrl = url;
		execute();
	}

	@Override
	protected String doInBackground(Void... unused) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : mParams) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			return HttpUtil.requestPost(mUrl, "application/x-www-form-urlencoded", form.toString());
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		mListener.onResponse(result);
	}

	@Override
	protected void onCancelled() {
		mListener.onCancelled();
	}
}
