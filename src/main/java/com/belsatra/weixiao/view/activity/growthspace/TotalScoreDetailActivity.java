/*
 * Shows the detail of one exam's overall result and its comment thread. initUI reads the cid,
 * examID and number extras, builds the list header and the comment SendView, and creates the
 * controllers; initData then calls getScoresDetail and fills everything in its callback, so initUI
 * must run first. The header shows the total score, class and school rank, average and highest,
 * plus a grid of per-course scores; the list body holds comments from the server plus any posted
 * here. Tapping a course opens SingleScoreActivity. A deleted record, or an expired one for
 * parents and students, shows a blocking dialog whose button closes the screen.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ActivityController;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.GrowthMainEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SpaceReplyEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.GrowthSpaceReplyAdapter;
import com.belsatra.weixiao.view.adapter.ScoreGridAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.SendView;

import java.util.ArrayList;

/**
 * 综合成绩详情
 */
public class TotalScoreDetailActivity extends BaseActivity {
    private LinearLayout ll_bg_all;
    private ListView lv_list;
    private TextView tv_total_score;
    private TextView tv_exam_title;
    private TextView tv_date;
    private TextView tv_class_rank;
    private TextView tv_class_avg;
    private TextView tv_class_highest;
    private TextView tv_school_rank;
    private TextView tv_school_avg;
    private TextView tv_school_highest;
    private ImageView iv_class_rank;
    private ImageView iv_school_rank;
    private GridView gv_scores;
    private SendView send_view;
    private RelativeLayout rl_loading;
    private ScoreGridAdapter adapter;
    private GrowthController controller;
    private ReadController readController;
    private GrowthMainEntity entity;
    private long cid;
    private long examId;
    private long number;
    private Dialog loadingDialog;
    private GrowthSpaceReplyAdapter growthSpaceReplyAdapter;
    /**
     * Comments posted on this screen are appended here. The same list is passed to
     * GrowthSpaceReplyAdapter and is cleared after each successful load.
     */
    public ArrayList<SpaceReplyEntity> tempList = new ArrayList<SpaceReplyEntity>();

    /**
     * Receives SendView's post result. A SpaceReplyEntity is a new reply to append; a ResultEntity
     * carries a server message; anything else is treated as a network error. Every branch
     * dismisses loadingDialog, the same dialog handed to send_view.initView.
     */
    private SimpleCallback callback = new SimpleCallback() {
        @Override
        public void onCallback(Object data) {
            if (data instanceof SpaceReplyEntity) {
                SpaceReplyEntity replyEntity = (SpaceReplyEntity) data;
                tempList.add(replyEntity);
                if (growthSpaceReplyAdapter != null) {
                    growthSpaceReplyAdapter.notifyDataSetChanged();
                    // With one header view at list position 0, the adapter count equals the list
                    // position of the newest comment. For example, with 3 comments the header is
                    // at 0, the comments are at 1 to 3, and getCount() returns 3, the last one.
                    lv_list.setSelection(growthSpaceReplyAdapter.getCount());
                }
            } else if (data instanceof ResultEntity) {
                ResultEntity resultEntity = (ResultEntity) data;
                ToastUtil.showShortToast(resultEntity.getMessage());
            } else {
                ToastUtil.showShortToast(R.string.network_or_server_error);
            }
            loadingDialog.dismiss();
        }
    };

    /**
     * The grid adapter is filled from entity.exam.courses, so the grid position indexes that list
     * directly. The grid is disabled for teachers, so only other accounts open the per-course
     * page.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(TotalScoreDetailActivity.this, SingleScoreActivity.class);
            intent.putExtra("cid", cid);
            intent.putExtra("number", number);
            intent.putExtra("course", entity.exam.courses.get(position).id);
            intent.putExtra("name", entity.exam.courses.get(position).name);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SCORE_DETAIL);
        // Tells send_view whether the soft keyboard is open so it can switch its layout.
        AppUtils.addOnSoftKeyBoardListener(ll_bg_all, this, new AppUtils.OnSoftKeyBoardVisibleListener() {

            @Override
            public void softKeyOpen() {
                send_view.notifyBoardCloseViewChange(true);
            }

            @Override
            public void softKeyClose() {
                send_view.notifyBoardCloseViewChange(false);
            }
        });
    }

    private void initUI() {
        setContentView(R.layout.activity_total_score_detail);
        ll_bg_all = (LinearLayout) findViewById(R.id.ll_bg_all);
        // Missing extras fall back to 0.
        cid = getIntent().getLongExtra("cid", 0);
        examId = getIntent().getLongExtra("examID", 0);
        number = getIntent().getLongExtra("number", 0);
        long mid = getIntent().getLongExtra("mid", 0);
        // A positive mid clears that module's red dot for this exam. The score module's dot below
        // is cleared in every case.
        if (mid > 0) {
            RedDotController.getInstance().clearSpaceModuleNewByLast(mid, cid, examId);
        }
        updateSubTitleBar("成绩详情", -1, null);
        RedDotController.getInstance().clearSpaceModuleNewByLast(MainConfig.KEY_ScoreModule, cid, examId);
        lv_list = (ListView) findViewById(R.id.lv_list);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // Stays visible until the getScoresDetail callback hides it, whatever that call returns.
        rl_loading.setVisibility(View.VISIBLE);
        View headerView = initHeader();
        // The header is added here, before the adapter is set in the load callback, because older
        // ListView versions reject headers added after setAdapter.
        lv_list.addHeaderView(headerView);

        // One dialog instance is shared: send_view gets it through initView and the post callback
        // dismisses it.
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);

        send_view = (SendView) findViewById(R.id.send_view);
        send_view.setVisibility(View.VISIBLE);
        send_view.setCallBack(callback);
        send_view.setFid(examId);
        send_view.number = number;
        send_view.initView(TotalScoreDetailActivity.this, cid, examId, loadingDialog, 7);
        send_view.setIconForCircle();

        send_view.setCircleDetail(true);
        send_view.checkIcon();

        // Touching the list hides the keyboard. Returning false lets scrolling and clicks go on as
        // usual.
        lv_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyBoard(TotalScoreDetailActivity.this);
                return false;
            }
        });

        controller = new GrowthController();
        readController = new ReadController();
        // Marks this exam as read for the given number when the screen opens.
        readController.read(number, examId);
    }

    @Override
    public void onDestroy() {
        // The controllers are dropped and send_view's controller is cleared before the base
        // teardown. A load callback that arrives later still runs against these views.
        controller = null;
        readController = null;
        if (send_view != null) {
            send_view.clearController();
        }

        super.onDestroy();
    }

    private View initHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_total_score_detail, null);
        tv_total_score = (TextView) headerView.findViewById(R.id.tv_total_score);
        tv_exam_title = (TextView) headerView.findViewById(R.id.tv_exam_title);
        tv_date = (TextView) headerView.findViewById(R.id.tv_date);
        tv_class_rank = (TextView) headerView.findViewById(R.id.tv_class_rank);
        tv_class_avg = (TextView) headerView.findViewById(R.id.tv_class_avg);
        tv_class_highest = (TextView) headerView.findViewById(R.id.tv_class_highest);
        tv_school_rank = (TextView) headerView.findViewById(R.id.tv_school_rank);
        tv_school_avg = (TextView) headerView.findViewById(R.id.tv_school_avg);
        tv_school_highest = (TextView) headerView.findViewById(R.id.tv_school_highest);
        iv_class_rank = (ImageView) headerView.findViewById(R.id.iv_class_rank);
        iv_school_rank = (ImageView) headerView.findViewById(R.id.iv_school_rank);
        gv_scores = (GridView) headerView.findViewById(R.id.gv_scores);
        adapter = new ScoreGridAdapter(this);
        gv_scores.setAdapter(adapter);
        gv_scores.setOnItemClickListener(onItemClickListener);
        // Teachers can see the course grid but cannot open single-course pages.
        if (AccountController.isTeacher()) {
            gv_scores.setEnabled(false);
        }
        return headerView;
    }

    /**
     * A non-cancelable dialog showing the server's error text. Its only button finishes the
     * activity, so the user cannot stay on a deleted record.
     */
    private void showDeleteDialog(String error) {
        Dialog dialog = CustomDialog.createCustomDialogCommon(this, error, "确定", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void initData() {
        // cid is sent as a string. The callback first hides rl_loading, then branches on the
        // result type.
        controller.getScoresDetail(cid + "", examId, number, 0, 0, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                if (data instanceof GrowthMainEntity) {
                    GrowthMainEntity growthMainEntity = (GrowthMainEntity) data;
                    entity = growthMainEntity;

                    // On deletion, entity is stored but no adapter or header data is set. Only the
                    // dialog appears.
                    if (entity.delete == 1) {
                        showDeleteDialog(growthMainEntity.error);
                    } else {
                        // The adapter receives both the server comments and tempList.
                        growthSpaceReplyAdapter = new GrowthSpaceReplyAdapter(TotalScoreDetailActivity.this, entity.exam.comments, send_view, tempList);
                        growthSpaceReplyAdapter.setColor(R.color.text_growth_score);
                        lv_list.setAdapter(growthSpaceReplyAdapter);
                        setUI();
                        growthSpaceReplyAdapter.setData(growthMainEntity.exam.comments);
                        // tempList is cleared after setData, so comments posted before a reload
                        // are not kept.
                        tempList.clear();
                        growthSpaceReplyAdapter.notifyDataSetChanged(); // 发评论后给更新数据
                        // Parents and students are shown the expired dialog when status is neither
                        // 1 nor 2. It appears after the UI is filled, so the data is visible
                        // behind it. Teachers never see it.
                        if (AccountController.isParentOrStudent() && growthMainEntity.status != 1 && growthMainEntity.status != 2) {
                            showOverdueDialog();
                        }
                    }
                } else if (data instanceof ResultEntity) {
                    // This local variable shadows the entity field, so a failed load leaves any
                    // earlier entity as it was.
                    ResultEntity entity = (ResultEntity) data;
                    ToastUtil.showShortToast(entity.getMessage());
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    // 弹出已下架提示框
    private void showOverdueDialog() {
        Dialog dialog = CustomDialog.createCustomDialogCommon(this, getResources().getString(R.string.space_overdue),
                "确定", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Expects exam.clazz, exam.school, their rank objects and rule to be non-null whenever profile
     * is present. A null profile shows only the empty tip.
     */
    private void setUI() {
        if (entity.exam.profile == null) {
            showTipsView("暂无相关数据");
        } else {
            hideTipsView();
            if (StringUtil.isEmpty(entity.exam.profile.score)) {
                tv_total_score.setText("--");
            } else {
                tv_total_score.setText(entity.exam.profile.score);
            }
            tv_exam_title.setText(entity.exam.profile.name);
            // dateline is in seconds. Multiplying by 1000L turns it into milliseconds in long
            // arithmetic, e.g. 1500000000 becomes 1500000000000.
            tv_date.setText("更新时间: " + DateUtil.formatTimeDate(entity.exam.profile.dateline * 1000L));

            // Both val and grd must be non-empty before either is shown, even though each rule
            // displays only one of them.
            if (StringUtil.isEmpty(entity.exam.clazz.rank.val) || StringUtil.isEmpty(entity.exam.clazz.rank.grd)) {
                iv_class_rank.setVisibility(View.INVISIBLE);
                tv_class_rank.setText("--");
            } else {
                // "gt" shows the rise icon and "lt" the decline icon. Any other value, including
                // null, shows the equal icon.
                if ("gt".equals(entity.exam.clazz.rank.ord)) {
                    iv_class_rank.setBackgroundResource(R.drawable.icon_score_rise);
                } else if ("lt".equals(entity.exam.clazz.rank.ord)) {
                    iv_class_rank.setBackgroundResource(R.drawable.icon_score_decline);
                } else {
                    iv_class_rank.setBackgroundResource(R.drawable.icon_score_equal);
                }
                // Under rule 1 the numeric rank val is shown, and isNum guards Integer.valueOf
                // through short-circuit evaluation. For example "12" is shown, while "0" or "abc"
                // becomes "--" and the icon is hidden.
                if (entity.rule.rule == 1) {  // 1 积分排名  2 成绩等级
                    if (StringUtil.isNum(entity.exam.clazz.rank.val) && Integer.valueOf(entity.exam.clazz.rank.val) != 0) {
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

            // The class average and highest are set in every case, even when the class rank shows
            // "--".
            tv_class_avg.setText(entity.exam.clazz.avg);
            tv_class_highest.setText(entity.exam.clazz.max);

            // Unlike the class row, the school average and highest are also blanked whenever the
            // school rank is blanked, in this branch and in each fallback below.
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
                tv_school_avg.setText(entity.exam.school.avg);
                tv_school_highest.setText(entity.exam.school.max);
                if (entity.rule.rule == 1) {
                    if (StringUtil.isNum(entity.exam.school.rank.val) && Integer.valueOf(entity.exam.school.rank.val) != 0) {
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
            // The grid's height is adjusted only after the course list is set.
            adapter.setDataList(entity.exam.courses);
            ActivityController.setGridViewHeightForPhysicalDetail(gv_scores);
        }
    }
}
