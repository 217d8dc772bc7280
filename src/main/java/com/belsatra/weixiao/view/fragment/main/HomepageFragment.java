/*
 * Hosts the home screen's tab bar and a three-page pager of campus, class and circle pages,
 * handing out one shared fragment instance from newInstance until clear drops it. onCreateView
 * registers a local broadcast receiver and builds the tabs. Tab selection restyles the tab views
 * and moves the pager, while broadcasts select tabs through a handler. getCircleStatus runs at
 * startup and whenever the fragment becomes visible, and adds or removes the third circle tab from
 * the module's enabled flag and the account's power. tabTitleName mirrors the current tabs, so its
 * length tells whether the circle tab is present, and every listener looks up titles in it by tab
 * position.
 */
package com.belsatra.weixiao.view.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ModuleController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.CircleModuleEntity;
import com.belsatra.weixiao.view.fragment.BaseFragment;
import com.belsatra.weixiao.view.fragment.main.weike.utils.NoScrollViewPager;

import java.lang.ref.WeakReference;

public class HomepageFragment extends BaseFragment {

    /**
     * Cached instance returned by newInstance; the circle callback also checks it, so a result
     * arriving after clear is ignored.
     */
    private static HomepageFragment sFragment;
    /**
     * Local broadcast actions handled by NewBroadcastReceiver: the first two select the class tab
     * (index 1) or the circle tab (index 2), and the third resets the tab mode.
     */
    public static final String ACTION_TAB_CLASS = "ACTION_TAB_CLASS";
    public static final String ACTION_TAB_CIRCLE = "ACTION_TAB_CIRCLE";
    public static final String REFRESH_CRIRCLE_UI = "REFRESH_CRIRCLE_UI";
    public static boolean isHide = true;

    /**
     * Returns the same instance on every call until clear sets it to null, so the parent pager
     * adapters reuse one fragment.
     */
    public static HomepageFragment newInstance() {
        if (sFragment == null) {
            sFragment = new HomepageFragment();
        }
        return sFragment;
    }

    public static void clear(){
        sFragment = null;
    }


    private View customView;
    private NewBroadcastReceiver newReceiver;
    private HomepagePageAdapter pageAdapter;

    protected RelativeLayout rl_include_title_bar;

    private NoScrollViewPager viewPager;
    /**
     * Titles of the tabs now shown, in tab order; getCircleStatus swaps in a three-entry array
     * when it adds the circle tab and a two-entry one when it removes it.
     */
    private String[] tabTitleName = {"校园","班级"};
    /**
     * Static so the static refresh method and MyHandler can reach it; it is assigned in initUI, so
     * it is null until the view is first built.
     */
    public static XTabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        customView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_homepage, container, false);

        // Registered here and unregistered in onDestroyView, so each view lifetime gets its own
        // receiver.
        registerNewReceivers();
        initUI(customView);
        setContextView(customView);
        return customView;
    }

    @Override
    protected void initUI(View view) {
        rl_include_title_bar = (RelativeLayout) view.findViewById(R.id.rl_include_title_bar);
        rl_include_title_bar.setVisibility(View.VISIBLE);

        viewPager = (NoScrollViewPager)view.findViewById(R.id.homepage_pager);
        tabLayout = (XTabLayout) view.findViewById(R.id.homepage_tab);
        tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);

        tabLayout.setVisibility(View.VISIBLE);
        pageAdapter = new HomepagePageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);

         // Builds one custom view per title. The first tab starts in the selected style (bold,
         // opaque 0xFF333333), and the rest use 0x80333333, the same colour at alpha 0x80 (about
         // half opacity), matching the styles the listener applies later.
         for (int i=0; i<tabTitleName.length; i++){
             View v = LayoutInflater.from(getActivity()).inflate(R.layout.tab_selected_item, null);
             TextView title = (TextView) v.findViewById(R.id.selected_title);
             title.setText(tabTitleName[i]);
             if (i == 0){
                 title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                 title.setTextColor(0xFF333333);
             }else {
                 title.setTextColor(0x80333333);
             }
             tabLayout.addTab(tabLayout.newTab().setCustomView(v));
         }

        viewPager.setNoScroll(true);
        // With three pages, a limit of 3 keeps every page attached once created, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab){
                View v = tab.getCustomView();
                ImageView ivMore = (ImageView) v.findViewById(R.id.selected_more);//更多加减按钮
                // Entering the class tab sends SHOW_MASKING_SCHOOL only when the masking-school
                // setting is on, the user is a teacher and the stored cid is non-zero.
                if (tabTitleName[tab.getPosition()].equals("班级") && ConfigDao.getInstance().getIsMaskingSchool()){
                    if (AccountController.isTeacher()){
                        if (ConfigDao.getInstance().get_Cid() != 0){
                            LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(new Intent("SHOW_MASKING_SCHOOL"));
                        }
                    }
                }
                // Only the circle tab shows the more button, reset to unselected on each
                // selection; every other tab hides it with INVISIBLE, which keeps its layout
                // space.
                if (tabTitleName[tab.getPosition()].equals("师生圈")){
                        ivMore.setSelected(false);
                        ivMore.setVisibility(View.VISIBLE);
                        TextView title = (TextView) v.findViewById(R.id.selected_title);//文字
                        title.setText(tabTitleName[tab.getPosition()]);
                        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        title.setTextColor(0xFF333333);
                        tab.setCustomView(v);
                }else{
                    ivMore.setVisibility(View.INVISIBLE);
                    TextView title = (TextView) v.findViewById(R.id.selected_title);//文字
                    title.setText(tabTitleName[tab.getPosition()]);
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    title.setTextColor(0xFF333333);
                    tab.setCustomView(v);
                }

                // false switches pages without a scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab){
                View v = tab.getCustomView();
                ImageView ivMore = (ImageView) v.findViewById(R.id.selected_more);//更多加减按钮
                ivMore.setVisibility(View.INVISIBLE);
                TextView title = (TextView) v.findViewById(R.id.selected_title);//文字
                title.setText(tabTitleName[tab.getPosition()]);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                title.setTextColor(0x80333333);
                tab.setCustomView(v);
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab){
                //当师生圈再次被选中后操作
                if (tabTitleName[tab.getPosition()].equals("师生圈")){
                    View v = tab.getCustomView();
                    ImageView ivMore = (ImageView) v.findViewById(R.id.selected_more);//更多加减按钮
                    // Each reselect of the circle tab flips the more button's selected state and
                    // broadcasts ACTION_SHOW_MORE_CIRCLE, so two taps in a row return the button
                    // to its first state.
                    if (ivMore.isSelected()){
                        ivMore.setSelected(false);
                    }else{
                        ivMore.setSelected(true);
                    }
                    Intent intent = new Intent("ACTION_SHOW_MORE_CIRCLE");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
        });

        getCircleStatus();
    }

    /**
     * Flips the selected state of the more button on the tab at index 2, the position where
     * getCircleStatus adds the circle tab; tabLayout must already be built.
     */
    public static void refresh(){
        View customView = tabLayout.getTabAt(2).getCustomView();
        ImageView ivMore = (ImageView) customView.findViewById(R.id.selected_more);
        if (ivMore.isSelected()){
            ivMore.setSelected(false);
        }else{
            ivMore.setSelected(true);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterNewReceivers();
        // Drops the cached page instances so the next pager built gets new ones.
        pageAdapter.clear();
    }

    void registerNewReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction(ACTION_TAB_CIRCLE);
        orderFilter.addAction(ACTION_TAB_CLASS);
        orderFilter.addAction(REFRESH_CRIRCLE_UI);
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
    }

    void unregisterNewReceivers() {
        // Null only when registerNewReceivers never ran, so there is nothing to unregister.
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReceiver);
        }
    }

    /**
     * Maps broadcasts to tab indexes: the circle action sends message 2 and the class action sends
     * message 1, and MyHandler uses that number as the tab position to select.
     */
    private class NewBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent != null){
                if (ACTION_TAB_CIRCLE.equals(action)){
                    handler.sendEmptyMessage(2);
                }else if (ACTION_TAB_CLASS.equals(action)){
                    handler.sendEmptyMessage(1);
                }else if (REFRESH_CRIRCLE_UI.equals(action)){
                    tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
                }
            }
        }
    }

    /**
     * Created along with the fragment; its messages carry a tab index in what.
     */
    private final MyHandler handler = new MyHandler(this);

    /**
     * Holds the fragment weakly and does nothing once it is collected; the tab itself is found
     * through the static tabLayout.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<HomepageFragment> mActivity;

        private MyHandler(HomepageFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomepageFragment activity = mActivity.get();
            if (activity != null) {
                // Selecting the tab fires onTabSelected, which also moves the pager.
                tabLayout.getTabAt(msg.what).select();
            }
        }
    }

    /**
     * Asks ModuleController for the circle module and adjusts the tabs in the callback.
     */
    private void getCircleStatus(){
        ModuleController.getInstance().getCircleModule(false, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                // Ignores results that arrive after the fragment is detached or after clear has
                // dropped the cached instance.
                if (getActivity() == null || !isAdded() || sFragment == null){
                    return;
                }
                if (data instanceof CircleModuleEntity) {
                    CircleModuleEntity circleEntity = (CircleModuleEntity) data;
                    if (circleEntity != null && circleEntity.enabled) {
                        // Example: with two tabs, the module enabled and power true, a third
                        // circle tab is appended in the unselected style and tabTitleName grows to
                        // three. A later call with power false or the module disabled removes
                        // index 2 and shrinks it back. The length checks make repeated calls with
                        // the same answer change nothing.
                        if (!AccountController.hasPower()) {
                            if (tabTitleName.length == 3){
                                tabLayout.removeTabAt(2);
                                tabTitleName = new String[]{"校园", "班级"};
                            }
                        }else{
                            if (tabTitleName.length == 2 && getActivity() != null){
                                View v = LayoutInflater.from(getActivity()).inflate(R.layout.tab_selected_item, null);
                                TextView title = (TextView) v.findViewById(R.id.selected_title);
                                title.setText("师生圈");
                                title.setTextColor(0x80333333);
                                tabLayout.addTab(tabLayout.newTab().setCustomView(v));
                                tabTitleName = new String[]{"校园", "班级","师生圈"};
                            }
                        }
                    }else{
                        if (tabTitleName.length == 3){
                            tabLayout.removeTabAt(2);
                            tabTitleName = new String[]{"校园", "班级"};
                        }
                    }
                }
                // Runs even when data is not a CircleModuleEntity; in that case the tabs stay as
                // they were.
                tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // tabLayout is null before initUI first runs, so the re-check is skipped until then; after
        // that, the circle tab is re-checked each time the fragment becomes visible.
        if (isVisibleToUser && tabTitleName.length > 0){
            if (tabLayout != null){
                getCircleStatus();
            }
        }
    }
}
