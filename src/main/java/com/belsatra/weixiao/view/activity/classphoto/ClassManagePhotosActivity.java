/*
 * Lists one album's photos in pages of 40 for selection, loading them through
 * ClassPhotosController into a list of date groups shown by ClassManagePhotosAdapter. A
 * BUTTON_STATES local broadcast with a boolean "button" extra enables or disables the move and
 * delete buttons. Move sends the adapter's selected ids to ChooseAlbumsManageActivity and reloads
 * from the start when it returns OK. Delete asks for confirmation, calls the server, broadcasts
 * ACTION_PHOTOS_CHANGED and reloads from the start.
 */
package com.belsatra.weixiao.view.activity.classphoto;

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
import com.belsatra.weixiao.controller.custom.ClassPhotosController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ClassAlbumDateListEntity;
import com.belsatra.weixiao.model.jentity.ClassPhotoAlbumEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ClassManagePhotosAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.util.ArrayList;

/**
 * 班级相册的管理照片：勾选照片后移动到其他相册或删除；选中照片前两个按钮不可用（BUTTON_STATES 广播）。
 */
public class ClassManagePhotosActivity extends BaseActivity {

    public static final String BUTTON_STATES = "BUTTON_STATES";
    private static final int REQUEST_MOVE_PHOTOS = 1001;
    /**
     * Photos per request. photoCount's total becomes the next request's start, so after one full
     * page the second starts at 40.
     */
    private static final int PAGE_SIZE = 40;

    private long cid;
    private long aid;
    /**
     * Starts false, so both buttons are disabled until a broadcast says otherwise. If the extra is
     * missing, the receiver keeps the old value.
     */
    private boolean buttonStates = false;

    private RelativeLayout rl_loading;
    private XListView lv_list;
    private Button btn_move, btn_delete;
    private ClassManagePhotosAdapter adapter;
    /**
     * Date groups, each holding its own photo list. A reload from 0 clears it and load more
     * appends to it; the adapter is given this same list.
     */
    private ArrayList<ClassAlbumDateListEntity> list = new ArrayList<ClassAlbumDateListEntity>();
    private Dialog loadingDialog;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BUTTON_STATES.equals(intent.getAction())) {
                buttonStates = intent.getBooleanExtra("button", buttonStates);
                buttonNewStates();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cid = getIntent().getLongExtra("cid", 0);
        aid = getIntent().getLongExtra("aid", 0);
        setContentView(R.layout.activity_class_manage_photos);
        setTipsIcon(R.drawable.icon_not_have_growth_main_foot);
        setTipsTextColor(R.color.text_note_color_v3);
        updateSubTitleBar("管理照片", -1, null);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        lv_list = (XListView) findViewById(R.id.lv_list);
        btn_move = (Button) findViewById(R.id.btn_move);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        // Load more stays off until an answer reports that there is a next page.
        lv_list.setPullLoadEnable(false);
        lv_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }

            @Override
            public void onLoadMore() {
                getData(photoCount());
            }
        });
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BUTTON_STATES));
        // Applies the initial disabled state and attaches both button listeners.
        buttonNewStates();
        rl_loading.setVisibility(View.VISIBLE);
        getData(0);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    // 已加载的照片数，作为下一页的起点
    private int photoCount() {
        // Counts photos inside the groups, not the groups themselves. Groups of 25 and 15 give 40,
        // the start of the next request, and a group with a null list counts 0.
        int count = 0;
        for (ClassAlbumDateListEntity date : list) {
            if (date.list != null) {
                count += date.list.size();
            }
        }
        return count;
    }

    private void buttonNewStates() {
        // Both buttons get the same colour and enabled flag. The listeners are reattached on every
        // call, replacing the earlier ones.
        int color = getResources().getColor(buttonStates ? R.color.color_score_main_v2 : R.color.text_note_color);
        btn_move.setTextColor(color);
        btn_delete.setTextColor(color);
        btn_move.setEnabled(buttonStates);
        btn_delete.setEnabled(buttonStates);
        btn_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassManagePhotosActivity.this, ChooseAlbumsManageActivity.class);
                intent.putExtra("cid", cid);
                // The adapter's selected ids are read when the button is pressed; the adapter
                // exists only after the first load has answered.
                intent.putExtra("pids", adapter.getPicsID());
                intent.putExtra("aid", aid);
                startActivityForResult(intent, REQUEST_MOVE_PHOTOS);
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.createCustomDialogCommon(ClassManagePhotosActivity.this, "确定删除选中的图片？", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 12345 为确定按钮
                                if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                                    delete();
                                }
                            }
                        }).show();
            }
        });
    }

    private void delete() {
        // The loading dialog is built on the first delete only and reused after that.
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }
        loadingDialog.show();
        // Sends the selection as it stands when the user confirms.
        ClassPhotosController.getInstance().deleteSelectPhotos(cid, aid, adapter.getPicsID(), new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                loadingDialog.dismiss();
                if (object instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) object;
                    ToastUtil.showShortToast(resultEntity.getMessage());
                    if (resultEntity.isResult()) {
                        // Tells ClassPhotosActivity the photos changed, then reloads this list
                        // from 0, which clears it first.
                        LocalBroadcastManager.getInstance(ClassManagePhotosActivity.this)
                                .sendBroadcast(new Intent(ClassPhotosActivity.ACTION_PHOTOS_CHANGED));
                        getData(0);
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    /**
     * start is the number of photos already loaded; 0 means a full reload.
     */
    private void getData(final int start) {
        ClassPhotosController.getInstance().getPhotosAlbumList(cid, aid, start, PAGE_SIZE, new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                // Hides the first-load layer on every answer; later loads use the list's own
                // refresh indicators.
                rl_loading.setVisibility(View.GONE);
                if (object instanceof ClassPhotoAlbumEntity) {
                    ClassPhotoAlbumEntity entity = (ClassPhotoAlbumEntity) object;
                    // The list is cleared only here in the callback, so the old rows stay visible
                    // until new data arrives, and a failed reload keeps them.
                    if (start == 0) {
                        list.clear();
                    }
                    if (entity.data != null) {
                        if (entity.data.list != null) {
                            list.addAll(entity.data.list);
                        }
                        // The server's hasNext decides whether load more is offered; null data
                        // leaves the setting as it was.
                        lv_list.setPullLoadEnable(entity.data.hasNext);
                    }
                    // The adapter is built once. Later answers pass the same list again, and
                    // notifyDataSetChanged redraws it.
                    if (adapter == null) {
                        adapter = new ClassManagePhotosAdapter(ClassManagePhotosActivity.this, list);
                        lv_list.setAdapter(adapter);
                    } else {
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Runs for every answer, failures included, with whether the list is empty and the
                // empty-list text.
                showListResult(object, ClassPhotoAlbumEntity.class, list.isEmpty(), "暂无图片");
                // Both indicators are stopped, whichever of refresh or load more started the
                // request.
                lv_list.stopRefresh();
                lv_list.stopLoadMore();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads, and the reload from 0 rebuilds the list from the server.
        if (requestCode == REQUEST_MOVE_PHOTOS && resultCode == RESULT_OK) {
            getData(0);
        }
    }
}
