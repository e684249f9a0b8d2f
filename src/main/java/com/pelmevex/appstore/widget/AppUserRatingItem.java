/*
 * Inflates one user-review row into this LinearLayout and offers setters that put the review
 * fields into its child views. The constructor looks up each child once, so each setter only
 * forwards to a stored view. The review body goes into a CollapsibleTextView, which applies its
 * own line limit.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelmevex.appstore.R;

public class AppUserRatingItem extends LinearLayout{

	private TextView title_textView;
	private RatingBar rating_ratingbar;
	private TextView username_textView;
	private TextView updatetime_textView;
	private CollapsibleTextView rating_content;
	
	public AppUserRatingItem(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        // Passing this as the root attaches the inflated layout to this view, so the children are
        // found under it.
        View convertView = inflater.inflate(R.layout.app_detail_user_rating, this);
		
        title_textView = (TextView)convertView.findViewById(R.id.text_item_1);
        rating_ratingbar = (RatingBar)convertView.findViewById(R.id.ratingBar1);
        username_textView = (TextView)convertView.findViewById(R.id.text_item_2);
        updatetime_textView = (TextView)convertView.findViewById(R.id.text_item_3);
        rating_content = (CollapsibleTextView)convertView.findViewById(R.id.text_item_4);
        
	}
	
	public void setRatingTitle(String title) {
		title_textView.setText(title);
	}
	
	public void setRatingTitleVisible(int visibility) {
		title_textView.setVisibility(visibility);
	}
	
	public void setUserRating(String rating) {
		// Starts at 0, so text that is not a number falls through the catch as a zero rating.
		float frating = 0;
		try{
			frating = Float.valueOf(rating);
		} catch(NumberFormatException e) {
			
		}
		// Zero, whether given or from a failed parse, removes the bar from layout with GONE; the
		// rating is still stored on the bar.
		if(frating == 0) {
			rating_ratingbar.setVisibility(GONE);
		}
		rating_ratingbar.setRating(frating);
	}
	
	public void setRatingUserName(String name) {
		username_textView.setText(name);
	}
	
	public void setRatingUpdateTime(String time) {
		updatetime_textView.setText(time);
	}
	
	public void setRatingContent(String content) {
		rating_content.setText(content);
	}
}
