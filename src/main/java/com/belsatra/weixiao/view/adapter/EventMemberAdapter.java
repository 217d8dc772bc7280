/*
 * Shows the members of an event as rows with a name, a note, a sex icon and an avatar. Tapping the
 * avatar of a member with a positive uid opens UserProfileActivity for that uid. Rows are recycled
 * through a ViewHolder kept in the view tag, and setData only replaces the list reference.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.jentity.EventMemberEntity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;

import java.util.ArrayList;

public class EventMemberAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<EventMemberEntity> dataList;
    private Context context;
    

    public EventMemberAdapter(ArrayList<EventMemberEntity> list, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = list;
        this.context = context;
    }
    
    public void setData(ArrayList<EventMemberEntity> list) {
    	this.dataList = list;
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the member's uid, or 0 for a position past the end, so ids follow the
        // member and not the row.
        return position >= dataList.size() ? 0 : dataList.get(position).uid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = mInflater.inflate(R.layout.item_event_member, null);
        	holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        	holder.tv_whatsup = (TextView) convertView.findViewById(R.id.tv_whatsup);
        	holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
        	holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        EventMemberEntity bean = dataList.get(position);
        holder.tv_name.setText(bean.username);
        holder.tv_whatsup.setText(bean.note);
        // Only the value 1 gets the male icon; every other value, including 0 or unset, gets the
        // female icon.
        if (bean.sex == 1) {
        	holder.iv_sex.setBackgroundResource(R.drawable.icon_male);
		} else {
			holder.iv_sex.setBackgroundResource(R.drawable.icon_female);
		}
        // Copied into a final local so that the anonymous click listener can capture it.
        final long uid = bean.uid;
        
        AccountController.setAvatar(context, holder.iv_avatar, bean.avatar);
        // A listener is attached only for positive uids, so rows without a real user open nothing
        // on tap.
        if (uid > 0) {
        	holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, UserProfileActivity.class);
					// The uid goes into the intent under this exact key string, and the profile
					// screen has to read the same key.
					intent.putExtra("extra_uid_prifile", uid);
					context.startActivity(intent);
				}
			});
        }
        return convertView;
    }
    
    class ViewHolder {
    	TextView tv_name;
    	TextView tv_whatsup;
    	ImageView iv_sex;
        ImageView iv_avatar;
    }
}
