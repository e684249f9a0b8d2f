/*
 * Feeds an expandable list with one game's gifts, split into an in-site group and an off-site
 * group. setData keeps the data, builds the group titles only for lists that have entries, and
 * marks each in-site gift that the logged-in user already holds. The child and group lookups turn
 * a group position into its title and pick the matching gift list from the title. getChildView
 * shows a claimed state or a get/view button, and passes the button's clicks to one listener set
 * from outside.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.TGameGifAllConfInfo;
import com.pelmevex.appstore.bean.TGameGiftInfo;
import com.pelmevex.appstore.bean.TGiftConf;
import com.pelmevex.appstore.bean.TGiftInfo;
import com.pelmevex.appstore.usermodel.UserCenterManager;

import java.util.ArrayList;

public class GameGiftListAdapter extends BaseExpandableListAdapter {

    /**
     * Read by the lookup methods only through a title in mTitleList, which stays empty until
     * setData runs, so the methods are guarded against a null mData.
     */
    private TGameGifAllConfInfo mData;
    private LayoutInflater mInflater;
    private final String INNERGIFT = "站内礼包";
    private final String OUTGIFT = "站外礼包";
    private Context mContext;
    /**
     * Holds at most two titles, in-site first. With no in-site gifts and three off-site gifts it
     * is just the off-site title, so group 0 maps to the off-site list and getChildrenCount(0)
     * returns 3.
     */
    private ArrayList<String> mTitleList = new ArrayList<String>();
    private View.OnClickListener mOnClickListener;

    public GameGiftListAdapter (Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public TGameGifAllConfInfo getData() {
        return mData;
    }

    /**
     * Expects non-null data with both lists present. It does not call notifyDataSetChanged itself.
     */
    public void setData(TGameGifAllConfInfo data) {
        mData = data;
        mTitleList.clear();
        if(mData.getVInnerGift().size() > 0) {
            mTitleList.add(INNERGIFT);
        }
        if(mData.getVOutGift().size() > 0) {
            mTitleList.add(OUTGIFT);
        }

        for(TGiftConf conf:mData.getVInnerGift()) {
            // Every in-site gift is first reset to not held, so flags from an earlier call or a
            // logout don't carry over. Off-site gifts are never flagged here.
            conf.setBIsHave(false);
            if(UserCenterManager.getInstance().getIsLogin() && UserCenterManager.getInstance().getGiftList() != null) {
                //如果已登录，则，判断用户是否欧已拥有该礼包
                for(TGameGiftInfo gameInfo:UserCenterManager.getInstance().getGiftList()) {
                    // Only the first entry in the user's list whose game id matches this game is
                    // searched; the break after it skips any later entry for the same game.
                    if(gameInfo.getIGameId() == data.getIGameId()) {
                        for(TGiftInfo info:gameInfo.getVGiftList()) {
                            if(info.getIGiftId() == conf.getIGiftId()) {
                                conf.setBIsHave(true);
                                break;
                            }
                        }
                        break;
                    }
                }

            }
        }
    }

    public void setOnclickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mTitleList.size();
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        if(mTitleList.size() <= groupPosition) {
            return 0;
        }
        // Any title other than the in-site one is treated as off-site.
        return mTitleList.get(groupPosition).equals(INNERGIFT) ? mData.getVInnerGift().size() : mData.getVOutGift().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Out-of-range positions give an empty string rather than null, so getGroupView can call
        // toString safely.
        return mTitleList.size() <= groupPosition ?  "" : mTitleList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(mTitleList.size() <= groupPosition) {
            return null;
        }
        if(mTitleList.get(groupPosition).equals(INNERGIFT)) {
            return mData.getVInnerGift().size() <= childPosition ? null : mData.getVInnerGift().get(childPosition);
        } else {
            return mData.getVOutGift().size() <= childPosition ? null : mData.getVOutGift().get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so recycled rows never
        // keep the tag, text or visibility of an earlier gift.
        convertView = mInflater.inflate(R.layout.game_gif_list_head, parent, false);
        TextView titleTextView = (TextView) convertView.findViewById(R.id.group_title);
        titleTextView.setText(getGroup(groupPosition).toString());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(R.layout.game_gift_item, parent, false);
        TextView name = (TextView)convertView.findViewById(R.id.name);
        TextView content = (TextView)convertView.findViewById(R.id.gift_content);
        Button getBtn = (Button) convertView.findViewById(R.id.get_gif_btn);
        Button haveGetBtn = (Button) convertView.findViewById(R.id.have_get_gif_btn);

        TGiftConf conf = (TGiftConf)getChild(groupPosition, childPosition);
        if(conf != null) {
            name.setText(conf.getSGiftName());
            content.setText(conf.getSGiftContent());

            // A held gift shows only the claimed button and gets no tag or listener; INVISIBLE
            // keeps the row's layout the same size in both states.
            if(conf.isBIsHave()) {
                haveGetBtn.setVisibility(View.VISIBLE);
                getBtn.setVisibility(View.INVISIBLE);
            } else {
                haveGetBtn.setVisibility(View.INVISIBLE);
                getBtn.setVisibility(View.VISIBLE);

                if(mTitleList.get(groupPosition).equals(INNERGIFT)) {
                    content.setText("礼包内容：" + conf.getSGiftContent());
                    // The shared listener gets the TGiftConf as the button tag for in-site gifts
                    // but a URL string for off-site ones, so it has to check the tag's type before
                    // using it.
                    getBtn.setTag(conf);
                } else {
                    getBtn.setTag(conf.getSUrl());
                    getBtn.setText("查看");
                }
                getBtn.setOnClickListener(mOnClickListener);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
