/*
 * Shows one school album's photos grouped by date, fetched from SchoolAlbumsController in pages of
 * PAGE_SIZE for the cid and aid passed in the launching intent. getData(0) replaces the list; it
 * runs on first load, on pull-to-refresh and on a refresh broadcast. getData(photoCount()) appends
 * the next page, using the number of photos already held across all date groups as the offset. A
 * local broadcast receiver is registered in onCreate and unregistered in onDestroy. It finishes
 * the screen when the album is deleted, and reloads (retitling when a name is sent) when the album
 * is refreshed. When AccountController.isSchoolMaster() is true, the title bar gets a button that
 * opens a three-item popup launching the add, manage or edit screen with cid and aid.
 */
package com.belsatra.weixiao.view.activity.schoolalbums;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.SchoolAlbumsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.SchoolAlbumDetailsDateEntity;
import com.belsatra.weixiao.model.jentity.SchoolAlbumDetailsMoreEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SchoolAlbumDetailsAdapter;
import com.belsatra.weixiao.view.customview.CustomPopupListWindow;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.util.ArrayList;

/**
 * 校园相册详情：按日期分组的照片（每页 40 张）；校长可添加、管理照片和编辑相册。
 */
public class SchoolAlbumDetailsActivity extends BaseActivity {

    /**
     * Page length sent with every request; the next page's start is the count of photos already
     * loaded, not a page index.
     */
    private static final int PAGE_SIZE = 40;

    /**
     * Class and album ids read once from the intent, defaulting to 0 when absent, and forwarded
     * unchanged to the controller and to each screen the popup opens.
     */
    private long cid;
    private long aid;
    /**
     * Title-bar text; replaced only when a refresh broadcast carries a non-empty name, and
     * forwarded to the add and edit screens.
     */
    private String title;

    private RelativeLayout rl_loading;
    private XListView lv_list;
    private SchoolAlbumDetailsAdapter adapter;
    /**
     * The same instance is given to the adapter and changed in place; it is cleared only when a
     * response to a start-0 request arrives.
     */
    private ArrayList<SchoolAlbumDetailsDateEntity> list = new ArrayList<SchoolAlbumDetailsDateEntity>();
    /**
     * Built on the first showPopup call and reused afterwards.
     */
    private PopupWindow popupWindow;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The album was deleted on the edit screen, so this screen has nothing left to show.
            if (SchoolEditAlbumActivity.DELETE_SCHOOL_PHOTO_ALBUM.equals(action)) {
                finish();
            } else if (SchoolAlbumsActivity.REFRESH_SCHOOL_ALBUM.equals(action)) {
                // 改了相册名时带着新名称
                String name = intent.getStringExtra("name");
                if (!StringUtil.isEmpty(name)) {
                    title = name;
                    setTitleUI();
                }
                // Reloads from the first page so the current groups are replaced rather than
                // appended to.
                getData(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cid = intent.getLongExtra("cid", 0);
        aid = intent.getLongExtra("aid", 0);
        title = intent.getStringExtra("title");
        setContentView(R.layout.activity_school_album_details);
        setTipsIcon(R.drawable.icon_not_have_growth_main_foot);
        setTipsTextColor(R.color.text_note_color_v3);
        setTitleUI();
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        lv_list = (XListView) findViewById(R.id.lv_list);
        // Load-more stays off until a response reports hasNext.
        lv_list.setPullLoadEnable(false);
        lv_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }

            @Override
            public void onLoadMore() {
                // Example: two date groups holding 25 and 15 photos give start 40 for the next
                // page.
                getData(photoCount());
            }
        });
        adapter = new SchoolAlbumDetailsAdapter(this, list);
        lv_list.setAdapter(adapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction(SchoolEditAlbumActivity.DELETE_SCHOOL_PHOTO_ALBUM);
        filter.addAction(SchoolAlbumsActivity.REFRESH_SCHOOL_ALBUM);
        // Registered before the first load so a broadcast sent during it is not missed; onDestroy
        // must unregister the same receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // The loading overlay is shown only for the first load; every response hides it.
        rl_loading.setVisibility(View.VISIBLE);
        getData(0);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void setTitleUI() {
        // Only school masters get the right-side icon and popup; everyone else gets the title with
        // icon -1 and no listener.
        if (AccountController.isSchoolMaster()) {
            updateSubTitleBar(title, R.drawable.icon_add_right, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup();
                }
            });
        } else {
            updateSubTitleBar(title, -1, null);
        }
    }

    private void showPopup() {
        if (popupWindow == null) {
            String[] items = { "添加照片", "管理照片", "编辑相册" };
            popupWindow = CustomPopupListWindow.getCustomPopupWindow(this, items, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent;
                    // Position 0 adds photos and 1 manages them; any other position edits the
                    // album. All three get cid and aid below.
                    if (position == 0) {
                        intent = new Intent(SchoolAlbumDetailsActivity.this, SchoolAddPhotosActivity.class);
                        intent.putExtra("albumName", title);
                    } else if (position == 1) {
                        intent = new Intent(SchoolAlbumDetailsActivity.this, SchoolManagePhotosActivity.class);
                    } else {
                        intent = new Intent(SchoolAlbumDetailsActivity.this, SchoolEditAlbumActivity.class);
                        intent.putExtra("name", title);
                    }
                    intent.putExtra("cid", cid);
                    intent.putExtra("aid", aid);
                    startActivity(intent);
                    // Dismissed after the launch so the popup is closed when this screen is shown
                    // again.
                    popupWindow.dismiss();
                }
            });
        }
        // Anchored under the right-hand container of the sub title bar.
        popupWindow.showAsDropDown(findViewById(R.id.sub_title_bar_ll_right));
    }

    // 已加载的照片数，作为下一页的起点
    private int photoCount() {
        int count = 0;
        for (SchoolAlbumDetailsDateEntity date : list) {
            // A group whose photo list is null counts as zero photos.
            if (date.list != null) {
                count += date.list.size();
            }
        }
        return count;
    }

    /**
     * A start of 0 means reload; any other start appends the returned groups after the existing
     * ones.
     */
    private void getData(final int start) {
        SchoolAlbumsController.getInstance().getSchoolAlbumDetails(cid, aid, start, PAGE_SIZE, new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                // Runs for every response, including failures, so the first-load overlay is never
                // left up.
                rl_loading.setVisibility(View.GONE);
                if (object instanceof SchoolAlbumDetailsMoreEntity) {
                    SchoolAlbumDetailsMoreEntity entity = (SchoolAlbumDetailsMoreEntity) object;
                    // Clearing waits for a successful response, so a failed refresh leaves the old
                    // groups on screen.
                    if (start == 0) {
                        list.clear();
                    }
                    if (entity.data != null) {
                        if (entity.data.list != null) {
                            list.addAll(entity.data.list);
                        }
                        // If data is null, the previous load-more setting stays as it was.
                        lv_list.setPullLoadEnable(entity.data.hasNext);
                    }
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                }
                // Called for every result, entity or not, with whether any groups are held and the
                // empty-list text.
                showListResult(object, SchoolAlbumDetailsMoreEntity.class, list.isEmpty(), "暂无图片");
                // Both stop calls run after any response, so whichever gesture started the request
                // is ended.
                lv_list.stopRefresh();
                lv_list.stopLoadMore();
            }
        });
    }
}
