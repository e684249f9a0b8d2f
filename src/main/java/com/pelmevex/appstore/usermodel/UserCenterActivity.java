/*
 * Shows the signed-in user's profile (id, nickname, sex and avatar), read from the
 * UserCenterManager singleton, and sends taps on its rows to the edit, collection,
 * download-history, gift and logout actions. onCreate inflates the layout, then initTopView sets
 * up the title bar and initView binds the rows, so the display views exist before initDdata writes
 * the user data into them. Nickname and sex edits happen in ModifyInfoActivity, and their results
 * come back through onActivityResult. There a value that differs from the stored one is sent to
 * the server with modifyUserData, and the row is refreshed when the callback reports success. A
 * failed update ends in a network-error toast, the manager's login-expiry handling, or a generic
 * failure toast.
 */
package com.pelmevex.appstore.usermodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.TUserData;
import com.pelmevex.appstore.bean.UserCenterUserDataResult;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.widget.BaseActivity;
import com.pelmevex.appstore.widget.MakeIconWidget;

import java.util.HashMap;

/**
 * Holds only views and the activity reference used by the edit callbacks. The profile values
 * themselves are always read from UserCenterManager when needed, not cached here.
 */
public class UserCenterActivity extends BaseActivity
{
    /**
     * Avatar view, filled by setSex with either a sex-based drawable or the remote avatar image.
     */
    private ImageView mPersionIcon;
    
    private TextView mUserId;
    
    private TextView mUserNickName;
    
    private TextView mUserSex;
    
    private MakeIconWidget mMakeIconWidget;
    
    private TextView mTitle;
    
    private TextView mBackTextView;
    
    private RelativeLayout mUserSexLayout;
    
    private Activity mActivity;
    
    private RelativeLayout mUserNickLayout;
    
    private OnClickListener mBackOnClickListener = new OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };
    
    /**
     * setContentView must come before both init methods, because they look views up with
     * findViewById, which returns null until the layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept for the login-expiry handling in the edit callbacks and cleared in onDestroy.
        mActivity = this;
        setContentView(R.layout.usermodel_usercenter);
        initTopView();
        initView();
    }
    
    /**
     * Turns the left bar button into a back button with a left icon sized from dimension
     * resources, hides the right button and sets the title. setBounds is required because
     * setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the bounds already on the
     * drawable and shows nothing without them.
     */
    private void initTopView()
    {
        mBackTextView = (TextView)findViewById(R.id.comm_bar_left_btn);
        mBackTextView.setText(R.string.title_back);
        mBackTextView.setOnClickListener(mBackOnClickListener);
        Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
        int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
        dw.setBounds(0, 0, iWidth, iHeight);
        mBackTextView.setCompoundDrawables(dw, null, null, null);
        TextView rightTextView = (TextView)findViewById(R.id.comm_bar_right_btn);
        rightTextView.setVisibility(View.GONE);
        mTitle = (TextView)findViewById(R.id.comm_bar_title);
        mTitle.setText(R.string.usercentre_title);
    }
    
    /**
     * Looks up the four display views first, then wires one click listener per row.
     */
    private void initView()
    {
        mPersionIcon = (ImageView)findViewById(R.id.persion_icon);
        mUserId = (TextView)findViewById(R.id.user_id);
        mUserNickName = (TextView)findViewById(R.id.usercenter_name);
        mUserSex = (TextView)findViewById(R.id.usercenter_sex);
        // Must run after the lookups above, since it writes into mUserId, mUserSex, mUserNickName
        // and mPersionIcon.
        initDdata();
        RelativeLayout mQuitBtn = (RelativeLayout)findViewById(R.id.quit_login_layout);
        mQuitBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The login is ended through the manager before the screen closes, so nothing on
                // this screen runs after the session is gone.
                UserCenterManager.getInstance().quitLogin();
                UserCenterManager.getInstance().logout();
                UserCenterActivity.this.finish();
            }
        });
        mUserSexLayout = (RelativeLayout)findViewById(R.id.user_sex_layout);
        mUserSexLayout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // modify type 3 edits the sex; the result comes back with request code 3
                Intent intent = new Intent(UserCenterActivity.this, ModifyInfoActivity.class);
                intent.putExtra("modify_type_key", 3);
                startActivityForResult(intent, 3);
            }
        });
        mUserNickLayout = (RelativeLayout)findViewById(R.id.user_name_layout);
        mUserNickLayout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // modify type 2 edits the nickname; the result comes back with request code 2
                Intent intent = new Intent(UserCenterActivity.this, ModifyInfoActivity.class);
                intent.putExtra("modify_type_key", 2);
                startActivityForResult(intent, 2);
            }
        });
        // The collection, download-history and gift rows all open CollectAppActivity and differ
        // only in the FIRST_PAGE_KEY value they pass (12, 13 or 21).
        RelativeLayout mCollectList = (RelativeLayout)findViewById(R.id.user_collect_layout);
        mCollectList.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(UserCenterActivity.this, CollectAppActivity.class);
                intent.putExtra("FIRST_PAGE_KEY", 12);
                UserCenterActivity.this.startActivity(intent);
            }
        });
        RelativeLayout mDownLoadList = (RelativeLayout)findViewById(R.id.user_download_history_layout);
        mDownLoadList.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(UserCenterActivity.this, CollectAppActivity.class);
                intent.putExtra("FIRST_PAGE_KEY", 13);
                UserCenterActivity.this.startActivity(intent);
            }
        });
        RelativeLayout mMyGiftList = (RelativeLayout)findViewById(R.id.user_gift_layout);
        mMyGiftList.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(UserCenterActivity.this, CollectAppActivity.class);
                intent.putExtra("FIRST_PAGE_KEY", 21);
                UserCenterActivity.this.startActivity(intent);
            }
        });
    }
    
    /**
     * With no user data loaded, the layout's default texts and image stay as they are. Otherwise
     * the id is filled, setSex sets the sex text and the avatar, and setNick sets the nickname.
     */
    private void initDdata()
    {
        TUserData userData = UserCenterManager.getInstance().getUserData();
        if (userData != null)
        {
            mUserId.setText(UserCenterManager.getInstance().getId());
            setSex(userData.getISex());
            setNick(userData.getSNick());
        }
    }
    
    /**
     * A path that BitmapFactory cannot decode gives a null bitmap, and the current image is then
     * kept.
     */
    private void setIcon(String iconPath)
    {
        Bitmap bitmap = BitmapFactory.decodeFile(iconPath.toString());
        if (bitmap != null)
        {
            mPersionIcon.setImageBitmap(bitmap);
        }
    }
    
    /**
     * Sets the sex text and the avatar together. The sex only picks the fallback drawable, which
     * is shown when the stored avatar URL is empty. For example, SEX_WOMAN with an empty avatar
     * shows icon_woman, while a non-empty avatar URL is loaded whatever the sex.
     */
    private void setSex(int sex)
    {
        int drawableId = R.drawable.persion_icon;
        // SEX_UNKNOW shows the "not set" hint, then SEX_MAN and SEX_WOMAN. Any other value
        // leaves the text unchanged and uses the default icon.
        switch (sex)
        {
            case UserCenterManager.SEX_UNKNOW:
                mUserSex.setText(R.string.usercentre_sex_hit);
                drawableId = R.drawable.persion_icon;
                break;
            case UserCenterManager.SEX_MAN:
                mUserSex.setText(R.string.usercentre_man);
                drawableId = R.drawable.icon_man;
                break;
            case UserCenterManager.SEX_WOMAN:
                mUserSex.setText(R.string.usercentre_woman);
                drawableId = R.drawable.icon_woman;
                break;
            default:
                break;
        }
        // The avatar is read from the manager, not passed in, so calling setSex after an edit also
        // redraws the image from the avatar stored at that moment.
        if (UserCenterManager.getInstance().getUserData() != null)
        {
            if (UserCenterManager.getInstance().getUserData().getSAvatar().equals(""))
            {
                mPersionIcon.setImageDrawable(getResources().getDrawable(drawableId));
            }
            else
            {
                // A non-empty avatar is loaded by ImageHelper into the view, using the
                // application's display options.
                ImageHelper.gentInstance().displayImage(UserCenterActivity.this,
                        UserCenterManager.getInstance().getUserData().getSAvatar(), mPersionIcon,
                        PelmevexApplication.getInstance().getDisplayImageCustomOptions(-1));
            }
        }
    }
    
    /**
     * A blank or whitespace-only name shows the hint text. Any other name is shown untrimmed, so "
     * Bob" keeps its leading space. The id text is also rewritten, so a successful nickname update
     * refreshes both rows.
     */
    private void setNick(String nickName)
    {
        if (nickName.trim().equals(""))
        {
            mUserNickName.setText(R.string.usercentre_name_hit);
        }
        else
        {
            mUserNickName.setText(nickName);
        }
        mUserId.setText(UserCenterManager.getInstance().getId());
    }
    
    /**
     * After mActivity is cleared, an edit callback that still arrives skips dealLoginOverdue and
     * shows the generic failure toast instead.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mActivity = null;
    }
    
    /**
     * A result with no Intent or no extras leaves the bundle null, and then nothing is sent. The
     * edited value is read from the extra whose key is the request code written as text ("2" or
     * "3"), and the change map sent to the server uses the same code as its integer key.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        if (null != data)
        {
            bundle = data.getExtras();
        }
        // request code 2: nickname edited, 3: sex edited
        switch (requestCode)
        {
            case 2:
                if (null != bundle)
                {
                    final String nickName = bundle.getString("2");
                    String nickNameOld = UserCenterManager.getInstance().getUserData().getSNick();
                    // An unchanged name skips the server call, so saving the same text again makes
                    // no request.
                    if (!nickName.equals(nickNameOld))
                    {
                        HashMap<Integer, String> param = new HashMap<>();
                        param.put(2, nickName);
                        UserCenterManager.getInstance().modifyUserData(UserCenterActivity.this, param,
                                new UserCenterManager.UserCenterCallBack()
                                {
                                    
                                    @Override
                                    public void sendMsgCallBack(Object data)
                                    {
                                        UserCenterUserDataResult userData = (UserCenterUserDataResult)data;
                                        if (null != userData && null != userData.getInfo())
                                        {
                                            // Success is judged only by a non-null info object.
                                            // The manager's data-change event is raised before the
                                            // nickname row is redrawn with the new name.
                                            UserCenterManager.getInstance().notifyDataChangeEvent();
                                            setNick(nickName);
                                            Toast.makeText(getApplicationContext(),
                                                    R.string.usercentre_update_success, Toast.LENGTH_SHORT).show();
                                        }
                                        else
                                        {
                                            // NETWORK_ERROR shows a network error. For other codes
                                            // dealLoginOverdue is tried first, and the generic
                                            // failure toast appears only when it returns false.
                                            if (null == userData || userData.getResponseRetCode() == UserCenterManager.NETWORK_ERROR)
                                            {
                                                Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                            else if (null == mActivity || !UserCenterManager.getInstance().dealLoginOverdue(
                                                    mActivity, userData.getResponseRetCode(), true))
                                            {
                                                Toast.makeText(getApplicationContext(),
                                                        R.string.usercentre_update_fail, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                    }
                }
                break;
            case 3:
                if (null != bundle)
                {
                    final int sexOld = UserCenterManager.getInstance().getUserData().getISex();
                    // Bundle.getInt returns 0 when the "3" extra is absent, so a missing value
                    // only counts as an edit if the stored sex is not 0.
                    final int sex = bundle.getInt("3");
                    if (sex != sexOld)
                    {
                        HashMap<Integer, String> param = new HashMap<>();
                        // The parameter map holds strings, so the sex is sent as its decimal text.
                        // For example, sex 1 is sent as "1".
                        param.put(3, "" + sex);
                        UserCenterManager.getInstance().modifyUserData(UserCenterActivity.this, param,
                                new UserCenterManager.UserCenterCallBack()
                                {
                                    
                                    @Override
                                    public void sendMsgCallBack(Object data)
                                    {
                                        UserCenterUserDataResult userData = (UserCenterUserDataResult)data;
                                        if (null != userData && null != userData.getInfo())
                                        {
                                            // setSex redraws the text and avatar on screen, and
                                            // then the manager's stored sex is updated so that
                                            // later reads see the new value.
                                            setSex(sex);
                                            UserCenterManager.getInstance().setSex(sex);
                                            Toast.makeText(getApplicationContext(),
                                                    R.string.usercentre_update_success, Toast.LENGTH_SHORT).show();
                                        }
                                        else
                                        {
                                            // Same error handling as for the nickname: NETWORK_ERROR
                                            // means network error, otherwise login expiry is checked
                                            // before the failure toast.
                                            if (null == userData || userData.getResponseRetCode() == UserCenterManager.NETWORK_ERROR)
                                            {
                                                Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                            else if (null == mActivity || !UserCenterManager.getInstance().dealLoginOverdue(
                                                    mActivity, userData.getResponseRetCode(), true))
                                            {
                                                Toast.makeText(getApplicationContext(),
                                                        R.string.usercentre_update_fail, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                    }
                }
                break;
            default:
                break;
        }
    }
    
}
