/*
 * Builds the microlecture main screen. The partner list from PigController becomes a scrollable
 * tab strip whose tabs drive a paged view, and the title bar and V-money label are updated from
 * that data. One shared instance is handed out by newInstance and dropped by clear. Every network
 * callback returns early once that instance is gone or the fragment is detached. onAttach must
 * store the context before onCreateView, which registers a local broadcast receiver, binds the
 * views and then loads data. The receiver refreshes the money label and hides or shows the title
 * bar, passing bottom-bar actions on to other listeners.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.custom.WeiKeController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.NetWorkUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.WeiKeMoneyEntity;
import com.belsatra.weixiao.view.activity.other.KnowledgeWebActivity;
import com.belsatra.weixiao.view.fragment.BaseFragment;
import com.belsatra.weixiao.view.fragment.main.weike.bean.MainBean;
import com.belsatra.weixiao.view.fragment.main.weike.utils.NoScrollViewPager;
import com.belsatra.weixiao.view.fragment.main.weike.utils.SharedPreferenceUtil;

public class WeikeTestFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Activity stored by onAttach; it is null until then and is used for the network check,
     * intents, preferences and toasts.
     */
    private Context context;
    private LinearLayout ll_weike_main;
    private RelativeLayout rl_loading;

    /**
     * Shared instance returned by newInstance and reset by clear. Both response callbacks treat
     * null here as a signal to drop late results.
     */
    private static WeikeTestFragment weikeTestFragment;

    private XTabLayout tabLayout;

    private RelativeLayout rl_title;

    private RelativeLayout rel_search;
    private TextView tv_search;
    private TextView tv_v_money;
    private LinearLayout rel_money;
    private TextView btn_retry;
    private ImageView iv_weike_error;

    /**
     * Message part of the latest main-page response, replaced on each successful tab load. The
     * search click and money label read it when they run, not when they were set up.
     */
    private MainBean.MessageBean mDatas;
    private WeiKeMoneyEntity mWeiKeMoneyEntity;

    /**
     * "0" for teachers and "1" for parents or students. It stays null if neither role check
     * passes.
     */
    private String is_student;
    private String student_number_id;

    private Receiver Reciever;

    /**
     * Title of the tab now shown. It starts as the first partner's title and changes in
     * onTabSelected.
     */
    private String selectTitle = null;
    /**
     * Title of the last partner whose type is 1. When this tab is selected, the title bar is
     * shortened and the tool row hidden, and HIDE_TITLE acts only then.
     */
    private String aidiStrTitle;
    private RelativeLayout tool;

    private String[] titles1;
    private NoScrollViewPager vp;
    private ViewPagerAdapter viewPagerAdapter1;

    private ImageView iv_fenlei;
    private ImageView iv_history;
    protected RelativeLayout rl_include_title_bar;

    /**
     * Local broadcast actions this fragment listens for, registered in registerReceiver.
     */
    public static final String WEIKE_PAY_TEST ="WEIKE_PAY";
    public static final String HIDE_TITLE = "HIDE_TITLE";
    public static final String SHOW_TITLE ="SHOW_TITLE";

    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast truncates. With density 2.0, 65dp
     * gives 130.5, which becomes 130 pixels.
     */
    public static int dp2px(Context mContext, float dipValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Lazily creates the shared instance and returns the same object on every call until clear
     * runs.
     */
    public static WeikeTestFragment newInstance(){
        if (weikeTestFragment == null){
            weikeTestFragment = new WeikeTestFragment();
        }
        return weikeTestFragment;
    }

    /**
     * Drops the shared instance, so that the next main screen builds a fresh page.
     */
    public static void clear() {
        weikeTestFragment = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through a FullscreenTheme wrapper so the layout picks up that theme's
        // attributes rather than the host activity's.
        Context fsThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.FullscreenTheme);
        inflater = inflater.cloneInContext(fsThemeWrapper);
        View contextView = inflater.inflate(R.layout.fragment_weike_test, container, false);
        setContextView(contextView);
        registerReceiver();
        // initUI must run before initData, because initData and everything it triggers use the
        // view fields that initUI binds.
        initUI(contextView);
        initData();
        return contextView;
    }

    @Override
    protected void initUI(View view) {
        // Only binds views and sets the visibility of the title bar, category icon and tab strip.
        // All listeners are attached later, in initData.
        rl_include_title_bar = (RelativeLayout) view.findViewById(R.id.rl_include_title_bar);
        rl_include_title_bar.setVisibility(View.VISIBLE);
        iv_fenlei = (ImageView)view.findViewById(R.id.iv_fenlei);
        iv_fenlei.setVisibility(View.VISIBLE);
        iv_history = (ImageView)view.findViewById(R.id.iv_history);
        rel_money = (LinearLayout)view.findViewById(R.id.rel_money);
        rel_search = (RelativeLayout) view.findViewById(R.id.rel_search);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_v_money = (TextView) view.findViewById(R.id.tv_v_money);
        btn_retry = (TextView) view.findViewById(R.id.btn_retry);
        iv_weike_error = (ImageView) view.findViewById(R.id.iv_no_net);
        tabLayout = (XTabLayout) view.findViewById(R.id.homepage_tab);
        tabLayout.setVisibility(View.VISIBLE);
        vp = (NoScrollViewPager) view.findViewById(R.id.viewpager1);
        ll_weike_main = (LinearLayout) view.findViewById(R.id.ll_weike_main);
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        tool = (RelativeLayout) view.findViewById(R.id.tool);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
    }

    @Override
    public void initData() {
        // Without a connection, the error image and retry label are shown and the content and
        // spinner hidden. Tapping the image runs initData again.
        if (NetWorkUtil.checkNet(context)){

            iv_weike_error.setVisibility(View.GONE);
            btn_retry.setVisibility(View.GONE);
            ll_weike_main.setVisibility(View.VISIBLE);

            rl_loading.setVisibility(View.VISIBLE);

            // The role checks run in this order, so if both passed, the parent-or-student values
            // would overwrite the teacher values.
            if (AccountController.isTeacher()){
                is_student = "0";
                student_number_id = "";
            }
            if (AccountController.isParentOrStudent()){
                is_student = "1";
                // The student number is only sent for parents and students. Teachers send an empty
                // string.
                student_number_id = String.valueOf(ConfigDao.getInstance().getStudentNumberId());
            }
            iv_fenlei.setOnClickListener(this);
            iv_history.setOnClickListener(this);
            rel_money.setOnClickListener(this);
            // Keeps up to 15 pages on each side of the current one alive, so switching between
            // tabs does not rebuild their fragments.
            vp.setOffscreenPageLimit(15);
            tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
            vp.setNoScroll(true);

            // Runs only after roles and listeners are set, because the request sends is_student
            // and student_number_id.
            showMain();
        }else {

            iv_weike_error.setVisibility(View.VISIBLE);
            btn_retry.setVisibility(View.VISIBLE);
            ll_weike_main.setVisibility(View.GONE);
            rl_loading.setVisibility(View.GONE);

            iv_weike_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }
    }
    @Override
    public void onResume() {
        // On the first resume mDatas is still null, so nothing changes here. The label is filled
        // once showMain's response arrives.
        getWeiKeMoneyData(mDatas);
        super.onResume();
    }

    @Override
    public void onAttach(android.app.Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView so the receiver stops getting broadcasts
        // after the fragment is destroyed.
        unRegisterReceiver();
        super.onDestroy();
    }

    private void showMain() {
        // An empty title asks for the default page data, which includes the partner list used to
        // build every tab.
        PigController.getInstance().getMileMain(student_number_id,"",is_student,new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if ( !isAdded() || getActivity() == null || weikeTestFragment == null){
                    return;
                }
                // A null response only shows the network toast. A response that fails to parse
                // leaves the spinner hidden and builds nothing.
                if (data != null && context != null) {
                    rl_loading.setVisibility(View.GONE);
                    MainBean mMainBean = JsonUtils.jsonToBean(data.toString(), MainBean.class);
                    if (mMainBean != null) {
                        mDatas = mMainBean.getMessage();
                        if (mMainBean.isResult()) {
                            // Saves the server's status string under the "status" key in shared
                            // preferences for other screens to read.
                            SharedPreferenceUtil.setSharedStringData(context, "status", mMainBean.getMessage().getStatus());
                            tv_search.setText(mDatas.getSearch());
                            // The listener reads mDatas when clicked, so after a tab switch it
                            // opens search with that tab's search text.
                            rel_search.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent searchIntent = new Intent(context, SearchActivity.class);
                                    searchIntent.putExtra("search", mDatas.getSearch());
                                    startActivity(searchIntent);
                                }
                            });
                            getWeiKeMoneyData(mDatas);
                        } else {
                            // When the result flag is false, no tabs or pages are built and the
                            // spinner stays hidden.
                            return;
                        }

                        // An empty or missing partner list leaves the tab strip and pager empty.
                        if (mMainBean.getMessage().getPartners() == null || mMainBean.getMessage().getPartners().size() == 0) {
                            return;
                        }

                        titles1 = new String[mMainBean.getMessage().getPartners().size()];

                        // Collects one title per partner. If the first partner has type 1, it
                        // opens selected, so the title bar is shortened to 65dp and the tool row
                        // hidden from the start.
                        for (int i = 0, j = mMainBean.getMessage().getPartners().size(); i < j; i++) {
                            titles1[i] = mMainBean.getMessage().getPartners().get(i).getTitle();
                            if (mMainBean.getMessage().getPartners().get(i).getType() == 1) {
                                aidiStrTitle = mMainBean.getMessage().getPartners().get(i).getTitle();
                                if (i == 0) {
                                    ViewGroup.LayoutParams layoutParams = rl_title.getLayoutParams();
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = dp2px(getActivity(), 65);
                                    rl_title.setLayoutParams(layoutParams);
                                    tool.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Matches the page selected below with setCurrentItem(0), so HIDE_TITLE
                        // checks against the right tab before any tab is tapped.
                        selectTitle = titles1[0];
                        viewPagerAdapter1 = new ViewPagerAdapter(getChildFragmentManager(), mMainBean.getMessage().getPartners(), context);
                        vp.setAdapter(viewPagerAdapter1);
                        vp.setNoScroll(true);
                        // Each tab gets a custom view. The first is bold and fully opaque (alpha
                        // 0xFF), and the rest use alpha 0x80, about half opacity, until selected.
                        for (int i = 0; i < titles1.length; i++) {
                            View customView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_selected_item, null);
                            TextView tv_mTitle = (TextView) customView.findViewById(R.id.selected_title);
                            tv_mTitle.setText(titles1[i]);
                            if (i == 0) {
                                tv_mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                tv_mTitle.setTextColor(0xFF333333);
                            } else {
                                tv_mTitle.setTextColor(0x80333333);
                            }
                            tabLayout.addTab(tabLayout.newTab().setCustomView(customView));
                        }

                        vp.setCurrentItem(0);

                        // Tabs are added by hand, not linked to the pager. This listener is the
                        // only link, and it is attached after the first tab has been styled as
                        // selected.
                        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(XTabLayout.Tab tab) {
                                // The tab's title is read back from its custom view. The type-1
                                // tab gets a 65dp bar and other tabs get 100dp, which is 195
                                // versus 300 pixels at density 3.0.
                                View view = tab.getCustomView();
                                final TextView selectTitleTextView = (TextView) view.findViewById(R.id.selected_title);
                                selectTitle = selectTitleTextView.getText().toString();
                                if (selectTitle.equals(aidiStrTitle)) {
                                    ViewGroup.LayoutParams layoutParams = rl_title.getLayoutParams();
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = dp2px(getActivity(), 65);
                                    rl_title.setLayoutParams(layoutParams);
                                    tool.setVisibility(View.GONE);
                                } else {
                                    ViewGroup.LayoutParams layoutParams = rl_title.getLayoutParams();
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = dp2px(getActivity(), 100);
                                    rl_title.setLayoutParams(layoutParams);
                                    tool.setVisibility(View.VISIBLE);
                                }

                                selectTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                selectTitleTextView.setTextColor(0xFF333333);

                                // The strip is made unclickable and the spinner shown while this
                                // tab's data loads. Only a non-null response makes the strip
                                // clickable again.
                                tabLayout.setClickable(false);
                                rl_loading.setVisibility(View.VISIBLE);

                                // The page switches at once, before the request, so it changes
                                // even when offline or when the request fails.
                                vp.setCurrentItem(tab.getPosition());

                                if (!NetWorkUtil.checkNet(context)){
                                    rl_loading.setVisibility(View.GONE);
                                }else{
                                // Sends the selected title to fetch that tab's data. A good result
                                // replaces mDatas and updates the search text, but the money label
                                // is left as it was.
                                PigController.getInstance().getMileMain(student_number_id, selectTitle, is_student, new SimpleCallback() {
                                    @Override
                                    public void onCallback(Object data) {
                                        if ( !isAdded() || getActivity() == null || weikeTestFragment == null){
                                            return;
                                        }
                                        if (data != null) {
                                            tabLayout.setClickable(true);
                                            rl_loading.setVisibility(View.GONE);
                                            MainBean mMainBean = JsonUtils.jsonToBean(data.toString(), MainBean.class);
                                            if (mMainBean != null) {
                                                mDatas = mMainBean.getMessage();
                                                if (mMainBean.isResult()) {
                                                    vp.setCurrentItem(tab.getPosition());
                                                    tv_search.setText(mDatas.getSearch());
                                                    rel_search.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent searchIntent = new Intent(context, SearchActivity.class);
                                                            searchIntent.putExtra("search", mDatas.getSearch());
                                                            startActivity(searchIntent);
                                                        }
                                                    });
                                                } else {
                                                    return;
                                                }

                                            }
                                        } else {
                                            rl_loading.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                            }

                            @Override
                            public void onTabUnselected(XTabLayout.Tab tab) {
                                // Restores the unselected style that was given to every tab but
                                // the first when the tabs were built.
                                View view = tab.getCustomView();
                                TextView unselectTv = (TextView) view.findViewById(R.id.selected_title);
                                unselectTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                unselectTv.setTextColor(0x80333333);
                            }

                            @Override
                            public void onTabReselected(XTabLayout.Tab tab) {

                            }
                        });
                    }
                } else {
                    Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void  getWeiKeMoneyData(MainBean.MessageBean data){
        // A null message leaves the label unchanged. Otherwise string concatenation turns whatever
        // getIcon returns into the label text.
        if (data != null ){
            tv_v_money.setText(""+data.getIcon());
        }
    }


    @Override
    public void onClick(View v) {
        // Handles the three views registered in initData. History and category open their own
        // screens directly, and the money view first asks WeiKeController for page info.
        switch (v.getId()){
            case R.id.iv_history:
                Intent historyIntent = new Intent(context,MyHistoryActivity.class);
                startActivity(historyIntent);
                break;
            case R.id.iv_fenlei:
                Intent subjectIntent = new Intent(context,WeikeSelectSubjectActivity.class);
                startActivity(subjectIntent);
                break;
            case R.id.rel_money:
                WeiKeController.getInstance().getVInfo(new SimpleCallback() {
                    @Override
                    public void onCallback(Object result) {
                        // The instanceof test also rejects null. The activity check drops
                        // responses that arrive after the fragment is detached.
                        if (result != null && result instanceof WeiKeMoneyEntity && getActivity() != null){
                            mWeiKeMoneyEntity = (WeiKeMoneyEntity) result;
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), KnowledgeWebActivity.class);
                            String url = "";
                            // KitKat (API 19) and later use url, and older systems use urlAndFour.
                            // In both cases the user name is added as the username query
                            // parameter.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                url = mWeiKeMoneyEntity.url + "?username=" + ConfigDao.getInstance().getUserName();
                            }
                            else {
                                url = mWeiKeMoneyEntity.urlAndFour + "?username=" + ConfigDao.getInstance().getUserName(); // 小于4.4的版本
                            }
                            intent.putExtra("url", url);
                            Log.e("URURURURLLL", "onCallback: " + url);
                            getActivity().startActivity(intent);
                        }
                    }
                });


                break;
        }
    }

    private void registerReceiver() {
        // One receiver covers all three actions on the activity's local broadcast manager. The
        // instance is kept so the same object can be unregistered.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WEIKE_PAY_TEST);
        filter.addAction(HIDE_TITLE);
        filter.addAction(SHOW_TITLE);
        Reciever = new Receiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(Reciever, filter);
    }

    /**
     * Uses the Receiver object stored by registerReceiver.
     */
    private void unRegisterReceiver() {
        // 广播使用完成后，请将广播进行解绑
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(Reciever);
    }

    // Refreshes the V-money display and shows or hides the title bar on request
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null or empty actions are ignored. WEIKE_PAY only redraws the label from the cached
            // mDatas and makes no new request.
            String action = intent.getAction();
            if (!StringUtil.isEmpty(action)) {
                if (WEIKE_PAY_TEST.equals(action)){
                    getWeiKeMoneyData(mDatas);
                } else if (action.equals(HIDE_TITLE)) {
                    // TextUtils.equals treats two nulls as equal, so before any data loads
                    // HIDE_TITLE still hides the bar. After loading, it hides the bar only while
                    // the type-1 tab is selected.
                    if (TextUtils.equals(selectTitle, aidiStrTitle)) {
                        rl_title.setVisibility(View.GONE);
                        // Passes the hide on as ACTION_HIDE_BOTTOM_BAR so the bottom bar can hide
                        // along with the title bar.
                        Intent hideIntent = new Intent("ACTION_HIDE_BOTTOM_BAR");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(hideIntent);
                    }
                } else if (action.equals(SHOW_TITLE)) {
                    // SHOW_TITLE always shows the bar, whichever tab is selected, and passes
                    // ACTION_SHOW_BOTTOM_BAR on to match.
                    rl_title.setVisibility(View.VISIBLE);
                    Intent showIntent = new Intent("ACTION_SHOW_BOTTOM_BAR");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(showIntent);
                }
            }
        }
    }
}
