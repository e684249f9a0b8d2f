/*
 * Hosts every main-screen page as a fragment inside one activity, with one stack of fragments per
 * bottom tab in mFragmentStack. A tab click goes through changePage, which builds the tab's root
 * fragment on its first visit and shows whatever is on top of that tab's stack. Forward navigation
 * pushes pages through switchFragment, and back navigation pops them through goBack. Both end in
 * switchFragmentContent, the one place that runs fragment transactions, tracks mNowShowFragment
 * and triggers refreshes. The back key first closes the LearnerView, then asks the top fragment,
 * and otherwise needs a second press within 3 seconds to exit.
 */
package com.pelmevex.appstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.bean.TCheckUpdateOut;
import com.pelmevex.appstore.update.UpdateIgnoreManager;
import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.usermodel.UserLoginActivity;
import com.pelmevex.appstore.utils.ShareSDKTools;
import com.pelmevex.appstore.widget.BaseActivity;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.LearnerView;
import com.pelmevex.appstore.widget.menu.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

//主页面有5个标签按钮（首页、排行、VIP、搜索、更新），各自对应不同的Fragment
//但只用了一个Activity
public class AppStoreActivity extends  FragmentActivity{
	//intent参数，不为0时切换到首页
	public static final String IS_SHOW_INDEX = "is_show_index";
	/**
	 * Set in onCreate and returned by getInstance, so it is null until the first onCreate has run.
	 */
	private static AppStoreActivity __instance;
	//fragment管理
	private FragmentManager fragmentManager;
	//radioGroup单选按钮，当然也可以用selector在按钮状态改变时更换图标
	private RadioGroup radioGroup; 
	private RadioButton rb_home;
	private RadioButton rb_rank;
	private RadioButton rb_vip;
	private RadioButton rb_search;
	private RadioButton rb_update;
	
	private ImageView update_ver_bg;
	private TextView update_ver_cnt;
	
	private RelativeLayout mDdelete_Board;
	private LinearLayout linear_1;
	private TextView mMain_tab_bottom_1;
	private TextView mMain_tab_bottom_2;
	private TextView mMain_tab_bottom_3;
	public LearnerView mLearnerLayout = null;
	
	//存放当前显示的Fragment
	//mFragmentStack缓存所有显示过的fragment, mNowShowFragment, 正在显示的Fragment(只是为了优化，一直操作stack效率不高才放这里),
	//mNowRadioGroupSelect, 当前选中的radiogroup
	//mNeedRefreshFragment, 选中该fragment就主动刷新一次
	private BaseFragment mNowShowFragment;
	/**
	 * Keyed by the tab id given to changePage (0, 1, 11, 3 or 4). The bottom of each stack is the
	 * tab's root page and the top is the page that tab shows. Hidden tabs keep their stacks, so
	 * each tab keeps its own history.
	 */
	private HashMap<Integer, Stack<BaseFragment>> mFragmentStack = new HashMap<Integer, Stack<BaseFragment>>();
	/**
	 * -1 matches no tab, so the first changePage(0) always builds and shows the home stack.
	 */
	private int mNowRadioGroupSelect = -1;
	/**
	 * Fragment flags that switchFragmentContent refreshes every time they are shown, even when
	 * isRefresh is false.
	 */
	private ArrayList<Integer> mNeedRefreshFragment = new ArrayList<Integer>() {{
		//这些fragment在pop到当前一层的时候自动刷新
		add(4);
		add(6);
		add(0);
		add(11);
		add(11);
	}};
	
	private CustomDialog dialog;
 	/**
 	 * Filled by refreshUpdateInfo and capped at 99 there.
 	 */
 	public int iUpdateSize = 0;
	/**
	 * 单例类
	 */
	public static AppStoreActivity getInstance(){
		return __instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not recreated; the page stacks start again from the home page below.
		super.onCreate(null);
		setContentView(R.layout.main_tab);
		BaseActivity.changeStatus(this);
		// Assigned before changePage runs below, so anything reached from it can already get this
		// activity through getInstance.
		__instance = this;
		// The login prompt appears only when all three hold: the SDK reports logout, no login is
		// active, and there is no user data.
		if(UserCenterManager.getInstance().getSDKIsLogout() && !UserCenterManager.getInstance().getIsLogin()&&UserCenterManager.getInstance().getUserData()==null){
			popLoginDialog();
		}
		
		fragmentManager = getSupportFragmentManager();
		
		initRes();
	
		//fragment横条，和一个点击事件
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		// The check happens before the listener is attached, so it fires no changePage; the
		// explicit changePage(0) below shows the home page.
		radioGroup.check(R.id.rb_home);  //默认显示首页
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab ids map to factory ids; VIP uses 11, and 2 is the rank tab's type page,
				// which is reached only through switchFragment.
				switch(checkedId){
				case R.id.rb_home:
					changePage(0);
					break;
				case R.id.rb_rank:
					changePage(1);
					break;
				case R.id.rb_vip:
					changePage(11);
					break;
				case R.id.rb_search:
					changePage(3);
					break;
				case R.id.rb_update:
					changePage(4);
					break;
				}
			}			
		});
		changePage(0);
		
		// Built once here but shown only from showCheck.
		dialog = new CustomDialog(PelmevexApplication.getInstance());
		dialog.setMessage("你的手机有多少iPhone潮流应用？");
		dialog.setTitle("多啦潮流值");
		dialog.setNegativeButtonColor(0xffbfbfbf);
		dialog.setPositiveButton(R.string.recommend_ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppStoreActivity.this, CollectAppActivity.class);
				intent.putExtra("FIRST_PAGE_KEY", 23);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.recommend_no, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	//UserCenterManager 用户中心管理
	private void popLoginDialog(){
		// A new local dialog is built and shown on each call; it shadows the dialog field.
		final CustomDialog dialog = new CustomDialog(PelmevexApplication.getInstance());
		dialog.setMessage(R.string.login_dialog_msg);
		dialog.setTitle("登录提示");
		dialog.setPositiveButton(R.string.login_dialog_ok,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AppStoreActivity.this,
								UserLoginActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});

		dialog.setNegativeButton(R.string.using_not_wifi_cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	public void showCheck(){
		// The "isHaveOpen" flag persists in preferences, so the dialog shows on the first call
		// only, even across restarts. commit writes the flag before the dialog appears.
		SharedPreferences shareUserData = PelmevexApplication.getInstance().getSharedPreferences("chaoliu", Context.MODE_PRIVATE);
		
		boolean isHaveOpen = shareUserData.getBoolean("isHaveOpen", false);
		if(!isHaveOpen){
			SharedPreferences.Editor editor = shareUserData.edit();
			editor.putBoolean("isHaveOpen", true);
			editor.commit();
			dialog.show();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, onResume would keep reading the launch intent and never see the new
		// IS_SHOW_INDEX extra.
		setIntent(intent);
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (intent != null) {
			int isShowIndex = intent.getIntExtra(IS_SHOW_INDEX, 0);
			// Removing the extra makes the jump to the home tab happen once; later resumes read
			// the default 0.
			intent.removeExtra(IS_SHOW_INDEX);
			if (isShowIndex != 0) {
				// Checking rb_home fires the listener, which calls changePage(0). If home is
				// already the current tab, changePage does nothing.
				radioGroup.check(R.id.rb_home);
			}
		}
	}
		
	public void refreshUpdateInfo() {
		//统计有多少升级信息
		iUpdateSize = 0;
		// With no check result the count stays 0 and the badge is hidden.
		if(AppStoreManager.getInstance().mCheckUpdateReult != null){
			List<TCheckUpdateOut> vCheckUpdateOut = AppStoreManager.getInstance().mCheckUpdateReult.getCheckUpdateResult();
			String sSelfPackageName = PelmevexApplication.getInstance().getPackageName();
			for(int i=0; i<vCheckUpdateOut.size(); i++){
				// Skips this app's own package (trimmed, case-insensitive) and any ignored
				// package. For example, five results that include this app and one ignored package
				// give 3.
				if(!vCheckUpdateOut.get(i).SPackgaeName.trim().equalsIgnoreCase(sSelfPackageName)
						&& !UpdateIgnoreManager.getInstance().checkIsInIgnoreList(vCheckUpdateOut.get(i).SPackgaeName.trim())) {
					iUpdateSize++;
				}
			}
		}
		
		if(iUpdateSize > 0){
			update_ver_bg.setVisibility(View.VISIBLE);
			update_ver_cnt.setVisibility(View.VISIBLE);
			
			//最多显示99
			if(iUpdateSize>99){
				// The stored count itself becomes 99; for example, 150 updates show as "99".
				iUpdateSize =99;
			}
			
			update_ver_cnt.setText(iUpdateSize+"");
		}else{
			update_ver_bg.setVisibility(View.GONE);
			update_ver_cnt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化资源文件
	 */
	private void initRes() {
		rb_home =(RadioButton) findViewById(R.id.rb_home);
		// Index 1 of the left, top, right, bottom array is the top icon, so every button needs a
		// top drawable in the layout. setCompoundDrawables uses the bounds set here, which gives
		// all five icons the same app_tab_size square.
		Drawable[] dw = rb_home.getCompoundDrawables();
		int iSize = getResources().getDimensionPixelSize(R.dimen.app_tab_size);
		dw[1].setBounds(0, 0, iSize, iSize);
		rb_home.setCompoundDrawables(null, dw[1], null, null);
		linear_1 = (LinearLayout) findViewById(R.id.linear_1);
		
		rb_rank =(RadioButton) findViewById(R.id.rb_rank);
		dw = rb_rank.getCompoundDrawables();
		dw[1].setBounds(0, 0, iSize, iSize);
		rb_rank.setCompoundDrawables(null, dw[1], null, null);
		
		rb_vip   =(RadioButton) findViewById(R.id.rb_vip);
		dw = rb_vip.getCompoundDrawables();
		dw[1].setBounds(0, 0, iSize, iSize);
		rb_vip.setCompoundDrawables(null, dw[1], null, null);
		
		rb_search =(RadioButton) findViewById(R.id.rb_search);
		dw = rb_search.getCompoundDrawables();
		dw[1].setBounds(0, 0, iSize, iSize);
		rb_search.setCompoundDrawables(null, dw[1], null, null);
		
		rb_update =(RadioButton) findViewById(R.id.rb_update);
		dw = rb_update.getCompoundDrawables();
		dw[1].setBounds(0, 0, iSize, iSize);
		rb_update.setCompoundDrawables(null, dw[1], null, null);
		
		update_ver_bg = (ImageView)findViewById(R.id.update_ver_bg);
		update_ver_cnt = (TextView)findViewById(R.id.update_ver_cnt);
		// The badge stays hidden until refreshUpdateInfo finds updates.
		update_ver_bg.setVisibility(View.GONE);
		update_ver_cnt.setVisibility(View.GONE);
		mDdelete_Board = (RelativeLayout) findViewById(R.id.linear_2);
		mMain_tab_bottom_1 = (TextView) findViewById(R.id.main_tab_bottom_1);
		mMain_tab_bottom_2 = (TextView) findViewById(R.id.main_tab_bottom_2);
		mMain_tab_bottom_3 = (TextView) findViewById(R.id.main_tab_bottom_3);
		mLearnerLayout = (LearnerView) findViewById(R.id.learnerLayout);
		// Starts invisible; physicsGoBack closes it first whenever it is open.
		mLearnerLayout.setVisibility(View.INVISIBLE);
		
	}
	
	//切换页面
	private void changePage(int iFragmentId) {
		// Selecting the current tab again does nothing, so that tab's pages stay where they are.
		if (mNowRadioGroupSelect != iFragmentId) {
			mNowRadioGroupSelect = iFragmentId;			
			Stack<BaseFragment> stack = mFragmentStack.get(iFragmentId);			
			if (stack == null) {
				stack = new Stack<BaseFragment>();
				stack.push(fragmentFactory(iFragmentId, null));
				mFragmentStack.put(iFragmentId, stack);
			}
			// Shows the top of the stack rather than the root, so a tab reopens on its last page.
			// Passing false for isReplace hides the previous tab's page instead of removing it.
			switchFragmentContent(stack.peek(), false, false, null, false);
		}
	}
		
	/**
	 * Returns true when the back press was used up, either by closing the LearnerView or because
	 * the top fragment's goBack returned true. False leads onKeyDown into the double-press exit.
	 */
	public boolean physicsGoBack() {
		boolean result = false;
		if(mLearnerLayout.getIsOpen()){
			mLearnerLayout.close();
			return true;
		}
		else{
			Stack<BaseFragment> stack = mFragmentStack.get(mNowRadioGroupSelect);
			if (stack.size() > 0) {
				result = stack.peek().goBack();
			}
		}
		return result;
	}
	
	public boolean goBack() {
		return goBack(false, null);
	}
	
	/**
	 * Back navigation animates by default.
	 */
	public boolean goBack(Boolean isRefresh, Object data) {
		return goBack(isRefresh, data, true);
	}
	
	/**
	 * 退回上级界面
	 * @param isRefresh 上级界面是否刷新
	 * @param data 刷新上级界面的数据，可为空
	 * @param isNeedChangeAnimation 退回上级的时候是否需要过场动画，true:需要
	 * @return true:正常退回 false:该层只有一个fragment，无法退回
	 */
	public boolean goBack(Boolean isRefresh, Object data, boolean isNeedChangeAnimation) {
		boolean result = false;
		Stack<BaseFragment> stack = mFragmentStack.get(mNowRadioGroupSelect);
		// A stack of size 1 holds only the tab's root, so this returns false and nothing changes.
		if (stack.size() > 1) {
			// On the rank tab, a top page with flag 1 never goes back. A top page with flag 2 is
			// moved below the new top instead of being dropped. For example, [Rank, Type] pops
			// Type, leaving [Rank], then inserts it at index 0, giving [Type, Rank]. Rank is then
			// shown and Type is only hidden, because isReplace is false.
			if (mNowRadioGroupSelect == 1) {
				BaseFragment frontFragment = stack.peek();
				if (frontFragment.getFragmentFlag() == 1) {
					return result;
				} else if (frontFragment.getFragmentFlag() == 2) {
					stack.pop();
					stack.add(stack.size() - 1, frontFragment);
					switchFragmentContent(stack.peek(), false, isRefresh, data, isNeedChangeAnimation);
				} else {
					// Any other rank-tab page is popped and removed, because isReplace is true.
					stack.pop();
					switchFragmentContent(stack.peek(), true, isRefresh, data, isNeedChangeAnimation);
				}
			} else {
				// On other tabs the popped page is removed from the fragment manager, and the new
				// top is shown again with onReShow.
				stack.pop();
				switchFragmentContent(stack.peek(), true, isRefresh, data, isNeedChangeAnimation);
			}
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// A repeat count of 0 ignores the auto-repeat events sent while the key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (physicsGoBack() == false) { //如果不在返回层，那么按3s内按两次back给予退出提醒，如果可以退回上一层就退回去，同时设置不退出
				// Second press inside the window: the toast and timer are cancelled, ShareSDKTools
				// is stopped, and the key goes to the default handling.
				if (mIsClickBackTwice) {
					if (mToast != null) {
						mToast.cancel();
					}		
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					ShareSDKTools.getInstance().stopSDK();
					return super.onKeyDown(keyCode, event);
				}
				mIsClickBackTwice = true;
				mToast = Toast.makeText(this, R.string.clilc_twice_exit, Toast.LENGTH_LONG);
				mToast.show();
				if (mTimer == null) {
					mTimer = new Timer();
					// Runs on the Timer's own thread after 3000 ms. It clears the flag, hides the
					// toast and cancels the timer, so the 3000 ms period never repeats.
					mTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							mIsClickBackTwice = false;
							mToast.cancel();
							if (mTimer != null) {
								mTimer.cancel();
								mTimer = null;
							}
						}
					}, 3000, 3000);
				}
			} else {
				// A press that went back a level clears any pending exit, so the next press does
				// not quit.
				mIsClickBackTwice = false;
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Non-null only while the 3-second exit window is open.
	 */
	private Timer mTimer;
	private Toast mToast;
	private boolean mIsClickBackTwice = false;
	
	/**
	 * 切换Fragment
	 * @param FragmentTo 目标Fragment
	 * @param bundle 需要传到目标Fragment的参数
	 */
	public void switchFragment(int FragmentTo, Bundle bundle) {
		// Skips the call when the target flag matches the page on screen, so repeated taps do not
		// stack duplicate pages. Otherwise it defaults to no refresh and animation on.
		if (mNowShowFragment == null || FragmentTo != mNowShowFragment.getFragmentFlag()) {
			switchFragment(FragmentTo, bundle, false, null, true);
		}
	}
	
	/**
	 * 切换Fragment
	 * @param FragmentTo 目标Fragment
	 * @param bundle 需要传到目标Fragment的参数
	 * @param isRefresh 目前是否刷新Fragment
	 * @param refreshData 刷新的时候需要传的数据
	 * @param isNeedAnimation 切换Fragment的时候是否需要动画效果,true:需要
	 */
	public void switchFragment(int FragmentTo, Bundle bundle, Boolean isRefresh, Object refreshData, boolean isNeedAnimation) {
		// Rank tab opening the type page: an existing TypeFragment in the stack is reused. The
		// stack is rebuilt as [current top, type page]. For example, [Type, Rank] becomes [Rank,
		// Type].
		if (mNowRadioGroupSelect == 1 && FragmentTo == 2) {
			Stack<BaseFragment> stack = mFragmentStack.get(mNowRadioGroupSelect);
			BaseFragment typeFragment = null;
			for (BaseFragment fragment : stack) {
				if (fragment.getFragmentFlag() == 2) {
					typeFragment = fragment;
					break;
				}
			}
			if (typeFragment == null) {
				typeFragment = fragmentFactory(FragmentTo, bundle);
			}
			//rankFragment专题和列表特殊情况，需要先把当前最顶层的列表回退到专题那个界面（因为专题页面下面是专题，上面可能是各个列表，所以在第三层）
			BaseFragment temp = stack.pop();
			stack.clear();
			stack.push(temp);
			stack.push(typeFragment);
			switchFragmentContent(typeFragment, false, isRefresh, refreshData, isNeedAnimation);
			return;
		}
		// Every other case creates a new fragment and pushes it on the current tab's stack; the
		// previous page is hidden, not removed.
		BaseFragment to = fragmentFactory(FragmentTo, bundle);
		if (to != null) {
			Stack<BaseFragment> stack = mFragmentStack.get(mNowRadioGroupSelect);
			stack.push(to);
			switchFragmentContent(to, false, isRefresh, refreshData, isNeedAnimation);
		}
	}
	
	/**
	 * 切换Fragment
	 * @param fragmentTo 目标Fragment
	 * @param isReplace 是否是回退上一层,true:是
	 * @param isRefresh 目前是否刷新Fragment
	 * @param refreshData 刷新的时候需要传的数据
	 * @param isNeedChangeAnimation 切换Fragment的时候是否需要动画效果,true:需要
	 */
	private void switchFragmentContent(BaseFragment fragmentTo, Boolean isReplace, Boolean isRefresh, Object refreshData, boolean isNeedChangeAnimation) {
		if (fragmentTo != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Back navigation: the page on screen gets onRemove and is removed, and the target is
			// shown again. Leaving the rank tab's type page slides it out downward.
			if (isReplace) {
				if (isNeedChangeAnimation) {
					if (mNowRadioGroupSelect == 1
							&& mNowShowFragment != null && mNowShowFragment.getFragmentFlag() == 2) {
						transaction.setCustomAnimations(R.anim.not_move, R.anim.slide_out_bottom);
					} else {
						transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
					}
				}
				// Expects a page to be on screen already, which holds once goBack has found more
				// than one page in the stack.
				mNowShowFragment.onRemove();
				transaction.remove(mNowShowFragment);
				transaction.show(fragmentTo);
				fragmentTo.onReShow();
			} else {
				if (isNeedChangeAnimation) {
					if (mNowRadioGroupSelect == 1 && fragmentTo.getFragmentFlag() == 2) {
						transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.not_move);
					} else {
						transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
				if (mNowShowFragment != null) {
					mNowShowFragment.hideFragment();
					transaction.hide(mNowShowFragment);
				}
				// A fragment added earlier is shown again and gets onReShow; a new one is added
				// into R.id.content.
				if (fragmentTo.isAdded()) {
					transaction.show(fragmentTo);
					fragmentTo.onReShow();
				} else {
					transaction.add(R.id.content, fragmentTo);
				}	
			}
			mNowShowFragment = fragmentTo;
			// Allows the switch even after the activity state has been saved, at the cost of that
			// change not being kept in the saved state.
			transaction.commitAllowingStateLoss();
			// Refresh runs after the commit is queued. For example, returning to the update page
			// (flag 4) refreshes it even with isRefresh false, passing whatever refreshData holds.
			if (isRefresh) {
				fragmentTo.refresh(refreshData);
			} else if (mNeedRefreshFragment.contains(fragmentTo.getFragmentFlag())) {
				fragmentTo.refresh(refreshData);
			}
		}
	}
	
	//Fragment工厂，创建Fragment， 不同Fragment的创建过程使用相同的调用getFragment的方法，不同部分被隔离在fragmentFactory中，中间的不同用该方法隔离，这是一种两个方法之间的体系
	private BaseFragment fragmentFactory(int iFragmentId, Bundle bundle) {
		BaseFragment fragment = null;
		switch (iFragmentId) {
		case 0:
			fragment = new AppstoreFragment();
			break;
		case 1:
			fragment = new RankFragment();
			break;
		case 2:
			fragment = new TypeFragment();
			break;
		case 3:
			fragment = new AppstoreSearch();
			break;
		case 4:
			fragment = new AppStoreSetingFragment();
			break;
		case 5:
			fragment = new AppDetailInfoFragment();
			break;
		case 6:
			fragment = new AppDownListFragment();
			break;
		case 15:
			fragment = new ExploreFragment();
			break;
			
		case 20:
			fragment = new WebFragment();
			break;
		case 16:
			fragment = new MoreSubjectFragment();
			break;
			
		case 7:
			fragment = new SubjectFragment();
			break;
		case 17:
			fragment = new SubjectGroupFragment();
			break;
		case 19:
			fragment = new GameGiftFragment();
			break;	
		case 11:
			fragment =  new AppStoreVIPFragment();
			break;
		case 18:
			fragment = new SubjectSpecialFragment();
			break;
		case 14:
			fragment = new IgnoreUpdateListFragment();
			break;	
		}
		// The flag set here is the id that goBack, switchFragment and mNeedRefreshFragment compare
		// against. The bundle may be null.
		fragment.setFragmentFlag(iFragmentId);		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	protected void initDeleteBoradView(int flag){
		// Flag 0 labels the third button "卸载" and sets its colour; any other flag labels it "删除".
		// Both branches clear the first two labels.
		if(flag == 0){
			mMain_tab_bottom_1.setText("");
			mMain_tab_bottom_2.setText("");
			mMain_tab_bottom_3.setText("卸载");
			mMain_tab_bottom_3.setTextColor(0xaa000000);
		}else{
			mMain_tab_bottom_1.setText("");
			mMain_tab_bottom_2.setText("");
			mMain_tab_bottom_3.setText("删除");
		}
	}
	@SuppressWarnings("unused")
	boolean backFragment(Bundle bundle){
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// Hides the delete board (linear_2) and shows linear_1 before the default back handling
		// runs.
		mDdelete_Board.setVisibility(View.GONE);
		linear_1.setVisibility(View.VISIBLE);
		super.onBackPressed();
	}
}
