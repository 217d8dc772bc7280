/*
 * Shows one partner's page. It reads partnerId and name from the launching intent, fetches that
 * partner's data through PigController, and fills the header texts, the logo, a horizontal list of
 * classes and a sectioned list of new videos. The fetch callback parses the JSON into
 * CompanyDetailBean and keeps the class and video lists in fields. The two item click listeners
 * later index those fields to build the intents for the next screen. A pull on the refresh layout
 * waits 100 ms, checks the network again and repeats the same fetch, while the retry text
 * recreates the whole activity.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.NetWorkUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.fragment.main.weike.bean.CompanyDetailBean;
import com.belsatra.weixiao.view.fragment.main.weike.utils.PinnedHeaderListView;
import com.belsatra.weixiao.view.fragment.main.weike.utils.SharedPreferenceUtil;
import com.belsatra.weixiao.view.fragment.main.weike.utils.SuperSwipeRefreshLayout;
import com.belsatra.weixiao.view.fragment.main.weike.utils.WeikeChildHorListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailActivity extends BaseActivity {
    private WeikeChildHorListView hor_lv_lesson_all;
    private PinnedHeaderListView lv_new_video;
    private TextView tv_name, tv_other_company_name1, tv_company_subject, tv_other_company_name2, tv_no_lesson_list, tv_no_lesson_hor_list;
    private SuperSwipeRefreshLayout swipe_refresh_child;
    private ScrollView scroll_view;
    private RelativeLayout rel_view_back, rl_loading;
    private HorListLessonAllAdapter horAdapter;
    private TheNewVideoListAdapter newVideoAdapter;
    private ImageView iv_no_net, iv_no_lesson_list, iv_no_lesson_hor_list, iv_other_company;
    private TextView btn_retry;
    /**
     * Classes from the last response whose result flag was true. The horizontal list's adapter
     * gets this same list, so a click position indexes it directly.
     */
    private List<CompanyDetailBean.MessageBean.ClassesBean> mClassesBeen;
    /**
     * Sections of new videos from the same response. The sectioned list's click handler reads the
     * row at getList().get(position) of the clicked section.
     */
    private List<CompanyDetailBean.MessageBean.NewlistBean> mNewBeen;
    /**
     * One video list per section, built in the same order as mNewBeen, so index i here holds the
     * rows of section i in the adapter.
     */
    private List<List<CompanyDetailBean.MessageBean.NewlistBean.ListBean>> mListBeen;
    /**
     * The progress bar, hint text and arrow all belong to the pull header, and the refresh
     * listener switches between them.
     */
    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView textView;
    /**
     * Sent with every fetch, including each pull-to-refresh, and taken only from the intent extra
     * "partnerId".
     */
    private String partnerId;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);

        // Both extras are read once; name is shown as the title right away, before any data
        // arrives.
        partnerId = getIntent().getStringExtra("partnerId");
        name = getIntent().getStringExtra("name");

        iv_no_lesson_hor_list = (ImageView) findViewById(R.id.iv_no_lesson_hor_list);
        iv_no_lesson_list = (ImageView) findViewById(R.id.iv_no_lesson_list);
        iv_no_net = (ImageView) findViewById(R.id.iv_no_net);
        iv_other_company = (ImageView) findViewById(R.id.iv_other_company);
        tv_no_lesson_hor_list = (TextView) findViewById(R.id.tv_no_lesson_hor_list);
        tv_no_lesson_list = (TextView) findViewById(R.id.tv_no_lesson_list);
        rel_view_back = (RelativeLayout) findViewById(R.id.rel_view_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_other_company_name1 = (TextView) findViewById(R.id.tv_other_company_name1);
        tv_company_subject = (TextView) findViewById(R.id.tv_company_subject);
        tv_other_company_name2 = (TextView) findViewById(R.id.tv_other_company_name2);
        btn_retry = (TextView) findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recreate();
            }
        });
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        hor_lv_lesson_all = (WeikeChildHorListView) findViewById(R.id.hor_lv_lesson_all);
        lv_new_video = (PinnedHeaderListView) findViewById(R.id.lv_new_video);
        lv_new_video.setFocusable(false);
        rel_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name.setText(name);

        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        scroll_view.smoothScrollTo(0, 20);
        swipe_refresh_child = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_refresh_child);
        // The header is inflated without a parent and handed to the refresh layout through
        // setHeaderView.
        View child = LayoutInflater.from(swipe_refresh_child.getContext()).inflate(R.layout.xlistview_header, null);
        progressBar = (ProgressBar) child.findViewById(R.id.xlistview_header_progressbar);
        textView = (TextView) child.findViewById(R.id.xlistview_header_hint_textview);
        textView.setText("下拉刷新");
        imageView = (ImageView) child.findViewById(R.id.xlistview_header_arrow);
        // Initial header state: the arrow is shown and the spinner hidden. onRefresh swaps these,
        // and onPullEnable turns the arrow.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.xlistview_arrow);
        progressBar.setVisibility(View.GONE);
        swipe_refresh_child.setHeaderView(child);
        // Listeners and the first load are set up only when the network is up at creation.
        // Otherwise only the no-network views show, and a tap on the retry text creates the
        // screen again.
        if (NetWorkUtil.checkNet(CompanyDetailActivity.this)) {
            hor_lv_lesson_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position comes from the horizontal list, whose adapter holds
                    // mClassesBeen. The same index therefore picks the class whose name, partnerId
                    // and pid_id go to LevelListViewActivity.
                    Intent intent = new Intent(CompanyDetailActivity.this, LevelListViewActivity.class);
                    intent.putExtra("name", mClassesBeen.get(position).getName());
                    intent.putExtra("partnerId", mClassesBeen.get(position).getPartnerId());
                    intent.putExtra("pid_id", mClassesBeen.get(position).getPid_id());
                    intent.putExtra("cate_id", mClassesBeen.get(position).getPid_id());
                    intent.putExtra("state", "");
                    startActivity(intent);
                }
            });

            lv_new_video.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                    // section and position come from the pinned-header list. For example, section
                    // 1, position 2 opens the third video of the second section, passing its URL,
                    // id and name to PlayVideoActivity.
                    Intent intent = new Intent(CompanyDetailActivity.this, PlayVideoActivity.class);
                    intent.putExtra("videoUrl", mNewBeen.get(section).getList().get(position).getVideo_url());
                    intent.putExtra("vid", mNewBeen.get(section).getList().get(position).getId());
                    intent.putExtra("name", mNewBeen.get(section).getList().get(position).getName());
                    startActivity(intent);
                }

                // Taps on a section header do nothing.
                @Override
                public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {

                }
            });
            showOtherCompanyLesson();
            showRefresh();
        } else {
            swipe_refresh_child.setVisibility(View.GONE);
            iv_no_net.setVisibility(View.VISIBLE);
            btn_retry.setVisibility(View.VISIBLE);
            rl_loading.setVisibility(View.GONE);
        }
    }

    private void showOtherCompanyLesson() {
        PigController.getInstance().getMileOtherCompany(partnerId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // A null result shows a toast. Any non-null data first hides the loading overlay
                // and is then parsed.
                if (data != null) {
                    Log.e("COMPanyDetail", "onCallback: "+data.toString());
                    rl_loading.setVisibility(View.GONE);
                    CompanyDetailBean messageBean;
                    messageBean = JsonUtils.jsonToBean(data.toString(), CompanyDetailBean.class);
                    // If parsing yields null, nothing on screen changes beyond the hidden overlay.
                    if (messageBean != null) {
                        // Header texts and logo are filled before the result flag is checked, so
                        // they update even when isResult() is false.
                        tv_other_company_name1.setText(messageBean.getMessage().getPartnerName());
                        tv_company_subject.setText(messageBean.getMessage().getPartnerName());
                        // The partner name is saved under "partnerName" in shared preferences and
                        // overwritten on each load.
                        SharedPreferenceUtil.setSharedStringData(CompanyDetailActivity.this, "partnerName", messageBean.getMessage().getPartnerName());
                        tv_other_company_name2.setText(messageBean.getMessage().getCompany());
                        // fit() waits until the ImageView is measured and scales the logo to its
                        // bounds.
                        Picasso.with(CompanyDetailActivity.this).load(messageBean.getMessage().getLogo()).fit().into(iv_other_company);
                        // When isResult() is false, both lists keep whatever they showed before,
                        // and so do the lists their item clicks read.
                        if (messageBean.isResult()) {
                            mClassesBeen = messageBean.getMessage().getClasses();
                            mNewBeen = messageBean.getMessage().getNewlist();
                            // A null or empty class list hides the horizontal list and shows its
                            // placeholder image and text instead.
                            if (mClassesBeen != null && mClassesBeen.size() != 0) {

                                hor_lv_lesson_all.setVisibility(View.VISIBLE);
                                iv_no_lesson_hor_list.setVisibility(View.GONE);
                                tv_no_lesson_hor_list.setVisibility(View.GONE);
                                // A new adapter is built on every load, replacing the one from a
                                // previous load or refresh.
                                horAdapter = new HorListLessonAllAdapter(CompanyDetailActivity.this, mClassesBeen);
                                hor_lv_lesson_all.setAdapter(horAdapter);
                            } else {
                                hor_lv_lesson_all.setVisibility(View.GONE);
                                iv_no_lesson_hor_list.setVisibility(View.VISIBLE);
                                tv_no_lesson_hor_list.setVisibility(View.VISIBLE);
                            }
                            if (mNewBeen != null && mNewBeen.size() != 0) {
                                lv_new_video.setVisibility(View.VISIBLE);
                                iv_no_lesson_list.setVisibility(View.GONE);
                                tv_no_lesson_list.setVisibility(View.GONE);
                                // Rebuilt from scratch on each load. With two sections of 3 and 5
                                // videos it ends as [list of 3, list of 5], matching mNewBeen's
                                // order.
                                mListBeen = new ArrayList<>();
                                List<CompanyDetailBean.MessageBean.NewlistBean> dataBeans = messageBean.getMessage().getNewlist();
                                for (CompanyDetailBean.MessageBean.NewlistBean d : dataBeans) {
                                    mListBeen.add(d.getList());
                                }
                                newVideoAdapter = new TheNewVideoListAdapter(CompanyDetailActivity.this, mNewBeen, mListBeen);
                                lv_new_video.setAdapter(newVideoAdapter);
                            } else {
                                lv_new_video.setVisibility(View.GONE);
                                iv_no_lesson_list.setVisibility(View.VISIBLE);
                                tv_no_lesson_list.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    Toast.makeText(CompanyDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Attaches the pull listener that drives the header's hint, arrow and spinner, and reloads
     * after release.
     */
    private void showRefresh() {
        //设置下拉刷新的监听
        swipe_refresh_child.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // On release the header switches to the refreshing hint and swaps the arrow for
                // the spinner.
                textView.setText("正在刷新");
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                System.out.println("debug:onRefresh");
                // The Handler is created on the thread running onRefresh and posts the network
                // check there 100 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtil.checkNet(CompanyDetailActivity.this)) {
                            // The spinner and refreshing state end as soon as the fetch is
                            // started, not when its data arrives. The arrow stays hidden until the
                            // next onPullEnable call shows it again.
                            swipe_refresh_child.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            showOtherCompanyLesson();
                        } else {
                            // If the network drops during refresh, the whole refresh layout is
                            // hidden and only the retry text can load the screen again.
                            swipe_refresh_child.setVisibility(View.GONE);
                            iv_no_net.setVisibility(View.VISIBLE);
                            btn_retry.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                        }

                        System.out.println("debug:stopRefresh");
                    }
                }, 100);
            }

            @Override
            public void onPullDistance(int distance) {
                // The distance is only logged; it does not change the header.
                System.out.println("debug:distance = " + distance);
            }

            @Override
            public void onPullEnable(boolean enable) {
                // With enable true, the hint switches to the release text and the arrow turns 180
                // degrees. With false, it goes back to the pull text at 0 degrees.
                textView.setText(enable ? "松开刷新" : "下拉刷新");
                imageView.setVisibility(View.VISIBLE);
                imageView.setRotation(enable ? 180 : 0);
            }
        });
    }
}
