/*
 * Shows, for one thread of a class, two lists fetched in one request: the people who have viewed
 * it and the people who have not, with two tab labels that switch which list is visible. onCreate
 * first builds the controller and two empty adapters, then inflates the layout and wires the
 * listeners, then starts the request. getData's callback stores both lists and calls setUI, which
 * fills the labels and adapters and re-enables the tabs. setSelected is the one place that swaps
 * list visibility, tab colours and the empty-list tip, and it reads the list fields. Tapping a
 * person with a positive uid opens their profile.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.BrowseRecordAllListEntity;
import com.belsatra.weixiao.model.jentity.BrowseRecordEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.adapter.BrowseRecordAdapter;

import java.util.ArrayList;

public class BrowseRecordAllListActivity extends BaseActivity {

    /**
     * Both lists stay null until the request returns, and setUI and setSelected treat null the
     * same as empty.
     */
    private ArrayList<BrowseRecordEntity> list_un_browse;
    private ArrayList<BrowseRecordEntity> list_browse;
    private ForumsController controller;
    /**
     * cid and tid come from the intent, default to 0 when absent, and are passed unchanged to the
     * history request.
     */
    private long cid;
    private long tid;
    private TextView tv_un_browse_count;
    private TextView tv_browse_count;
    private BrowseRecordAdapter adapter_un_browse;
    private BrowseRecordAdapter adapter_browse;
    private LinearLayout ll_btns;
    private ListView lv_browse;
    private ListView lv_un_browse;
    private RelativeLayout rl_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs first because initView hands adapter_un_browse and adapter_browse to the
        // list views, and in the other order setAdapter would receive null. getData runs last
        // because its callback touches views found in initView.
        initData();
        initView();
        getData();
    }

    private void initView() {
        setContentView(R.layout.activity_browse_record_all_list);
        this.rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        lv_un_browse = (ListView) findViewById(R.id.lv_un_browse);
        lv_un_browse.setAdapter(adapter_un_browse);

        lv_browse = (ListView) findViewById(R.id.lv_browse);
        lv_browse.setAdapter(adapter_browse);

        ll_btns = (LinearLayout) findViewById(R.id.ll_btns);
        tv_un_browse_count = (TextView) findViewById(R.id.tv_un_browse_count);
        tv_browse_count = (TextView) findViewById(R.id.tv_browse_count);

        tv_un_browse_count.setOnClickListener(onClickListener);
        tv_browse_count.setOnClickListener(onClickListener);

        updateSubTitleBar("浏览记录", -1, null);

        lv_browse.setOnItemClickListener(onItemClickListener);
        lv_un_browse.setOnItemClickListener(onItemClickListener);

        // Until data arrives the tab row is hidden and the viewed list is shown with its
        // no-records tip, since both lists are still null. The spinner is visible and both tabs
        // are disabled so they cannot be toggled mid-load.
        ll_btns.setVisibility(View.GONE);
        setSelected(0);
        rl_loading.setVisibility(View.VISIBLE);
        setBtnsEnabled(false);
    }

    private void initData() {
        controller = new ForumsController();
        Intent intent = getIntent();
        cid = intent.getLongExtra("cid", 0);
        tid = intent.getLongExtra("tid", 0);
        // The adapters start with no data, and setUI later passes them the fetched lists.
        adapter_un_browse = new BrowseRecordAdapter((ArrayList<BrowseRecordEntity>) null, this);
        adapter_browse = new BrowseRecordAdapter((ArrayList<BrowseRecordEntity>) null, this);
    }

    private void getData() {
        controller.getThreadAllHistory(cid, tid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The spinner is hidden on success and failure alike. Only a
                // BrowseRecordAllListEntity counts as success; any other value, null included,
                // shows the network error tip while the tabs stay hidden and disabled.
                rl_loading.setVisibility(View.GONE);
                if (data instanceof BrowseRecordAllListEntity) {
                    BrowseRecordAllListEntity entity = (BrowseRecordAllListEntity) data;
                    // The unviewed list is read from the nooop field and the viewed list from
                    // viewed.
                    list_un_browse = entity.nooop;
                    list_browse = entity.viewed;
                    setUI();
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    private void setUI() {
        ll_btns.setVisibility(View.VISIBLE);
        // A count is appended only when a list is present, so a null list gives the bare label and
        // an empty one gives a count of zero. For example, a viewed list of 3 people shows the
        // label followed by (3).
        if (list_un_browse == null) {
            tv_un_browse_count.setText("未浏览过的人");
        } else {
            tv_un_browse_count.setText("未浏览过的人" + "(" + list_un_browse.size() + ")");
        }
        if (list_browse == null) {
            tv_browse_count.setText("浏览过的人");
        } else {
            tv_browse_count.setText("浏览过的人" + "(" + list_browse.size() + ")");
        }
        // Each adapter is handed its list reference directly and then told to redraw.
        adapter_browse.setData(list_browse);
        adapter_browse.notifyDataSetChanged();
        adapter_un_browse.setData(list_un_browse);
        adapter_un_browse.notifyDataSetChanged();
        setBtnsEnabled(true);
        // After every load the selection resets to the viewed tab, which also checks the empty tip
        // against the new lists.
        setSelected(0);
    }

    @Override
    protected void onDestroy() {
        controller = null;
        super.onDestroy();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter of whichever list was tapped, so one listener serves
            // both lists.
            BrowseRecordEntity entity = (BrowseRecordEntity) parent.getItemAtPosition(position);
            if (entity != null && entity.uid > 0) {
                Intent intent = new Intent(BrowseRecordAllListActivity.this, UserProfileActivity.class);
                intent.putExtra("extra_uid_prifile", entity.uid);
                startActivity(intent);
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The unviewed label selects 1 and the viewed label selects 0.
            if (id == R.id.tv_un_browse_count) {
                setSelected(1);

            } else if (id == R.id.tv_browse_count) {
                setSelected(0);

            }
        }
    };

    /**
     * 0 shows the viewed list and 1 the unviewed list; any other value changes nothing. The chosen
     * tab gets the selected state and white text while the other turns blue, and the tip appears
     * when the visible list is null or empty.
     */
    private void setSelected(int id) {
        if (id == 0) {
            tv_un_browse_count.setSelected(false);
            tv_browse_count.setSelected(true);
            tv_un_browse_count.setTextColor(getResources().getColor(R.color.blue_common));
            tv_browse_count.setTextColor(getResources().getColor(R.color.white));
            lv_browse.setVisibility(View.VISIBLE);
            lv_un_browse.setVisibility(View.GONE);

            if (list_browse == null || list_browse.size() == 0) {
                showTipsView("暂无浏览记录");
            } else {
                hideTipsView();
            }
        } else if (id == 1) {
            tv_un_browse_count.setSelected(true);
            tv_browse_count.setSelected(false);
            tv_un_browse_count.setTextColor(getResources().getColor(R.color.white));
            tv_browse_count.setTextColor(getResources().getColor(R.color.blue_common));
            lv_browse.setVisibility(View.GONE);
            lv_un_browse.setVisibility(View.VISIBLE);

            if (list_un_browse == null || list_un_browse.size() == 0) {
                showTipsView("没有未浏览记录");
            } else {
                hideTipsView();
            }
        }
    }

    /**
     * Both tabs are toggled together, so neither can switch lists while loading.
     */
    private void setBtnsEnabled(boolean ret) {
        tv_un_browse_count.setEnabled(ret);
        tv_browse_count.setEnabled(ret);
    }
}
