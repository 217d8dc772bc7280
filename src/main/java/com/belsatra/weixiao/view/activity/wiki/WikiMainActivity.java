/*
 * Wiki home screen: on creation it registers a local "paid_class" receiver, builds the views, then
 * loads the subscription summary with a marker kept in ConfigDao. The response fills the class and
 * teacher containers by inflating every adapter row straight into plain LinearLayouts, sets the
 * new-items marker from the subscribed count and stores the counts for the title-bar button. That
 * button opens WikiMineActivity for result, and on RESULT_OK only the subscribed count is fetched
 * again. A "paid_class" broadcast reloads the whole page through getWiki, and the receiver is
 * removed in onDestroy.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.MyWikiHomeEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiMainEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.WikiClassAdapter;
import com.belsatra.weixiao.view.adapter.WikiTeacherListAdapter;

public class WikiMainActivity extends BaseActivity {
    /**
     * Set to this activity in initView and handed to both adapters when rows are built.
     */
    private Context context;
    private LinearLayout lv_classes;
    private LinearLayout lv_teachers;

    private RelativeLayout rl_loading;
    /**
     * Both counts come from the last successful load and are passed to WikiMineActivity as extras;
     * they stay 0 until a response arrives.
     */
    private int subscribedWikiCount;
    private int subscriberCount;
    private WikiMainEntity mainEntity;
    /**
     * Created only once, and the null check in registerMyReceivers keeps the same receiver from
     * being registered twice.
     */
    private PayBroadcastReceiver payBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_SCHOOL_WIKI_LIST);
        registerMyReceivers();
        initView();
        initData();
    }

    private void initView() {
        context = this;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_wiki_main, null);
        setContentView(view);
        final String title = getIntent().getStringExtra("title");
        updateSubTitleBar(title, R.drawable.icon_profile, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myWikiIntent = new Intent(WikiMainActivity.this,WikiMineActivity.class);
                myWikiIntent.putExtra("title", title);
                myWikiIntent.putExtra("subscriberCount", subscriberCount);
                myWikiIntent.putExtra("subscribedWikiCount", subscribedWikiCount);
                // Request code 0 is the one onActivityResult checks before refreshing the
                // subscribed count.
                startActivityForResult(myWikiIntent,0);
            }
        });
        lv_classes = (LinearLayout) findViewById(R.id.lv_classes);
        lv_teachers = (LinearLayout) findViewById(R.id.lv_teachers);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search needs the tag list from the loaded entity, so taps before the first
                // successful load do nothing.
                if (mainEntity == null) {
                    return;
                }
                Intent intent = new Intent(WikiMainActivity.this, WikiSearchClassActivity.class);
                intent.putExtra("tags", mainEntity.tags);
                startActivity(intent);
            }
        });
        LinearLayout ll_teachers = (LinearLayout) findViewById(R.id.ll_teachers);
        LinearLayout ll_classes = (LinearLayout) findViewById(R.id.ll_classes);
        ll_teachers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WikiMainActivity.this, WikiTeacherListActivity.class);
                startActivity(intent);
            }
        });
        ll_classes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WikiMainActivity.this, WikiClassActivity.class);
                startActivity(intent);
            }
        });
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // The overlay stays visible until the getWiki callback hides it, whatever that callback's
        // outcome.
        rl_loading.setVisibility(View.VISIBLE);
    }

    private void initData() {
        //获取知识库关注
        getWiki();
    }

    /**
     * 获取知识库关注
     */
    private void getWiki() {
        // The stored marker is passed to the controller exactly as ConfigDao returns it.
        long last = ConfigDao.getInstance().getMySubscribedLast();
        WikiCoreController.getInstance().getWikiMain(last, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The loader is hidden and the right title-bar button shown before the data is
                // checked, so both happen on success and on failure alike.
                rl_loading.setVisibility(View.GONE);
                setRightTitleBarBtnVisable(View.VISIBLE);
                if (data != null) {
                    // A ResultEntity carries a server message shown in the tips view; any other
                    // non-null data is taken as WikiMainEntity, and null means a network or server
                    // error.
                    if (data instanceof ResultEntity){
                        ResultEntity res = (ResultEntity) data;
                        showTipsView(res.getMessage());
                    }else{
                        hideTipsView();
                        mainEntity = (WikiMainEntity) data;
                        subscribedWikiCount = mainEntity.subscribedWikiCount;
                        subscriberCount = mainEntity.subscriberCount;
                        // The new marker follows the subscribed count, for example 3 shows it and
                        // 0 hides it.
                        if (subscribedWikiCount > 0) {
                            setIconNewVisible(View.VISIBLE);
                        } else {
                            setIconNewVisible(View.GONE);
                        }
                        // Rows are built eagerly through adapter.getView with no convertView or
                        // parent, so every item is inflated at once; clearing the container first
                        // keeps a reload after payment from adding duplicate rows.
                        WikiClassAdapter adapter = new WikiClassAdapter(context,mainEntity.items.list);
                        lv_classes.removeAllViews();
                        int size = adapter.getCount();
                        for(int i=0;i<size;i++){
                            lv_classes.addView(adapter.getView(i,null,null));
                        }
                        WikiTeacherListAdapter teacherListAdapter = new WikiTeacherListAdapter(context,mainEntity.teachers);
                        lv_teachers.removeAllViews();
                        int teacherCount = teacherListAdapter.getCount();
                        for(int i=0;i<teacherCount;i++){
                            lv_teachers.addView(teacherListAdapter.getView(i,null,null));
                        }
                    }
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    /**
     * A lighter refresh that updates only subscribedWikiCount and the new marker; subscriberCount
     * and both lists keep their earlier values, and errors are toasted instead of shown in the
     * tips view.
     */
    private void getMyWikiHome() {
        long last = ConfigDao.getInstance().getMySubscribedLast();
        WikiCoreController.getInstance().getMyWikiHome(last, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null) {
                    if(data instanceof ResultEntity){
                        ToastUtil.showShortToast(((ResultEntity)data).getMessage());
                    } else {
                        MyWikiHomeEntity myWikiHomeEntity = (MyWikiHomeEntity) data;
                        subscribedWikiCount = myWikiHomeEntity.subscribedWikiCount;
                        if (subscribedWikiCount > 0) {
                            setIconNewVisible(View.VISIBLE);
                        } else {
                            setIconNewVisible(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WikiMineActivity sets RESULT_OK after its subscribed-class screen returns, which is the
        // only case that triggers this refresh.
        if(requestCode == 0 && resultCode == RESULT_OK){
            getMyWikiHome();
        }
    }

    private void registerMyReceivers() {
        if (payBroadcastReceiver == null) {
            IntentFilter orderFilter = new IntentFilter();
            orderFilter.addAction("paid_class");
            payBroadcastReceiver = new PayBroadcastReceiver();
            // Registered with the application context's manager; unRegisterMyReceivers must use
            // the same instance to remove it.
            LocalBroadcastManager.getInstance(MainApplication.getContext()).registerReceiver(payBroadcastReceiver, orderFilter);
        }
    }

    private void unRegisterMyReceivers() {
        if (payBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(MainApplication.getContext()).unregisterReceiver(payBroadcastReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        unRegisterMyReceivers();
        super.onDestroy();
    }

    private class PayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // Any "paid_class" broadcast reloads the whole page; the loading overlay is not shown
            // again for this reload.
            if (intent != null) {
                getWiki();
            }
        }
    }
}
