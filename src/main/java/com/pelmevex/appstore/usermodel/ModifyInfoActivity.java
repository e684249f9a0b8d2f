/*
 * Lets the user edit one profile field, chosen by the "modify_type_key" intent extra: type 2 shows
 * a nickname editor, and any other value shows a sex picker. Both screens are prefilled from
 * UserCenterManager's user data. Nothing is saved here. The chosen value goes back to the caller
 * through setResult, either as result code 2 with the trimmed name under key "2" or as result code
 * 3 with the sex number under key "3", and then the activity finishes.
 */
package com.pelmevex.appstore.usermodel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.widget.BaseActivity;
import com.pelmevex.appstore.widget.CustomLengthFilter;

public class ModifyInfoActivity extends BaseActivity {
    private TextView mBackTextView;

    private TextView mTitle;
    private LinearLayout mSexLayout;
    private RelativeLayout mNickLayout;
    private RelativeLayout mManItemLayout;
    private RelativeLayout mWomanItemLayout;
    private ImageView mSexSelectWoMan;
    private ImageView mSexSelectMan;
    private ImageView mClearBtn;

    private EditText mUserName;

    /**
     * Screen mode from the launching intent; 2 selects the nickname editor, anything else the sex
     * picker.
     */
    private int mType;
    /**
     * Kept so the anonymous listeners below can call setResult and finish on the activity.
     */
    private Activity mActivity;

    private boolean mIsShowKeyBoard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_info);
        mActivity = this;
        initView();
    }

    private void initView() {
    	// A missing extra yields -1, which falls into the sex-picker branch.
    	mType = getIntent().getIntExtra("modify_type_key", -1);
    	
        mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
        Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
        int iWidth = getResources().getDimensionPixelSize(
				R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(
				R.dimen.icon_back_height); 
		// setCompoundDrawables draws at the drawable's existing bounds, so the bounds must be set
		// first or the icon has no size.
		dw.setBounds(0, 0, iWidth, iHeight);
        mBackTextView.setCompoundDrawables(dw, null, null, null);
        mBackTextView.setText(R.string.usercentre_cancel);
        mBackTextView.setOnClickListener(mBackOnClickListener);
        TextView right = (TextView) findViewById(R.id.comm_bar_right_btn);

        mTitle = (TextView) findViewById(R.id.comm_bar_title);
        mSexLayout = (LinearLayout) findViewById(R.id.sex_layout);
        mNickLayout = (RelativeLayout) findViewById(R.id.nick_layout);

        mManItemLayout = (RelativeLayout) findViewById(R.id.man_layout);
        mWomanItemLayout = (RelativeLayout) findViewById(R.id.woman_layout);
        // These tags carry the sex code that mSelectOnClickListener reads back: 1 for man, 2 for
        // woman.
        mManItemLayout.setTag(1);
        mManItemLayout.setOnClickListener(mSelectOnClickListener);
        mWomanItemLayout.setTag(2);
        mWomanItemLayout.setOnClickListener(mSelectOnClickListener);

        mUserName = (EditText) findViewById(R.id.user_name);
        mSexSelectWoMan = (ImageView) findViewById(R.id.woman_select);
        mSexSelectMan = (ImageView) findViewById(R.id.man_select);
        mClearBtn = (ImageView) findViewById(R.id.clear_btn);
        if (mType == 2) {
        	right.setVisibility(View.VISIBLE);
        	right.setText(R.string.usercentre_save);
            right.setOnClickListener(mSaveOnClickListener);
            
            mTitle.setText(R.string.usercentre_name);
            
            mClearBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mUserName.setText("");
                }
            });
            mSexLayout.setVisibility(View.GONE);
            mNickLayout.setVisibility(View.VISIBLE);
            
            String userName = UserCenterManager.getInstance().getUserData().getSNick();
            mUserName.setText(userName);
            // The watcher is attached after setText, so the prefill does not trigger it; the clear
            // button for the initial text is handled below.
            mUserName.addTextChangedListener(mEventTextWatcher);
            // Limits the nickname through CustomLengthFilter with 12. Input filters act on later
            // edits, not on text already set.
            mUserName.setFilters(new InputFilter[]{new CustomLengthFilter(12)});

            Editable etext = mUserName.getText();
            // Puts the cursor after the prefilled name.
            mUserName.setSelection(etext.length());
            // The watcher did not run for the prefill, so an empty stored name has to hide the
            // clear button here.
            if (userName.length() == 0) {
                mClearBtn.setVisibility(View.GONE);
            }
            mIsShowKeyBoard = true;
        } else {
        	right.setVisibility(View.GONE);
        	mTitle.setText(R.string.usercentre_sex);
            mSexLayout.setVisibility(View.VISIBLE);
            mNickLayout.setVisibility(View.GONE);
            
            int sex = UserCenterManager.getInstance().getUserData().getISex();
            // Any value other than SEX_MAN or SEX_WOMAN hides both ticks, so an unset sex shows no
            // selection.
            if (sex == UserCenterManager.SEX_MAN) { // 男
                mSexSelectWoMan.setVisibility(View.INVISIBLE);
                mSexSelectMan.setVisibility(View.VISIBLE);
            } else if(sex == UserCenterManager.SEX_WOMAN){ // 女
                mSexSelectWoMan.setVisibility(View.VISIBLE);
                mSexSelectMan.setVisibility(View.INVISIBLE);
            }else{
                mSexSelectWoMan.setVisibility(View.INVISIBLE);
                mSexSelectMan.setVisibility(View.INVISIBLE);
            }
        }
    }

    private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            onBackPressed();
        }
    };

    private View.OnClickListener mSaveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Trimmed so that whitespace-only input fails the empty check. For example, "  ab " is
            // returned as "ab".
            String name = mUserName.getText().toString().trim();
            if (name.length() <= 0) {
                Toast.makeText(mActivity, R.string.usercentre_reminder_name,
                        Toast.LENGTH_SHORT).show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("2", name);
                // Result code 2 and key "2" mirror the nickname type. The extras are put on the
                // launching intent, which then serves as the result data.
                mActivity.setResult(2,
                        mActivity.getIntent().putExtras(bundle));
                mActivity.finish();
            }
        }

    };

    private View.OnClickListener mSelectOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // 性别：1是男；2是女
            int sex = Integer.valueOf(arg0.getTag().toString());
            Bundle bundle = new Bundle();
            bundle.putInt("3", sex);
            // Result code 3 marks a sex change for the caller.
            mActivity.setResult(3,
                    mActivity.getIntent().putExtras(bundle));
            mActivity.finish();
        }

    };

    private TextWatcher mEventTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the clear button visible only while the field has text.
            if (s.toString().length() > 0) {
                mClearBtn.setVisibility(View.VISIBLE);
            } else {
                mClearBtn.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The 100 ms delay gives the view time to be attached and focused before the keyboard
        // request. This runs in both modes.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //得到InputMethodManager的实例
                inputMethodManager.showSoftInput(mUserName, 0);//显示软键盘
            }
        }, 100);
    }

}
