/*
 * Shows the user's circle messages in a pull-to-refresh list with paging, and lets them open,
 * delete or clear those messages. getData(start) fetches a page whose size comes from a string
 * resource. A start of 0 replaces the shared entity and clears the circle red dot, and any other
 * start appends to entity.list; setUI and setTipsView then redraw the list and the empty or error
 * tips. A long press stores the row index and opens a delete dialog, and the title-bar Clear
 * button opens a clear-all dialog. Each confirmed action calls the controller and updates the list
 * in place, and a successful clear reloads from 0.
 */
package com.belsatra.weixiao.view.activity.circle;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CircleController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.CircleMessageEntity;
import com.belsatra.weixiao.model.jentity.CircleMessageListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.CircleMessageAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CircleMessageListActivity extends BaseActivity {

    /**
     * Kept to 23 characters, the log tag length limit on older Android versions.
     */
    private static final String TAG = "CircleMessageListActivi";

    private XListView list_view;
    private CircleMessageAdapter adapter;
    private RelativeLayout rl_loading;

    private CircleController controller;
    /**
     * The loaded pages. It is null until the first successful load, and after that it is replaced
     * on a start-0 load and extended on later pages.
     */
    private CircleMessageListEntity entity;
    private long cid;
    private long mid;
    /**
     * List index of the row last long-pressed. It is set before the delete dialog opens and read
     * by deleteMessage when the delete is confirmed.
     */
    private int index;
    private Dialog deleteDialog;
    private Dialog clearDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI() {
        setContentView(R.layout.activity_circle_message_list);
        list_view = (XListView) findViewById(R.id.list_view);
        list_view.setXListViewListener(ixListViewListener);
        list_view.setOnItemClickListener(itemClickListener);
        list_view.setOnItemLongClickListener(itemLongClickListener);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // Visible from the start, and hidden once the first getData callback arrives, whatever its
        // result.
        rl_loading.setVisibility(View.VISIBLE);

        clearDialog = CustomDialog.createCustomDialogCommon(this,
                getString(R.string.clear_all_message), getString(R.string.clear), getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each dialog dismisses itself first, and only the first button goes on to
                        // run the action; any other button just closes it.
                        clearDialog.dismiss();
                        // 12345: confirm button of CustomDialog
                        if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                            clearMessage();
                        }
                    }
                });

        deleteDialog = CustomDialog.createCustomDialogCommon(this,
                getString(R.string.tip_del_message), getString(R.string.btn_del), getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDialog.dismiss();
                        if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                            deleteMessage();
                        }
                    }
                });

        controller = new CircleController();
    }

    /**
     * Sends the mid of the first loaded message as the bound for the clear, or 0 when nothing is
     * loaded. The server's message is toasted on success and on refusal alike.
     */
    private void clearMessage() {
        rl_loading.setVisibility(View.VISIBLE);

        long lastId = 0;

        // Captured before the request so the callback clears the same list object that setUI gave
        // the adapter.
        final ArrayList<CircleMessageEntity> list = entity.list;
        if (haveMessages()) {
            lastId = list.get(0).mid;
        }

        controller.clearCircleMessages(lastId, new SimpleCallback() {
            @Override
            public void onCallback(Object obj) {
                rl_loading.setVisibility(View.GONE);
                if (obj != null) {
                    ResultEntity resultEntity = (ResultEntity)obj;
                    if (resultEntity.isResult()) {
                        if (list != null) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            // After the local list is emptied, a fresh start-0 load fetches
                            // whatever the server still has and resets the red dot.
                            getData(0);
                        }
                    }
                    ToastUtil.showShortToast(resultEntity.getMessage());
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        cid = getIntent().getLongExtra("cid", 0);
        mid = getIntent().getLongExtra("mid", 0);

        String title = intent.getStringExtra("title");
        if (StringUtil.isEmpty(title)) {
            title = getString(R.string.circle_messages);
        }

        // The Clear button is hidden until setTipsView finds at least one message or more pages.
        updateSubTitleTextBar(title, getString(R.string.clear), onClickListener);
        setRightTextTitleBarBtnVisable(View.INVISIBLE);
        getData(0);
    }

    private boolean haveMessages() {
        // Dereferences entity, so callers may only use it after a load has set entity.
        return entity.list != null && !entity.list.isEmpty();
    }

    // 设置消息列表
    private void setUI(int start) {
        if (entity != null) {
            // A start-0 load replaced entity, so the adapter must be rebuilt over the new list. A
            // later page was appended in place, so notifying the existing adapter is enough.
            if (start == 0 || adapter == null) {
                adapter = new CircleMessageAdapter(entity.list, CircleMessageListActivity.this);
                list_view.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Loading more is allowed only while the server reports further pages.
            list_view.setPullLoadEnable(entity.hasNext);
        }
    }

    private void onLoad() {
        // Both the refresh and load-more animations are stopped on every response, so neither
        // keeps spinning after a failure.
        list_view.stopRefresh();
        list_view.stopLoadMore();
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        list_view.setRefreshTime(time);
    }

    private void getData(final int start) {
        // The page size is parsed from a string resource, and a non-numeric value would throw
        // NumberFormatException here.
        int size = Integer.valueOf(getString(R.string.size));

        controller.getCircleMessages(start, size, new SimpleCallback() {
            @Override
            public void onCallback(Object obj) {
                // A list result is data, and a ResultEntity is a server-side refusal whose message
                // is toasted. Any other value, including null, changes nothing, but the code below
                // still runs.
                if (obj instanceof CircleMessageListEntity) {
                    Log.e(TAG, "onCallback: circle data is --->> " + obj.toString());
                    // If no first page has loaded yet, a later page is treated as a full
                    // replacement instead of an append.
                    if (start != 0 && entity != null) {
                        CircleMessageListEntity classCircleEntity = (CircleMessageListEntity) obj;
                        entity.list.addAll(classCircleEntity.list);
                        entity.hasNext = classCircleEntity.hasNext;
                    } else {
                        entity = (CircleMessageListEntity) obj;
                        // The red dot is cleared only on a full reload, using the entity's last
                        // value.
                        RedDotController.getInstance().clearCircleNew(entity.last);
                    }
                    setUI(start);
                } else if (obj instanceof ResultEntity){
                    ResultEntity resultEntity = (ResultEntity)obj;
                    ToastUtil.showShortToast(resultEntity.getMessage());
                }
                rl_loading.setVisibility(View.GONE);
                setTipsView();
                onLoad();
            }
        });
    }

    /**
     * With no data at all, a network error tip is shown. With no rows and no further pages, the
     * empty-circle tip is shown and Clear is hidden. Otherwise the tip is hidden and Clear is
     * shown.
     */
    private void setTipsView() {
        if (entity == null) {
            showTipsView(getString(R.string.network_or_server_error));
        } else {
            if ((adapter == null || adapter.getCount() == 0)
                    && !entity.hasNext) {
                showTipsView(getString(R.string.tips_circle_message));
                setRightTextTitleBarBtnVisable(View.INVISIBLE);
            } else {
                hideTipsView();
                setRightTextTitleBarBtnVisable(View.VISIBLE);
            }
        }
    }

    private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            getData(0);
        }

        @Override
        public void onLoadMore() {
            // The next page starts at the count already loaded; for example, with 20 rows loaded,
            // the request asks from 20.
            int start = 0;
            if (entity != null && entity.list != null) {
                start = entity.list.size();
            }
            getData(start);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without loaded messages the Clear tap does nothing, so the dialog never opens on an
            // empty list.
            if (haveMessages()) {
                clearDialog.show();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            if (entity != null && entity.list != null) {
                // The row id, not the position, is cast and used as the index into entity.list.
                int postion = (int) id;
                CircleMessageEntity jtlEntity = entity.list.get(postion);
                Intent intent = new Intent(CircleMessageListActivity.this, CircleDetailActivity.class); //进入班级圈详情页面
                intent.putExtra("tid", jtlEntity.tid);
                startActivity(intent);
            }
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, final View v, final int position, long id) {
            // The row id is stored for deleteMessage, and returning true stops a normal click from
            // also firing.
            index = (int) id;
            deleteDialog.show();
            return true;
        }
    };

    private void deleteMessage() {
        rl_loading.setVisibility(View.VISIBLE);
        // The message is looked up by the stored index, and its mid identifies it to the server.
        final ArrayList<CircleMessageEntity> list = entity.list;
        final CircleMessageEntity messageEntity = list.get(index);

        controller.delCircleMessage(messageEntity.mid, new SimpleCallback() {
            @Override
            public void onCallback(Object obj) {
                rl_loading.setVisibility(View.GONE);
                if (obj != null) {
                    ResultEntity resultEntity = (ResultEntity)obj;
                    if (resultEntity.isResult()) {
                        // The row is removed locally only when the server reports success, and the
                        // tips and Clear button are refreshed, since this may have been the last
                        // row.
                        list.remove(index);
                        adapter.notifyDataSetChanged();
                        setTipsView();
                    }
                    ToastUtil.showShortToast(resultEntity.getMessage());
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A RESULT_OK reply to request code 0 shows the indicator and reloads from the first page.
        // Any exception here, including one from super, is caught and logged.
        try {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                case 0:
                    rl_loading.setVisibility(View.VISIBLE);
                    getData(0);
                    break;
                default:
                    break;
                }
            }
            super.onActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            com.belsatra.weixiao.controller.utils.Log.d("Exception", e.toString());
        }
    }
}
