/*
 * Shows one student's exam result: total score, exam title and update time, class and school rank,
 * average and highest, and a grid of per-course scores. onCreate reads cid, mid and number from
 * the intent, binds the views, then asks GrowthController for the first page. The callback stores
 * the GrowthMainEntity in the shared field entity and fills the views through setUI. The grid
 * click listener and the layout listener added in onStart both read entity; the latter waits until
 * entity has a profile before sizing and showing a guide mask over the course grid.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.GrowthMainEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ScoreGridAdapter;

/**
 * @note 成绩主页
 */

public class ScoreMainActivity extends BaseActivity {

    private GridView gv_scores;
    private ScoreGridAdapter adapter;
    /**
     * Null until a fetch succeeds; the course click listener and the onStart layout listener read
     * it.
     */
    private GrowthMainEntity entity;
    /**
     * cid, mid and number come from intent extras and default to 0 when missing; cid and number
     * are forwarded to every screen opened from here.
     */
    private long cid;
    private long mid;
    private long number;

    private TextView tv_exam_title;
    private TextView tv_date;
    private TextView tv_total_score;

    private TextView tv_class_rank;
    private TextView tv_class_avg;
    private TextView tv_class_highest;
    private TextView tv_school_rank;
    private TextView tv_school_avg;
    private TextView tv_school_highest;
    private ImageView iv_class_rank;
    private ImageView iv_school_rank;
    private GrowthController controller;
    private RelativeLayout rl_loading;

    private RelativeLayout rl_tip;
    private LinearLayout ll_mask_top;
    private LinearLayout ll_mask_center;
    private ImageView iv_mask_center;
    private ImageView iv_know;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SCORE_MAIN);
        // Runs after initUI because initUI is what reads mid and cid from the intent; called
        // earlier, both would still be 0.
        RedDotController.getInstance().clearSpaceModuleNew(mid, cid);
    }

    private void initUI() {
        // Must come before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_score_main);
        cid = getIntent().getLongExtra("cid", 0);
        mid = getIntent().getLongExtra("mid", 0);
        number = getIntent().getLongExtra("number", 0);
        updateSubTitleBar("成绩主页", -1, null);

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

        gv_scores = (GridView) findViewById(R.id.gv_scores);
        adapter = new ScoreGridAdapter(this);
        gv_scores.setAdapter(adapter);
        gv_scores.setOnItemClickListener(onItemClickListener);
        findViewById(R.id.ll_total).setOnClickListener(onClickListener);
        findViewById(R.id.ll_chart).setOnClickListener(onClickListener);
        controller = new GrowthController();

        StatusBarController.getInstance().cancelByType(5);

        rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
        ll_mask_top = (LinearLayout) findViewById(R.id.ll_mask_top);
        ll_mask_center = (LinearLayout) findViewById(R.id.ll_mask_center);
        iv_mask_center = (ImageView) findViewById(R.id.iv_mask_center);
        iv_know = (ImageView) findViewById(R.id.iv_know);

        // onClick has no branch for rl_tip, so a tap on it does nothing; registering the listener
        // still makes it clickable, so taps stop there and do not reach the views behind it.
        rl_tip.setOnClickListener(onClickListener);
        iv_know.setOnClickListener(onClickListener);
    }

    private void initData() {
        // The long cid is turned into a string; exam id 0, page 0 and size 10 are passed through
        // unchanged.
        getScoresDetail(cid + "", 0L, 0, 10);
    }

    private void getScoresDetail(String cid, long examID, int page, int size) {
        // Shown here and hidden by the callback on both outcomes. Any result that is not a
        // GrowthMainEntity, including null, shows the network error tip instead.
        rl_loading.setVisibility(View.VISIBLE);
        // The cid parameter shadows the field of the same name; the third argument is always 0L
        // here.
        controller.getScoresDetail(cid, examID, 0L, page, size, new SimpleCallback() {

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

    private void setUI(GrowthMainEntity entity) {
        // Without a profile only the no-data tip shows, and the method returns before any score
        // views or the course grid are filled.
        if (entity.exam.profile == null) {
            showTipsView("暂无相关数据");
            return;
        }
        hideTipsView();
        if (StringUtil.isEmpty(entity.exam.profile.score)) {
            tv_total_score.setText("--");
        } else {
            tv_total_score.setText(entity.exam.profile.score);
        }
        tv_exam_title.setText(entity.exam.profile.name);
        // The 1000L factor makes the product a long, so a seconds value such as 1500000000 becomes
        // 1500000000000 ms without int overflow.
        tv_date.setText("更新时间: " + DateUtil.formatTimeDate(entity.exam.profile.dateline * 1000L));

        // The class rank is shown only when both the numeric value and the grade are non-empty;
        // otherwise the arrow is hidden and "--" is shown.
        if (StringUtil.isEmpty(entity.exam.clazz.rank.val) || StringUtil.isEmpty(entity.exam.clazz.rank.grd)) {
            iv_class_rank.setVisibility(View.INVISIBLE);
            tv_class_rank.setText("--");
        } else {
            // "gt" picks the rise icon and "lt" the decline icon; any other ord, null included,
            // gets the equal icon. Whether the icon is visible is decided by the rule branch
            // below.
            if ("gt".equals(entity.exam.clazz.rank.ord)) {
                iv_class_rank.setBackgroundResource(R.drawable.icon_score_rise);
            } else if ("lt".equals(entity.exam.clazz.rank.ord)) {
                iv_class_rank.setBackgroundResource(R.drawable.icon_score_decline);
            } else {
                iv_class_rank.setBackgroundResource(R.drawable.icon_score_equal);
            }

            // Rule 1 shows the numeric rank, rule 2 shows the grade, and any other rule shows
            // "--". Under rule 1, a value of "3" is shown as 3, while "0" or a non-numeric value
            // shows "--". The isNum check runs first, so Integer.valueOf is only reached for
            // numeric strings.
            if (entity.rule.rule == 1) {
                if (StringUtil.isNum(entity.exam.clazz.rank.val) && Integer.valueOf(entity.exam.clazz.rank.val).intValue() != 0) {
                    tv_class_rank.setText(entity.exam.clazz.rank.val);
                    iv_class_rank.setVisibility(View.VISIBLE);
                } else {
                    iv_class_rank.setVisibility(View.INVISIBLE);
                    tv_class_rank.setText("--");
                }
            } else if (entity.rule.rule == 2) {
                if (StringUtil.isEmpty(entity.exam.clazz.rank.grd)) {
                    iv_class_rank.setVisibility(View.INVISIBLE);
                    tv_class_rank.setText("--");
                } else {
                    tv_class_rank.setText(entity.exam.clazz.rank.grd);
                    iv_class_rank.setVisibility(View.VISIBLE);
                }
            } else {
                iv_class_rank.setVisibility(View.INVISIBLE);
                tv_class_rank.setText("--");
            }
        }

        // Class average and highest are set whatever the rank branch chose, unlike the school
        // values below, which are blanked together with the rank.
        tv_class_avg.setText(entity.exam.clazz.avg);
        tv_class_highest.setText(entity.exam.clazz.max);

        // For the school, every branch that hides the rank also replaces the average and highest
        // with "--".
        if (StringUtil.isEmpty(entity.exam.school.rank.val) || StringUtil.isEmpty(entity.exam.school.rank.grd)) {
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
            // Set before the rule check; the branches below that hide the rank overwrite these
            // with "--".
            tv_school_avg.setText(entity.exam.school.avg);
            tv_school_highest.setText(entity.exam.school.max);

            if (entity.rule.rule == 1) {
                if (StringUtil.isNum(entity.exam.school.rank.val) && Integer.valueOf(entity.exam.school.rank.val).intValue() != 0) {
                    tv_school_rank.setText(entity.exam.school.rank.val);
                    iv_school_rank.setVisibility(View.VISIBLE);
                } else {
                    iv_school_rank.setVisibility(View.INVISIBLE);
                    tv_school_rank.setText("--");
                    tv_school_avg.setText("--");
                    tv_school_highest.setText("--");
                }
            } else if (entity.rule.rule == 2) {
                if (StringUtil.isEmpty(entity.exam.school.rank.grd)) {
                    iv_school_rank.setVisibility(View.INVISIBLE);
                    tv_school_rank.setText("--");
                    tv_school_avg.setText("--");
                    tv_school_highest.setText("--");
                } else {
                    tv_school_rank.setText(entity.exam.school.rank.grd);
                    iv_school_rank.setVisibility(View.VISIBLE);
                }
            } else {
                iv_school_rank.setVisibility(View.INVISIBLE);
                tv_school_rank.setText("--");
                tv_school_avg.setText("--");
                tv_school_highest.setText("--");
            }
        }

        // The grid's item positions index this same list, which the item click listener relies on.
        adapter.setDataList(entity.exam.courses);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_total) {
                Intent intent = new Intent(ScoreMainActivity.this, TotalScoreListActivity.class);
                intent.putExtra("cid", cid);
                intent.putExtra("number", number);
                startActivity(intent);
            } else if (id == R.id.ll_chart) {
                Intent intent = new Intent(ScoreMainActivity.this, ScoreChartActivity.class);
                intent.putExtra("cid", cid);
                intent.putExtra("number", number);
                startActivity(intent);
            } else if (id == R.id.iv_know) {
                // Stores the flag as false, so later onStart calls no longer register the mask
                // listener.
                ConfigDao.getInstance().setMaskScoreMain(false);
                rl_tip.setVisibility(View.GONE);
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ScoreMainActivity.this, SingleScoreActivity.class);
            // position indexes entity.exam.courses, the list given to the adapter in setUI, so
            // entity is already set by the time a course cell can be tapped.
            intent.putExtra("course", entity.exam.courses.get(position).id);
            intent.putExtra("cid", cid);
            intent.putExtra("number", number);
            intent.putExtra("name", entity.exam.courses.get(position).name);
            startActivity(intent);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The mask is offered only to parent or student accounts and only while the stored mask
        // flag is still true; each onStart registers a new listener while that holds.
        if (AccountController.isParentOrStudent() && (ConfigDao.getInstance().isMaskScoreMain())) {
            ViewTreeObserver observer = gv_scores.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Layout passes can run before the data arrives; returning here keeps the
                    // listener registered until entity has a profile, so the mask is measured
                    // against a filled grid.
                    if (entity == null || entity.exam.profile == null) {
                        return;
                    }

                    // Removed before showMask runs; showMask changes layout params, which triggers
                    // another layout pass that would otherwise call it again.
                    gv_scores.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    showMask();
                }
            });

        }
    }

    private void showMask() {
        // The grid's top within its parent gives the height of the upper mask, which covers
        // everything above the grid.
        int top = gv_scores.getTop();
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, top);
        ll_mask_top.setLayoutParams(topParams);

        // The grid's row count from the item count, three columns: 5 courses give (5+2)/3 = 2 rows,
        // so the highlight band is half the grid height, which is one row.
        int row = Math.max(1, (gv_scores.getCount() + 2) / 3);
        // The band starts at the grid's top edge. With a 600 px grid and 5 courses, row is 2, so
        // the band is 300 px high.
        RelativeLayout.LayoutParams llMaskParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, gv_scores.getHeight() / row);
        llMaskParams.setMargins(0, top, 0, 0);
        ll_mask_center.setLayoutParams(llMaskParams);

        // A third of the grid width minus 20 px matches one of three columns: a 900 px grid gives
        // a 280 px wide image.
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(gv_scores.getWidth() / 3 - 20, LinearLayout.LayoutParams.MATCH_PARENT);
        iv_mask_center.setLayoutParams(centerParams);

        // Shown only after all three mask pieces have their sizes, so the tip appears already laid
        // out around the first row.
        rl_tip.setVisibility(View.VISIBLE);

    }
}
