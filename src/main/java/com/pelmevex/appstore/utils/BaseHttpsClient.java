/*
 * Runs one HTTP or HTTPS request per call on a background task and hands the outcome back on the
 * UI thread. fetchDataAndDo can show a blocking progress dialog. In the background it turns the
 * param into a query map with collectParameters, picks the plain or TLS sender by getProtocal, and
 * passes the returned bytes to the subclass's parseResponse. On the UI thread getResult converts
 * the parsed response, and DoAfter receives either afterSuccess or afterFailed. Failure details
 * travel from the background step to the callback through the fields errorMsg and error, which
 * every request of the instance shares.
 */
package com.pelmevex.appstore.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * http Request and response implementation
 * 
 * 
 * @param <ParamT>
 *            type of intermediate param set(Map in most cases)
 * @param <ResultT>
 *            result type a client can deal with
 * @param <ResponseT>
 *            server respones type
 */
public abstract class BaseHttpsClient<ParamT, ResultT, ResponseT> {

	/**
	 * default encoding of url String
	 */
	private static final String URL_ENCODING = "utf8";
	/**
	 * Cause of the last failure, set by the senders or by parsing and passed to afterFailed; null
	 * when the failure came from a status code or a parse result rather than an exception.
	 */
	private Exception error;
	private String errorMsg;
	
	/**
	 * Dialog of the most recent request that asked for progress; each request dismisses its own
	 * local reference, not this field.
	 */
	ProgressDialog loadingDialog;
	private Context context;
	private String TAG = "Duola";
	private String mHttpKey = "";
	/**
	 * Cached pool used on API 11 and above so several requests of this client can run at the same
	 * time.
	 */
	private ExecutorService mExecutor = Executors.newCachedThreadPool();
	public void setHttpKey(String key) {
		mHttpKey = key;
	}

	public String getHttpKey() {
		return mHttpKey;
	}
	public BaseHttpsClient(Context context) {
		this.context = context;
	}

	protected Context getContext() {
		return context;
	}

	public abstract String getUrl();

	public abstract ResponseT parseResponse(byte[] data);

	public abstract ResultT getResult(ResponseT response);

	public abstract String getLoadingMessage();

	public abstract String getFailedMessage();

	/**
	 * Only a Map param yields parameters: "appid" from EnvironmentConf is put into the caller's
	 * own map, which is then returned. A null param or any other type gives null, and the URL is
	 * then sent without a query string.
	 */
	public Map<String, String> collectParameters(ParamT param) {
		Map<String, String> map = null;
		if (null != param && param instanceof Map) {
			((Map<String, String>) param).put("appid", EnvironmentConf.getAppID() + "");
			map = (Map<String, String>) param;
		}
		return map;
	}
	
	public void fetchDataAndDo(final ParamT param,final DoAfter<ResultT> doAfter, final boolean bProgress) {
		fetchDataAndDo(param, doAfter, bProgress, null);
	}

	@SuppressLint("NewApi") 
	public void fetchDataAndDo(final ParamT param, final DoAfter<ResultT> doAfter, final boolean bProgress, final String postData) {

		// The dialog is held locally so that onPostExecute closes this request's dialog even if a
		// later request replaces loadingDialog.
		final ProgressDialog dialog = bProgress ? new ProgressDialog(context) : null;
		if (bProgress) {
			loadingDialog = dialog;
			loadingDialog.setCancelable(false);
			loadingDialog.setMessage(getLoadingMessage());
			try
			{
				// Showing needs an Activity that is not finishing. A non-Activity context throws
				// ClassCastException, which is caught, so the request still runs without a dialog.
				Activity aty = (Activity)context;
				if( aty!=null&&!aty.isFinishing() && !loadingDialog.isShowing() ){
					loadingDialog.show();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		AsyncTask<String, Integer, ResponseT> task = new AsyncTask<String, Integer, ResponseT>() {
			@Override
			protected ResponseT doInBackground(String... params) {
				Map<String, String> stringParams = collectParameters(param);
				byte[] data;
				// Only the exact string "http" selects the plain sender; any other protocol string
				// takes the TLS path.
				if(getProtocal().equals("http")) {
					data = getHttpResponseContent(getUrl(), stringParams, doAfter,postData);
				}else {
					data = sendHttpsRequest(getUrl(), stringParams, doAfter,postData);
				}
			    
				// A null body means the sender has already recorded errorMsg and error.
				if (null == data) {
					return null;
				}
				ResponseT response = parseResponse(data);
				if (null == response) {
					errorMsg = "failed to parse response to:";
					error = null;
					return null;
				}
				return response;
			}

			@Override
			protected void onPostExecute(ResponseT result) {
				if (bProgress) {
					try {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception e) {
						Log.e(TAG, "cannot close dialog due to: ", e);
					}
				}
				// Both failure branches show the toast only when getFailedMessage is non-empty,
				// but afterFailed is called either way.
				if (result == null) {
					if (getFailedMessage()!=null && !getFailedMessage().equals("")) {
						Toast.makeText(context, getFailedMessage(),
								Toast.LENGTH_SHORT).show();
					}
					doAfter.afterFailed(errorMsg, error);
				} else {
					ResultT dResult = getResult(result);
					if (dResult == null) {
						if (getFailedMessage()!=null && !getFailedMessage().equals("")) {
							Toast.makeText(context, getFailedMessage(),
									Toast.LENGTH_SHORT).show();
						}
						// The response was parsed but getResult rejected it, so the failure is
						// reported with a fixed message and no exception.
						doAfter.afterFailed("data is invalidate", null);
					} else {						
						doAfter.afterSuccess(dResult);
					}
				}
			}
		};
		// executeOnExecutor does not exist below API 11, so plain execute is used there;
		// doInBackground ignores the string argument.
		if (Build.VERSION.SDK_INT < 11) {
            task.execute("");
        } else {
            task.executeOnExecutor(mExecutor);
        }
	}

	/**
	 * Supplies the value that replaces the %HOSTURL% placeholder in every request URL.
	 */
	public static String getConnectHosts(Context context) {
		return EnvironmentConf.getSDKServerUrl();
	}
	
	// connect mode
	protected String getHttpType(){
		// Default is GET; any other method makes both senders enable output and write postData
		// after connecting.
		return "GET";
	}
	
	/**
	 * Subclasses return anything other than "http" to send over TLS.
	 */
	protected String getProtocal() {
		return "http";
	}

	/**
	 * Builds the query from params, swaps in the host, performs the request over HTTPS and returns
	 * the whole body of a 200 response. On a non-200 status or any exception it returns null after
	 * setting errorMsg and error.
	 */
	private byte[] sendHttpsRequest(String urlInterface, Map<String, String> params, DoAfter<ResultT> doAfter,String postData) {
		byte[] responseContent = null;
		InputStream is = null;
		final String hostURL = getConnectHosts(context);
		
		StringBuffer sb = new StringBuffer(urlInterface);
			
		// Each value is URL-encoded as UTF-8, with null becoming empty, and the trailing & is
		// trimmed. For example, "%HOSTURL%/list" with a=1 and b="x y" becomes
		// "%HOSTURL%/list?a=1&b=x+y", pairs in map iteration order. An empty map appends only "?",
		// which the trim then removes.
		if(null != params) {
			sb.append("?");
			for(Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(entry.getKey());
				sb.append("=");
				String valueString = entry.getValue();
				if(valueString == null) {
					valueString = "";
				}
				try {
					sb.append(URLEncoder.encode(valueString, URL_ENCODING));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				sb.append("&");
			}
				sb.setLength(sb.length() - 1);
			}

		String targetURL = sb.toString();
		
		try {
			Log.d(TAG, hostURL);
			targetURL = targetURL.replace("%HOSTURL%",hostURL);
			Log.d(TAG, targetURL);
			// A TLS context initialised with nulls uses the platform's default key and trust
			// managers.
			SSLContext ctxContext = SSLContext.getInstance("TLS"); 
			ctxContext.init(null, null, null); 
			
			URL url = new URL(targetURL);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setSSLSocketFactory(ctxContext.getSocketFactory());
			// Reads time out after 10 seconds and connecting after 30.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(30000);
			conn.setRequestMethod(getHttpType());
			conn.setDoInput(true);
			
			if(!getHttpType().equals("GET")) {
				conn.setDoOutput(true);
				conn.setUseCaches(false);
			}

			conn.connect();
			
			// The body is written after connect() using the platform default charset; a null or
			// empty postData sends no body.
			if(!getHttpType().equals("GET") && postData != null && !postData.isEmpty()) {
				OutputStream outStrm = conn.getOutputStream();
				outStrm.write(postData.getBytes());
				outStrm.flush();
			}
			
			int responseCode = conn.getResponseCode();
			Log.d(TAG, "The responseCode is: " + responseCode);	
			if (responseCode != HttpURLConnection.HTTP_OK) {
				errorMsg = "unexpected response code: " + responseCode;
				error = null;
			}
			
			if (responseCode == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				if (is != null) {
					sb.setLength(0);
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					byte[] buffer = new byte[10240];
					int readLength;
					// Copies the stream in 10 KB chunks until read returns -1 at end of stream.
					while ((readLength = is.read(buffer)) > 0) {
						os.write(buffer, 0, readLength);
					}
					responseContent = os.toByteArray();
				}
			} 
		} catch (Exception e) {
			// Any failure, including a malformed URL or a TLS setup error, ends here with
			// responseContent still null.
			e.printStackTrace();
			errorMsg = "error when getHttpResponseContent";
			error = e;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, "input stream close error");
				}
			}
		}
		return responseContent;
	}
	
	/**
	 * Same steps as sendHttpsRequest, but over a plain HttpURLConnection with no custom socket
	 * factory and without logging the final URL.
	 */
	private byte[] getHttpResponseContent(String urlInterface, Map<String, String> params, DoAfter<ResultT> doAfter,String postData) {
		byte[] responseContent = null;
		InputStream is = null;
		final String hostURL = getConnectHosts(context);
		
		StringBuffer sb = new StringBuffer(urlInterface);
			
		if(null != params) {
			sb.append("?");
			for(Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(entry.getKey());
				sb.append("=");
				String valueString = entry.getValue();
				if(valueString == null) {
					valueString = "";
				}
				try {
					sb.append(URLEncoder.encode(valueString, URL_ENCODING));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				sb.append("&");
			}
				sb.setLength(sb.length() - 1);
			}
		String targetURL = sb.toString();
		
		try {
			Log.d(TAG, hostURL);
			targetURL = targetURL.replace("%HOSTURL%",hostURL);
			
			URL connURL = new URL(targetURL);
			HttpURLConnection conn = (HttpURLConnection) connURL
					.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(30000);
			conn.setRequestMethod(getHttpType());
			conn.setDoInput(true);
			
			if(!getHttpType().equals("GET")) {
				conn.setDoOutput(true);
				conn.setUseCaches(false);
			}
			
			conn.connect();
			
			if(!getHttpType().equals("GET") && postData != null && !postData.isEmpty()) {
				OutputStream outStrm = conn.getOutputStream();
				outStrm.write(postData.getBytes());
				outStrm.flush();
			}
			
			int responseCode = conn.getResponseCode();
			
			if (responseCode == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				if (is != null) {
					sb.setLength(0);
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					byte[] buffer = new byte[10240];
					int readLength;
					while ((readLength = is.read(buffer)) > 0) {
						os.write(buffer, 0, readLength);
					}
					responseContent = os.toByteArray();
				}
			} else {
				errorMsg = "unexpected response code: " + responseCode;
				error = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = "error when getHttpResponseContent";
			error = e;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, "input stream close error");
				}
			}
		}
		return responseContent;
	}
	
}
