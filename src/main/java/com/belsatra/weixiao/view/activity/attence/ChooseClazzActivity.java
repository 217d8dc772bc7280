/*
 * Shows the user's classes in a list and returns the one they tap to the calling activity as "cid"
 * and "cname" with RESULT_OK. onCreate wires the views first, then creates the handler, and only
 * then starts the background load, because the load's callback posts to that handler. The worker
 * thread asks ClassController for the classes and stores the result in mData. It then sends
 * message 0 on success or 1 on null. The handler hides the loading overlay and either fills the
 * adapter or shows the network error tip.
 */
package com.belsatra.weixiao.view.activity.attence;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.JoinClassEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ChooseClazzAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.util.List;

/**
 * 选择班级Activity
 */
public class ChooseClazzActivity extends BaseActivity {
    private final static String TAG               = "ChooseClazzActivity";
    private final static int    CLASS_RESULT_CODE = 100;
    private ChooseClazzAdapter mAdapter;
    private XListView          mXListView;
    /**
     * Created in onCreate with no explicit Looper, so messages sent from the loader thread are
     * handled on the thread that created the activity, where the views can be touched.
     */
    private Handler            mHandler;

    /**
     * Set by the load callback and read by both the handler and the click listener; null until the
     * load succeeds.
     */
    private List<JoinClassEntity> mData;

    private RelativeLayout mLoadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_clazz);

        // initView must come first because initAdapter and initListener dereference mXListView.
        initView();
        // The handler must exist before initAdapter starts the thread that sends to it.
        initHandler();
        initToolbar();
        initAdapter();
        initListener();
    }

    private void initLoading() {
        mLoadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void stopLoading() {
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the list position, so position 1 maps to mData index 0 and
                // position 0 is not treated as a data row.
                JoinClassEntity entity = mData.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("cid", entity.tagid);
                intent.putExtra("cname", entity.tagname);
                // No extras other than these two are returned, and the activity closes right
                // after.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Runs for every message, so the overlay is hidden on both success and failure.
                stopLoading();
                if (msg.what == 0) {
                    mAdapter.setData(mData);
                } else if (msg.what == 1) {
                    showTipsView(getResources().getString(R.string.network_or_server_error));
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        initLoading();
        // Starts with no data; rows appear only when message 0 arrives and setData is called with
        // mData.
        mAdapter = new ChooseClazzAdapter(this, null);
        mXListView.setAdapter(mAdapter);

        new Thread(new Runnable() {
            @Override
            public void run() {
                ClassController.getInstance().getClasses(null, 0, new SimpleCallback(){
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onCallback(Object data) {
                        // A null result is the only failure signal checked; an empty list still
                        // counts as success and yields an empty list.
                        mData = (List<JoinClassEntity>) data;
                        if (mData != null) {
                            mHandler.sendEmptyMessage(0);
                        } else {
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        updateSubTitleBar("选择班级", 0, null);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mXListView = (XListView) findViewById(R.id.choose_clazz_lv);
        mXListView.setPullRefreshEnable(false); // 不发生下拉刷新动作
        mXListView.setPullLoadEnable(false); // 触底无效
    }

}
