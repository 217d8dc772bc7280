/*
 * Renders a two-level ContactsPersonEntity tree as selectable rows and keeps selection as
 * isSelected flags on the entities themselves, so the caller's objects change in place. A row
 * index maps to the index-th entry of entity.data that is non-null and has a non-null data list.
 * getCount, getClassMemberEntity and getClassGroupMembersEntity all use that same filter, while
 * isGroupAllSelected and selectGroup look one level down into that entry's own data list. Clicks
 * go through selectChild or selectGroup, which change flags and call notifyDataSetChanged, and
 * then hand the affected entry to the SimpleCallback. setDataList must supply a non-null entity
 * before the public selection queries run, since they read entity.data without a null check.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;

import java.util.ArrayList;

public class SetupGroupAdapter extends BaseAdapter {
    private Context context;
    /**
     * Root of the tree: its data list holds the entries that become rows, and each entry's own
     * data list holds that entry's members.
     */
    private ContactsPersonEntity entity;
    private ArrayList<ContactsPersonEntity> selectedList;

    private LayoutInflater inflater;

    /**
     * May stay null; each click handler checks it before calling.
     */
    private SimpleCallback callback;

    /**
     * When true, no row shows the group title bar, whatever its position.
     */
    private boolean hideGroupChoose;

    public SetupGroupAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Only non-null entries with a non-null data list are counted. Example: data [X with
        // members, null, Y with null data, Z with members] gives 2. A null entity or null
        // entity.data gives 0, so the list stays empty.
        if (entity != null && entity.data != null) {
            int count = 0;
            for (ContactsPersonEntity classGroupMembersEntity : entity.data) {
                if (classGroupMembersEntity != null && classGroupMembersEntity.data != null) {
                    count ++;
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ContactsPersonEntity classMemberEntity;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_class_group_member, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row position becomes the filtered entry here, and the member click listener below
        // captures this same entry.
        classMemberEntity = getClassMemberEntity(position);
        holder.tv_name.setText(classMemberEntity.name);
        AccountController.setAvatar(context, holder.iv_avatar, classMemberEntity.avatar, classMemberEntity.id);

        // A disabled entry shows the disabled mark even if its isSelected flag is set; otherwise
        // selected and unselected entries get their own drawables.
        if (!classMemberEntity.enable) {
            holder.iv_choose.setBackgroundResource(R.drawable.rb_gander_big_e);
        } else if (classMemberEntity.isSelected) {
            holder.iv_choose.setBackgroundResource(R.drawable.rb_gander_big_p);
        } else {
            holder.iv_choose.setBackgroundResource(R.drawable.rb_gander_big_d);
        }

        // The title mark and its label follow whether every member in this entry's data list is
        // selected, so the label offers to cancel all when they are.
        if (isGroupAllSelected(position)) {
            holder.iv_choose_title.setBackgroundResource(R.drawable.rb_gander_small_p);
            holder.tv_all.setText("取消全部");
        } else {
            holder.iv_choose_title.setBackgroundResource(R.drawable.rb_gander_small_d);
            holder.tv_all.setText("选择全部");
        }

        // Listeners are set on every bind because a recycled view would otherwise keep the
        // previous row's listener and position.
        holder.rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectGroup flips the whole group and refreshes before the callback receives the
                // group entry.
                selectGroup(position);
                ContactsPersonEntity classGroupMembersEntity = getClassGroupMembersEntity(position);
                if (callback != null) {
                    callback.onCallback(classGroupMembersEntity);
                }
            }
        });

        holder.rl_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled entries ignore the tap, so neither the selection nor the callback
                // changes.
                if (classMemberEntity.enable) {
                    selectChild(position);
                    if (callback != null) {
                        callback.onCallback(classMemberEntity);
                    }
                }
            }
        });

        // The title shows only on rows where isGroupFirst is true, and only while hideGroupChoose
        // is off.
        if (hideGroupChoose || !isGroupFirst(position)) {
            holder.rl_title.setVisibility(View.GONE);
        } else {
            holder.rl_title.setVisibility(View.VISIBLE);
        }
        holder.rl_member.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * i counts non-null members across all groups in order, and j counts them within the current
     * group. The result is whether the member with overall index equal to index is the first
     * non-null member of its group. Example: groups [A, B] and [C] give true for 0, false for 1
     * and true for 2. An index past the last member returns false.
     */
    private boolean isGroupFirst(int index) {
        boolean isFirst = false;
        int i = 0;
// The label lets the inner match leave both loops at once.
AAA:    for (ContactsPersonEntity classGroupMembersEntity : entity.data) {
            if (classGroupMembersEntity != null && classGroupMembersEntity.data != null) {
                int j = 0;
                for (ContactsPersonEntity classMemberEntity : classGroupMembersEntity.data) {
                    if (classMemberEntity != null) {
                        if (i == index) {
                            if (j == 0) {
                                isFirst = true;
                            } else {
                                isFirst = false;
                            }
                            break AAA;
                        }
                        i ++;
                        j ++;
                    }
                }
            }
        }
        return isFirst;
    }

    /**
     * Returns the index-th entry of entity.data that is non-null with non-null data, or null when
     * index is past them. Callers dereference the result, so index must stay below getCount.
     */
    private ContactsPersonEntity getClassMemberEntity(int index) {
        int i = 0;
        for (ContactsPersonEntity classGroupMembersEntity : entity.data) {
            if (classGroupMembersEntity != null && classGroupMembersEntity.data != null && classGroupMembersEntity != null) {
                if (i == index) {
                    return classGroupMembersEntity;
                }
                i ++;
            }
        }
        return null;
    }

    /**
     * Uses the same filter as getClassMemberEntity, so both return the same entry for the same
     * index.
     */
    private ContactsPersonEntity getClassGroupMembersEntity(int index) {
        int i = 0;
        for (ContactsPersonEntity classGroupMembersEntity : entity.data) {
            if (classGroupMembersEntity != null && classGroupMembersEntity.data != null && classGroupMembersEntity != null) {
                if (i == index) {
                    return classGroupMembersEntity;
                }
                i ++;
            }
        }
        return null;
    }

    class ViewHolder {
        RelativeLayout rl_title;
        RelativeLayout rl_member;
        TextView tv_all;
        TextView tv_name;
        TextView tv_title;
        ImageView iv_avatar;
        ImageView iv_choose;
        ImageView iv_choose_title;
        ImageView iv_line;

        public ViewHolder(View convertView) {
            rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
            rl_member = (RelativeLayout) convertView.findViewById(R.id.rl_member);
            tv_all = (TextView) convertView.findViewById(R.id.tv_all);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
            iv_choose_title = (ImageView) convertView.findViewById(R.id.iv_choose_title);
            iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
        }
    }

    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }

    public void setHideGroupChoose(boolean hideGroupChoose) {
        this.hideGroupChoose = hideGroupChoose;
    }

    /**
     * Replaces the tree by reference and refreshes; later selections write into this same object.
     */
    public void setDataList(ContactsPersonEntity entity) {
        this.entity = entity;
        notifyDataSetChanged();
    }

    /**
     * Toggles the entry's flag only when it is enabled, then refreshes; a disabled entry leaves
     * both the flags and the view unchanged.
     */
    public void selectChild(int position) {
        ContactsPersonEntity classMemberEntity = getClassMemberEntity(position);
        if (classMemberEntity.enable) {
            classMemberEntity.isSelected = !classMemberEntity.isSelected;
            notifyDataSetChanged();
        }
    }

    /**
     * Selects all enabled members when any member is unselected or null, and clears the enabled
     * ones when all are selected.
     */
    public void selectGroup(int position) {
        selectGroup(!isGroupAllSelected(position), position);
        notifyDataSetChanged();
    }

    /**
     * A null member counts as unselected, and an empty data list leaves result true. Example:
     * members [selected, unselected] give false. The entry at position must exist and have
     * non-null data.
     */
    private boolean isGroupAllSelected(int position) {
        boolean result = true;
        ContactsPersonEntity classGroupMembersEntity = getClassGroupMembersEntity(position);
        for (ContactsPersonEntity classMemberEntity : classGroupMembersEntity.data) {
            if (classMemberEntity == null || !classMemberEntity.isSelected) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Looks at the flags of the top-level entries, not their members. Disabled entries count too,
     * and the result is true when no entry qualifies.
     */
    public boolean isSelectedAll() {
        boolean result = true;
        for (ContactsPersonEntity classGroupMembersEntity : entity.data) {
            if (classGroupMembersEntity != null && classGroupMembersEntity.data != null) {
                if (classGroupMembersEntity == null || !classGroupMembersEntity.isSelected) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Null and disabled members keep their current flags.
     */
    private void selectGroup(boolean isAll, int position) {
        ContactsPersonEntity classGroupMembersEntity = getClassGroupMembersEntity(position);
        for (ContactsPersonEntity classMemberEntity : classGroupMembersEntity.data) {
            if (classMemberEntity != null && classMemberEntity.enable) {
                classMemberEntity.isSelected = isAll;
            }
        }
    }

    /**
     * Sets the flag on enabled top-level entries with non-null data and then refreshes; disabled
     * entries keep their flags.
     */
    public void selectAll(boolean isAll) {
        for (ContactsPersonEntity classGroupMembersEntity : entity.data) {
            if (classGroupMembersEntity != null && classGroupMembersEntity.data != null) {
                if (classGroupMembersEntity != null && classGroupMembersEntity.enable) {
                    classGroupMembersEntity.isSelected = isAll;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Counts top-level entries that are both selected and enabled, so a selected disabled entry is
     * left out.
     */
    public int getSelectedCount() {
        int selectedCount = 0;
        for (ContactsPersonEntity classGroupMembersEntity : entity.data) {
            if (classGroupMembersEntity != null && classGroupMembersEntity.data != null) {
                if (classGroupMembersEntity != null && classGroupMembersEntity.isSelected && classGroupMembersEntity.enable) {
                    selectedCount ++;
                }
            }
        }
        return selectedCount;
    }

    /**
     * Builds a new list on each call from the selected top-level entries, enabled or not, and also
     * keeps it in selectedList. The entries are the same objects as in the tree.
     */
    public ArrayList<ContactsPersonEntity> getSelected() {
        selectedList = new ArrayList<ContactsPersonEntity>();
        for (ContactsPersonEntity classGroupMembersEntity : entity.data) {
            if (classGroupMembersEntity != null && classGroupMembersEntity.data != null) {
                if (classGroupMembersEntity.isSelected) {
                    selectedList.add(classGroupMembersEntity);
                }
            }
        }
        return selectedList;
    }
}
