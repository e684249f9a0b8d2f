/*
 * Lists the gifts the user already owns, each with its name, contents and code, and a button that
 * copies the code to the clipboard. setData supplies the owned-gift records and a map from gift id
 * to gift config. getView joins each record with its config by gift id.
 */
package com.pelmevex.appstore.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.TGiftConf;
import com.pelmevex.appstore.bean.TGiftInfo;

import java.util.Map;
import java.util.Vector;

public class GiftDetailListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private Vector<TGiftInfo> mGiftInfo;
    private Map<Integer, TGiftConf> mGiftConfInfo;

    public GiftDetailListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only keeps the references; the caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setData(Vector<TGiftInfo> giftInfo, Map<Integer, TGiftConf> giftConfMap) {
        mGiftInfo = giftInfo;
        mGiftConfInfo = giftConfMap;
    }

    @Override
    public int getCount() {
        // Before setData the list is empty, so getView is not reached with null data.
        return mGiftInfo == null ? 0 : mGiftInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mGiftInfo.size() <= position ? null : mGiftInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row each time instead of reusing convertView, so no listener or text is
        // left over from another position.
        convertView = mInflater.inflate(R.layout.gift_item_have, parent, false);
        TextView name = (TextView)convertView.findViewById(R.id.name);
        TextView content = (TextView)convertView.findViewById(R.id.gift_content);
        TextView giftCode = (TextView)convertView.findViewById(R.id.gift_code);
        Button getBtn = (Button) convertView.findViewById(R.id.get_gif_btn);

        TGiftInfo info = (TGiftInfo)getItem(position);
        // A record whose gift id has no entry in the map is shown as the layout's default row,
        // with no text and no copy listener.
        TGiftConf conf = mGiftConfInfo.get(info.getIGiftId());

        if(conf != null && info != null) {
            name.setText(conf.getSGiftName());
            content.setText("礼包内容：" + conf.getSGiftContent());
            giftCode.setText(info.getSGiftCode());
            // The code is stored as the button tag, and the click handler reads it from the
            // clicked view, so each row copies its own code.
            getBtn.setTag(info.getSGiftCode());
            getBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Puts the code on the clipboard as plain text and replaces whatever was
                    // there.
                    ClipData mClipData = ClipData.newPlainText("Label", v.getTag().toString());
                    cmb.setPrimaryClip(mClipData);
                    Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                }
            });
        }



        return convertView;
    }
}
