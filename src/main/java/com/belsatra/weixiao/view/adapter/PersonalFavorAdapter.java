/*
 * Lists favor entries by name, each with a status icon whose behaviour depends on the isAuto flag.
 * In auto mode the icon shows the bean's chosen state, and a tap flips that flag on the bean
 * itself and then refreshes the list. Otherwise the icon is a fixed entrance image that cannot be
 * clicked. The flag is read on each bind, so a change shows once rows are rebound.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.PersonalFavorEntity;

import java.util.List;

public class PersonalFavorAdapter extends BaseAdapter {
    private static final String TAG = "PersonalFavorAdapter";
    private Context mContext;
    private List<PersonalFavorEntity.DataBean> mBeans;
    private boolean isAuto;

    public boolean isAuto() {
      return isAuto;
    }

    /**
     * Takes effect only for rows bound afterwards; rows already on screen keep their look until
     * getView runs again.
     */
    public void setAuto(boolean auto) {
      isAuto = auto;
    }

    public PersonalFavorAdapter(Context context,List<PersonalFavorEntity.DataBean> beans) {
      mContext = context;
      mBeans = beans;

    }

    @Override
    public int getCount() {
       return mBeans != null ? mBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      // Reads the list directly, so the list must be non-null and the position in range.
      return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final PersonalFavorEntity.DataBean dataBean = mBeans.get(position);
      FavorViewHolder holder;
      if (convertView == null){
          convertView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_favor, null);
          holder = new FavorViewHolder(convertView);
          convertView.setTag(holder);
      }else{
          holder = (FavorViewHolder) convertView.getTag();
      }
      holder.favorNameTv.setText(dataBean.getName());
      if (isAuto){
        if (dataBean.isChoosed()){
          holder.statusIv.setImageResource(R.drawable.pig_choose);
        }else{
          holder.statusIv.setImageResource(R.drawable.pig_unchoose);
        }

        // The choice is stored on the shared bean, so it survives row recycling and is visible to
        // whoever owns mBeans.
        holder.statusIv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dataBean.setChoosed(!dataBean.isChoosed());
            PersonalFavorAdapter.this.notifyDataSetChanged();
          }
        });
      }else{
        // The listener set in auto mode is cleared here, so a recycled row does not keep it.
        holder.statusIv.setOnClickListener(null);
        // Android's setOnClickListener marks a view clickable even when given null, so
        // clickability has to be turned off explicitly here.
        holder.statusIv.setClickable(false);
        holder.statusIv.setImageResource(R.drawable.pg_item_entrance);
      }

      return convertView;
    }

    class FavorViewHolder {

        TextView favorNameTv;
        ImageView statusIv;

        public FavorViewHolder(View view){

            favorNameTv  = (TextView) view.findViewById(R.id.contentText);
            statusIv = (ImageView) view.findViewById(R.id.iv_status);
        }
    }
}
