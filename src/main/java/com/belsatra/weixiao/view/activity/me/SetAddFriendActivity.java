/*
 * Lets the user choose one of three add-friend permission levels and save it to the server. setUI
 * reads the title and the current addFriendType from the intent, checks the matching radio button
 * and shows its tip; later radio changes update addFriendType and the tip. The title bar's save
 * button calls setAddFriend, which on success records a usage hit, stores the value in ConfigDao
 * and returns RESULT_OK.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 加好友设置
 */
public class SetAddFriendActivity extends BaseActivity {
    private TextView tv_tip;

    /**
     * 1 maps to rb_free, 2 to rb_task and 3 to rb_never; it is 0 when the intent has no such
     * extra.
     */
    private int addFriendType;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setAddFriend();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUI();
    }

    private void setUI() {
        setContentView(R.layout.activity_set_add_friend);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        updateSubTitleTextBar(title, getString(R.string.save), onClickListener);

        RadioGroup rg_set_add_friend = (RadioGroup) findViewById(R.id.rg_set_add_friend);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        addFriendType = intent.getIntExtra("addFriendType", 0);

        setTip(addFriendType);
        // A value of 0 or any out-of-range value checks no button, while setTip still shows the
        // third tip.
        if (addFriendType == 1) {
            rg_set_add_friend.check(R.id.rb_free);
        } else if (addFriendType == 2) {
            rg_set_add_friend.check(R.id.rb_task);
        } else if (addFriendType == 3) {
            rg_set_add_friend.check(R.id.rb_never);
        }

        // The listener is attached after the initial check, so setting the start state does not
        // fire it.
        rg_set_add_friend.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_free) {
                    addFriendType = 1;
                } else if (checkedId == R.id.rb_task) {
                    addFriendType = 2;
                } else if (checkedId == R.id.rb_never) {
                    addFriendType = 3;
                }
                setTip(addFriendType);
            }
        });
    }

    /**
     * Any value other than 1 or 2 picks the third tip, e.g. 0 gives tip_add_friend_3.
     */
    private void setTip(int addFriendType) {
        int redId = addFriendType == 1 ? R.string.tip_add_friend_1 : (addFriendType == 2 ? R.string.tip_add_friend_2 : R.string.tip_add_friend_3);
        tv_tip.setText(redId);
    }

    private void setAddFriend() {
        // A new dialog is made for each save and dismissed first thing in the callback.
        final Dialog dialog = CustomDialog.createCustomLoadingDialog(this);
        dialog.show();
        ClassController.getInstance().setAddFriend(addFriendType, new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                dialog.dismiss();
                if (object != null) {
                    ResultEntity entity = (ResultEntity) object;
                    // The server message is shown as a toast whether or not the save succeeded; on
                    // success the screen also finishes.
                    if (entity.isResult()) {
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_ADD_FRIEND);
                        ConfigDao.getInstance().setAuthority(addFriendType);
                        setResult(RESULT_OK);
                        finish();
                    }
                    ToastUtil.showShortToast(entity.getMessage());

                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }
}
