/*
 * Shows a file list screen and its two popups. onCreate inflates the layout, wires the click
 * listeners and asks CloudStorageController for the first page, and getData merges each reply into
 * allEntity. Tapping the title opens a dimmed filter popup below the title bar, whose rows each
 * show a short toast. The right title-bar icon opens an upload menu; that menu is built once,
 * cached in popup, and starts a different activity for each row.
 */
package com.belsatra.weixiao.view.activity.school_file;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CloudStorageController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.FileListEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.cloudstorage.DocumentLocalListActivity;
import com.belsatra.weixiao.view.activity.cloudstorage.UploadFilesActivity;
import com.belsatra.weixiao.view.activity.cloudstorage.UploadListActivity;
import com.belsatra.weixiao.view.activity.contacts.SearchContactsActivity;
import com.belsatra.weixiao.view.activity.other.ImageFolderActivity;
import com.belsatra.weixiao.view.adapter.SchoolFileFirstAdapter;
import com.belsatra.weixiao.view.customview.CustomPopupListWindow;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

public class SchoolFileFirstActivity extends BaseActivity {
    private static final String TAG = "SchoolFileFirstActivity";
    private TextView mTitleTv;
    private ImageView mTitleShrinkIv;
    private LinearLayout mTitleLayout;
    private LinearLayout mViewLayout;
    private RelativeLayout mTitleRightRl;
    private LinearLayout mSearchLayout;
    private XListView mXListView;

    private View mView;
    private SchoolFileFirstAdapter mAdapter;
    private PopupWindow popup;

    /**
     * Pages of the file list gathered so far. It is replaced on the first page, or whenever it is
     * still null, and later pages are appended to it.
     */
    private FileListEntity allEntity;

    /**
     * One click handler shared by the title views and by the rows of the filter popup, told apart
     * by view id. ll_all, ll_pic and ll_video only reach it through showFilterWindow, which
     * attaches it to those rows.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_title:
                    showFilterWindow();
                    break;
                case R.id.ll_search:
                    Intent intentFile = new Intent(SchoolFileFirstActivity.this, SearchContactsActivity.class);
                    break;
                case R.id.ll_all:
                    Toast.makeText(SchoolFileFirstActivity.this, "未完待续。。。", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.ll_pic:
                    Toast.makeText(SchoolFileFirstActivity.this, "未完待续。。。", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.ll_video:
                    Toast.makeText(SchoolFileFirstActivity.this, "未完待续。。。", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. initView must assign the view fields before initListener attaches to
        // them, and getData(0) then asks for the first page.
        initView();
        initListener();
        getData(0);
    }

    private void initListener() {
        mTitleLayout.setOnClickListener(mListener);
        mSearchLayout.setOnClickListener(mListener);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void initView() {
        // The inflated root is kept in mView and passed to setContentView, so the findViewById
        // calls below resolve against it.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_school_file_first, null);
        setContentView(mView);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleShrinkIv = (ImageView) findViewById(R.id.iv_title);
        mTitleLayout = (LinearLayout) findViewById(R.id.ll_title);
        mViewLayout = (LinearLayout) findViewById(R.id.view_ll);
        mTitleRightRl = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_right);
        mSearchLayout = (LinearLayout) findViewById(R.id.ll_search);
        mXListView = (XListView) findViewById(R.id.file_first_lv);
        ((TextView)findViewById(R.id.tv_search)).setText("请输入文件名或姓名");
        mTitleTv.setText("全部文件");
        // The right title-bar button gets an icon and no text, and tapping it opens the upload
        // menu.
        updateSubTitleBar(null, R.drawable.icon_add_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
    }

    /**
     * index never changes the request, which always sends the same fixed arguments. It only
     * decides how the reply is merged and how a failure is reported.
     */
    private void getData(int index) {
        CloudStorageController.getInstance().getFileList(6501L, 0, 0, 1, 20, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof FileListEntity) {
                    FileListEntity allFileListEntity = (FileListEntity) data;
                    Log.e(TAG, "onCallback: allFileList is " + allFileListEntity.toString());
                    // For example, index 0 replaces allEntity outright. With index 1, allEntity
                    // holding 20 items and a reply of 20, the list grows to 40 and hasNext is
                    // taken from the reply.
                    if (index == 0 || allEntity == null) {
                        allEntity = allFileListEntity;
                    } else {
                        allEntity.hasNext = allFileListEntity.hasNext;
                        allEntity.list.addAll(allFileListEntity.list);
                    }
                } else if (index == 0) {
                    showTipsView(getString(R.string.network_or_server_error));
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    /**
     * The menu is created on the first call only, and later calls reuse the cached popup and just
     * show it again.
     */
    private void showPopup() {
        if (popup == null) {
            String[] itemText = new String[]{"上传图片", "上传文件", "上传列表", "本地文件"};
            int[] itemIconId = new int[]{R.drawable.icon_upload_picture, R.drawable.icon_upload_document, R.drawable.icon_upload_document_list, R.drawable.icon_local_document};
            popup = CustomPopupListWindow.getCustomPopupWindow(this, itemText, itemIconId, new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions follow itemText. Row 0 opens ImageFolderActivity with a type
                    // extra, and rows 1 to 3 open UploadFilesActivity, UploadListActivity and
                    // DocumentLocalListActivity. The popup is dismissed after any row is tapped.
                    if (position == 0) {
                        Intent intent = new Intent(SchoolFileFirstActivity.this, ImageFolderActivity.class);
                        intent.putExtra("type", ImageFolderActivity.TYPE_SCHOOL_OR_CLASS_PHOTOS);
                        startActivity(intent);
                    } else if (position == 1) {
                        //  添加文档
                        Intent intent = new Intent(SchoolFileFirstActivity.this, UploadFilesActivity.class);
                        startActivity(intent);
                    } else if (position == 2) {
                        Intent intent = new Intent(SchoolFileFirstActivity.this, UploadListActivity.class);
                        startActivity(intent);
                    } else if (position == 3) {
                        Intent intent = new Intent(SchoolFileFirstActivity.this, DocumentLocalListActivity.class);
                        startActivity(intent);
                    }
                    popup.dismiss();
                }
            });
        }
        // Anchored just under the right area of the title bar.
        popup.showAsDropDown(mTitleRightRl);
    }

    private void showFilterWindow() {
        // A new PopupWindow is built on every call. The title arrow switches to its spread icon
        // here, and the dismiss listener below switches it back.
        mTitleShrinkIv.setImageResource(R.drawable.item_list_spread);
        final View parentView = findViewById(R.id.rl_title_parent);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_filter_pop_view, null);
        LinearLayout allFilter = (LinearLayout) view.findViewById(R.id.ll_all);
        LinearLayout picFilter = (LinearLayout) view.findViewById(R.id.ll_pic);
        LinearLayout videoFilter = (LinearLayout) view.findViewById(R.id.ll_video);
        allFilter.setOnClickListener(mListener);
        picFilter.setOnClickListener(mListener);
        videoFilter.setOnClickListener(mListener);

        // The popup height is the content height minus the title height, so it covers everything
        // below the title bar. For example, 1800 − 150 gives 1650. Both heights are read at tap
        // time, after layout has run.
        int titleHeight = parentView.getHeight();
        int displayHeight = mViewLayout.getHeight();
        final PopupWindow pw = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, displayHeight - titleHeight);
        pw.setTouchable(true);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        // A semi-transparent black background dims the screen behind the filter rows.
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        pw.setBackgroundDrawable(cd);
        pw.showAsDropDown(parentView);
        // The shrink icon is restored however the popup closes, whether by a row tap, an outside
        // touch or the touch handler below.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTitleShrinkIv.setImageResource(R.drawable.item_list_shrink);
            }
        });

        // Dismiss when the touch is released below the title bar
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getBottom is in the title's parent coordinates, while y is relative to the popup
                // content. For example, with a bottom of 150, a release at y 400 dismisses the
                // popup and a release at y 100 does not.
                int barBottomLine = parentView.getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > barBottomLine) {
                        pw.dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the content view itself. The
                // child rows with click listeners still receive their own taps.
                return true;
            }
        });

    }

}
