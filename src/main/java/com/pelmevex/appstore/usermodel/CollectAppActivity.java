/*
 * Hosts a stack of user-center pages inside one activity, starting with the page whose id arrives
 * under FIRST_PAGE_KEY, or 12 (the collection list) when that extra is absent. createFragment
 * builds pages from integer ids. changeFragment(int, Bundle) hides the current top page and pushes
 * the new one, while goBack pops the top, removes it and re-shows the page beneath through
 * onReShow. The top of mFragmentStack is the visible page, and fragments reach the activity
 * through the static getInstance.
 */
package com.pelmevex.appstore.usermodel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.pelmevex.appstore.AppDetailInfoFragment;
import com.pelmevex.appstore.AppDownListFragment;
import com.pelmevex.appstore.GameGiftFragment;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.RecommendDetailFragment;
import com.pelmevex.appstore.RecommendFragment;
import com.pelmevex.appstore.WebFragment;
import com.pelmevex.appstore.widget.BaseActivity;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.LearnerView;

import java.util.Stack;

public class CollectAppActivity extends FragmentActivity {
	
	public static final String FIRST_PAGE_KEY = "FIRST_PAGE_KEY";
	
	/**
	 * Set in onCreate and cleared when goBack finishes the activity, so fragments calling
	 * getInstance before the first onCreate or after that finish get null.
	 */
	private static CollectAppActivity mInstance;
	
    private FragmentManager mFragmentManager;
    /**
     * Every push is paired with an add or show in the content container, so the stack order
     * matches the pages the user has opened.
     */
    private Stack<BaseFragment> mFragmentStack;
    public LearnerView mLearnerLayout;
    
    public static CollectAppActivity getInstance(){
    	return mInstance;
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not recreated; the stack starts again from the first page below.
		super.onCreate(null);
		overridePendingTransition(R.anim.push_left_in ,R.anim.not_move);
	    setContentView(R.layout.collect_app_main);
	    mInstance = this;
	    
	    BaseActivity.changeStatus(this);
	    mLearnerLayout = (LearnerView)findViewById(R.id.learnerLayout);
	    mLearnerLayout.setVisibility(View.INVISIBLE);
	    
	    mFragmentManager = getSupportFragmentManager();
	    mFragmentStack = new Stack<BaseFragment>();
	    
	    Intent intent = getIntent();
	    int fragmentId = intent.getIntExtra(FIRST_PAGE_KEY, 12);
	    // Removed from a copy of the extras, so the page key is not passed to the fragment and
	    // stays in the intent for a recreation.
	    Bundle bundle = intent.getExtras();
	    if (bundle != null) {
	        bundle.remove(FIRST_PAGE_KEY);
	    }
	    
	    BaseFragment fragment = createFragment(fragmentId, bundle);
	    mFragmentStack.push(fragment);
        // With fragmentFrom null there is nothing to hide, and the first page is added without
        // animation.
        changeFragment(null, fragment, false, false);
	}
    
    public boolean goBack(){
    	// When only the first page is left there is nothing to pop, so back closes the activity
    	// instead.
    	if(mFragmentStack.size()>1){
    		BaseFragment fragmentFrom = mFragmentStack.peek();
    		// the web fragment handles back navigation itself
    		if(fragmentFrom.getFragmentFlag() == 20){
    			fragmentFrom.goBack();
    		}else{
    			mFragmentStack.pop();
        		BaseFragment fragmentTo= mFragmentStack.peek();
        		// Going back removes the old top from the manager, unlike forward navigation,
        		// which only hides it; the page below was hidden, so it is shown again.
        		changeFragment(fragmentFrom, fragmentTo, true, true);
        		fragmentTo.onReShow();
    		}
    	}else{
    		mInstance = null;
    		finish();
    	}
    	return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event is handled here; repeats from a held key go to the
                // default handling.
                if (event.getRepeatCount() == 0) {
                    // An open LearnerView takes the back press first, so it closes before any page
                    // is popped.
                    if (mLearnerLayout.getIsOpen()){
                        mLearnerLayout.close();
                    }else{
                    	goBack();
                    }
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        
        return result;
    }
    
    public void changeFragment(int fragmentToId, Bundle bundle){
        BaseFragment fragmentTo = createFragment(fragmentToId, bundle);
        fragmentTo.setFragmentFlag(fragmentToId);
        // Peeking before the push makes the current top the page to hide, and the new page becomes
        // the top only after its transaction is queued.
        changeFragment(mFragmentStack.peek(), fragmentTo, false, true);
        mFragmentStack.push(fragmentTo);
    }
	
	/**
	 * isRemove chooses back navigation (remove fragmentFrom, show fragmentTo) or forward
	 * navigation (hide fragmentFrom, add or show fragmentTo); isNeedAnimation adds the right-slide
	 * or left-slide animations for that direction.
	 */
	private void changeFragment(BaseFragment fragmentFrom, BaseFragment fragmentTo, boolean isRemove, boolean isNeedAnimation){
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if(isRemove){
        	if(isNeedAnimation){
        		transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        	}
        	
        	if(fragmentFrom != null){
        		transaction.remove(fragmentFrom);
        	}
        	transaction.show(fragmentTo);
        }else{
        	if(isNeedAnimation){
        		transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        	}
        	
        	if(fragmentFrom != null){
        		fragmentFrom.hideFragment();
        		transaction.hide(fragmentFrom);
        	}
        	
        	// A fragment already in the manager is shown again rather than added a second time.
        	if(fragmentTo.isAdded()) {
                transaction.show(fragmentTo);
            } else {
                transaction.add(R.id.content, fragmentTo);
            }
        }
        // Commits even after the activity state has been saved, so a transaction made then is not
        // kept if the activity is restored.
        transaction.commitAllowingStateLoss();
    }
	
	/**
	 * Maps a page id to a new fragment and stamps the id as its flag, which goBack reads to spot
	 * the web page (20). An id with no matching case leaves fragment null, so the setFragmentFlag
	 * call then throws a NullPointerException.
	 */
	private BaseFragment createFragment(int fragmentId, Bundle bundle){
        BaseFragment fragment = null;
        switch(fragmentId){
            case 12:
                fragment = new CollectAppListFragment();
                break;
                
            case 6:
            	fragment = new AppDownListFragment();
                break;
                
            case 5:
            	fragment = new AppDetailInfoFragment();
                break;
                
            case 13:
            	fragment = new DownLoadHistoryFragment();
                break;
                 
            case 24:
                fragment = new RecommendDetailFragment();
                break;
                
            case 23:
            	fragment = new RecommendFragment();
                break;
                
            case 19:
            	fragment = new GameGiftFragment();
            	break;
             
            case 22:
            	fragment = new GiftDetailFragment();
            	break;
            	
            case 20:
            	fragment = new WebFragment();
            	break;
            	
            case 21:
            	fragment = new MyGiftFragment();
            	break;
         }
        fragment.setFragmentFlag(fragmentId);
        fragment.setArguments(bundle);
        return fragment;
    }
	
	@Override
    public void finish() {
	    super.finish();
	    // Sets the exit animation for every finish, including the one from goBack.
	    overridePendingTransition(R.anim.not_move, R.anim.push_right_out);
	}
}
