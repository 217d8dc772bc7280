/*
 * Shows a paged, pull-to-refresh list of notification records and opens each one in
 * EduinNewsDetailActivity. getData(page) requests records from EduinController, with cid always 0
 * and a size read from a string resource. On an EduinRecordEntity result, setUI either replaces
 * the list or appends to it, updates load-more, the tip and the overlay, then clears the module's
 * red dot and broadcasts ACTION_CHANGE_REDDOT locally. Bureau users who are not a parent or
 * student get an edit icon, and a RESULT_OK return from that editor reloads from 0. The page field
 * is shared by the load-more listener, getData and setUI.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.EduinRecordEntity;
import com.belsatra.weixiao.model.jentity.RecordListEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.EduinNotificationMessageAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EduinNotificationMessageActivity extends BaseActivity {

    /**
     * This action is sent through LocalBroadcastManager after each successful load, so only
     * receivers in this app's process get it.
     */
    public static final String ACTION_CHANGE_REDDOT = "ACTION_CHANGE_REDDOT";
    private XListView lv_notification_message;
    private RelativeLayout rl_loading;
    private long cid;
    /**
     * page is the offset sent to the server. Load-more sets it to the number of rows already
     * loaded, not to a page index.
     */
    private int page;
    private EduinRecordEntity entity;
    private EduinNotificationMessageAdapter adapter;
    private ArrayList<RecordListEntity> list;
    private String title;
    private long mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        getData(0);
    }

    private void initView() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        mid = intent.getLongExtra("mid", 0);
        setContentView(R.layout.activity_eduin_notification_message);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        // The edit icon appears only when both checks pass. Otherwise the title bar has no action.
        if (RegisterController.getInstance().isBureau() && !AccountController.isParentOrStudent()) {
            updateSubTitleBar(title, R.drawable.icon_edit_for_white_bg, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(EduinNotificationMessageActivity.this, EduinMessageEditActivity.class);
                    // Request code 0 is the one onActivityResult matches before reloading.
                    startActivityForResult(intent, 0);
                }
            });
        } else {
            updateSubTitleBar(title, -1, null);
        }

        lv_notification_message = (XListView) findViewById(R.id.lv_notification_message);
        lv_notification_message.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getData(0);
            }

            @Override
            public void onLoadMore() {
                // For example, with 20 rows loaded the next request uses page 20. This needs list
                // to have been set by an earlier successful load.
                page = list.size();
                getData(page);
            }
        });
        lv_notification_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is indexed by the row id the adapter reports, not by the raw click
                // position.
                RecordListEntity entity = list.get((int) id);
                Intent intent = new Intent(EduinNotificationMessageActivity.this, EduinNewsDetailActivity.class);
                intent.putExtra("title", title);
                // Only the title and newsId are passed, so the detail screen gets mid 0 and does
                // not clear a red dot itself.
                intent.putExtra("newsId", entity.fid);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0) {
            getData(0);
        }
    }

    private void getData(int page) {
        // The size resource must parse as an integer, or Integer.valueOf throws
        // NumberFormatException.
        int size = Integer.valueOf(getString(R.string.size));
        // page is stored before the request so that setUI, which runs in the callback, knows
        // whether to replace or append.
        this.page = page;
        cid = 0;
        EduinController.getInstance().notificationMessageList(cid, page, size, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // A non-null result of another type shows no toast, but the loading overlay and
                // refresh indicators are still cleared.
                if (data != null) {
                    if (data instanceof EduinRecordEntity) {
                        // On success the method returns early, because setUI stops the refresh
                        // indicators through onLoad and hides the overlay itself.
                        entity = (EduinRecordEntity) data;
                        setUI();
                        return;
                    }
                } else {
                    // Only a null result shows the toast. Both null and unexpected types fall
                    // through to clearing the indicators and overlay.
                    ToastUtil.showLongToast(R.string.network_or_server_error);
                }
                lv_notification_message.stopRefresh();
                lv_notification_message.stopLoadMore();
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    // 停止刷新以及刷新完成后设置时间
    private void onLoad() {
        lv_notification_message.stopRefresh();
        lv_notification_message.stopLoadMore();
        // The refresh time looks like "03-07 14:05", with no year.
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        lv_notification_message.setRefreshTime(time);
    }

    private void setUI() {
        // A fresh load replaces the list and adapter. The same happens for a later page when no
        // adapter exists yet.
        if (page == 0 || adapter == null) {
            list = entity.list;
            adapter = new EduinNotificationMessageAdapter(EduinNotificationMessageActivity.this
                    , list);
            lv_notification_message.setAdapter(adapter);
        } else {
            // Later pages are appended to the same list instance and passed back to the adapter
            // before notifying it.
            list.addAll(entity.list);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
        // hasNext from the response decides whether the list offers pull-to-load-more.
        lv_notification_message.setPullLoadEnable(entity.hasNext);
        onLoad();

        if (list != null && !list.isEmpty()) {
            hideTipsView();
        } else {
            showTipsView("暂无记录");
        }
        rl_loading.setVisibility(View.GONE);

        // This passes 0 where EduinNewsDetailActivity passes a news id, and it runs after every
        // successful load, not only the first one.
        RedDotController.getInstance().clearSchoolModuleNew(mid, 0);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent(ACTION_CHANGE_REDDOT);
        localBroadcastManager.sendBroadcast(intent);
    }
}
