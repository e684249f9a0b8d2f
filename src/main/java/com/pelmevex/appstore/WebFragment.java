/*
 * Shows a web page whose address comes from the url_key argument, in a WebView with JavaScript and
 * zoom enabled and a cache-first mode. The header is built in onCreateView, while the WebView is
 * configured and loaded later in onCreateDelayExecute. goBack first walks the WebView's history.
 * After that, it returns to AppStoreActivity, or to CollectAppActivity when the arguments carry
 * activity_name.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.widget.BaseFragment;

public class WebFragment extends BaseFragment {
	private View mContextView;
	private Context mContext;
	private WebView mWebViewLayout;
	private RelativeLayout mWebViewProgress;
	private String mUrl;
	public static final String URL_KEY = "url_key";
	private Button mBackBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContextView = inflater.inflate(R.layout.web_fragment, container, false);
		mContext = getActivity();
		
		getBundleAppInfo();
		Button mMenubutton = (Button) mContextView.findViewById(R.id.comm_bar_right_btn);    
		mMenubutton.setVisibility(View.GONE);
		initTop(mContextView);

		return mContextView;
	}

	@Override
	public void onCreateDelayExecute() {
		initView();
		// A null or empty URL leaves the WebView blank and installs no client, so mWebViewProgress
		// is never hidden.
		if(mUrl != null && !mUrl.equals("")) {
			mWebViewLayout.loadUrl(mUrl);
			mWebViewLayout.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading each followed link in this same WebView keeps navigation inside the
					// fragment and adds it to the history that goBack walks.
					view.loadUrl(url);
					return true;
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// The loading layout is hidden as soon as a page starts, not when it finishes.
					mWebViewProgress.setVisibility(View.GONE);
				}

			});
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mWebViewLayout = (WebView) mContextView.findViewById(R.id.web_view_layout);
		WebSettings settings = mWebViewLayout.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // This cache mode uses stored copies when present, even expired ones, and goes to the
        // network only when none exists.
        mWebViewLayout.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebViewProgress = (RelativeLayout) mContextView.findViewById(R.id.loading_layout);
	}
	
	private void initTop(View view) {
		mBackBtn = (Button) view.findViewById(R.id.comm_bar_left_btn);
		mBackBtn.setText(R.string.title_back);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackBtn.setCompoundDrawables(dw, null, null, null);
		mBackBtn.setOnClickListener(mBackBtnClickListener);
		TextView mTitle = (TextView) view.findViewById(R.id.comm_bar_title);
		mTitle.setText("游戏礼包");
	}

	private android.view.View.OnClickListener mBackBtnClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unlike goBack, this ignores the WebView history and leaves the page at once.
			if (getBundleComeFrom() == null) {
				AppStoreActivity.getInstance().goBack();
			} else {
				setFragmentFlag(0);
				CollectAppActivity.getInstance().goBack();
			}
		}
	};
	
	@Override
	public boolean goBack() {
		// Returns true when the WebView went back a page; otherwise it returns whatever the owning
		// activity's goBack reports.
		boolean b = false;
		if (mWebViewLayout.canGoBack()) {
			mWebViewLayout.goBack();
			b = true;
		} else {
			if (getBundleComeFrom() == null) {
				b = AppStoreActivity.getInstance().goBack();
			} else {
				setFragmentFlag(0);
				b = CollectAppActivity.getInstance().goBack();
			}
		}
		return b;
	}

	// read the url from the fragment arguments
	private void getBundleAppInfo() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A bundle passed in must contain url_key, since its value is read with toString; with
			// no bundle, mUrl stays null and nothing is loaded.
			mUrl = bundle.get(URL_KEY).toString();
		}
	}

	// read the calling activity name from the fragment arguments
	private Object getBundleComeFrom() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Callers only test for null, so any non-null value selects the CollectAppActivity
			// path.
			return bundle.get("activity_name");
		} else {
			return null;
		}
	}
}
