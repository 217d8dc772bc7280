/*
 * Lays out a list of modules as swipeable pages of five tiles each, showing each module's name,
 * icon and a red-dot badge, and hands a tapped module to a callback. Callers pass data through
 * setData and then call notifyDataSetChanged; that call records the page count so getItemPosition
 * can force existing pages to be rebuilt. instantiateItem inflates one page, points the shared
 * view fields at its children via initUI, and fills up to five tiles from that page's slice of the
 * list. Badge state comes from RedDotController, keyed by the class id given to the constructor.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ModuleEntity;

import java.util.List;

public class ClassMoudleViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "ClassMoudleViewPagerAda";
    private Context context;
    /**
     * Class id passed to RedDotController for both the page-level and the per-module badge checks.
     */
    private long cid;
    private LayoutInflater mInflater;
    /**
     * Module list shown five per page; null or empty yields zero pages.
     */
    private List<ModuleEntity> entitys = null;
    /**
     * Number of pending getItemPosition calls that should still answer POSITION_NONE; reset to the
     * page count on each notifyDataSetChanged.
     */
    private int mChildCount = 0;
    private SimpleCallback mSimpleCallback;

    /**
     * Views of the page most recently built; initUI repoints them on every instantiateItem, so
     * they are meaningful only while that page is being filled.
     */
    View view;
    ImageView niv_moudle_avatar_first;
    ImageView niv_moudle_avatar_second;
    ImageView niv_moudle_avatar_third;
    ImageView niv_moudle_avatar_fourth;
    ImageView niv_moudle_avatar_fifth;
    TextView tv_moudle_name_first;
    TextView tv_moudle_name_second;
    TextView tv_moudle_name_third;
    TextView tv_moudle_name_fourth;
    TextView tv_moudle_name_fifth;
    LinearLayout ll_bg_first;
    LinearLayout ll_bg_second;
    LinearLayout ll_bg_third;
    LinearLayout ll_bg_fourth;
    LinearLayout ll_bg_fifth;
    TextView tv_main_new_count_first;
    TextView tv_main_new_count_second;
    TextView tv_main_new_count_third;
    TextView tv_main_new_count_fourth;
    TextView tv_main_new_count_fifth;

    public ClassMoudleViewPagerAdapter(Context context, long cid) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.cid = cid;
    }

    /**
     * Stores the list as given; the pager only picks it up after notifyDataSetChanged.
     */
    public void setData(List<ModuleEntity> entity) {
        this.entitys = entity;
    }

    public void setSimpleCallback(SimpleCallback simpleCallback) {
        mSimpleCallback = simpleCallback;
    }

    /**
     * Returns true only when the list is non-empty and RedDotController reports new content for
     * this class; the flag it passes along says whether any module has the KEY_GrowthSpaceActivity
     * type.
     */
    public boolean hasNew() {
        boolean hasNew = false;
        if (entitys != null && entitys.size() != 0) {
            boolean hasWork = false;
            for (ModuleEntity itemEntity : entitys) {
                if (itemEntity.type == MainConfig.KEY_GrowthSpaceActivity) {
                    hasWork = true;
                }
            }
            hasNew = RedDotController.getInstance().classHasNew(cid, hasWork);
        }
        return hasNew;
    }

    /**
     * Records how many pages exist before the pager re-queries positions, so getItemPosition can
     * discard that many old pages.
     */
    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();

        super.notifyDataSetChanged();
    }

    /**
     * The default PagerAdapter answer keeps existing pages, which would leave old tiles on screen
     * after new data; answering POSITION_NONE once per counted page makes the pager destroy and
     * re-instantiate them. Once the counter reaches zero, later queries fall back to the default.
     */
    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // Rounds up to whole pages: for 7 modules, (7 + 4) / 5 = 2 pages; for 5 modules, 9 / 5 = 1
        // page.
        return (entitys == null || entitys.size() == 0) ? 0 : (int) Math.ceil((entitys.size() + 4) / 5);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets a freshly inflated layout; no page view is reused.
        View view = mInflater.inflate(R.layout.item_fragment_moudle, null);
        initUI(view);
        // Index of this page's first module, e.g. page 1 starts at module 5.
        int start = position * 5;
        // All five tiles start hidden and only filled ones become visible; INVISIBLE keeps empty
        // slots taking space, so a short last page keeps the same tile positions.
        ll_bg_first.setVisibility(View.INVISIBLE);
        ll_bg_second.setVisibility(View.INVISIBLE);
        ll_bg_third.setVisibility(View.INVISIBLE);
        ll_bg_fourth.setVisibility(View.INVISIBLE);
        ll_bg_fifth.setVisibility(View.INVISIBLE);

        // The first slot needs no bounds check because getCount only yields pages whose start
        // index is inside the list.
        ModuleEntity firstModuleEntity = entitys.get(start);
        tv_moudle_name_first.setText(firstModuleEntity.name);
        Glide.with(context).load(firstModuleEntity.icon).centerCrop().placeholder(R.drawable.icon_xygg).error(R.drawable.icon_xygg).into(niv_moudle_avatar_first);
        ll_bg_first.setVisibility(View.VISIBLE);
        ll_bg_first.setOnClickListener(new ClickListener(firstModuleEntity));
        setNewUI(firstModuleEntity, tv_main_new_count_first);

        // Later slots are filled only while the list reaches them: with 7 modules, page 1 fills
        // the slots for modules 5 and 6 and leaves three slots hidden.
        if (entitys.size() > start + 1) {
            ModuleEntity secondModuleEntity = entitys.get(start + 1);
            tv_moudle_name_second.setText(secondModuleEntity.name);
            Glide.with(context).load(secondModuleEntity.icon).centerCrop().placeholder(R.drawable.icon_xygg).error(R.drawable.icon_xygg).into(niv_moudle_avatar_second);
            ll_bg_second.setVisibility(View.VISIBLE);
            ll_bg_second.setOnClickListener(new ClickListener(secondModuleEntity));
            setNewUI(secondModuleEntity, tv_main_new_count_second);
        }
        if (entitys.size() > start + 2) {
            ModuleEntity thirdModuleEntity = entitys.get(start + 2);
            tv_moudle_name_third.setText(thirdModuleEntity.name);
            Glide.with(context).load(thirdModuleEntity.icon).centerCrop().placeholder(R.drawable.icon_xygg).error(R.drawable.icon_xygg).into(niv_moudle_avatar_third);
            ll_bg_third.setVisibility(View.VISIBLE);
            ll_bg_third.setOnClickListener(new ClickListener(thirdModuleEntity));
            setNewUI(thirdModuleEntity, tv_main_new_count_third);
        }
        if (entitys.size() > start + 3) {
            ModuleEntity fourthModuleEntity = entitys.get(start + 3);
            tv_moudle_name_fourth.setText(fourthModuleEntity.name);
            Glide.with(context).load(fourthModuleEntity.icon).centerCrop().placeholder(R.drawable.icon_xygg).error(R.drawable.icon_xygg).into(niv_moudle_avatar_fourth);
            ll_bg_fourth.setVisibility(View.VISIBLE);
            ll_bg_fourth.setOnClickListener(new ClickListener(fourthModuleEntity));
            setNewUI(fourthModuleEntity, tv_main_new_count_fourth);
        }
        if (entitys.size() > start + 4) {
            ModuleEntity fifthdModuleEntity = entitys.get(start + 4);
            tv_moudle_name_fifth.setText(fifthdModuleEntity.name);
            Glide.with(context).load(fifthdModuleEntity.icon).centerCrop().placeholder(R.drawable.icon_xygg).error(R.drawable.icon_xygg).into(niv_moudle_avatar_fifth);
            ll_bg_fifth.setVisibility(View.VISIBLE);
            ll_bg_fifth.setOnClickListener(new ClickListener(fifthdModuleEntity));
            setNewUI(fifthdModuleEntity, tv_main_new_count_fifth);
        }
        // The page view itself is the key object returned to the pager, matching
        // isViewFromObject's identity check.
        container.addView(view);
        return view;
    }

    /**
     * Shows the badge only for homework, class thread, class circle and class file modules that
     * RedDotController marks as new for this class; every other type keeps it hidden.
     */
    public void setNewUI(ModuleEntity moduleEntity, TextView tv) {
        // Hidden first so that types outside the checked set never show a badge.
        tv.setVisibility(View.INVISIBLE);
        if (moduleEntity.type == MainConfig.KEY_HomeWorkActivity
                || moduleEntity.type == MainConfig.KEY_ClassThreadActivity
                || moduleEntity.type == MainConfig.KEY_ClassCircleActivity
                || moduleEntity.type == MainConfig.KEY_CLASS_FILE) {
            Log.e(TAG, "----->>setNewUI entity is " + moduleEntity.toString());
            if (RedDotController.getInstance().classModuleHasNew(moduleEntity.id, cid)) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds its own module so a tap reports the right entity even after the shared view fields
     * point at another page.
     */
    class ClickListener implements View.OnClickListener {
        ModuleEntity mEntity;

        public ClickListener(ModuleEntity entity) {
            mEntity = entity;
        }

        @Override
        public void onClick(View v) {
            // setSimpleCallback must have been called before a tile can be tapped, since the
            // callback field is used directly.
            mSimpleCallback.onCallback(mEntity);
            android.util.Log.e(TAG, "onClick: entity is " + mEntity.toString());
        }
    }

    /**
     * Removes the page view added in instantiateItem; the cast relies on the page layout's root
     * being a LinearLayout.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    /**
     * Must run before any tile is filled, since every fill step writes through the fields it sets.
     */
    public void initUI(View view) {
        niv_moudle_avatar_first = (ImageView) view.findViewById(R.id.niv_moudle_avatar_first);
        niv_moudle_avatar_second = (ImageView) view.findViewById(R.id.niv_moudle_avatar_second);
        niv_moudle_avatar_third = (ImageView) view.findViewById(R.id.niv_moudle_avatar_third);
        niv_moudle_avatar_fourth = (ImageView) view.findViewById(R.id.niv_moudle_avatar_fourth);
        niv_moudle_avatar_fifth = (ImageView) view.findViewById(R.id.niv_moudle_avatar_fifth);

        tv_moudle_name_first = (TextView) view.findViewById(R.id.tv_moudle_name_first);
        tv_moudle_name_second = (TextView) view.findViewById(R.id.tv_moudle_name_second);
        tv_moudle_name_third = (TextView) view.findViewById(R.id.tv_moudle_name_third);
        tv_moudle_name_fourth = (TextView) view.findViewById(R.id.tv_moudle_name_fourth);
        tv_moudle_name_fifth = (TextView) view.findViewById(R.id.tv_moudle_name_fifth);

        ll_bg_first = (LinearLayout) view.findViewById(R.id.ll_bg_first);
        ll_bg_second = (LinearLayout) view.findViewById(R.id.ll_bg_second);
        ll_bg_third = (LinearLayout) view.findViewById(R.id.ll_bg_third);
        ll_bg_fourth = (LinearLayout) view.findViewById(R.id.ll_bg_fourth);
        ll_bg_fifth = (LinearLayout) view.findViewById(R.id.ll_bg_fifth);

        tv_main_new_count_first = (TextView) view.findViewById(R.id.tv_main_new_count_first);
        tv_main_new_count_second = (TextView) view.findViewById(R.id.tv_main_new_count_second);
        tv_main_new_count_third = (TextView) view.findViewById(R.id.tv_main_new_count_third);
        tv_main_new_count_fourth = (TextView) view.findViewById(R.id.tv_main_new_count_fourth);
        tv_main_new_count_fifth = (TextView) view.findViewById(R.id.tv_main_new_count_fifth);

    }
}
