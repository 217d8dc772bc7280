/*
 * Keeps an ordered list of chosen ClassMemberEntity objects, shown as avatar-only rows; tapping an
 * avatar reports that entity through the SimpleCallback. add and remove(ClassMemberEntity)
 * identify entries by id, so an id added through add appears once, and both return the affected
 * position or -1. getSelectedUid turns the selected entries into a comma-separated id string for
 * the caller.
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
import com.belsatra.weixiao.model.jentity.ClassMemberEntity;

import java.util.ArrayList;

public class SetupGroupSelectedAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty in the constructor, but setList may replace it with null; getCount, getItem,
     * remove and add check for that.
     */
    private ArrayList<ClassMemberEntity> list;
    private LayoutInflater inflater;
    private SimpleCallback callback;

    public SetupGroupSelectedAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // When list is non-null, position must be in range.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ClassMemberEntity classMemberEntity;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_class_group_member_selected, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        classMemberEntity = (ClassMemberEntity)getItem(position);
        // Only the avatar is bound; the row has no name text.
        AccountController.setAvatar(context, holder.iv_avatar, classMemberEntity.avatar);
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCallback(classMemberEntity);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_avatar;

        public ViewHolder(View convertView) {
            iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        }
    }

    /**
     * Negative or out-of-range positions are ignored and cause no refresh.
     */
    public void remove(int position) {
        if (list != null && position >= 0 && position < list.size()) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first entry with the same id and returns its former index, or -1 if there is
     * none. Returning straight after the removal keeps the for-each loop from advancing over the
     * changed list. It does not call notifyDataSetChanged, so the caller must refresh.
     */
    public int remove(ClassMemberEntity classMemberEntity) {
        int position = 0;
        if (list != null) {
            for (ClassMemberEntity classMemberEntity1 : list) {
                if (classMemberEntity1.id == classMemberEntity.id) {
                    list.remove(position);
                    return position;
                }
                position ++;
            }
        }
        return -1;
    }

    /**
     * Appends only when no entry with the same id exists, then refreshes and returns the new last
     * index. A duplicate returns -1 and changes nothing.
     */
    public int add(ClassMemberEntity classMemberEntity) {
        int position = -1;
        if (list == null) {
            list = new ArrayList<ClassMemberEntity>();
        }
        boolean isExit = false;
        for (ClassMemberEntity classMemberEntity1 : list) {
            if (classMemberEntity1.id == classMemberEntity.id) {
                isExit = true;
                break;
            }
        }
        if (!isExit) {
            list.add(classMemberEntity);
            notifyDataSetChanged();
            position = list.size()-1;
        }
        return position;
    }

    public void setList(ArrayList<ClassMemberEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it show only after the next refresh.
     */
    public ArrayList<ClassMemberEntity> getList() {
        return list;
    }

    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }

    /**
     * Includes selected entries that are enabled, or every selected one when isHasApply is true.
     * It writes sid:id when StringUtil.isEmpty reports sid as not empty, and id alone otherwise.
     * Example: selected A with sid s1 and id 5, plus B with no sid and id 7, give "s1:5,7". list
     * must be non-null here.
     */
    public String getSelectedUid(boolean isHasApply) {
        String result = "";
        for (ClassMemberEntity classMemberEntity : list) {
            if (classMemberEntity != null && classMemberEntity.isSelected) {
                if (isHasApply || classMemberEntity.enable) {
                    if (!StringUtil.isEmpty(classMemberEntity.sid)) {
                        result = result + classMemberEntity.sid + ':' + classMemberEntity.id + ',';
                    } else {
                        result = result + classMemberEntity.id + ',';
                    }
                }
            }
        }
        if (result.length() > 0) {
            // Drops the trailing comma; with nothing included, the result stays the initial empty
            // string.
            result = result.substring(0, result.length()-1);
        }
        return result;
    }
}
