/*
 * Shows the teacher evaluations for one student in one class, plus a bottom button whose text,
 * colour, visibility and click action depend on the user's role (parent/student or teacher) and on
 * the fetched response. onCreate reads the ids from the launching intent, builds the views, sets a
 * provisional button label, then asks GrowthController for the list. The callback stores a
 * successful response in the entity field, which setUI, setBottomBtn and the click listener all
 * read later. The list reloads when a screen launched from here returns RESULT_OK, or when the
 * local broadcast ACTION_GROWTH_FRAGMENT_DATA_CHANGE arrives. The receiver is registered while the
 * UI is built and unregistered in onDestroy.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.TeacherCommentListSeeEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.other.VIPWebViewActivity;
import com.belsatra.weixiao.view.adapter.TeacherCommentListAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 教师评价列表
 */
public class TeacherCommentListActivity extends BaseActivity {

    /**
     * Class id from the "cid" extra, 0 when absent; sent with the list request and passed on to
     * TeacherCommentActivity.
     */
    private long cid;
    private long studentNumberId;
    /**
     * When nonzero, the bottom button is hidden after every load, both at the end of the getData
     * callback and in setBottomBtn.
     */
    private long id;

    private RelativeLayout rl_loading;
    private ListView lv_list;
    private TextView tv_invite;
    private TeacherCommentListAdapter adapter;

    private GrowthController controller;
    /**
     * Latest successful response, null until the first load returns a TeacherCommentListSeeEntity.
     * The click listener does nothing while it is null. A later failed load leaves the previous
     * value in place.
     */
    private TeacherCommentListSeeEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData sets the ids and controller that getData uses, and initUI finds
        // the views that setInitUI and getData touch.
        super.onCreate(savedInstanceState);
        initData();
        initUI();
        setInitUI();
        getData();
    }

    private void initData() {
        Intent intent = getIntent();
        cid = intent.getLongExtra("cid", 0);
        studentNumberId = intent.getLongExtra("studentNumberId", 0);
        id = intent.getLongExtra("id", 0);
        controller = new GrowthController();
    }

    private void initUI() {
        setContentView(R.layout.activity_teacher_comment_list);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_invite = (TextView) findViewById(R.id.tv_invite);
        adapter = new TeacherCommentListAdapter(this);
        lv_list.setAdapter(adapter);

        // Sets the icon and text colour for the empty or error tips that showTipsView displays on
        // this screen.
        setTipsIcon(R.drawable.icon_not_have_comment);
        setTipsTextColor(R.color.text_note_color_v3);
        // Paired with unregisterNewReceivers in onDestroy.
        registerNewReceivers();
    }

    private void setInitUI() {
        updateSubTitleBar("教师评价", -1, null);
        // Provisional label shown until data arrives; setBottomBtn replaces it once a
        // TeacherCommentListSeeEntity is loaded.
        if (AccountController.isParentOrStudent()) {
            tv_invite.setText("邀请教师评价");
        } else {
            tv_invite.setText("给评价");
        }
        tv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With vip 1 or 2, a parent/student goes to teacher selection and a teacher opens
                // TeacherCommentActivity. With any other vip, a parent/student sees the VIP
                // dialog, while a teacher still opens TeacherCommentActivity in the same way.
                if (entity != null) {
                    if (entity.vip == 2 || entity.vip == 1) {
                        if (AccountController.isParentOrStudent()) {
                            // With no invitations left (number 0), the click does nothing even
                            // though the button stays visible.
                            if (entity.number != 0) {
                                Intent intent = new Intent(TeacherCommentListActivity.this, SelectingTeacherActivity.class);
                                // Request code 0 makes onActivityResult reload the list when this
                                // screen returns RESULT_OK.
                                startActivityForResult(intent, 0);
                            }
                        } else {
                            Intent intent = new Intent(TeacherCommentListActivity.this, TeacherCommentActivity.class);
                            intent.putExtra("cid", cid);
                            intent.putExtra("studentNumberId", studentNumberId);
                            // now_evaluation true selects PASSIVE_COMMENT, otherwise
                            // INITIATIVE_COMMENT; the same rule repeats in the non-VIP branch
                            // below.
                            if (entity.now_evaluation) {
                                intent.putExtra("type", TeacherCommentActivity.PASSIVE_COMMENT);
                            } else {
                                intent.putExtra("type", TeacherCommentActivity.INITIATIVE_COMMENT);
                            }
                            startActivityForResult(intent, 0);
                        }
                    } else {
                        if (AccountController.isParentOrStudent()) {
                            showOpenVipDialog();
                        } else {
                            Intent intent = new Intent(TeacherCommentListActivity.this, TeacherCommentActivity.class);
                            intent.putExtra("cid", cid);
                            intent.putExtra("studentNumberId", studentNumberId);
                            if (entity.now_evaluation) {
                                intent.putExtra("type", TeacherCommentActivity.PASSIVE_COMMENT);
                            } else {
                                intent.putExtra("type", TeacherCommentActivity.INITIATIVE_COMMENT);
                            }
                            startActivityForResult(intent, 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示开通VIP的dialog
     */
    private void showOpenVipDialog() {
        String title = null;
        String okBtnStr = null;
        // vip 0 gives the "not opened" text with "立即开通", and 3 or 4 give the "expired" text with
        // "立即续费". Any other value passes null for both strings.
        if (entity.vip == 0) {
            title = "您还未开通VIP,暂不能邀请教师评价哦。\n立即开通成长VIP,体验更多特权";
            okBtnStr = "立即开通";
        } else if (entity.vip == 3 || entity.vip == 4) {
            title = "您的VIP已到期,暂不能邀请教师评价哦。";
            okBtnStr = "立即续费";
        }
        CustomDialog.createCustomDialogCommon(this, title, okBtnStr, "容我想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the first button opens the VIP page; every click dismisses the dialog.
                if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                    openVip();
                }
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 去开通vip
     */
    public void openVip() {
        Intent intent = new Intent(this, VIPWebViewActivity.class);
        String url = MainConfig.isTestService ?
                (MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?") :
                (MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?");
        // The query takes cid and student_number_id from ConfigDao rather than from this screen's
        // cid and studentNumberId fields, after the API parameters from MainConfig.getAPI().
        url += MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both launched screens use request code 0, so any successful return reloads the list.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                getData();
            }
        }
    }

    private void getData() {
        // The loading overlay is hidden again at the end of the callback, whichever branch runs.
        rl_loading.setVisibility(View.VISIBLE);
        controller.getTeacherCommentList(studentNumberId, cid, id, new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                // Three outcomes: an entity is stored and rendered; a ResultEntity shows its
                // message and disables or hides the button; anything else shows the generic
                // network/server error with the same button handling.
                if (object instanceof TeacherCommentListSeeEntity) {
                    entity = (TeacherCommentListSeeEntity) object;
                    setUI();
                } else if (object instanceof ResultEntity) {
                    ResultEntity result = (ResultEntity) object;
                    showTipsView(result.getMessage());
                    if (result != null) {
                        if (AccountController.isParentOrStudent()) {
                            // For parents/students the button only turns grey here and stays
                            // visible; for teachers it is removed.
                            tv_invite.setBackgroundResource(R.color.bg_can_not_click);
                        } else {
                            tv_invite.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (AccountController.isParentOrStudent()) {
                        tv_invite.setBackgroundResource(R.color.bg_can_not_click);
                    } else {
                        tv_invite.setVisibility(View.GONE);
                    }
                    showTipsView(getString(R.string.network_or_server_error));
                }

                // This runs after every branch, so a nonzero id hides the button even after setUI
                // has shown it.
                if (id != 0) {
                    tv_invite.setVisibility(View.GONE);
                }

                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    private void setUI() {
        if (entity != null) {
            // The adapter is only replaced for a non-empty list. An empty or null list shows
            // "暂无评价" and leaves the adapter holding whatever it showed before.
            if (entity.evaluation != null && entity.evaluation.size() > 0) {
                adapter.setList(entity.evaluation);
                adapter.notifyDataSetChanged();
                hideTipsView();
            } else {
                showTipsView("暂无评价");
            }
            // Runs for both empty and non-empty lists, so the button reflects vip/number/status
            // even when there are no evaluations.
            setBottomBtn();
        } else {
            showTipsView(getString(R.string.network_or_server_error));
            tv_invite.setVisibility(View.GONE);
        }
    }

    /**
     * 根据返回的信息设置按钮
     */
    private void setBottomBtn() {
        // Parent/student: the button is always visible with the remaining monthly count. It is
        // blue only when vip is 1 or 2 and number is nonzero, and grey otherwise. Teacher: shown
        // only when status is 1, either as "立即评价" when now_evaluation is set or as "给评价" when vip
        // is 1 or 2. For example, a teacher with status 1, now_evaluation false and vip 3 gets no
        // button.
        if (id == 0) {
            if (AccountController.isParentOrStudent()) {
                //家长
                if (entity.vip == 2 || entity.vip == 1) {
                    if (entity.number == 0) {
                        tv_invite.setBackgroundResource(R.color.bg_can_not_click);
                        tv_invite.setVisibility(View.VISIBLE);
                        // For example, number 0 renders "邀请教师评价(当月剩余0次)" on the grey background.
                        // Grey changes only the look; the click listener decides what happens.
                        tv_invite.setText("邀请教师评价(当月剩余" + entity.number + "次)");
                    } else {
                        tv_invite.setBackgroundResource(R.color.bg_growth_space_blue);
                        tv_invite.setVisibility(View.VISIBLE);
                        tv_invite.setText("邀请教师评价(当月剩余" + entity.number + "次)");
                    }
                } else {
                    tv_invite.setBackgroundResource(R.color.bg_can_not_click);
                    tv_invite.setVisibility(View.VISIBLE);
                    tv_invite.setText("邀请教师评价(当月剩余" + entity.number + "次)");
                }
            } else {
                //老师
                //是否允许老师给评价，1：可以
                if (entity.status == 1) {
                    if (entity.now_evaluation) {
                        tv_invite.setBackgroundResource(R.color.bg_growth_space_blue);
                        tv_invite.setVisibility(View.VISIBLE);
                        tv_invite.setText("立即评价");
                    } else {
                        if (entity.vip == 2 || entity.vip == 1) {
                            tv_invite.setBackgroundResource(R.color.bg_growth_space_blue);
                            tv_invite.setVisibility(View.VISIBLE);
                            tv_invite.setText("给评价");
                        } else {
                            tv_invite.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tv_invite.setVisibility(View.GONE);
                }
            }
        } else {
            tv_invite.setVisibility(View.GONE);
        }
    }

    /**
     * Null until registerNewReceivers runs; unregisterNewReceivers skips the call while it is
     * still null.
     */
    private BroadcastReceiver newReceiver = null;

    /**
     * 注册广播接收者
     */
    private void registerNewReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, filter);
    }

    /**
     * 取消注册广播接收者
     */
    private void unregisterNewReceivers() {
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is dropped before the receiver is unregistered.
        controller = null;
        unregisterNewReceivers();
    }

    private class NewBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The filter registers only this action; the check repeats it before reloading.
                if ("ACTION_GROWTH_FRAGMENT_DATA_CHANGE".equals(action)) {
                    //成长空间数据变更(刷新数据)
                    getData();
                }
            }
        }
    }

}
