/*
 * Renders a timeline of footprint entries as list rows, each labelled on the left with a day and a
 * month taken from its dateline in seconds. The date header appears on the first row and wherever
 * an entry's month-day differs from the entry before, so entries of the same day hang under one
 * label. An entry with uid 0 becomes a publish prompt that forwards clicks to the SimpleCallback.
 * Any other entry shows its first picture or a play icon, a tag image in footprints mode, and
 * share and mistakes cards when their data is present; a click opens a circle detail screen or a
 * knowledge web page. The setters only store values and trigger no redraw.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.CircleTagsItemEntity;
import com.belsatra.weixiao.model.jentity.ClassAlbumListEntity;
import com.belsatra.weixiao.model.jentity.FootprintsItemEntity;
import com.belsatra.weixiao.view.activity.circle.CircleDetailActivity;
import com.belsatra.weixiao.view.activity.other.KnowledgeWebActivity;
import com.belsatra.weixiao.view.customview.SmileyParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FootprintsAdapter extends BaseAdapter {

    /**
     * Formats: day-of-month for the large label, month followed by 月 for the small one, and
     * month-day without a year for comparing neighbours. Entries on the same month and day of
     * different years therefore count as one day.
     */
    private SimpleDateFormat temp_top = new SimpleDateFormat("dd");
    private SimpleDateFormat temp_bottom = new SimpleDateFormat("MM月");
    private SimpleDateFormat temp = new SimpleDateFormat("MMdd");

    private boolean isSender = false;
    public boolean isFootprints = false;
    public String title;
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<FootprintsItemEntity> dataList;

    /**
     * Chooses the colour of the timeline line drawn in every row.
     */
    private boolean fromGrowth;
    private SimpleCallback callback;

    public FootprintsAdapter(ArrayList<FootprintsItemEntity> list, Context c,
                             boolean fromGrowth) {
        this.context = c;
        mInflater = LayoutInflater.from(context);
        this.dataList = list;
        this.fromGrowth = fromGrowth;
    }

    /**
     * Stores the new list without refreshing; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setData(ArrayList<FootprintsItemEntity> dataList) {
        this.dataList = dataList;
    }

    /**
     * Must be set before a uid 0 row is tapped, because that row's click calls it without a null
     * check.
     */
    public void setCallBack(SimpleCallback callBack) {
        this.callback = callBack;
    }

    public void setIsFootPrints(boolean isFootprints) {
        this.isFootprints = isFootprints;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSender(boolean isSender) {
        this.isSender = isSender;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Because a recycled view carries the state of its last row, getView sets the visibility
        // of each view it varies explicitly below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_footprints, null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FootprintsItemEntity entity = dataList.get(position);
        // Emoji spans are sized to the title view's current text size, so they match the
        // surrounding text.
        if (StringUtil.isEmpty(entity.message)) {
            holder.tv_title.setVisibility(View.GONE);
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(SmileyParser.getInstance().addSmileySpans(entity.message, holder.tv_title.getTextSize()));
        }

        // dateline holds seconds and Date expects milliseconds; the long factor keeps the product
        // out of int arithmetic, so large second counts do not overflow.
        String time_top = temp_top.format(new Date(entity.dateline * 1000L));
        holder.tv_time_top.setText(time_top);
        String time_bottom = temp_bottom.format(new Date(entity.dateline * 1000L));
        holder.tv_time_bottom.setText(time_bottom);

        // Reset before the branches so a recycled row does not keep cards from another entry; the
        // branches turn them back on as needed.
        holder.ll_bottom.setVisibility(View.GONE);
        holder.ll_share.setVisibility(View.GONE);
        holder.ll_mistakes.setVisibility(View.GONE);

        // The first row always shows its date. Later rows compare month-day strings with the
        // previous row and hide the header when they are equal, leaving ll_time INVISIBLE so it
        // still takes its space. The last row also shows ll_bottom; for example, in a list of
        // three entries only position 2 does.
        if (position == 0) {
            holder.ll_top.setVisibility(View.VISIBLE);
            holder.ll_time.setVisibility(View.VISIBLE);
        } else {
            if (position == (getCount() - 1)) {
                holder.ll_bottom.setVisibility(View.VISIBLE);
            }
            String time_this = temp.format(new Date(entity.dateline * 1000L));
            String time_under = temp.format(new Date(dataList.get(position - 1).dateline * 1000L));
            if (!time_this.equals(time_under)) {
                holder.ll_top.setVisibility(View.VISIBLE);
                holder.ll_time.setVisibility(View.VISIBLE);
            } else {
                holder.ll_top.setVisibility(View.GONE);
                holder.ll_time.setVisibility(View.INVISIBLE);
            }
        }

        // A uid 0 entry hides all content and shows the publish prompt. It clears the background
        // and any click listener left by a recycled row, and forces the header on and the bottom
        // piece off whatever its position.
        if (entity.uid == 0) {
            holder.ll_all.setVisibility(View.GONE);
            holder.ll_circle_fabu.setVisibility(View.VISIBLE);
            holder.ll_share.setVisibility(View.GONE);
            holder.ll_mistakes.setVisibility(View.GONE);
            holder.tv_pic_count.setVisibility(View.GONE);
            holder.iv_pic.setVisibility(View.GONE);
            holder.fl_pic.setVisibility(View.GONE);
            holder.iv_play.setVisibility(View.GONE);
            holder.fl_bg_all.setVisibility(View.VISIBLE);
            holder.fl_bg_all.setBackgroundResource(0);
            holder.fl_bg_all.setOnClickListener(null);
            holder.ll_top.setVisibility(View.VISIBLE);
            holder.ll_bottom.setVisibility(View.GONE);
            holder.iv_tag.setVisibility(View.GONE);
            holder.ll_circle_fabu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onCallback(null);
                }
            });
        } else {
            // Restores the background and removes the prompt's listener, which a recycled prompt
            // row may still carry.
            holder.fl_bg_all.setVisibility(View.VISIBLE);
            holder.fl_bg_all.setBackgroundResource(R.drawable.sel_bg_white_main);
            holder.ll_circle_fabu.setVisibility(View.GONE);
            holder.ll_circle_fabu.setOnClickListener(null);
            holder.ll_all.setVisibility(View.VISIBLE);
            ClassAlbumListEntity pic = null;
            // Only the first picture is shown, while the count covers the whole list. Example:
            // with four pictures whose first has type 0, the label reads 共4张; when the first has a
            // type above 0, the play icon appears and the label is empty.
            if (entity.list != null && !entity.list.isEmpty()) {
                pic = entity.list.get(0);
            }
            if (pic != null && !StringUtil.isEmpty(pic.thumb)) {
                holder.tv_pic_count.setVisibility(View.VISIBLE);
                holder.iv_pic.setVisibility(View.VISIBLE);
                holder.fl_pic.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(pic.thumb)
                        .centerCrop()
                        .placeholder(R.drawable.img_school_news)
                        .error(R.drawable.img_school_news)
                        .into(holder.iv_pic);
                if (pic.type > 0) {
                    holder.iv_play.setVisibility(View.VISIBLE);
                    holder.tv_pic_count.setText("");
                } else {
                    holder.iv_play.setVisibility(View.GONE);
                    holder.tv_pic_count.setText("共" + entity.list.size() + "张");
                }
            } else {
                holder.fl_pic.setVisibility(View.GONE);
                holder.iv_pic.setVisibility(View.GONE);
                holder.tv_pic_count.setVisibility(View.GONE);
            }
            CircleTagsItemEntity tag = null;
            if (entity.tags != null && !entity.tags.isEmpty()) {
                tag = entity.tags.get(0);
            }
            // The tag image is shown only in footprints mode, and only from the first tag when its
            // pic is not empty.
            if (isFootprints) {
                if (tag != null && !StringUtil.isEmpty(tag.pic)) {
                    holder.iv_tag.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(tag.pic)
                            .centerCrop()
                            .placeholder(R.drawable.img_school_news)
                            .error(R.drawable.img_school_news)
                            .into(holder.iv_tag);
                } else {
                    holder.iv_tag.setVisibility(View.GONE);
                }
            } else {
                holder.iv_tag.setVisibility(View.GONE);
            }

            // The share card appears only when a share url exists; its text and snapshot come from
            // the entity, with a link icon while loading or on error.
            if (StringUtil.isEmpty(entity.shareUrl)) {
                holder.ll_share.setVisibility(View.GONE);
            } else {
                holder.ll_share.setVisibility(View.VISIBLE);
                holder.ll_share.setBackgroundResource(0);
                holder.tv_share.setText(entity.shareContent);
                Glide.with(context)
                        .load(entity.shareSnapshot)
                        .centerCrop()
                        .placeholder(R.drawable.icon_link)
                        .error(R.drawable.icon_link)
                        .into(holder.iv_share);
            }
            // Without a mistakes url, the row opens CircleDetailActivity with the footprints flag,
            // tid, entity.id as "path", and the title only when one is set. With a url, it shows
            // the mistakes card and opens KnowledgeWebActivity instead.
            if (entity.mistakes == null || StringUtil.isEmpty(entity.mistakes.url)) {
                holder.ll_mistakes.setVisibility(View.GONE);
                holder.fl_bg_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CircleDetailActivity.class);
                        intent.putExtra("footprints", isFootprints);
                        intent.putExtra("tid", entity.tid);
                        if (title != null) {
                            intent.putExtra("title", title);
                        }
                        intent.putExtra("path", entity.id);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.ll_mistakes.setVisibility(View.VISIBLE);
                holder.ll_mistakes.setBackgroundResource(0);
                Glide.with(context)
                        .load(entity.mistakes.image)
                        .centerCrop()
                        .placeholder(R.drawable.icon_cricle_mistakes)
                        .error(R.drawable.icon_cricle_mistakes)
                        .into(holder.iv_mistakes_image);
                holder.tv_mistakes_title.setText(entity.mistakes.title);
                holder.tv_mistakes_subject.setText(entity.mistakes.subject);
                // The level label collapses when empty, so no blank line is left in the card.
                if (StringUtil.isEmpty(entity.mistakes.level)) {
                    holder.tv_mistakes_level.setVisibility(View.GONE);
                } else {
                    holder.tv_mistakes_level.setVisibility(View.VISIBLE);
                    holder.tv_mistakes_level.setText(entity.mistakes.level);
                }
                holder.fl_bg_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, KnowledgeWebActivity.class);
                        // The API string is joined with '&', so the mistakes url must already
                        // carry a query part for the result to form a valid query.
                        intent.putExtra("url", entity.mistakes.url + "&" + MainConfig.getAPI());
                        context.startActivity(intent);
                    }
                });
            }
        }

        // Applied on every bind so the line colour follows this adapter's fromGrowth flag, even on
        // a recycled view.
        if (fromGrowth) {
            holder.iv_line.setBackgroundResource(R.color.common_growth_bg);
        } else {
            holder.iv_line.setBackgroundResource(R.color.common_bg);
        }
        return convertView;
    }

    /**
     * Caches the item_footprints views once per inflated row, so getView does no lookups when a
     * view is reused.
     */
    class ViewHolder {
        TextView tv_time_top;
        TextView tv_time_bottom;
        TextView tv_title;
        LinearLayout ll_top;
        LinearLayout ll_time;
        LinearLayout ll_bottom;
        TextView tv_pic_count;
        ImageView iv_pic;
        FrameLayout fl_pic;
        LinearLayout ll_bg_all;
        ImageView iv_tag;
        TextView tv_share;
        ImageView iv_share;
        ImageView iv_play;
        LinearLayout ll_mistakes;
        LinearLayout ll_share;
        LinearLayout ll_circle_fabu;
        LinearLayout ll_all;
        FrameLayout fl_bg_all;
        ImageView iv_mistakes_image;
        TextView tv_mistakes_title;
        TextView tv_mistakes_subject;
        TextView tv_mistakes_level;
        ImageView iv_line;

        public void initView(View view) {
            ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time_top = (TextView) view.findViewById(R.id.tv_time_top);
            tv_time_bottom = (TextView) view.findViewById(R.id.tv_time_bottom);
            tv_pic_count = (TextView) view.findViewById(R.id.tv_pic_count);
            ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
            ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
            ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
            ll_bg_all = (LinearLayout) view.findViewById(R.id.ll_bg_all);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
            tv_share = (TextView) view.findViewById(R.id.tv_share);
            iv_share = (ImageView) view.findViewById(R.id.iv_share);
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            fl_pic = (FrameLayout) view.findViewById(R.id.fl_pic);
            ll_mistakes = (LinearLayout) view.findViewById(R.id.ll_mistakes);
            ll_circle_fabu = (LinearLayout) view.findViewById(R.id.ll_circle_fabu);
            fl_bg_all = (FrameLayout) view.findViewById(R.id.fl_bg_all);
            iv_mistakes_image = (ImageView) view.findViewById(R.id.iv_mistakes_image);
            tv_mistakes_title = (TextView) view.findViewById(R.id.tv_mistakes_title);
            tv_mistakes_subject = (TextView) view.findViewById(R.id.tv_mistakes_subject);
            tv_mistakes_level = (TextView) view.findViewById(R.id.tv_mistakes_level);
            iv_line = (ImageView) view.findViewById(R.id.iv_line);
        }
    }
}
