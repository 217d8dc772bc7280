/*
 * Shows the account's linked ID records in a list and lets the user either pick one (type 0) or
 * switch the active child (type 1). onCreate reads the launch intent, then either renders the
 * passed-in LoginCheckRecordEntity at once (type 0) or fetches a fresh one through findRecord
 * (type 1). setUI appends a placeholder entry with role 1 that acts as the add-child row. Item
 * clicks lead to StudentJoinClassActivity, for a selection or to add a child, or to changeChild,
 * which calls the server and on success broadcasts CLASS_CHANGED and CHILD_CHANGED. The title
 * bar's right button toggles isAdmin, and a local DELETE_BINDING broadcast reloads the list; the
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.LoginCheckRecordEntity;
import com.belsatra.weixiao.model.jentity.LoginRecordEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.classes.StudentJoinClassActivity;
import com.belsatra.weixiao.view.adapter.SelectionOrSwitchingChildrenAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 选择或切换ID
 */
public class SelectionOrSwitchingChildrenActivity extends BaseActivity {
    /**
     * Request code for the add-child launch of StudentJoinClassActivity; an OK result with this
     * code reloads the list instead of closing the screen.
     */
    public static final int ADD_NEW_CHILDREN = 864;
    /**
     * The launch intent, reused in type 0 to start StudentJoinClassActivity, so the caller's
     * extras travel along with the chosen recordEntity.
     */
    private Intent intent;
    private ListView lv_children;
    private TextView tv_point_out;
    private RelativeLayout rl_loading;

    private Dialog loadingDialog;
    /**
     * Record list: in type 0 it comes from the "entity" extra, in type 1 it is replaced by each
     * findRecord result. List positions index straight into its message list.
     */
    private LoginCheckRecordEntity newEntity;
    private SelectionOrSwitchingChildrenAdapter adapter;
    /**
     * Entry last tapped; click and the changeChild callback both read it.
     */
    private LoginRecordEntity recordEntity;
    /**
     * Supplied by the caller and reused when forwarding a type 0 selection, so that result can be
     * passed back up.
     */
    private int requestCode;
    private int type;                                    //0 是选择ID, 1 是切换子女
    private int userType;
    private String title;
    /**
     * 0 is normal mode and 1 is management mode; changeTitle toggles it and hands it to the
     * adapter.
     */
    private int isAdmin;                                 //是否是管理界面
    private String rightButton;
    /**
     * Time in ms of the last accepted switch request; it starts at 0, so the first switch always
     * passes the throttle.
     */
    private long changeTime;
    private LocalReceiver localReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setTitle();

        // Type 0 already has its data from the intent; type 1 keeps the loading overlay until
        // findRecord answers. Any other type renders nothing and leaves the overlay showing.
        if (type == 0) {
            setUI();
        } else if (type == 1) {
            getData();
        }

        registerReceiver();
    }

    /**
     * For type 1 the text and button label come from the title and rightButton fields, so
     * changeTitle updates those before calling this again.
     */
    private void setTitle() {
        if (type == 0) {
            updateSubTitleBar("选择ID", -1, null);
        } else if (type == 1) {
            updateSubTitleTextBar(title, rightButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTitle();
                }
            });
        }
    }

    /**
     * Flips between management and normal mode, hiding the left title button while managing, then
     * redraws the adapter with the new mode.
     */
    private void changeTitle() {
        if (isAdmin == 0) {
            isAdmin = 1;
            title = "管理";
            rightButton = "完成";
            setleftTitleBarBtnVisable(View.INVISIBLE);
        } else {
            isAdmin = 0;
            title = "切换子女";
            rightButton = "管理";
            setleftTitleBarBtnVisable(View.VISIBLE);
        }
        setTitle();
        adapter.setIsAdmin(isAdmin);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        setContentView(R.layout.activity_selection_or_switching_children);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // The overlay stays up until data is shown: setUI hides it for type 0, the getData
        // callback for type 1.
        rl_loading.setVisibility(View.VISIBLE);

        lv_children = (ListView) findViewById(R.id.lv_children);
        lv_children.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps directly into newEntity.message, whose last item is the role-1
                // row appended by setUI.
                recordEntity = newEntity.message.get(i);
                // Type 0 forwards the chosen record under the caller's requestCode; the answer
                // returns through onActivityResult.
                if (type == 0) {
                    intent.setClass(SelectionOrSwitchingChildrenActivity.this, StudentJoinClassActivity.class);
                    intent.putExtra("recordEntity", recordEntity);
                    startActivityForResult(intent, requestCode);

                } else {
                    // In management mode, taps on rows are ignored here.
                    if (isAdmin == 0) {
                        click();
                    }
                }
            }
        });

        tv_point_out = (TextView) findViewById(R.id.tv_point_out);
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        adapter = new SelectionOrSwitchingChildrenAdapter(this);
        lv_children.setAdapter(adapter);
    }

    private void initData() {
        intent = getIntent();
        requestCode = intent.getIntExtra("requestCode", 0);
        type = intent.getIntExtra("type", 0);
        userType = intent.getIntExtra("userType", -1);
        newEntity = (LoginCheckRecordEntity) intent.getSerializableExtra("entity");

        isAdmin = 0;
        title = "切换子女";
        rightButton = "管理";

        // -1 means the caller passed no userType, so the stored value is used.
        if (userType == -1) {
            userType = ConfigDao.getInstance().getUserType();
        }
    }

    /**
     * Role 1 is the placeholder row and opens the add-child flow under ADD_NEW_CHILDREN; a real
     * record is switched to only when its subscribe flag is false.
     */
    private void click() {
        if (recordEntity.role == 1) {
            Intent intent = new Intent(this, StudentJoinClassActivity.class);
            intent.putExtra("userType", ConfigDao.getInstance().getUserType());
            intent.putExtra("addChild", true);
            startActivityForResult(intent, ADD_NEW_CHILDREN);

        } else {
            if (!recordEntity.subscribe) {
                changeChild();
            }
        }
    }

    private void changeChild() {
        // Throttle: a request within 2000 ms of the last accepted one is refused, e.g. last at
        // 10000, now 11500 gives 1500 < 2000, so a toast is shown.
        if (System.currentTimeMillis() - changeTime < 2000) {
            ToastUtil.showShortToast("操作过快,请稍后切换", false);

        } else {
            changeTime = System.currentTimeMillis();
            loadingDialog.show();
            // The loading dialog shown above is dismissed in the callback on every outcome.
            RegisterController.getInstance().changeChild(recordEntity.student_number_id, new SimpleCallback() {
                @Override
                public void onCallback(Object object) {
                    if (object != null) {
                        ResultEntity entity = (ResultEntity) object;
                        if (entity.isResult()) {
                            // On success: reload the list, notify other screens through local
                            // broadcasts, refresh the profile, clear notifications, pull red dots
                            // and store the new student_number_id.
                            getData();
                            Intent intent = new Intent("CLASS_CHANGED");
                            LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
                            Intent changeIntent = new Intent("CHILD_CHANGED");
                            LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(changeIntent);
                            RegisterController.getInstance().getProfile(null);
                            StatusBarController.getInstance().cancelAllNotification();
                            // 拉取小红点
                            RedDotController.getInstance().getRedDots();

                            ConfigDao.getInstance().setStudentNumberId(recordEntity.student_number_id);

                        } else {
                            ToastUtil.showShortToast(entity.getMessage(), false);
                        }

                    } else {
                        ToastUtil.showShortToast(getString(R.string.network_or_server_error), false);
                    }
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * On success replaces newEntity, renders it and shows the right title button; on failure hides
     * that button and shows the network error tip. Both paths dismiss the dialog and hide the
     * overlay.
     */
    private void getData() {
        RegisterController.getInstance().findRecord(new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                if (object instanceof LoginCheckRecordEntity) {
                    newEntity = (LoginCheckRecordEntity) object;

                    setUI();
                    setRightTextTitleBarBtnVisable(View.VISIBLE);
                    hideTipsView();

                } else {
                    setRightTextTitleBarBtnVisable(View.INVISIBLE);
                    showTipsView(getString(R.string.network_or_server_error));
                }
                loadingDialog.dismiss();
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results count: ADD_NEW_CHILDREN reloads, and any other code is passed to the
        // caller with the same data before this screen closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_NEW_CHILDREN) {
                getData();
            } else {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    private void setUI() {
        if (type == 0) {
            tv_point_out.setVisibility(View.VISIBLE);
            tv_point_out.setText("您之前已绑定过ID, 请选择更换学校的ID");
        } else {
            tv_point_out.setVisibility(View.GONE);
        }

        // Adds a blank record with role 1 as the last row, which click treats as the add-child
        // entry; getData swaps in a new entity before each call, so each fresh list gets one such
        // row.
        LoginRecordEntity recordEntity = new LoginRecordEntity();
        recordEntity.role = 1;
        newEntity.message.add(recordEntity);
        // The adapter gets the same list object together with the type, the mode and the shared
        // loading dialog.
        adapter.setData(newEntity.message, type, isAdmin, loadingDialog);
        adapter.notifyDataSetChanged();

        // Only type 0 hides the overlay here; type 1 hides it in the getData callback.
        if (type == 0) {
            rl_loading.setVisibility(View.GONE);
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DELETE_BINDING");
        localReceiver = new LocalReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }

    /**
     * Reloads the list whenever a binding is deleted elsewhere.
     */
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("DELETE_BINDING".equals(action)) {
                getData();
            }
        }
    }
}
