/*
 * Shows the payment options of a WikiShopOrderActivityEntity as a single-choice list and remembers
 * the chosen option's url for getUrl. Until the user taps a row, binding position 0 while it is
 * unselected marks it chosen and records its url as the default. A tap runs checkData, which
 * clears every choose flag, sets the tapped one and redraws. The selection lives in the payment
 * entities' choose fields, so whoever holds the same entity sees it too.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.WikiShopOrderActivityEntity;
import com.belsatra.weixiao.model.jentity.WikiShopPaymentEntity;

public class WikiShopOrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private WikiShopOrderActivityEntity entity;
    /**
     * Stays true until the first tap; while it is true, row 0 selects itself when drawn
     * unselected.
     */
    private boolean isFirst = true;

    /**
     * Stays empty until row 0 is bound or a row is tapped, so calling getUrl before the list is
     * drawn returns "".
     */
    private String url = "";

    public WikiShopOrderAdapter(Context context, WikiShopOrderActivityEntity entity){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.entity = entity;
    }

    public int getCount() {
        return entity == null || entity.payment == null ? 0 : entity.payment.size();
    }

    public Object getItem(int i) {
        return entity == null || entity.payment == null ? null : entity.payment.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder h;
        if (view == null) {
            view = inflater.inflate(R.layout.item_wiki_shop_order, null);
            h = new ViewHolder(view);
            view.setTag(h);
        } else {
            h = (ViewHolder)view.getTag();
        }
        WikiShopPaymentEntity e = entity.payment.get(i);
        h.tv_name.setText(e.name);

        if(e.choose){
            h.iv_choose.setBackgroundResource(R.drawable.rb_gander_p);
        }else{
            // With two unchosen options, binding row 0 sets its flag and its url. After a tap
            // clears isFirst, row 0 is drawn by its flag like any other row.
            if(isFirst && i == 0){
                e.choose = true;
                url = e.url;
                h.iv_choose.setBackgroundResource(R.drawable.rb_gander_p);
            }else{
                h.iv_choose.setBackgroundResource(R.drawable.rb_gander_d);
            }
        }

        // The icon is picked by a substring match on the name; any other name, including null,
        // gets the bank icon.
        if(e.name != null && e.name.indexOf("支付宝") >= 0){
            h.iv_icon.setBackgroundResource(R.drawable.icon_wiki_play_bao);
        }else{
            h.iv_icon.setBackgroundResource(R.drawable.icon_wiki_play_bank);
        }

        // Only the first row shows the payment-type label. INVISIBLE keeps the label's space on
        // the other rows, so the names stay aligned.
        if(i == 0){
            h.tv_play_type.setVisibility(View.VISIBLE);
        }else{
            h.tv_play_type.setVisibility(View.INVISIBLE);
        }

        // The last row removes ll_right and its space entirely; the other rows keep the space but
        // hide it.
        if(i == getCount() - 1){
            h.ll_right.setVisibility(View.GONE);
        }else{
            h.ll_right.setVisibility(View.INVISIBLE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // i is final, so each listener keeps the position of the row it was bound to.
                checkData(i);
            }
        });
        return view;
    }


    private void checkData(int position){
        isFirst = false;
        for(WikiShopPaymentEntity e : entity.payment){
            e.choose = false;
        }
        // Exactly one flag is true after this loop, which keeps the list single-choice.
        entity.payment.get(position).choose = true;
        url = entity.payment.get(position).url;
        // The redraw makes every visible row repaint its selector from the updated flags.
        notifyDataSetChanged();
    }

    public String getUrl(){
        return url;
    }



    static final class ViewHolder {
        TextView tv_play_type;
        TextView tv_name;
        ImageView iv_choose;
        ImageView iv_icon;
        LinearLayout ll_right;
        public ViewHolder(View view) {
            tv_play_type = (TextView) view.findViewById(R.id.tv_play_type);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
        }

    }

}
