/*
 * Shows the people notified about one record, choosing the source by the "type" extra: car
 * pooling, repair items, document approval, a class examination, or, for 0 and any other value, a
 * leave request. Four branches receive a list of LeaveSeeInformThePeopleEntity and share one
 * adapter. The examination branch turns its reply into JSON text and parses it into an entity
 * whose message list feeds a separate adapter. initView must run before getData, because every
 * callback writes to the loading overlay and list view that initView binds, and each callback ends
 * by showing the rows, a no-people tip or a network error tip.
 */
package com.belsatra.weixiao.view.activity.leave;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.class_examine.ExamineController;
import com.belsatra.weixiao.controller.custom.CarPoolingController;
import com.belsatra.weixiao.controller.custom.DocumentApproveController;
import com.belsatra.weixiao.controller.custom.LeaveController;
import com.belsatra.weixiao.controller.custom.RepairItemsController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ExamineRelatedPersonEntity;
import com.belsatra.weixiao.model.jentity.LeaveSeeInformThePeopleEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ExamineRelatedPersonAdapter;
import com.belsatra.weixiao.view.adapter.LeaveSeeInformThePeopleAdapter;

import java.util.ArrayList;

public class LeaveSeeInformThePeopleActivity extends BaseActivity {
    private ListView lv_inform_the_people;
    private RelativeLayout rl_loading;
    private LeaveSeeInformThePeopleAdapter adapter;
    private long cid;
    /**
     * Id of the record whose notified people are listed; the examination branch doesn't use it.
     */
    private long lid;
    private ArrayList<LeaveSeeInformThePeopleEntity> list;
    private int type;
    /**
     * Values of the "type" extra; VIEW_CARBON has no branch of its own and reaches the final else
     * together with any unknown value.
     */
    public static final int VIEW_CARBON = 0;
    public static final int CAR_POOLING_CARBON = 1;
    public static final int REPAIR_ITEMS_CARBON = 2;
    public static final int DOCUMENT_APPROVAL_CARBON = 3;
    public static final int EXAMINE_RELATED = 4;
    private static final String TAG = "LeaveSeeInformThePeople";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();

    }

    private void initView() {
        setContentView(R.layout.activity_leave_inform_the_people);
        updateSubTitleBar("知会详情", -1, null);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // Stays visible until the reply arrives; each callback hides it.
        rl_loading.setVisibility(View.VISIBLE);
        lv_inform_the_people = (ListView) findViewById(R.id.lv_inform_the_people);
    }

    private void getData() {
        Intent intent = getIntent();
        // Missing extras default to 0, and a type of 0 selects the leave-request lookup.
        cid = intent.getLongExtra("cid", 0);
        lid = intent.getLongExtra("lid", 0);
        type = intent.getIntExtra("type", 0);

        if (type == CAR_POOLING_CARBON) {
            CarPoolingController.getInstance().carPoolingCarbon(cid, lid, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    rl_loading.setVisibility(View.GONE);
                    if (data != null) {
                        // The reply is cast unchecked; an empty list still gets an adapter, and
                        // the no-people tip is shown over it.
                        list = (ArrayList<LeaveSeeInformThePeopleEntity>) data;
                        // Logs the whole reply at error level; only the car-pooling and
                        // examination branches log.
                        Log.e(TAG, "onCallback: data is " + data.toString() );
                        adapter = new LeaveSeeInformThePeopleAdapter(LeaveSeeInformThePeopleActivity.this, list);
                        lv_inform_the_people.setAdapter(adapter);
                        if (list == null || list.isEmpty()) {
                            showTipsView("无知会人");
                        } else {
                            hideTipsView();
                        }
                    } else {
                        showTipsView(getString(R.string.network_or_server_error));
                    }
                    rl_loading.setVisibility(View.GONE);
                }
            });

        } else if (type == REPAIR_ITEMS_CARBON) {
            RepairItemsController.getInstance().repairItemsCarbon(cid, lid, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    rl_loading.setVisibility(View.GONE);
                    if (data != null) {
                        list = (ArrayList<LeaveSeeInformThePeopleEntity>) data;
                        adapter = new LeaveSeeInformThePeopleAdapter(LeaveSeeInformThePeopleActivity.this, list);
                        lv_inform_the_people.setAdapter(adapter);
                        if (list == null || list.isEmpty()) {
                            showTipsView("无知会人");
                        } else {
                            hideTipsView();
                        }
                    } else {
                        showTipsView(getString(R.string.network_or_server_error));
                    }
                    rl_loading.setVisibility(View.GONE);
                }
            });

        } else if (type == DOCUMENT_APPROVAL_CARBON) {
            // Document approvals are looked up by lid alone; cid is not sent.
            DocumentApproveController.getInstance().documentApprovalCarbon(lid, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    rl_loading.setVisibility(View.GONE);
                    if (data != null) {
                        list = (ArrayList<LeaveSeeInformThePeopleEntity>) data;
                        adapter = new LeaveSeeInformThePeopleAdapter(LeaveSeeInformThePeopleActivity.this, list);
                        lv_inform_the_people.setAdapter(adapter);
                        if (list == null || list.isEmpty()) {
                            showTipsView("无知会人");
                        } else {
                            hideTipsView();
                        }
                    } else {
                        showTipsView(getString(R.string.network_or_server_error));
                    }
                    rl_loading.setVisibility(View.GONE);
                }
            });

        } else if ( type == EXAMINE_RELATED ) {
            // The examination service takes the class id as a string, so cid 42 becomes "42"; lid
            // is not used here.
            String examCid = String.valueOf(cid);
            ExamineController.getInstance().getExamineRelated(examCid, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    Log.e(TAG, "onCallback: 班级考核详情中的相关人" + data);
                    rl_loading.setVisibility(View.GONE);
                    if ( data != null) {
                        // The reply is turned back into text with toString and then parsed, so its
                        // string form must be the JSON of ExamineRelatedPersonEntity.
                        ExamineRelatedPersonEntity entity = JsonUtils.jsonToBean(data.toString(), ExamineRelatedPersonEntity.class);
                        // A null parse result shows the no-people tip; any non-null entity hides
                        // the tip, even when its message list is empty.
                        if (entity == null) {
                            showTipsView("无知会人");
                        } else {
                            // The result of getMessage is cast to a raw ArrayList to fit this
                            // adapter's constructor.
                            ExamineRelatedPersonAdapter examineAdapter = new ExamineRelatedPersonAdapter(LeaveSeeInformThePeopleActivity.this, (ArrayList) entity.getMessage());
                            lv_inform_the_people.setAdapter(examineAdapter);
                            hideTipsView();
                        }
                    }else{
                        showTipsView(getString(R.string.network_or_server_error));
                    }
                    rl_loading.setVisibility(View.GONE);
                }
            });
        } else {

            // Fallback for VIEW_CARBON and for any type without its own branch.
            LeaveController.getInstance().viewCarbon(cid, lid, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {

                    rl_loading.setVisibility(View.GONE);
                    if (data != null) {
                        list = (ArrayList<LeaveSeeInformThePeopleEntity>) data;
                        adapter = new LeaveSeeInformThePeopleAdapter(LeaveSeeInformThePeopleActivity.this, list);
                        lv_inform_the_people.setAdapter(adapter);
                        if (list == null || list.isEmpty()) {
                            showTipsView("无知会人");
                        } else {
                            hideTipsView();
                        }
                    } else {
                        showTipsView(getString(R.string.network_or_server_error));
                    }
                    rl_loading.setVisibility(View.GONE);
                }
            });
        }
    }
}
