/*
 * Lets the user pick one of three join permissions for a class and saves the choice to the server.
 * The class id, the current permission and the title bar text come from the intent. joinPerm holds
 * the choice: each row's click sets it to 0, 1 or 2, and setChick shows only the matching
 * checkmark. The title bar's save button sends cid, the current user's uid and joinPerm through
 * ClassController. On a true result it records a usage hit, returns RESULT_OK and closes;
 * otherwise it toasts the server's message or a network error.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Description:选择加入权限
 */

public class ChooseClassJoinPermActivity extends BaseActivity {

    private TextView tv_everyone;
    private TextView tv_everyone_text;
    private TextView tv_public;
    private TextView tv_public_text;
    private TextView tv_private;
    private TextView tv_private_text;
    private ImageView iv_everyone;
    private ImageView iv_public;
    private ImageView iv_private;
    /**
     * 0, 1 or 2 stand for the everyone, public and private rows, and the value is -1 when the
     * intent supplied none.
     */
    private int joinPerm;
    private long cid;
    private LinearLayout ll_everyone;
    private LinearLayout ll_public;
    private LinearLayout ll_private;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.activity_choose_class_join_perm);
        ll_everyone = (LinearLayout) findViewById(R.id.ll_everyone);
        tv_everyone = (TextView) findViewById(R.id.tv_everyone);
        tv_everyone_text = (TextView) findViewById(R.id.tv_everyone_text);
        iv_everyone = (ImageView) findViewById(R.id.iv_everyone);
        ll_public = (LinearLayout) findViewById(R.id.ll_public);
        tv_public = (TextView) findViewById(R.id.tv_public);
        tv_public_text = (TextView) findViewById(R.id.tv_public_text);
        iv_public = (ImageView) findViewById(R.id.iv_public);
        ll_private = (LinearLayout) findViewById(R.id.ll_private);
        tv_private = (TextView) findViewById(R.id.tv_private);
        tv_private_text = (TextView) findViewById(R.id.tv_private_text);
        iv_private = (ImageView) findViewById(R.id.iv_private);
        
        String title = getIntent().getStringExtra("title");
        // The save button uses the onClickListener field, which is already assigned here because
        // field initializers run in the constructor, before onCreate.
        updateSubTitleTextBar(title, getString(R.string.save), onClickListener);
        
        Intent intent = getIntent();
        cid = intent.getLongExtra("cid", -1);
        joinPerm = intent.getIntExtra("joinPerm", -1);
      
        // Called once with the intent's value so the current setting is marked on open. A value
        // outside 0 to 2 leaves the checkmarks as the layout declares them.
        setChick();
        
        ll_everyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinPerm = 0;
                setChick();
            }
        });
        ll_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinPerm = 1;
                setChick();
            }
        });
        ll_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinPerm = 2;
                setChick();
            }
        });
    }
    
    /**
     * For 0, 1 or 2 exactly one of the three checkmarks becomes visible, and any other value
     * changes none of them.
     */
    private void setChick() {
        if(joinPerm == 0) {
            iv_everyone.setVisibility(View.VISIBLE);
            iv_public.setVisibility(View.GONE);
            iv_private.setVisibility(View.GONE);
        } else if(joinPerm == 1) {
            iv_everyone.setVisibility(View.GONE);
            iv_public.setVisibility(View.VISIBLE);
            iv_private.setVisibility(View.GONE);
        } else if(joinPerm == 2) {
            iv_everyone.setVisibility(View.GONE);
            iv_public.setVisibility(View.GONE);
            iv_private.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setJoinPerm();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void setJoinPerm() {
        // joinPerm is sent as it stands, so pressing save without picking a row sends the value
        // from the intent.
        ClassController.getInstance().setClassJoinPerm(cid, ConfigDao.getInstance().getUID(), joinPerm, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // A null response means the request failed; otherwise the result flag decides
                // between closing and showing the server's message.
                if(data != null) {
                    ResultEntity entity = (ResultEntity)data;
                    if(entity.isResult()) {
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_MY_CLASS_ACCOUNT);
                        // RESULT_OK is set before finish so that the caller's onActivityResult
                        // sees the save.
                        setResult(RESULT_OK);
                        ToastUtil.showShortToast(R.string.save_success);
                        finish();
                    } else {
                        ToastUtil.showShortToast(entity.getMessage());
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

}
