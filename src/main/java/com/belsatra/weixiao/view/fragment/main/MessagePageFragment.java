/*
 * Hosts a two-tab bar above a pager that cannot be swiped. initUI gives the pager a
 * MessagePageAdapter on the child fragment manager and builds one custom tab view per title. A tab
 * listener restyles the titles and switches pages without animation, so tapping a tab is the only
 * way the page changes here. newInstance reuses one instance from a static field until clear()
 * nulls it. onDestroyView asks the adapter to clear its pages.
 */
package com.belsatra.weixiao.view.fragment.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.fragment.BaseFragment;
import com.belsatra.weixiao.view.fragment.main.weike.utils.NoScrollViewPager;

public class MessagePageFragment extends BaseFragment {

    /**
     * Shared instance handed out by newInstance; it lives until clear() is called, so later
     * callers get the same fragment object.
     */
    private static MessagePageFragment sFragment;
    protected RelativeLayout rl_include_title_bar;
    private MessagePageAdapter pageAdapter;
    private XTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * The tab position indexes both this array and the adapter's pages, so this array must match
     * the adapter's tabName in length and order.
     */
    private String[] tabTitleName = {"消息", "工具"};

    public static MessagePageFragment newInstance() {
        if (sFragment == null) {
            sFragment = new MessagePageFragment();
        }
        return sFragment;
    }

    public static void clear() {
        sFragment = null;
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_messagepage, container, false);
        setContextView(view);
        initUI(view);
        return view;
    }

    protected void initUI(View view) {
        rl_include_title_bar = (RelativeLayout) view.findViewById(R.id.rl_include_title_bar);
        rl_include_title_bar.setVisibility(View.VISIBLE);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.homepage_pager);
        tabLayout = (XTabLayout) view.findViewById(R.id.homepage_tab);
        // With the two titles here, the fixed mode is chosen, which spreads the tabs across the
        // bar's width; three or more titles would switch to scrollable tabs.
        if (tabTitleName.length < 3) {
            tabLayout.setTabMode(XTabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
        }
        tabLayout.setVisibility(View.VISIBLE);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        pageAdapter = new MessagePageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);
        for(int i=0;i<tabTitleName.length;i++){
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_selected_item, null);
            TextView title = (TextView)itemView.findViewById(R.id.selected_title);
            title.setText(tabTitleName[i]);
            // The first tab starts in the selected style (bold, colour 0xff333333 fully opaque);
            // the others get the unselected style with alpha 0x80. These match what the listener
            // applies later.
            if(i==0){
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                title.setTextColor(0xff333333);
            } else {
                title.setTextColor(0x80333333);
            }
            tabLayout.addTab(tabLayout.newTab().setCustomView(itemView));
        }
        viewPager.setNoScroll(true);
        // A limit of 5 is larger than the two pages, so both pages stay alive once created.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                View v = tab.getCustomView();
                TextView title = (TextView)v.findViewById(R.id.selected_title);
                title.setText(tabTitleName[tab.getPosition()]);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                title.setTextColor(0xff333333);
                tab.setCustomView(v);
                // Passing false switches the page without the smooth scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                View v = tab.getCustomView();
                TextView title = (TextView)v.findViewById(R.id.selected_title);
                title.setText(tabTitleName[tab.getPosition()]);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                title.setTextColor(0x80333333);
                tab.setCustomView(v);
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroyView() {
        // pageAdapter is only assigned in initUI, called from onCreateView, so this relies on
        // onCreateView having run.
        super.onDestroyView();
        pageAdapter.clear();
    }
}
