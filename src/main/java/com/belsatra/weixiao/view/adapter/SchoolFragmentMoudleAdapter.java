/*
 * Shows a list of modules as swipeable pages of five tiles, each tile with an icon, a name and a
 * click action. setData stores the list and refreshes the pager. getCount turns the list size into
 * a page count. instantiateItem inflates one page, binds the shared tile fields through initUI,
 * then fills as many tiles as remain from index position * 5. A tap on a tile hands its
 * ModuleEntity to the callback given to setSimpleCallback, so that callback must be set before any
 * tile is tapped.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ModuleEntity;
import com.belsatra.weixiao.usage.imagecache.ImageCacheLoader;

import java.util.List;

public class SchoolFragmentMoudleAdapter extends PagerAdapter {


    /**
     * Null until setData is called; getCount treats null and empty alike and gives zero pages.
     */
    private List<ModuleEntity> mModuleEntities = null;

    private Context context;
    private LayoutInflater mInflater;
    private SimpleCallback mSimpleCallback;


    /**
     * Number of getItemPosition calls still to answer with POSITION_NONE; notifyDataSetChanged
     * sets it to the page count and each call lowers it by one.
     */
    private int mChildCount = 0;
    View view;
    /**
     * These tile views hold only the page most recently built by instantiateItem, since initUI
     * overwrites them on every call; code elsewhere cannot rely on them pointing at a given page.
     */
    ImageView niv_moudle_avatar_first, niv_moudle_avatar_second, niv_moudle_avatar_third,
            niv_moudle_avatar_fourth, niv_moudle_avatar_fifth;
    TextView tv_moudle_name_first, tv_moudle_name_second, tv_moudle_name_third,
            tv_moudle_name_fourth, tv_moudle_name_fifth;
    LinearLayout ll_bg_first, ll_bg_second, ll_bg_third, ll_bg_fourth, ll_bg_fifth;
    TextView tv_main_new_count_first, tv_main_new_count_second, tv_main_new_count_third,
            tv_main_new_count_fourth, tv_main_new_count_fifth;


    ImageCacheLoader mImageCacheLoader;

    public SchoolFragmentMoudleAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mImageCacheLoader = new ImageCacheLoader(context, "weixiao");
    }

    /**
     * Stores the given list and refreshes; the overridden notifyDataSetChanged makes every current
     * page get rebuilt from it.
     */
    public void setData(List<ModuleEntity> list) {
        mModuleEntities = list;
        notifyDataSetChanged();
    }

    public void setSimpleCallback(SimpleCallback simpleCallback) {
        mSimpleCallback = simpleCallback;

    }

    @Override
    public void notifyDataSetChanged() {
        // 在刷新前更新 mChildCount，
        // 这样 getItemPosition 会对现有页面返回 POSITION_NONE，使页面被重新创建
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // For example, with 12 modules notifyDataSetChanged sets the counter to 3, so the next
        // three calls return POSITION_NONE and count it down to 0; later calls fall back to the
        // default, which keeps the page in place.
        if ((mChildCount) > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        if (mModuleEntities == null || mModuleEntities.size() == 0)
            return 0;
        // Rounds up to whole pages of five: 12 modules give (12 + 4) / 5 = 3 pages, while 10 give
        // 14 / 5 = 2.
        return (mModuleEntities.size() + 4) / 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every page inflates a fresh layout, and initUI then points the shared tile fields at it.
        // Each image callback keeps its own tile's view, not the shared field.
        View view = mInflater.inflate(R.layout.item_fragment_moudle, null);
        initUI(view);
        // Index of the page's first module; page 2 of 12 modules starts at index 10, so only tiles
        // one and two get data.
        int firstModule = position * 5;
        // All five tiles start hidden so that a short last page leaves its unused tiles blank;
        // INVISIBLE keeps their space, so filled tiles stay in their usual place.
        ll_bg_first.setVisibility(View.INVISIBLE);
        ll_bg_second.setVisibility(View.INVISIBLE);
        ll_bg_third.setVisibility(View.INVISIBLE);
        ll_bg_fourth.setVisibility(View.INVISIBLE);
        ll_bg_fifth.setVisibility(View.INVISIBLE);
        // Without a context the page is returned with all of its tiles still hidden.
        if (context == null) {
            return view;
        }
        List<ModuleEntity> entities = mModuleEntities;
        // The first tile needs no size check: for any position below getCount, position * 5 is a
        // valid index.
        final ModuleEntity firstModuleEntity = entities.get(firstModule);
        tv_moudle_name_first.setText(firstModuleEntity.name);
        // Glide shows the placeholder drawable while loading and the same drawable on error.
        Glide.with(context).load(firstModuleEntity.icon).centerCrop().placeholder(R.drawable.icon_xygg).error(R.drawable.icon_xygg).into(niv_moudle_avatar_first);
        final ImageView firstAvatar = niv_moudle_avatar_first;
        // When the cache loader's callback runs, its bitmap is set on the same avatar and replaces
        // the Glide image or placeholder.
        mImageCacheLoader.loadImage(firstModuleEntity.icon, new ImageCacheLoader.ImageLoadListener() {
            @Override
            public void loadImage(Bitmap bmp) {
                firstAvatar.setImageBitmap(bmp);
            }
        });
        ll_bg_first.setVisibility(View.VISIBLE);

        // Each tile gets its own listener bound to its entity, so a tap reports that entity even
        // after the shared fields move on to another page.
        ll_bg_first.setOnClickListener(new ClickListener(firstModuleEntity));

        tv_main_new_count_first.setVisibility(View.GONE);

        // Tiles two to five are filled only when the list reaches that far: with 12 modules, page
        // 2 starts at index 10; 12 > 11 fills tile two, while 12 > 12 fails and tiles three to
        // five stay hidden.
        if (mModuleEntities.size() > firstModule + 1) {
            final ModuleEntity secondModuleEntity = entities.get(firstModule + 1);
            tv_moudle_name_second.setText(secondModuleEntity.name);

            Glide.with(context).load(secondModuleEntity.icon).centerCrop().placeholder(R.drawable.icon_xygg).error(R.drawable.icon_xygg).into(niv_moudle_avatar_second);
            final ImageView secondAvatar = niv_moudle_avatar_second;
            mImageCacheLoader.loadImage(secondModuleEntity.icon, new ImageCacheLoader.ImageLoadListener() {
                @Override
                public void loadImage(Bitmap bmp) {
                    secondAvatar.setImageBitmap(bmp);
                }
            });
            ll_bg_second.setVisibility(View.VISIBLE);
            ll_bg_second.setOnClickListener(new ClickListener(secondModuleEntity));

            tv_main_new_count_second.setVisibility(View.GONE);
        }

        if (mModuleEntities.size() > firstModule + 2) {
            final ModuleEntity thirdModuleEntity = entities.get(firstModule + 2);
            tv_moudle_name_third.setText(thirdModuleEntity.name);
            Glide.with(context).load(thirdModuleEntity.icon).centerCrop().placeholder(R.drawable.icon_xygg).error(R.drawable.icon_xygg).into(niv_moudle_avatar_third);
            final ImageView thirdAvatar = niv_moudle_avatar_third;
            mImageCacheLoader.loadImage(thirdModuleEntity.icon, new ImageCacheLoader.ImageLoadListener() {
                @Override
                public void loadImage(Bitmap bmp) {
                    thirdAvatar.setImageBitmap(bmp);
                }
            });
            ll_bg_third.setVisibility(View.VISIBLE);
            ll_bg_third.setOnClickListener(new ClickListener(thirdModuleEntity));

            tv_main_new_count_third.setVisibility(View.GONE);
        }

        if (mModuleEntities.size() > firstModule + 3) {
            final ModuleEntity fourthModuleEntity = entities.get(firstModule + 3);
            tv_moudle_name_fourth.setText(fourthModuleEntity.name);
            Glide.with(context).load(fourthModuleEntity.icon).centerCrop().placeholder(R.drawable.icon_xygg).error(R.drawable.icon_xygg).into(niv_moudle_avatar_fourth);
            final ImageView fourthAvatar = niv_moudle_avatar_fourth;
            mImageCacheLoader.loadImage(fourthModuleEntity.icon, new ImageCacheLoader.ImageLoadListener() {
                @Override
                public void loadImage(Bitmap bmp) {
                    fourthAvatar.setImageBitmap(bmp);
                }
            });
            ll_bg_fourth.setVisibility(View.VISIBLE);
            ll_bg_fourth.setOnClickListener(new ClickListener(fourthModuleEntity));

            tv_main_new_count_fourth.setVisibility(View.GONE);
        }

        if (mModuleEntities.size() > firstModule + 4) {
            final ModuleEntity fifthdModuleEntity = entities.get(firstModule + 4);
            tv_moudle_name_fifth.setText(fifthdModuleEntity.name);
            Glide.with(context).load(fifthdModuleEntity.icon).centerCrop().placeholder(R.drawable.icon_xygg).error(R.drawable.icon_xygg).into(niv_moudle_avatar_fifth);
            final ImageView fifthAvatar = niv_moudle_avatar_fifth;
            mImageCacheLoader.loadImage(fifthdModuleEntity.icon, new ImageCacheLoader.ImageLoadListener() {
                @Override
                public void loadImage(Bitmap bmp) {
                    fifthAvatar.setImageBitmap(bmp);
                }
            });
            ll_bg_fifth.setVisibility(View.VISIBLE);
            ll_bg_fifth.setOnClickListener(new ClickListener(fifthdModuleEntity));

            tv_main_new_count_fifth.setVisibility(View.GONE);
        }

        // The page root itself is returned as the key object, which isViewFromObject compares by
        // identity.
        container.addView(view);
        return view;
    }

    /**
     * Returns true if at least one module of type 1 with a positive badge is reported new by
     * RedDotController for its id; a null list gives false. The loop does not stop at the first
     * hit, so every such module is queried.
     */
    public boolean normalSchoolTabhasNew() {
        boolean hasNew = false;
        if (mModuleEntities == null) {
            return hasNew;
        }
        for (ModuleEntity entity : mModuleEntities) {
            if (entity.type == 1 && entity.badge > 0) {
                boolean moduleHasNew = RedDotController.getInstance().schoolModuleHasNew(entity.id);
                if (moduleHasNew) {
                    hasNew = true;
                }
            }
        }
        return hasNew;
    }

    /**
     * Forwards the entity it was built with to mSimpleCallback on click; the field is read at tap
     * time, so a later setSimpleCallback also applies to tiles already shown.
     */
    class ClickListener implements View.OnClickListener {

        ModuleEntity mEntity;

        public ClickListener(ModuleEntity entity) {
            mEntity = entity;
        }

        @Override
        public void onClick(View v) {
            mSimpleCallback.onCallback(mEntity);
        }

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects the root of the item_fragment_moudle layout, which instantiateItem
        // returns as the page object, to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    /**
     * Rebinds the shared tile fields to the children of the given page view; instantiateItem calls
     * it before it touches any field.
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
        tv_main_new_count_second = (TextView) view.findViewById(R.id.tv_main_new_count_first);
        tv_main_new_count_third = (TextView) view.findViewById(R.id.tv_main_new_count_first);
        tv_main_new_count_fourth = (TextView) view.findViewById(R.id.tv_main_new_count_first);
        tv_main_new_count_fifth = (TextView) view.findViewById(R.id.tv_main_new_count_first);
    }
}
