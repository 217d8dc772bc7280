/*
 * Backs a list of news entries. Each row shows author, job, time, title, text and an optional
 * picture, under a module heading that appears only where the module changes from the row above.
 * If the adapter is built with isFirstLoad true, it shows one blank row until the first setData.
 * After that, a null or empty list shows one row holding the no-data tip. Recycled rows keep their
 * old state, so getView sets the visibility of every view it toggles on each call.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.SchoolPreviewNewListEntity;

import java.util.ArrayList;

public class SchoolFragmentNewListAdapter extends BaseAdapter {

    private ArrayList<SchoolPreviewNewListEntity> list = new ArrayList<SchoolPreviewNewListEntity>();

    // 用来解决第一次加载时, 显示暂无动态图片
    private boolean isFirstLoad = false;

    private LayoutInflater mInflater;
    private Context context;

    public SchoolFragmentNewListAdapter(Context context, boolean isFirstLoad) {
        this.context = context;
        this.isFirstLoad = isFirstLoad;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and ends the first-load state, so an empty list now shows the no-data tip.
     */
    public void setData(ArrayList<SchoolPreviewNewListEntity> list) {
        this.list = list;
        isFirstLoad = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list still yields one row, the one that carries the blank or no-data
        // state.
        if (list == null || list.size() == 0)
            return 1;
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No entry backs that single placeholder row, hence null.
        if (list == null || list.size() == 0)
            return null;
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row and caches its views in a ViewHolder tag only when no recycled row is
        // offered.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_school_fragment_list,
                    null);
            holder.initUI(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isFirstLoad) {
            // 第一次加载不显示任何内容
            holder.rl_null_data_tip.setVisibility(View.GONE);
            holder.ll_news_bg.setVisibility(View.GONE);
            holder.tv_module_name.setVisibility(View.GONE);
            return convertView;
        }

        if (list == null || list.size() == 0) {
            // 当数据为空时, 显示暂无数据提示
            holder.rl_null_data_tip.setVisibility(View.VISIBLE);
            holder.ll_news_bg.setVisibility(View.GONE);
            holder.tv_module_name.setVisibility(View.GONE);
            return convertView;
        }

        // A recycled row may have shown the tip, so both parts are reset here.
        holder.rl_null_data_tip.setVisibility(View.GONE);
        holder.ll_news_bg.setVisibility(View.VISIBLE);

        final SchoolPreviewNewListEntity newsEntity = list.get(position);
        holder.tv_module_name.setText(newsEntity.module);

        // Headings group consecutive entries of one module: modules A, A, B show a heading on rows
        // 0 and 2 only. Entries of one module that are not adjacent get separate headings.
        if (position == 0) {
            holder.tv_module_name.setVisibility(View.VISIBLE);
        } else {
            if (newsEntity.module.equals(list.get(position - 1).module)) {
                holder.tv_module_name.setVisibility(View.GONE);
            } else {
                holder.tv_module_name.setVisibility(View.VISIBLE);
            }
        }

        holder.tv_user_name.setText(newsEntity.name);

        // updatetime counts seconds and is scaled to milliseconds as a long. If DateUtil returns 0
        // days from now, the row shows an hour-and-minute time; otherwise it uses the school-news
        // date format.
        int day = DateUtil.timeToNowDay(newsEntity.updatetime * (long) 1000);

        if (day == 0) {
            holder.tv_news_update_time.setText(DateUtil.formatTimeCheckInHourAndMinute(newsEntity.updatetime * 1000L));
        } else {
            holder.tv_news_update_time.setText(DateUtil.formatTimeSchoolNews(newsEntity.updatetime * 1000L));
        }

        // Both branches set visibility so a recycled row never keeps a job line from its previous
        // entry; the picture below follows the same rule.
        if (!StringUtil.isEmpty(newsEntity.job)) {
            holder.tv_job.setVisibility(View.VISIBLE);
            holder.tv_job.setText(newsEntity.job);
        } else {
            holder.tv_job.setVisibility(View.GONE);
        }
        holder.tv_news_content.setText(newsEntity.smessage);
        holder.tv_news_title.setText(newsEntity.title);
        AccountController.setAvatar(context, holder.niv_news_user_photo, newsEntity.avatar);
        if (StringUtil.isEmpty(newsEntity.pic)) {
            holder.niv_news_pic.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(newsEntity.pic).centerCrop().into(holder.niv_news_pic);
            holder.niv_news_pic.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds a row's views, looked up once per inflated row, so getView does not search for them on
     * each call.
     */
    class ViewHolder {
        RelativeLayout rl_null_data_tip;

        LinearLayout ll_news_bg;
        ImageView niv_news_user_photo;
        ImageView niv_news_pic;
        TextView tv_user_name;
        TextView tv_job;
        TextView tv_news_update_time;
        TextView tv_news_content;
        TextView tv_news_title;

        TextView tv_module_name;

        public void initUI(View view) {
            rl_null_data_tip = (RelativeLayout) view.findViewById(R.id.rl_null_data_tip);
            ll_news_bg = (LinearLayout) view.findViewById(R.id.ll_news_bg);
            niv_news_user_photo = (ImageView) view.findViewById(R.id.niv_news_user_photo);
            niv_news_pic = (ImageView) view.findViewById(R.id.niv_news_pic);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_news_update_time = (TextView) view.findViewById(R.id.tv_news_update_time);
            tv_news_content = (TextView) view.findViewById(R.id.tv_news_content);
            tv_news_title = (TextView) view.findViewById(R.id.tv_news_title);
            tv_job = (TextView) view.findViewById(R.id.tv_job);
            tv_module_name = (TextView) view.findViewById(R.id.tv_module_name);
        }
    }
}
