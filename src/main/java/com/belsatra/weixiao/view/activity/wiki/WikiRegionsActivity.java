/*
 * Implements a two-level region picker that lists either provinces or one province's cities. With
 * no "cities" extra, the province list is fetched from one of two controllers, chosen by the
 * "type" extra. Tapping a province relaunches this same activity with that province's cities, so
 * the second instance lists city names. Tapping a city opens WikiChooseSchoolActivity with the
 * city's rid. Whether the cities list is non-empty decides the mode, and initUI, setUI and the
 * click listener all test it the same way.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.OtherSchoolNewsController;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiCitiesEntity;
import com.belsatra.weixiao.model.jentity.WikiProvinceEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.WikiStringAdapter;

import java.util.ArrayList;

public class WikiRegionsActivity extends BaseActivity {
    private ListView listView;

    private RelativeLayout rl_loading;
    private OtherSchoolNewsController controller;

    private WikiStringAdapter adapter;
    //获取省份数据
    private ArrayList<WikiProvinceEntity> mResultData;
    /**
     * Picks the region source: 0 or 1 selects a controller in getData; any other value starts no
     * request, so the loading overlay stays visible.
     */
    private int type;
    /**
     * Non-null and non-empty means city mode; it is filled only from the intent extra that a
     * province tap puts on the child instance.
     */
    public ArrayList<WikiCitiesEntity> cities;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_wiki_regions);
        controller = new OtherSchoolNewsController();
        type = this.getIntent().getIntExtra("type",0);
        listView = (ListView) findViewById(R.id.lv_wiki);
        listView.setOnItemClickListener(onItemClickListener);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        String title = "地区筛选";
        // A null or empty extra falls through to the remote province load below.
        cities = (ArrayList<WikiCitiesEntity>) this.getIntent().getSerializableExtra("cities");
        if (cities != null && cities.size()>0){
            title = "城市筛选";
            // In city mode the data is already local, so the list is built at once and the loading
            // overlay is hidden without any request.
            setUI();
            rl_loading.setVisibility(View.GONE);
        }else {
            getData();
        }
        updateSubTitleBar(title, -1, null);
    }

    private void getData() {
        if (type == 0) {//名师圈地区
            WikiCoreController.getInstance().getRegions(new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    handleResultData(data);
                }
            });
        } else if (type == 1) {//同校热议地区
            controller.getRegions(new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    handleResultData(data);
                }
            });

        }
    }

    private void handleOtherSchoolResultDate(Object data) {
        if (data instanceof ResultEntity) {
            ResultEntity result = (ResultEntity) data;
            showTipsView(result.getMessage());
        } else {
            mResultData = (ArrayList<WikiProvinceEntity>) data;
            if (mResultData != null) {
                setUI();
                hideTipsView();
            } else {
                showTipsView(getString(R.string.network_or_server_error));
            }
        }
        rl_loading.setVisibility(View.GONE);
    }

    /**
     * The callback data is either a ResultEntity carrying an error message or the province list;
     * null is treated as a network or server failure, and the overlay is hidden in every branch.
     */
    private void handleResultData(Object data) {
        if (data instanceof ResultEntity) {
            ResultEntity result = (ResultEntity) data;
            showTipsView(result.getMessage());
        } else {
            mResultData = (ArrayList<WikiProvinceEntity>) data;
            if (mResultData != null) {
                setUI();
                hideTipsView();
            } else {
                showTipsView(getString(R.string.network_or_server_error));
            }
        }
        rl_loading.setVisibility(View.GONE);
    }

    /**
     * Builds one label per source entry in the same order, so list position i maps to
     * cities.get(i) or mResultData.get(i); the click listener depends on that match. Example:
     * provinces [A, B] give labels [A.province, B.province], and tapping index 1 opens B's cities.
     */
    private void setUI() {
        if (cities != null && cities.size()>0){
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i<cities.size(); i++){
                WikiCitiesEntity entity = cities.get(i);
                list.add(entity.name);
            }
            adapter = new WikiStringAdapter(this, list);
        }else {
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < mResultData.size(); i++) {
                WikiProvinceEntity entity = mResultData.get(i);
                list.add(entity.province);
            }
            adapter = new WikiStringAdapter(this, list);
        }
        listView.setAdapter(adapter);
    }


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
            if (cities!= null &&cities.size()>0){
                searchSchool(cities.get(index).rid);
            }else {
                Intent intent = new Intent(WikiRegionsActivity.this, WikiRegionsActivity.class);
                intent.putExtra("type", type);
                // Passes type on so the child keeps the same source; if this province's cities
                // list is null or empty, the child falls back to loading provinces again.
                intent.putExtra("cities", mResultData.get(index).cities);
                startActivityForResult(intent,0);
            }

        }
    };

    /**
     * 搜索学校
     */
    private void searchSchool(int rid) {
        Intent intent = new Intent(this, WikiChooseSchoolActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("rid", rid);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK from a school picker or a nested region level is forwarded with its data
        // and this level finishes, so the whole chain unwinds to the first caller. Other result
        // codes, such as back navigation, keep this level open for another choice.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
