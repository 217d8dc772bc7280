/*
 * Lists what a teacher offers for purchase. The data is loaded by tid, a header shows the
 * teacher's title and description, and WikiShopTeacherAdapter supplies the item rows. Tapping an
 * item opens WikiShopOrderActivity with that item's iid and the tid. When the order screen returns
 * RESULT_OK, this screen sets RESULT_OK and sends a local "paid_class" broadcast carrying kid if
 * kid is not 0. It then finishes.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiShopTeacherEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.WikiShopTeacherAdapter;

/**
 * 支付后看老师的菜单页面
 */
public class WikiShopTeacherActivity extends BaseActivity {
    private long tid;
    /**
     * Defaults to 0 when absent; 0 means no paid-class broadcast is sent.
     */
    private long kid;
    private WikiShopTeacherAdapter adapter;
    private ListView listView;
    private RelativeLayout rl_loading;
    private WikiShopTeacherEntity entity;
    private TextView tv_title;
    private TextView tv_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI() {
        setContentView(R.layout.activity_wiki_shop_teacher);
        String title = this.getIntent().getStringExtra("title");
        if (StringUtil.isEmpty(title)) {
            title = "订购";
        }
        updateSubTitleBar(title, -1, null);
        listView = (ListView) findViewById(R.id.lv_wiki);
        listView.setOnItemClickListener(onItemClickListener);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        initHeaderView();
    }

    private void initHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_wiki_shop_teacher, null);
        tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        tv_message = (TextView) headerView.findViewById(R.id.tv_message);
        // The header is added here, before setUI sets the adapter, so it appears above the item
        // rows.
        listView.addHeaderView(headerView);
    }

    private void setHeaderView() {
        tv_title.setText(entity.teacher.title);
        tv_message.setText(entity.teacher.description);
    }


    private void initData() {
        tid = this.getIntent().getLongExtra("tid", 0L);
        kid = this.getIntent().getLongExtra("kid", 0L);
        getData();
    }

    private void getData() {
        WikiCoreController.getInstance().getShopTeacher(tid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                handleResultData(data);
            }
        });
    }

    private void handleResultData(Object data) {
        // A WikiShopTeacherEntity fills the screen, and a ResultEntity shows its message; any
        // other value, including null, shows the generic error. The loading overlay is hidden in
        // all three cases.
        if (data instanceof WikiShopTeacherEntity) {
            entity = (WikiShopTeacherEntity) data;
            setUI();
        } else if (data instanceof ResultEntity) {
            ResultEntity result = (ResultEntity) data;
            showTipsView(result.getMessage());
        } else {
            showTipsView(getString(R.string.network_or_server_error));
        }
        rl_loading.setVisibility(View.GONE);
    }

    private void setUI() {
        if (entity != null){
            setHeaderView();
            adapter = new WikiShopTeacherAdapter(this,entity);
            listView.setAdapter(adapter);
            // getCount excludes the header row, so a teacher with no items shows the empty tip
            // under the header.
            if (adapter.getCount()== 0) {
                showTipsView("没有相关内容");
            } else {
                hideTipsView();
            }
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
            // 点击头部时 id 为负
            if (l>= 0) {
                // Position index counts the header, so the first item sits at index 1; l comes
                // from the wrapped adapter and is used instead, which assumes item ids equal
                // positions in entity.items.
                int i = (int) l;
                Intent intent = new Intent(WikiShopTeacherActivity.this, WikiShopOrderActivity.class);
                intent.putExtra("iid", entity.items.get(i).iid);
                intent.putExtra("tid", tid);
                startActivityForResult(intent, 0);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed payment from the order screen reaches here; other result codes leave
        // this list open.
        if (resultCode == RESULT_OK) {
            // Sets RESULT_OK with no data, so the caller learns only that a purchase succeeded.
            setResult(RESULT_OK);
            if (kid!= 0){
                Intent intent = new Intent("paid_class");
                intent.putExtra("kid", kid);//通知付费课程
                // LocalBroadcastManager delivers the "paid_class" intent only to receivers in this
                // app's process.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            finish();
        }
    }
}
