/*
 * Shows examine messages as swipeable pages, one page per entry in the list passed to setData. The
 * pager calls instantiateItem and destroyItem, and these share the single spare layout in the
 * `view` field, so a removed page can be bound again by addView instead of being inflated anew.
 * addView fills the title, up to three detail lines, the apply time and the background colour. It
 * also wires the three buttons to the registered PopCallBack, which receives the entity and an
 * action code of 0, 1 or 2.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.ExaminMessageItemEntity;

import java.util.ArrayList;

public class ExamineMsgPopViewPagerAdapter extends PagerAdapter {
    /**
     * Stays null until setData is called; getCount reports zero pages in that state.
     */
    private ArrayList<ExaminMessageItemEntity> list;
    private Context context;
    /**
     * Holds the last page removed by destroyItem, so that instantiateItem can bind new data into
     * it instead of inflating a fresh layout.
     */
    private LinearLayout view;
    private LayoutInflater inflater;
    /**
     * Must be set before any button on a page is tapped, because the click handlers call it
     * without a null check.
     */
    private PopCallBack popCallback;

    public ExamineMsgPopViewPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<ExaminMessageItemEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setCallBack(PopCallBack callBack) {
        this.popCallback = callBack;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on each
        // notifyDataSetChanged, so setData always rebinds the visible pages.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LinearLayout view = (LinearLayout) object;
        container.removeView(view);
        // Only one spare page is kept: if two pages are destroyed before the next instantiateItem,
        // the earlier one is dropped.
        this.view = view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Clearing the field after reuse keeps the same layout from being attached to the
        // container twice.
        if (this.view != null) {
            view = addView(this.view, position);
            this.view = null;
        } else {
            view = addView(null, position);
        }
        container.addView(view);
        return view;
    }

    /**
     * Binds the entry at position into the given layout, or into a newly inflated one when it is
     * null, and returns the layout without attaching it.
     */
    public View addView(LinearLayout view, int position) {
        //对ViewHolder的属性进行赋值
        ViewHolder viewHolder;
        if (view == null) {
            view = (LinearLayout) inflater.inflate(R.layout.item_examine_pop_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.initView(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ExaminMessageItemEntity entity = list.get(position);
        // All three detail lines start hidden so a reused page does not keep lines from its
        // previous message; each is shown again below only when its data entry exists.
        viewHolder.tv_first.setVisibility(View.GONE);
        viewHolder.tv_second.setVisibility(View.GONE);
        viewHolder.tv_third.setVisibility(View.GONE);
        if (RegisterController.getInstance().isBureau()) {
            viewHolder.ll_pop_bg.setBackgroundResource(R.color.bg_examin_top);
        } else {
            viewHolder.ll_pop_bg.setBackgroundResource(R.color.blue_growth_common);
        }
        // Only the button captions change when apply equals 2; the action codes sent to the
        // callback stay 0, 1 and 2 either way.
        if (entity.apply == 2) {
            viewHolder.btn_agree.setText("受理");
            viewHolder.btn_refuse.setText("驳回");
            viewHolder.btn_translate.setText("转送");
        } else {
            viewHolder.btn_agree.setText("同意");
            viewHolder.btn_refuse.setText("驳回");
            viewHolder.btn_translate.setText("转审");
        }
        viewHolder.tv_main_title.setText(entity.title);

        //同意
        viewHolder.btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCallback.CallBack(entity, 0);
            }
        });
        //驳回
        viewHolder.btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCallback.CallBack(entity, 1);
            }
        });
        //转审
        viewHolder.btn_translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCallback.CallBack(entity, 2);
            }
        });

        // At most three data entries are shown. For example, a list of two fills tv_first and
        // tv_second and leaves tv_third hidden; any entries after the third are ignored.
        if (entity.data != null && entity.data.size() > 0) {
            String first = entity.data.get(0);
            // The first line may wrap to three lines only when apply equals 3. Setting it back to
            // one line otherwise is needed because a reused page may still carry the wider limit.
            if (entity.apply == 3) {
                viewHolder.tv_first.setMaxLines(3);
            } else {
                viewHolder.tv_first.setMaxLines(1);
            }
            viewHolder.tv_first.setText(first);
            viewHolder.tv_first.setVisibility(View.VISIBLE);
        }

        if (entity.data != null && entity.data.size() > 1) {
            String second = entity.data.get(1);
            viewHolder.tv_second.setText(second);
            viewHolder.tv_second.setVisibility(View.VISIBLE);
        }

        if (entity.data != null && entity.data.size() > 2) {
            String third = entity.data.get(2);
            viewHolder.tv_third.setText(third);
            viewHolder.tv_third.setVisibility(View.VISIBLE);
        }

        // dateline is multiplied by 1000L to turn seconds into milliseconds; the long literal
        // makes the product a long, so it cannot overflow int.
        viewHolder.tv_apply_time.setText(DateUtil.formatTimeBureauExamin(entity.dateline * 1000L));

        return view;
    }

    /**
     * Created once per inflated layout and stored as its tag, so a reused page can skip the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView tv_main_title;
        TextView tv_first;
        TextView tv_second;
        TextView tv_third;
        TextView tv_apply_time;
        Button btn_agree;
        Button btn_refuse;
        Button btn_translate;
        LinearLayout ll_pop_bg;

        public void initView(View view) {
            tv_main_title = (TextView) view.findViewById(R.id.tv_main_title);
            tv_first = (TextView) view.findViewById(R.id.tv_first);
            tv_second = (TextView) view.findViewById(R.id.tv_second);
            tv_third = (TextView) view.findViewById(R.id.tv_third);
            tv_apply_time = (TextView) view.findViewById(R.id.tv_apply_time);
            btn_agree = (Button) view.findViewById(R.id.btn_agree);
            btn_refuse = (Button) view.findViewById(R.id.btn_refuse);
            btn_translate = (Button) view.findViewById(R.id.btn_translate);
            ll_pop_bg = (LinearLayout) view.findViewById(R.id.ll_pop_bg);
        }
    }

    public interface PopCallBack {
        void CallBack(ExaminMessageItemEntity entity, int action);
    }

}
