/*
 * Builds its own ViewPager and a row of dots in code and shows the MainBean adverts as a looping
 * carousel. setCardData copies the adverts, moves the pager to a middle page and starts a Handler
 * loop that pages forward every LOOP_INTERVAL. Touch, attach and detach pause and resume that
 * loop. A page position taken modulo the advert count picks both its advert and its lit dot.
 */
package com.belsatra.weixiao.view.fragment.main.weike.loop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belsatra.weixiao.view.fragment.main.weike.LoopWebViewActivity;
import com.belsatra.weixiao.view.fragment.main.weike.bean.MainBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课首页顶部的轮播广告：广告图循环翻页（每 4 秒自动翻一页，手指按住时暂停），
 * 下方圆点指示当前页，点图片用 LoopWebViewActivity 打开广告链接。没有广告时整个隐藏。
 */
public class ShareCardView extends FrameLayout {

    private static final long LOOP_INTERVAL = 4000;

    private final ViewPager mViewPager;
    private final LinearLayout mDots;
    private final List<MainBean.MessageBean.AdvertBean> mAdverts = new ArrayList<>();
    /**
     * The Handler posts on the main looper, so the loop task runs on the UI thread, where the
     * pager may be changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * This flag guards startLoop so the task is never posted twice, which would double the paging
     * speed.
     */
    private boolean mLooping = false;

    private final Runnable mLoopTask = new Runnable() {
        @Override
        public void run() {
            // The task pages forward only when there is more than one advert, but it reposts
            // itself either way until stopLoop removes it.
            if (mAdverts.size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            mHandler.postDelayed(this, LOOP_INTERVAL);
        }
    };

    public ShareCardView(Context context) {
        this(context, null);
    }

    public ShareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // A generated id lets the pager save its state, which views without ids skip.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsLp.bottomMargin = dp(8);
        addView(mDots, dotsLp);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** 用首页数据里的广告列表刷新轮播 */
    public void setCardData(MainBean mainBean) {
        // The list is copied rather than kept by reference, and a null bean, message or list
        // leaves it empty.
        mAdverts.clear();
        if (mainBean != null && mainBean.getMessage() != null && mainBean.getMessage().getAdvert() != null) {
            mAdverts.addAll(mainBean.getMessage().getAdvert());
        }
        // Stopping first drops any pending page turn before the adapter is swapped.
        stopLoop();
        if (mAdverts.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mViewPager.setAdapter(new LoopAdapter());
        // 从中间开始，左右都能一直翻
        int start = mAdverts.size() > 1 ? mAdverts.size() * 1000 : 0;
        // start is a multiple of the advert count, so it maps to the first advert: 3 adverts give
        // 3000, and 3000 % 3 = 0.
        mViewPager.setCurrentItem(start, false);
        buildDots();
        updateDots(start);
        startLoop();
    }

    private void buildDots() {
        mDots.removeAllViews();
        // A single advert gets no dots, and updateDots then has no children to color.
        if (mAdverts.size() <= 1) {
            return;
        }
        for (int i = 0; i < mAdverts.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            mDots.addView(dot, lp);
        }
    }

    private void updateDots(int position) {
        if (mAdverts.isEmpty()) {
            return;
        }
        // Maps a pager position back to an advert index: with 3 adverts, position 3004 lights dot
        // 1.
        int current = position % mAdverts.size();
        for (int i = 0; i < mDots.getChildCount(); i++) {
            // Each call makes new oval drawables: white for the current dot and half-transparent
            // white for the rest.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == current ? 0xffffffff : 0x80ffffff);
            mDots.getChildAt(i).setBackground(shape);
        }
    }

    private void startLoop() {
        if (!mLooping && mAdverts.size() > 1) {
            mLooping = true;
            mHandler.postDelayed(mLoopTask, LOOP_INTERVAL);
        }
    }

    private void stopLoop() {
        mLooping = false;
        mHandler.removeCallbacks(mLoopTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A finger held down pauses the carousel, and UP or CANCEL restarts it with a full
            // interval before the next turn.
            stopLoop();
            // 横向翻页时不让外层列表抢事件
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // The event always goes on to the children, so the pager still handles the swipe.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop after reattachment, provided there is more than one advert and no loop
        // is already running.
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending task here stops the main-thread Handler from paging a detached view
        // and from holding a reference to it.
        stopLoop();
        super.onDetachedFromWindow();
    }

    private class LoopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With more than one advert, the count is Integer.MAX_VALUE, which leaves room to page
            // far both ways from the middle start. A single advert gives one fixed page.
            return mAdverts.size() > 1 ? Integer.MAX_VALUE : mAdverts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final MainBean.MessageBean.AdvertBean advert = mAdverts.get(position % mAdverts.size());
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(advert.getImg()).centerCrop().into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty url makes the tap do nothing.
                    if (advert.getUrl() == null || advert.getUrl().length() == 0) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), LoopWebViewActivity.class);
                    intent.putExtra("advertUrl", advert.getUrl());
                    getContext().startActivity(intent);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that the pager releases are removed from the container, so only nearby pages
            // keep views.
            container.removeView((View) object);
        }
    }
}
