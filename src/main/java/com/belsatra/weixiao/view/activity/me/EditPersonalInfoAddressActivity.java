/*
 * Lets the user pick a province and a city from two linked spinners and saves the pair as either
 * birthplace or residence, depending on the "type" intent extra. The province spinner's listener
 * rebuilds the city spinner from CityController for the chosen province and reselects the stored
 * city if it is found. The city listener copies each pick into the shared city field. Tapping save
 * calls setAddress, which shows a loading overlay and sends the pair through
 * RegisterController.updateProfile. On success it stores a partial profile through
 * AccountController, returns RESULT_OK and finishes.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.CityController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.FullProfileEntity;
import com.belsatra.weixiao.model.jentity.ProfileEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.RoleEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.CityAdapter;

public class EditPersonalInfoAddressActivity extends BaseActivity {

    /**
     * Chooses which profile slots setAddress fills: 0 for birth province and city, 1 for
     * residence. It is read from the intent with -1 as the default.
     */
    private int type;
    /**
     * Province and city start from the intent extras, are overwritten by the spinner listeners,
     * and hold exactly what setAddress sends.
     */
    private String province;
    private String city;
    /**
     * City names for the current province; sp_shi positions index into this array, so it must
     * always be swapped together with the city adapter.
     */
    private String[] cityList;
    private Spinner sp_shi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.activity_edit_personal_info_address);
        Spinner sp_sheng = (Spinner) findViewById(R.id.sp_sheng);
        sp_shi = (Spinner) findViewById(R.id.sp_shi);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        type = intent.getIntExtra("type", -1);
        province = intent.getStringExtra("province");
        city = intent.getStringExtra("city");

        updateSubTitleTextBar(title, getString(R.string.save), onClickListener);

        // Province spinner positions index directly into CityController.sheng, which shengListener
        // relies on.
        CityAdapter provinceAdapter = new CityAdapter(CityController.sheng, this);
        sp_sheng.setAdapter(provinceAdapter);
        sp_sheng.setOnItemSelectedListener(shengListener);

        // A non-negative index preselects the caller's province, and the resulting selection event
        // makes shengListener fill the city spinner; otherwise the spinner keeps position 0.
        int shengIndex = CityController.getShengIndex(province);
        if (shengIndex >= 0) {
            sp_sheng.setSelection(shengIndex);
        }
    }

    private AdapterView.OnItemSelectedListener shengListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Overwrites the province field with the list entry, so a province from the intent
            // that is not in the list is replaced by whatever is selected.
            province = CityController.sheng[position];
            // A new adapter is built on every province change, so the city spinner always matches
            // cityList.
            cityList = CityController.GetGityList(province);

            CityAdapter cityAdapter = new CityAdapter(cityList, EditPersonalInfoAddressActivity.this);
            sp_shi.setAdapter(cityAdapter);
            sp_shi.setOnItemSelectedListener(shiListener);

            // The lookup uses the city currently held in the field; after a province change that
            // city usually is not in the new list, so the spinner stays on the first city and
            // shiListener sets city to it.
            int shiIndex = CityController.getShiIndex(province, city);
            if (shiIndex >= 0) {
                sp_shi.setSelection(shiIndex);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    private AdapterView.OnItemSelectedListener shiListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Valid only because cityList and the city adapter were replaced together in
            // shengListener.
            city = cityList[position];
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setAddress();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setAddress() {
        final RelativeLayout rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // The overlay is shown before the type check and is hidden only inside the request
        // callbacks.
        rl_loading.setVisibility(View.VISIBLE);
        if (type == 0) {
        	// Birthplace update: province and city go in the seventh and eighth arguments, and
        	// every other argument is passed as -1 or null.
        	RegisterController.getInstance().updateProfile(-1, null, null, -1, -1, -1, province, city, null, null, null, null, new SimpleCallback() {
				
				@Override
				public void onCallback(Object data) {
					rl_loading.setVisibility(View.GONE);
					// Null data is treated as a network or server failure; otherwise the result is
					// a ResultEntity whose flag decides between the error toast and saving.
					if (data != null) {
						ResultEntity entity = (ResultEntity) data;
						boolean result = entity.isResult();
						if (!result) {
							ToastUtil.showLongToast((entity.getMessage()));
						} else {
							UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_PERSON_INFO);
							// Builds a fresh profile carrying only the new birthplace plus an
							// empty RoleEntity, and hands it to AccountController.saveAccount.
							FullProfileEntity fullProfileEntity = new FullProfileEntity();
							RoleEntity roleEntity = new RoleEntity();
							ProfileEntity profileEntity = new ProfileEntity();
							profileEntity.setBirthprovince(province);
							profileEntity.setBirthcity(city);
							fullProfileEntity.setProfile(profileEntity);
							fullProfileEntity.setRole(roleEntity);
							AccountController.saveAccount(fullProfileEntity, false);
							// RESULT_OK tells the starting activity that the save went through.
							setResult(Activity.RESULT_OK);
							finish();
						}
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			});
		} else if (type == 1) {
                	// Residence update: same call with province and city in the ninth and tenth
                	// arguments; unlike the birthplace branch it records no usage hit and shows
                	// the server message before finishing.
                	RegisterController.getInstance().updateProfile(-1, null, null, -1, -1, -1, null, null, province, city, null, null, new SimpleCallback() {
						
						@Override
						public void onCallback(Object data) {
							rl_loading.setVisibility(View.GONE);
							if (data != null) {
								ResultEntity entity = (ResultEntity) data;
								boolean result = entity.isResult();
								if (!result) {
									ToastUtil.showLongToast(entity.getMessage());
								} else {
									FullProfileEntity fullProfileEntity = new FullProfileEntity();
									RoleEntity roleEntity = new RoleEntity();
									ProfileEntity profileEntity = new ProfileEntity();
									profileEntity.setResideprovince(province);
									profileEntity.setResidecity(city);
									fullProfileEntity.setProfile(profileEntity);
									fullProfileEntity.setRole(roleEntity);
									AccountController.saveAccount(fullProfileEntity, false);
									setResult(Activity.RESULT_OK);
									ToastUtil.showShortToast(entity.getMessage());
									finish();
								}
							} else {
								ToastUtil.showShortToast(R.string.network_or_server_error);
							}
						}
					});
		}
	}
}
