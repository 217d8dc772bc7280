/*
 * Shows a class's photo posts and its albums as two tabs, switched by the left and right title
 * buttons, each tab backed by its own pull-to-refresh XListView. onCreate builds the views, reads
 * the class id and title from the launching Intent, and selects the photo tab, which triggers the
 * first fetch through ClassPhotosController. Each fetch callback either replaces or extends the
 * cached list entity, rebinds its adapter, stops that list's refresh indicators and clears the
 * shared loading flag. The loading flag blocks tab switching while a request is pending. Local
 * broadcasts about changed photos or new albums reload the lists from the start.
 */
package com.belsatra.weixiao.view.activity.classphoto;

import android.app.AlertDialog;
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
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ClassPhotosController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.AlbumEntity;
import com.belsatra.weixiao.model.jentity.AlbumListEntity;
import com.belsatra.weixiao.model.jentity.ClassPhotosItemEntity;
import com.belsatra.weixiao.model.jentity.ClassPhotosListEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.circle.CircleDetailActivity;
import com.belsatra.weixiao.view.activity.circle.CirclePostActivity;
import com.belsatra.weixiao.view.activity.smallvideo.ShootVideoActivity;
import com.belsatra.weixiao.view.adapter.AlbumsAdapter;
import com.belsatra.weixiao.view.adapter.ClassPhotosAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

public class ClassPhotosActivity extends BaseActivity {

    private XListView lv_list;
    private RelativeLayout rl_loading;

    private ClassPhotosController controller;
    private ClassPhotosAdapter adapter;
    /**
     * Accumulated pages of photo posts; the photo adapter is given entity.list, and row clicks
     * index into that same list.
     */
    private ClassPhotosListEntity entity;

    public static final String ACTION_PHOTOS_CHANGED = "ACTION_PHOTOS_CHANGED";
    private UpdateReceiver receiver;
    /**
     * Class id from the "cid" Intent extra, or 0 when the extra is absent; it is sent with every
     * fetch and every launched screen.
     */
    private long cid;
    /**
     * Set when getData or getAlbums starts and cleared in its callback; the title buttons are
     * ignored while it is set.
     */
    private boolean loading;

    // 表头
    private TextView tv_title_left;
    private TextView tv_title_right;
    /**
     * 0 means the photo tab is shown and 1 the album tab; callbacks check it so that tips and
     * errors appear only for the visible tab.
     */
    private int selectIndex;
    private String title;
    private XListView lv_list_albums;
    private AlbumsAdapter albumsAdapter;
    /**
     * For teachers, its list starts with a blank AlbumEntity placeholder that is added when the
     * first page arrives.
     */
    private AlbumListEntity albumListEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and listeners must exist before initData, because initData selects a tab, which
        // styles the title views and may start a fetch.
        initUI();
        initData();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate so that broadcasts stop reaching this
        // activity once it is destroyed.
        unregisterReceiver();
    }

    private void initUI() {
        setContentView(R.layout.activity_class_photos);
        this.setTipsIcon(R.drawable.img_tip_photo);
        lv_list = (XListView) findViewById(R.id.lv_list);
        lv_list_albums = (XListView) findViewById(R.id.lv_list_albums);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        tv_title_left = (TextView) findViewById(R.id.tv_title_left);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_left.setOnClickListener(titleOnClickListener);
        tv_title_right.setOnClickListener(titleOnClickListener);

        lv_list_albums.setHeaderBackgroundResource(R.color.common_bg);

        // Pulling down reloads from offset 0, which replaces entity; loading more uses the
        // adapter's count as the offset, so the callback appends the new page.
        lv_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }

            @Override
            public void onLoadMore() {
                int startnum = 0;
                if (adapter == null) {
                    startnum = 0;
                } else {
                    startnum = adapter.getCount();
                }
                getData(startnum);
            }

        });

        lv_list_albums.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getAlbums(0);
            }

            @Override
            public void onLoadMore() {
                // The album offset comes from the cached list size, not the adapter, so it must
                // exclude the teacher placeholder.
                int startnum = 0;
                if (albumListEntity == null) {
                    startnum = 0;
                } else {
                    startnum = albumListEntity.list.size();
                }
                // teachers have a placeholder entry at the head of the list
                if (AccountController.isTeacher() && (startnum > 0)) {
                    startnum--;
                }
                getAlbums(startnum);
            }

        });

        // The row id, not the position, is the index into entity.list; the size check skips clicks
        // whose id falls outside the cached list.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                if (entity != null && entity.list != null && entity.list.size() > id) {
                    ClassPhotosItemEntity item = entity.list.get((int) id);
                    Intent intent = new Intent(ClassPhotosActivity.this, CircleDetailActivity.class);
                    intent.putExtra("tid", item.id);
                    intent.putExtra("title", title);
                    intent.putExtra("cid", cid);
                    // Marks the detail screen as opened from class photos; the upload dialog
                    // passes the same value to the video screen.
                    intent.putExtra("sendType", 1);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Styles the chosen title half as selected and shows only its list. On the first visit to a
     * tab (its adapter is null), it shows the spinner and fetches page 0. Later visits reuse the
     * cached data and only choose between the empty tip and no tip.
     */
    private void setTitleSelectUI() {
        if (selectIndex == 0) {
            tv_title_left.setTextColor(getResources().getColor(R.color.white));
            tv_title_right.setTextColor(getResources().getColor(R.color.tv_class_photos));
            tv_title_left.setBackgroundResource(R.drawable.bg_title_v3_left_s);
            tv_title_right.setBackgroundResource(R.drawable.bg_title_v3_right_d);
            lv_list.setVisibility(View.VISIBLE);
            lv_list_albums.setVisibility(View.GONE);

            if (adapter == null) {
                rl_loading.setVisibility(View.VISIBLE);
                hideTipsView();
                getData(0);
            } else {
                if (adapter.getCount() == 0) {
                    rl_loading.setVisibility(View.GONE);
                    showTipsView("无图无真相 TOT");
                } else {
                    rl_loading.setVisibility(View.GONE);
                    hideTipsView();
                }
            }
        } else {
            tv_title_left.setTextColor(getResources().getColor(R.color.tv_class_photos));
            tv_title_right.setTextColor(getResources().getColor(R.color.white));
            tv_title_left.setBackgroundResource(R.drawable.bg_title_v3_left_d);
            tv_title_right.setBackgroundResource(R.drawable.bg_title_v3_right_s);
            lv_list.setVisibility(View.GONE);
            lv_list_albums.setVisibility(View.VISIBLE);
            if (albumsAdapter == null) {
                rl_loading.setVisibility(View.VISIBLE);
                hideTipsView();
                getAlbums(0);
            } else {
                if (albumsAdapter.getCount() == 0) {
                    rl_loading.setVisibility(View.GONE);
                    showTipsView("无图无真相 TOT");
                } else {
                    rl_loading.setVisibility(View.GONE);
                    hideTipsView();
                }
            }
        }
    }

    private View.OnClickListener titleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignoring taps during a fetch keeps a tab switch from showing the spinner or tips
            // while another request's callback is still due.
            if (!loading) {
                if (v.getId() == R.id.tv_title_left) {
                    selectIndex = 0;
                } else {
                    selectIndex = 1;
                }
                setTitleSelectUI();
            }
        }
    };

    private void initData() {
        Intent intent = getIntent();
        cid = intent.getLongExtra("cid", Long.valueOf(0));
        title = intent.getStringExtra("title");

        // Parents and students get no title-bar action; everyone else gets an icon that opens the
        // upload choice dialog.
        if (AccountController.isParentOrStudent()) {
            updateSubTitleBar("", -1, null);
        } else {
            updateSubTitleBar("", R.drawable.icon_top_photo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                }
            });
        }

        // The controller must exist before setTitleSelectUI, because selecting tab 0 with no
        // adapter calls getData at once.
        this.controller = new ClassPhotosController();
        selectIndex = 0;
        setTitleSelectUI();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CharSequence[] items = {"传照片", "小视频"};
        // Item 0 opens the photo post screen and item 1 the video shooting screen; both receive
        // the class id.
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(ClassPhotosActivity.this, CirclePostActivity.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("sendType", CirclePostActivity.SEND_TYPE_CLASS_PHOTOS);
                    intent.putExtra("title", "传照片");
                    startActivity(intent);
                } else if (which == 1) {
                    Intent intent = new Intent(ClassPhotosActivity.this, ShootVideoActivity.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("sendType", 1);
                    intent.putExtra("title", "小视频");
                    startActivity(intent);
                }
            }

        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Fetches one page of photo posts starting at offset start. The page size is parsed from the
     * R.string.size resource, and Integer.valueOf throws if that text is not numeric.
     */
    private void getData(final int start) {
        loading = true;
        int size = Integer.valueOf(this.getResources().getString(R.string.size));
        controller.getPhotosList(cid, start, size, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                if (data instanceof ClassPhotosListEntity) {
                    ClassPhotosListEntity responseEntity = (ClassPhotosListEntity) data;
                    // Any nonzero offset appends the page and takes its hasNext; offset 0, or no
                    // cached entity yet, replaces the whole entity.
                    if (start != 0 && entity != null) {
                        entity.hasNext = responseEntity.hasNext;
                        entity.list.addAll(responseEntity.list);
                    } else {
                        entity = responseEntity;
                    }
                    setUI();
                } else {
                    // Failures are shown only while the photo tab is visible: a failed first page
                    // replaces the content with a tip, and a failed later page only shows a toast.
                    if (selectIndex == 0) {
                        if (start == 0) {
                            showTipsView(getString(R.string.network_or_server_error));
                        } else {
                            ToastUtil.showShortToast(R.string.network_or_server_error);
                        }
                    }
                }
                // Runs on success and on failure, so the list's indicators always stop and tab
                // switching is unblocked.
                onLoad();
                loading = false;
            }
        });
    }

    private void getAlbums(final int start) {
        loading = true;
        // Always passed as 0; the class itself is identified by cid.
        long classId = 0;
        int size = 12;
        // A teacher's first page asks for 11 albums because a placeholder row is added in front,
        // so 12 rows are shown; later pages and all non-teacher pages ask for 12.
        if (AccountController.isTeacher()) {
            if (start == 0) {
                size = 11;
            } else {
                size = 12;
            }
        }

        controller.getAlbumList(cid, start, size, classId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                if (data instanceof AlbumListEntity) {
                    AlbumListEntity responseEntity = (AlbumListEntity) data;
                    // As in getData, a nonzero offset appends, and offset 0 or an empty cache
                    // replaces the list.
                    if (start != 0 && albumListEntity != null) {
                        albumListEntity.hasNext = responseEntity.hasNext;
                        albumListEntity.list.addAll(responseEntity.list);
                    } else {
                        albumListEntity = responseEntity;
                        if (AccountController.isTeacher()) {
                            // The placeholder is inserted only when the list is replaced, so it
                            // appears once at the head and never in appended pages.
                            albumListEntity.list.add(0, new AlbumEntity());
                        }
                    }
                    setAlbumUI();
                } else {
                    // Album errors follow the same first-page tip or later-page toast rule, but
                    // only while the album tab is visible.
                    if (selectIndex == 1) {
                        if (start == 0) {
                            showTipsView(getString(R.string.network_or_server_error));
                        } else {
                            ToastUtil.showShortToast(R.string.network_or_server_error);
                        }
                    }
                }
                // Stops only the album list's indicators, then unblocks tab switching.
                onLoadAlbums();
                loading = false;

            }
        });
    }

    /**
     * Creates the adapter on the first result and afterwards swaps its data, then enables
     * load-more according to hasNext.
     */
    private void setUI() {
        if (entity != null) {
            if (entity != null) {
                if (adapter == null) {
                    adapter = new ClassPhotosAdapter(entity.list, this);
                    lv_list.setAdapter(adapter);
                } else {
                    adapter.setData(entity.list);
                    adapter.notifyDataSetChanged();
                }
                lv_list.setPullLoadEnable(entity.hasNext);
                // The tip is shown or hidden only when the photo tab is current, so a background
                // reload does not cover the album tab.
                if (selectIndex == 0) {
                    if (entity.list == null || entity.list.isEmpty()) {
                        showTipsView("无图无真相 TOT");
                    } else {
                        hideTipsView();
                    }
                }
            }
        }
    }

    /**
     * Mirrors setUI for albums; the empty check uses the adapter's count rather than the cached
     * list size.
     */
    private void setAlbumUI() {
        if (albumListEntity != null) {
            if (albumsAdapter == null) {
                albumsAdapter = new AlbumsAdapter(this, albumListEntity.list, cid);
                lv_list_albums.setAdapter(albumsAdapter);
            } else {
                albumsAdapter.setData(albumListEntity.list);
                albumsAdapter.notifyDataSetChanged();
            }
            lv_list_albums.setPullLoadEnable(albumListEntity.hasNext);
            if (selectIndex == 1) {
                if (albumsAdapter.getCount() == 0) {
                    showTipsView("无图无真相 TOT");
                } else {
                    hideTipsView();
                }
            }
        }
    }

    /**
     * Stops both pull-down and load-more indicators, since the callback does not track which
     * gesture started the fetch.
     */
    private void onLoad() {
        lv_list.stopRefresh();
        lv_list.stopLoadMore();
    }

    private void onLoadAlbums() {
        lv_list_albums.stopRefresh();
        lv_list_albums.stopLoadMore();
    }

    /**
     * Photo changes reload both tabs from offset 0; the only other registered action,
     * "ACTION_ADD_ALBUM", reloads just the albums.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PHOTOS_CHANGED.equals(action)) {
                getData(0);
                getAlbums(0);
            } else {
                getAlbums(0);
            }
        }

    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PHOTOS_CHANGED);
        intentFilter.addAction("ACTION_ADD_ALBUM");
        receiver = new UpdateReceiver();
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

}
