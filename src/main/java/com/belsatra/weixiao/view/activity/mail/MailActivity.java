/*
 * Shows mail in two tabs: index 1 for all mail, and index 2 for a second list labelled unreplied
 * for a president or "my posts" otherwise. Each tab has its own XListView, adapter and cached
 * MailListEntity. getData requests a page for the current selectIndex, getEntity replaces or
 * extends that tab's cache depending on the start index, and setUI redraws labels, tab bar, title,
 * list and tips from the shared state. The president value from the latest response decides the
 * tab labels and whether the tab bar shows. Local broadcasts patch the caches in place, while a
 * successful return from MailSendActivity clears both caches and reloads.
 */
package com.belsatra.weixiao.view.activity.mail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.MailController;
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.MailEntity;
import com.belsatra.weixiao.model.jentity.MailListEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.MailAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

public class MailActivity extends BaseActivity {
    /**
     * Action names handled by LocalReceiver. All three carry the affected mail as a long "mailId"
     * extra.
     */
    public static final String DEL_MAIL = "DEL_MAIL";
    public static final String UPLOAD_NEW_REPLY = "UPLOAD_NEW_REPLY";
    public static final String UPLOAD_NO_REPLY = "UPLOAD_NO_REPLY";
    /**
     * Request code for MailSendActivity. onActivityResult reloads only for this code and only when
     * the result is RESULT_OK.
     */
    private static final int MAIL_SEND = 575;

    private LinearLayout ll_btns;

    private TextView tv_headmaster_mail_all;
    private TextView tv_headmaster_mail_no_reply;

    private RelativeLayout rl_loading;

    private XListView lv_headmaster_mail_all;
    private XListView lv_headmaster_mail_no_reply;

    private MailAdapter allListAdapter;
    private MailAdapter noReplyListAdapter;

    /**
     * A null cache means the tab has not loaded successfully yet. changeTab uses that to decide
     * whether to fetch, and setTips uses it to show the error tip.
     */
    private MailListEntity allEntity;
    private MailListEntity noReplyEntity;

    private ReadController readController;

    private String title;

    /**
     * Read by the request, its callback, the receiver and every UI setter to pick which list,
     * adapter and cache they act on.
     */
    private int selectIndex = 1;// 1-全部，2-未回复
    /**
     * Overwritten from every non-null response in getEntity, whichever tab requested it.
     */
    private int president = -1;// 是否园长：-1-未获取，0-否，1-是

    private LocalReceiver localReceiver;

    /**
     * Passed to both adapters and as the first argument of readController.read when an item is
     * opened.
     */
    private long mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        registerReceiver();
        getData();
    }

    private void initData() {
        title = getIntent().getStringExtra("title");
        mid = getIntent().getLongExtra("mid", 0);
        readController = new ReadController();
        selectIndex = 1;
        president = -1;
    }

    private void initView() {
        setContentView(R.layout.activity_mail);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // The loading overlay stays up and the tab bar stays hidden until the first response
        // arrives and president is known.
        rl_loading.setVisibility(View.VISIBLE);
        ll_btns = (LinearLayout) findViewById(R.id.ll_btns);
        ll_btns.setVisibility(View.GONE);
        tv_headmaster_mail_all = (TextView) findViewById(R.id.tv_headmaster_mail_all);
        tv_headmaster_mail_no_reply = (TextView) findViewById(R.id.tv_headmaster_mail_no_reply);
        tv_headmaster_mail_all.setOnClickListener(tabClickListener);
        tv_headmaster_mail_no_reply.setOnClickListener(tabClickListener);
        lv_headmaster_mail_all = (XListView) findViewById(R.id.lv_headmaster_mail_all);
        lv_headmaster_mail_no_reply = (XListView) findViewById(R.id.lv_headmaster_mail_no_reply);
        lv_headmaster_mail_all.setXListViewListener(ixListViewListener);
        lv_headmaster_mail_no_reply.setXListViewListener(ixListViewListener);
        lv_headmaster_mail_all.setOnItemClickListener(itemClickListener);
        lv_headmaster_mail_no_reply.setOnItemClickListener(itemClickListener);
        lv_headmaster_mail_all.setPullLoadEnable(false);
        lv_headmaster_mail_no_reply.setPullLoadEnable(false);
        // Both adapters start with no data. setListUI fills them later through setData.
        allListAdapter = new MailAdapter(this, null, mid, readController, 1);
        lv_headmaster_mail_all.setAdapter(allListAdapter);
        noReplyListAdapter = new MailAdapter(this, null, mid, readController, 1);
        lv_headmaster_mail_no_reply.setAdapter(noReplyListAdapter);
        updateSubTitleBar(title, -1, null);
        // Tabs stay disabled until setUI runs after a response, so the user cannot switch while
        // the first page is loading.
        setBtnsEnable(false);
    }

    private void getData() {
        getData(0);
    }

    /**
     * Disables both tabs, restyles them for the new selectIndex, then lets changeTab either show
     * the cached page or start a fetch. The tabs are re-enabled in changeTab for a cached tab, or
     * in setUI once the fetch answers.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_headmaster_mail_all) {
                selectIndex = 1;// 全部
            }
            else if (id == R.id.tv_headmaster_mail_no_reply) {
                selectIndex = 2;// 未回复
            }
            setBtnsEnable(false);
            setBtnsUI();
            changeTab();
        }
    };

    /**
     * 切换tab
     */
    private void changeTab() {
        setListVisibility();
        if (selectIndex == 1) {
            if (allEntity == null) {
                rl_loading.setVisibility(View.VISIBLE);
                getData(0);
            }
            else {
                setTips();
                setBtnsEnable(true);
            }
        }
        else if (selectIndex == 2) {
            if (noReplyEntity == null) {
                rl_loading.setVisibility(View.VISIBLE);
                getData(0);
            }
            else {
                setTips();
                setBtnsEnable(true);
            }
        }
    }

    /**
     * onRefresh requests from index 0, which makes getEntity replace the cache. onLoadMore starts
     * at the current adapter count. For example, with 20 rows shown, getData(20) fetches the next
     * page and getEntity appends it.
     */
    private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            getData(0);
            setBtnsEnable(false);
        }

        @Override
        public void onLoadMore() {
            int size = 0;
            if (selectIndex == 1) {
                size = allListAdapter == null ? 0 : allListAdapter.getCount();
            }
            else if (selectIndex == 2) {
                size = noReplyListAdapter == null ? 0 : noReplyListAdapter.getCount();
            }
            getData(size);
            setBtnsEnable(false);
        }

    };

    /**
     * 左右切换时不能快速点击
     * 
     * @param enable
     */
    private void setBtnsEnable(boolean enable) {
        tv_headmaster_mail_all.setEnabled(enable);
        tv_headmaster_mail_no_reply.setEnabled(enable);
    }

    /**
     * 设置左右切换的ui
     */
    private void setBtnsUI() {
        if (selectIndex == 1) {// 全部
            tv_headmaster_mail_all.setSelected(true);
            tv_headmaster_mail_no_reply.setSelected(false);
            tv_headmaster_mail_all.setTextColor(getResources().getColor(R.color.white));
            tv_headmaster_mail_no_reply.setTextColor(getResources().getColor(R.color.blue_common));
        }
        else if (selectIndex == 2) {// 未回复
            tv_headmaster_mail_all.setSelected(false);
            tv_headmaster_mail_no_reply.setSelected(true);
            tv_headmaster_mail_all.setTextColor(getResources().getColor(R.color.blue_common));
            tv_headmaster_mail_no_reply.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 停止刷新和加载
     */
    private void onLoad(XListView xListView) {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * New adapters and null caches make changeTab and setTips treat both tabs as unloaded. Only
     * the current tab is fetched now; the other tab fetches when it is next selected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MAIL_SEND:
                    rl_loading.setVisibility(View.VISIBLE);
                    allListAdapter = new MailAdapter(MailActivity.this, null, mid, readController, 1);
                    lv_headmaster_mail_all.setAdapter(allListAdapter);
                    noReplyListAdapter = new MailAdapter(MailActivity.this, null, mid, readController, 1);
                    lv_headmaster_mail_no_reply.setAdapter(noReplyListAdapter);
                    allEntity = null;
                    noReplyEntity = null;
                    setBtnsEnable(false);
                    getData(0);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A start index of 0 replaces the tab's cache. Any other index copies hasNext and appends the
     * page's list, which relies on that tab's cache already being non-null. A null entity leaves
     * both caches and president untouched.
     */
    private void getEntity(int index, MailListEntity entity) {
        if (entity != null) {
            if (selectIndex == 1) {// 全部
                if (index == 0) {
                    allEntity = entity;
                }
                else {
                    allEntity.hasNext = entity.hasNext;
                    allEntity.list.addAll(entity.list);
                }
            }
            else if (selectIndex == 2) {// 未回复
                if (index == 0) {
                    noReplyEntity = entity;
                }
                else {
                    noReplyEntity.hasNext = entity.hasNext;
                    noReplyEntity.list.addAll(entity.list);
                }
            }
            president = entity.president;
        }
    }

    /**
     * The page size is parsed from the R.string.size resource, and index is the start offset. The
     * result is applied to whichever tab selectIndex names when the callback runs.
     */
    private void getData(final int index) {
        int size = Integer.valueOf(getString(R.string.size));
        MailController.getInstance().getMailList(index, size, selectIndex, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                if (data instanceof MailListEntity) {
                    MailListEntity entity = (MailListEntity) data;
                    getEntity(index, entity);
                    // For an account that is not a parent or student and whose president value is
                    // 0, the second tab is not offered. If such an account is on tab 2, the
                    // callback switches to tab 1, hides the tab bar and fetches page 0. It returns
                    // before setUI, so the screen is drawn once, from the tab 1 data.
                    if (!AccountController.isParentOrStudent()) {// 老师
                        if (president == 0 && selectIndex == 2) {// 普通老师且选中未回复列表
                            selectIndex = 1;
                            ll_btns.setVisibility(View.GONE);
                            rl_loading.setVisibility(View.VISIBLE);
                            getData(0);
                            return;// 需要重新请求
                        }
                    }
                }
                else {
                    // The toast appears only when the tab already holds data. When the cache is
                    // still null, setTips inside setUI shows the error text in the tips view
                    // instead.
                    if (selectIndex == 1 && allEntity != null) {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                    else if (selectIndex == 2 && noReplyEntity != null) {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
                setUI();
            }

        });
    }

    /**
     * The all tab passes the activity-level president to its adapter, while the second tab passes
     * the president stored in its own cache. Pull-to-load-more is enabled only while the cached
     * hasNext is true.
     */
    private void setListUI() {
        if (selectIndex == 1) {// 全部
            if (allEntity == null) {
                return;
            }
            allListAdapter.setData(allEntity.list, president);
            allListAdapter.notifyDataSetChanged();
            lv_headmaster_mail_all.setPullLoadEnable(allEntity.hasNext);
            onLoad(lv_headmaster_mail_all);
        }
        else if (selectIndex == 2) {// 未回复
            if (noReplyEntity == null) {
                return;
            }
            noReplyListAdapter.setData(noReplyEntity.list, noReplyEntity.president);
            noReplyListAdapter.notifyDataSetChanged();
            lv_headmaster_mail_no_reply.setPullLoadEnable(noReplyEntity.hasNext);
            onLoad(lv_headmaster_mail_no_reply);
        }
        setListVisibility();
    }

    /**
     * 设置列表显示
     */
    private void setListVisibility() {
        if (selectIndex == 1) {
            lv_headmaster_mail_no_reply.setVisibility(View.GONE);
            if (allEntity == null) {
                lv_headmaster_mail_all.setVisibility(View.GONE);
            }
            else {
                if (allListAdapter.getCount() == 0) {
                    lv_headmaster_mail_all.setVisibility(View.VISIBLE);
                }
                else {
                    lv_headmaster_mail_all.setVisibility(View.VISIBLE);
                }
            }
        }
        else if (selectIndex == 2) {
            lv_headmaster_mail_all.setVisibility(View.GONE);
            if (noReplyEntity == null) {
                lv_headmaster_mail_no_reply.setVisibility(View.GONE);
            }
            else {
                if (noReplyListAdapter.getCount() == 0) {
                    lv_headmaster_mail_no_reply.setVisibility(View.VISIBLE);
                }
                else {
                    lv_headmaster_mail_no_reply.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 设置界面ui
     */
    private void setUI() {
        rl_loading.setVisibility(View.GONE);
        setButtonText();
        setBtnsVisibility();
        setBtnsUI();
        setTitle();
        setListUI();
        setTips();
        setBtnsEnable(true);
    }

    /**
     * 设置左右tab的文字说明
     */
    private void setButtonText() {
        // The second tab is labelled "未回复" (unreplied) only when president is 1, and "我发布的" (my
        // posts) otherwise.
        tv_headmaster_mail_all.setText("全部");
        if (president == 1) {// 园长
            tv_headmaster_mail_no_reply.setText("未回复");
        }
        else {
            tv_headmaster_mail_no_reply.setText("我发布的");
        }
    }

    /**
     * 设置左右tab的显示
     */
    private void setBtnsVisibility() {
        // The bar stays hidden while president is still -1. It is shown for a president or a
        // parent/student account, and hidden for other teachers, matching the switch to tab 1 that
        // getData forces for them.
        if (president == -1) {
            ll_btns.setVisibility(View.GONE);
        }
        else if (president == 1 || AccountController.isParentOrStudent()) {
            ll_btns.setVisibility(View.VISIBLE);
        }
        else {
            ll_btns.setVisibility(View.GONE);
        }
    }

    /**
     * 设置进入界面的标题
     */
    private void setTitle() {
        // The compose icon appears only for parent/student accounts that pass hasPower. It opens
        // MailSendActivity for result under MAIL_SEND.
        if (AccountController.isParentOrStudent() && AccountController.hasPower()) {
            updateSubTitleBar(title, R.drawable.icon_edit_for_white_bg, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MailActivity.this, MailSendActivity.class);
                    startActivityForResult(intent, MAIL_SEND);
                }
            });
        }
        else {
            updateSubTitleBar(title, -1, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        readController = null;
        // Unregisters the receiver registered in onCreate, so broadcasts stop reaching this
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MailActivity.UPLOAD_NO_REPLY);
        intentFilter.addAction(MailActivity.UPLOAD_NEW_REPLY);
        intentFilter.addAction(MailActivity.DEL_MAIL);
        localReceiver = new LocalReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);
    }

    /**
     * Edits the cached entities in place and then notifies the adapters, avoiding a reload.
     * setTips runs after removals so the "暂无邮件" tip appears when the last row goes.
     */
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Marks the matching mail in the all list with type 2 and removes it from the second
            // list.
            if (UPLOAD_NO_REPLY.equals(action)) {
                long mailId = intent.getLongExtra("mailId", 0);
                if (allEntity != null && allEntity.list != null) {
                    for (MailEntity entity : allEntity.list) {
                        if (mailId == entity.id) {
                            entity.type = 2;
                            break;
                        }
                    }
                }
                if (allListAdapter != null) {
                    allListAdapter.notifyDataSetChanged();
                }
                if (noReplyEntity != null && noReplyEntity.list != null) {
                    for (MailEntity entity : noReplyEntity.list) {
                        if (mailId == entity.id) {
                            noReplyEntity.list.remove(entity);
                            // Leaving the for-each right after remove avoids the
                            // ConcurrentModificationException that continuing the iteration over a
                            // modified ArrayList-style list would raise.
                            break;
                        }
                    }
                    setTips();
                }
                if (noReplyListAdapter != null) {
                    noReplyListAdapter.notifyDataSetChanged();
                }
            }
            else if (UPLOAD_NEW_REPLY.equals(action)) {
                long mailId = intent.getLongExtra("mailId", 0);
                // Handled only when president is 0. A matching mail of type 1 becomes type 2 in
                // either list, and its adapter is notified only when the type actually changed.
                if (allEntity != null && allEntity.list != null && president == 0) {
                    for (MailEntity entity : allEntity.list) {
                        if (mailId == entity.id) {
                            if (entity.type == 1) {
                                entity.type = 2;
                                allListAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
                if (noReplyEntity != null && noReplyEntity.list != null && president == 0) {
                    for (MailEntity entity : noReplyEntity.list) {
                        if (mailId == entity.id) {
                            if (entity.type == 1) {
                                entity.type = 2;
                                noReplyListAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
            else if (DEL_MAIL.equals(action)) {
                // Sent by DelMailActivity after a successful delete. The mail with that id is
                // removed from both cached lists.
                long mailId = intent.getLongExtra("mailId", 0);
                if (allEntity != null && allEntity.list != null) {
                    for (MailEntity entity : allEntity.list) {
                        if (mailId == entity.id) {
                            allEntity.list.remove(entity);
                            break;
                        }
                    }
                    setTips();
                }
                if (allListAdapter != null) {
                    allListAdapter.notifyDataSetChanged();
                }
                if (noReplyEntity != null && noReplyEntity.list != null) {
                    for (MailEntity entity : noReplyEntity.list) {
                        if (mailId == entity.id) {
                            noReplyEntity.list.remove(entity);
                            // Breaking immediately after remove keeps the for-each from advancing
                            // over a modified list.
                            break;
                        }
                    }
                    setTips();
                }
                if (noReplyListAdapter != null) {
                    noReplyListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Uses the row id, cast to int, as the index into the current tab's cached list. It passes the
     * mail id, that tab's president value and the mail's uid to MailDetailActivity. It then
     * records the mail as read and reloads the read ids in both adapters, so the read state shows
     * in each list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MailEntity entity = null;
            // This local value shadows the field, so the detail screen gets the president stored
            // in the tab's own cache.
            int president = -1;
            if (selectIndex == 1) {// 全部
                entity = allEntity.list.get((int) id);
                president = allEntity.president;
            }
            else if (selectIndex == 2) {// 未回复
                entity = noReplyEntity.list.get((int) id);
                president = noReplyEntity.president;
            }
            else {
                return;
            }
            Intent intent = new Intent(MailActivity.this, MailDetailActivity.class);
            intent.putExtra("mailId", entity.id);
            intent.putExtra("president", president);
            intent.putExtra("uid", entity.uid);
            startActivity(intent);
            readController.read(mid, entity.id);
            if (allListAdapter != null) {
                allListAdapter.loadReadIds();
                allListAdapter.notifyDataSetChanged();
            }
            if (noReplyListAdapter != null) {
                noReplyListAdapter.loadReadIds();
                noReplyListAdapter.notifyDataSetChanged();
            }
        }


    };

    /**
     * 设置没有数据和出错的提示
     */
    private void setTips() {
        if (selectIndex == 1) {
            if (allEntity == null) {
                showTipsView(getString(R.string.network_or_server_error));
            }
            else {
                if (allListAdapter.getCount() == 0) {
                    showTipsView("暂无邮件");
                }
                else {
                    hideTipsView();
                }
            }
        }
        else if (selectIndex == 2) {
            if (noReplyEntity == null) {
                showTipsView(getString(R.string.network_or_server_error));
            }
            else {
                if (noReplyListAdapter.getCount() == 0) {
                    showTipsView("暂无邮件");
                }
                else {
                    hideTipsView();
                }
            }
        }
    }

}
