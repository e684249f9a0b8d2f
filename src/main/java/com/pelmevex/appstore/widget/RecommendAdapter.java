/*
 * Fills a list with a score summary header followed by one row per scored app. getCount adds one
 * header row to the size of the result's score-and-recommendation vector. getView builds the
 * header at position 0 from the result's info map and maps every later position p to vector entry
 * p - 1. A RecommendHolder caches each item row's views and binds one entry to them. setData does
 * not notify the list, so the caller has to refresh it after swapping the result.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.TSoftScore;
import com.pelmevex.appstore.bean.TSoftScoreAndRecmd;
import com.pelmevex.appstore.bean.TUserSoftScoreResult;
import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.ShareSDKTools;
import com.pelmevex.appstore.utils.Utils;

import java.util.Map;
import java.util.Vector;

public class RecommendAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Scoring result: its info map feeds the header and its vector feeds the item rows. Null makes
	 * the list empty.
	 */
	private TUserSoftScoreResult mData;
	/**
	 * Read only while the header is being built, so setting it afterwards does not reach a header
	 * that is already on screen.
	 */
	private View.OnClickListener mCheckAgainListener;

	public RecommendAdapter(Context context) {
		mContext = context;

		mInflater = LayoutInflater.from(context);
	}

	public void setData(TUserSoftScoreResult data) {
		mData = data;
	}

	public void setCheckAgainListener(View.OnClickListener listener) {
		mCheckAgainListener = listener;
	}

	@Override
	public int getCount() {
		// A result with three entries gives 4 rows: the header plus three items. A null vector
		// still gives the header alone, and a null result gives nothing.
		return mData == null ? 0
				: (mData.getVSoftScoreAndRecmd() == null ? 1 : mData
						.getVSoftScoreAndRecmd().size() + 1);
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
		// The header is inflated fresh every time and tagged null. The item branch inflates
		// whenever the tag is null, so it never reuses a header view as an item row.
		if (position == 0) {
			convertView = mInflater.inflate(R.layout.recommend_list_top_item,
					parent, false);
			convertView.setTag(null);

			Map<String, String> info = mData.getMInfo();

			if (info != null) {

				String pt;
				// Missing values fall back to "0" here and in each lookup below, so an info map
				// that lacks a key still renders.
				pt = info.get("position") == null ? "0" : info.get("position");

				TextView score = (TextView) convertView
						.findViewById(R.id.score);
				SpannableString msp = new SpannableString(String.format(
						"超过了 %s%% 的用户", pt));
				// The span starts after the four-character prefix "超过了 " and ends six past the
				// number's length, covering the number, the percent sign and the following space.
				// For pt "85" the text is "超过了 85% 的用户", and indices 4 to 8 are enlarged and
				// bolded.
				msp.setSpan(new AbsoluteSizeSpan(21, true), 4,
						pt.length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp.setSpan(new StyleSpan(Typeface.BOLD), 4, pt.length() + 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				score.setText(msp);

				TextView tips = (TextView) convertView.findViewById(R.id.tips);

				// top1 must be a decimal integer or missing; any other text makes Integer.valueOf
				// throw NumberFormatException.
				int ipt = Integer.valueOf(info.get("top1") == null ? "0" : info
						.get("top1"));
				int tipsRec;
				int nickRecId;

				// Picks one of ten tip and title string pairs from the top1 count. The tiers are
				// 0, then 1 (negatives also land here), 2–3, 4–5, 6–7, 8–9, 10–11, 12, 13–14, and
				// 15 or more. For example, 12 selects tier 7.
				if (ipt == 0) {
					tipsRec = R.string.recommend_tips_0;
					nickRecId = R.string.recommend_nick_0;
				} else if (ipt < 2) {
					tipsRec = R.string.recommend_tips_1;
					nickRecId = R.string.recommend_nick_1;
				} else if (ipt <= 3) {
					tipsRec = R.string.recommend_tips_2;
					nickRecId = R.string.recommend_nick_2;
				} else if (ipt <= 5) {
					tipsRec = R.string.recommend_tips_3;
					nickRecId = R.string.recommend_nick_3;
				} else if (ipt <= 7) {
					tipsRec = R.string.recommend_tips_4;
					nickRecId = R.string.recommend_nick_4;
				} else if (ipt <= 9) {
					tipsRec = R.string.recommend_tips_5;
					nickRecId = R.string.recommend_nick_5;
				} else if (ipt <= 11) {
					tipsRec = R.string.recommend_tips_6;
					nickRecId = R.string.recommend_nick_6;
				} else if (ipt <= 12) {
					tipsRec = R.string.recommend_tips_7;
					nickRecId = R.string.recommend_nick_7;
				} else if (ipt <= 14) {
					tipsRec = R.string.recommend_tips_8;
					nickRecId = R.string.recommend_nick_8;
				} else {
					tipsRec = R.string.recommend_tips_9;
					nickRecId = R.string.recommend_nick_9;
				}

				tips.setText(tipsRec);

				String nickString = mContext.getResources().getString(
						nickRecId);
				TextView inck = (TextView) convertView.findViewById(R.id.nick);
				SpannableString mspNick = new SpannableString(String.format(
						"荣获称号： %s", nickString));
				// The prefix "荣获称号：" plus its space is six characters, so indices 6 to 6 + length
				// cover exactly the title string.
				mspNick.setSpan(new AbsoluteSizeSpan(16, true), 6,
						nickString.length() + 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mspNick.setSpan(new StyleSpan(Typeface.BOLD), 6,
						nickString.length() + 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				inck.setText(mspNick);

				TextView score100 = (TextView) convertView
						.findViewById(R.id.score_first_100);
				TextView scoreAll = (TextView) convertView
						.findViewById(R.id.score_all);
				TextView scoreFirst = (TextView) convertView
						.findViewById(R.id.score_first);

				score100.setText(info.get("top100") == null ? "0" : info
						.get("top100"));
				scoreAll.setText(info.get("score") == null ? "0" : info
						.get("score"));
				// The first-place count is shown as received and also drives the tier above and
				// the share message below.
				scoreFirst.setText(info.get("top1") == null ? "0" : info
						.get("top1"));

				Button checkAgain = (Button) convertView
						.findViewById(R.id.check_again_btn);
				if (mCheckAgainListener != null) {
					checkAgain.setOnClickListener(mCheckAgainListener);
				}

				Button shareBtn = (Button) convertView
						.findViewById(R.id.display_btn);
				shareBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// Reads the info map again at click time instead of capturing it, so the
						// share text follows whatever result is set at that moment.
						Map<String, String> info = mData.getMInfo();

						String sNick;
						sNick = info.get("nick") == null ? ""
								: info.get("nick");
						// A nick of "TA", in any letter case, is replaced with "我" so the shared
						// text speaks in the first person.
						if (sNick.equalsIgnoreCase("TA")) {
							sNick = "我";
						}
						String sTitle = sNick + "的潮流值评测得分"
								+ (info.get("score") == null ? "0" : info
										.get("score"));
						String sKey = mData.getSResultKey();

						// Same rule as above: a non-numeric top1 throws here, on click.
						int iTop1Cnt = Integer
								.parseInt(info.get("top1") == null ? "0" : info
										.get("top1"));
						String sPosition = info.get("position") == null ? "0"
								: info.get("position");
						String sContent;
						// Five or fewer first places get the teasing message and more get the
						// praising one; both quote the position percentage.
						if (iTop1Cnt <= 5) {
							sContent = "什么！？"
									+ sNick
									+ "居然会如此LOW，只超过了"
									+ sPosition
									+ "%的用户？潮流值快垫底了，表示不服，你也来比一比？";
						} else {
							sContent = sNick
									+ "天生就有时尚潮流气质，对手机应用品位分分钟就超越了"
									+ sPosition + "%的用户，不服来比一比？";
						}

						// Title, message and the result key go to the share helper.
						ShareSDKTools.getInstance().showScore(mContext,
								sTitle, sContent, sKey);
					}
				});
			}
		} else {
			Vector<TSoftScoreAndRecmd> itemdata = mData
					.getVSoftScoreAndRecmd();
			// The size check keeps position - 1 inside the vector: position n needs at least n
			// entries.
			if (itemdata != null && itemdata.size() >= position) {
				final TSoftScoreAndRecmd rcmd = itemdata.get(position - 1);

				// A null tag means either there is no view to recycle or the view is a header. In
				// that case a fresh item layout is inflated, and its child views are looked up
				// once and cached as the tag.
				if (convertView == null || convertView.getTag() == null) {
					convertView = mInflater.inflate(
							R.layout.recommend_list_item, parent, false);

					recommendHolder = (RecommendHolder) convertView.getTag();
					recommendHolder = new RecommendHolder();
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
					recommendHolder.itemIcon1 = (ImageView) convertView
							.findViewById(R.id.item_icon_1);
					recommendHolder.itemIndex1 = (TextView) convertView
							.findViewById(R.id.rank_index_1);
					recommendHolder.itemIcon2 = (ImageView) convertView
							.findViewById(R.id.item_icon_2);
					recommendHolder.itemIndex2 = (TextView) convertView
							.findViewById(R.id.rank_index_2);
					recommendHolder.layout2 = (LinearLayout) convertView
							.findViewById(R.id.linear_2);
					recommendHolder.itemIcon3 = (ImageView) convertView
							.findViewById(R.id.item_icon_3);
					recommendHolder.itemIndex3 = (TextView) convertView
							.findViewById(R.id.rank_index_3);
					recommendHolder.layout3 = (LinearLayout) convertView
							.findViewById(R.id.linear_3);
					recommendHolder.convertView = convertView;

					convertView.setTag(recommendHolder);
				} else {
					recommendHolder = (RecommendHolder) convertView.getTag();
				}
				// Binding runs on every call, new or recycled, so each field is reset from the
				// current entry.
				recommendHolder.setData(rcmd, position);
			}
		}

		return convertView;
	}

	/**
	 * Caches one item row's child views so a recycled row can be rebound without looking them up
	 * again.
	 */
	private final class RecommendHolder {
		public View convertView;
		public ImageView icon;
		public ImageView rankIcon;
		public TextView index;
		public TextView name;
		public TextView type;
		public TextView point;
		public TextView rank;
		public ImageView itemIcon1;
		public TextView itemIndex1;
		public ImageView itemIcon2;
		public TextView itemIndex2;
		public LinearLayout layout2;
		public ImageView itemIcon3;
		public TextView itemIndex3;
		public LinearLayout layout3;

		/**
		 * Binds one entry: icon, rank badge, position, name, category, score, ranking, a click
		 * that opens the app, and up to three related apps. The self app, its app info, its rank
		 * info and the recommended-app vector are all read without null checks.
		 */
		public void setData(final TSoftScoreAndRecmd rcmd, int position) {

			// Clearing first keeps a recycled row from showing the previous app's icon until the
			// new one loads.
			icon.setImageDrawable(null);
			ImageHelper.gentInstance().displayImage(mContext,
					rcmd.getStSelfApp().getStAppInfo().getSIconUrl(), icon,
					PelmevexApplication.getInstance()
							.getDisplayImageCustomOptions(
									R.dimen.app_icon_round_3,
									R.drawable.placeholder));
			// The rank badge shows only for rank indices of 3 or below.
			if (rcmd.getStSelfApp().getStRankInfo().getIRankIndex() > 3) {
				rankIcon.setVisibility(View.GONE);
			} else {
				rankIcon.setVisibility(View.VISIBLE);
			}
			// The shown index is the list position, which equals the entry's one-based place in
			// the vector.
			index.setText("" + (position));

			name.setText(rcmd.getStSelfApp().getStAppInfo().getSFullName());

			// Falls back to the all-types label while the shared category table is still null.
			String typeString = mContext.getResources().getString(
					R.string.type_alltype);
			if (AppStoreManager.mTypeResult != null) {
				typeString = AppStoreManager.mTypeResult.getTypeInfo(
						rcmd.getStSelfApp().getStAppInfo().getICategory())
						.getSGenreCn();
			}
			type.setText(typeString);

			SpannableString msp = new SpannableString(String.format(
					"潮流值：%d 分", rcmd.getStSelfApp().getIScore()));
			// The prefix "潮流值：" is four characters, and the span ends one past the number. For a
			// score of 87 in "潮流值：87 分", indices 4 to 7 cover "87 ".
			msp.setSpan(
					new AbsoluteSizeSpan(18, true),
					4,
					String.valueOf(rcmd.getStSelfApp().getIScore()).length() + 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(
					new StyleSpan(Typeface.BOLD),
					4,
					String.valueOf(rcmd.getStSelfApp().getIScore()).length() + 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			point.setText(msp);

			// Builds the genre name (the all-types label until the category table is loaded) followed by
			// getRandString of the rank id, for example "X榜".
			// The rank text is then appended after it.
			String tempString = (AppStoreManager.mTypeResult == null
					? mContext.getResources().getString(R.string.type_alltype)
					: AppStoreManager.mTypeResult.getTypeInfo(
							rcmd.getStSelfApp().getStRankInfo().getIGenre())
							.getSGenreCn())
					+ Utils.getRandString(rcmd.getStSelfApp().getStRankInfo()
							.getIRankId());

			SpannableString mspp = new SpannableString(String.format(tempString
					+ " - 第%d名", rcmd.getStSelfApp().getStRankInfo()
					.getIRankIndex()));
			// Bold runs from just after the three-character " - " to the end. For a four-character
			// tempString and rank 12, indices 7 to 11 are bolded, which is "第12名".
			mspp.setSpan(
					new StyleSpan(Typeface.BOLD),
					tempString.length() + 3,
					tempString.length()
							+ 5
							+ String.valueOf(
									rcmd.getStSelfApp().getStRankInfo()
											.getIRankIndex()).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			rank.setText(mspp);

			// The listener is replaced on every bind so a recycled row opens the app it now shows.
			// The self app goes into the bundle under "data_key", and the activity's shared
			// instance switches to fragment 24.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();

					bundle.putSerializable("data_key", rcmd.getStSelfApp());

					CollectAppActivity.getInstance().changeFragment(24, bundle);
				}
			});

			// 组图标
			TSoftScore data1, data2, data3;

			// Related apps fill up to three slots from the first three vector entries; any further
			// entries are ignored.
			if (rcmd.getVRecmdApp().size() > 0) {
				data1 = rcmd.getVRecmdApp().get(0);
			} else {
				data1 = null;
			}

			if (data1 != null) {
				itemIcon1.setImageDrawable(null);
				ImageHelper.gentInstance().displayImage(
						mContext,
						data1.getStAppInfo().getSIconUrl(),
						itemIcon1,
						PelmevexApplication.getInstance()
								.getDisplayImageCustomOptions(
										R.dimen.app_icon_round_88,
										R.drawable.placeholder));
				itemIndex1.setText(String.format("第%d名", data1.getStRankInfo()
						.getIRankIndex()));
			} else {
				// The first slot's layout is never hidden; when there is no first entry, its icon
				// and caption are only blanked.
				itemIcon1.setImageDrawable(null);
				itemIndex1.setText("");
			}

			if (rcmd.getVRecmdApp().size() > 1) {
				data2 = rcmd.getVRecmdApp().get(1);
			} else {
				data2 = null;
			}

			if (data2 != null) {
				// Slots two and three set their visibility both ways, so a recycled row that hid a
				// slot shows it again when the new entry has one.
				layout2.setVisibility(View.VISIBLE);
				itemIcon2.setImageDrawable(null);
				ImageHelper.gentInstance().displayImage(
						mContext,
						data2.getStAppInfo().getSIconUrl(),
						itemIcon2,
						PelmevexApplication.getInstance()
								.getDisplayImageCustomOptions(
										R.dimen.app_icon_round_88,
										R.drawable.placeholder));
				itemIndex2.setText(String.format("第%d名", data2.getStRankInfo()
						.getIRankIndex()));
			} else {
				layout2.setVisibility(View.GONE);
			}

			if (rcmd.getVRecmdApp().size() > 2) {
				data3 = rcmd.getVRecmdApp().get(2);
			} else {
				data3 = null;
			}

			if (data3 != null) {
				layout3.setVisibility(View.VISIBLE);
				itemIcon3.setImageDrawable(null);
				ImageHelper.gentInstance().displayImage(
						mContext,
						data3.getStAppInfo().getSIconUrl(),
						itemIcon3,
						PelmevexApplication.getInstance()
								.getDisplayImageCustomOptions(
										R.dimen.app_icon_round_88,
										R.drawable.placeholder));
				itemIndex3.setText(String.format("第%d名", data3.getStRankInfo()
						.getIRankIndex()));
			} else {
				layout3.setVisibility(View.GONE);
			}

		}
	}

}
