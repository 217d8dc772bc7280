/*
 * Lists the teachers that can be evaluated, each with an avatar, name and evaluation count. A
 * selected teacher also shows a grid of tag buttons, five to a row. setList stores the teachers
 * and the limit on how many may be selected, and counts those already flagged. getView binds a
 * row, selects the first teacher once when the limit is above zero, and wires a click handler that
 * keeps hasSelected within the limit. Teacher clicks and tag clicks both call back into
 * SelectingTeacherActivity: shake when the limit is exceeded, and setButton after a change. The
 * adapter therefore needs that activity as its context.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.jentity.SelectingTeacherListDetailEntity;
import com.belsatra.weixiao.model.jentity.SelectingTeacherListEntity;
import com.belsatra.weixiao.model.jentity.SelectingTeacherSecondListEntity;
import com.belsatra.weixiao.view.activity.growthspace.SelectingTeacherActivity;

import java.util.ArrayList;

/**
 * 选择老师(UI-Module)
 *
 */

public class SelectingTeacherAdapter extends BaseAdapter {

    /**
     * Teachers to show. This is null until setList, and getCount then reports zero rows.
     */
    private ArrayList<SelectingTeacherListEntity> list;
    private Context context;
    /**
     * Tags of the teacher bound most recently, split into rows of at most five. getView rebuilds
     * it on every call.
     */
    private ArrayList<ArrayList<SelectingTeacherListDetailEntity>> finalList;
    /**
     * Flat list of every tag of the teacher bound most recently. getFinalList refills it.
     */
    private ArrayList<SelectingTeacherListDetailEntity> secondLists;
    /**
     * Largest number of teachers that may be selected at once, taken from setList.
     */
    private int count;
    /**
     * Running number of selected teachers. setList recounts it from the flags, and clicks and the
     * first-row auto-select adjust it.
     */
    private int hasSelected;
    /**
     * Stays true until row 0 has been auto-selected. setList does not reset it, so auto-select
     * happens at most once per adapter.
     */
    private boolean start = true;

    public SelectingTeacherAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<SelectingTeacherListEntity> list, int count) {
        this.list = list;
        this.count = count;
        // Counts teachers that already carry the flag, so earlier selections count toward the
        // limit. For example, three teachers with one flagged give hasSelected 1.
        hasSelected = 0;
        if (list != null) {
            for (SelectingTeacherListEntity e : list) {
                if (e.teacherSelected) {
                    hasSelected++;
                }
            }
        }
        notifyDataSetChanged();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_selecting_teacher, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        final SelectingTeacherListEntity entity = list.get(i);
        // getFinalList calls size on entity.tag, so every teacher needs a non-null tag list.
        finalList = getFinalList(entity.tag);
        AccountController.setAvatar(context, vh.iv_avatar, entity.avatar);
        vh.tv_name.setText(entity.teacher_name);

        // Shows the teacher's evaluation count inside a fixed sentence.
        vh.tv_number_of_times.setText("共评价" + entity.evaluationNumber + "次");
        // 指定选中第一个老师
        if (count > 0 && i == 0 && start) {
            // Runs only while row 0 is bound with start still true. It sets the flag, raises the
            // count by one and clears start.
            entity.teacherSelected = true;
            hasSelected ++;
            start = false;
        }
        // 老师选中与不选中
        teacherSelected(vh, entity);
        // Effectively final copy of the holder so the click listener can restyle this row.
        final ViewHolder vh1 = vh;

        vh.ll_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只能评价规定数量老师
                if (entity.teacherSelected) {
                    // The count is adjusted first as if the toggle had happened, then undone if it
                    // passes the limit. With count 2 and two teachers selected, tapping a third
                    // makes hasSelected 3 > 2, so the view shakes, the count drops back to 2 and
                    // the flag is unchanged. Tapping a selected teacher makes it 1 and clears the
                    // flag.
                    hasSelected--;
                } else {
                    hasSelected++;
                }
                if(hasSelected > count) {
                    ((SelectingTeacherActivity)context).shake();
                    hasSelected--;
                } else {
                    entity.teacherSelected = !entity.teacherSelected;
                }

                teacherSelected(vh1, entity);
                // 按钮状态
                ((SelectingTeacherActivity)context).setButton();
            }
        });

        if (list != null && entity != null && finalList != null) {
            // Refills the tag area with button rows for this teacher, clearing the rows left by
            // the view's previous teacher.
            addButton(vh.ll_label, finalList);
        } else {
            vh.ll_label.removeAllViews();
        }

        return view;
    }

    /**
     * A selected teacher gets the p icon and a visible tag area. An unselected teacher gets the d
     * icon and a hidden tag area.
     */
    private void teacherSelected(ViewHolder vh, SelectingTeacherListEntity entity) {
        if (entity.teacherSelected) {
            vh.iv_selected.setBackgroundResource(R.drawable.icon_selecting_teacher_p);
            vh.ll_some_selected.setVisibility(View.VISIBLE);
        } else {
            vh.iv_selected.setBackgroundResource(R.drawable.icon_selecting_teacher_d);
            vh.ll_some_selected.setVisibility(View.GONE);
        }
    }

    private void buttonUI(SelectingTeacherListDetailEntity newDetailEntity, TextView tv) {
        // A selected tag gets a coloured background picked by parent_tag_id (1, 6, 8, 10 or 13)
        // and white text. An unselected tag gets the neutral background and note-coloured text.
        if(newDetailEntity.buttonSelected) {
            if (newDetailEntity.parent_tag_id == 1)
                tv.setBackgroundResource(R.drawable.icon_selecting_teacher_cyan);
            else if (newDetailEntity.parent_tag_id == 6)
                tv.setBackgroundResource(R.drawable.icon_selecting_teacher_yellow);
            else if (newDetailEntity.parent_tag_id == 8)
                tv.setBackgroundResource(R.drawable.icon_selecting_teacher_green);
            else if (newDetailEntity.parent_tag_id == 10)
                tv.setBackgroundResource(R.drawable.icon_selecting_teacher_red);
            else if (newDetailEntity.parent_tag_id == 13)
                tv.setBackgroundResource(R.drawable.icon_selecting_teacher_purple);
            tv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tv.setBackgroundResource(R.drawable.icon_selecting_teacher_no_select);
            tv.setTextColor(context.getResources().getColor(R.color.text_note_color));
        }
    }

    private void addButton(LinearLayout ll_parent, ArrayList<ArrayList<SelectingTeacherListDetailEntity>> finalList) {
        // Clears old rows first, so an empty list leaves the area blank.
        ll_parent.removeAllViews();

        int size = finalList.size();
        if(size == 0) {
            return;
        }
        // Builds one five-slot row from layout_some_label for each group. For example, 12 tags
        // give groups of 5, 5 and 2, and the last row shows two buttons with three slots hidden.
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_some_label, null);
            TextView tv_button_first = (TextView) view.findViewById(R.id.tv_button_first);
            TextView tv_button_second = (TextView) view.findViewById(R.id.tv_button_second);
            TextView tv_button_third = (TextView) view.findViewById(R.id.tv_button_third);
            TextView tv_button_fourth = (TextView) view.findViewById(R.id.tv_button_fourth);
            TextView tv_button_fifth = (TextView) view.findViewById(R.id.tv_button_fifth);

            ArrayList<SelectingTeacherListDetailEntity> item = finalList.get(i);
            SelectingTeacherListDetailEntity item0 = null;
            SelectingTeacherListDetailEntity item1 = null;
            SelectingTeacherListDetailEntity item2 = null;
            SelectingTeacherListDetailEntity item3 = null;
            SelectingTeacherListDetailEntity item4 = null;
            int itemSize = item.size();
            // Copies the group's elements into the five slots. getFinalList never makes a group
            // larger than five, so no tag is dropped here.
            for (int a = 0; a < itemSize; a++) {
                if(a == 0) {
                    item0 = item.get(0);
                } else if (a == 1) {
                    item1 = item.get(1);
                } else if (a == 2) {
                    item2 = item.get(2);
                } else if (a == 3) {
                    item3 = item.get(3);
                } else if (a == 4) {
                    item4 = item.get(4);
                }
            }
            setItem(item0, tv_button_first);
            setItem(item1, tv_button_second);
            setItem(item2, tv_button_third);
            setItem(item3, tv_button_fourth);
            setItem(item4, tv_button_fifth);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_parent.addView(view, layoutParams);
        }
    }

    private void setItem(SelectingTeacherListDetailEntity item, final TextView tv) {
        if (item == null) {
            // INVISIBLE rather than GONE, so an empty slot still takes its space and the remaining
            // buttons keep their positions in the row.
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.tag_name);
            buttonUI(item, tv);
            final SelectingTeacherListDetailEntity item1 = item;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag click flips only that tag's flag, restyles only its button and lets
                    // the activity update its button state.
                    item1.buttonSelected = !item1.buttonSelected;
                    buttonUI(item1, tv);
                    ((SelectingTeacherActivity) context).setButton();
                }
            });
        }
    }

    // 把所有标签按每行5个分组
    private ArrayList<ArrayList<SelectingTeacherListDetailEntity>> getFinalList(ArrayList<SelectingTeacherSecondListEntity> tags) {
        // Reset on every call, so it holds only the tags of the teacher passed in.
        secondLists = new ArrayList<>();
        ArrayList<ArrayList<SelectingTeacherListDetailEntity>> finalList = new ArrayList<>();
        ArrayList<SelectingTeacherListDetailEntity> item = null;
        // 单行button数量
        int w = 5;
        int size = tags.size();
        int k = 0;
        // k counts tags across every parent tag, so groups run over parent boundaries. Parents
        // with 3 and 4 children give k 0 to 6, which forms the groups [3 + 2] and [2].
        for (int z = 0; z < size; z++) {
            ArrayList<SelectingTeacherListDetailEntity> listTemp = tags.get(z).child;
            int size1 = listTemp.size();
            for (int j = 0; j < size1; j++) {
                // Starts a new group whenever k is a multiple of 5. item is set on the first pass,
                // since k starts at 0.
                if (k % w == 0) {
                    item = new ArrayList<>();
                    finalList.add(item);
                }
                item.add(listTemp.get(j));
                secondLists.add(listTemp.get(j));
                k ++;
            }
        }
        return finalList;
    }

    /**
     * Child views of one teacher row, looked up once when the row is inflated and reused through
     * the view tag.
     */
    private class ViewHolder{
        LinearLayout ll_teacher;
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_number_of_times;
        ImageView iv_selected;
        LinearLayout ll_some_selected;
        LinearLayout ll_label;

        public ViewHolder(View view){
            ll_teacher = (LinearLayout) view.findViewById(R.id.ll_teacher);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_number_of_times = (TextView) view.findViewById(R.id.tv_number_of_times);
            iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
            ll_some_selected = (LinearLayout) view.findViewById(R.id.ll_some_selected);
            ll_label = (LinearLayout) view.findViewById(R.id.ll_label);
        }
    }
}
