/*
 * Lets the user pick a province, or a city within a province, and returns the pick to the caller
 * as provinceId and cityId extras. At the top level it loads the province list from
 * OverturnSchoolController. When a tapped province has sub-entries it opens another instance of
 * itself with that province passed as parentDistrict, so the nested screen lists the cities
 * without a network call. A leaf tap ends the screen through siftResult, and a nested screen's
 * result is passed up through onActivityResult, so one choice finishes the whole chain.
 */
package com.belsatra.weixiao.view.activity.overturn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.OverturnSchoolController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.InvertedDistrictEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SiftSchoolsAdapter;

import java.util.List;

public class SiftSchoolsActivity extends BaseActivity {

    private SiftSchoolsAdapter adapter;
    private RelativeLayout rl_loading;
    private List<InvertedDistrictEntity> districts;
    private ListView lv_provinces;
    /**
     * The selection the caller already had; initData overwrites these defaults from the intent,
     * using -1 when an extra is absent, and siftResult compares against them to decide whether
     * anything changed.
     */
    private int provinceId = 0;
    private int cityId = 0;
    /**
     * 0 at province level, 1 at city level, as set when a nested screen is started.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initUI();
        this.initData();
    }

    private void initUI() {

        this.setContentView(R.layout.activity_sift_inverted_school_list);
        this.updateSubTitleBar(this.getString(R.string.sift_schools), -1, null);
        rl_loading = (RelativeLayout) this.findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        lv_provinces = (ListView) this.findViewById(R.id.list_view);
        lv_provinces.setOnItemClickListener(listener);
    }

    private void initData() {
        Intent intent = this.getIntent();
        provinceId = intent.getIntExtra("provinceId", -1);
        cityId = intent.getIntExtra("cityId", -1);
        type = intent.getIntExtra("type", 0);
        //判断有没有传具体数据，如果传了就不用请求服务器了
        InvertedDistrictEntity parentDistrict = (InvertedDistrictEntity) intent.getSerializableExtra("parentDistrict");
        // With parentDistrict given, the list is its children and the current cityId is marked; at
        // the top level getDistricts marks provinceId instead.
        if (parentDistrict == null) {
            getDistricts();
        } else {
            districts = parentDistrict.list;
            adapter = new SiftSchoolsAdapter(districts, cityId, this);
            lv_provinces.setAdapter(adapter);
            rl_loading.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int p, long id) {

            InvertedDistrictEntity provinceEntity = districts.get(p);

            int checkedId = provinceEntity.id;
            // The tapped row is marked before deciding whether to finish or go one level deeper.
            adapter.setChecked(checkedId);
            adapter.notifyDataSetChanged();

            // A row without children is a final choice: at province level it returns (tapped id,
            // -1), at city level (this screen's provinceId, tapped id). For example, tapping city
            // 7 on a nested screen started for province 3 returns (3, 7).
            if (provinceEntity.list == null || provinceEntity.list.isEmpty()) {
                if (type == 0) {//省份的id
                    siftResult(checkedId, -1);//获取省级别 直接返回
                } else {//选择城市id
                    siftResult(provinceId, checkedId);
                }
            } else {//是省份，下面是城市，进入城市列表
                //其下级城市
                Intent intent = new Intent(SiftSchoolsActivity.this, SiftSchoolsActivity.class);
                intent.putExtra("parentDistrict", provinceEntity);
                intent.putExtra("type", 1);//1:城市 0:省份
                // The tapped province becomes the nested screen's provinceId, and the existing
                // cityId is passed on so the nested list can mark it.
                intent.putExtra("provinceId", checkedId);
                intent.putExtra("cityId", cityId);
                // RESULT_OK without data is set now, so it remains this screen's result if the
                // nested screen comes back without a changed choice.
                setResult(RESULT_OK);
                startActivityForResult(intent, 1);
            }
        }
    };

    private void siftResult(int provinceId, int cityId) {
        Intent intent = new Intent();
        intent.putExtra("provinceId", provinceId);
        intent.putExtra("cityId", cityId);
        // A result with data is set only when the pair differs from what this screen was started
        // with; otherwise the screen finishes with any result set earlier. Started with (3, 7),
        // tapping city 7 again sets nothing new.
        if (this.provinceId != provinceId || this.cityId != cityId) {//联动显示时，用户进行了选择
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void getDistricts() {
        OverturnSchoolController.getInstance().getInvertedProvinceList(new SimpleCallback() {

            @Override
            public void onCallback(Object object) {

                rl_loading.setVisibility(View.GONE);
                if (object != null) {
                    if (object instanceof ResultEntity) {
                        ResultEntity res = (ResultEntity) object;
                        ToastUtil.showShortToast(res.getMessage());
                    } else {
                        districts = (List<InvertedDistrictEntity>) object;
                        // The adapter is built on the first load; a later load only swaps its data
                        // and redraws.
                        if (adapter == null) {
                            adapter = new SiftSchoolsAdapter(districts, provinceId, SiftSchoolsActivity.this);
                            lv_provinces.setAdapter(adapter);
                        } else {
                            adapter.setData(districts);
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

        // Any return from the nested city screen finishes this one too. With data, its ids are
        // forwarded, cityId defaulting to -1 and provinceId to this screen's own; without data the
        // current pair is passed, which siftResult treats as unchanged.
        if (requestCode == 1) {
            int checkedCityId = cityId;
            int checkedProvinceId = provinceId;
            if (data != null) {
                checkedCityId = data.getIntExtra("cityId", -1);
                checkedProvinceId = data.getIntExtra("provinceId", provinceId);
            }
            siftResult(checkedProvinceId, checkedCityId);
        }
    }
}
