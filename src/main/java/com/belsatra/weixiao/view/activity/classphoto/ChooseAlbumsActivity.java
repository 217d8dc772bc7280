/*
 * Shows a class's albums in a paged pull-to-refresh list and hands the picked album's id and title
 * back to the caller through setResult. getAlbumList takes an offset: 0 replaces the cached
 * AlbumListEntity and any other offset appends the new page to it. The adapter always shows
 * entity.list. "新建" opens AddAlbumActivity. When that screen broadcasts ACTION_ADD_ALBUM, the
 * receiver returns the broadcast Intent as this screen's result, so the newly created album counts
 * as the choice. The receiver is registered in onCreate and unregistered in onDestroy.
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
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ChooseAlbumsAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

public class ChooseAlbumsActivity extends BaseActivity {
    private XListView lv_choose;
    private ChooseAlbumsAdapter adapter;
    /**
     * Holds every page loaded so far; the click listener indexes into its list, so it must stay in
     * step with what the adapter shows.
     */
    private AlbumListEntity entity;
    private long cid;
    private RelativeLayout rl_loading;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData uses rl_loading and the load callback uses
        // adapter and lv_choose.
        initView();
        initData();
        registerMyReceiver();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterMyReceiver();
    }
    
    private void initData() {
        cid = getIntent().getLongExtra("cid", 0);
        rl_loading.setVisibility(View.VISIBLE);
        getAlbumList(0);
    }
    
    private void getAlbumList(final int index) {
        // Always 0 here; the manage variant sends its own album id in this position.
        long aid = 0;
        // The page size is parsed from the string resource R.string.size; a non-numeric value
        // there throws NumberFormatException.
        int size = Integer.valueOf(this.getResources().getString(R.string.size));
        ClassPhotosController.getInstance().getAlbumList(this.cid, index, size, aid, new SimpleCallback() {
            @Override
            public void onCallback(Object obj) {
                rl_loading.setVisibility(View.GONE);
                if (obj instanceof AlbumListEntity) {
                    AlbumListEntity temp = (AlbumListEntity) obj;
                    // entity == null covers a load-more that follows a failed first load: that
                    // page becomes the whole list instead of being appended to null.
                    if (index == 0 || entity == null) {
                        entity = temp;
                    } else {
                        entity.list.addAll(temp.list);
                    }
                    adapter.setData(entity.list);
                    // Only the newest page's hasNext decides whether the footer may load more.
                    lv_choose.setPullLoadEnable(temp.hasNext);
                    
                    if (adapter.getCount() == 0) {
                        // Shown only when the merged list is empty after setData.
                        showTipsView("无图无真相TOT");
                    } else {
                        hideTipsView();
                    }
                } else {
                    // A failed first page replaces the list with error tips; a failed later page
                    // keeps the rows already loaded and only shows a toast.
                    if (index == 0) {
                        showTipsView(getString(R.string.network_or_server_error));
                    } else {
                        hideTipsView();
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                    }
                }
                // Runs on success and on failure, so the refresh or load-more indicator always
                // stops.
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
                Intent intent = new Intent(ChooseAlbumsActivity.this, AddAlbumActivity.class);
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
                // The next offset is the number of rows already loaded; for example, with 20 rows
                // shown the next request asks from index 20.
                int size = adapter.getCount();
                getAlbumList(size);
            }
        });
        // Starts with no data; setData fills it after the first response.
        adapter = new ChooseAlbumsAdapter(null, this);
        lv_choose.setAdapter(adapter);
        lv_choose.setOnItemClickListener(listener);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        setTipsIcon(R.drawable.img_tip_photo);
    }
    
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
            // The row id is cast to int and used as the index into entity.list. The "aid" and
            // "title" keys match AddAlbumActivity's broadcast, so the caller reads both kinds of
            // result the same way.
            AlbumEntity entity = ChooseAlbumsActivity.this.entity.list.get((int) id);
            Intent intent = new Intent();
            intent.putExtra("aid", entity.id);
            intent.putExtra("title", entity.title);
            setResult(RESULT_OK, intent);
            ChooseAlbumsActivity.this.finish();
        }
    };
    
    private void registerMyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AddAlbumActivity.ACTION_ADD_ALBUM);
        LocalBroadcastManager.getInstance(ChooseAlbumsActivity.this).registerReceiver(mRefreshReceiver, intentFilter);
    }
    
    private void unregisterMyReceiver() {
        LocalBroadcastManager.getInstance(ChooseAlbumsActivity.this).unregisterReceiver(mRefreshReceiver);
    }
    
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The incoming Intent is the ACTION_ADD_ALBUM broadcast carrying the new album's aid
            // and title, and it is forwarded as the result.
            ChooseAlbumsActivity.this.setResult(RESULT_OK, intent);
            ChooseAlbumsActivity.this.finish();
        }
    };
}
