/*
 * Adapter for the watch-history list. Each row shows one HistoryBean.MessageBean with its viewing
 * date, thumbnail, view count, partner name and video name. Rows are inflated only when no
 * recycled view is passed in, and their child views are cached in a MyViewHolder stored as the
 * view's tag.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.fragment.main.weike.bean.HistoryBean;
import com.belsatra.weixiao.view.fragment.main.weike.utils.RoundImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 观看历史ListViewAdapter
 */

public class HistoryListAdapter extends BaseAdapter {

  private Context context;
  private List<HistoryBean.MessageBean> datas;

  public HistoryListAdapter(Context context, List<HistoryBean.MessageBean> datas) {
    this.context = context;
    this.datas = datas;
  }

  @Override
  public int getCount() {
    // A null or empty list gives zero rows.
    return (datas != null && datas.size() > 0 ? datas.size() : 0);
  }

  @Override
  public Object getItem(int i) {
    return (datas != null && datas.size() > 0 ? datas.get(i) : null);
  }

  @Override
  public long getItemId(int i) {
    // The id is just the row position.
    return i;
  }


  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    MyViewHolder holder;
    // A recycled view already carries its holder in the tag, so the findViewById lookups happen
    // once per inflated row.
    if (view == null) {
      holder = new MyViewHolder();
      view = LayoutInflater.from(context).inflate(R.layout.item_search_list_view, null);
      holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
      holder.tv_name = (TextView) view.findViewById(R.id.tv_mile_name);
      holder.tv_count = (TextView) view.findViewById(R.id.tv_mile_count);
      holder.tv = (TextView) view.findViewById(R.id.tv_my_video);
      holder.tv_mile = (TextView) view.findViewById(R.id.tv_mile);
      holder.iv = (RoundImageView) view.findViewById(R.id.iv_my_video);
      view.setTag(holder);
    } else {
      holder = (MyViewHolder) view.getTag();
    }
    holder.tv_time.setVisibility(View.VISIBLE);
    SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日");
    long lcc = Long.valueOf(datas.get(i).getDateline());
    // dateline is in seconds
    int i2 = Integer.parseInt(datas.get(i).getDateline());
    String times = sdr.format(new Date(i2 * 1000L));
    // Border and shape are set on each bind because the holder's image view may be reused from
    // another row.
    holder.iv.setBorderRadius(2);
    holder.iv.setType(1);
    Picasso.with(context).load(datas.get(i).getVideo_img()).fit().into(holder.iv);
    holder.tv_time.setText(times);
    holder.tv_count.setText(datas.get(i).getView());
    // The partner name fills both the name and the mile text views.
    holder.tv_name.setText(datas.get(i).getPartner_name());
    holder.tv.setText(datas.get(i).getVideo_name());
    holder.tv_mile.setText(datas.get(i).getPartner_name());

    return view;
  }

  private class MyViewHolder {
    private TextView tv_time, tv_count, tv_name, tv, tv_mile;
    private RoundImageView iv;
  }
}
