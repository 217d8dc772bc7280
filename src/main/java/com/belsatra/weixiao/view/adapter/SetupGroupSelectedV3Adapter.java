/*
 * Shows a row of contact avatars, and tapping an avatar hands that row's contact to the callback
 * set through setCallback. The backing ArrayList changes through add, the two remove methods and
 * setList. add refuses a second entry with an id already present. getSelectedUid walks the same
 * list and joins the selected contacts into one comma-separated string.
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
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;

import java.util.ArrayList;

public class SetupGroupSelectedV3Adapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private ArrayList<ContactsPersonEntity> list = new ArrayList<ContactsPersonEntity>();

    private SimpleCallback callback;

    public SetupGroupSelectedV3Adapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list can become null through setList(null), so the count falls back to 0 instead of
        // throwing.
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
        ViewHolder holder;
        if (convertView == null) {
            // Only a freshly inflated view gets a new holder; a recycled view brings its holder
            // back through the tag, so findViewById runs once per row view.
            convertView = inflater.inflate(R.layout.item_class_group_member_selected, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ContactsPersonEntity classMemberEntity = (ContactsPersonEntity) getItem(position);

        AccountController.setAvatar(context, holder.iv_avatar, classMemberEntity.avatar);

        // A new listener replaces the old one on every bind, so a recycled view always reports the
        // contact it shows now, not the one it showed before.
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional, and taps do nothing until setCallback has supplied
                // one.
                if (callback != null)
                    callback.onCallback(classMemberEntity);
            }
        });

        return convertView;
    }

    public void remove(int position) {
        // A null list or a position outside 0..size-1 is ignored rather than throwing.
        if (list != null && position >= 0 && position < list.size()) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first entry whose id matches and returns its former index, or -1 when none does;
     * for ids [3,5,7], removing 5 returns 1.
     */
    public int remove(ContactsPersonEntity entity) {
        if (list != null) {
            int i = 0;
            for (ContactsPersonEntity p : list) {
                if (p.id == entity.id) {
                    list.remove(i);
                    // Returning right after the removal keeps the for-each loop from advancing
                    // over a list it has just changed, which would throw
                    // ConcurrentModificationException.
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * Appends only when no entry has the same id and returns the new index; with two entries
     * already present a new contact returns 2, and a duplicate returns -1 with no refresh.
     */
    public int add(ContactsPersonEntity entity) {
        if (list == null) {
            list = new ArrayList<ContactsPersonEntity>();
        }
        boolean isIn = false;
        for (ContactsPersonEntity p : list) {
            if (p.id == entity.id) {
                isIn = true;
                break;
            }
        }
        if (!isIn) {
            list.add(entity);
            notifyDataSetChanged();
            return list.size() - 1;
        }
        return -1;
    }

    public void setList(ArrayList<ContactsPersonEntity> list) {
        // The caller's list is kept as is, so later add and remove calls change that same list
        // object.
        this.list = list;
        notifyDataSetChanged();
    }

    public ArrayList<ContactsPersonEntity> getList() {
        return list;
    }

    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }

    /**
     * Skips null and unselected entries, and also disabled ones unless all is true; an entry with
     * sid "a" and id 4, followed by one with id 9 and no sid, gives "a:4,9".
     */
    public String getSelectedUid(boolean all) {
        String uid = "";
        for (ContactsPersonEntity classMemberEntity : list) {
            if (classMemberEntity == null || !classMemberEntity.isSelected || !(all || classMemberEntity.enable))
                continue;
            if (!StringUtil.isEmpty(classMemberEntity.sid)) {
                uid += classMemberEntity.sid + ":";
            }
            uid += classMemberEntity.id + ",";
        }
        // Trims only when something was appended, so with nothing selected the result stays an
        // empty string.
        if (uid.length() > 0) {
            uid = uid.substring(0, uid.length() - 1); //把最后一个逗号去掉
        }
        return uid;
    }

    class ViewHolder {
        ImageView iv_avatar;

        public ViewHolder(View v) {
            iv_avatar = (ImageView) v.findViewById(R.id.iv_avatar);
        }
    }
}
