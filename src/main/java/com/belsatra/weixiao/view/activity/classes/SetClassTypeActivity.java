/*
 * Lets the user choose a class type and save it. getData fetches the types available for the
 * class, and setUI turns each one into a radio button whose view id is the type's key, so the
 * incoming "type" extra and later checks are plain key values. Checking a button stores its id in
 * type and refreshes the description. The save button sends that type to the server and returns
 * RESULT_OK on success.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ClassTypeEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;

import java.util.List;

/**
 * Description : 班级类型
 */
public class SetClassTypeActivity extends BaseActivity {

    /**
     * These are the keys the description text knows about; any other key leaves tv_type_info
     * unchanged.
     */
    private static final int CLASS_TYPE_NORMAL = 0; //普通班
    private static final int CLASS_TYPE_SPECIAL = 1; //特殊班级
    private static final int CLASS_TYPE_GRADUATE = 2; //毕业班级

    private long cid;
    /**
     * The currently selected type key; it starts from the "type" extra (0 when absent) and then
     * follows the radio group.
     */
    private int type;
    private List<ClassTypeEntity> types;

    private RelativeLayout rl_loading;
    private RadioGroup rg_class_type;
    private TextView tv_type_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI() {
        setContentView(R.layout.activity_set_class_type);
        String title = getIntent().getStringExtra("title");
        updateSubTitleTextBar(title, getString(R.string.save), onClickListener);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rg_class_type = (RadioGroup) findViewById(R.id.rg_class_type);
        tv_type_info = (TextView) findViewById(R.id.tv_type_info);

        rg_class_type.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private void initData() {
        cid = getIntent().getLongExtra("cid", 0);
        type = getIntent().getIntExtra("type", 0);
        getData();
    }

    private void getData() {
        ClassController.getInstance().getClassTypes(cid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The callback gets either a ResultEntity carrying an error message or the list of
                // types; null means the request failed.
                if (data != null) {
                    if (data instanceof ResultEntity) {
                        ResultEntity entity = (ResultEntity) data;
                        ToastUtil.showShortToast(entity.getMessage());
                    } else {
                        types = (List<ClassTypeEntity>) data;
                        setUI();
                    }
                } else {
                    ToastUtil.showLongToast(R.string.network_or_server_error);
                }
            }
        });
    }

    private void setUI() {
        for (int i = 0; i < types.size(); i++) {
            ClassTypeEntity entity = types.get(i);
            RadioButton radioButton = (RadioButton) LinearLayout.inflate(this, R.layout.radiobutton_class_type, null);
            // Using the key as the view id lets rg_class_type.check(type) and onCheckedChanged
            // work with type keys directly.
            radioButton.setId(entity.key);
            radioButton.setText(entity.value);
            rg_class_type.addView(radioButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(60)));

            // A 1px divider goes between buttons only, so three types give three buttons and two
            // lines.
            if (i < types.size() - 1) {
                ImageView iv_line = new ImageView(this);
                iv_line.setBackgroundResource(R.drawable.img_main_line);
                rg_class_type.addView(iv_line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }

        // Selects the button whose id equals the initial type; this can also fire
        // onCheckedChangeListener, which sets type to that same value.
        rg_class_type.check(type);
        // The loading overlay is hidden only after a list arrives; on an error it stays visible.
        rl_loading.setVisibility(View.GONE);
        updateInfo();
    }

    private void updateInfo() {
        if (type == CLASS_TYPE_NORMAL) {
            tv_type_info.setText("正常在校就读的班级。");
        } else if (type == CLASS_TYPE_GRADUATE) {
            tv_type_info.setText("已从学校毕业的班级。");
        } else if (type == CLASS_TYPE_SPECIAL) {
            tv_type_info.setText("为学校管理层或单位部门创建的特殊班级类型。");
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Sends whatever type is selected, even if it is unchanged from the extra.
            ClassController.getInstance().setClassType(cid, type, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (data != null) {
                        ResultEntity entity = (ResultEntity) data;
                        if (entity.isResult()) {
                            ToastUtil.showShortToast(R.string.save_success);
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
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The checked id is the type key because setUI used the keys as view ids.
            type = checkedId;
            updateInfo();
        }
    };

    private int dp2px(float dpValue) {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Converts dp to px as densityDpi / 160 × dp, rounded; at 480 dpi, 60 dp becomes 3 × 60 =
        // 180 px.
        return Math.round(dm.densityDpi / 160f * dpValue);
    }
}
