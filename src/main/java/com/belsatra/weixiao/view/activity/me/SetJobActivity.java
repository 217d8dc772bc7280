/*
 * Loads the list of job titles from the server, shows them as a single choice and saves the chosen
 * one. initData fetches them through getTitles, and setUI binds the adapter and takes the first
 * entry flagged selected as the current choice. Item clicks move the selected flag, and the title
 * bar's save button sends titleEntity.id through setTitle; on success the title text is stored in
 * ConfigDao and RESULT_OK is returned.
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
import com.belsatra.weixiao.model.jentity.TitleEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.JobListAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;

/**
 * 设置职务
 */
public class SetJobActivity extends BaseActivity {
    private ListView lv_list;
    private RelativeLayout rl_loading;

    private JobListAdapter adapter;
    /**
     * Created on the first save and reused afterwards.
     */
    Dialog dialog = null;
    private ArrayList<TitleEntity> list;
    /**
     * Current choice: null until the server marks an entry or the user taps one.
     */
    private TitleEntity titleEntity;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Saving with no choice only shows a toast and sends nothing.
            if (titleEntity == null) {
                ToastUtil.showShortToast("您还没有选择职务");
            } else {
                if(dialog == null){
                    dialog = CustomDialog.createCustomLoadingDialog(SetJobActivity.this);
                }
                dialog.show();
                RegisterController.getInstance().setTitle(titleEntity.id, new SimpleCallback() {
                    @Override
                    public void onCallback(Object object) {
                        dialog.dismiss();
                        if (object != null) {
                            ResultEntity entity = (ResultEntity) object;
                            if (entity.isResult()) {
                                ConfigDao.getInstance().setSchoolJob(titleEntity.title);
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
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Clears the old choice's flag before setting the new one, so the adapter, which draws
            // from the selected flag, moves the highlight.
            if (titleEntity != null) {
                titleEntity.selected = false;
            }
            titleEntity = list.get(position);
            titleEntity.selected = true;
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI() {
        setContentView(R.layout.activity_set_job);

        String title = getIntent().getStringExtra("title");
        updateSubTitleTextBar(title, getString(R.string.save), onClickListener);

        lv_list = (ListView) findViewById(R.id.lv_list);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        lv_list.setOnItemClickListener(onItemClickListener);
    }

    private void initData() {
        RegisterController.getInstance().getTitles(new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                // The overlay is hidden on both outcomes; on failure list stays null and nothing
                // is bound.
                rl_loading.setVisibility(View.GONE);
                if (object != null) {
                    list = (ArrayList<TitleEntity>) object;
                    setUI();

                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    private void setUI() {
        // The adapter is reused if one exists.
        if (adapter == null) {
            adapter = new JobListAdapter(this);
        }
        adapter.setList(list);
        lv_list.setAdapter(adapter);

        // Preselects the first entry the server marked, so saving without a tap resends it.
        for (TitleEntity entity : list) {
            if (entity.selected) {
                titleEntity = entity;
                break;
            }
        }
    }
}
