// Stand-in for com.androidkun.xtablayout.XTabLayout (the XTabLayout library, not served). A
// working tab bar: tabs are added, removed and found by position, each shows the custom view the
// screen gives it, a tap (or Tab.select) selects a tab and tells the OnTabSelectedListener
// (unselected, selected, or reselected when it was already the selected one). The first tab added
// becomes the selected one without a callback. MODE_FIXED shares the width among the tabs,
// MODE_SCROLLABLE lets them keep their own width and scroll. setClickable(false) stops taps on the
// tabs until setClickable(true) (WeikeTestFragment relies on this while a tab's data loads).
// Used by HomepageFragment, MessagePageFragment and WeikeTestFragment.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private Tab mSelectedTab;
    private OnTabSelectedListener mListener;
    private int mMode = MODE_FIXED;
    private boolean mTabsClickable = true;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyMode();
    }

    /** Reports tab selection changes. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab of the bar; made by {@link #newTab()} and shown once passed to addTab. */
    public static final class Tab {
        private final XTabLayout mParent;
        private final FrameLayout mView;
        private View mCustomView;
        private int mPosition = -1;

        private Tab(XTabLayout parent) {
            mParent = parent;
            mView = new FrameLayout(parent.getContext());
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mParent.mTabsClickable) {
                        select();
                    }
                }
            });
        }

        /** Shows the view in this tab in place of any earlier one; the same view may be set again. */
        public Tab setCustomView(View view) {
            if (view == mCustomView && (view == null || view.getParent() == mView)) {
                return this;
            }
            mView.removeAllViews();
            mCustomView = view;
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                mView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        /** The tab's index in the bar, or -1 while it is not in one. */
        public int getPosition() {
            return mPosition;
        }

        public void select() {
            mParent.selectTab(this);
        }
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        if (tab.mParent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mStrip.addView(tab.mView, tabLayoutParams());
        if (mTabs.size() == 1) {
            selectTab(tab);
        }
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    /** Removes the tab; when it was the selected one, the tab before it (or the first) is selected. */
    public void removeTabAt(int position) {
        Tab removed = mTabs.remove(position);
        mStrip.removeView(removed.mView);
        removed.mPosition = -1;
        for (int i = position; i < mTabs.size(); i++) {
            mTabs.get(i).mPosition = i;
        }
        if (removed == mSelectedTab) {
            mSelectedTab = null;
            if (!mTabs.isEmpty()) {
                selectTab(mTabs.get(Math.max(0, position - 1)));
            }
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void setTabMode(int mode) {
        mMode = mode;
        applyMode();
    }

    /** Also turns taps on the tabs on or off. */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        mTabsClickable = clickable;
    }

    private void applyMode() {
        setFillViewport(true);
        for (Tab tab : mTabs) {
            tab.mView.setLayoutParams(tabLayoutParams());
        }
        mStrip.requestLayout();
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        if (mMode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void selectTab(Tab tab) {
        Tab current = mSelectedTab;
        if (current == tab) {
            if (current != null && mListener != null) {
                mListener.onTabReselected(tab);
            }
            return;
        }
        if (current != null) {
            current.mView.setSelected(false);
            if (mListener != null) {
                mListener.onTabUnselected(current);
            }
        }
        mSelectedTab = tab;
        if (tab != null) {
            // Only the tab's selected state changes. Unlike the library's bar, no indicator line
            // is drawn under the selected tab.
            tab.mView.setSelected(true);
            if (mListener != null) {
                mListener.onTabSelected(tab);
            }
            final View view = tab.mView;
            post(new Runnable() {
                @Override
                public void run() {
                    // Keeps the selected tab in view when the tabs are wider than the bar.
                    smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0);
                }
            });
        }
    }
}
