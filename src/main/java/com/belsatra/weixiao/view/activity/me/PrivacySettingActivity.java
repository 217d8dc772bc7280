/*
 * Shows a list of privacy settings whose rows come from one of two string arrays, chosen by
 * whether the account is a bureau account, and routes each row tap by its position. Row taps open
 * other screens: changing the password, add-friend settings (started for a result), personal
 * privacy and blocked circle rankings. Position 5 instead opens a confirmation dialog. Confirming
 * calls the module controller's quitSchool under a loading dialog, and on success sends the user
 * to the re-login screen. A successful result from a launched screen redraws the list.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ModuleController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.circle.CircleBlocksActivity;
import com.belsatra.weixiao.view.activity.login.ResetPasswordActivity;
import com.belsatra.weixiao.view.adapter.PrivacySettingAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class PrivacySettingActivity extends BaseActivity {

    private PrivacySettingAdapter adapter;

    private Dialog quitSchoolDialog;

    /**
     * Row titles in display order; an index here equals the click position handled by the
     * listener, so the arrays must keep rows 1 to 5 in the order the listener expects.
     */
    public String[] listPrivacy = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A usage hit is recorded on every creation, including recreation after a configuration
        // change.
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_PRIVACY);
        initUI();
        // Must run after initUI, because updateSubTitleBar works on the layout set there; a
        // missing "title" extra passes null as the title.
        initDate();
    }

    private void initUI() {
        setContentView(R.layout.activity_privacy_setting);

        ListView lv_setting = (ListView) findViewById(R.id.lv_setting);

        // Bureau accounts get the education-specific labels; both arrays feed the same
        // position-based routing below.
        if (RegisterController.getInstance().isBureau()) {
            listPrivacy = getResources().getStringArray(
                    R.array.setting_list_privacy_edu);
        } else {
            listPrivacy = getResources().getStringArray(
                    R.array.setting_list_privacy);
        }
        adapter = new PrivacySettingAdapter(listPrivacy, this);
        lv_setting.setAdapter(adapter);
        lv_setting.setOnItemClickListener(listener);
    }

    private void initDate() {
        String title = getIntent().getStringExtra("title");
        updateSubTitleBar(title, -1, null);
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent = null;
            if (position == 0) {
            } else if (position == 1) {
                // 密码修改
                intent = new Intent(PrivacySettingActivity.this,
                        ResetPasswordActivity.class);
                // The password screen is titled with the text of the tapped row itself.
                intent.putExtra("title", listPrivacy[position]);
                startActivity(intent);
            } else if (position == 2) {
                // 加好友设置
                intent = new Intent(PrivacySettingActivity.this,
                        SetAddFriendActivity.class);
                intent.putExtra("title", "加好友设置");
                // The stored add-friend authority is sent along so the next screen can show the
                // current choice; request code 0 brings the answer back to onActivityResult.
                int addFriendType = ConfigDao.getInstance().getAuthority();
                intent.putExtra("addFriendType", addFriendType);
                startActivityForResult(intent, 0);

            } else if (position == 3) {
                // 我的隐私设置
                intent = new Intent(PrivacySettingActivity.this,
                        MyPrivacySettingActivity.class);
                startActivity(intent);
            } else if (position == 4) {
                // 屏蔽校圈排行
                intent = new Intent(PrivacySettingActivity.this,
                        CircleBlocksActivity.class);
                startActivity(intent);
            } else if (position == 5) {
                // 退出学校
                showQuitSchoolDialog();
            }
        }
    };

    /**
     * 退出学校Dialog
     */
    private void showQuitSchoolDialog() {
        // The dialog is built on the first tap and reused afterwards, so its tip text is fixed by
        // the bureau check made at that first tap.
        if (quitSchoolDialog == null) {
            String tip = "";
            if (RegisterController.getInstance().isBureau()) {
                tip = getString(R.string.tip_quit_school_edu);
            } else {
                tip = getString(R.string.tip_quit_school);
            }
            quitSchoolDialog = CustomDialog.createCustomDialogCommon(this, tip,
                    getString(R.string.ok), getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int keyCode) {
                            // 54321 is the cancel button code
                            if (keyCode == CustomDialog.SECOND_BUTTON_CLICK) {
                                quitSchoolDialog.dismiss();
                            } else {
                                quitSchoolDialog.dismiss();
                                quitSchool();
                            }
                        }
                    });
        }
        quitSchoolDialog.show();
    }

    private void quitSchool() {
        // The loading dialog stays up until the controller answers and is dismissed first in the
        // callback.
        final Dialog dialog = CustomDialog
                .createCustomLoadingDialog(PrivacySettingActivity.this);
        dialog.show();
        ModuleController.getInstance().quitSchool(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                dialog.dismiss();

                // Null data is treated as a network or server failure. A ResultEntity's message is
                // shown on both success and failure, and only a true result records usage and
                // forces re-login.
                if (data != null) {
                    ResultEntity entity = (ResultEntity) data;
                    if (entity.isResult()) {
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_QUIT_SCHOOL);
                        AccountController.gotoReLoginActivity();
                    }
                    ToastUtil.showLongToast(entity.getMessage());
                } else {
                    ToastUtil.showLongToast(R.string.network_or_server_error);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code returning RESULT_OK redraws the rows so they can reflect the changed
        // setting.
        if (resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }

    }
}
