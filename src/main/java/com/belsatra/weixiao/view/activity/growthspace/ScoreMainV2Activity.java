/*
 * Shows a student's growth data in two switchable views: exam scores with class and school rank
 * summaries, per-course cards and trend charts, and physical fitness results with a per-item grid.
 * The title tabs call setStatus, which toggles the two containers and asks getData or
 * getPhysicalData to load. Each loader skips the network when its cached entity is already
 * present. Replies from GrowthController arrive through SimpleCallback and go to setUI, drawCharts
 * or setPhysicalUI, which fill the views or show a tip when there is nothing to show. Clicks pass
 * cid and number as intent extras to detail, history and chart filter screens.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ActivityController;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ChartEntity;
import com.belsatra.weixiao.model.jentity.GrowthMainEntity;
import com.belsatra.weixiao.model.jentity.PhysicalEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.PhysicalGridV2Adapter;
import com.belsatra.weixiao.view.adapter.ScoreChartAdapter;
import com.belsatra.weixiao.view.adapter.ScoreMainV2Adapter;
import com.belsatra.weixiao.view.customview.HorizontalListView;

import java.util.List;

/**
 * All data lives in instance fields that start empty, so a recreated activity shows nothing cached
 * and loads everything again from its first setStatus call.
 */
public class ScoreMainV2Activity extends BaseActivity {

    private RelativeLayout rl_loading;
    private LinearLayout ll_chart_sift; // 展开/筛选
    private LinearLayout ll_chart; // 折线图

    private TextView tv_title_left;
    private TextView tv_title_right;

    // 总成绩
    private LinearLayout ll_score;
    private TextView tv_total_score;
    private TextView tv_exam_title;
    private TextView tv_date;

    private TextView tv_class_rank; //班级素质排名
    private TextView tv_class_avg; //班级素质平均分
    private TextView tv_class_highest; //班级素质最高分

    private TextView tv_school_rank; //校级素质排名
    private TextView tv_school_avg; //校级素质平均分
    private TextView tv_school_highest; //校级素质最高分

    private ImageView iv_class_rank; //班级素质趋势图标
    private ImageView iv_school_rank; //校级素质趋势图标

    private HorizontalListView hlv_scores; //学科成绩

    // 体质
    private LinearLayout ll_physical;
    private TextView tv_physical_history; // 历史
    private TextView tv_physical_title;
    private TextView tv_physical_score;
    private TextView tv_physical_date;
    private TextView tv_physical_grade_rank;
    private TextView tv_physical_advice;
    private LinearLayout ll_physical_scores;
    private GridView gv_physical_scores;


    /**
     * Filled from entity.exam.courses in setUI; the item click listener reads that same list by
     * clicked position.
     */
    private ScoreMainV2Adapter adapter;
    private PhysicalGridV2Adapter physicalAdapter;
    /**
     * Created with no data; drawCharts fills it and calls getView on it directly instead of
     * attaching it to a list view.
     */
    private ScoreChartAdapter chartAdapter;
    private GrowthController controller;

    /**
     * Last exam reply. When it has exam.profile, getData treats the score tab as loaded and makes
     * no request.
     */
    private GrowthMainEntity entity;
    /**
     * Null until a fitness reply arrives, and set back to null when the reply is marked deleted,
     * so in that case switching back to the fitness tab fetches again.
     */
    private PhysicalEntity physicalEntity; // 体质数据

    /**
     * Set to 0 in initData and never changed here; sent as a string to the score calls, as a long
     * to the fitness call and in every intent.
     */
    private long cid;   // 班级id
    /**
     * Taken from the launching intent's "number" extra, 0 when absent, and passed unchanged to
     * every request and started screen.
     */
    private long number; // 号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs first, and initUI must finish before setStatus(0), because setStatus reads
        // the bound title tabs, containers and rl_loading and starts the first score request.
        initData();
        initUI();
        setStatus(0);

        // Counts one hit each time onCreate runs.
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SCORE_MAIN);
    }

    private void initData() {
        cid = 0;
        number = getIntent().getLongExtra("number", 0L);
    }

    private void initUI() {
        setContentView(R.layout.activity_score_main_v2);

        updateSubTitleBar("", -1, null);
        findViewById(R.id.sub_title_bar_img_left).setBackgroundResource(R.drawable.btn_back_for_dark);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        tv_total_score = (TextView) findViewById(R.id.tv_total_score);
        tv_exam_title = (TextView) findViewById(R.id.tv_exam_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_class_rank = (TextView) findViewById(R.id.tv_class_rank);
        tv_class_avg = (TextView) findViewById(R.id.tv_class_avg);
        tv_class_highest = (TextView) findViewById(R.id.tv_class_highest);
        tv_school_rank = (TextView) findViewById(R.id.tv_school_rank);
        tv_school_avg = (TextView) findViewById(R.id.tv_school_avg);
        tv_school_highest = (TextView) findViewById(R.id.tv_school_highest);
        iv_class_rank = (ImageView) findViewById(R.id.iv_class_rank);
        iv_school_rank = (ImageView) findViewById(R.id.iv_school_rank);
        hlv_scores = (HorizontalListView) findViewById(R.id.hlv_scores);

        ll_chart_sift = (LinearLayout) findViewById(R.id.ll_chart_sift);
        // Hidden until drawCharts receives at least one chart entry.
        ll_chart_sift.setVisibility(View.GONE);
        ll_chart = (LinearLayout) findViewById(R.id.ll_chart);


        ll_score = (LinearLayout) findViewById(R.id.ll_score);
        ll_physical = (LinearLayout) findViewById(R.id.ll_physical);

        tv_physical_history = (TextView) findViewById(R.id.tv_physical_history);
        tv_physical_history.setOnClickListener(onClickListener);
        tv_physical_title = (TextView) findViewById(R.id.tv_physical_title);
        tv_physical_score = (TextView) findViewById(R.id.tv_physical_score);
        tv_physical_date = (TextView) findViewById(R.id.tv_physical_date);
        tv_physical_grade_rank = (TextView) findViewById(R.id.tv_physical_grade_rank);
        tv_physical_advice = (TextView) findViewById(R.id.tv_physical_advice);

        ll_physical_scores = (LinearLayout) findViewById(R.id.ll_physical_scores);
        gv_physical_scores = (GridView) findViewById(R.id.gv_physical_scores);
        physicalAdapter = new PhysicalGridV2Adapter(this);
        gv_physical_scores.setAdapter(physicalAdapter);

        adapter = new ScoreMainV2Adapter(this);
        chartAdapter = new ScoreChartAdapter(this, null);
        hlv_scores.setAdapter(adapter);

        hlv_scores.setOnItemClickListener(onItemClickListener);
        findViewById(R.id.tv_total).setOnClickListener(onClickListener);
        findViewById(R.id.tv_sift).setOnClickListener(onClickListener);

        controller = new GrowthController();

        //清除分数红点
        StatusBarController.getInstance().cancelByType(5);

        // 切换
        tv_title_left = (TextView) findViewById(R.id.tv_title_left);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_left.setOnClickListener(titleOnClickListener);
        tv_title_right.setOnClickListener(titleOnClickListener);

        findViewById(R.id.ll_title_bar_top).setBackgroundColor(getResources().getColor(R.color.color_score_main_v2));
        findViewById(R.id.rl_title).setBackgroundColor(getResources().getColor(R.color.color_score_main_v2));
        findViewById(R.id.sub_title_bar_ll_left).setBackgroundColor(getResources().getColor(R.color.color_score_main_v2));

        setTipsIcon(R.drawable.icon_tip_score);
        TextView tv_btn = (TextView) findViewById(R.id.tv_tip_button);
        // findViewById returns null when the layout has no view with this id, so the color is set
        // only when the button exists.
        if (tv_btn != null) {
            tv_btn.setTextColor(Color.rgb(162, 181, 201));
        }
    }

    private View.OnClickListener titleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The left tab selects status 0 (scores) and the right tab status 1 (fitness); clicks
            // from other views are ignored.
            switch (v.getId()) {
                case R.id.tv_title_left:
                    setStatus(0);
                    break;
                case R.id.tv_title_right:
                    setStatus(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Any status other than 0 selects the fitness tab, so 1 and 2 behave the same. Each call also
     * runs the matching loader, which may only hide the spinner when data is already cached.
     */
    private void setStatus(int status) {
        if (status == 0) {
            tv_title_left.setSelected(true);
            tv_title_right.setSelected(false);
            ll_score.setVisibility(View.VISIBLE);
            ll_physical.setVisibility(View.GONE);
            getData();
        } else {
            tv_title_left.setSelected(false);
            tv_title_right.setSelected(true);
            ll_score.setVisibility(View.GONE);
            ll_physical.setVisibility(View.VISIBLE);
            getPhysicalData();
        }
    }

    /**
     * The cached path only hides the spinner and tip; the views keep what setUI drew before.
     * Otherwise the detail and chart requests are both started here, and their replies can arrive
     * in either order.
     */
    private void getData() {
        if (entity != null && entity.exam != null && entity.exam.profile != null) {
            rl_loading.setVisibility(View.GONE);
            hideTipsView();
        } else {

            rl_loading.setVisibility(View.VISIBLE);
            // R.string.size must hold a decimal integer because Integer.valueOf parses it. The
            // first request passes exam id 0 and page 0, and the chart request passes course 0.
            int size = Integer.valueOf(this.getString(R.string.size));
            getScoresDetail(cid + "", 0l, 0, size);
            getScoreChartData(0L);
        }
    }

    /**
     * Shows the spinner and hides it in the callback whatever the reply. A GrowthMainEntity is
     * cached in entity and drawn; anything else, null included, shows the network error tip and
     * leaves entity as it was.
     */
    private void getScoresDetail(String cid, long examID, int page, int size) {
        rl_loading.setVisibility(View.VISIBLE);
        controller.getScoresDetail(cid, examID, number, page, size, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                if (data instanceof GrowthMainEntity) {
                    entity = (GrowthMainEntity) data;
                    setUI(entity);
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    /**
     * Only a ResultEntity reply is ignored; every other reply is cast to a chart list. A null
     * reply also passes the instanceof test and reaches drawCharts, which hides the chart area.
     * The spinner is left to getScoresDetail.
     */
    private void getScoreChartData(long course) {

        controller.getScoreChart(cid + "", course, number, new SimpleCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onCallback(Object data) {
                if (!(data instanceof ResultEntity)) {
                    List<ChartEntity> list = (List<ChartEntity>) data;
                    drawCharts(list);
                }
            }
        });
    }

    /**
     * With physicalEntity cached, this only hides the spinner and tip and keeps the fitness views
     * as last drawn.
     */
    private void getPhysicalData() {
        if (physicalEntity == null) {
            rl_loading.setVisibility(View.VISIBLE);
            controller.getPhysicalDetail(cid, 0L, number, new SimpleCallback() {

                @Override
                public void onCallback(Object o) {
                    rl_loading.setVisibility(View.GONE);
                    // A PhysicalEntity with delete == 1 is dropped and treated as no data, so
                    // setPhysicalUI shows the empty tip. A ResultEntity reply also goes to
                    // setPhysicalUI, and because this request only runs while physicalEntity is
                    // null, that shows the empty tip too. Any other reply shows the network error
                    // tip.
                    if (o instanceof PhysicalEntity) {
                        physicalEntity = (PhysicalEntity) o;
                        if (physicalEntity == null || physicalEntity.delete == 1) {
                            physicalEntity = null;
                        }
                        setPhysicalUI();
                    } else if (o instanceof ResultEntity) {
                        setPhysicalUI();
                    } else {
                        showTipsView(getString(R.string.network_or_server_error));
                    }
                }
            });
        } else {
            rl_loading.setVisibility(View.GONE);
            hideTipsView();
        }
    }

    /**
     * Nothing is drawn without an entity; the empty tip is shown instead. dateline is in seconds
     * and is multiplied by 1000 for DateUtil, so 60 becomes 60000 ms.
     */
    private void setPhysicalUI() {
        if (physicalEntity != null) {
            tv_physical_title.setText(physicalEntity.title);
            tv_physical_score.setText(physicalEntity.score);
            tv_physical_date.setText("更新时间: " + DateUtil.formatTimeDate(physicalEntity.dateline * 1000L));

            // rule decides which rank field is shown. Rule 1 uses the numeric grade, where 0 or
            // below means none: 3 shows "3" and 0 shows a dash. Rule 2 uses the level text, which
            // shows a dash when empty. Any other rule shows a dash.
            if (physicalEntity.rule.rule == 1) {      // grade
                if (physicalEntity.rank.grade <= 0) {
                    tv_physical_grade_rank.setText("——");
                } else {
                    tv_physical_grade_rank.setText(String.valueOf(physicalEntity.rank.grade));
                }
            } else if (physicalEntity.rule.rule == 2) {// level
                if (TextUtils.isEmpty(physicalEntity.rank.level)) {
                    tv_physical_grade_rank.setText("——");
                } else {
                    tv_physical_grade_rank.setText(physicalEntity.rank.level);
                }
            } else {// error
                tv_physical_grade_rank.setText("——");
            }

            tv_physical_advice.setText(physicalEntity.advice);

            // The grid height is adjusted after the new list is set and before the change is
            // announced. The handler message then sizes the wrapper from the grid's height.
            physicalAdapter.setDataList(physicalEntity.courses);
            ActivityController.setGridViewHeightForPhysicalDetail(gv_physical_scores);
            physicalAdapter.notifyDataSetChanged();
            // sendEmptyMessage only queues the resize, so it runs after this method returns and
            // reads whatever height the grid has at that time.
            handler.sendEmptyMessage(0);
            hideTipsView();
        } else {
            showTipsView("暂无成绩哦~");
        }
    }

    /**
     * Overriding dispatchMessage means every message sent to this handler resizes the wrapper,
     * whatever its what value. The wrapper gets full width and half the grid's current height, so
     * a 640 px grid gives a 320 px wrapper.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (gv_physical_scores != null && ll_physical_scores != null) {
                FrameLayout.LayoutParams rllpParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, gv_physical_scores.getHeight() / 2);
                ll_physical_scores.setLayoutParams(rllpParams);
            }
        }
    };

    /**
     * Rows are built all at once: getView is called for each entry with no recycled view and no
     * parent, and each row is added to ll_chart, so 3 entries give 3 child views. Old rows are
     * removed first so that repeated replies do not stack charts. A null or empty list hides the
     * filter row and clears the chart.
     */
    private void drawCharts(List<ChartEntity> list) {
        if (list != null && list.size() > 0) {
            ll_chart_sift.setVisibility(View.VISIBLE);
            ll_chart.removeAllViews();
            chartAdapter.setDataList(list);
            chartAdapter.setInLayout(true);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ll_chart.addView(chartAdapter.getView(i, null, null));
            }
        } else {
            ll_chart_sift.setVisibility(View.GONE);
            ll_chart.removeAllViews();
        }
    }

    /**
     * 设置成绩ui
     *
     * @param entity
     */
    private void setUI(GrowthMainEntity entity) {
        // Reads entity.exam directly. A missing profile shows the empty tip and leaves every score
        // view as it was.
        if (entity.exam.profile == null) {
            showTipsView("暂无成绩哦~");
        } else {
            hideTipsView();
            if (StringUtil.isEmpty(entity.exam.profile.score)) {
                tv_total_score.setText("--");
            } else {
                tv_total_score.setText(entity.exam.profile.score);
            }
            tv_exam_title.setText(entity.exam.profile.name);
            tv_date.setText("更新时间: " + DateUtil.formatTimeDate(entity.exam.profile.dateline * 1000L));

            // The class rank is shown only when both val and grd are present. If either is empty,
            // the arrow is hidden and a dash is shown whatever the rule. An ord of "gt" picks the
            // rise icon, "lt" the decline icon, and any other value, null included, the equal
            // icon.
            if (StringUtil.isEmpty(entity.exam.clazz.rank.val) || StringUtil.isEmpty(entity.exam.clazz.rank.grd)) {
                iv_class_rank.setVisibility(View.INVISIBLE);
                tv_class_rank.setText("--");
            } else {
                if ("gt".equals(entity.exam.clazz.rank.ord)) {
                    iv_class_rank.setBackgroundResource(R.drawable.icon_score_rise);
                } else if ("lt".equals(entity.exam.clazz.rank.ord)) {
                    iv_class_rank.setBackgroundResource(R.drawable.icon_score_decline);
                } else {
                    iv_class_rank.setBackgroundResource(R.drawable.icon_score_equal);
                }

                if (entity.rule.rule == 1) {  //rule为1 grade
                    // For rule 1, val must be numeric and non-zero: "12" shows 12 with the arrow,
                    // while "0" or non-numeric text shows a dash and hides the arrow.
                    if (StringUtil.isNum(entity.exam.clazz.rank.val) && Integer.valueOf(entity.exam.clazz.rank.val) != 0) { //判断value是否有值 无值时不显示
                        tv_class_rank.setText(entity.exam.clazz.rank.val);
                        iv_class_rank.setVisibility(View.VISIBLE);
                    } else {
                        iv_class_rank.setVisibility(View.INVISIBLE);
                        tv_class_rank.setText("--");
                    }
                } else if (entity.rule.rule == 2) {  //rule为2 level
                    if (StringUtil.isEmpty(entity.exam.clazz.rank.grd)) {
                        iv_class_rank.setVisibility(View.INVISIBLE);
                        tv_class_rank.setText("--");
                    } else {
                        tv_class_rank.setText(entity.exam.clazz.rank.grd);
                        iv_class_rank.setVisibility(View.VISIBLE);
                    }
                } else {   //其他rule为异常信息
                    iv_class_rank.setVisibility(View.INVISIBLE);
                    tv_class_rank.setText("--");
                }
            }

            // Class average and maximum are written in every case, even when the rank shows a
            // dash, unlike the school row below.
            tv_class_avg.setText(entity.exam.clazz.avg);
            tv_class_highest.setText(entity.exam.clazz.max);

            // On the school row, each case that hides the rank also sets average and maximum to
            // dashes.
            if (StringUtil.isEmpty(entity.exam.school.rank.val) || StringUtil.isEmpty(entity.exam.school.rank.grd)) { //无排名时隐藏箭头
                tv_school_rank.setText("--");
                tv_school_avg.setText("--");
                tv_school_highest.setText("--");
                iv_school_rank.setVisibility(View.INVISIBLE);
            } else {
                if ("gt".equals(entity.exam.school.rank.ord)) {
                    iv_school_rank.setBackgroundResource(R.drawable.icon_score_rise);
                } else if ("lt".equals(entity.exam.school.rank.ord)) {
                    iv_school_rank.setBackgroundResource(R.drawable.icon_score_decline);
                } else {
                    iv_school_rank.setBackgroundResource(R.drawable.icon_score_equal);
                }

                // These are written first and replaced with dashes below when the rule's rank
                // value turns out to be unusable.
                tv_school_avg.setText(entity.exam.school.avg);
                tv_school_highest.setText(entity.exam.school.max);
                if (entity.rule.rule == 1) {                            //rule为1 grade
                    if (StringUtil.isNum(entity.exam.school.rank.val) && Integer.valueOf(entity.exam.school.rank.val) != 0) {   //判断value是否有值 无值时不显示
                        tv_school_rank.setText(entity.exam.school.rank.val);
                        iv_school_rank.setVisibility(View.VISIBLE);
                    } else {
                        iv_school_rank.setVisibility(View.INVISIBLE);
                        tv_school_rank.setText("--");
                        tv_school_avg.setText("--");
                        tv_school_highest.setText("--");
                    }
                } else if (entity.rule.rule == 2) {                     //rule为2 level
                    if (StringUtil.isEmpty(entity.exam.school.rank.grd)) {
                        iv_school_rank.setVisibility(View.INVISIBLE);
                        tv_school_rank.setText("--");
                        tv_school_avg.setText("--");
                        tv_school_highest.setText("--");
                    } else {
                        tv_school_rank.setText(entity.exam.school.rank.grd);
                        iv_school_rank.setVisibility(View.VISIBLE);
                    }
                } else {    //其他rule为异常信息
                    iv_school_rank.setVisibility(View.INVISIBLE);
                    tv_school_rank.setText("--");
                    tv_school_avg.setText("--");
                    tv_school_highest.setText("--");
                }
            }

            // The item click listener reads entity.exam.courses by the clicked position, so the
            // list given here must be the one the adapter shows, in the same order.
            adapter.setDataList(entity.exam.courses);
        }
    }


    /**
     * Each started screen receives the same cid and number values this screen sends with its own
     * requests.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.tv_total: {
                    intent = new Intent(ScoreMainV2Activity.this, TotalScoreListActivity.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("number", number);
                    startActivity(intent);
                }
                break;
                case R.id.tv_sift: {
                    intent = new Intent(ScoreMainV2Activity.this, ScoreChartSiftActivity.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("number", number);
                    startActivity(intent);
                }
                break;
                case R.id.tv_physical_history:
                    intent = new Intent(ScoreMainV2Activity.this, PhysicalListActivity.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("number", number);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * entity is read without a null check. The list only has items after setUI has filled the
     * adapter, and entity is set before setUI runs. The clicked course's id and name are sent
     * along with cid and number.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent(ScoreMainV2Activity.this, SingleScoreActivity.class);
            intent.putExtra("course", entity.exam.courses.get(position).id);
            intent.putExtra("cid", cid);
            intent.putExtra("number", number);
            intent.putExtra("name", entity.exam.courses.get(position).name);
            startActivity(intent);
        }
    };

}
