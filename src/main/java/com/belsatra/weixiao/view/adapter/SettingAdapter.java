/*
 * Shows a fixed array of setting labels as list rows, choosing each row's widgets by its label
 * text or by its position. getView reuses row views through ViewHolder and resets every visibility
 * it touches. It then reads current values from ConfigDao and UserConfigDao on each bind. The
 * single checkbox row writes its state back to UserConfigDao through the shared listener and
 * records an open or close usage hit. The position-based rules depend on the order of the array
 * the caller passes, so reordering labels moves the cache text, separators and new-markers with
 * the positions, not with the labels.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;

public class SettingAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private String[] dataList;

    public SettingAdapter(String[] list, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = list;
    }

    @Override
    public int getCount() {
        return dataList.length;
    }

    @Override
    public Object getItem(int position) {
        // Indexes at or past the end return null instead of throwing; negative indexes still reach
        // the array access.
        if (position >= dataList.length)
            return null;
        return dataList[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // With a null parent, the layout params declared on the item layout's root are not
            // applied from the list.
            convertView = mInflater.inflate(R.layout.item_setting, null);
            vh.txt_setting_name = (TextView) convertView.findViewById(R.id.txt_setting_name);
            vh.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            vh.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
            vh.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
            vh.iv_new_icon = (ImageView) convertView.findViewById(R.id.iv_new_icon);
            vh.cb_setting = (CheckBox) convertView.findViewById(R.id.cb_setting);
            vh.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            vh.ll_line = (LinearLayout) convertView.findViewById(R.id.ll_line);
            vh.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            // The holder is stored as the tag so a recycled row skips the findViewById lookups in
            // the else branch.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        String name = dataList[position];
        vh.txt_setting_name.setText(name);
        // Only the row whose label equals this literal exactly gets the checkbox, so a changed
        // label string drops the checkbox from that row.
        if (name.equals("通知栏提醒")) {
            vh.iv_right.setVisibility(View.GONE);
            vh.cb_setting.setVisibility(View.VISIBLE);
            // The listener is attached before setChecked, so this setChecked runs onCheckedChanged
            // whenever the stored value differs from the recycled box's current state.
            vh.cb_setting.setOnCheckedChangeListener(listener);
            vh.cb_setting.setChecked(UserConfigDao.getInstance().getSysNotify());
        } else {
            vh.iv_right.setVisibility(View.VISIBLE);
            vh.cb_setting.setVisibility(View.GONE);
        }

        // A recycled row may still show tv_text from position 1, so it is hidden first and shown
        // again only for position 1.
        vh.tv_text.setVisibility(View.GONE);
        if (position == 1) {
            vh.tv_text.setVisibility(View.VISIBLE);
            vh.tv_text.setText(ConfigDao.getInstance().getUserCache());
        }
        vh.ll_line.setVisibility(View.GONE);
        vh.ll_bottom.setVisibility(View.GONE);
        // Positions 0, 2 and 4 get the ll_line separator, 1 and 3 get ll_bottom, and any other
        // position gets neither, because both were cleared just above.
        if (position == 0 || position == 2 || position == 4) {
            vh.ll_line.setVisibility(View.VISIBLE);
            vh.ll_bottom.setVisibility(View.GONE);
        } else if (position == 1 || position == 3) {
            vh.ll_bottom.setVisibility(View.VISIBLE);
        }
        //参数设置，新图标显示与否
        vh.iv_new.setVisibility(View.GONE);
        // Both markers are cleared first. Rows 1 to 3 can then show only iv_new, row 5 only
        // iv_new_icon, and row 4 or any later row shows neither.
        vh.iv_new_icon.setVisibility(View.GONE);
        if (position == 1) {//清理缓存
            if (ConfigDao.getInstance().showClearCacheNew()) {
                vh.iv_new.setVisibility(View.VISIBLE);
            }
        } else if (position == 2) {//检查新版本
            if (ConfigDao.getInstance().hasNewVersion()) {
                vh.iv_new.setVisibility(View.VISIBLE);
            }
        } else if (position == 3) {//联系我们
            if (ConfigDao.getInstance().showContactUs()) {
                vh.iv_new.setVisibility(View.VISIBLE);
            }
        } else if (position == 4) {
        } else if (position == 5) {//问题反馈
            if (ConfigDao.getInstance().isFeedbackNew()) {
                vh.iv_new_icon.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView txt_setting_name;
        ImageView iv_avatar;
        ImageView iv_right;
        ImageView iv_new;
        ImageView iv_new_icon;
        CheckBox cb_setting;
        TextView tv_text;
        LinearLayout ll_line;
        LinearLayout ll_bottom;
    }

    /**
     * One listener is shared by every checkbox row; it persists the new state in UserConfigDao
     * before recording the matching usage hit.
     */
    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            UserConfigDao.getInstance().setSysNotify(isChecked);
            if (isChecked) {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_NOTIFY);
            } else {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_CLOSE_NOTIFY);
            }
        }
    };
}
