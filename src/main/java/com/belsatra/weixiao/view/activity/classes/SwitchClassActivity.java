/*
 * Shows the user's classes in a pull-to-refresh list and lets them switch to one or join another.
 * Each load refreshes red dots, fetches the list through ClassController, saves the class count,
 * fills the adapter and broadcasts ACTION_TAB_NEW. Tapping a row stores the class id in
 * MainApplication, broadcasts ACTION_SWITCH_CLASS with the class details and closes the screen.
 * The title button sends teachers to JoinClassListActivity and everyone else through
 * RegisterController.checkRecord.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.MyClassEntity;
import com.belsatra.weixiao.model.jentity.MyClassListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.MyClassAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SwitchClassActivity extends BaseActivity {
    /**
     * Action of the local broadcast sent when a class is picked; its extras are tagid, tagname,
     * intro, pic and position.
     */
    public static final String ACTION_SWITCH_CLASS = "ACTION_SWITCH_CLASS";
    private XListView listView;
    private MyClassAdapter adapter;
    private MyClassListEntity listEntity;
    private RelativeLayout rl_loading;
    private static String TAG = "SwitchClassActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_switch_class);
        initView();
        initData();
    }

    private void initView() {
        updateSubTitleTextBar("班级列表", "加入班级", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Teachers join through the class list; other users go through checkRecord with an
                // empty intent.
                boolean teacher = AccountController.isTeacher();
                if (teacher) {
                    teacherJoinClass();
                } else {
                    Intent intent = new Intent();
                    RegisterController.getInstance().checkRecord(SwitchClassActivity.this, intent, 0);
                }
            }
        });
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        listView = (XListView) findViewById(R.id.switch_class_list);
        // Only pull-to-refresh is enabled, so onLoadMore is left empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getMyClassList(false);
            }

            @Override
            public void onLoadMore() {
            }
        });
        listView.setHeaderBackgroundResource(R.color.common_growth_bg);
        adapter = new MyClassAdapter(null, SwitchClassActivity.this);
        adapter.setClassRed(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, cast to int, is used as the adapter index and is also sent as
                // "position".
                int index = (int) id;
                MyClassEntity currClass = (MyClassEntity) adapter.getItem(index);
                if (currClass != null) {
                    Intent intent = new Intent();
                    intent.setAction(ACTION_SWITCH_CLASS);
                    intent.putExtra("tagid", currClass.tagid);
                    // The application-level cid is set before the broadcast goes out.
                    MainApplication app = (MainApplication) SwitchClassActivity.this.getApplication();
                    app.setCid(String.valueOf(currClass.tagid));
                    intent.putExtra("tagname", currClass.tagname);
                    intent.putExtra("intro", currClass.intro);
                    intent.putExtra("pic", currClass.pic);
                    intent.putExtra("position", index);
                    LocalBroadcastManager.getInstance(SwitchClassActivity.this).sendBroadcast(intent);
                    finish();
                }
            }
        });
    }

    private void initData() {
        rl_loading.setVisibility(View.VISIBLE);
        getMyClassList(false);
    }

    /**
     * async only decides whether an unexpected reply shows the network error toast, and every call
     * here passes false. A ResultEntity reply shows its message, and onLoad runs on every reply,
     * so the spinner and refresh header are cleared whichever branch ran.
     */
    private void getMyClassList(boolean async) {
        RedDotController.getInstance().getRedDots();
        ClassController.getInstance().getMyClassList(async, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                Log.e(TAG, "onCallback: classApplicationList "+data);
                if (data instanceof ResultEntity) {
                    ResultEntity res = (ResultEntity) data;
                    ToastUtil.showShortToast(res.getMessage());
                } else if (data instanceof MyClassListEntity) {
                    listEntity = (MyClassListEntity) data;
                    // The class count is saved only when the list is present.
                    if (listEntity.list != null)
                        ConfigDao.getInstance().setClassHasJoin(listEntity.list.size());
                    adapter.setData(listEntity.list);
                    adapter.notifyDataSetChanged();
                    sendTabNewBroadcast();
                } else if(async) {
                    ToastUtil.showLongToast(R.string.network_or_server_error);
                }
                onLoad();
            }
        });

    }


    /**
     * Hides the first-load spinner, ends both pull states and stamps the refresh header with the
     * current month, day, hours and minutes.
     */
    private void onLoad() {
        rl_loading.setVisibility(View.GONE);
        listView.stopRefresh();
        listView.stopLoadMore();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        listView.setRefreshTime(time);
    }


    private void teacherJoinClass() {
        // Without the power check passing, the message from AccountController.getPowerMessage is
        // shown instead of opening the list.
        if (AccountController.hasPower()) {
            Intent intent = new Intent(this, JoinClassListActivity.class);
            startActivityForResult(intent, 0);
        } else {
            ToastUtil.showShortToast(AccountController.getPowerMessage());
        }
    }

    /**
     * The red flag is stored before the broadcast, so listeners that read it get the value from
     * the latest red dot state.
     */
    private void sendTabNewBroadcast() { //发出红点消息
        Intent intent = new Intent("ACTION_TAB_NEW");
        UserConfigDao.getInstance().setClassRed(RedDotController.getInstance().classesHasNew());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0, used by teacherJoinClass, reloads the classes on any return, whatever
        // the result.
        if(requestCode == 0){
            getMyClassList(false);
        }
    }
}
