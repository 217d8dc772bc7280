/*
 * Shows a pull-to-refresh list of document approvals, either the approval list or the user's own
 * documents, chosen by the "type" extra. On create it fetches the filter options first. Their
 * callback picks the first option as the filter, and only then issues the first list request, for
 * both list types. Each list response either replaces the list (offset 0) or appends to it, then
 * updates the empty-state tip and hides the loading overlay. Later reloads from offset 0 come from
 * pull-to-refresh, from choosing a filter in the title popup, or from a local
 * "ACTION_STATUS_CHANGE" broadcast.
 */
package com.belsatra.weixiao.view.activity.documentapproval;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.DocumentApproveController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.CarPoolingApplicationListEntity;
import com.belsatra.weixiao.model.jentity.CarPoolingApplicationSomeListEntity;
import com.belsatra.weixiao.model.jentity.DocumentAppprovalOptionEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.DocumentApprovalListAdapter;
import com.belsatra.weixiao.view.customview.CustomPopupWindow;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DocumentApprovalListActivity extends BaseActivity{
    // 我的公文审批 & 公文审批
    private LinearLayout ll_title;
    private ImageView iv_title;
    private TextView tv_title;
    private LinearLayout ll_title_center;
    //自定义弹出框
    private PopupWindow popupWindow;
    //筛选条目数据源
    private ArrayList<DocumentAppprovalOptionEntity> screens;
    //筛选条目名称
    private String[] screenList;
    //筛选id
    private long sc=0;

    //判断是否是我的公文类型（0：公文审批1：我的公文）
    private int type = TYPE_DOCUMENT_APPROVAL_LIST;
    //公文审批列表
    public static final int TYPE_DOCUMENT_APPROVAL_LIST = 0;
    //我的公文审批列表
    public static final int TYPE_MY_DOCUMENT_APPROVAL_LISY = 1;

    private long cid;
    private CarPoolingApplicationListEntity entity;
    private ArrayList<CarPoolingApplicationSomeListEntity> documentList;

    private XListView lv_document;
    private DocumentApprovalListAdapter adapter;

    private RelativeLayout rl_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initView();
        getPopList();
        registerReceiver();
    }

    /**
     * Both extras have defaults, so a launch without extras opens the approval list.
     */
    private void initData() {
        type = getIntent().getIntExtra("type", TYPE_DOCUMENT_APPROVAL_LIST);
        cid = getIntent().getLongExtra("cid", 0);
    }

    private void initView() {
        this.setContentView(R.layout.activity_document_approve_list);
        updateSubTitleTextBar("", null, null);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_title = (ImageView) findViewById(R.id.iv_title);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);

        // screenList is set only once the options callback succeeds, so taps on the title before
        // that do nothing.
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenList != null) {
                    showPopupWindow();
                }
            }
        });

        // Only the approval list shows the filter title; the my-documents list hides it and is
        // never filtered.
        if (type == TYPE_DOCUMENT_APPROVAL_LIST) {
            updateSubTitleBar("", -1, null);
            ll_title.setVisibility(View.VISIBLE);
        } else if (type == TYPE_MY_DOCUMENT_APPROVAL_LISY) {
            updateSubTitleBar("我的文件", -1, null);
            ll_title.setVisibility(View.GONE);
        }

        lv_document = (XListView) findViewById(R.id.lv_document_approval);
        lv_document.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }

            // The value passed is an offset equal to the number of rows already loaded, not a page
            // index: with 20 rows shown, the next request starts at 20.
            @Override
            public void onLoadMore() {
                int page = documentList.size();
                getData(page);
            }
        });

        lv_document.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's adapter id goes to the detail screen as "lid", together with
                // the list type.
                Intent intent = new Intent(DocumentApprovalListActivity.this, DocumentApprovalDetailActivity.class);
                intent.putExtra("lid", id);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
    }

    /**
     * On failure the title falls back to "全部" and the loading overlay is hidden, but no list
     * request is made.
     */
    private void getPopList() {

        DocumentApproveController.getInstance().getDocumentApprovalOptions(new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                if (object != null) {
                    screens = (ArrayList<DocumentAppprovalOptionEntity>)object;

                    int size = screens.size();
                    screenList = new String[size];
                    for (int i = 0; i < size; i++) {
                        screenList[i] = screens.get(i).value;
                    }
                    // An empty option list leaves sc at its previous value and the title
                    // unchanged, yet the list is still loaded.
                    if (screens.size() > 0) {
                        sc = screens.get(0).id;
                        tv_title.setText(screens.get(0).value);
                    }
                    getData(0);
                } else {
                    tv_title.setText("全部");
                    showTipsView(getString(R.string.network_or_server_error));
                    rl_loading.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getData(final int page) {
        // The page size is read from a string resource and parsed as an integer on every request.
        int size = Integer.valueOf(getString(R.string.size));
        if (type == TYPE_DOCUMENT_APPROVAL_LIST) {

            DocumentApproveController.getInstance().getDocumentApprovalListData(page, size, sc, new SimpleCallback() {
                @Override
                public void onCallback(Object object) {

                    if (object != null) {
                        // A non-null result of another type leaves the list untouched, but the tip
                        // and overlay are still updated below.
                        if (object instanceof CarPoolingApplicationListEntity) {
                            entity = (CarPoolingApplicationListEntity) object;
                            setUI(page);
                        }
                    } else {
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                    }

                    // This runs for success and failure alike; after a failed request the tip
                    // reflects whatever list was already shown.
                    setTipsUi();
                    rl_loading.setVisibility(View.GONE);
                }
            });

        } else if (type == TYPE_MY_DOCUMENT_APPROVAL_LISY) {

            DocumentApproveController.getInstance().myDocumentPoolingList(page, size, new SimpleCallback() {
                @Override
                public void onCallback(Object object) {

                    if (object != null) {
                        if (object instanceof CarPoolingApplicationListEntity) {
                            entity = (CarPoolingApplicationListEntity) object;
                            setUI(page);
                        }
                    } else {
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                    }

                    setTipsUi();
                    rl_loading.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setTipsUi() {
        if (documentList == null || documentList.isEmpty()) {
            showTipsView("暂无记录");
        } else {
            hideTipsView();
        }
    }

    /**
     * A new adapter is built for offset 0, or when none exists yet. Later offsets append to the
     * same list object and notify the existing adapter.
     */
    private void setUI(int page) {
        if (page == 0 || adapter == null) {

            documentList = entity.list;
            adapter = new DocumentApprovalListAdapter(DocumentApprovalListActivity.this, documentList);
            lv_document.setAdapter(adapter);

        } else {

            documentList.addAll(entity.list);
            adapter.setData(documentList);
            adapter.notifyDataSetChanged();
        }
        // The server's hasNext flag alone decides whether load-more stays enabled after each
        // response.
        lv_document.setPullLoadEnable(entity.hasNext);
        onLoad();
    }

    /**
     * Ends both the refresh and load-more animations and stamps the current time in "MM-dd HH:mm"
     * form.
     */
    private void onLoad() {
        lv_document.stopRefresh();
        lv_document.stopLoadMore();
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        lv_document.setRefreshTime(time);
    }

    /**
     * 初始化并显示PopUpWindow
     */
    private void showPopupWindow() {
        // The popup is built once, from the option names known at that moment, and reused on later
        // taps.
        if (popupWindow == null) {
            popupWindow = CustomPopupWindow.getLeaveListPopupWindow(this, screenList, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //赋值筛选id
                    sc = screens.get(position).id;
                    tv_title.setText(screenList[position]);
                    getData(0);
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_title.setImageResource(R.drawable.item_list_shrink);
                }
            });
        }

        // Density times 200, halved, gives the left shift in pixels: at density 2 the popup opens
        // 200 px left of the title centre.
        int right = (int) ((ConfigDao.getInstance().getDensity() * 200) / 2);
        ll_title_center = (LinearLayout) findViewById(R.id.ll_title_center);
        popupWindow.showAsDropDown(ll_title_center, -right, 0);
        // The arrow switches to "spread" while the popup is open; the dismiss listener switches it
        // back.
        iv_title.setImageResource(R.drawable.item_list_spread);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration made in onCreate, so the receiver cannot outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_STATUS_CHANGE");
        localReceiver = new LocalReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);
    }

    private LocalReceiver localReceiver;

    /**
     * Any local broadcast with this action reloads the list from offset 0 with the current filter.
     */
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_STATUS_CHANGE".equals(action)) {
                // 重新获取
                getData(0);
            }
        }
    }
}
