/*
 * Flattens a tree of ContactsPersonEntity nodes into list rows, showing a node's children only
 * while it is expanded. Any node can be toggled for selection: the change spreads down to its
 * children and up to its parents, then triggers a redraw and a report to the optional callback.
 * setData must run first, because checkData stamps each node's level, parent link and
 * selection-mode flag, which rendering and parent updates rely on. Row count and row lookup are
 * recomputed by walking the tree on every call, with the count, index and item fields as scratch
 * state that each call resets.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;
import com.belsatra.weixiao.view.customview.GroupAvatarLayout;

import java.util.ArrayList;

public class ContactsTreeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Running total filled by setCount. It is only meaningful right after getCount resets it.
     */
    private int count = 0;
    /**
     * Steps left in getItem's walk. The node visited when it reaches -1 is the requested row.
     */
    private int index = 0;
    private int selectedCount = 0;
    public boolean otherSchool; //是否其它学校的成员

    private ArrayList<ContactsPersonEntity> list;
    private ContactsPersonEntity item = null;
    private SimpleCallback callback;
    /**
     * Filled by getSelected and rebuilt as a new list on each call.
     */
    private ArrayList<ContactsPersonEntity> selectedList;
    /**
     * Set by findEntity to the first matching leaf, or left null.
     */
    private ContactsPersonEntity searchResult;

    /**
     * Copied onto every node by checkData, so that getView reads the flag from the entity.
     */
    private boolean selectionModeEnabled;

    /**
     * The list stays null until setData is called, so getCount returns 0 until then.
     */
    public ContactsTreeAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ContactsPersonEntity> list, boolean selectionModeEnabled) {
        this.list = list;
        this.selectionModeEnabled = selectionModeEnabled;
        checkData(this.list, null, 0);
        notifyDataSetChanged();
    }

    /**
     * Walks the tree depth-first. Top-level nodes get level 1, their children level 2 and so on,
     * and top-level nodes get a null parent. Re-running setData on the same nodes overwrites these
     * values.
     */
    private void checkData(ArrayList<ContactsPersonEntity> list, ContactsPersonEntity parent, int level) {
        if (list != null && !list.isEmpty()) {
            for (ContactsPersonEntity entity : list) {
                entity.level = level + 1;
                entity.parent = parent;
                entity.selectionModeEnabled = this.selectionModeEnabled;
                checkData(entity.data, entity, entity.level);
            }
        }
    }

    /**
     * Each list adds all its nodes, plus, recursively, the children of the nodes that are
     * expanded. For example, two roots with the first expanded over three collapsed children give
     * 2 + 3 = 5.
     */
    private void setCount(ArrayList<ContactsPersonEntity> list) {
        if (list != null && !list.isEmpty()) {
            count += list.size();
            for (ContactsPersonEntity entity : list) {
                if (entity.expanded) {
                    setCount(entity.data);
                }
            }
        }
    }

    public ArrayList<ContactsPersonEntity> getData() {
        return list;
    }

    @Override
    public int getCount() {
        count = 0;
        setCount(list);
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Counts index down once per visible node in display order. For example, with i = 1 and
        // root A expanded, A leaves index at 0 and A's first child brings it to -1, so row 1 is
        // that child. An index out of range returns null.
        index = i;
        item = null;
        getItem(list);
        return item;
    }

    /**
     * Returns true once the row is found, so every enclosing loop stops at once.
     */
    private boolean getItem(ArrayList<ContactsPersonEntity> list) {
        if (list != null && !list.isEmpty()) {
            for (ContactsPersonEntity entity : list) {
                index--;
                if (index == -1) {
                    item = entity;
                    return true;
                } else if (entity.expanded && getItem(entity.data)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Toggles the entity and its whole subtree first, then recomputes every ancestor, so parents
     * see the children's new state before the redraw and the callback.
     */
    private void onSelected(ContactsPersonEntity entity) {
        //自己的状态
        selected(entity, !entity.selected);
        //父亲的状态
        checkParent(entity);
        notifyDataSetChanged();
        if (this.callback != null) {
            this.callback.onCallback(entity);
        }
    }

    /**
     * Matches by id and sid among leaves only; if nothing matches, nothing is toggled.
     */
    public void selectSearchResult(ContactsPersonEntity entity) {
        this.searchResult = null;
        findEntity(list, entity);
        if (this.searchResult != null) {
            onSelected(searchResult);
        }
    }

    /**
     * Searches depth-first and returns at the first match. Each visited leaf's sid must be
     * non-null.
     */
    private boolean findEntity(ArrayList<ContactsPersonEntity> list, ContactsPersonEntity find) {
        if (list != null) {
            for (ContactsPersonEntity entity : list) {
                if (entity.hasChild()) {
                    boolean b = findEntity(entity.data, find);
                    if (b) {
                        return b;
                    }
                } else if (entity.id == find.id && entity.sid.equals(find.sid)) {
                    this.searchResult = entity;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts only selected leaves that are selectable. Branches and locked leaves are not counted.
     */
    public int getSelectedCount() {
        selectedCount = 0;
        getSelectedCount(list);
        return selectedCount;
    }

    /**
     * Adds to the shared field without resetting it. Use getSelectedCount() for a fresh total.
     */
    public void getSelectedCount(ArrayList<ContactsPersonEntity> list) {
        if (list != null) {
            for (ContactsPersonEntity entity : list) {
                if (entity.hasChild()) {
                    getSelectedCount(entity.data);
                } else {
                    if (entity.selected && entity.selectable) {
                        selectedCount++;
                    }
                }
            }
        }
    }

    /**
     * Unlike the count, this includes non-selectable leaves, which are always selected, so the
     * list can be longer than getSelectedCount().
     */
    public ArrayList<ContactsPersonEntity> getSelected() {
        selectedList = new ArrayList<>();
        getSelected(list);
        return selectedList;
    }

    public void getSelected(ArrayList<ContactsPersonEntity> list) {
        if (list != null) {
            for (ContactsPersonEntity entity : list) {
                if (entity.hasChild()) {
                    getSelected(entity.data);
                } else {
                    if (entity.selected) {
                        selectedList.add(entity);
                    }
                }
            }
        }
    }

    /**
     * A non-selectable node is always set to selected whatever is requested, but the requested
     * value still passes down to its children. For example, deselecting a branch leaves its locked
     * leaves selected.
     */
    private void selected(ContactsPersonEntity entity, boolean selected) {
        if (entity.selectable) {
            entity.selected = selected;
        } else {
            entity.selected = true;
        }
        if (entity.hasChild() && entity.data != null) {
            for (ContactsPersonEntity item : entity.data) {
                //孩子的状态
                selected(item, selected);
            }
        }
    }

    /**
     * A parent becomes selected only when all of its direct children are, and the check then
     * repeats one level up. instanceof is false for a null parent, which ends the climb at the top
     * level.
     */
    private void checkParent(ContactsPersonEntity entity) {
        if (entity.parent instanceof ContactsPersonEntity) {
            ContactsPersonEntity item = (ContactsPersonEntity) entity.parent;
            if (item.data != null) {
                boolean checked = true;
                for (ContactsPersonEntity self : item.data) {
                    if (self.selected == false) {
                        checked = false;
                        break;
                    }
                }
                item.selected = checked;
                checkParent(item);
            }
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_contacts_person, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // getItem walks the tree from the top for every row. A null result leaves the recycled
        // view as it was.
        final ContactsPersonEntity entity = (ContactsPersonEntity) getItem(i);

        if (entity != null) {
            // Branch rows get a plain white background, an arrow showing whether they are expanded
            // and the long divider. Leaves get the pressable background and the short divider.
            if (entity.hasChild()) {
                holder.ll_bg.setBackgroundResource(R.color.white);
                holder.iv_arrow.setVisibility(View.VISIBLE);
                if (entity.expanded) {
                    holder.iv_arrow.setImageResource(R.drawable.icon_contacts_arrow_e);
                } else {
                    holder.iv_arrow.setImageResource(R.drawable.icon_contacts_arrow_c);
                }
                holder.ll_line_l.setVisibility(View.VISIBLE);
                holder.ll_line_s.setVisibility(View.GONE);
            } else {
                holder.ll_bg.setBackgroundResource(R.drawable.sel_bg_white_main);
                holder.iv_arrow.setVisibility(View.GONE);
                holder.ll_line_l.setVisibility(View.GONE);
                holder.ll_line_s.setVisibility(View.VISIBLE);
            }

            if (entity.hasAvatar()) {
                holder.fl_avatar.setVisibility(View.VISIBLE);
                if (entity.node.equals("group")) {
                    holder.iv_avatar.setVisibility(View.GONE);
                    holder.gal_avatar.setVisibility(View.VISIBLE);
                    // Group profiles here are looked up with sid "0" rather than the entity's sid.
                    // A null profile would fail on reading members.
                    UserProfileMiniEntity profileMiniEntity = UserProfileController.getInstance().getProfile(0, entity.id, "0");
                    holder.gal_avatar.setMembers(profileMiniEntity.members);
                } else {
                    holder.iv_avatar.setVisibility(View.VISIBLE);
                    holder.gal_avatar.setVisibility(View.GONE);
                    AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
                }
            } else {
                holder.fl_avatar.setVisibility(View.GONE);
            }

            // Top-level rows drop the block entirely, while deeper rows keep its space as
            // INVISIBLE, which indents their content.
            if (entity.level == 1) {
                holder.iv_block.setVisibility(View.GONE);
            } else {
                holder.iv_block.setVisibility(View.INVISIBLE);
            }

            // 其它学校联系人时在名字后显示职务
            String self = "";
            // The suffix is "|" plus school_job. With no job, grade 9 appends 管理员 and grade 7
            // appends 老师, while any other grade clears the suffix. For example, grade 7 with an
            // empty job shows name + "|老师".
            if (otherSchool) {
                self = "|";
                if (!StringUtil.isEmpty(entity.school_job)) {
                    self += entity.school_job;
                } else {
                    if (entity.grade == 9) {
                        self = self + "管理员";
                    } else if (entity.grade == 7) {
                        self = self + "老师";
                    } else {
                        self = "";
                    }
                }
            }
            holder.tv_name.setText(entity.name + self);

            if (!entity.hasChild()) {
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.text_common_color));
            } else {
                // Only second-level branches use the secondary text colour.
                if (entity.level == 2) {
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.text_second_color));
                } else {
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.text_common_color));
                }
            }
            if (entity.hasCount()) {
                holder.tv_count.setVisibility(View.VISIBLE);
                holder.tv_count.setText("" + entity.count);
            } else {
                holder.tv_count.setVisibility(View.GONE);
            }

            // Tapping a leaf row toggles its selection even when selection mode is off. Tapping a
            // branch row flips expansion and redraws, which changes getCount and shifts later
            // rows.
            if (!entity.hasChild()) {
                holder.ll_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelected(entity);
                    }
                });
            } else {
                holder.ll_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //expand or not
                        entity.expanded = !entity.expanded;
                        notifyDataSetChanged();
                    }
                });
            }

            // In selection mode, the icon toggles any node, branch or leaf. A non-selectable node
            // shows the fixed icon regardless of its selected flag.
            if (entity.selectionModeEnabled) {
                holder.iv_select.setVisibility(View.VISIBLE);
                holder.iv_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //自己的 + 影响孩子 + 影响父亲
                        onSelected(entity);
                    }
                });

                if (!entity.selectable) {
                    holder.iv_select.setImageResource(R.drawable.icon_rb_f);
                } else {
                    if (entity.selected) {
                        holder.iv_select.setImageResource(R.drawable.rb_selected_p);
                    } else {
                        holder.iv_select.setImageResource(R.drawable.icon_rb_d);
                    }
                }

            } else {
                holder.iv_select.setVisibility(View.GONE);
            }
        }

        return view;
    }

    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }


    /**
     * Caches the row's child views at inflation so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        LinearLayout ll_bg;
        ImageView iv_block;
        ImageView iv_arrow;
        FrameLayout fl_avatar;
        ImageView iv_avatar;
        GroupAvatarLayout gal_avatar;
        TextView tv_name;
        TextView tv_count;
        ImageView iv_select;
        LinearLayout ll_line_l;
        LinearLayout ll_line_s;

        public ViewHolder(View contentView) {
            //init
            ll_bg = (LinearLayout) contentView.findViewById(R.id.ll_bg);
            iv_block = (ImageView) contentView.findViewById(R.id.iv_block);
            iv_arrow = (ImageView) contentView.findViewById(R.id.iv_arrow);
            fl_avatar = (FrameLayout) contentView.findViewById(R.id.fl_avatar);
            iv_avatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
            gal_avatar = (GroupAvatarLayout) contentView.findViewById(R.id.ll_group_avatar);
            tv_name = (TextView) contentView.findViewById(R.id.tv_name);
            tv_count = (TextView) contentView.findViewById(R.id.tv_count);
            iv_select = (ImageView) contentView.findViewById(R.id.iv_select);
            ll_line_l = (LinearLayout) contentView.findViewById(R.id.ll_line_l);
            ll_line_s = (LinearLayout) contentView.findViewById(R.id.ll_line_s);
        }
    }
}
