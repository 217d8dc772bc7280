/*
 * Shows the modules of one school, identified by the "sid" extra, and lets the user add or remove
 * that school as a favorite. onCreate builds the list and controller, then reads the extras and
 * fetches the module list, whose callback fills the adapter and redraws the title bar. Tapping a
 * module resolves its type to an activity through MainConfig.classHashMap. A favorite change goes
 * through the controller, and on success flips entity.favorite, swaps the title-bar icon and sends
 * a local FavoriteChanged broadcast so other screens can reload.
 */
package com.belsatra.weixiao.view.activity.school2school;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.OtherSchoolNewsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ModuleEntity;
import com.belsatra.weixiao.model.jentity.OtherSchoolNewsEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.OtherSchoolNewsAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class OtherSchoolNewsActivity extends BaseActivity {

    private ListView listView;
    private OtherSchoolNewsAdapter adapter;
    private RelativeLayout rl_loading;
    private OtherSchoolNewsController controller;
    /**
     * School id from the launching intent; it is sent with every controller request and passed on
     * to module screens.
     */
    private String sid;
    /**
     * Stays null until the module request returns an OtherSchoolNewsEntity; setTitleBar checks for
     * that before showing the favorite button.
     */
    private OtherSchoolNewsEntity entity;
    private String title;
    /**
     * Created on first use in showRemoveDialog and reused after that.
     */
    private Dialog removeDialog;
    private Dialog loadingDialog;
    /**
     * Local broadcast action sent after a successful add or remove; SchoolContactListActivity
     * listens for it to reload its favorite list.
     */
    public static final String FavoriteChanged = "FavoriteChanged";
    /**
     * When true, the request tag may become 1 and the favorite button is never shown.
     */
    private boolean isSubordinate;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must run first, because initDate calls getData, which uses the controller and
        // adapter that initUI creates.
        initUI();
        initDate();
    }

    private void initUI() {
        setContentView(R.layout.activity_other_school_news);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // Shown until the first module request returns, whatever the result.
        rl_loading.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.lv_other_school_news);
        adapter = new OtherSchoolNewsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        controller = new OtherSchoolNewsController();
    }

    private void initDate() {
        title = getIntent().getStringExtra("title");
        updateSubTitleBar(title, -1, null);
        sid = getIntent().getStringExtra("sid");
        isSubordinate = getIntent().getBooleanExtra("isSubordinate", false);
        getData();
        if (isSubordinate) {
            // Only one usage hit is recorded per opening, chosen by whether this is a subordinate
            // view.
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SUBORDINATE_MODULES);
        } else {
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OTHER_SCHOOL_DETAIL);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long id) {
            ModuleEntity entity = (ModuleEntity) adapter.getItem(position);
            startMyActivity(entity);
        }
    };

    private void startMyActivity(ModuleEntity entity) {
        // The module type selects the target activity; a type with no entry falls through to the
        // "please wait" toast instead of starting anything.
        Class<?> cls = MainConfig.classHashMap.get(entity.type);
        if (cls != null) {
            Intent intent = new Intent(OtherSchoolNewsActivity.this, cls);
            intent.putExtra("title", entity.name);
            // The current school id and subordinate flag are forwarded so the next screen works on
            // the same school.
            intent.putExtra("sid", sid);
            intent.putExtra("isSubordinate", isSubordinate);
            if (entity.type == MainConfig.KEY_SCHOOL_OUTER_LINK) {
                intent.putExtra("url", entity.url);
            } else if (entity.type == MainConfig.KEY_ClassCircleActivity || entity.type == MainConfig.KEY_CircleActivity || entity.type == MainConfig.KEY_SCHOOL_CIRCLE) {
                intent.putExtra("location", entity.type);
            }
            startActivity(intent);
        } else {
            ToastUtil.showShortToast(getString(R.string.please_wait), false);
        }
    }

    private void getData() {
        // tag is 1 only when the user is a teacher, ConfigDao reports getUserChecked() == 1, and
        // this screen is subordinate; any other mix sends 0.
        int tag = 0;
        if (AccountController.isTeacher() && ConfigDao.getInstance().getUserChecked() == 1 && isSubordinate) {
            tag = 1;
        }
        controller.getOtherSchoolNews(sid, tag, new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                // The spinner is hidden on every result, success or error.
                rl_loading.setVisibility(View.GONE);
                if (object instanceof OtherSchoolNewsEntity) {
                    entity = (OtherSchoolNewsEntity) object;
                    adapter.setList(entity.list);
                } else if (object instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) object;
                    // A ResultEntity here carries the server's message, which is shown as is.
                    ToastUtil.showShortToast(resultEntity.getMessage());
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error, false);
                }
                // Called on every result; setTitleBar itself does nothing while entity is still
                // null.
                setTitleBar();
            }
        });
    }

    /**
     * Only reachable from the title-bar button, which setTitleBar adds only once entity is
     * non-null, so entity is set here. An existing favorite asks for confirmation first, while a
     * new one is added at once.
     */
    private void favorites() {
        if (entity.favorite) {
            showRemoveDialog();
        } else {
            loadingDialog.show();
            controller.add(sid, new SimpleCallback() {
                @Override
                public void onCallback(Object object) {
                    loadingDialog.dismiss();
                    if (object instanceof ResultEntity) {
                        ResultEntity resultEntity = (ResultEntity) object;
                        ToastUtil.showShortToast(resultEntity.getMessage());
                        if (resultEntity.isResult()) {
                            // Local state changes only when the server reports success, so a
                            // failed add leaves the icon as it was.
                            entity.favorite = true;
                            setTitleBar();
                            sendChangedBroadcast();
                            UsageReportManager.getInstance().putHit(UsageConstant.ID_OTHER_SCHOOL_ADD);
                        }
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error, false);
                    }
                }
            });
        }
    }

    private void remove() {
        // The loading dialog blocks the screen until the remove callback dismisses it.
        loadingDialog.show();
        controller.remove(sid, new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                loadingDialog.dismiss();
                if (object instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) object;
                    ToastUtil.showShortToast(resultEntity.getMessage());
                    if (resultEntity.isResult()) {
                        entity.favorite = false;
                        setTitleBar();
                        sendChangedBroadcast();
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_OTHER_SCHOOL_REMOVE);
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error, false);
                }
            }
        });
    }

    private void showRemoveDialog() {
        if (removeDialog == null) {
            // Built once with the confirm and cancel labels. Only the first button triggers
            // remove(), and either button closes the dialog.
            removeDialog = CustomDialog.createCustomDialogCommon(
                this,
                "是否取消收藏？",
                "是",
                "否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                            remove();
                        }
                        dialog.dismiss();
                    }
                });
        }
        removeDialog.show();
    }

    private void sendChangedBroadcast() {
        Intent intent = new Intent(FavoriteChanged);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void setTitleBar() {
        // Subordinate views get no favorite button. Otherwise the icon reflects entity.favorite,
        // showing remove when it is already a favorite and add when it is not.
        if (!isSubordinate && entity != null) {
            int res = R.drawable.icon_add_favorite;
            if (entity.favorite) {
                res = R.drawable.icon_remove_favorite;
            }
            updateSubTitleBar(title, res, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    favorites();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the controller reference on destroy.
        controller = null;
    }
}
