package com.pelmevex.appstore.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.usermodel.UserCenterManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * base class for http requests
 * 
 * @param <ParamT>
 *            type of input parameters
 * @param <ResultT>
 *            type of final result
 * @param <ResponseT>
 *            response type from server
 */
public abstract class BaseHttpClient<ParamT, ResultT, ResponseT> {
	private String TAG = "ZX";

	private Context context;
	private String errorMsg;
	private Exception error;
	private String mHttpKey = "";
	ProgressDialog loadingDialog;
	private static final String URL_ENCODING = "utf8";

	/** 异步请求 的线程池 */
	private ExecutorService mExecutor = Executors.newCachedThreadPool();

	/**
	 * construct function
	 * 
	 * @param context
	 */
	public BaseHttpClient(Context context) {
		this.context = context;
	}

	/**
	 * 设置http key
	 * 
	 * @param key
	 */
	public void setHttpKey(String key){
		this.mHttpKey = key;
	}
	
	/**
	 * 获取http key
	 * @return
	 */
	public String getHttpKey() {
		return mHttpKey;
	}

	/**
	 * collect all the parameters necessary to be transferred to web service
	 * 
	 * @param param
	 * @return
	 */
	public Map<String, String> collectParameters(ParamT param) {
		Map<String, String> params = null;
		// Only a Map parameter is used, and it is changed in place by adding deviceId and, when
		// logged in, uin. Any other type, or null, gives null, so the URL gets no query string.
		if (param != null && param instanceof Map<?, ?>) {
			params = (Map<String, String>) param;
			params.put("deviceId", DeviceInfoUtil.getDeviceId(PelmevexApplication.getInstance()));
			if(UserCenterManager.getInstance().getIsLogin()){
				params.put("uin",UserCenterManager.getInstance().getUserData().getSUin());
			}
		}
		return params;
	}

	/**
	 * send the request to the server asynchronously, will show loading dialog
	 * if bProgress is set, and call doAfter once got result, if we failed to
	 * get response or failed to parse response then we will call
	 * {@link DoAfter#afterFailed(String, Exception)} directly, otherwise we
	 * will call {@link DoAfter#afterSuccess(Object)} with response.
	 * 
	 * @param param
	 *            parameters
	 * @param doAfter
	 *            function to be called
	 */
	public void fetchDataAndDo(ParamT param, DoAfter<ResultT> doAfter, boolean bProgress) {
		fetchDataAndDo(param, doAfter, bProgress, null);
	}

	@SuppressLint("NewApi")
	public void fetchDataAndDo(final ParamT param, final DoAfter<ResultT> doAfter,
			final boolean bProgress, Object postData) {
		// prepare post data
		String body = null;
		if (postData != null) {
			// The body is sent as Base64 of the JSON text and is kept for this request only,
			// which the request below reads.
			String tmpStr = JSON.toJSONString(postData);
			if (tmpStr != null) {
				body = new String(
						Base64.encodeToString(tmpStr.getBytes(), Base64.DEFAULT));
			}
		}
		final String requestPostData = body;

		// show loading dialog
		if (bProgress) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setCancelable(false);
			loadingDialog.setMessage(getLoadingMessage());

			try {
				// The cast throws if context is not an Activity; the catch then skips the dialog
				// while the request still runs.
				Activity aBothActivtiy = (Activity) context;
				if (aBothActivtiy != null && !aBothActivtiy.isFinishing() && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// sending request
		AsyncTask<String, Integer, ResponseT> loader = new AsyncTask<String, Integer, ResponseT>() {
			@Override
			protected ResponseT doInBackground(String... arg0) {
				// This runs on a background thread, so collectParameters, getUrl and parseResponse
				// are called off the UI thread.
				Map<String, String> params = collectParameters(param);

				// getting response from server
				byte[] response = getHttpResponseContent(getUrl(), params, doAfter, requestPostData);
				// if no response, return null
				if (response == null) {
					return null;
				}
				// parsing response
				ResponseT responseData = parseResponse(response);
				// if failed to parse response, record the error and return null
				if (responseData == null) {
					// A null error distinguishes a parse failure from a network exception.
					errorMsg = "failed to parse response to:";
					error = null;
					return null;
				}
				return responseData;
			}

			@Override
			protected void onPostExecute(ResponseT result) {
				// onPostExecute runs on the UI thread; the dialog is closed before either callback
				// is invoked.
				if (bProgress) {
					try {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					} catch (Exception e) {
						Log.e(TAG, "cannot close dialog due to: ", e);
					}
				}
				if (result == null) {
					// The toast shows only for a non-empty failed message; afterFailed is called
					// either way.
					if (getFailedMessage() != null && !getFailedMessage().equals("")) {
						Toast.makeText(context, getFailedMessage(), Toast.LENGTH_SHORT).show();
					}
					doAfter.afterFailed(errorMsg, error);
				} else {
					ResultT resultData = getResult(result);
					// A response that parses but yields no result is also reported as a failure,
					// with a fixed message and no exception.
					if (resultData == null) {
						if (getFailedMessage() != null && !getFailedMessage().equals("")) {
							Toast.makeText(context, getFailedMessage(), Toast.LENGTH_SHORT).show();
						}
						doAfter.afterFailed("data is invalidate", null);
					} else {
						doAfter.afterSuccess(resultData);
					}
				}
			}
		};
		// From Honeycomb on, execute() runs tasks one at a time, so the cached pool lets several
		// requests run at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			loader.execute("");
		} else {
			loader.executeOnExecutor(mExecutor);
		}
	}

	/**
	 * getting result of model and process the result delivered from web service
	 * 
	 * @param responseData
	 * @return
	 */
	public abstract ResultT getResult(ResponseT responseData);

	/**
	 * get connect hosts
	 * 
	 * @param context
	 * @return
	 */
	public static String getConnectHosts(Context context) {
		String hostURL = EnvironmentConf.getServerUrl();

		return hostURL;
	}

	/**
	 * get http request type
	 * 
	 * @return
	 */
	protected String getHttpType() {
		// Subclasses override this for other methods; any value other than GET enables output and
		// sends postData.
		return "GET";
	}

	/**
	 * getting response from server
	 * 
	 * @param urlInterface
	 *            url interface of server
	 * @param params
	 *            parameters
	 * @param doAfter
	 * @param postData
	 * @return {@code null} if failed to get response
	 */
	private byte[] getHttpResponseContent(String urlInterface, Map<String, String> params,
			DoAfter<ResultT> doAfter, String postData) {
		// the response
		byte[] response = null;
		InputStream inStream = null;
		String hostURL = getConnectHosts(this.context);
		StringBuffer s = new StringBuffer(urlInterface);
		// if we have parameters then make url
		if (params != null) {
			// Builds "url?k1=v1&k2=v2" with only values encoded, e.g. {a=1, b="x y"} gives
			// "url?a=1&b=x+y". The trailing "&" is then cut; with an empty map the cut removes the
			// "?" itself.
			s.append("?");
			Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				s.append(entry.getKey());
				s.append("=");
				String valueString = entry.getValue();
				if (valueString == null) {
					valueString = "";
				}

				try {
					s.append(URLEncoder.encode(valueString, URL_ENCODING));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				s.append("&");
			}

			// delete the last "&"
			s.setLength(s.length() - 1);
		}

		// replace the host placeholder with the actual server url
		String urlStr = s.toString();
		try {
			Log.d(TAG, hostURL);
			// getUrl may contain the %HOSTURL% placeholder; it is replaced after the query is
			// appended.
			urlStr = urlStr.replace("%HOSTURL%", hostURL);
			Log.d(TAG, urlStr);
			URL url = new URL(urlStr);
			HttpURLConnection huc = (HttpURLConnection) url.openConnection();

			// Timeouts are in milliseconds.
			huc.setReadTimeout(10000); // set wait time of read data, 10 seconds
			huc.setConnectTimeout(30000); // set wait time of connection, 30
			// seconds
			huc.setRequestMethod(getHttpType());
			huc.setDoInput(true);
			if (!getHttpType().equals("GET")) {
				huc.setDoOutput(true);
				huc.setUseCaches(false);
			}
			huc.connect();

			// If use post, send data by stream
			if (!getHttpType().equals("GET") && postData != null) {
				OutputStream outStrm = huc.getOutputStream();
				outStrm.write(postData.getBytes());
				outStrm.flush();
			}

			int responseCode = huc.getResponseCode(); // get HTTP response code
			Log.d(TAG, "The responseCode is: " + responseCode );

			// Any other status leaves response null, which the caller reports as a failure.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// 获取网络上的数据,得到输入流
				inStream = huc.getInputStream();
				if (inStream != null) {
					s.setLength(0); // clean buffer
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int readLen = 0;
					while ((readLen = inStream.read(buffer)) > 0) {
						outStream.write(buffer, 0, readLen);
					}

					response = outStream.toByteArray();
				}
			} else {
				errorMsg = "unexpected response code: " + responseCode;
				error = null;
			}
		} catch (Exception e) {
			// The recorded message and exception are what afterFailed receives.
			e.printStackTrace();
			errorMsg = "error when getHttpResponseContent";
			error = e;
		} finally {
			// /关闭流
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					Log.e(TAG, "input stream close error");
				}
			}
		}

		return response;
	}

	/**
	 * parsing response
	 * 
	 * @param response
	 *            the response
	 * @return
	 */
	public abstract ResponseT parseResponse(byte[] response);

	/**
	 * get url of the server
	 * 
	 * @return
	 */
	public abstract String getUrl();

	/**
	 * get the failed message
	 * 
	 * @return
	 */
	public abstract String getFailedMessage();

	/**
	 * get the loading dialog message
	 * 
	 * @return
	 */
	public abstract String getLoadingMessage();

}
