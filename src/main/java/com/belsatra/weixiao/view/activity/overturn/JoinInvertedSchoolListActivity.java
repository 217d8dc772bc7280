/*
 * Lists the schools that have joined, filtered by a region id that starts at 0 for the first load.
 * The title-bar "sift" button opens SiftSchoolsActivity for a result; on RESULT_OK the returned
 * province or city becomes the filter and the list reloads. The button is hidden while a load is
 * pending and shown again when the callback arrives, so no second filter can be picked mid-load.
 * Tapping a school opens InvertedGradesActivity with that school's id.
 */
package com.belsatra.weixiao.view.activity.overturn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.OverturnSchoolController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.OverturnSchoolEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.JoinInvertedSchoolAdapter;

import java.util.List;

public class JoinInvertedSchoolListActivity extends BaseActivity{

    private Context context;
    private List<OverturnSchoolEntity> schools;

    private ListView lv_schools;
    private JoinInvertedSchoolAdapter adapter;
    private RelativeLayout rl_loading;

    /**
     * Region ids kept as ints because they travel through getIntExtra; districtId is the one
     * actually sent to the controller.
     */
    private int provinceId=0;
    private int cityId=0;
    private int districtId=0;

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Position indexes schools because the adapter shows that same list.
            OverturnSchoolEntity schoolEntity=schools.get(position);
            long school=schoolEntity.id;
            Intent intent=new Intent(JoinInvertedSchoolListActivity.this,InvertedGradesActivity.class);
            // The id is a long, which InvertedGradesActivity reads with getLongExtra.
            intent.putExtra("school",school);
            startActivity(intent);
        }
    };

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(JoinInvertedSchoolListActivity.this, SiftSchoolsActivity.class);
            // Sends the current selection along; onActivityResult does not check the request code
            // 0, so any RESULT_OK reply reloads the list.
            intent.putExtra("provinceId", provinceId);
            intent.putExtra("cityId", cityId);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView(){
        context=this;
        // Inflated with a null parent and then set as the content view.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_join_inverted_school_list, null);
        setContentView(view);
        updateSubTitleTextBar(getString(R.string.join_inverted_schools), getString(R.string.sift), onClickListener);
        lv_schools=(ListView) findViewById(R.id.lv_schools);
        lv_schools.setOnItemClickListener(listener);
        rl_loading=(RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        // Hidden until the first load returns, which re-shows it in the callback.
        setRightTitleBarBtnVisable(View.GONE);
    }


    private void initData(){
        getJoinInvertedSchoolList();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }


    private void getJoinInvertedSchoolList(){
        // Uses districtId as set by the last filter, or 0 on first load.
        OverturnSchoolController.getInstance().getOverturnSchoolList(districtId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                // Shown again for every outcome, including errors, so the user can retry a
                // different filter.
                setRightTitleBarBtnVisable(View.VISIBLE);
                if (data != null) {
                    if (data instanceof ResultEntity) {
                        ResultEntity res=(ResultEntity) data;
                        ToastUtil.showShortToast(res.getMessage());
                    } else {
                        schools = (List<OverturnSchoolEntity>) data;
                        if (adapter == null) {
                            adapter = new JoinInvertedSchoolAdapter(schools, context);
                            lv_schools.setAdapter(adapter);
                        } else {
                            adapter.setData(schools);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtil.showLongToast(R.string.network_or_server_error);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled reply changes nothing and triggers no reload.
        if (resultCode == Activity.RESULT_OK) {
            rl_loading.setVisibility(View.VISIBLE);
            setRightTitleBarBtnVisable(View.GONE);
            // With no returned intent, the previous provinceId and cityId stay, so the same filter
            // is recomputed and reloaded.
            if (data != null) {
                // -1 marks a level that was not returned.
                provinceId = data.getIntExtra("provinceId", -1);
                cityId = data.getIntExtra("cityId", -1);
            }
            // Filter by the most specific region chosen; 0 means no filter
            if (cityId != -1) {
                // Example: province 3 with city 12 gives 12; city -1 with province 3 gives 3; both
                // -1 give 0.
                districtId = cityId;
            } else if (provinceId != -1) {
                districtId = provinceId;
            } else {
                districtId = 0;
            }
            getJoinInvertedSchoolList();
        }
    }

    @Override
    protected void onResume(){
        // Refreshes rows when coming back from another screen; before the first load the adapter
        // is still null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
