/*
 * Lets the user move a set of photos, given as the "pids" extra, into another school album of
 * class "cid". The album list loads through getAlbumList with the same offset paging as the picker
 * screen, but requests pass the "aid" extra. Tapping a row sends the move request and closes the
 * screen with RESULT_OK once the server reports success. Creating an album through the "新建" dialog
 * keeps the screen open and reloads the list so the new album can be chosen. An ACTION_ADD_ALBUM
 * local broadcast forwards its intent as the result and closes the screen.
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
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.SchoolAlbumsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.AlbumEntity;
import com.belsatra.weixiao.model.jentity.AlbumListEntity;
import com.belsatra.weixiao.model.jentity.NewSchoolAlbumResultEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ChooseSchoolAlbumsAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

/**
 * 在相册管理界面，移动图片到其他相册
 */
public class ChooseSchoolAlbumsManageActivity extends BaseActivity {

    private XListView lv_choose;
    private RelativeLayout rl_loading;

    private ChooseSchoolAlbumsAdapter adapter;

    private AlbumListEntity entity;

    private long cid;
    /**
     * Photo ids passed through unchanged, as one string, to moveSchoolSelectPhotos.
     */
    private String pids;
    /**
     * Album id from the intent, defaulting to 1 rather than 0, sent with each list request.
     */
    private long aid;

    private Dialog dialog;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before initData: initData shows rl_loading and starts the first load,
        // whose callback uses the adapter and list view.
        initView();

        initData();

        // Unregistered in onDestroy; the two calls must stay paired.
        registerMyReceiver();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterMyReceiver();
    }

    private void initData() {
        Intent intent = getIntent();
        cid = intent.getLongExtra("cid", 0);
        pids = intent.getStringExtra("pids");
        aid = intent.getLongExtra("aid", 1);

        rl_loading.setVisibility(View.VISIBLE);

        getAlbumList(0);
    }

    /**
     * index is an item offset taken from the adapter's count on load-more; for example, after 20
     * rows are shown the next request starts at 20. The page size is parsed from a string
     * resource, which must hold digits only.
     */
    private void getAlbumList(final int index) {
        int size = Integer.valueOf(getResources().getString(R.string.size));
        SchoolAlbumsController.getInstance().getAlbumList(cid, index, size, aid, new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                rl_loading.setVisibility(View.GONE);

                if (object instanceof AlbumListEntity) {
                    AlbumListEntity mEntity = (AlbumListEntity) object;
                    // Offset 0 (first load, refresh, or the reload after creating an album)
                    // replaces the list; any other offset appends to it.
                    if (index != 0 && entity != null) {
                        entity.list.addAll(mEntity.list);
                    } else {
                        entity = mEntity;
                    }
                    adapter.setData(entity.list);
                    // Load-more follows the hasNext flag of the page just received.
                    lv_choose.setPullLoadEnable(mEntity.hasNext);
                    if (adapter.getCount() == 0) {
                        showTipsView("无图无真相TOT");
                    } else {
                        hideTipsView();
                    }

                } else {
                    // Only a failed first page replaces the screen with the error tip; a failed
                    // later page keeps the rows and shows a toast.
                    if (index == 0) {
                        showTipsView(getString(R.string.network_or_server_error));
                    } else {
                        hideTipsView();
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                    }
                }

                // Always stops the list's refresh and load-more indicators, whatever the reply.
                onLoad();
            }
        });
    }

    private void onLoad() {
        lv_choose.stopRefresh();
        lv_choose.stopLoadMore();
    }
    
    private void initView() {
        setContentView(R.layout.activity_choose_albums);

        String title = "选择相册";
        updateSubTitleTextBar(title, "新建", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        lv_choose = (XListView) findViewById(R.id.lv_choose);

        lv_choose.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getAlbumList(0);
            }

            @Override
            public void onLoadMore() {
                int size = adapter.getCount();
                getAlbumList(size);
            }
        });

        adapter = new ChooseSchoolAlbumsAdapter(null, this);
        lv_choose.setAdapter(adapter);

        lv_choose.setOnItemClickListener(listener);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        setTipsIcon(R.drawable.img_tip_photo);

        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id, not the position, indexes entity.list, so the adapter must report each
            // row's list index as its id.
            AlbumEntity selectEntity = entity.list.get((int) id);

            // Moves the photos in pids into the tapped album; no loading dialog is shown while
            // this request runs.
            SchoolAlbumsController.getInstance().moveSchoolSelectPhotos(cid, selectEntity.id, pids, 
                    new SimpleCallback() {
                        @Override
                        public void onCallback(Object object) {                            
                            if (object instanceof ResultEntity) {
                                ResultEntity resultEntity = (ResultEntity)object;
                                // The server message is shown and REFRESH_SCHOOL_ALBUM is
                                // broadcast whether or not the move succeeded; only a successful
                                // result closes the screen, with RESULT_OK and no data.
                                ToastUtil.showShortToast(resultEntity.getMessage());
                                
                                Intent intent = new Intent("REFRESH_SCHOOL_ALBUM");
                                LocalBroadcastManager.getInstance(ChooseSchoolAlbumsManageActivity.this).sendBroadcast(intent);

                                if (resultEntity.isResult()) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                ToastUtil.showShortToast(R.string.network_or_server_error);
                            }
                        }
                    }
                    );
        }
    };

    private void showDialog() {
        // Built on the first tap and reused later; the edit listener is re-applied before every
        // show.
        if (dialog == null) {
            dialog = CustomDialog.createEditNewDialog("新建相册", "请为此相簿输入名称。", "取消", "存储", this, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case CustomDialog.FIRST_BUTTON_CLICK:
                            dialog.dismiss();
                            break;
                        case CustomDialog.SECOND_BUTTON_CLICK:
                            // An empty name keeps the dialog open and sends nothing.
                            String editText = CustomDialog.getEditContent(ChooseSchoolAlbumsManageActivity.this.dialog);
                            if (!StringUtil.isEmpty(editText)) {
                                newAlbum(editText);
                                dialog.dismiss();
                            }
                            break;
                    }
                }
            });
        }

        CustomDialog.setEditDialogListener(dialog, this);
        dialog.show();
    }

    /**
     * Unlike the picker screen, creating an album here does not select it or close the screen.
     */
    private void newAlbum(String name) {
        loadingDialog.show();
        SchoolAlbumsController.getInstance().newAlbum(cid, name, new SimpleCallback() {

            @Override
            public void onCallback(Object object) {
                if (object instanceof NewSchoolAlbumResultEntity) {
                    NewSchoolAlbumResultEntity newEntity = (NewSchoolAlbumResultEntity) object;
                    if (newEntity.isResult()) {                        
                        CustomDialog.resultOk(loadingDialog, newEntity.getMessage().message, ChooseSchoolAlbumsManageActivity.this, null, false);
                        Intent intent = new Intent("REFRESH_SCHOOL_ALBUM");
                        LocalBroadcastManager.getInstance(ChooseSchoolAlbumsManageActivity.this).sendBroadcast(intent);

                        // Reloads from offset 0 so the new album shows up as a move target.
                        getAlbumList(0);
                    } else {
                        ToastUtil.showShortToast(newEntity.getMessage().message);
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
                // Dismissed on every outcome so the loading dialog never stays up.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Listens only for ACTION_ADD_ALBUM; the received intent is handed back as the result before
     * closing.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChooseSchoolAlbumsManageActivity.this.setResult(RESULT_OK, intent);
            finish();
        }
    };

    private void registerMyReceiver() {
        IntentFilter intentFilter = new IntentFilter("ACTION_ADD_ALBUM");
        LocalBroadcastManager.getInstance(ChooseSchoolAlbumsManageActivity.this).registerReceiver(mRefreshReceiver, intentFilter);
    }

    private void unregisterMyReceiver() {
        LocalBroadcastManager.getInstance(ChooseSchoolAlbumsManageActivity.this).unregisterReceiver(mRefreshReceiver);
    }
}
