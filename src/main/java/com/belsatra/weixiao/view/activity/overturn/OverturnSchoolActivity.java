/*
 * Shows the current user's flipped-classroom subjects at this school as a list, with a loading
 * overlay, an empty-state tip and per-item delete. onCreate builds the views, then initData asks
 * OverturnSchoolController for the list. The callback switches to the tip view on null, on a
 * ResultEntity message or on an empty list, and otherwise showLis builds a fresh adapter over the
 * returned list. Tapping a row opens OverturnClassListActivity for that subject, and the title-bar
 * add button opens JoinInvertedSchoolListActivity and reloads on return. The adapter's click
 * listener asks for confirmation before delSubject removes the entry on the server and then
 * locally.
 */
package com.belsatra.weixiao.view.activity.overturn;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.OverturnSchoolController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.OverturnSubjectEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.OverturnSubjectAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;

/**
 * 我的翻转课堂--当前学校页面
 */
public class OverturnSchoolActivity extends BaseActivity {

    private OverturnSubjectAdapter adapter;
    /**
     * Assigned only when the fetch callback receives a list; the adapter is built over this same
     * reference, so ListView positions index into it and removeEntity's changes show after
     * notifyDataSetChanged.
     */
    private ArrayList<OverturnSubjectEntity> list;

    private ListView list_view;
    private RelativeLayout rl_loading;
    private LinearLayout ll_tip_view;
    /**
     * Created on the first delete and reused for every later one.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initUI();
        this.initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 0 reloads, whatever the result code and even without data,
        // so leaving the join screen with the back key also refreshes the list.
        if (requestCode == 0) {
            this.initData();
        }
    }

    private void initUI() {
        this.setContentView(R.layout.activity_overturn_school);
        list_view = (ListView) this.findViewById(R.id.list_view);
        rl_loading = (RelativeLayout) this.findViewById(R.id.rl_loading);
        ll_tip_view = (LinearLayout) this.findViewById(R.id.ll_tip_view);
        // The title comes from the launching Intent; SubscribeCourseActivity.gotoOverturn supplies
        // it from the module list.
        String title = this.getIntent().getStringExtra("title");
        this.updateSubTitleBar(title, R.drawable.icon_add_right, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(OverturnSchoolActivity.this, JoinInvertedSchoolListActivity.class);
                // Request code 0 is used here; onActivityResult reloads the list on return.
                startActivityForResult(intent, 0);
            }
        });
    }

    private void initData() {

        // initData also runs on every reload, so each call resets the screen to the loading state
        // and reattaches the same item listener.
        getOverturnSubjectList();
        rl_loading.setVisibility(View.VISIBLE);
        ll_tip_view.setVisibility(View.GONE);
        list_view.setVisibility(View.GONE);
        list_view.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 获取翻转课堂数据
     */
    private void getOverturnSubjectList() {
        OverturnSchoolController.getInstance().getOverturnSubjectList(new SimpleCallback() {

            @Override
            public void onCallback(Object object) {

                // Three outcomes: null means no response, a ResultEntity carries a server message,
                // and anything else is taken as the subject list.
                if (null == object) {
                    showTipView();
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                } else if (object instanceof ResultEntity) {//返回有提示信息
                    ResultEntity entity = (ResultEntity) object;
                    ToastUtil.showShortToast(entity.getMessage());
                    showTipView();
                } else {
                    list = (ArrayList<OverturnSubjectEntity>) object;
                    if (list.isEmpty()) {
                        showTipView();
                    } else {
                        showLis();
                    }
                }
            }
        });
    }

    /**
     * 删除一项记录
     */
    private void removeEntity(long eatityId) {
        // Matches by id and removes only the first match; returning right after the removal ends
        // the for-each loop before its iterator steps past the changed list. With nothing loaded
        // yet (list null) the screen is left as it is.
        if (list != null) {
            for (OverturnSubjectEntity entity : list) {
                if (entity.id == eatityId) {
                    list.remove(entity);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * 显示空View
     */
    private void showTipView() {
        rl_loading.setVisibility(View.GONE);
        ll_tip_view.setVisibility(View.VISIBLE);
        list_view.setVisibility(View.GONE);
    }

    /**
     * 删除
     */
    private void delSubject(final long id) {
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(OverturnSchoolActivity.this);
        }
        loadingDialog.show();
        OverturnSchoolController.getInstance().delSubject(id, new SimpleCallback() {

            @Override
            public void onCallback(Object object) {

                // The loading dialog is dismissed before the result is examined, so it closes on
                // failure as well as on success.
                loadingDialog.dismiss();
                if (null == object) {
                    ToastUtil.showShortToast(R.string.network_or_server_error);

                } else {
                    ResultEntity entity = (ResultEntity) object;
                    if (entity != null) {
                        // The local row is removed only when the server reports success; the
                        // server's message is shown in both cases.
                        if (entity.isResult()) {
                            removeEntity(id);
                        }
                        ToastUtil.showShortToast(entity.getMessage());
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            }
        });

    }

    /**
     * Each successful load builds a new adapter instead of refreshing the old one, and the delete
     * listener is attached to that new adapter here.
     */
    private void showLis() {

        adapter = new OverturnSubjectAdapter(list, this);
        adapter.setOnClickListener(onClickListener);
        list_view.setAdapter(adapter);

        rl_loading.setVisibility(View.GONE);
        ll_tip_view.setVisibility(View.GONE);
        list_view.setVisibility(View.VISIBLE);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes list directly because the adapter was built over this same list.
            OverturnSubjectEntity entity = list.get(position);
            Intent intent = new Intent(OverturnSchoolActivity.this, OverturnClassListActivity.class);
            intent.putExtra("grade_id", entity.grade_id);
            intent.putExtra("school_id", entity.school_id);
            intent.putExtra("subject_id", entity.subject_id);
            // Grade and subject names are joined with a single space, e.g. "七年级" and "数学" give
            // "七年级 数学".
            intent.putExtra("title", entity.grade_name + " " + entity.subject_name);
            intent.putExtra("isReadOnly", false);
            startActivity(intent);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The clicked view's tag must hold the subject id as a Long; unboxing it here fails if
            // the tag is null.
            final long id = (Long) v.getTag();
            CustomDialog.createCustomDialogCommon(OverturnSchoolActivity.this, "删除这个科目？", "删除", "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the first button triggers deletion; any button press dismisses the
                    // dialog.
                    if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                        delSubject(id);
                    }
                    dialog.dismiss();
                }
            }).show();
        }
    };

}
