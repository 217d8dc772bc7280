/*
 * Lists the files OSSManager holds locally in a list without paging, with no pull-to-refresh. A
 * tap on a finished entry opens a detail screen, and a long press on some other entries offers
 * deletion. onCreate builds the views and listeners, then attaches the adapter and decides the
 * empty tip, and last registers a local broadcast receiver. That receiver reloads the adapter on
 * each ACTION_DELETE_LOCAL_DOCUMENT event, and onDestroy unregisters it. The adapter field is read
 * by the click handlers, the receiver and onDestroy.
 */
package com.belsatra.weixiao.view.activity.cloudstorage;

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
import com.belsatra.weixiao.controller.oss.OSSManager;
import com.belsatra.weixiao.model.jentity.FileEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.DocumentLocalListAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

public class DocumentLocalListActivity extends BaseActivity {
    public final static String ACTION_DELETE_LOCAL_DOCUMENT = "ACTION_DELETE_LOCAL_DOCUMENT";
    /**
     * Request code passed with startActivityForResult when a detail screen is opened from this
     * list.
     */
    private static final int DELETE_LOCAL_PHOTO_OR_FILE = 0x0000053e;
    private XListView lv_document_local_list;
    private DocumentLocalListAdapter adapter;
    private RelativeLayout rl_loading;
    private Intent intent;

    private String title;
    private long cid;
    private UpDateReceiver upDateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_list);
        this.initView();
        this.setUI();
        this.registerReceiver();
    }

    private void initView() {
        this.intent = this.getIntent();
        title = "本地文件";
        // The incoming cid defaults to 0 when absent; it is stored, but the detail intents below
        // always send 0 instead.
        cid = this.intent.getLongExtra("cid", 0);
        updateSubTitleBar(title, -1, null);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        lv_document_local_list = (XListView) findViewById(R.id.lv_document_list);
        // Pull-to-load and pull-to-refresh are both off, so the list changes only through the
        // adapter.
        lv_document_local_list.setPullLoadEnable(false);
        lv_document_local_list.setPullRefreshEnable(false);
        lv_document_local_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is looked up by the row id rather than by the position
                // argument.
                FileEntity entity = (FileEntity) adapter.getItem((int) id);
                // Only state 1004 opens details; FileDetailsFileActivity.nowStatus maps that state
                // to downloaded. Type 1 goes to the image viewer, which is the only target that
                // also gets the url.
                if (entity.state == 1004) {
                    Intent intent = new Intent();
                    if (entity.type == 1) {
                        intent.setClass(DocumentLocalListActivity.this, FileDetailsImageActivity.class);
                        intent.putExtra("url", entity.url);
                    } else {
                        intent.setClass(DocumentLocalListActivity.this, FileDetailsFileActivity.class);
                    }
                    intent.putExtra("thumb", entity.thumb);
                    intent.putExtra("fid", entity.fid);
                    // For FileDetailsFileActivity, forCloud false keeps the delete button visible
                    // and makes delete remove only the local copy before finishing, with no server
                    // call.
                    intent.putExtra("cid", 0L);
                    intent.putExtra("uid", entity.uid);
                    intent.putExtra("name", entity.name);
                    intent.putExtra("mime", entity.mime);
                    intent.putExtra("forCloud", false);
                    intent.putExtra("bucket", entity.bucket);
                    intent.putExtra("object", entity.object);
                    intent.putExtra("isUpload", entity.isUpload);
                    intent.putExtra("type", entity.type);
                    DocumentLocalListActivity.this.startActivityForResult(intent, DELETE_LOCAL_PHOTO_OR_FILE);
                }
            }
        });
        lv_document_local_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletion is offered only for states 1001, 1005 and 1006, which the detail screen
                // treats as downloading (1001) or failed (1005, 1006). Returning true consumes the
                // press, so no item click follows it.
                FileEntity entity = (FileEntity) adapter.getItem((int) id);
                //提示删除
                if (entity.state == 1001 || entity.state == 1005
                        || entity.state == 1006) {
                    showDeleteDialog(entity);
                }
                return true;
            }
        });
        lv_document_local_list.setPullRefreshEnable(false);
        UsageReportManager.getInstance().putHit(UsageConstant.ID_LOCAL_FILE);
    }

    private void showDeleteDialog(final FileEntity entity) {
        String content = "确定删除该文件？";
        CustomDialog.createCustomDialogCommon(this, content, "是", "否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the first button ("是") deletes through OSSManager; either button dismisses
                // the dialog.
                if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                    OSSManager.getInstance().deleteLocalFile(entity);
                }
                dialog.dismiss();
            }
        }).show();
    }

    private void setUI() {
        // The listeners set up in initView read this field; they can only fire after onCreate has
        // returned, by which time it is set.
        this.adapter = new DocumentLocalListAdapter(this);
        lv_document_local_list.setAdapter(adapter);
        rl_loading.setVisibility(View.GONE);
        // Whether the empty tip shows is decided once, here, from OSSManager's local list; a null
        // list counts as empty.
        if (OSSManager.getInstance().getLocalList() == null || OSSManager.getInstance().getLocalList().isEmpty()) {
            showTipsView("暂无文件");
        } else {
            hideTipsView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
        // The receiver is unregistered before the adapter's spread state is cleared.
        adapter.clearSpreadState();
    }

    private void registerReceiver() {
        //UpDateReceiver要更新的广播地址
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DELETE_LOCAL_DOCUMENT);
        upDateReceiver = new UpDateReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(upDateReceiver, filter);
    }

    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(upDateReceiver);
    }

    /**
     * Receives ACTION_DELETE_LOCAL_DOCUMENT broadcasts sent through LocalBroadcastManager inside
     * the app and asks the adapter to reload.
     */
    private class UpDateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //数据更改
            if (adapter != null) {
                adapter.update();
            }
        }
    }
}
