/*
 * Loads and shows the courses for one school, grade and subject, whose ids come in as intent
 * extras. initUI reads the extras and sets up the title bar, then initData starts an asynchronous
 * request through the OverturnSchoolController singleton and shows the loading view. The callback
 * replaces the loading view with either the list or the tip view. A tapped row opens
 * OverturnClassDetailActivity, and the title bar button opens SubscribeCourseActivity.
 */
package com.belsatra.weixiao.view.activity.overturn;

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
import com.belsatra.weixiao.model.jentity.OverturnClassEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.OverturnClassAdapter;

import java.util.ArrayList;

/**
 * 翻转课堂课程列表
 */
public class OverturnClassListActivity extends BaseActivity {

    /**
     * The three ids default to 0 when the extra is missing and are sent unchanged to the
     * controller.
     */
    private long               grade_id;
    private long               subject_id;
    private long               school_id;
    private ListView           list_view;
    private OverturnClassAdapter       adapter;
    /**
     * Stays null until the callback delivers a non-ResultEntity result; rows can only be tapped
     * after showLis has bound this same list.
     */
    private ArrayList<OverturnClassEntity> list;
    private RelativeLayout     rl_loading;
    private LinearLayout       ll_tip_view;
    /**
     * Defaults to true when the extra is absent, and is forwarded to the detail screen.
     */
    private boolean            isReadOnly;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }


    private void initUI() {
        setContentView(R.layout.activity_overturn_class_list);
        list_view=(ListView)findViewById(R.id.list_view);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        ll_tip_view = (LinearLayout) findViewById(R.id.ll_tip_view);

        String title = "翻转课堂";
        subject_id=getIntent().getLongExtra("subject_id", 0);
        grade_id=getIntent().getLongExtra("grade_id", 0);
        school_id=getIntent().getLongExtra("school_id",0);
        final String courseName=getIntent().getStringExtra("courseName");
        
        // The button passes school and grade to the subscribe screen as longs, but the subject as
        // a String.
        updateSubTitleBar(title, R.drawable.icon_buy, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OverturnClassListActivity.this, SubscribeCourseActivity.class);
        		intent.putExtra("school", school_id);
        		intent.putExtra("grade", grade_id);
        		intent.putExtra("title", getString(R.string.subscribe));//点出页面标题
        		intent.putExtra("course", String.valueOf(subject_id));
        		intent.putExtra("checkedNames", courseName);
        		// Sets this activity's result to RESULT_OK before launching, so its caller
        		// receives OK when it finishes unless the result is set again.
        		setResult(RESULT_OK);
        		startActivityForResult(intent, 0);
            }
        });
        
        isReadOnly=getIntent().getBooleanExtra("isReadOnly", true);
        // The right title bar button is hidden only when the caller explicitly passes isReadOnly
        // as false.
        if(!isReadOnly){
            setRightTitleBarBtnVisable(View.GONE);
        }
    }




    private void initData() {
        // The request is started first; the lines after it show the loading state and hide the
        // list and tip until the callback replaces them.
        getOverturnClassList();
        rl_loading.setVisibility(View.VISIBLE);
        ll_tip_view.setVisibility(View.GONE);
        list_view.setVisibility(View.GONE);
        list_view.setOnItemClickListener(onItemClickListener);
    }


    private void getOverturnClassList() {
        OverturnSchoolController.getInstance().getOverturnClassList(school_id,grade_id,subject_id, new SimpleCallback() {

            @Override
            public void onCallback(Object object) {
                // Null means a network or server failure (error toast plus tip view), a
                // ResultEntity carries a server message (toast plus tip), and any other object is
                // treated as the course list.
                if (object != null) {
                    if (object instanceof ResultEntity) {
                        // 返回ResultEntity对象
                        ResultEntity result = (ResultEntity) object;
                        ToastUtil.showShortToast(result.getMessage());
                        showTipView();
                    } else {
                        // Unchecked cast: any non-ResultEntity result is taken to be an ArrayList
                        // of OverturnClassEntity.
                        list=(ArrayList<OverturnClassEntity>) object;
                        if (list.isEmpty()) {
                            showTipView();
                        } else {
                            showLis();
                        }
                    }
                } else {
                    showTipView();
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }


    private void showTipView() {
        rl_loading.setVisibility(View.GONE);
        ll_tip_view.setVisibility(View.VISIBLE);
        list_view.setVisibility(View.GONE);
    }

    private void showLis() {
        // Each successful load builds a fresh adapter over the current list.
        adapter=new OverturnClassAdapter(list,this);
        list_view.setAdapter(adapter);
        rl_loading.setVisibility(View.GONE);
        ll_tip_view.setVisibility(View.GONE);
        list_view.setVisibility(View.VISIBLE);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                                                            // The position indexes straight into list, because
                                                            // the adapter was built from that same list.
                                                            long overturn_id=list.get(position).id;
                                                            Intent intent=new Intent(OverturnClassListActivity.this,OverturnClassDetailActivity.class);
                                                            intent.putExtra("id", overturn_id);
                                                            intent.putExtra("title",list.get(position).subject);
                                                            intent.putExtra("isReadOnly",isReadOnly);
                                                            startActivity(intent);
                                                        }
                                                    };

}
