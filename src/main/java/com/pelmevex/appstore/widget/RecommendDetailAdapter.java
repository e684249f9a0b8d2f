/*
 * Lists a top app followed by its ranked apps, with every row built from one layout and bound by a
 * RecommendHolder. setData stores the top entry and the vector, and getCount adds one header row
 * to the vector size. The holder shows mTopInfo at position 0 with the title area visible and the
 * index hidden. At each later position p it shows vector entry p - 1. Because every row shares the
 * layout, any recycled view can be rebound for any position.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.TSoftScore;
import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.Utils;

import java.util.Vector;

public class RecommendDetailAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private TSoftScore mTopInfo;
	/**
	 * Null makes the list empty even when a top entry is set.
	 */
	private Vector<TSoftScore> mItemInfo;

	public RecommendDetailAdapter(Context context) {
		mContext = context;

		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the references; the caller has to refresh the list afterwards.
	 */
	public void setData(TSoftScore topInfo, Vector<TSoftScore> itemInfo) {
		mTopInfo = topInfo;
		mItemInfo = itemInfo;
	}

	@Override
	public int getCount() {
		return mItemInfo == null ? 0 : mItemInfo.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendHolder recommendHolder = null;

		// A new view has its child views looked up once and cached as its tag; a recycled view
		// reuses the cached holder.
		if (convertView == null) {
			recommendHolder = new RecommendHolder();
			convertView = mInflater.inflate(R.layout.recommend_detail_list_item,
					parent, false);
			recommendHolder.convertView = convertView;

			recommendHolder.icon = (ImageView) convertView
					.findViewById(R.id.icon);
			recommendHolder.rankIcon = (ImageView) convertView
					.findViewById(R.id.rank_icon);
			recommendHolder.index = (TextView) convertView
					.findViewById(R.id.text_item_index);
			recommendHolder.name = (TextView) convertView
					.findViewById(R.id.name);
			recommendHolder.type = (TextView) convertView
					.findViewById(R.id.type);
			recommendHolder.point = (TextView) convertView
					.findViewById(R.id.point);
			recommendHolder.rank = (TextView) convertView
					.findViewById(R.id.rank);
			recommendHolder.titleLayout  = (RelativeLayout) convertView
					.findViewById(R.id.title_layout);

			convertView.setTag(recommendHolder);

		} else {
			recommendHolder = (RecommendHolder) convertView.getTag();
		}
		recommendHolder.setData(position);

		return convertView;
	}

	private final class RecommendHolder {
		public View convertView;
		public ImageView icon;
		public ImageView rankIcon;
		public TextView index;
		public TextView name;
		public TextView type;
		public TextView point;
		public TextView rank;
		public RelativeLayout titleLayout;

		/**
		 * Switches the row to header or item mode for the position, then fills every view from the
		 * chosen entry.
		 */
		public void setData(int position) {

			index.setText("" + (position));

			TSoftScore tmpInfo = null;
			// Visibility is set both ways in each branch, since a recycled view may last have been
			// the other kind of row.
			if (position == 0) {
				index.setVisibility(View.INVISIBLE);
				titleLayout.setVisibility(View.VISIBLE);

				tmpInfo = mTopInfo;
			} else {
				index.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.GONE);
				// Position n needs at least n entries, which keeps position - 1 inside the vector.
				if (mItemInfo.size() >= position) {
					tmpInfo = mItemInfo.get(position - 1);
				}
			}

			// With no entry (a null top item or an out-of-range position), only the index and the
			// visibilities are updated. The rest of the row keeps what it last showed.
			if (tmpInfo != null) {
				final TSoftScore tempData = tmpInfo;
				// Opens fragment 5 through the activity's shared instance. The bundle carries the
				// app info, an "activity_name" marker, and the list title as the back title.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("appInfo", tempData.getStAppInfo());
						bundle.putSerializable("activity_name", "activity_name");
						bundle.putSerializable("back_title", mContext.getResources().getString(R.string.recommend_title));
						CollectAppActivity.getInstance().changeFragment(5,
								bundle);
					}
					
				});
				
				icon.setImageDrawable(null);
				ImageHelper.gentInstance().displayImage(
						mContext,
						tmpInfo.getStAppInfo().getSIconUrl(),
						icon,
						PelmevexApplication.getInstance()
								.getDisplayImageCustomOptions(
										R.dimen.app_icon_round_3,
										R.drawable.placeholder));

				if(tmpInfo.getStRankInfo().getIRankIndex()> 3){
					rankIcon.setVisibility(View.GONE);
				}else{
					rankIcon.setVisibility(View.VISIBLE);
				}
				index.setText("" + (position));

				name.setText(tmpInfo.getStAppInfo().getSFullName());

				String typeString = mContext.getResources().getString(
						R.string.type_alltype);
				if (AppStoreManager.mTypeResult != null) {
					typeString = AppStoreManager.mTypeResult.getTypeInfo(
							tmpInfo.getStAppInfo().getICategory()).getSGenreCn();
				}
				type.setText(typeString);

				// For a score of 87, "潮流值：87 分" has indices 4 to 7 enlarged and bolded, which is
				// the number and its trailing space.
				SpannableString msp = new SpannableString(String.format(
						"潮流值：%d 分", tmpInfo.getIScore()));
				msp.setSpan(new AbsoluteSizeSpan(18, true), 4,
						String.valueOf(tmpInfo.getIScore()).length() + 5,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp.setSpan(new StyleSpan(Typeface.BOLD), 4,
						String.valueOf(tmpInfo.getIScore()).length() + 5,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				point.setText(msp);

				String tempString = (AppStoreManager.mTypeResult != null
						? AppStoreManager.mTypeResult.getTypeInfo(
						tmpInfo.getStRankInfo().getIGenre()).getSGenreCn()
						: mContext.getResources().getString(R.string.type_alltype))
						+ Utils.getRandString(tmpInfo.getStRankInfo()
								.getIRankId());

				SpannableString mspp = new SpannableString(String.format(
						tempString + " - 第%d名", tmpInfo.getStRankInfo()
								.getIRankIndex()));
				// Bolds from after " - " through "名". A two-digit rank index gives a
				// four-character span: "第", both digits and "名".
				mspp.setSpan(
						new StyleSpan(Typeface.BOLD),
						tempString.length() + 3,
						tempString.length()
								+ 5
								+ String.valueOf(
										tmpInfo.getStRankInfo().getIRankIndex())
										.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				rank.setText(mspp);
			}
		}
	}
}
