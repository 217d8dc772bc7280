/*
 * Lets the user delete one mail by giving a reason. The mail id comes from the launching intent.
 * The confirm button in the title bar first checks that the reason is not blank, then sends the
 * delete request through MailController while a loading dialog is shown. On a successful result it
 * broadcasts DEL_MAIL locally with the same id so MailActivity can drop the entry from its cached
 * lists, then sets RESULT_OK and finishes. Otherwise it shows the server message or a network
 * error toast.
 */
package com.belsatra.weixiao.view.activity.mail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.MailController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.contacts.MessageActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 园长删除邮件
 */
public class DelMailActivity extends BaseActivity {
    private EditText et_note;

    private Dialog loadingDialog;

    private String note;
    private long mailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_mail);
        initData();
        initView();
    }

    private void initData() {
        // Falls back to 0 when the extra is absent. The value is passed unchanged to both the
        // delete request and the broadcast.
        mailId = getIntent().getLongExtra("mailId", 0);
    }

    private void initView() {
        // Created once here, shown in sureDelMail and dismissed in the request callback.
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        et_note = (EditText) findViewById(R.id.et_note);
        updateSubTitleTextBar("信件删除", "确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (check()) {
                    sureDelMail();
                }
            }
        });
    }

    private boolean check() {
        boolean b = false;
        note = et_note.getText().toString();
        // Emptiness is tested on the text after MessageActivity.replaceBlank. The note field keeps
        // the raw typed text, and that raw text is what gets sent.
        if (StringUtil.isEmpty(MessageActivity.replaceBlank(note))) {
            ToastUtil.showShortToast("请填写删除理由");
        }
        else {
            b = true;
        }
        return b;
    }

    /**
     * 确定删除
     */
    public void sureDelMail() {
        loadingDialog.show();
        MailController.getInstance().delSchoolMasterMail(mailId, note, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                // Dismissed before any branching, so the dialog closes on success, on a server
                // refusal and on a non-ResultEntity response alike.
                loadingDialog.dismiss();
                if (data instanceof ResultEntity) {
                    ResultEntity entity = (ResultEntity) data;
                    if (entity.isResult()) {
                        // Received by MailActivity's LocalReceiver, which removes the entry with
                        // this id from both of its cached lists.
                        Intent intent = new Intent(MailActivity.DEL_MAIL);
                        intent.putExtra("mailId", mailId);
                        LocalBroadcastManager.getInstance(DelMailActivity.this).sendBroadcast(intent);
                        setResult(RESULT_OK);
                        finish();
                    }
                    else {
                        ToastUtil.showShortToast(entity.getMessage());
                    }
                }
                else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }

        });
    }

}
