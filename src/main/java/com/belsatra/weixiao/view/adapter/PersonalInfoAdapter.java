/*
 * Shows the signed-in user's profile as fixed rows, with titles taken from the string array and
 * values from the account returned by AccountController on each bind. getView first resets every
 * optional part of a recycled row to a default. initialContactInfo then sets the title, row
 * height, value and some divider lines, and getView finally applies per-position layout changes
 * that differ for teachers and other users. Because the steps run in this order, later settings
 * win: position 6 gets a visible top line from initialContactInfo, and getView then hides it. Row
 * meaning depends on array order, so the array passed in must line up with the position cases.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.util.TypedValue;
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
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.TitleEntity;

import java.util.ArrayList;

public class PersonalInfoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private String[] dataList;
    private Context context;
    private ArrayList<TitleEntity> titleList;
    private boolean isTeacher;

    public PersonalInfoAdapter(boolean isTeacher, Context context, String[] data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.isTeacher = isTeacher;
        dataList = data;
    }

    /**
     * The row count equals the array length, so the array decides how many of the handled
     * positions appear.
     */
    @Override
    public int getCount() {
        return dataList.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end instead of throwing.
        return position >= dataList.length ? null : dataList[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_eduin_personal_info, null);

            holder.ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
            holder.ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_value = (TextView) view.findViewById(R.id.tv_value);
            holder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            holder.fl_avatar = (FrameLayout) view.findViewById(R.id.fl_avatar);
            holder.tv_intro = (TextView) view.findViewById(R.id.tv_intro);
            holder.iv_right = (ImageView) view.findViewById(R.id.iv_right);
            holder.ll_line = (LinearLayout) view.findViewById(R.id.ll_line);
            holder.ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
            holder.iv_new = (ImageView) view.findViewById(R.id.iv_new);
            holder.iv_line_top = (ImageView) view.findViewById(R.id.iv_line_top);
            holder.iv_line_bottom = (ImageView) view.findViewById(R.id.iv_line_bottom);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // This LayoutParams object is changed in place and set again in initialContactInfo; a
        // height is assigned on every bind, so a recycled row never keeps another row's height.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.ll_bg.getLayoutParams();
        // Fetched on every bind, so rows show the current account after the list is refreshed.
        final AccountEntity currAccount = AccountController.getAccount();

        // Baseline for every row: a recycled view may carry visibility set for another position,
        // so all optional parts are reset before the position-specific code below.
        holder.ll_top.setVisibility(View.GONE);
        holder.ll_bg.setVisibility(View.VISIBLE);
        holder.iv_right.setVisibility(View.VISIBLE);
        holder.iv_avatar.setVisibility(View.GONE);
        holder.fl_avatar.setVisibility(View.GONE);
        holder.tv_value.setVisibility(View.VISIBLE);
        holder.tv_intro.setVisibility(View.GONE);
        holder.ll_line.setVisibility(View.VISIBLE);
        holder.iv_line_top.setVisibility(View.GONE);
        holder.iv_line_bottom.setVisibility(View.GONE);
        holder.ll_bottom.setVisibility(View.GONE);
        holder.iv_new.setVisibility(View.GONE);
        String emptyStr = context.getString(R.string.empty);
        // Runs before the layout overrides below, which can undo its visibility choices.
        initialContactInfo(position, holder, currAccount, emptyStr, linearParams);
        if (position == 0) {
            holder.ll_top.setVisibility(View.VISIBLE);
        }else if (position == 1) {
            // Students and parents lose the arrow on the name row; other user types keep it.
            if(ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_STUDENT||ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_PARENTS){
                holder.iv_right.setVisibility(View.GONE);
            }else {
                holder.iv_right.setVisibility(View.VISIBLE);
            }
        }
        else if (position == 6) {
            // This row's content is hidden for every user type.
            holder.ll_bg.setVisibility(View.GONE);
            holder.iv_line_top.setVisibility(View.GONE);
            holder.ll_line.setVisibility(View.GONE);
        }else if (position == 5 || position ==11) {
            // Rows 5 and 11 hide the ll_line divider and show ll_bottom instead.
            holder.ll_line.setVisibility(View.GONE);
            holder.ll_bottom.setVisibility(View.VISIBLE);
        }
        // The second pass depends on whether the current account is a teacher, checked at bind
        // time.
        if (AccountController.isTeacher()) {
            if (position == 3) {
                holder.ll_line.setVisibility(View.GONE);
                holder.ll_bottom.setVisibility(View.VISIBLE);
            }else if (position == 4) {
                holder.iv_line_top.setVisibility(View.VISIBLE);
            }
        }else {
            // Example with a 12-entry array: a non-teacher sees content in rows 0, 1, 4, 5 and 7
            // to 11, while rows 2, 3 and 6 have ll_bg hidden.
            if(position==1){
                holder.ll_line.setVisibility(View.GONE);
                holder.iv_line_bottom.setVisibility(View.VISIBLE);
            }
            if(position ==2){
                holder.ll_bg.setVisibility(View.GONE);
                holder.ll_line.setVisibility(View.GONE);
                holder.iv_line_bottom.setVisibility(View.GONE);
            }
            if(position==3){
                holder.ll_bg.setVisibility(View.GONE);
                holder.ll_line.setVisibility(View.GONE);
                holder.iv_line_bottom.setVisibility(View.GONE);
                holder.ll_bottom.setVisibility(View.VISIBLE);
            }
            if(position ==4){
                holder.iv_line_top.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Sets the title from the array, the row height, and the value from the account for the given
     * position; position 0 shows the avatar instead of a text value.
     */
    private void initialContactInfo(int position, ViewHolder holder, final AccountEntity currAccount, String emptyStr, LinearLayout.LayoutParams linearParams) {
        holder.tv_title.setText(dataList[position]);
        if (position == 0) {
            // Converts dp to pixels for the current screen, truncating to int: at density 2.0,
            // 74dp becomes 148px and 44dp becomes 88px.
            linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74.0F,
                    context.getResources().getDisplayMetrics());
            holder.ll_bg.setLayoutParams(linearParams);
        } else {
            linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44.0F,
                    context.getResources().getDisplayMetrics());
            holder.ll_bg.setLayoutParams(linearParams);
        }
        if (position == 0) {
            holder.iv_line_top.setVisibility(View.VISIBLE);
            holder.fl_avatar.setVisibility(View.VISIBLE);
            holder.iv_avatar.setVisibility(View.VISIBLE);
            holder.tv_value.setVisibility(View.GONE);
            AccountController.setInFoAvatar(context, holder.iv_avatar);
        } else if(position ==1){
            // Parents get a fixed title string here in place of the array entry.
            if(ConfigDao.getInstance().getUserType() ==AccountEntity.TYPE_PARENTS){
                holder.tv_title.setText("本校昵称");
            }

            holder.tv_value.setText(currAccount.realName);
        }else if (position == 2) {
            // Blank optional fields fall back to the localized empty placeholder.
            if (StringUtil.isEmpty(currAccount.school_job)) {
                holder.tv_value.setText(emptyStr);
            } else {
                holder.tv_value.setText(currAccount.school_job);
            }
        } else if (position == 3) {
            holder.iv_line_bottom.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(currAccount.school_course)) {
                holder.tv_value.setText(emptyStr);
            } else {
                holder.tv_value.setText(currAccount.school_course);
            }
        } else if (position == 4) {
            holder.iv_line_top.setVisibility(View.GONE);
            if (StringUtil.isEmpty(currAccount.tel)) {
                holder.tv_value.setText(emptyStr);
            } else {
                holder.tv_value.setText(currAccount.tel);
            }
        } else if (position == 5) {
            holder.iv_line_bottom.setVisibility(View.VISIBLE);
            String qq = currAccount.qq;
            if (StringUtil.isEmpty(qq)) {
                holder.tv_value.setText(emptyStr);
            } else {
                holder.tv_value.setText(qq);
            }
        } else if (position == 6) {
            holder.iv_line_top.setVisibility(View.VISIBLE);
            String studentId = currAccount.studentId;
            if (StringUtil.isEmpty(studentId)) {
                holder.tv_value.setText(emptyStr);
            } else {
                holder.tv_value.setText(studentId);
            }
        }else if(position==7){
            holder.iv_line_top.setVisibility(View.VISIBLE);
            String studentId = currAccount.studentId;
            // Only sex 1 shows the first label; every other value, including 0, shows the second.
            if (currAccount.sex == 1){
                holder.tv_value.setText("男");
            }else{
                holder.tv_value.setText("女");
            }
        } else if (position == 8) {
            int birthday = currAccount.birthday;
            // Only the day value decides whether a birthday is shown; the parts are joined without
            // zero padding, so month 3 and day 7 appear as 3 and 7.
            if (birthday != 0) {
                holder.tv_value.setText(currAccount.birthyear + "-" + currAccount.birthmonth + "-" + birthday);
            } else {
                holder.tv_value.setText(emptyStr);
            }
        } else if (position == 9) {
            String home_province = currAccount.sheng;
            String home_city = currAccount.shi;
            String homeplace = "";
            // Combines province and city: with both present they are joined by a space, with one
            // present it stands alone, and with both blank homeplace stays blank, so the
            // placeholder is shown.
            if (StringUtil.isEmpty(home_province) || StringUtil.isEmpty(home_city)) {
                if (StringUtil.isEmpty(home_province)) {
                    homeplace = home_city;
                } else if (StringUtil.isEmpty(home_city)) {
                    homeplace = home_province;
                }
            } else {
                homeplace = home_province + " " + home_city;
            }
            if (StringUtil.isEmpty(homeplace)) {
                holder.tv_value.setText(emptyStr);
            } else {
                holder.tv_value.setText(homeplace);
            }
        } else if (position == 10) {
            // Uses the same combining rules as the home place row, applied to the current address
            // fields.
            String current_province = currAccount.sheng_address;
            String current_city = currAccount.shi_address;
            String current_place = "";
            if (StringUtil.isEmpty(current_province) || StringUtil.isEmpty(current_city)) {
                if (StringUtil.isEmpty(current_province)) {
                    current_place = current_city;
                } else if (StringUtil.isEmpty(current_city)) {
                    current_place = current_province;
                }
            } else {
                current_place = current_province + " " + current_city;
            }
            if (StringUtil.isEmpty(current_place)) {
                holder.tv_value.setText(emptyStr);
            } else {
                holder.tv_value.setText(current_place);
            }
        } else if (position == 11) {
            // Row 11 puts the signature text in tv_value; tv_intro stays hidden from the reset in
            // getView.
            holder.tv_value.setVisibility(View.VISIBLE);
            holder.iv_line_bottom.setVisibility(View.VISIBLE);
            String intro = currAccount.whatsUp;
            if (StringUtil.isEmpty(intro)) {
                holder.tv_value.setText(emptyStr);
            } else {
                holder.tv_value.setText(intro);
            }
        }
    }

    /**
     * Plain holder filled once in getView when a row is inflated, then kept in the view's tag.
     */
    class ViewHolder {
        public LinearLayout ll_top, ll_bg, ll_bottom, ll_line;
        public FrameLayout fl_avatar;
        public TextView tv_title, tv_value, tv_intro;
        public ImageView iv_new, iv_right, iv_line_bottom, iv_line_top, iv_avatar;
    }
}
