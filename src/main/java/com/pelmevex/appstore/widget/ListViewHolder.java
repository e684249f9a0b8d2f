/*
 * Keeps the views of one category row and binds a TypeListAdapter.TypeInfo_List to them. The
 * caller fills the public fields from the row's layout before setItem is called.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.utils.ImageHelper;

class ListViewHolder {

    public Context mContext;
    public ImageView imageViewIcon;
    public TextView appType;
    public ImageView subTip;

    public void setItem(TypeListAdapter.TypeInfo_List info, boolean bSel) {
        appType.setText(info.getTypeInfo().getSGenreCn());

        // The selected row gets the current-position icon and the highlight color; other rows get
        // black text, plus the more icon only when the category has subcategories.
        if (bSel) {
            subTip.setVisibility(View.VISIBLE);
            subTip.setImageResource(R.drawable.icon_now);
            appType.setTextColor(0xFF0080FC);
        }
        else
        {
            appType.setTextColor(0xFF000000);
            if (info != null && info.getHasSub()) {
                subTip.setVisibility(View.VISIBLE);
                subTip.setImageResource(R.drawable.icon_more);
            } else {
                subTip.setVisibility(View.INVISIBLE);
            }
        }

        // The icon is loaded asynchronously by ImageHelper with rounded-corner options, using the
        // context stored in mContext.
        ImageHelper.gentInstance().displayImage(mContext, info.getTypeInfo().getSImgUrl(), imageViewIcon,
            PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_icon_round_4));
    }
}
