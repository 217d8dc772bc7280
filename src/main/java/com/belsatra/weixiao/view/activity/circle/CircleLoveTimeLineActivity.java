/*
 * Shows the entries loaded for one circle post, identified by the "tid" intent extra, in a plain
 * list, and opens a user's profile when a row is tapped. onCreate builds the views and the
 * CircleController first, then initData reads the extras, sets the title and calls getData.
 * getData requests the entries asynchronously, and its callback either fills the list or hides it
 * and shows an error toast. The adapter is created on the first successful load and reused after
 * that, and the tap listener reads each row back from that adapter.
 */
package com.belsatra.weixiao.view.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CircleController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.CircleLoveEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.adapter.CircleLoveTimeLineAdapter;

import java.util.ArrayList;

public class CircleLoveTimeLineActivity extends BaseActivity {

    private RelativeLayout rl_loading;
    private ListView list_view;
    private CircleLoveTimeLineAdapter adapter;

    private CircleController controller;
    /**
     * Starts empty and is replaced as a whole by each successful callback, not appended to.
     */
    private ArrayList<CircleLoveEntity> list = new ArrayList<CircleLoveEntity>();

    /**
     * Read from the intent with -1 when the extra is missing, and passed to the controller
     * unchanged.
     */
    private long tid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_circle_love_time_line, null);
        setContentView(view);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // Hidden at first; getData shows it only while a request is pending.
        rl_loading.setVisibility(View.GONE);

        list_view = (ListView) findViewById(R.id.lv_members);
        list_view.setOnItemClickListener(itemClickListener);

        // Must exist before initData runs, because getData calls it straight away.
        controller = new CircleController();
    }

    private void initData() {

        Intent intent = getIntent();
        tid = intent.getLongExtra("tid", -1);

        String title = intent.getStringExtra("title");
        // A missing or empty "title" extra falls back to the like_list string.
        if (StringUtil.isEmpty(title)) {
            title = getString(R.string.like_list);
        }
        updateSubTitleBar(title, -1, null);
        getData();
    }

    private void getData() {
        rl_loading.setVisibility(View.VISIBLE);
        controller.getLoveTimeLine(tid, new SimpleCallback() {
            @Override
            public void onCallback(Object obj) {
                // The indicator is hidden on both outcomes, so a failed request never leaves it
                // spinning.
                rl_loading.setVisibility(View.GONE);
                if (obj != null) {
                    list = (ArrayList<CircleLoveEntity>) obj;
                    // The first result creates and attaches the adapter, and any later result
                    // swaps in the new list and redraws.
                    if (adapter == null) {
                        adapter = new CircleLoveTimeLineAdapter(CircleLoveTimeLineActivity.this, list);
                        list_view.setAdapter(adapter);
                    } else {
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A null result counts as a failure, so the whole list is hidden rather than
                    // shown empty.
                    list_view.setVisibility(View.GONE);
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is taken from the adapter by position, so it matches whatever data the
            // adapter currently holds.
            CircleLoveEntity entity = (CircleLoveEntity) adapter.getItem(position);
            Intent intent = new Intent(CircleLoveTimeLineActivity.this, UserProfileActivity.class);
            // The extra key is passed exactly as written, so the profile screen gets the uid under
            // that key.
            intent.putExtra("extra_uid_prifile", entity.uid);
            startActivity(intent);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, getData would fail because it dereferences controller, so no reload may
        // start once the activity is destroyed.
        controller = null;
    }
}
