/*
 * Lets the user type a name for a new album in a class and creates it through
 * ClassPhotosController. The title bar's "保存" button calls addAlbum, which rejects an empty name
 * and then shows a loading dialog while the request runs. When the request succeeds, the new
 * album's id and title go out as a local ACTION_ADD_ALBUM broadcast and the screen closes. The
 * album-choosing screens listen for that broadcast. On failure the dialog is dismissed and an
 * error toast is shown.
 */
package com.belsatra.weixiao.view.activity.classphoto;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassPhotosController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.AlbumEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class AddAlbumActivity extends BaseActivity {
    /**
     * Declared as a TextView but assigned an EditText; only getText is read from it.
     */
    private TextView et_name;
    private long cid;  //班级id
    /**
     * Both album-choosing activities register a local receiver for this action, so it must match
     * their IntentFilter.
     */
    public static final String ACTION_ADD_ALBUM = "ACTION_ADD_ALBUM";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // Defaults to 0 when the launching Intent has no "cid"; the value is sent unchanged with
        // the create request.
        cid = getIntent().getLongExtra("cid", 0);
    }

    private void initView() {
        setContentView(R.layout.activity_add_album);
        et_name = (EditText) findViewById(R.id.et_name);
        String title = "新建相册";
        // This button's click is the only path into addAlbum.
        updateSubTitleTextBar(title, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAlbum();
            }
        });
    }

    private void addAlbum() {
        String title = et_name.getText().toString();
        // The empty name is rejected before the dialog is created, so nothing needs dismissing on
        // this early return.
        if (StringUtil.isEmpty(title)) {
            ToastUtil.showLongToast("请输入相册名称");
            return;
        }

        hideSoftKeyBoard(AddAlbumActivity.this);
        final Dialog dialog = CustomDialog.createCustomLoadingDialog(AddAlbumActivity.this);
        dialog.show();

        ClassPhotosController.getInstance().addAlbum(cid, title, new SimpleCallback() {
            @Override
            public void onCallback(Object arg) {
                // Any other callback argument, null included, is treated as a network or server
                // error.
                if (arg instanceof AlbumEntity) {
                    dialog.dismiss();
                    AlbumEntity entity = (AlbumEntity) arg;

                    // The extras use the same "aid" and "title" keys that ChooseAlbumsActivity
                    // puts in its own result, so that screen can forward this Intent as its result
                    // unchanged.
                    Intent intent = new Intent(ACTION_ADD_ALBUM);
                    intent.putExtra("aid", entity.id);
                    intent.putExtra("title", entity.title);
                    LocalBroadcastManager.getInstance(AddAlbumActivity.this).sendBroadcast(intent);

                    AddAlbumActivity.this.finish();
                } else {
                    dialog.dismiss();
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });

    }
}
