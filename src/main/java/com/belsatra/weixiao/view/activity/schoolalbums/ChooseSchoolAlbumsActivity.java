/*
 * Lets the user pick a school album for the class given by the "cid" extra and hands it back to
 * the calling screen as a result. onCreate builds the list and requests offset 0; pull-to-refresh
 * and load-more re-enter getAlbumList, which replaces or extends the shared entity list. Picking a
 * row, creating a new album through the "新建" dialog, or receiving an ADD_OR_DELETE_ALBUM local
 * broadcast all set RESULT_OK and finish. The receiver is registered in initUI and must be
 * unregistered in onDestroy.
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
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ChooseSchoolAlbumsAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

public class ChooseSchoolAlbumsActivity extends BaseActivity {

    private XListView lv_choose;
    private RelativeLayout rl_loading;

    private ChooseSchoolAlbumsAdapter adapter;

    /**
     * All albums loaded so far: a load at offset 0 replaces it, later pages are appended, and the
     * item click listener indexes into its list directly.
     */
    private AlbumListEntity entity;

    /**
     * Class id from the intent (0 when absent); sent with every list and create request.
     */
    private long cid;

    private Dialog dialog;
    private Dialog loadingDialog;
    
    /**
     * Name of the album last submitted for creation, kept so the asynchronous create callback can
     * return it as the "title" extra.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();

        initUI();

        setInitUI();

        // Initial load at offset 0; it runs after initUI so the adapter and list view exist by the
        // time the callback fires.
        getAlbumList(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerMyReceiver in initUI so the local receiver is not left registered
        // after the activity is gone.
        unregisterMyReceiver();
    }

    private void initData() {
        cid = getIntent().getLongExtra("cid", 0);

        setTipsIcon(R.drawable.img_tip_photo);
    }

    private void setInitUI() {
        String title = "选择相册";
        updateSubTitleTextBar(title, "新建", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        
        rl_loading.setVisibility(View.VISIBLE);
        
        // Built once here and reused by newAlbum for every create request.
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
    }

    /**
     * index is an item offset, not a page number: onLoadMore passes the adapter's current count.
     * For example, with a size resource of 20 the first call asks for items from 0 and the next
     * load-more passes 20. The aid sent is always 0 on this screen.
     */
    private void getAlbumList(final int index) {
        long aid = 0;
        // Page size is read from a string resource and parsed as an int, so that resource must
        // hold digits only.
        int size = Integer.valueOf(getResources().getString(R.string.size));
        SchoolAlbumsController.getInstance().getAlbumList(cid, index, size, aid, new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                rl_loading.setVisibility(View.GONE);

                if (object instanceof AlbumListEntity) {
                    AlbumListEntity mEntity = (AlbumListEntity) object;
                    // Offset 0 replaces the stored list so a refresh drops old rows; a later
                    // offset appends, unless nothing was loaded before.
                    if (index != 0 && entity != null) {
                        entity.list.addAll(mEntity.list);
                    } else {
                        entity = mEntity;
                    }
                    adapter.setData(entity.list);
                    // Load-more stays enabled only while the latest page reports hasNext,
                    // regardless of how many rows are shown.
                    lv_choose.setPullLoadEnable(mEntity.hasNext);
                    if (adapter.getCount() == 0) {
                        showTipsView("无图无真相TOT");
                    } else {
                        hideTipsView();
                    }

                } else {
                    // A failed first page leaves nothing to show, so the full tip view takes over;
                    // a failed later page keeps the loaded rows and only toasts.
                    if (index == 0) {
                        showTipsView(getString(R.string.network_or_server_error));
                    } else {
                        hideTipsView();
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                    }
                }

                // Reached on every outcome so the refresh and load-more indicators always stop.
                onLoad();
            }
        });
    }

    private void onLoad() {
        lv_choose.stopRefresh();
        lv_choose.stopLoadMore();
    }

    private void initUI() {
        setContentView(R.layout.activity_choose_school_albums);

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

        registerMyReceiver();
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Uses the row id, not the position, as the index into entity.list, so it depends on
            // the adapter reporting each row's list index as its id.
            AlbumEntity selectEntity = entity.list.get((int) id);       

            Intent data = new Intent();
            data.putExtra("aid", selectEntity.id);
            data.putExtra("title", selectEntity.title);
            // The caller receives the chosen album under the extras "aid" and "title".
            setResult(RESULT_OK, data);
            finish();
        }
    };

    private void showDialog() {
        // The dialog is built on the first tap and reused afterwards; only the edit listener is
        // applied again before each show.
        if (dialog == null) {
            dialog = CustomDialog.createEditNewDialog("新建相册", "请为此相簿输入名称。", "取消", "存储", this, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case CustomDialog.FIRST_BUTTON_CLICK:
                            dialog.dismiss();
                            break;
                        case CustomDialog.SECOND_BUTTON_CLICK:
                            // An empty name leaves the dialog open and sends no request.
                            String editText = CustomDialog.getEditContent(ChooseSchoolAlbumsActivity.this.dialog);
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

    private void newAlbum(String name) {
        // Stored before the request because the callback builds the result title from it, while
        // the reply supplies only the aid and a message.
        this.name = name;
        loadingDialog.show();
        SchoolAlbumsController.getInstance().newAlbum(cid, name, new SimpleCallback() {

            @Override
            public void onCallback(Object object) {
                if (object instanceof NewSchoolAlbumResultEntity) {
                    NewSchoolAlbumResultEntity newEntity = (NewSchoolAlbumResultEntity) object;
                    if (newEntity.isResult()) {                        
                        CustomDialog.resultOk(loadingDialog, newEntity.getMessage().message, ChooseSchoolAlbumsActivity.this, null, false);
                        // Tells listeners of REFRESH_SCHOOL_ALBUM that the album set changed, then
                        // returns the new album to the caller the same way a row pick does.
                        Intent intent = new Intent("REFRESH_SCHOOL_ALBUM");
                        LocalBroadcastManager.getInstance(ChooseSchoolAlbumsActivity.this).sendBroadcast(intent);
                        
                        Intent data = new Intent();
                        data.putExtra("aid", newEntity.getMessage().aid);
                        data.putExtra("title", ChooseSchoolAlbumsActivity.this.name);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        ToastUtil.showShortToast(newEntity.getMessage().message);
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
                // Dismissed on every outcome, including success where finish() has already been
                // requested.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Fires when ADD_OR_DELETE_ALBUM is broadcast, which ClassAllAlbumDetailsActivity does after
     * finding an album deleted; that broadcast intent becomes the result as is, and the one sent
     * there carries no aid or title extras.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChooseSchoolAlbumsActivity.this.setResult(RESULT_OK, intent);
            finish();
        }
    };

    private void registerMyReceiver() {
        IntentFilter intentFilter = new IntentFilter("ADD_OR_DELETE_ALBUM");
        LocalBroadcastManager.getInstance(ChooseSchoolAlbumsActivity.this).registerReceiver(mRefreshReceiver, intentFilter);
    }

    private void unregisterMyReceiver() {
        LocalBroadcastManager.getInstance(ChooseSchoolAlbumsActivity.this).unregisterReceiver(mRefreshReceiver);
    }
}
