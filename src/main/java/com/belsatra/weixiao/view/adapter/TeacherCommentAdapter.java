/*
 * Shows one row per comment tag, each with a coloured label and an editable comment box. Comment
 * texts live in a list parallel to the tag list, kept the same length when a shorter or equal list
 * is given. Each box's text watcher writes edits back into that list at the row index held in its
 * ViewHolder and tells the hosting TeacherCommentActivity to refresh its title button. getEditText
 * serialises the texts to JSON. Touch handling lets a box scroll its own text inside the scrolling
 * list, and the last-touched row gets focus back when it is redrawn.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.model.jentity.TeacherCommentListEntity;
import com.belsatra.weixiao.view.activity.growthspace.TeacherCommentActivity;

import java.util.ArrayList;
import java.util.List;

public class TeacherCommentAdapter extends BaseAdapter {
    private ArrayList<TeacherCommentListEntity> list;
    private Context context;
    /**
     * Row touched last, or -1; getView uses it once to give that row's box focus again, then
     * clears it.
     */
    private int index = -1;
    private List<String> dataList = new ArrayList<String>();

    public TeacherCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * With more comment strings than tags, the given list is kept as it is; otherwise a new list
     * is built to the tag count, padded with "". For example, 3 tags and ["a"] give ["a", "", ""].
     */
    public void setList(ArrayList<TeacherCommentListEntity> list, List<String> dataList) {
        this.list = list;
        int j = dataList == null ? 0 : dataList.size();
        int i = 0;
        if (list != null) {
            if (j > list.size()) {
                this.dataList = dataList;
            } else {
                this.dataList = new ArrayList<String>();
                for (TeacherCommentListEntity entity : this.list) {
                    if (i < j) {
                        this.dataList.add(dataList.get(i));
                    } else {
                        this.dataList.add("");
                    }
                    i++;
                }
            }
        } else {
            this.dataList = dataList;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns "" when there are no comment strings, and otherwise the whole list as JSON.
     */
    public String getEditText() {
        String json = "";
        if (dataList != null && dataList.size() > 0) {
            json = JsonUtils.toJson(dataList);
        }
        return json;
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int i) {
        return list == null ? null : list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_teacher_comment, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set before the text is filled in, because setText fires the holder's watcher, which
        // writes to dataList at holder.i; an outdated index would copy this row's text into the
        // row the view last showed.
        holder.i = i;

        final TeacherCommentListEntity entity = list.get(i);
        String comment = "";
        if (dataList != null) {
            comment = dataList.get(i);
        }
        holder.tv_label.setText(entity.tag_name);
        // Text colour is reset to white each time, since only the fallback branch changes it and
        // recycled views keep the earlier colour.
        holder.tv_label.setTextColor(context.getResources().getColor(R.color.white));
        // parent_tag_id 1, 6, 8, 10 and 13 each pick a coloured background; any other id gets the
        // unselected background and the note text colour.
        if (entity.parent_tag_id == 1) {
        	holder.tv_label.setBackgroundResource(R.drawable.icon_selecting_teacher_cyan);
        } else if(entity.parent_tag_id == 6){
        	holder.tv_label.setBackgroundResource(R.drawable.icon_selecting_teacher_yellow);
        } else if(entity.parent_tag_id == 8){
        	holder.tv_label.setBackgroundResource(R.drawable.icon_selecting_teacher_green);
        } else if(entity.parent_tag_id == 10){
        	holder.tv_label.setBackgroundResource(R.drawable.icon_selecting_teacher_red);
        } else if(entity.parent_tag_id == 13){
        	holder.tv_label.setBackgroundResource(R.drawable.icon_selecting_teacher_purple);
        } else {
        	holder.tv_label.setBackgroundResource(R.drawable.icon_selecting_teacher_no_select);
        	holder.tv_label.setTextColor(context.getResources().getColor(R.color.text_note_color));
        }

        holder.et_invite.setText(comment);

        if(null != dataList && null != dataList.get(i)) {
            holder.et_invite.setText(dataList.get(i));
        }

        holder.et_invite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN the list is asked not to take the gesture while the box can
                // scroll its own text; on ACTION_UP interception is allowed again and the row is
                // recorded for refocusing. Returning false leaves normal EditText handling in
                // place.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    index = i;
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (canVerticalScroll((EditText) v)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return false;
            }
        });

        holder.et_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });

        // Focus is cleared so a recycled view does not keep focus for another row; only the
        // recorded row asks for it again, and the cursor is put at the end.
        holder.et_invite.clearFocus();
        holder.et_invite.setSelection(holder.et_invite.getText().length());
        if(index != -1 && index == i){
            holder.et_invite.requestFocus();
            holder.et_invite.setSelection(holder.et_invite.getText().length());
            index = -1;
        }

        return view;
    }

    private class ViewHolder {
        TextView tv_label;
        EditText et_invite;
        int i;

        public ViewHolder(View view) {
            tv_label = (TextView) view.findViewById(R.id.tv_label);
            et_invite = (EditText) view.findViewById(R.id.et_invite);

            et_invite.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes into the shared list at the row index the holder has at the time of
                    // the edit.
                    dataList.set(i, s.toString());
                    ((TeacherCommentActivity) context).setRightTitleBtn();
                }
            });
        }
    }

    /**
     * Reports whether the box's text can scroll. With a content height of 300 and a visible height
     * of 200, the difference is 100: at scrollY 0 the result is true because 0 < 99, and it is
     * also true whenever scrollY > 0. When the difference is 0 the result is false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

}
