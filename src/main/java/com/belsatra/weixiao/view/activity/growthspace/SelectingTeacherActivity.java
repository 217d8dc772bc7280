/*
 * Lets the user pick teachers, and at least one tag for each picked teacher, then submits them as
 * one invitation. onCreate builds the empty invite payload and the controller, inflates the views,
 * then getData loads a SelectingTeacherEntity whose teacher list feeds the adapter. canSend and
 * sendInvite both read the teacherSelected and buttonSelected flags held in entity.teacher, and
 * the public setButton recomputes the send flag that gates the invite button. After a submit,
 * setData broadcasts ACTION_GROWTH_FRAGMENT_DATA_CHANGE on both success and failure, and on
 * failure it reloads the list.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SelectingTeacherEntity;
import com.belsatra.weixiao.model.jentity.SelectingTeacherListDetailEntity;
import com.belsatra.weixiao.model.jentity.SelectingTeacherListEntity;
import com.belsatra.weixiao.model.jentity.SelectingTeacherSecondListEntity;
import com.belsatra.weixiao.model.jentity.SendInviteEntity;
import com.belsatra.weixiao.model.jentity.SendInviteItemEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SelectingTeacherAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;

public class SelectingTeacherActivity extends BaseActivity {

    private RelativeLayout rl_loading;
    private ListView lv_list;
    private TextView tv_can_invite;
    private TextView tv_invite;

    /**
     * Holds the result of the last canSend check made by setButton; while false, clicks on
     * tv_invite do nothing.
     */
    private boolean send = false;

    /**
     * Created once in initData and reused for every submit; its tags list is cleared and refilled
     * at each sendInvite.
     */
    private SendInviteEntity sendInviteEntity;

    private SelectingTeacherAdapter adapter;
    /**
     * Assigned only by a getData callback that returned a SelectingTeacherEntity; canSend and
     * sendInvite dereference it and its status, so they assume a load has completed.
     */
    private SelectingTeacherEntity entity;
    private GrowthController controller;
    private Animation shake;

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initUI();
        setInitUI();
        // Runs last because it needs both the controller from initData and the rl_loading view
        // from initUI.
        getData();
    }

    private void initData() {
        sendInviteEntity = new SendInviteEntity();
        sendInviteEntity.tags = new ArrayList<SendInviteItemEntity>();

        controller = new GrowthController();
    }

    private void initUI() {
        setContentView(R.layout.activity_selecting_teacher);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_can_invite = (TextView) findViewById(R.id.tv_can_invite);
        shake = AnimationUtils.loadAnimation(this, R.anim.anim_shake);

        tv_invite = (TextView) findViewById(R.id.tv_invite);
        tv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays clickable, but nothing is sent until setButton has found the
                // selection sendable.
                if (send) {
                    sendInvite();
                }
            }
        });

        loadingDialog = CustomDialog.createCustomLoadingDialog(this);

        adapter = new SelectingTeacherAdapter(this);
        lv_list.setAdapter(adapter);
    }

    private void setInitUI() {
        updateSubTitleBar("选择教师", -1, null);
        setTipsIcon(R.drawable.icon_selected_teachers);
        setTipsTextColor(R.color.text_note_color_v3);
    }

    /**
     * Sets send from canSend and switches the button background between the bg_growth_space_blue
     * and bg_can_not_click colors to match.
     */
    public void setButton() {
        if (canSend()) {
            send = true;
            tv_invite.setBackgroundResource(R.color.bg_growth_space_blue);
        } else {
            send = false;
            tv_invite.setBackgroundResource(R.color.bg_can_not_click);
        }
    }

    /**
     * Returns true only when status.sureStatus is set, at least one teacher is selected, and every
     * selected teacher has at least one selected detail entry in any of its tag groups. Unselected
     * teachers' tags are ignored. For example, two selected teachers where only one has a ticked
     * tag return false when the loop reaches the second one.
     */
    private boolean canSend() {
        if (entity.status.sureStatus) {
            boolean selectedTeacher = false;
            for (SelectingTeacherListEntity listEntity : entity.teacher) {
                if (listEntity.teacherSelected) {
                    selectedTeacher = true;
                    break;
                }
            }
            if (selectedTeacher) {
                for (SelectingTeacherListEntity listEntity : entity.teacher) {
                    // Reset for each teacher so that one teacher's ticked tag cannot count for
                    // another.
                    boolean buttonSelected = false;
                    if (listEntity.teacherSelected) {
                        for (SelectingTeacherSecondListEntity secondListEntity : listEntity.tag) {
                            for (SelectingTeacherListDetailEntity detailEntity : secondListEntity.child) {
                                // The scan does not break on the first hit; extra hits leave the
                                // flag true, so the result is the same.
                                if (detailEntity.buttonSelected) {
                                    buttonSelected = true;
                                }
                            }
                        }
                        if (!buttonSelected) {
                            return false;
                        }
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds one SendInviteItemEntity per selected teacher, holding its uid and the tag_id of each
     * selected detail entry, serializes the whole payload with JsonUtils, and posts it with the
     * student number id and cid from ConfigDao. canSend is not rechecked here; only the click
     * guard protects it.
     */
    private void sendInvite() {
        loadingDialog.show();
        // Rebuild from the current selection so a retry does not resend earlier entries
        sendInviteEntity.tags.clear();
        for (SelectingTeacherListEntity listEntity : entity.teacher) {
            if (listEntity.teacherSelected) {
                SendInviteItemEntity itemEntity = new SendInviteItemEntity();
                // String concatenation turns the numeric uid into the teacherId string.
                itemEntity.teacherId = "" + listEntity.uid;
                itemEntity.tagId = new ArrayList<Integer>();
                for (SelectingTeacherSecondListEntity secondListEntity : listEntity.tag) {
                    for (SelectingTeacherListDetailEntity detailEntity : secondListEntity.child) {
                        if (detailEntity.buttonSelected) {
                            itemEntity.tagId.add(Integer.valueOf(detailEntity.tag_id));
                        }
                    }
                }
                sendInviteEntity.tags.add(itemEntity);
            }
        }
        String tags = JsonUtils.toJson(sendInviteEntity);

        controller.sendInvite(ConfigDao.getInstance().getStudentNumberId(), ConfigDao.getInstance().get_Cid(), tags, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                setData(data);
            }
        });
    }

    /**
     * Three outcomes. A successful ResultEntity broadcasts the change, lets CustomDialog.resultOk
     * show the message on the loading dialog, and sets RESULT_OK. A failed one also broadcasts,
     * reloads the list, dismisses the dialog and toasts the server message. Any other value
     * dismisses the dialog and shows the generic network error.
     */
    private void setData(Object data) {
        if (data instanceof ResultEntity) {
            ResultEntity entity = (ResultEntity) data;
            if (entity.isResult()) {
                Intent intent = new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");
                LocalBroadcastManager.getInstance(SelectingTeacherActivity.this).sendBroadcast(intent);
                CustomDialog.resultOk(loadingDialog, entity.getMessage(), this);
                setResult(RESULT_OK);
            } else {
                Intent intent = new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");
                LocalBroadcastManager.getInstance(SelectingTeacherActivity.this).sendBroadcast(intent);
                // onDestroy nulls controller, so a reply that arrives after the activity is
                // destroyed does not start a reload.
                if (controller != null) {
                    getData();
                }
                loadingDialog.dismiss();
                ToastUtil.showShortToast(entity.getMessage());
            }
        } else {
            loadingDialog.dismiss();
            ToastUtil.showShortToast(R.string.network_or_server_error);
        }
    }

    /**
     * Shows the loading overlay while it fetches. The callback stores and renders the entity, or
     * shows a tip with the server message or the generic error, and hides the overlay in every
     * branch.
     */
    private void getData() {
        rl_loading.setVisibility(View.VISIBLE);
        controller.getSelectingTeacherList(ConfigDao.getInstance().getStudentNumberId(), ConfigDao.getInstance().get_Cid(), new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof SelectingTeacherEntity) {
                    entity = (SelectingTeacherEntity) data;
                    setUI();
                } else if (data instanceof ResultEntity) {
                    // This local shadows the field, so the previously loaded teacher list stays in
                    // place.
                    ResultEntity entity = (ResultEntity) data;
                    showTipsView(entity.getMessage());
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    private void setUI() {
        // Rendering needs a non-null status and at least one teacher; anything else falls through
        // to the empty-state tip.
        if (entity != null && entity.teacher != null && entity.status != null && entity.teacher.size() > 0) {
            // Shows how many more teachers may be invited this month, taken from
            // status.selectNumber.
            tv_can_invite.setText("当月还可以邀请" + entity.status.selectNumber + "位教师进行评价");
            // Called on every load, so the button state follows the freshly loaded selection
            // flags.
            setButton();
            adapter.setList(entity.teacher, entity.status.selectNumber);
            adapter.notifyDataSetChanged();
            hideTipsView();
        } else {
            showTipsView("暂无班主任身份,\n请联系管理员或小知哦~");
        }
    }

    /**
     * Public; plays the shake animation on the remaining-count text.
     */
    public void shake() {
        tv_can_invite.setAnimation(shake);
        tv_can_invite.startAnimation(shake);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the controller is what the check in setData relies on to skip reloads after
        // destruction.
        controller = null;
    }
}
