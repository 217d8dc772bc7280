/*
 * Lists system messages in a pull-to-refresh list. It first shows a cached page from the local
 * database, then always requests page 0 from the server. Refresh reloads from index 0 and replaces
 * the list, while load-more requests from the current list size and appends. Tapping a row marks
 * it read and, when SystemMessageController supplies an intent, opens it for a result. The row's
 * id is used as the request code, so onActivityResult can find the same entry. A long press stores
 * the row in index for deleteMessage, and the title-bar button deletes everything up to last.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.JsonDaoController;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.custom.SystemMessageController;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SystemMessageEntity;
import com.belsatra.weixiao.model.jentity.SystemMessageListEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SystemMessageAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SystemMessageActivity extends BaseActivity {

    private static final String TAG = "SystemMessageActivity";

    private XListView lv_message;
    private RelativeLayout rl_loading;
    private SystemMessageAdapter adapter;
    private SystemMessageListEntity entity;
    private Dialog deleteDialog;
    /**
     * Row index saved by the long-press listener. deleteMessage and its callback read it to pick
     * and remove the entry.
     */
    private int index;
    private ReadController controller;
    /**
     * Set to -1 in initData. It is passed to ReadController.read and to the adapter.
     */
    private long mid;
    /**
     * Value of entity.last from the most recent non-empty first page. It is sent with clear-all
     * and decides whether the clear button shows, and it is reset to 0 after a successful clear.
     */
    private long last;
    /**
     * The "type" extra, defaulting to 0. setChatInfo uses it as the key for the stored message
     * time.
     */
    private long type;

    /********************** 监听事件的处理 **********************/
    // item点击事件
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UsageReportManager.getInstance().putHit(UsageConstant.ID_CHECK_SYSTEM_MESSAGE);
            // id, not position, is used as the index into entity.list and as the request code.
            // This keeps the lookup consistent with onActivityResult, which indexes the same list
            // with it.
            SystemMessageEntity systemEntity = entity.list.get((int) id);
            Intent intent = SystemMessageController.getInstance().getSystemMessageIntent(SystemMessageActivity.this, systemEntity);
            // When no intent is returned, nothing is started, but the message below is still
            // marked read.
            if (intent != null) {
                startActivityForResult(intent, (int) id);
            }
            controller.read(mid, entity.list.get((int) id).mid);
            // Reloading the read ids lets the adapter redraw the tapped row in its read state.
            adapter.loadReadIds();
            adapter.notifyDataSetChanged();
        }
    };

    // item长按事件
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parant, View view, int position, long id) {
            index = (int) id;
            SystemMessageEntity messageEntity = entity.list.get(index);
            // Entries with uid 0 cannot be deleted. Their long press is still consumed without
            // showing the dialog.
            if (messageEntity.uid != 0) {
                deleteDialog.show();
            }

            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            return true;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SYSTEM_MESSAGE);
        // Opening the list resets the stored unread counter.
        UserConfigDao.getInstance().setSystemMessageNewCount(0);

        // initUI must run first, because initData may call setUI with cached data, and setUI needs
        // lv_message, rl_loading and the content view.
        initUI();
        initData();// 初始化数据

    }

    /********************** 初始化 **********************/
    // 初始化UI结构
    private void initUI() {
        type = getIntent().getLongExtra("type", 0);
        // 设置内容视图
        setContentView(R.layout.activity_system_message);

        controller = new ReadController();
        lv_message = (XListView) findViewById(R.id.lv_message);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // The loading overlay stays up until setUI or a server callback hides it.
        rl_loading.setVisibility(View.VISIBLE);

        lv_message.setOnItemClickListener(listener);
        lv_message.setHeaderBackgroundResource(R.color.white);
        lv_message.setOnItemLongClickListener(itemLongClickListener);
        // Load-more stays off until a server reply's hasNext turns it on in onLoaded.
        lv_message.setPullLoadEnable(false);
        lv_message.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getData(0);
            }

            @Override
            public void onLoadMore() {
                if(entity != null && entity.list != null){
                    // The next page starts after the rows already held: with 20 loaded, the
                    // request starts at 20.
                    getData(entity.list.size());
                }else{
                    getData(0);
                }

            }
        });

        deleteDialog = CustomDialog.createCustomDialogCommon(this, getString(R.string.tip_del_message), getString(R.string.btn_del), getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed for any button. Only the first button (delete)
                        // does anything further.
                        deleteDialog.dismiss();
                        switch (which) {
                            case CustomDialog.FIRST_BUTTON_CLICK:
                                deleteMessage();
                                break;
                            default:
                                break;

                        }
                    }
                });

    }

    // 显示内容
    private void setUI(SystemMessageListEntity entity, int startIndex) {
        // A null page changes neither the list nor the adapter.
        if (entity == null) {
            return;
        }
        // Index 0 means a fresh first page, so the list and adapter are replaced rather than
        // appended to.
        if (startIndex == 0) {
            this.entity = entity;
            // The newest id is saved in UserConfigDao whenever it is positive. The last field is
            // only updated when the page actually has entries.
            if (entity.last > 0) {
                UserConfigDao.getInstance().setSystemMessageNewId(entity.last);
                if (entity.list != null && entity.list.size() > 0) {
                    last = entity.last;
                }
            }
            adapter = new SystemMessageAdapter(entity.list, this, controller, mid);
            lv_message.setAdapter(adapter);
        } else {
            // If a later page arrives before any first page has created an adapter, that page
            // becomes the whole list.
            if (adapter == null) {
                this.entity = entity;
                adapter = new SystemMessageAdapter(entity.list, this, controller, mid);
                lv_message.setAdapter(adapter);
            } else {
                // The page is appended into this.entity.list, the list the adapter was built from
                // on the first-page path. The adapter is then notified.
                this.entity.list.addAll(entity.list);
                adapter.notifyDataSetChanged();
            }
        }
        rl_loading.setVisibility(View.GONE);
    }

    private void onLoaded(SystemMessageListEntity data) {
        // Both indicators are stopped whatever the outcome. The refresh time uses "MM-dd HH:mm",
        // for example "03-07 14:05".
        lv_message.stopRefresh();
        lv_message.stopLoadMore();
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        lv_message.setRefreshTime(time);
        // On failure data is null, so load-more keeps its previous enabled state.
        if (data != null) {
            lv_message.setPullLoadEnable(data.hasNext);
        }
        setTipsView();
        // The clear button is shown only when a positive last id is known, since clear-all needs
        // it.
        if (last > 0) {
            setRightTextTitleBarBtnVisable(View.VISIBLE);
        } else {
            setRightTextTitleBarBtnVisable(View.INVISIBLE);
        }
    }

    private void setTipsView() {
        // 设置提示视图
        if ((adapter == null || adapter.getCount() == 0)) {
            if (entity == null || !entity.hasNext) {
                showTipsView(getString(R.string.tips_circle_message));
            } else {
                hideTipsView();
            }
        } else {
            hideTipsView();
        }
    }

    /********************** 数据处理 **********************/
    // 获取数据
    private void getData(final int startIndex) {
        // The page size is kept as a string resource and parsed here, so a non-numeric value would
        // throw NumberFormatException.
        int size = Integer.valueOf(getString(R.string.size));
        SystemMessageController.getInstance().getSystemMessage(startIndex, size, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {

                rl_loading.setVisibility(View.GONE);
                SystemMessageListEntity entity = null;
                if (data != null) {
                    Log.e(TAG, "------>>getData return data is " + data.toString());
                    // A ResultEntity here carries a server message, which is shown as a toast
                    // instead of list data.
                    if (data instanceof ResultEntity) {
                        ResultEntity resultEntity = (ResultEntity) data;
                        ToastUtil.showShortToast(resultEntity.getMessage());
                    } else if (data instanceof SystemMessageListEntity) {
                        entity = (SystemMessageListEntity) data;
                        setUI(entity, startIndex);
                        // Only a first page records the message time, because its first entry is
                        // the one setChatInfo stores.
                        if (startIndex == 0) {
                            setChatInfo(entity);
                        }
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
                // Runs on every path, with null on error, so the refresh and load-more indicators
                // always stop.
                onLoaded(entity);
            }
        });
    }

    // 保存最新一条消息的时间
    private void setChatInfo(SystemMessageListEntity entity) {
        // The first entry's dateline is stored under type. An empty or null list stores nothing.
        if (entity.list != null && entity.list.size() > 0) {
            long date = entity.list.get(0).dateline;
            UserConfigDao.getInstance().setBureauMessageTime(type, date);
        }
    }

    // 删除消息
    private void deleteMessage() {
        rl_loading.setVisibility(View.VISIBLE);
        // The list reference is captured now. The callback removes from it at whatever index holds
        // when the reply arrives.
        final ArrayList<SystemMessageEntity> list = entity.list;
        SystemMessageEntity messageEntity = list.get(index);
        SystemMessageController.getInstance().delSystemMessage(messageEntity.mid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                if (data != null) {
                    // Any non-null reply is cast to ResultEntity.
                    ResultEntity resultEntity = (ResultEntity) data;
                    if (resultEntity.isResult()) {
                        list.remove(index);
                        adapter.notifyDataSetChanged();
                        setTipsView();
                    } else {
                        ToastUtil.showShortToast(resultEntity.getMessage());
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
        // requestCode is the row id passed to startActivityForResult in onItemClick.
        if (resultCode == RESULT_OK) {
            ArrayList<SystemMessageEntity> entities = entity.list;
            // The bounds check guards against the list having shrunk or been replaced while the
            // detail screen was open.
            if (entities != null && entities.size() > requestCode) {
                SystemMessageEntity systemMessageEntity = entities.get(requestCode);
                systemMessageEntity.proc_flag = 1;
                // A default processed label is set first. SystemMessageDetailActivity returns the
                // chosen action's title as the intent action, which replaces it below.
                systemMessageEntity.action_result = "已处理";
                if (data != null) {
                    String action = data.getAction();
                    if (!StringUtil.isEmpty(action)) {
                        systemMessageEntity.action_result = action;
                    }
                }
                // The local edit shows at once. getData(0) then reloads page 0 from the server and
                // replaces the list.
                rl_loading.setVisibility(View.VISIBLE);
                getData(0);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initData() {
        String title = getIntent().getStringExtra("title");

        // The right title-bar text button opens the clear-all confirmation.
        updateSubTitleTextBar(title, getString(R.string.clear), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMessages();
            }
        });
        // Hidden until onLoaded finds a positive last id.
        setRightTextTitleBarBtnVisable(View.INVISIBLE);

        // 初始化数据
        mid = -1;

        int size = Integer.valueOf(getString(R.string.size));
        String sid = MainConfig.sid;
        // The cached first page for the current sid is shown straight away if it has entries.
        // getData(0) below then refreshes it from the server.
        SystemMessageListEntity entity = SystemMessageController
                .getInstance()
                .getSystemMessageListFromDB(
                        sid,
                        0,
                        size);
        if (entity != null && entity.list != null && entity.list.size() != 0) {
            setUI(entity, 0);
        }
        // 获取数据
        getData(0);
    }

    /**
     * Asks for confirmation, then deletes all messages up to last on the server. On success it
     * also drops the local cached JSON and chat data and empties the list. The final onLoaded call
     * then hides the clear button and shows the empty tip, because last is 0, entity is null and
     * the adapter is empty.
     */
    private void clearMessages() {
        Dialog dialog = CustomDialog.createCustomDialogCommon(this,
                getString(R.string.clear_all_message),
                getString(R.string.clear), getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case CustomDialog.FIRST_BUTTON_CLICK:
                                final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(SystemMessageActivity.this);
                                loadingDialog.show();
                                SystemMessageController.getInstance().delAllSystemMessage(last,
                                        new SimpleCallback() {

                                    @Override
                                    public void onCallback(Object data) {
                                        loadingDialog.dismiss();
                                        // A ResultEntity reporting failure leaves the list as it
                                        // was and shows nothing. Any other reply shows the network
                                        // error toast.
                                        if (data instanceof ResultEntity) {
                                            ResultEntity resultEntity = (ResultEntity) data;
                                            if (resultEntity.isResult()) {
                                                String jsonType = "34_" + MainConfig.sid;
                                                JsonDaoController.getInstance().delTJsonByType(jsonType);
                                                MsgChatV1Controller.getInstance().clearBureauChat(13);
                                                last = 0;
                                                entity = null;
                                                adapter.setData(new ArrayList<SystemMessageEntity>());
                                                adapter.notifyDataSetChanged();
                                                onLoaded(entity);
                                            }
                                        } else {
                                            ToastUtil
                                                    .showShortToast(R.string.network_or_server_error);
                                        }
                                    }
                                });

                                break;
                            default:
                                break;

                        }
                    }
                });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ReadController reference is released when the activity is destroyed.
        controller = null;
    }

}
