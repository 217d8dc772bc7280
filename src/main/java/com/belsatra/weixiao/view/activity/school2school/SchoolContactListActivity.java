/*
 * Lists the user's favorite schools and opens a school's module screen on tap. onCreate registers
 * a local receiver for OtherSchoolNewsActivity.FavoriteChanged before building the UI, so any add
 * or remove made in that screen triggers initData again and rebuilds the list. A header row opens
 * the search screen, and the title-bar button opens WikiRegionsActivity with type 1. onDestroy
 * unregisters the receiver.
 */
package com.belsatra.weixiao.view.activity.school2school;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.OtherSchoolNewsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.OtherSchoolEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.wiki.WikiRegionsActivity;
import com.belsatra.weixiao.view.adapter.OtherSchoolChooseAdapter;

import java.util.ArrayList;

public class SchoolContactListActivity extends BaseActivity {

    private ListView listView;
    private RelativeLayout rl_loading;
    private OtherSchoolNewsController controller;
    private OtherSchoolChooseAdapter adapter;
    private View view;
    private TextView textView;
    private LinearLayout ll_search;
    /**
     * Latest favorite list from the controller; replaced on every reload and read by the item
     * click listener.
     */
    private ArrayList<OtherSchoolEntity> list;
    private AddFavoriteBroadcastReceiver addFavoriteBroadcastReceiver;

    //listener
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SchoolContactListActivity.this, SchoolContactSearchActivity.class);
            intent.putExtra("title", "搜索学校");
            startActivity(intent);
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id is used directly as the index into list, so it relies on the adapter
            // returning list positions as ids.
            int rid = (int) id;
            Intent intent = new Intent(SchoolContactListActivity.this, OtherSchoolNewsActivity.class);
            intent.putExtra("title", list.get(rid).name);
            intent.putExtra("sid", list.get(rid).sid + "");
            // The receiving screen reads only title, sid and isSubordinate, and takes the favorite
            // state from its own request.
            intent.putExtra("favorite", true);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播
        registerMyReceivers();

        //初始化UI
        initUI();
        // The header must be added after initUI has found listView.
        initHeaderView();
        //初始化数据
        initData();
        // One usage hit per opening of this screen.
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OTHER_SCHOOL_HOME);
    }

    private void initUI() {
        setContentView(R.layout.activity_school_contact);
        controller = new OtherSchoolNewsController();
        listView = (ListView) findViewById(R.id.list_view);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // Loading view stays visible until handleResultData runs; the empty-list tip starts
        // hidden.
        rl_loading.setVisibility(View.VISIBLE);
        textView = (TextView) findViewById(R.id.tv_tips_text);
        textView.setVisibility(View.GONE);

        listView.setOnItemClickListener(onItemClickListener);
        String title = getIntent().getStringExtra("title");
        updateSubTitleBar(title, R.drawable.icon_add_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolContactListActivity.this, WikiRegionsActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        controller.getFavoriteSchool(new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                handleResultData(object);
            }
        });
    }

    private void initHeaderView() {
        // Inflated without a parent and added as a list header, so the whole row acts as the
        // search button.
        view = LayoutInflater.from(this).inflate(R.layout.header_school_contact_list, null);
        view.setOnClickListener(listener);
        listView.addHeaderView(view);
    }

    /**
     * Handles both the first load and each reload after a broadcast. A ResultEntity shows its
     * message, a list rebuilds the adapter and shows the empty tip when the count is 0, and
     * anything else, including null, which fails both instanceof checks, shows the network error
     * tip. The loading view is hidden in every case.
     */
    private void handleResultData(Object object) {
        if (object instanceof ResultEntity) {
            ResultEntity entity = (ResultEntity) object;
            showTipsView(entity.getMessage());
        } else if (object instanceof ArrayList<?>) {
            list = (ArrayList<OtherSchoolEntity>) object;
            if (list != null) {
                setUI();
                if (adapter.getCount() == 0) {
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            } else {
                showTipsView(getString(R.string.network_or_server_error));
            }
        } else {
            showTipsView(getString(R.string.network_or_server_error));
        }
        rl_loading.setVisibility(View.GONE);
    }

    private void setUI() {
        // A new adapter is created on each load rather than updating the old one.
        adapter = new OtherSchoolChooseAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private class AddFavoriteBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (intent == null) {
                return;
            }
            // Any FavoriteChanged intent triggers a full reload of the favorite list.
            initData();
        }
    }

    private void registerMyReceivers() {

        // The null check keeps repeated calls from registering a second receiver.
        if (addFavoriteBroadcastReceiver == null) {
            IntentFilter orderFilter = new IntentFilter();
            orderFilter.addAction(OtherSchoolNewsActivity.FavoriteChanged);
            addFavoriteBroadcastReceiver = new AddFavoriteBroadcastReceiver();
            // Registered through the application context; unRegisterMyReceivers must use the same
            // LocalBroadcastManager instance to remove it.
            LocalBroadcastManager.getInstance(MainApplication.getContext()).registerReceiver(addFavoriteBroadcastReceiver, orderFilter);
        }
    }

    private void unRegisterMyReceivers() {

        if (addFavoriteBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(MainApplication.getContext()).unregisterReceiver(addFavoriteBroadcastReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching a destroyed screen.
        unRegisterMyReceivers();

        controller = null;
        super.onDestroy();
    }

}
