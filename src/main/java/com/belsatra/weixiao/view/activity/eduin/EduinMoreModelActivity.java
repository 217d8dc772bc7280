/*
 * Lists the informational models for a user and school session, and opens the chosen one in
 * EduinModelActivity. onCreate resolves uid and sid from the intent, falling back to the stored
 * UID and MainConfig.sid. It then shows the loading overlay, attaches the adapter and calls
 * getData. The request callback hides the overlay, gives a non-null result to the adapter and
 * shows an empty-state tip when the adapter has no rows. A click passes the chosen entity's
 * message, title and picture list as extras.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.EduinWebViewEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.EduinMoreModelAdapter;

import java.util.ArrayList;

public class EduinMoreModelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private EduinMoreModelAdapter mAdapter;
    private RelativeLayout rl_loading;
    private ArrayList<EduinWebViewEntity> mEduinMoreList;
    private long uid;
    private String sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eduin_more_model);
        updateSubTitleBar(getString(R.string.teach_title_bar), -1, null);
        Intent intent = getIntent();
        // A missing extra reads as 0, which the next check treats as "no uid given".
        uid = intent.getLongExtra("uid", 0);
        if (uid == 0) {//默认uid=0，就取自己的UID
            uid = ConfigDao.getInstance().getUID();
        }
        sid = intent.getStringExtra("sid");
        // Any sid that StringUtil.isEmpty rejects is replaced by the global session id.
        if (StringUtil.isEmpty(sid)) {
            sid = MainConfig.sid;
        }
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);

        mListView = (ListView) findViewById(R.id.lv_eduin);
        mListView.setOnItemClickListener(this);
        mAdapter = new EduinMoreModelAdapter(this);
        mListView.setAdapter(mAdapter);
        getData();
    }

    private void getData() {
        EduinController.getInstance().requestEduinInformation(uid, sid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The overlay is hidden for every outcome, including a null result.
                rl_loading.setVisibility(View.GONE);
                // A null result leaves the adapter's previous rows in place, and the count check
                // below still decides whether the tip is shown.
                if (data != null) {
                    // This unchecked cast needs the controller to deliver an ArrayList of
                    // EduinWebViewEntity; any other type throws ClassCastException here.
                    mEduinMoreList = (ArrayList<EduinWebViewEntity>) data;
                    mAdapter.setmList(mEduinMoreList);
                }
                if (mAdapter.getCount() > 0) {
                    hideTipsView();
                } else {
                    showTipsView("暂无记录");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added to this ListView, so the click position is used directly as
        // the adapter index.
        EduinWebViewEntity entity = (EduinWebViewEntity) mAdapter.getItem(position);
        Intent dxlc = new Intent(this, EduinModelActivity.class);
        dxlc.putExtra(EduinModelActivity.EXTRA_MODEL_DATA, entity.getMessage());
        dxlc.putExtra(EduinModelActivity.EXTRA_MODEL_TITLE, entity.getTitle());
        // The picture list is passed as-is and read back with getStringArrayListExtra in
        // EduinModelActivity.
        dxlc.putExtra(EduinModelActivity.EXTRA_MODEL_PICS, entity.pics);
        startActivity(dxlc);
    }
}
