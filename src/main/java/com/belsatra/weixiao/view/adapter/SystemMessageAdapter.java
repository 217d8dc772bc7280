/*
 * Lists system messages with a title, body, time, optional result label and optional avatar, and
 * dims the messages the user has read. The constructor and loadReadIds ask the ReadController for
 * the read records under mid and keep them in readEntities. getView then checks each row's message
 * id against that list through isRead. Rows are recycled through a ViewHolder that also stores the
 * text colors the layout was inflated with, so an unread row can be restored after a recycled read
 * row. setData and loadReadIds only change state, so the caller must refresh the list afterwards.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ReadEntity;
import com.belsatra.weixiao.model.jentity.SystemMessageEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<SystemMessageEntity> entities;
    private Context context;
    /**
     * Source of read records. When it is null, readEntities stays unset and isRead returns false.
     */
    private ReadController controller;
    private ArrayList<ReadEntity> readEntities;
    /**
     * Key passed to getReadIds to pick which read records to load.
     */
    private long mid;

    public SystemMessageAdapter(List<SystemMessageEntity> entities, Context context, ReadController controller, long mid) {
        mInflater = LayoutInflater.from(context);
        this.entities = entities;
        this.context = context;
        this.controller = controller;
        this.mid = mid;

        if (null != controller) {
            readEntities = controller.getReadIds(mid);
        }
    }

    public void setData(List<SystemMessageEntity> entities) {
        this.entities = entities;
    }

    /**
     * Refills the existing list in place instead of replacing it. It needs the list the
     * constructor created from a non-null controller.
     */
    public void loadReadIds() {
        readEntities.clear();

        if (null != controller) {
            readEntities.addAll(controller.getReadIds(mid));
        }
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getView, this returns null for a position past the end instead of throwing.
        return (entities == null || position >= entities.size()) ? null : entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_system_message, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
            viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            // Captured once per inflation, before any color is set, so these hold the layout's own
            // color lists.
            viewHolder.titleColors = viewHolder.tv_title.getTextColors();
            viewHolder.messageColors = viewHolder.tv_message.getTextColors();
            viewHolder.timeColors = viewHolder.tv_time.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SystemMessageEntity entity = entities.get(position);
        viewHolder.tv_title.setText(entity.subject);

        // Read rows use the read color; unread rows get back the colors the row was inflated with.
        if (isRead(entity.mid)) {
            int readColor = context.getResources().getColor(R.color.text_read);
            viewHolder.tv_title.setTextColor(readColor);
            viewHolder.tv_message.setTextColor(readColor);
            viewHolder.tv_time.setTextColor(readColor);
        } else {
            viewHolder.tv_title.setTextColor(viewHolder.titleColors);
            viewHolder.tv_message.setTextColor(viewHolder.messageColors);
            viewHolder.tv_time.setTextColor(viewHolder.timeColors);
        }

        // INVISIBLE keeps the space the message takes in the layout, while GONE would remove it.
        if (StringUtil.isEmpty(entity.message)) {
            viewHolder.tv_message.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_message.setVisibility(View.VISIBLE);
            viewHolder.tv_message.setText(entity.message);
        }

        // Messages whose action_command is "none" show the title and message across several lines,
        // and all other messages are held to one line each. Both branches set the value because
        // rows are recycled.
        if ("none".equals(entity.action_command)) {
            viewHolder.tv_title.setSingleLine(false);
            viewHolder.tv_message.setSingleLine(false);
        } else {
            viewHolder.tv_title.setSingleLine(true);
            viewHolder.tv_message.setSingleLine(true);
        }

        String time;
        // The seconds value is turned into milliseconds. Messages from today use DateUtil's today
        // format, and all others use its full system format.
        if (DateUtil.isToday(new Date(entity.dateline * 1000L))) {
            time = DateUtil.formatDateSystemToday(entity.dateline * 1000L);
        } else {
            time = DateUtil.formatDateSystem(entity.dateline * 1000L);
        }
        viewHolder.tv_time.setText(time);


        // The result label shows when a message has no action or has already been processed
        // (proc_flag above zero). A message with an action and proc_flag 0 hides it. Two specific
        // result strings get green and red, and any other result gets the note color.
        if ("none".equals(entity.action_command) || entity.proc_flag > 0) {
            viewHolder.tv_result.setVisibility(View.VISIBLE);
            viewHolder.tv_result.setText(entity.action_result);

            if ("通过".equals(entity.action_result)) {
                viewHolder.tv_result.setTextColor(context.getResources().getColor(R.color.systme_message_green));
            } else if ("拒绝".equals(entity.action_result)) {
                viewHolder.tv_result.setTextColor(context.getResources().getColor(R.color.systme_message_red));
            } else {
                viewHolder.tv_result.setTextColor(context.getResources().getColor(R.color.text_note_color));
            }

        } else {
            viewHolder.tv_result.setVisibility(View.GONE);
        }

        // This reads the same entity as above again by its position.
        String avatar = entities.get(position).avatar;
        // An empty avatar hides the image. Otherwise AccountController loads the avatar into the
        // view.
        if (StringUtil.isEmpty(avatar)) {
            viewHolder.iv_avatar.setVisibility(View.GONE);
        } else {
            viewHolder.iv_avatar.setVisibility(View.VISIBLE);
            AccountController.setAvatar(context, viewHolder.iv_avatar, avatar);
        }

        return convertView;
    }

    /**
     * 判断是否已读
     */
    private boolean isRead(long id) {
        // Scans the read records in order and stops at the first matching id. A null or empty list
        // means the message counts as unread.
        boolean isRead = false;
        if (null == readEntities || readEntities.isEmpty()) {
            return false;
        }

        for (ReadEntity readEntity : readEntities) {
            if (id == readEntity.id) {
                isRead = true;
                break;
            }
        }

        return isRead;
    }

    /**
     * Besides the child views, it keeps the inflated color lists used to restore unread rows.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_message;
        TextView tv_time;
        TextView tv_result;
        ImageView iv_avatar;
        ColorStateList titleColors;
        ColorStateList messageColors;
        ColorStateList timeColors;

    }


}
