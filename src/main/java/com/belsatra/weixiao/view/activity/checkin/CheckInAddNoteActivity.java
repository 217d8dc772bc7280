/*
 * Lets the user type a note for the record whose id comes from the "id" extra (0 if absent) and
 * submits it when the title bar's "完成" button is tapped. addNote rejects empty text with a toast;
 * otherwise it shows a loading dialog and calls CheckInController.addNote with 0 as its first
 * argument. On a successful ResultEntity, it broadcasts a local "add_note" intent carrying the
 * typed text and finishes.
 */
package com.belsatra.weixiao.view.activity.checkin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CheckInController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 
 * @描述: 增加备注.
 */
public class CheckInAddNoteActivity extends BaseActivity {
    /**
     * 备注
     */
    private EditText et_add_note;
    /**
     * Created on the first submit and reused on later taps, so retries do not build new dialogs.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Declared final so the title-bar listener can capture it.
        final long id = getIntent().getLongExtra("id", 0);
        setContentView(R.layout.activity_check_in_add_note);
        updateSubTitleTextBar("备注", "完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNote(id);
            }
        });
        et_add_note = (EditText) findViewById(R.id.et_add_note);

    }

    private void addNote(long id) {
        // Declared final because the callback puts this same text into the broadcast after the
        // server answers.
        final String note = et_add_note.getText().toString();
        if (StringUtil.isEmpty(note)) {
            ToastUtil.showShortToast("请填写备注内容");
        } else {
            // 加载dialog
            if (loadingDialog == null) {
                loadingDialog = CustomDialog.createCustomLoadingDialog(this);
            }
            loadingDialog.show();
            CheckInController.getInstance().addNote(0, id, note,
                    new SimpleCallback() {
                        @Override
                        public void onCallback(Object object) {
                            // Any callback value that is not a ResultEntity is treated as a
                            // network or server failure.
                            if (object instanceof ResultEntity) {
                                loadingDialog.dismiss();
                                ResultEntity entity = (ResultEntity) object;
                                if (entity.isResult()) {
                                    CustomDialog.resultOk(loadingDialog,
                                            entity.getMessage(), CheckInAddNoteActivity.this);
                                    // The broadcast carries the text the user typed, not anything
                                    // returned by the server.
                                    Intent intent = new Intent("add_note"
                                            );
                                    intent.putExtra("note", note);
                                    LocalBroadcastManager.getInstance(CheckInAddNoteActivity.this).sendBroadcast(intent);
                                    et_add_note.clearFocus();
                                    // Only success finishes the activity; a failed result shows
                                    // the server message and leaves the text in place for another
                                    // try.
                                    finish();
                                } else
                                    ToastUtil.showShortToast(entity.getMessage());
                            } else {
                                loadingDialog.dismiss();
                                ToastUtil
                                        .showShortToast(R.string.network_or_server_error);
                            }

                        }
                    });
        }
    }

}
