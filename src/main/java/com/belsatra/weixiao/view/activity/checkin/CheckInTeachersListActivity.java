/*
 * Shows the check-in list of one class (cid) as either teachers or students, chosen by the "type"
 * extra. onCreate builds the list with a search header and then calls getData, which asks
 * CheckInController for the matching list; the callback hands the response to setUI and hides the
 * loading overlay. The loaded entity is shared by the two click handlers. A row tap opens
 * CheckInTeacherRecordCalendarActivity for that person, and the search header opens
 * CheckInSearchContactsActivity with the whole list.
 */
package com.belsatra.weixiao.view.activity.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CheckInController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.CheckInTeachersEntity;
import com.belsatra.weixiao.model.jentity.CheckInTeachersListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.CheckInTeachersListAdapter;

/**
 * 考勤 老师考勤list
 *
 *
 */
public class CheckInTeachersListActivity extends BaseActivity {

    /**
     * Values of the "type" extra. They choose which list getData requests and which id a row tap
     * passes on; a missing extra falls back to TEACHERS_LIST.
     */
    public static final int TEACHERS_LIST = 0;
    public static final int STUDENTS_LIST = 1;
    private String title;
    private long cid;
    private ListView list_view;
    private CheckInTeachersListAdapter adapter;
    private LinearLayout ll_search;
    /**
     * Last list response received; it stays null until a CheckInTeachersListEntity arrives, and an
     * error response leaves the previous one in place.
     */
    private CheckInTeachersListEntity entity;
    private RelativeLayout rl_loading;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    private void initView() {
        Intent intent = getIntent();
        // A missing "cid" extra becomes 0, which is still sent to the controller and passed on to
        // the opened screens.
        cid = intent.getLongExtra("cid", 0);
        title = intent.getStringExtra("title");
        type = intent.getIntExtra("type", TEACHERS_LIST);
        setContentView(R.layout.activity_sign_in_teachers_list);
        this.updateSubTitleBar(title, -1, null);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        list_view = (ListView) findViewById(R.id.list_view);
        // The header is added before setAdapter is called, since older ListView versions reject
        // addHeaderView after an adapter is set.
        setHeaderUI();
        // The adapter starts without data; setUI fills it once the response arrives.
        adapter = new CheckInTeachersListAdapter(this, null, type);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position counts the header row at 0, so the row id is used as the index into
                // entity.message instead; the adapter's item ids must therefore match that list's
                // indexes.
                int p = (int) id;
                CheckInTeachersEntity teacherEntity = entity.message.get(p);
                // In the student list, people without a bound card (card == 0) cannot be opened,
                // so the tap is ignored.
                if (type == STUDENTS_LIST && teacherEntity.card == 0) {
                   return;
                }
                Intent intent = new Intent(CheckInTeachersListActivity.this, CheckInTeacherRecordCalendarActivity.class);
                // Both ids travel under the same "uid" key: the uid for a teacher and the number
                // for a student.
                if (type == TEACHERS_LIST) {
                    intent.putExtra("uid", teacherEntity.uid);
                } else {
                    intent.putExtra("uid", teacherEntity.number);
                }
                intent.putExtra("title", teacherEntity.name);
                intent.putExtra("cid", cid);
                intent.putExtra("bindCard", 1);
                startActivity(intent);
            }
        });
    }

    private void setHeaderUI() {
        final View view = LayoutInflater.from(this).inflate(R.layout.header_contacts, null);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckInTeachersListActivity.this, CheckInSearchContactsActivity.class);
                intent.putExtra("cid", cid);
                intent.putExtra("type", type);
                // entity stays null until the first successful response, so a tap on the search
                // header before data has loaded is ignored.
                if (entity == null) {
                    return;
                }
                intent.putExtra("data", entity.message);
                startActivity(intent);
            }
        });
        // Passing false as isSelectable keeps the header from producing item clicks, so
        // onItemClick only sees data rows.
        list_view.addHeaderView(view, null, false);
    }

    /**
     * 请求老师或学生考勤列表
     */
    private void getData() {
        if (type == STUDENTS_LIST) {
            CheckInController.getInstance().checkInStudentsList(cid, new SimpleCallback() {
                @Override
                public void onCallback(Object response) {
                    if (response != null) {
                        setUI(response);
                    } else {
                        showTipsView(getString(R.string.network_or_server_error));
                    }
                    // The overlay is hidden after both success and failure, so it disappears once
                    // per request.
                    rl_loading.setVisibility(View.GONE);
                }
            });
        } else {
            CheckInController.getInstance().checkInTeachersList(cid, new SimpleCallback() {
                @Override
                public void onCallback(Object response) {
                    if (response != null) {
                        setUI(response);
                    } else {
                        showTipsView(getString(R.string.network_or_server_error));
                    }
                    rl_loading.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setUI(Object response) {
        if (response instanceof CheckInTeachersListEntity) {
            entity = (CheckInTeachersListEntity) response;
            adapter.setData(entity.message);
            adapter.notifyDataSetChanged();
            // An empty message list leaves the adapter with no rows and shows the empty-record tip
            // instead.
            if (entity != null && !entity.message.isEmpty()) {
                hideTipsView();
            } else {
                showTipsView("暂无记录");
            }
        } else if (response instanceof ResultEntity){
            // This local shadows the field, so an error response only shows its message and keeps
            // any earlier list.
            ResultEntity entity = (ResultEntity) response;
            showTipsView(entity.getMessage());
        } else {
            showTipsView(getString(R.string.network_or_server_error));
        }
    }
}
