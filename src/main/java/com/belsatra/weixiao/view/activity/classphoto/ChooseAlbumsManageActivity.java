/*
 * Shows the same paged album list, but tapping an album moves the photos named in the "pids" extra
 * into it through moveSelectPhotos. The cid, pids and aid values come from the launching Intent,
 * and aid is sent with every list request. A ResultEntity reply is shown as a toast and announced
 * with a local "ACTION_PHOTOS_CHANGED" broadcast. The activity finishes with RESULT_OK only when
 * the result is true. An ACTION_ADD_ALBUM broadcast reloads the list from offset 0, so the user
 * stays here and can pick the new album.
 */
package com.belsatra.weixiao.view.activity.classphoto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassPhotosController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.AlbumEntity;
import com.belsatra.weixiao.model.jentity.AlbumListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ChooseAlbumsAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

public class ChooseAlbumsManageActivity extends BaseActivity {
    private XListView lv_choose;
    private ChooseAlbumsAdapter adapter;
    /**
     * Accumulated album pages; the item click listener indexes into its list.
     */
    private AlbumListEntity entity;
    private long cid;
    private long aid;
    /**
     * Passed unchanged to moveSelectPhotos; its format is set by whoever launches this screen.
     */
    private String pids;
    private RelativeLayout rl_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must come first, since initData shows rl_loading and starts a load whose
        // callback uses the adapter.
        initData();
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
        // Defaults to 1 when the extra is absent; sent with every getAlbumList request.
        aid = intent.getLongExtra("aid", 1);
        rl_loading.setVisibility(View.VISIBLE);
        getAlbumList(0);
    }

    private void getAlbumList(final int index) {
        // Parsed from R.string.size on every load; a non-numeric resource throws
        // NumberFormatException.
        int size = Integer.valueOf(this.getResources().getString(R.string.size));
        ClassPhotosController.getInstance().getAlbumList(this.cid, index, size, aid, new SimpleCallback() {
            @Override
            public void onCallback(Object obj) {
                rl_loading.setVisibility(View.GONE);
                if (obj instanceof AlbumListEntity) {
                    AlbumListEntity temp = (AlbumListEntity) obj;
                    // Offset 0 means a refresh and replaces the cache; a later page with nothing
                    // cached yet also becomes the whole list instead of being appended to null.
                    if (index == 0 || entity == null) {
                        entity = temp;
                    } else {
                        entity.list.addAll(temp.list);
                    }
                    adapter.setData(entity.list);
                    // Load-more stays enabled only while the newest page reports hasNext.
                    lv_choose.setPullLoadEnable(temp.hasNext);

                    if (adapter.getCount() == 0) {
                        showTipsView("无图无真相TOT");
                    } else {
                        hideTipsView();
                    }
                } else {
                    // First-page failure shows error tips in place of the list; a later-page
                    // failure keeps loaded rows and only shows a toast.
                    if (index == 0) {
                        showTipsView(getString(R.string.network_or_server_error));
                    } else {
                        hideTipsView();
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                    }
                }
                // Called on both paths so the pull indicators never stay spinning.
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
            public void onClick(View arg0) {
                Intent intent = new Intent(ChooseAlbumsManageActivity.this, AddAlbumActivity.class);
                intent.putExtra("cid", cid);
                startActivity(intent);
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
                // The offset equals the rows already shown; for example, 40 loaded rows make the
                // next request start at 40.
                int size = adapter.getCount();
                getAlbumList(size);
            }
        });
        adapter = new ChooseAlbumsAdapter(null, this);
        lv_choose.setAdapter(adapter);
        lv_choose.setOnItemClickListener(listener);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        setTipsIcon(R.drawable.img_tip_photo);
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
            // The clicked row's id, cast to int, selects the target album from entity.list.
            AlbumEntity entity = ChooseAlbumsManageActivity.this.entity.list.get((int) id);
            // No dialog blocks the list while this request runs, so each further tap starts
            // another move request.
            ClassPhotosController.getInstance().moveSelectPhotos(cid, entity.id, pids, new SimpleCallback() {
                @Override
                public void onCallback(Object obj) {
                    if (obj instanceof ResultEntity) {
                        ResultEntity entity = (ResultEntity) obj;
                        ToastUtil.showShortToast(entity.getMessage());

                        // Sent for both true and false results after the server message is shown;
                        // only a non-ResultEntity reply skips it.
                        Intent intent = new Intent("ACTION_PHOTOS_CHANGED");
                        LocalBroadcastManager.getInstance(ChooseAlbumsManageActivity.this).sendBroadcast(intent);

                        // On a false result the screen stays open so another album can be picked.
                        if (entity.isResult()) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            });
        }
    };

    private void registerMyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AddAlbumActivity.ACTION_ADD_ALBUM);
        LocalBroadcastManager.getInstance(ChooseAlbumsManageActivity.this).registerReceiver(mRefreshReceiver, intentFilter);
    }

    private void unregisterMyReceiver() {
        LocalBroadcastManager.getInstance(ChooseAlbumsManageActivity.this).unregisterReceiver(mRefreshReceiver);
    }

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from offset 0, which replaces entity with a list that includes the new
            // album; the loading overlay is not shown for this reload.
            getAlbumList(0);
        }
    };
}
