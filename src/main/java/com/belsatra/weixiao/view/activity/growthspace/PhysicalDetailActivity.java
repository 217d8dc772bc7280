/*
 * Shows one physical test report: a header with the title, score, update time, rank, advice and a
 * grid of per-course scores, followed by a list of replies with a send bar for adding new ones.
 * onCreate runs initUI before initData because initData's request uses the cid, pid and number
 * that initUI reads from the Intent. The fetched PhysicalEntity is kept in the entity field, which
 * setUI, the delete dialog and the title-bar button listener all read. Replies posted through
 * send_view come back through the shared callback, which appends them to tempList, the list the
 * reply adapter was built on.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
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
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.PhysicalEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SpaceReplyEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.adapter.GrowthSpaceReplyAdapter;
import com.belsatra.weixiao.view.adapter.PhysicalGridAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.SendView;

import java.util.ArrayList;

/**
 * 体侧报告详情
 */
public class PhysicalDetailActivity extends BaseActivity {

    // 参数
    private long cid;
    private long pid;
    private long number;
    private PhysicalGridAdapter adapter;

    /** UI控件 */
    private RelativeLayout rl_loading;
    private TextView tv_title;
    private TextView tv_score;
    private TextView tv_date;
    private TextView tv_grade_rank;
    private TextView tv_advice;
    private GridView gv_scores;
    /**
     * Handles the right title-bar button by opening the report's url in WebViewActivity with its
     * right button hidden. It does nothing while entity is null, so a tap before the response
     * arrives, or after a failed load, is ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (entity == null) {
                return;
            }
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_BODY_STANDARD);

            Intent intent = new Intent(PhysicalDetailActivity.this, WebViewActivity.class);
            intent.putExtra("url", entity.url);
            intent.putExtra("hideRightButton", true);
            startActivity(intent);
        }
    };
    private LinearLayout ll_bg_all;
    private SendView send_view;
    private Dialog loadingDialog;
    private ListView lv_list;

    // 控制器
    private GrowthController controller;
    private ReadController readController;

    // 数据
    private PhysicalEntity entity;

    private GrowthSpaceReplyAdapter growthSpaceReplyAdapter;
    public ArrayList<SpaceReplyEntity> tempList = new ArrayList<>();
    /**
     * Receives send_view's result after a reply is posted. A SpaceReplyEntity is appended to
     * tempList, which is the same list instance given to growthSpaceReplyAdapter, so notifying the
     * adapter is enough to show it. The list then scrolls toward the end so the new reply is
     * visible.
     */
    private SimpleCallback callback = new SimpleCallback() {
        @Override
        public void onCallback(Object data) {
            if (data instanceof SpaceReplyEntity) {
                SpaceReplyEntity replyEntity = (SpaceReplyEntity) data;
                tempList.add(replyEntity);
                growthSpaceReplyAdapter.notifyDataSetChanged();
                lv_list.setSelection(growthSpaceReplyAdapter.getCount());
            } else if (data instanceof ResultEntity) {
                ResultEntity resultEntity = (ResultEntity) data;
                ToastUtil.showShortToast(resultEntity.getMessage());
            } else {
                ToastUtil.showShortToast(R.string.network_or_server_error);
            }
            // The loading dialog shared with send_view is closed on every branch, including both
            // error toasts.
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_PHYSICAL_DETAIL);

        // Forwards keyboard open and close events on the root layout to send_view, so the send bar
        // can adjust its layout.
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

    /** 页面初始化 */
    private void initUI() {
        setContentView(R.layout.activity_physical_detail);
        ll_bg_all = (LinearLayout) findViewById(R.id.ll_bg_all);

        updateSubTitleTextBar("体测报告详情", "标准", onClickListener);
        // Teachers never see the right title-bar button.
        if (AccountController.isTeacher()) {
            setRightTitleBarBtnVisable(View.GONE);
        }

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        // Missing extras default to 0.
        cid = getIntent().getLongExtra("cid", 0);
        pid = getIntent().getLongExtra("pid", 0);
        number = getIntent().getLongExtra("number", 0);
        long mid = getIntent().getLongExtra("mid", 0);

        /**小红点   跳转时取标记id*/
        if (mid > 0) {
            RedDotController.getInstance().clearSpaceModuleNewByLast(mid, cid, pid);
        }
        /**小红点   设置标记*/
        RedDotController.getInstance().clearSpaceModuleNewByLast(MainConfig.KEY_BodyModule, cid, pid);

        controller = new GrowthController();
        readController = new ReadController();
        // The report is marked read as soon as the page opens, before the detail request returns.
        readController.read(number, pid);

        lv_list = (ListView) findViewById(R.id.lv_list);
        View headerView = initHeaderView();
        // The header is added before setAdapter is called, because older ListView versions reject
        // addHeaderView once an adapter is set.
        lv_list.addHeaderView(headerView);

        /************回复*****************/
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        send_view = (SendView) findViewById(R.id.send_view);
        send_view.setVisibility(View.VISIBLE);
        send_view.setFid(pid);
        send_view.number = number;
        send_view.setCallBack(callback);
        send_view.initView(this, cid, pid, loadingDialog, 9);
        send_view.setIconForCircle();
        send_view.setCircleDetail(true);
        send_view.checkIcon();

        // tempList is passed by reference, and the callback relies on that to show new replies.
        growthSpaceReplyAdapter = new GrowthSpaceReplyAdapter(this, null, send_view, tempList);
        growthSpaceReplyAdapter.setColor(R.color.text_growth_body);
        lv_list.setAdapter(growthSpaceReplyAdapter);
        // Touching the list hides the soft keyboard. Returning false leaves the touch to the list,
        // so scrolling and clicks still work.
        lv_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                BaseActivity.hideSoftKeyBoard(PhysicalDetailActivity.this);
                return false;
            }
        });
        /************结束*****************/
    }

    /**
     * Inflates the header with no parent and keeps its views in fields, so setUI can fill them
     * once data arrives. The grid adapter starts empty.
     */
    private View initHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_physical_detail, null);
        tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        tv_score = (TextView) headerView.findViewById(R.id.tv_score);
        tv_date = (TextView) headerView.findViewById(R.id.tv_date);
        tv_grade_rank = (TextView) headerView.findViewById(R.id.tv_grade_rank);
        tv_advice = (TextView) headerView.findViewById(R.id.tv_advice);
        gv_scores = (GridView) headerView.findViewById(R.id.gv_scores);
        adapter = new PhysicalGridAdapter(this);
        gv_scores.setAdapter(adapter);
        return headerView;
    }

    /** 数据初始化 */
    private void initData() {
        // A PhysicalEntity is stored in entity. If its delete flag is 1, the method returns before
        // rl_loading is hidden, and the dialog finishes the activity. Any other result shows the
        // network-error tip.
        controller.getPhysicalDetail(cid, pid, number, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                if (data instanceof PhysicalEntity) {
                    entity = (PhysicalEntity) data;
                    if (entity.delete == 1) {
                        showDeleteDialog();
                        return;
                    }
                    setUI();
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }

                // Reached on success and on error, but not on the deleted branch.
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the report's error text in a dialog that cannot be cancelled or dismissed by touching
     * outside it. Its only button finishes the activity.
     */
    private void showDeleteDialog() {
        Dialog dialog = CustomDialog.createCustomDialogCommon(this, entity.error, "确定", null, new DialogInterface.OnClickListener() {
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
     * Same kind of blocking dialog as showDeleteDialog, but with the fixed overdue string, and it
     * also ends in finish.
     */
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

    /** UI更新 */
    private void setUI() {
        // 无数据
        if (entity == null || entity.courses == null || entity.courses.size() == 0) {
            showTipsView("暂无相关数据");
            setRightTextTitleBarBtnVisable(View.GONE);
            return;
        }

        hideTipsView();
        tv_title.setText(entity.title);
        tv_score.setText(entity.score);
        // dateline is in seconds, so it is multiplied by 1000L before formatting; for example,
        // 1500000000 becomes 1500000000000 ms. The long literal keeps the product in long
        // arithmetic.
        tv_date.setText("更新时间：" + DateUtil.formatTimeDate(entity.dateline * 1000L));
        // rule 1 shows the numeric grade rank, and rule 2 shows the level text. Any other rule, a
        // grade of 0 or below, or an empty level shows a dash; for example, rule=1 with grade=0
        // shows the dash. entity.rule and entity.rank are read without a null check.
        if (entity.rule.rule == 1) {//年级排名
            if (entity.rank.grade <= 0) {
                tv_grade_rank.setText("——");
            } else {
                tv_grade_rank.setText(String.valueOf(entity.rank.grade));
            }
        } else if (entity.rule.rule == 2) {//等级排名
            if (TextUtils.isEmpty(entity.rank.level)) {
                tv_grade_rank.setText("——");
            } else {
                tv_grade_rank.setText(entity.rank.level);
            }
        } else {
            tv_grade_rank.setText("——");
        }
        tv_grade_rank.setTextColor(getResources().getColor(R.color.text_growth_body));
        tv_advice.setText(entity.advice);

        // gv
        adapter.setDataList(entity.courses);
        // Runs after the new course list is handed to the adapter and before the adapter is
        // notified.
        ActivityController.setGridViewHeightForPhysicalDetail(gv_scores);
        adapter.notifyDataSetChanged();

        growthSpaceReplyAdapter.setData(entity.comments);

        // Only parents or students get the overdue dialog, and only when status is neither 1 nor
        // 2; teachers never see it.
        if (AccountController.isParentOrStudent() && entity.status != 1 && entity.status != 2) {
            showOverdueDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the controllers and asks send_view to release its own controller.
        controller = null;
        readController = null;
        if (send_view != null) {
            send_view.clearController();
        }
    }

}
