/*
 * Shows the replies for one news item or school-radio item, identified by nid, and lets the user
 * post new replies and delete or block existing ones. getData fetches replies through
 * NewsController by item offset and hands each response to setView, which replaces or extends list
 * and pushes it into NewsReplyAdapter. Replies posted here come back through handleResult and are
 * kept apart in list_temp, which the adapter receives as temp data. Every successful post or
 * delete changes the count in the title bar and sends a local ACTION_REPLY_COUNT_CHANGED
 * broadcast.
 */
package com.belsatra.weixiao.view.activity.news;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.NewsController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.NewsReplyEntity;
import com.belsatra.weixiao.model.jentity.NewsReplyItemEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.NewsReplyAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsReplyActivity extends BaseActivity {
    private NewsReplyAdapter adapter;
    private XListView list_view;
    /**
     * Id of the item whose replies are shown. It is read from the "nid" extra and is 0 when
     * absent. It is also given to sendView as the reply target and stamped onto each posted reply.
     */
    private long nid;
    private RelativeLayout rl_loading;
    private NewsController controller;
    /**
     * Replies fetched so far. It is null until the first response, is replaced by a fetch at
     * offset 0 and is extended by fetches at later offsets.
     */
    private ArrayList<NewsReplyItemEntity> list;
    /**
     * Latest response. Its count drives the title bar and is adjusted locally on post and delete,
     * so the title changes without a refetch.
     */
    private NewsReplyEntity listEntity;
    private String sid;
    private LinearLayout ll_bg_all;

    private int last;
    /**
     * Values of the "type" extra. SCHOOL_RADIO selects the school-radio fetch and delete calls;
     * any other value selects the news ones.
     */
    public static final int NEWS = 0;
    public static final int SCHOOL_RADIO = 1;
    private int type;
    private SendView sendView;
    private Dialog loadingDialog;
    public static final String ACTION_REPLY_COUNT_CHANGED = "ACTION_REPLY_COUNT_CHANGED";
    /**
     * When true, the send box and the adapter's delete option are both turned off.
     */
    private boolean fromOtherSchool;
    /**
     * Replies posted in this session, held apart from list so that load-more offsets can count
     * them.
     */
    private ArrayList<NewsReplyItemEntity> list_temp = new ArrayList<NewsReplyItemEntity>();
    /**
     * Nothing in this class changes this, so posted replies are always put at the head of
     * list_temp and always counted in load-more offsets.
     */
    private boolean order = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_COMMENT);
        // initView must run first because getData's callbacks use list_view, rl_loading and the
        // adapter that initView creates.
        initView();
        initData();
        // Keyboard visibility is passed to sendView so it can switch between its open and closed
        // layouts.
        AppUtils.addOnSoftKeyBoardListener(ll_bg_all, this, new AppUtils.OnSoftKeyBoardVisibleListener() {

            @Override
            public void softKeyOpen() {
                sendView.notifyBoardCloseViewChange(true);
            }

            @Override
            public void softKeyClose() {
                sendView.notifyBoardCloseViewChange(false);
            }
        });
    }

    private void initData() {
        getData(0);
    }

    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_news_reply, null);
        setContentView(view);
        ll_bg_all = (LinearLayout) findViewById(R.id.ll_bg_all);
        controller = new NewsController();
        Intent intent = getIntent();
        fromOtherSchool = intent.getBooleanExtra("fromOtherSchool", false);
        sid = intent.getStringExtra("sid");
        // When the caller passes no sid, or one that StringUtil.isEmpty reports as empty, the
        // current MainConfig.sid is used.
        if (StringUtil.isEmpty(sid)) {
            sid = MainConfig.sid;
        }
        type = intent.getIntExtra("type", NEWS);
        nid = intent.getLongExtra("nid", 0l);
        // The title starts without a count; setView adds it once the first response arrives.
        updateSubTitleBar(0);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // The full-screen loading view stays up until the first getData callback hides it,
        // whatever that callback receives.
        rl_loading.setVisibility(View.VISIBLE);
        list_view = (XListView) findViewById(R.id.list_view);
        list_view.setPullLoadEnable(true);
        list_view.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at offset 0 with no posted replies held aside.
                list_temp.clear();
                getData(0);
            }

            @Override
            public void onLoadMore() {
                // The next request starts after every reply already known. For example, 20 fetched
                // and 2 posted here gives offset 22, so the two posted replies count as already
                // shown.
                int size = 0;
                if (list != null) {
                    size = list.size();
                }
                if (order) {
                    size += list_temp.size();
                }
                getData(size);
            }
        });
        // list is still null at this point; setView later hands the adapter the fetched list.
        adapter = new NewsReplyAdapter(list, this);
        adapter.setNeedDel(!fromOtherSchool);
        adapter.setFromOtherSchool(fromOtherSchool);
        list_view.setAdapter(adapter);
        // Both callbacks receive the reply id as a Long. The first uses the block wording and the
        // second the delete wording, but both end in delReply.
        adapter.setDelCallback(new SimpleCallback() {
            public void onCallback(Object object) {
                showDelDialog((Long)object, true);
            }
        });
        adapter.setDeleteCallback(new SimpleCallback() {
            public void onCallback(Object object) {
                showDelDialog((Long)object, false);
            }
        });
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        sendView = (SendView) findViewById(R.id.send_view);
        // The two types differ only in the last argument passed to sendView.
        if (type == SCHOOL_RADIO) {
            sendView.initView(this, 0l, -1l, loadingDialog, 14);
        } else {
            sendView.initView(this, 0l, -1l, loadingDialog, 6);
        }
        sendView.setIconForCircle();
        sendView.setCircleDetail(true);
        sendView.setFid(nid);
        sendView.checkIcon();
        // The outcome of each send reaches handleResult through simpleCallback.
        sendView.setCallBack(simpleCallback);
        adapter.setSendView(sendView);

        // The send box shows only for the own school, and only when AccountController.hasPower()
        // returns true.
        if (!fromOtherSchool) {
            if (!AccountController.hasPower()) {
                sendView.setVisibility(View.GONE);
            }
            else {
                sendView.setVisibility(View.VISIBLE);
            }
        }
        else {
            sendView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the title. A count of 3 gives "评论(3)", while 0 or a negative count leaves the bare
     * title.
     */
    private void updateSubTitleBar(int count) {
        String title = "评论";
        if (count > 0) {
            title += "(" + count + ")";
        }
        updateSubTitleBar(title, -1, null);
    }

    /**
     * i is the offset the request used. A value of 0 replaces list; any other value appends to it,
     * unless list is still null. This is called only from getData callbacks right after listEntity
     * is set to entity, so both refer to the same response.
     */
    private void setView(NewsReplyEntity entity, int i) {
        if (entity != null) {
            if (listEntity != null) {
                last = listEntity.last;
            }
            if (!order) {
                list_temp.clear();
            }
            updateSubTitleBar(listEntity.count);
            if (i != 0 && list != null) {
                list.addAll(entity.list);
            }
            else {
                list = entity.list;
            }
            adapter.setData(list);
            // Load-more turns off once the response reports no further items.
            list_view.setPullLoadEnable(entity.hasNext);
            checkTipView();
        }
    }

    /**
     * Shows the "暂无评论" (no comments) tip when the adapter reports zero rows. It runs after every
     * load, post and delete so the tip follows the list.
     */
    private void checkTipView() {
        int count = 0;

        if (adapter != null) {
            count = adapter.getCount();
        }

        if (count == 0) {
            showTipsView("暂无评论");
        }
        else {
            hideTipsView();
        }
    }

    /**
     * The argument is an item offset: onLoadMore passes a count of items, not a page index. The
     * batch size is parsed from the R.string.size resource, so that string must hold a plain
     * integer or Integer.valueOf throws. Each callback first hides the loading view and stops both
     * pull indicators, then handles three cases: a NewsReplyEntity is shown, a ResultEntity has
     * its message toasted, and anything else gets the generic network error.
     */
    private void getData(int page) {
        int size = Integer.valueOf(getString(R.string.size));
        if (type == SCHOOL_RADIO) {
            controller.getSchoolRadioReply(sid, page, size, nid, new SimpleCallback() {
                @Override
                public void onCallback(Object object) {
                    rl_loading.setVisibility(View.GONE);
                    onLoad();
                    if (object instanceof NewsReplyEntity) {
                        listEntity = (NewsReplyEntity) object;
                        list_view.setPullLoadEnable(listEntity.hasNext);
                        setView(listEntity, page);
                    }
                    else if (object instanceof ResultEntity) {
                        ResultEntity entity = (ResultEntity) object;
                        ToastUtil.showShortToast(entity.getMessage());
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            });
        }
        else {
            controller.getNewsReply(sid, page, size, nid, new SimpleCallback() {
                @Override
                public void onCallback(Object object) {
                    rl_loading.setVisibility(View.GONE);
                    onLoad();
                    if (object instanceof NewsReplyEntity) {
                        listEntity = (NewsReplyEntity) object;
                        list_view.setPullLoadEnable(listEntity.hasNext);
                        setView(listEntity, page);
                    }
                    else if (object instanceof ResultEntity) {
                        ResultEntity entity = (ResultEntity)object;
                        ToastUtil.showShortToast(entity.getMessage());
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            });
        }
    }

    /**
     * isMaster picks the block wording (屏蔽) over the delete wording (删除). Either way, the same
     * delReply runs, and only when the confirm button is pressed.
     */
    private void showDelDialog(final long cid, final boolean isMaster) {
        String title = "删除这条回复？";
        String btn_left = "删除";
        if (isMaster) {
            title = "屏蔽这条回复？";
            btn_left = "屏蔽";
        }
        Dialog dialog = CustomDialog.createCustomDialogCommon(this, title, btn_left, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // 12345 marks the confirm button of the common dialog
                if (i == CustomDialog.FIRST_BUTTON_CLICK) {
                    delReply(cid);
                }
            }
        });
        dialog.show();
    }

    /**
     * Ends both the refresh and load-more indicators and stamps the list with the current time in
     * month-day hour:minute form.
     */
    private void onLoad() {
        list_view.stopRefresh();
        list_view.stopLoadMore();
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        list_view.setRefreshTime(time);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onResume() {
        // sendView is notified before the base class, on resume and on pause alike.
        sendView.onViewResume();
        super.onResume();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onPause() {
        sendView.onViewPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller = null;
        sendView.clearController();
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when sendView returns true; otherwise the press is left to
        // sendView.
        if (sendView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Deletes reply pid through the endpoint for the current type, behind its own loading dialog,
     * a local that shadows the field of the same name. On success the row is removed, the count
     * drops by one and the change is broadcast. A failed ResultEntity shows its message, and any
     * other result shows the network error. checkTipView runs in every case, so the empty tip
     * appears once the last reply is gone.
     */
    private void delReply(final long pid) {
        final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        loadingDialog.show();
        if (type == SCHOOL_RADIO) {
            controller.getDelReplySchoolRadio(sid, nid, pid, new SimpleCallback() {
                @Override
                public void onCallback(Object object) {
                    loadingDialog.dismiss();
                    if (object instanceof ResultEntity) {
                        ResultEntity entity = (ResultEntity) object;
                        if (entity.isResult()) {
                            adapter.removeEntity(pid);
                            if (listEntity != null) {
                                listEntity.count--;
                                updateSubTitleBar(listEntity.count);
                            }
                            sendBroadcast();
                        }
                        else {
                            ToastUtil.showShortToast(entity.getMessage());
                        }
                    }
                    else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                    checkTipView();
                }
            });
        }
        else {
            controller.delReply(sid, nid, pid, new SimpleCallback() {
                @Override
                public void onCallback(Object object) {
                    loadingDialog.dismiss();
                    if (object instanceof ResultEntity) {
                        ResultEntity entity = (ResultEntity) object;
                        if (entity.isResult()) {
                            adapter.removeEntity(pid);
                            if (listEntity != null) {
                                listEntity.count--;
                                updateSubTitleBar(listEntity.count);
                            }
                            sendBroadcast();
                        }
                        else {
                            ToastUtil.showShortToast(entity.getMessage());
                        }
                    }
                    else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                    checkTipView();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sendView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        sendView.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Held in a field so initView can hand it to sendView.
     */
    private SimpleCallback simpleCallback = new SimpleCallback() {
        @Override
        public void onCallback(Object object) {
            handleResult(object);
        }
    };

    private void handleResult(Object object) {
        // The dialog and sendView's sending state are reset first, whatever the outcome of the
        // send.
        loadingDialog.dismiss();
        sendView.onSendOver();
        if (object instanceof NewsReplyItemEntity) {
            NewsReplyItemEntity entity = (NewsReplyItemEntity) object;
            // The count is only raised once a page has loaded, because listEntity is still null
            // before the first response.
            if (listEntity != null) {
                listEntity.count++;
                updateSubTitleBar(listEntity.count);
            }
            // The new reply is tagged with this item's id before it is shown.
            entity.tid = nid;
            // With order true the reply goes to the head of list_temp, so the newest post comes
            // first; otherwise it is appended.
            if (order) {
                list_temp.add(0, entity);
            }
            else {
                list_temp.add(entity);
            }
            if (adapter != null) {
                adapter.setOrder(order);
                adapter.setTempData(list_temp);
                adapter.notifyDataSetChanged();
            }
            hideSoftKeyBoard(this);
            // The list then scrolls to position 1 for head insertion, or to the last row for
            // appended replies.
            if (order) {
                list_view.setSelection(1);
            }
            else {
                list_view.setSelection(adapter.getCount() - 1);
            }
            sendBroadcast();
            checkTipView();
        }
        else if (object instanceof ResultEntity) {
            ResultEntity resultEntity = (ResultEntity)object;
            ToastUtil.showShortToast(resultEntity.getMessage());
        } else {
            ToastUtil.showShortToast(R.string.network_or_server_error);
        }
    }

    /**
     * The intent carries only the action and no count.
     */
    private void sendBroadcast() {
        Intent intent = new Intent(ACTION_REPLY_COUNT_CHANGED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
