/*
 * Implements an app store search screen as a fragment: a hot-keyword list, keyword suggestions
 * while the user types, and full results in a pull-to-refresh list. Taps, text edits and the Enter
 * key go through searchApp or requireData, which send type 1 (suggestion) or type 2 (full search)
 * parameter maps to AppStoreManager. Replies come back asynchronously through mEventListener,
 * which is registered in onCreateView and removed in onDestroy. The visibility of the overlapping
 * layouts, together with mIsInSeachResult and mIsInputState, is the screen's state, and goBack
 * resets it. onCreateView runs initViews before initHotKey because initHotKey uses the views that
 * initViews looks up.
 */
package com.pelmevex.appstore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmevex.appstore.bean.DeviceData;
import com.pelmevex.appstore.bean.THotKey;
import com.pelmevex.appstore.bean.TSearchAppInfo;
import com.pelmevex.appstore.bean.TSearchResult;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.CustomLengthFilter;
import com.pelmevex.appstore.widget.SearchDetailAdapter;
import com.pelmevex.appstore.widget.SearchEditText;
import com.pelmevex.appstore.widget.SearchHelpKeyListAdapter;
import com.pelmevex.appstore.widget.SearchListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class AppstoreSearch extends BaseFragment {

    /* ---------------- member ---------------- */
	private SearchListAdapter mAdapter;
	private Context mContext;
	private View mContextView = null;

	private ListView mHotListView;
    private LinearLayout mHotListLayout;
    private Button mSearchClearBtn;
    private TextView mResultNum;
    private PullToRefreshListView mSearchAppDetail;
    private LinearLayout mMaskLayer;
    private  LinearLayout mSearchHelpLayout;
    private  ListView mHelpKeyListView;
    private LinearLayout mSearchDetailLayout;
    private RelativeLayout mHotSearchLayout;
    private RelativeLayout mLoadingLayout;
    private  RelativeLayout mNoSearchLayout;
    private TextView mNoSearchText;
    private SearchHelpKeyListAdapter mHelpKeyAdapter;
    private SearchEditText mSearchText;
    private SearchDetailAdapter mSearchDetailAdapter;
    /**
     * Set true only when a full search returns at least one app. goBack uses it to decide whether
     * Back stays on this screen.
     */
    private boolean mIsInSeachResult = false;
    /**
     * Set true when the search field gains focus, and cleared only by goBack.
     */
    private boolean mIsInputState = false;
    @Override
    public void onDestroy() {
        // Pairs with addOnEventListener in setListeners, so search replies stop reaching this
        // fragment's views once it is destroyed.
        AppStoreManager.getInstance().removeOnEventListener(mEventListener);
        super.onDestroy();
    }

    @Override
    public boolean goBack() {
        // While results or input are shown, Back is consumed here and the hot-key screen is
        // restored; otherwise the activity handles it.
        if (mIsInSeachResult || mIsInputState) {
            mSearchClearBtn.setVisibility(View.INVISIBLE);
            // Clearing the text fires the TextWatcher, whose empty-text branch shows the mask. The
            // next step hides the mask again, so this order matters.
            mSearchText.setText("");
            mResultNum.setVisibility(View.GONE);
            mMaskLayer.setVisibility(View.GONE);
            mSearchDetailLayout.setVisibility(View.INVISIBLE);
            mNoSearchLayout.setVisibility(View.INVISIBLE);
            mSearchHelpLayout.setVisibility(View.GONE);
            mHotSearchLayout.setVisibility(View.VISIBLE);
            mSearchText.clearFocus();
            closeKeyboard();
            mLoadingLayout.setVisibility(View.GONE);
            mIsInputState = false;
            mIsInSeachResult = false;
            return true;
        } else {
            return AppStoreActivity.getInstance().goBack();
        }
    }

	private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
		
		@Override
		public void onEvent(Message msg) {
			// This event carries a TSearchResult. Type 1 with an empty keyword is the hot-key list,
			// type 1 with a keyword is the suggestion list for that keyword, and type 2 is a full
			// search.
			if (msg.what == AppStoreManager.OnEventListener.EVENT_SEARCH_MODEL_SEARCH) {
				TSearchResult rsp = (TSearchResult)(msg.obj);
				int type = rsp.getType();
				String key = rsp.getKeyword();
				// This matches the request sent by initHotKey when nothing is cached; when it
				// holds hot keys, initHotKey runs again and now finds them in AppStoreManager.
				if (rsp.getType() == 1 && key.equals("")) {
					if (rsp.getVHotKeyList() != null && rsp.getVHotKeyList().size() > 0) {
						initHotKey();
					}
				} else if (type == 1 && !key.equals("")){
					// Suggestions are applied only if the reply's keyword still equals the field
					// text. A reply for an earlier keystroke, such as "ab" arriving after the user
					// typed "abc", is dropped.
					if (key.equals(mSearchText.getText().toString())) {
						Vector<THotKey> vHotKeyList = rsp.getVHotKeyList();
						mHelpKeyAdapter.setData(vHotKeyList);
						mHelpKeyAdapter.notifyDataSetChanged();
					}

				} else if (type == 2 && !key.equals("") && mLoadingLayout.getVisibility() == View.VISIBLE) {
                    Log.e("search", "rsp.getResponseRetCode():" + rsp.getResponseRetCode() + " mSearchTimes:" + mSearchTimes + "key: " +key);
                    // A return code of -1 is retried once: mSearchTimes goes from 0 to 1 and the
                    // current field text is sent again. A second -1 shows the failure panel.
                    // searchApp resets the counter, so each new search gets one retry.
                    if (rsp.getResponseRetCode() == -1) {
                        if (mSearchTimes == 0) {
                            mSearchTimes = 1;
                            requireData(2, mSearchText.getText().toString());
                        } else {

                            mLoadingLayout.setVisibility(View.GONE);
                            mNoSearchText.setText("搜索失败，重试一次或许会有好结果");
                            mSearchDetailLayout.setVisibility(View.INVISIBLE);
                            mNoSearchLayout.setVisibility(View.VISIBLE);

                        }
                    } else {
                        mLoadingLayout.setVisibility(View.GONE);
                        if (rsp.getVAppInfoList() != null && rsp.getVAppInfoList().size() > 0) {
                            // The count is the size of the returned list followed by a string
                            // resource; for 12 apps the text is "12" plus that resource.
                            mResultNum.setText(rsp.getVAppInfoList().size() + mContext.getString(R.string.search_result_num));
                            mResultNum.setVisibility(View.VISIBLE);
                            // The adapter's count is cleared and the list is scrolled to position
                            // 0 below, so each new result starts from its top.
                            mSearchDetailAdapter.clearCount();
                            mSearchDetailAdapter.setData(rsp.getVAppInfoList());
                            mSearchDetailAdapter.notifyDataSetChanged();
                            mSearchAppDetail.onRefreshComplete();
                            mIsInSeachResult = true;
                            mIsInputState = false;
                            mSearchAppDetail.getRefreshableView().setSelection(0);
                        } else {
                            mNoSearchText.setText(String.format(mContext.getString(R.string.search_no_result), key));
                            mSearchDetailLayout.setVisibility(View.INVISIBLE);
                            mNoSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }
				}
			}

		}
	};

	/**
	 * No pull reloads anything: both directions only end the refresh. The call is posted through a
	 * Handler with zero delay, so it runs on a later pass of the UI message loop instead of inside
	 * the library's callback.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mListRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		/**
		 * 下拉Pulling Dowm事件
		 */
		@Override
		public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mSearchAppDetail.onRefreshComplete();
				}
			}, 0);
		}

		/**
		 * 上拉Pullung Up事件
		 */
		@Override
		public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mSearchAppDetail.onRefreshComplete();
				}
			}, 0);
		}
	};

	/**
	 * Reaching the last row asks the adapter for another page of the result it already holds, and
	 * no new request is sent.
	 */
	private PullToRefreshBase.OnLastItemVisibleListener mListLastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
            mSearchDetailAdapter.addPage();
			mSearchDetailAdapter.notifyDataSetChanged();
			mSearchAppDetail.onRefreshComplete();
		}
	};

	/**
	 * Handles a click on a suggestion row, whose tag is the THotKey. mIsNeedRequest is cleared
	 * first because searchApp sets the field text, which would otherwise send a type 1 suggestion
	 * request for the chosen keyword.
	 */
	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if (null != obj) {
                mIsNeedRequest = false;
				THotKey hotKey = (THotKey)obj;
				searchApp(hotKey.getSKeyword());
			}

		}
	};

	/**
	 * Handles a click on a hot keyword, reading the keyword from the clicked TextView. Blank text
	 * is ignored.
	 */
	private View.OnClickListener mOnHotItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null != v) {
                String text = ((TextView) v).getText().toString();
                if (!text.trim().equals("")) {
                    mIsNeedRequest = false;
                    searchApp(text);
                    mSearchText.setDrawableIsLeft(true);
                }
			}
		}
	};
    /**
     * Retry counter for the current full search: 0 before the first -1 reply and 1 after the
     * single retry.
     */
    private int mSearchTimes = 0;
    /**
     * Opens fragment index 5 with the row's app info stored under "appInfo".
     */
    private AdapterView.OnItemClickListener mOnDetailItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = parent.getItemAtPosition(position);
            if (null != obj) {
                TSearchAppInfo info = (TSearchAppInfo) obj;
                Bundle bundle = new Bundle();
                bundle.putSerializable("appInfo", info.getStAppInfo());
                AppStoreActivity.getInstance().switchFragment(5, bundle);
            }
        }
    };

    /**
     * Puts the keyword in the field, shows the loading panel and sends a type 2 request if the
     * keyword is not blank. Setting the text fires the TextWatcher, which shows the suggestion
     * layout; that layout is hidden again further down.
     */
    private void searchApp(String keyword) {
        mSearchTimes = 0;
        mSearchText.setText(keyword);
        mLoadingLayout.setVisibility(View.VISIBLE);
        if (!keyword.trim().equals("")) {
            requireData(2, keyword);
        }
        mSearchText.clearFocus();
        mSearchHelpLayout.setVisibility(View.GONE);
        mSearchDetailLayout.setVisibility(View.VISIBLE);
        mHotSearchLayout.setVisibility(View.GONE);
        closeKeyboard();

    }

    /**
     * One-shot flag: when false, the next non-empty text change sends no suggestion request.
     * searchTextChange sets it back to true after any non-empty change.
     */
    private boolean mIsNeedRequest = true;
    private TextWatcher mEventTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            searchTextChange();

        }

    };

    /**
     * Runs after every edit. Empty text shows the mask and hides suggestions. Any other text shows
     * suggestions and, unless mIsNeedRequest suppresses it, sends a type 1 request.
     */
    private void searchTextChange() {
        if (mSearchText.getText().length() == 0) {
            mSearchClearBtn.setVisibility(View.INVISIBLE);
            mMaskLayer.setVisibility(View.VISIBLE);
            mSearchHelpLayout.setVisibility(View.GONE);
        } else {
            mSearchText.setDrawableIsLeft(true);
            // Once the text differs from the hint, the hint reverts to the default string. A
            // hot-key hint survives only while the typed text equals it.
            if (!mSearchText.getText().toString().equals(mSearchText.getHint().toString())) {
                mSearchText.setHint(mContext.getString(R.string.tab_search));
            }
            mSearchClearBtn.setVisibility(View.VISIBLE);
            mMaskLayer.setVisibility(View.GONE);
            mSearchHelpLayout.setVisibility(View.VISIBLE);
            // Whitespace-only text shows the suggestion layout but sends no request. The flag is
            // still reset below.
            if (!mSearchText.getText().toString().trim().equals("") && mIsNeedRequest) {
                requireData(1, mSearchText.getText().toString());
            }
            mIsNeedRequest = true;
        }
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContextView = inflater.inflate(R.layout.app_search, container, false);
        // The activity serves as the context for strings and system services throughout.
        mContext = getActivity();
        initViews();
        initHotKey();
        setListeners();
        return mContextView;
    }
    
	
    /**
     * For type 2, the parameters come from AppStoreManager's DeviceData: its word field is
     * overwritten, makeSign(false) is called, and its map is used. Type 1 starts from an empty
     * map. In both cases "type" and "keyword" are put last, so they replace any entries with the
     * same names.
     */
    private void requireData(int type, String keyword) {
        HashMap<String, String> mParam = new HashMap<String, String>();
        if (type == 2) {
            DeviceData data = AppStoreManager.getInstance().getDeviceData();
            data.word = keyword;
            data.makeSign(false);
            mParam = data.getMap();
        }
        mParam.put("type", "" + type);
        mParam.put("keyword", "" + keyword);
        AppStoreManager.getInstance().asyncLoadSearchModelInfo(mParam);
    }
    private void initViews() {
        mLoadingLayout = (RelativeLayout) mContextView.findViewById(R.id.loading_layout);
        mLoadingLayout.setVisibility(View.GONE);
        // The empty listener makes the loading panel consume taps, so views beneath it cannot be
        // clicked during a search.
        mLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mNoSearchLayout = (RelativeLayout) mContextView.findViewById(R.id.no_search_layout);
        mNoSearchText = (TextView) mContextView.findViewById(R.id.no_search_text);
        mNoSearchLayout.setVisibility(View.GONE);
        mHotSearchLayout = (RelativeLayout) mContextView.findViewById(R.id.hot_search_layout);
        mSearchHelpLayout = (LinearLayout) mContextView.findViewById(R.id.search_help_key);
        mSearchHelpLayout.setVisibility(View.GONE);
        mHelpKeyAdapter = new SearchHelpKeyListAdapter(mContext);
        mHelpKeyAdapter.setOnItemClickListener(mOnItemClickListener);
        mHelpKeyListView = (ListView) mContextView.findViewById(R.id.help_key_list);
        mHelpKeyListView.setAdapter(mHelpKeyAdapter);

        mSearchDetailLayout = (LinearLayout) mContextView.findViewById(R.id.search_detail_layout);
        mSearchDetailLayout.setVisibility(View.GONE);
        mSearchDetailAdapter = new SearchDetailAdapter(mContext);
        mSearchAppDetail = (PullToRefreshListView) mContextView.findViewById(R.id.search_app_detail);
        mSearchAppDetail.setOnItemClickListener(mOnDetailItemClickListener);
        // Both pull directions are enabled, but the listeners above only end the refresh, and the
        // header and footer labels are blanked below.
        mSearchAppDetail.setMode(PullToRefreshBase.Mode.BOTH);
        mSearchAppDetail.getRefreshableView().setAdapter(mSearchDetailAdapter);
        mSearchAppDetail.setOnRefreshListener(mListRefreshListener2);
        mSearchAppDetail.setOnLastItemVisibleListener(mListLastItemListener);

        mHotListLayout = (LinearLayout)mContextView.findViewById(R.id.hot_list_layout);

        // The (true, false) proxy targets the start (header) labels; the (false, true) proxy below
        // targets the end (footer) labels.
        final ILoadingLayout startLabels = mSearchAppDetail
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("");
        startLabels.setRefreshingLabel("");
        startLabels.setReleaseLabel("");

        final ILoadingLayout endLabels = mSearchAppDetail
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");
        endLabels.setRefreshingLabel("");
        endLabels.setReleaseLabel("");

        mMaskLayer = (LinearLayout)mContextView.findViewById(R.id.search_mask_layer);
        mMaskLayer.setVisibility(View.GONE);
        // Tapping the mask dismisses it, drops focus and hides the keyboard without changing the
        // text.
        mMaskLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaskLayer.setVisibility(View.GONE);
                mSearchText.clearFocus();
                closeKeyboard();
            }
        });
        mHotListView = (ListView)mContextView.findViewById(R.id.listview);
        mSearchClearBtn = (Button) mContextView.findViewById(R.id.seach_clean_btn);
        mSearchClearBtn.setVisibility(View.INVISIBLE);
        // Focus is requested before the text is cleared, so the focus listener enters input state
        // first. The empty text then shows the mask through the TextWatcher.
        mSearchClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchText.requestFocus();
                mSearchText.setText("");
                openKeyboard();
            }
        });

        mSearchText = (SearchEditText) mContextView.findViewById(R.id.et_search);
        mSearchText.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on Enter key-up. Non-blank text is searched as typed. Blank text
                // searches the hint, but only when the hint is not the default string, meaning it
                // came from the hot-key data in initHotKey.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (!mSearchText.getText().toString().trim().equals("")) {
                        searchApp(mSearchText.getText().toString());
                    } else if (!mSearchText.getHint().toString().equals(mContext.getString(R.string.tab_search))) {
                        mSearchText.setText(mSearchText.getHint().toString());
                        mIsNeedRequest = false;
                        searchApp(mSearchText.getHint().toString());
                    }
                    // Enter key-up is consumed even when nothing is searched; every other key
                    // event is passed on.
                    return true;
                }
                return false;
            }
        });
        mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus enters input state: results and the no-result panel are hidden and
                // the hot list is shown. With existing text, suggestions are shown and refreshed
                // by a type 1 request.
                if (hasFocus) {
                    mIsInputState = true;
                    mNoSearchLayout.setVisibility(View.GONE);
                    mResultNum.setVisibility(View.GONE);
                    mHotSearchLayout.setVisibility(View.VISIBLE);
                    mSearchText.setDrawableIsLeft(true);
                    mSearchDetailLayout.setVisibility(View.GONE);
                    if (mSearchText.getText().length() == 0) {
                        mMaskLayer.setVisibility(View.VISIBLE);
                    } else {
                        mSearchHelpLayout.setVisibility(View.VISIBLE);
                        requireData(1, mSearchText.getText().toString());
                    }
                } else {
                    // On focus loss, the drawable moves back only when the field is empty.
                    if (mSearchText.getText().length() == 0) {
                        mSearchText.setDrawableIsLeft(false);
                    }
                }
            }
        });
        // mResultNum is assigned after this point, but it is read only by listeners that run after
        // initViews returns.
        mSearchText.addTextChangedListener(mEventTextWatcher);

        mResultNum = (TextView) mContextView.findViewById(R.id.text_result_num);
        mResultNum.setVisibility(View.GONE);
    }
    private void closeKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the search field's window token, so this works even after
        // the field has lost focus.
        inputMethodManager.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
    }

    private void openKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mSearchText, 0);
    }
    private void setListeners() {
    	AppStoreManager.getInstance().addOnEventListener(mEventListener);
    }


    /**
     * Builds a new hot-list adapter on each call, from the result cached in
     * AppStoreManager.mSearchHotKey. The event listener can call this method a second time after
     * the hot-key reply arrives.
     */
    private void initHotKey() {
    	mAdapter = new SearchListAdapter(getActivity());
		mHotListView.setAdapter(mAdapter);

    	TSearchResult mSearchHotKey = AppStoreManager.getInstance().mSearchHotKey;
    	if (null != mSearchHotKey && null != mSearchHotKey.getVHotKeyList() && mSearchHotKey.getVHotKeyList().size() > 0) {
    		mHotListLayout.setVisibility(View.VISIBLE);
        	mAdapter.setClickEvent(mOnHotItemClickListener);
        	
        	// A blank hint keyword falls back to the default string. That string also serves as
        	// the marker that makes Enter on an empty field do nothing.
        	if (mSearchHotKey.getSHintKeyword().trim().equals("")) {
                mSearchText.setHint(R.string.tab_search);
            } else {
                mSearchText.setHint(mSearchHotKey.getSHintKeyword());
            }
        	
        	// The length filter, built with 30, is installed only when hot keys exist.
        	mSearchText.setFilters(new InputFilter[] {
        		    new CustomLengthFilter(30)
        		});
        	Vector<THotKey> hotKeyList = mSearchHotKey.getVHotKeyList();
            List<String> hotKeys = new ArrayList<String>();
            // Keywords are trimmed before display, so a hot key with surrounding spaces is
            // searched without them when tapped.
            for (THotKey tHotKey : hotKeyList) {
            	hotKeys.add(tHotKey.getSKeyword().trim());
            }
            
    		mAdapter.setHotData(hotKeys);
    		mAdapter.notifyDataSetChanged();
    	} else {
            // Nothing is cached yet, so a type 1 request with an empty keyword is sent. A reply
            // holding hot keys calls this method again through the event listener.
            mHotListLayout.setVisibility(View.INVISIBLE);
    	    HashMap<String, String> mParam = new HashMap<String, String>();
    	    mParam.put("type", "" + 1);
    	    mParam.put("keyword", "");
            AppStoreManager.getInstance().asyncLoadSearchModelInfo(mParam);

    	}

    }
}
