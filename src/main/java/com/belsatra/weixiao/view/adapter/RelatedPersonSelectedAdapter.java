/*
 * Holds the people already chosen and shows them as a row of avatars from
 * item_class_group_member_selected. Entries are identified by uid: add refuses a uid already
 * present, and remove(MessageBean) finds its entry by uid. Tapping an avatar passes that entry to
 * the SimpleCallback. getSelectedUid turns the held selected entries into a comma-separated uid
 * string.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.RelatedPersonEntity;

import java.util.ArrayList;

public class RelatedPersonSelectedAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty; setList can replace it with null, which getCount, getItem and both remove
     * methods tolerate and add repairs by creating a new list.
     */
    private ArrayList<RelatedPersonEntity.MessageBean> list = new ArrayList<>();
    private Context context;

    private SimpleCallback callback;

    public RelatedPersonSelectedAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_class_group_member_selected, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RelatedPersonEntity.MessageBean messageBean = (RelatedPersonEntity.MessageBean) getItem(position);
        // Avatar loading is delegated to AccountController.
        AccountController.setAvatar(context, holder.iv_avatar, messageBean.getAvatar());
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onCallback(messageBean);
            }
        });
        return convertView;
    }

    class ViewHolder {

        ImageView iv_avatar;

        public ViewHolder(View view) {
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        }
    }

    /**
     * Out-of-range positions are ignored, so a stale index cannot throw.
     */
    public void remove(int pos) {
        if (list != null) {
            if (pos >= 0 && pos < list.size()) {
                list.remove(pos);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes the first entry with a matching uid and returns its former index, or -1 when none
     * matches. Returning right after the removal keeps the for-each loop from advancing over the
     * changed list. No change notification is sent here.
     */
    public int remove(RelatedPersonEntity.MessageBean messageBean) {
        if (list != null) {
            int i = 0;
            for (RelatedPersonEntity.MessageBean entity : list) {
                if (entity.getUid() == messageBean.getUid()) {
                    list.remove(i);
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the newly appended entry, or -1 when an entry with the same uid is
     * already held; with two entries held, adding a new uid returns 2.
     */
    public int add(RelatedPersonEntity.MessageBean messageBean) {
        if (list == null) {
            list = new ArrayList<>();
        }
        boolean isInit = false;
        for (RelatedPersonEntity.MessageBean entity : list) {
            if (entity.getUid() == messageBean.getUid()) {
                isInit = true;
                break;
            }
        }
        if (!isInit) {
            list.add(messageBean);
            notifyDataSetChanged();
            return list.size() - 1;
        }
        return -1;
    }

    public void setList(ArrayList<RelatedPersonEntity.MessageBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes made through it show up in the adapter.
     */
    public ArrayList<RelatedPersonEntity.MessageBean> getList() {
        return list;
    }

    /**
     * 设置回调
     *
     * @param callback
     */
    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取选中id
     *
     * @return
     */
    public String getSelectedUid(boolean isInit) {
        String ids = "";
        for (RelatedPersonEntity.MessageBean entity : list) {
            if (entity != null && entity.isSelected()) {
                if(isInit || entity.isEnable()) {
                    ids += entity.getUid() + ",";
                }
            }
        }
        // Drops the trailing comma left by the loop.
        if (ids.length()>0) ids = ids.substring(0, ids.length() - 1);
        return ids;
    }

}
