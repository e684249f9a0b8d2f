/*
 * Feeds ranked app entries to a list view, one row per RankAppInfo. getView reuses a recycled row
 * when its tag carries a ListViewHolder; otherwise it inflates a new row and caches the child
 * views there. The holder's setItem then binds the entry. The list type and genre set by callers
 * shape how rows render. Two caller-set listeners handle clicks: one for each row's download
 * button, and one for the row as a whole.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.bean.TypeInfo;
import com.pelmevex.appstore.utils.FeedbackEffect;
import com.pelmevex.appstore.utils.ImageHelper;

import java.text.NumberFormat;
import java.util.List;

public class rankListAdapter extends BaseAdapter {

    /**
     * List-type codes for setListType. In this code only CONST_LIST_PAY changes rendering, and the
     * default of 0 matches none of them.
     */
    public static final int CONST_LIST_FREE = 1;
    public static final int CONST_LIST_BESTSELL = 2;
    public static final int CONST_LIST_PAY = 3;

    private LayoutInflater mInflater;
    private List<RankAppInfo> mInfos;
    private int mListType = 0;
    private TypeInfo mGenreType;

    private View.OnClickListener mBtnClickListener;

    private Context mContext;

    private View.OnClickListener mItemClickListener;

    public rankListAdapter(Context ctx) {
        mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
    }

    public void setGenreType(TypeInfo value) {
        mGenreType = value;
    }

    public TypeInfo getGenreType() {
        return mGenreType;
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        mBtnClickListener = listener;
    }

    public void setItemClickListener(View.OnClickListener btnClickListener) {
        mItemClickListener = btnClickListener;
    }

    public View.OnClickListener getBtnClickListener() {
        return mBtnClickListener;
    }

    public void setListType(int type) {
        mListType = type;
    }

    public int getListType() {
        return mListType;
    }

    @Override
    public int getCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos == null ? null : mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder Holder = null;
        // A recycled row without a tag is not reused, since the holder is the only link to its
        // child views.
        if (convertView != null && convertView.getTag() != null) {
            Holder = (ListViewHolder) convertView.getTag();
        } else {
            // attachToRoot false lets the list view add the row itself while the parent still
            // supplies the layout parameters.
            convertView = mInflater.inflate(R.layout.rank_listitem, parent, false);
            Holder = new ListViewHolder();
            Holder.appIndex = (TextView) convertView.findViewById(R.id.text_item_index);//项编号
            Holder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageView1);//图标
            Holder.appName = (TextView) convertView.findViewById(R.id.text_item_1);//名称
            Holder.appType = (TextView) convertView.findViewById(R.id.text_item_2);//类型
            Holder.appRating = (RatingBar) convertView.findViewById(R.id.ratingBar1);//评分
            Holder.appRatingNum = (TextView) convertView.findViewById(R.id.text_item_3);//评分人数
            Holder.appDownBtn = (Button) convertView.findViewById(R.id.downloadbtn);//下载按钮
            Holder.appPrice = (TextView) convertView.findViewById(R.id.text_item_4);//价格
            Holder.appTitle = (TextView) convertView.findViewById(R.id.first_line_title);//标题
            Holder.giftImage = (ImageView) convertView.findViewById(R.id.gift_img);
            Holder.root = convertView;
            Holder.starLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_out_2);

            Holder.effectHelp = new FeedbackEffect(mContext);
            convertView.setTag(Holder);
        }
        if (null != Holder) {
            // The listener is applied at each bind, so one set after rows were created still
            // reaches recycled rows.
            Holder.setDownBtnOnClickListener(mBtnClickListener);
            RankAppInfo info = (RankAppInfo) getItem(position);
            Holder.setItem(info, getListType(), getGenreType(), position);
        }
        return convertView;
    }


    /**
     * Only swaps the list reference; the view refreshes once the caller invokes
     * notifyDataSetChanged.
     */
    public void setData(List<RankAppInfo> datas) {
        mInfos = datas;
    }

    public List<RankAppInfo> getData() {
        return mInfos;
    }

    /**
     * Requires a list from setData. Out-of-range indexes return null instead of throwing, for
     * example index 5 or -1 on a five-entry list.
     */
    public RankAppInfo getAppstoreAppInfoByIndex(int index) {
        if (index < 0 || index >= mInfos.size()) {
            return null;
        } else {
            return mInfos.get(index);
        }
    }

    private final class ListViewHolder {
        public TextView appIndex;
        public ImageView imageViewIcon;
        public TextView appTitle;
        public TextView appName;
        public TextView appType;
        public RatingBar appRating;
        public TextView appRatingNum;
        public TextView appPrice;
        public Button noDownBtn;
        public Button appDownBtn;
        public ImageView giftImage;
        public View root;
        public FeedbackEffect effectHelp;
        public LinearLayout starLayout;

        public void setDownBtnOnClickListener(View.OnClickListener listener) {
            appDownBtn.setOnClickListener(listener);
        }

        /**
         * Every visibility is set in both branches because rows are recycled, so each row must
         * undo what the previous entry left behind.
         */
        public void setItem(RankAppInfo info, int iListType, TypeInfo tyInfo, int iIndex) {
            effectHelp.initEffect(root);
            // Row clicks go through the FeedbackEffect helper, which is given the item listener
            // and this row's entry.
            effectHelp.setClickListener(mItemClickListener);
            effectHelp.setTouchEffect(root, info);
            // Only the first row of the paid list shows the header title.
            if (iListType == CONST_LIST_PAY && iIndex == 0) {
                appTitle.setVisibility(View.VISIBLE);
            } else {
                appTitle.setVisibility(View.GONE);
            }

            // The tag lets the single shared button listener tell which app's button was pressed.
            appDownBtn.setTag(info);
            // Concatenating with an empty string turns the rank into text; passing the int alone
            // would be taken as a string resource id.
            appIndex.setText(info.getIRankIndex() + "");
            appName.setText(info.getSFullName());
            // When the type table is loaded, the genre name comes from the entry's category;
            // otherwise the generic all-types label is shown.
            if (AppStoreManager.getInstance().mTypeResult != null)
                appType.setText(AppStoreManager.getInstance().mTypeResult.getTypeInfo(info.getICategory()).getSGenreCn());
            else
                appType.setText(mContext.getResources().getString(R.string.type_alltype));

            float frating = 0;
            try {
                // A score string that fails to parse leaves frating at 0, which hides the stars
                // below.
                frating = Float.valueOf(info.getSAllverScore());
            } catch (NumberFormatException e) {

            }
            // hide the stars when there is no rating
            if (frating == 0) {
                starLayout.setVisibility(View.GONE);
            } else {
                starLayout.setVisibility(View.VISIBLE);
                appRating.setRating(frating);
                NumberFormat nf = NumberFormat.getInstance();
                // The rater count is formatted for the default locale; for example, 12345 shows as
                // (12,345) in an English locale.
                appRatingNum.setText("(" + nf.format(info.getICurScoreUser()) + ")");
            }
            ImageHelper.gentInstance().displayImage(mContext, info.getSIconUrl(), imageViewIcon, PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_icon_round_3, R.drawable.placeholder));
            if (info.getIPrice() <= 0) {
                // INVISIBLE keeps the price's space in the row, so free apps keep the same layout
                // as paid ones.
                appPrice.setVisibility(View.INVISIBLE);

            } else {
                // For example, a price of 6 gives App Store 6 ￥.
                appPrice.setText("App Store " + info.getIPrice() + " ￥");
                appPrice.setVisibility(View.VISIBLE);
            }
            giftImage.setVisibility(info.getBGiftFlag() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
