/*
 * Loads the subjects from the server, lets the user tick up to four and saves their ids as one
 * comma-joined string. initData fetches them through getCourses and binds the adapter once. Item
 * clicks toggle SubjectEntity.selected with a cap of four. The save button builds the id string
 * with getSelectedId, which also fills courses with the matching names; on success courses is
 * stored in ConfigDao and RESULT_OK is returned.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SubjectEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SubjectListAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;

/**
 * 设置学科
 */
public class SetSubjectActivity extends BaseActivity {
    private ListView lv_list;
    private RelativeLayout rl_loading;

    private SubjectListAdapter adapter;

    /**
     * Comma-joined names of the ticked subjects, rebuilt as a side effect of each getSelectedId
     * call; the value stored after success comes from the call that built the request.
     */
    private String courses;
    private ArrayList<SubjectEntity> list;
    private Dialog dialog;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before the list has loaded, the save button does nothing.
            if (list != null) {
                // getSelectedId runs twice on this path; the second call rebuilds the same
                // strings, since nothing changes in between.
                if (getSelectedId().equals("")) {
                    ToastUtil.showShortToast("您还没有选择学科");
                } else {
                    if(dialog == null){
                        dialog = CustomDialog.createCustomLoadingDialog(SetSubjectActivity.this);
                    }
                    dialog.show();
                    RegisterController.getInstance().setCourse(getSelectedId(), new SimpleCallback() {
                        @Override
                        public void onCallback(Object object) {
                            dialog.dismiss();
                            if (object != null) {
                                ResultEntity entity = (ResultEntity) object;
                                if (entity.isResult()) {
                                    ConfigDao.getInstance().setSchoolCourses(courses);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtil.showShortToast(entity.getMessage());
                                }

                            } else {
                                ToastUtil.showShortToast(R.string.network_or_server_error);
                            }
                        }
                    });
                }
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            SubjectEntity entity = list.get(position);
            // The count is taken before the toggle: below four any tap toggles, and at four only
            // unticking is allowed, e.g. with four ticked, tapping an unticked row shows the limit
            // toast, while tapping a ticked one drops the count to three.
            if (getSelectedAmount() < 4) {
                entity.selected = entity.selected ? false : true;
                adapter.notifyDataSetChanged();
            } else {
                if (entity.selected) {
                    entity.selected = entity.selected ? false : true;
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShortToast("您最多只能选择四个学科");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI() {
        setContentView(R.layout.activity_set_subject);

        String title = getIntent().getStringExtra("title");
        updateSubTitleTextBar(title, getString(R.string.save), onClickListener);

        lv_list = (ListView) findViewById(R.id.lv_list);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        lv_list.setOnItemClickListener(onItemClickListener);
    }

    private void initData() {
        RegisterController.getInstance().getCourses(new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                rl_loading.setVisibility(View.GONE);
                if (object != null) {
                    list = (ArrayList<SubjectEntity>) object;
                    // The adapter is created and bound only once; initData runs only from
                    // onCreate.
                    if (adapter == null) {
                        adapter = new SubjectListAdapter(SetSubjectActivity.this);
                        adapter.setList(list);
                        lv_list.setAdapter(adapter);
                    }

                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    /**
     * Walks the list in order and appends "id," and "course," for each ticked entry, then strips
     * the trailing comma, e.g. ids 3 and 7 ticked give "3,7"; with none ticked both id and courses
     * stay "".
     */
    private String getSelectedId() {
        String id = "";
        courses = "";
        for (SubjectEntity entity : list) {
            if (entity.selected) {
                id += entity.id + ",";
                courses += entity.course + ",";
            }
        }
        if (!id.equals("")) {
            id = id.substring(0, id.length() - 1);
            courses = courses.substring(0, courses.length() - 1);
        }

        return id;
    }

    /**
     * Counts ticked entries; the click listener uses it to enforce the four-subject cap.
     */
    private int getSelectedAmount() {
        int amount = 0;
        for (SubjectEntity entity : list) {
            if (entity.selected) {
                amount++;
            }
        }
        return amount;
    }
}
