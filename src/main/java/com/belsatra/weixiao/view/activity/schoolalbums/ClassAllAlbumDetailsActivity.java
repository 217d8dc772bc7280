/*
 * Shows the photo details of the class album given by the "cid" extra, titled with the "title"
 * extra. onCreate reads the extras, builds the layout, sets the title bar and starts one request;
 * the callback either fills the list through setUI, reports a deleted album, or shows a network
 * error tip. When the album is reported deleted, confirming the dialog broadcasts
 * ADD_OR_DELETE_ALBUM, which closes ChooseSchoolAlbumsActivity if it is open, and then finishes
 * this screen.
 */
package com.belsatra.weixiao.view.activity.schoolalbums;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.SchoolAlbumsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ClassAllAlbumDetailsListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ClassAllAlbumDetailsAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class ClassAllAlbumDetailsActivity extends BaseActivity {

    private RelativeLayout rl_loading;
    private ListView lv_list;

    private ClassAllAlbumDetailsAdapter adapter;
    
    /**
     * Latest details reply; setUI reads its message list.
     */
    private ClassAllAlbumDetailsListEntity entity;

    private long cid;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();

        initUI();

        setInitUI();
        
        // Runs last so cid is already read and rl_loading exists when the callback hides it.
        getData();
    }

    private void initData() {
        Intent intent = getIntent();
        cid = intent.getLongExtra("cid", 0);
        title = intent.getStringExtra("title");

        setTipsIcon(R.drawable.icon_not_have_growth_main_foot);
        
        setTipsTextColor(R.color.text_note_color_v3);
    }

    private void initUI() {
        setContentView(R.layout.activity_class_all_album_details);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        lv_list = (ListView) findViewById(R.id.lv_list);
        
        rl_loading.setVisibility(View.VISIBLE);
    }

    private void setInitUI() {       
        // title must have been read in initData before this runs, which the order in onCreate
        // ensures.
        updateSubTitleBar(title, -1, null);
    }
    
    private void getData() {
        SchoolAlbumsController.getInstance().getClassAlbumDetailsParams(cid, new SimpleCallback() {
            
            @Override
            public void onCallback(Object object) {
                rl_loading.setVisibility(View.GONE);
                
                // A details entity means the album exists; a plain ResultEntity is treated as the
                // album having been deleted; anything else is a network or server error.
                if (object instanceof ClassAllAlbumDetailsListEntity) {
                    ClassAllAlbumDetailsListEntity more = (ClassAllAlbumDetailsListEntity)object;
                    entity = more;
                    setUI();
                } else if (object instanceof ResultEntity) {
                    // The dialog has only a confirm button and is kept open on outside touches, so
                    // the user has to confirm before the screen closes.
                    Dialog dialog = CustomDialog.createCustomDialogCommon(ClassAllAlbumDetailsActivity.this, "该相册被删除", "确定", null, 
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                                dialog.dismiss();
                                
                                // Notifies screens registered for ADD_OR_DELETE_ALBUM, such as the
                                // album picker, which closes on receiving it.
                                Intent intent = new Intent("ADD_OR_DELETE_ALBUM");
                                LocalBroadcastManager.getInstance(ClassAllAlbumDetailsActivity.this).sendBroadcast(intent);
                                
                                finish();
                            }
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    private void setUI() {
        if (entity != null) {
            // The adapter is created on the first reply and reused with notifyDataSetChanged on
            // later ones.
            if (adapter == null) {
                adapter = new ClassAllAlbumDetailsAdapter(ClassAllAlbumDetailsActivity.this, entity.message);
                lv_list.setAdapter(adapter);
            } else {
                adapter.setData(entity.message);
                adapter.notifyDataSetChanged();
            }
            
            // A null message list is treated as an error, while an empty list gets the "暂无图片" tip
            // instead.
            if (entity.message == null) {
                showTipsView(getString(R.string.network_or_server_error));
            } else if (entity.message.size() == 0) {
                showTipsView("暂无图片");
            } else {
                hideTipsView();
            }
        }
    }
}
