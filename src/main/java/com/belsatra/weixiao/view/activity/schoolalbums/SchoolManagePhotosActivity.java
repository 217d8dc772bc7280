/*
 * Shows one album's photos as a paged, date-grouped list and lets the user move or delete the
 * photos selected in the adapter. onCreate reads cid and aid from the launching intent, builds the
 * views, registers a local broadcast receiver and asks for the first page. Refresh, load-more, a
 * finished delete and a successful return from the move screen all go through getData. Its
 * callback either replaces the shared entity or appends to it, then rebinds the adapter in setUI.
 * The move and delete buttons have click listeners only while buttonStates is true, and only the
 * SCHOOL_BUTTON_STATES broadcast changes that flag.
 */
package com.belsatra.weixiao.view.activity.schoolalbums;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.SchoolAlbumsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SchoolAlbumDetailsListEntity;
import com.belsatra.weixiao.model.jentity.SchoolAlbumDetailsMoreEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SchoolManagePhotosAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.util.ArrayList;

public class SchoolManagePhotosActivity extends BaseActivity {
    /**
     * Broadcast action whose boolean "button" extra turns the move and delete buttons on or off.
     */
    public static final String SCHOOL_BUTTON_STATES = "SCHOOL_BUTTON_STATES";
    /**
     * All pages loaded so far; data.list holds groups, each with a dateline and its own photo
     * list.
     */
    private SchoolAlbumDetailsMoreEntity entity;
    private XListView lv_list;
    private SchoolManagePhotosAdapter adapter;
    private int size;
    private long cid;
    private long aid;
    private Dialog loadingDialog;
    private Button btn_move, btn_delete;
    /**
     * Starts false, so the buttons begin greyed out with no listeners until a broadcast sets it.
     */
    private boolean buttonStates;
    /**
     * Request code for the move screen; onActivityResult reloads from the first page when that
     * screen returns RESULT_OK.
     */
    public static final int SCHOOL_MANAGE_PHOTOS = 463;
    private RelativeLayout rl_loading;
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;

    private void registerNewReceivers() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(SCHOOL_BUTTON_STATES);
        localReceiver = new LocalReceiver();
        // Only broadcasts sent through LocalBroadcastManager in this process reach this receiver;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(SchoolManagePhotosActivity.this).registerReceiver(localReceiver, intentFilter);
    }

    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (SCHOOL_BUTTON_STATES.equals(action)) {
                    // If the extra is missing, the current value is kept; colours and listeners
                    // are then reapplied either way.
                    buttonStates = intent.getBooleanExtra("button", buttonStates);
                    buttonNewStates();
                }
            }
        }
    }


    private void unRegisterNewReceivers() {
        // The null check covers onDestroy running before initUI has registered the receiver.
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(SchoolManagePhotosActivity.this).unregisterReceiver(localReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterNewReceivers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initUI();
        setInitUI();
        getData(0);
    }

    private void initData() {
        Intent intent = getIntent();
        // Without extras, cid defaults to 0 and aid to 1.
        cid = intent.getLongExtra("cid", 0);
        aid = intent.getLongExtra("aid", 1);
        //暂无数据提示所设置的图片
        super.setTipsIcon(R.drawable.icon_not_have_growth_main_foot);
        super.setTipsTextColor(R.color.text_note_color_v3);

    }

    private void initUI() {
        setContentView(R.layout.activity_school_manage_photos);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        lv_list = (XListView) findViewById(R.id.lv_list);
        btn_move = (Button) findViewById(R.id.btn_move);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        // Registered after the buttons are looked up, because the receiver's handler changes them.
        registerNewReceivers();
    }

    private void setInitUI() {
        this.updateSubTitleBar("管理照片", -1, null);
        rl_loading.setVisibility(View.VISIBLE);
        lv_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }

            @Override
            public void onLoadMore() {
                // The offset is the number of photos already loaded, summed over all groups; for
                // example, groups of 25 and 15 photos give offset 40. Groups with a null list add
                // nothing.
                int pageIndex = 0;
                if (entity != null && entity.data != null && entity.data.list != null) {
                    int size = entity.data.list.size();
                    for (int i = 0; i < size; i++) {
                        ArrayList<SchoolAlbumDetailsListEntity> list = entity.data.list.get(i).list;
                        if (list != null) {
                            pageIndex = pageIndex + entity.data.list.get(i).list.size();
                        }
                    }
                }
                getData(pageIndex);
            }
        });
        // Applies the starting state, which is disabled because buttonStates is still false.
        buttonNewStates();
    }

    private void buttonNewStates() {
        if (buttonStates) {
            btn_move.setTextColor(getResources().getColor(R.color.color_score_main_v2));
            btn_delete.setTextColor(getResources().getColor(R.color.color_score_main_v2));
            btn_move.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the ids selected in the adapter, together with cid and aid, to the
                    // move screen and waits for its result.
                    String pids = adapter.getPicsID();
                    Intent intent = new Intent(SchoolManagePhotosActivity.this, ChooseSchoolAlbumsManageActivity.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("pids", pids);
                    intent.putExtra("aid", aid);
                    startActivityForResult(intent, SCHOOL_MANAGE_PHOTOS);
                }
            });
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.createCustomDialogCommon(SchoolManagePhotosActivity.this, "确定删除选中的图片？", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the first button deletes; both buttons close the dialog.
                            if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                                dialog.dismiss();
                                delete();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).show();
                }
            });
        } else {
            btn_move.setTextColor(getResources().getColor(R.color.text_note_color));
            btn_delete.setTextColor(getResources().getColor(R.color.text_note_color));
            btn_move.setOnClickListener(null);
            btn_delete.setOnClickListener(null);
        }
    }

    private void delete() {
        String pids = adapter.getPicsID();
        // One loading dialog is created lazily and reused across deletes and reloads.
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(SchoolManagePhotosActivity.this);
        }
        loadingDialog.show();
        SchoolAlbumsController.getInstance().deleteSelectSchoolPhotos(cid, aid, pids, new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                if (object instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) object;
                    ToastUtil.showShortToast(resultEntity.getMessage());
                    // The album refresh broadcast goes out for any ResultEntity, even when
                    // isResult() is false.
                    Intent intent = new Intent("REFRESH_SCHOOL_ALBUM");
                    LocalBroadcastManager.getInstance(SchoolManagePhotosActivity.this).sendBroadcast(intent);
                    // On success it returns with the dialog still showing; getData's callback
                    // closes it after the reload. Every other path closes it below.
                    if (resultEntity.isResult()) {
                        getData(0);
                        return;
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCHOOL_MANAGE_PHOTOS:
                if (resultCode == RESULT_OK) {
                    getData(0);
                    // This runs before the reload's callback arrives, so it redraws the data
                    // currently held.
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private void getData(final int pageIndex) {
        // Fixed page size of 40, sent with every request.
        size = 40;
        SchoolAlbumsController.getInstance().getSchoolPhotosAlbumList(cid, aid, pageIndex, size, new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                // Hides the first-load spinner on any response, including failures.
                rl_loading.setVisibility(View.GONE);
                if (object instanceof SchoolAlbumDetailsMoreEntity) {
                    SchoolAlbumDetailsMoreEntity moreEntity = (SchoolAlbumDetailsMoreEntity) object;
                    // A non-zero offset with data already present appends the new page; offset 0,
                    // or no earlier data, replaces everything.
                    if (pageIndex != 0 && entity != null) {
                        // Takes hasNext from the newest page, so load-more stops when the server
                        // reports no further pages.
                        entity.data.hasNext = moreEntity.data.hasNext;
                        int size = entity.data.list.size();
                        if (size > 0 && entity.data.list.get(size - 1).list != null && entity.data.list.get(size - 1).list.size() > 0
                                && moreEntity.data.list.size() > 0 && moreEntity.data.list.get(0).list.size() > 0) {
                            // A page boundary can split one date group. If the last loaded group
                            // and the first new group share a dateline, the new photos join the
                            // existing group and the duplicate header is dropped. For example, 30
                            // photos plus 10 photos from the same date become one group of 40.
                            if (entity.data.list.get(size - 1).dateline.equals(moreEntity.data.list.get(0).dateline)) {
                                entity.data.list.get(size - 1).list.addAll(moreEntity.data.list.get(0).list);
                                moreEntity.data.list.remove(0);
                            }
                        }
                        entity.data.list.addAll(moreEntity.data.list);
                    } else {
                        entity = moreEntity;
                    }
                    setUI();
                } else {
                    // On failure the earlier entity is kept, so already loaded photos stay
                    // visible.
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
                // A null entity shows the error tip. A non-empty adapter or more pages hides the
                // tip. Otherwise the empty tip is shown.
                if (entity == null) {
                    showTipsView(getString(R.string.network_or_server_error));
                } else if ((adapter != null && adapter.getCount() != 0) || entity.data.hasNext) {
                    hideTipsView();
                } else {
                    showTipsView("无图无真相TOT");
                }
                // Stops both indicators, whichever one started this request.
                onLoad();
                // Also closes the dialog that delete() leaves open on success.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

        });
    }

    /**
     * 设置UI
     */
    private void setUI() {
        if (entity != null) {
            // The adapter is created on the first successful response and then reused with new
            // data.
            if (adapter == null) {
                adapter = new SchoolManagePhotosAdapter(SchoolManagePhotosActivity.this, entity.data.list);
                lv_list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setData(entity.data.list);
                adapter.notifyDataSetChanged();
            }
            // The pull-to-load footer is enabled only while the server reports another page.
            lv_list.setPullLoadEnable(entity.data.hasNext);
        }
    }

    /**
     * 停止下拉刷新或者loadmore
     */
    private void onLoad() {
        lv_list.stopRefresh();
        lv_list.stopLoadMore();
    }

}
