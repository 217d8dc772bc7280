/*
 * Shows a list of fee items, each row with the item's name and a date taken from its seconds-based
 * timestamp. For student or parent accounts, a row also shows the price when it is above zero.
 * Those rows also show either a pay button or an already-joined label, depending on the item's
 * status. Tapping the pay button opens a confirmation dialog with the price. Confirming passes the
 * item's id to the hosting TuitionActivity's createOrder, so the adapter must be built with that
 * activity as its context. setData swaps the list and redraws.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.PayEntityList;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.fragment.tools.pay.TuitionActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TuitionAdapter extends BaseAdapter {

    /**
     * 设置支付宝账户相关参数
     */
    public static final String APPID = "YOUR_APP_ID";
    public static final String PID = "";
    // 商户私钥
    public static final String RSA_PRIVATE = "";
    // 商户私钥，rsa2
    public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";

    public static final String TARGET_ID = "";


    /**
     * Created once from the constructor's context and reused for every newly inflated row.
     */
    private LayoutInflater mInflater;
    private List<PayEntityList.MessageBean> dataList;
    private Context context;

    private long cid;

    public TuitionAdapter(List<PayEntityList.MessageBean> dataList, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.context = context;
    }

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the list view rebinds from the
	 * new data; getCount reads the list directly, so it must not be null.
	 */
	public void setData(List<PayEntityList.MessageBean> dataList){
        this.dataList = dataList;
        this.notifyDataSetChanged();
	}

    public void setCid(long cid) {
        this.cid = cid;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for an index at or past the end instead of throwing; a negative index still
        // goes to List.get.
        return i >= dataList.size() ? null : dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Turns a decimal string of seconds since the Unix epoch into yyyy-MM-dd in the device's
     * default time zone, e.g. "86400" becomes 86400000 ms, which is 1970-01-02 in UTC; a null or
     * non-numeric string makes Long.valueOf throw NumberFormatException.
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));

        return re_StrTime;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_tuition, null);
            viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.ll_total = (LinearLayout) convertView.findViewById(R.id.ll_total);
            viewHolder.btn_join_tip = (Button) convertView.findViewById(R.id.btn_join_tip);
            viewHolder.tv_already_joined = (TextView) convertView.findViewById(R.id.tv_already_joined);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            viewHolder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PayEntityList.MessageBean entity = dataList.get(position);

        // Price and join-state views are set only for student and parent accounts; for any other
        // user type they keep whatever state the layout or a recycled row last had.
        if (ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_STUDENT || ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_PARENTS) {
            // price is a string parsed with Double.valueOf, so "0" or "0.00" hides the total,
            // while a non-numeric price throws NumberFormatException.
            if (Double.valueOf(entity.price) > 0) {
                viewHolder.ll_total.setVisibility(View.VISIBLE);
                viewHolder.tv_money.setText(entity.price);
            } else {
                viewHolder.ll_total.setVisibility(View.GONE);
            }
            // A status of 1 swaps the pay button for the already-joined label; any other status
            // shows the button.
            if (entity.status == 1) {
                viewHolder.btn_join_tip.setVisibility(View.GONE);
                viewHolder.tv_already_joined.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btn_join_tip.setVisibility(View.VISIBLE);
                viewHolder.tv_already_joined.setVisibility(View.GONE);
            }
        }
        viewHolder.tv_name.setText(entity.project);
        String strTime = getStrTime(entity.dateline);
        viewHolder.tv_intro.setText(strTime);
        // The listener is replaced on every bind, so a recycled button acts on this position; the
        // item is re-read from dataList when tapped.
        viewHolder.btn_join_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayEntityList.MessageBean currClass = dataList.get(position);
                String tip = "是否确认支付 " + currClass.price + " 元?";
                showTipDialog(tip, currClass);
            }
        });

        return convertView;
    }

    /**
     * Any click dismisses the dialog, but only the confirm click creates an order; the cast makes
     * a context that is not a TuitionActivity throw ClassCastException at that point.
     */
    private void showTipDialog(final String tip, final PayEntityList.MessageBean entity) {
        CustomDialog.createCustomDialogCommon(context, tip, "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 12345: confirm button id of the custom dialog
                if (which == 12345) {
                    ((TuitionActivity) context).createOrder(entity.getId());
                }
                dialog.dismiss();

            }
        }).show();
    }

    /**
     * Caches the row's child views so getView does not repeat findViewById on recycled rows.
     */
    class ViewHolder {
        ImageView iv_avatar;
        LinearLayout ll_total;
        Button btn_join_tip;
        TextView tv_already_joined;
        TextView tv_name;
        TextView tv_intro;
        LinearLayout ll_all;
        TextView tv_money;
    }
}
