/*
 * Shows a roster of students as expandable groups, each with a comment button. Under each group
 * whose type is not 1 it adds one child row of up to ten evaluation tag buttons. setList stores
 * the data and builds two parallel flag tables: one selected flag per group, and, for each group,
 * one flag per tag indexed the same as childList. Tapping tags toggles their flags and redraws.
 * Tapping a group's button either toggles the group flag and reports the position through the
 * callback, or, once the group and at least one tag are selected, opens TeacherCommentActivity
 * with the student and the chosen tags.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.SpaceListJavaBean;
import com.belsatra.weixiao.model.jentity.TeacherCommentEntity;
import com.belsatra.weixiao.model.jentity.TeacherCommentListEntity;
import com.belsatra.weixiao.view.activity.growthspace.TeacherCommentActivity;

import java.util.ArrayList;
import java.util.List;

public class SpaceExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Students, one per group; a type of 1 marks a group that never expands and starts fully
     * selected.
     */
    private List<SpaceListJavaBean.MessageBean.InfoBean.ListBean> list;
    /**
     * Evaluation tags shared by every group; after setList it holds no entry whose parent tag id
     * is 0, and its indices are the tag indices used by the flag table and initSpaceData.
     */
    private List<SpaceListJavaBean.MessageBean.EvaluateBean> childList;
    /**
     * Selected flag per group, the same length as list once setList has run; every view lookup
     * indexes it, so setList must run before the list is shown.
     */
    private List<Boolean> isSelectList;
    /**
     * Tag flags per group; each inner list has exactly childList.size() entries.
     */
    private List<List<Boolean>> isChildSelectList;
    /**
     * Optional listener given the group position whenever a group's selected flag is toggled; may
     * stay null.
     */
    private SimpleCallback callback;
    private long cid;

    public SpaceExpandableListAdapter(Context context, long cid) {
        this.context = context;
        this.cid = cid;
        list = new ArrayList<>();
        childList = new ArrayList<>();
        isSelectList = new ArrayList<>();
        isChildSelectList = new ArrayList<>();
    }

    /**
     * Both lists are kept by reference, so the filter below removes tags from the caller's own
     * childList.
     */
    public void setList(List<SpaceListJavaBean.MessageBean.InfoBean.ListBean> list, List<SpaceListJavaBean.MessageBean.EvaluateBean> childList) {
        this.list = list;
        this.childList = childList;
        // Drops tags with parent tag id 0; the i-- makes the loop look again at the element
        // shifted into slot i, so adjacent zero-parent tags are all removed, e.g. parent ids
        // [0,0,6] leave only [6].
        for (int i = 0; i < this.childList.size(); i++) {
            if (this.childList.get(i).getParent_tag_id() == 0) {
                this.childList.remove(i);
                i--;
            }
        }
        // Flags are rebuilt from scratch on every call, so earlier selections are discarded.
        isSelectList.clear();
        isChildSelectList.clear();
        // A type 1 student starts with the group and every tag selected, anyone else with nothing
        // selected; with three tags a type 1 student gets tag flags [true,true,true].
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == 1) {
                isSelectList.add(true);
            } else {
                isSelectList.add(false);
            }
            List<Boolean> item = new ArrayList<>();
            for (int j = 0; j < this.childList.size(); j++) {
                if (list.get(i).getType() == 1) {
                    item.add(true);
                } else {
                    item.add(false);
                }
            }
            isChildSelectList.add(item);
        }
    }

    /**
     * Reads the group flag; throws if setList has not filled it for that position.
     */
    public boolean isSelectGroupItem(int groupPosition) {
        return isSelectList.get(groupPosition);
    }

    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group that is not type 1 has exactly one child row, which holds all tag buttons at
        // once.
        if (list.get(groupPosition).getType() == 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    /**
     * Child rows are drawn straight from childList, so no child object is returned.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_space_list, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final SpaceListJavaBean.MessageBean.InfoBean.ListBean entity = list.get(groupPosition);
        holder.tv_name.setText(entity.getName());
        AccountController.setAvatar(context, holder.iv_avatar, entity.getAvatar());
        // Reset before the type check so a recycled row does not keep the bubble of an earlier
        // type 1 student.
        holder.ll_bubble.setVisibility(View.GONE);
        if (entity.getType() == 1) {
            holder.ll_bubble.setVisibility(View.VISIBLE);
        }
        setSelectText(holder.tv_comment, groupPosition);
        setSelectGroupBg(holder.ll_bg, groupPosition);
        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is a two-step control: with the group selected and at least one tag
                // chosen it opens the comment screen, otherwise it only flips the group flag. A
                // type 1 group starts with all flags true, so its first tap opens the screen
                // directly.
                if (isSelectList.get(groupPosition) && isChildSelectList.get(groupPosition).contains(true)) {
                    Intent intent = new Intent(context, TeacherCommentActivity.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("studentNumberId", entity.getNumber());
                    if (entity.getType() == 1) {
                        intent.putExtra("type", 1);
                    } else {
                        intent.putExtra("type", 0);
                        // Only students whose type is not 1 send their chosen tags, as a JSON
                        // string built from this group's tag flags.
                        intent.putExtra("spaceData", initSpaceData(groupPosition));
                    }
                    ((Activity) context).startActivityForResult(intent, 0);
                } else {
                    // Flipping the flag only restyles this button; the position is then handed to
                    // the callback if one is set.
                    isSelectList.set(groupPosition, !isSelectList.get(groupPosition));
                    setSelectText((TextView) view, groupPosition);
                    if (callback != null) {
                        callback.onCallback(groupPosition);
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_space_child_list, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Only the first ten tags get buttons; a tag at index 10 or higher is never shown, and
        // slots without a tag stay null so setItem hides their buttons.
        SpaceListJavaBean.MessageBean.EvaluateBean childItem0 = null;
        SpaceListJavaBean.MessageBean.EvaluateBean childItem1 = null;
        SpaceListJavaBean.MessageBean.EvaluateBean childItem2 = null;
        SpaceListJavaBean.MessageBean.EvaluateBean childItem3 = null;
        SpaceListJavaBean.MessageBean.EvaluateBean childItem4 = null;
        SpaceListJavaBean.MessageBean.EvaluateBean childItem5 = null;
        SpaceListJavaBean.MessageBean.EvaluateBean childItem6 = null;
        SpaceListJavaBean.MessageBean.EvaluateBean childItem7 = null;
        SpaceListJavaBean.MessageBean.EvaluateBean childItem8 = null;
        SpaceListJavaBean.MessageBean.EvaluateBean childItem9 = null;
        for (int i = 0; i < childList.size(); i++) {
            switch (i) {
                case 0:
                    childItem0 = childList.get(i);
                    break;
                case 1:
                    childItem1 = childList.get(i);
                    break;
                case 2:
                    childItem2 = childList.get(i);
                    break;
                case 3:
                    childItem3 = childList.get(i);
                    break;
                case 4:
                    childItem4 = childList.get(i);
                    break;
                case 5:
                    childItem5 = childList.get(i);
                    break;
                case 6:
                    childItem6 = childList.get(i);
                    break;
                case 7:
                    childItem7 = childList.get(i);
                    break;
                case 8:
                    childItem8 = childList.get(i);
                    break;
                case 9:
                    childItem9 = childList.get(i);
                    break;
            }
        }
        setItem(holder.tv_button_first, childItem0, groupPosition, 0);
        setItem(holder.tv_button_second, childItem1, groupPosition, 1);
        setItem(holder.tv_button_third, childItem2, groupPosition, 2);
        setItem(holder.tv_button_fourth, childItem3, groupPosition, 3);
        setItem(holder.tv_button_fifth, childItem4, groupPosition, 4);
        setItem(holder.tv_button_sixth, childItem5, groupPosition, 5);
        setItem(holder.tv_button_seventh, childItem6, groupPosition, 6);
        setItem(holder.tv_button_eighth, childItem7, groupPosition, 7);
        setItem(holder.tv_button_ninth, childItem8, groupPosition, 8);
        setItem(holder.tv_button_tenth, childItem9, groupPosition, 9);
        // Fewer than six tags leaves childItem5 null, and the bottom layout is then hidden.
        if (null == childItem5) {
            holder.bottomLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Binds one tag button; childPosition is the tag's index both in childList and in the group's
     * tag flags.
     */
    private void setItem(final TextView tv, final SpaceListJavaBean.MessageBean.EvaluateBean bean, final int groupPosition, final int childPosition) {
        if (null == bean) {
            // INVISIBLE rather than GONE keeps the space of the empty button in the row.
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(bean.getTag_name());
            buttonUI(tv, bean, groupPosition, childPosition);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isChildSelectList.get(groupPosition).set(childPosition, !isChildSelectList.get(groupPosition).get(childPosition));
                    buttonUI(tv, bean, groupPosition, childPosition);
                    // A full refresh is needed because the group's comment button style depends on
                    // whether any of its tags is selected.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * A selected tag gets a background chosen by parent tag id (1, 6, 8, 10 or 13) and white text;
     * any other id keeps the background the view already had. Every unselected tag gets the same
     * plain style.
     */
    private void buttonUI(TextView tv, SpaceListJavaBean.MessageBean.EvaluateBean bean, int groupPosition, int childPosition) {
        if (isChildSelectList.get(groupPosition).get(childPosition)) {
            if (bean.getParent_tag_id() == 1) {
                tv.setBackgroundResource(R.drawable.icon_selecting_teacher_cyan);
            } else if (bean.getParent_tag_id() == 6) {
                tv.setBackgroundResource(R.drawable.icon_selecting_teacher_yellow);
            } else if (bean.getParent_tag_id() == 8) {
                tv.setBackgroundResource(R.drawable.icon_selecting_teacher_green);
            } else if (bean.getParent_tag_id() == 10) {
                tv.setBackgroundResource(R.drawable.icon_selecting_teacher_red);
            } else if (bean.getParent_tag_id() == 13) {
                tv.setBackgroundResource(R.drawable.icon_selecting_teacher_purple);
            }
            tv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tv.setBackgroundResource(R.drawable.icon_selecting_teacher_no_select);
            tv.setTextColor(context.getResources().getColor(R.color.text_note_color));
        }
    }

    /**
     * Collects the selected tags of one group into a TeacherCommentEntity and serializes it with
     * JsonUtils. Because the flags and childList share indices, flags [true,false,true] over three
     * tags yield entries for the tags at indices 0 and 2.
     */
    private String initSpaceData(int groupPosition) {
        TeacherCommentEntity entity = new TeacherCommentEntity();
        ArrayList<TeacherCommentListEntity> listEntities = new ArrayList<>();
        for (int i = 0; i < isChildSelectList.get(groupPosition).size(); i++) {
            if (isChildSelectList.get(groupPosition).get(i)) {
                TeacherCommentListEntity listEntity = new TeacherCommentListEntity();
                listEntity.parent_tag_id = childList.get(i).getParent_tag_id();
                listEntity.tag_id = childList.get(i).getTag_id();
                listEntity.tag_name = childList.get(i).getTag_name();
                listEntities.add(listEntity);
            }
        }
        entity.tag = listEntities;
        return JsonUtils.toJson(entity);
    }

    /**
     * Child rows take no selection of their own; taps are handled by the tag buttons' listeners.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * The label never changes; only the colours show whether the group is ready to open the
     * comment screen, using the same test as the click handler.
     */
    private void setSelectText(TextView textView, int position) {
        if (isSelectList.get(position) && isChildSelectList.get(position).contains(true)) {
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.bg_space_tv_bule);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.bg_growth_space_blue));
            textView.setBackgroundResource(R.drawable.bg_space_tv_white);
        }
        textView.setText("给评价");
    }

    private void setSelectGroupBg(LinearLayout linearLayout, int position) {
        // Type 1 groups keep the bottom-line background even though they start selected.
        if (isSelectList.get(position) && list.get(position).getType() != 1) {
            linearLayout.setBackgroundResource(R.color.white);
        } else {
            linearLayout.setBackgroundResource(R.drawable.bg_bottom_line_white);
        }
    }

    private class GroupViewHolder {
        private ImageView iv_avatar;
        private LinearLayout ll_bg;
        private TextView tv_name;
        private TextView tv_comment;
        private LinearLayout ll_bubble;

        public GroupViewHolder(View view) {
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            ll_bubble = (LinearLayout) view.findViewById(R.id.ll_bubble);
        }
    }

    /**
     * Holds the ten tag buttons in display order, plus the bottom layout that is hidden when fewer
     * than six tags exist.
     */
    private class ChildViewHolder {
        private TextView tv_button_first;
        private TextView tv_button_second;
        private TextView tv_button_third;
        private TextView tv_button_fourth;
        private TextView tv_button_fifth;
        private TextView tv_button_sixth;
        private TextView tv_button_seventh;
        private TextView tv_button_eighth;
        private TextView tv_button_ninth;
        private TextView tv_button_tenth;
        private LinearLayout bottomLayout;

        public ChildViewHolder(View view) {
            bottomLayout = (LinearLayout) view.findViewById(R.id.item_space_child_bottom_layout);
            tv_button_first = (TextView) view.findViewById(R.id.tv_button_first);
            tv_button_second = (TextView) view.findViewById(R.id.tv_button_second);
            tv_button_third = (TextView) view.findViewById(R.id.tv_button_third);
            tv_button_fourth = (TextView) view.findViewById(R.id.tv_button_fourth);
            tv_button_fifth = (TextView) view.findViewById(R.id.tv_button_fifth);
            tv_button_sixth = (TextView) view.findViewById(R.id.tv_button_sixth);
            tv_button_seventh = (TextView) view.findViewById(R.id.tv_button_seventh);
            tv_button_eighth = (TextView) view.findViewById(R.id.tv_button_eighth);
            tv_button_ninth = (TextView) view.findViewById(R.id.tv_button_ninth);
            tv_button_tenth = (TextView) view.findViewById(R.id.tv_button_tenth);
        }
    }
}
