/*
 * Collects the details needed to bind the current account to a student in a class, then drives a
 * chain of server calls through RegisterController until the bind succeeds or the user is sent to
 * another screen. joinClass validates the form, checkData fills studentID, name and userType,
 * checkChangeRole asks whether the role may change, and updateProfile either binds directly or
 * first checks the name. Replies can open the same-name picker or the class list, and their
 * results come back through onActivityResult to call bindStudentId again. A successful bind stores
 * the profile in ConfigDao, sends a local broadcast and finishes with RESULT_OK.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.BindResultEntity;
import com.belsatra.weixiao.model.jentity.LoginCheckNameEntity;
import com.belsatra.weixiao.model.jentity.LoginChildrenSameNameEntity;
import com.belsatra.weixiao.model.jentity.LoginRecordEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.login.LoginChildrenSameNameActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * @Description: 学生输入自己班级信息 绑定学生班级
 */
public class StudentJoinClassActivity extends BaseActivity {

    /**
     * Passed as the "type" extra when JoinClassListActivity is opened for a class choice.
     */
    public static final int TYPE_CHOOSE_CLASS = 1001;
    public static final int TYPE_HOME_CHOOSE_CLASS = 1002;

    private LinearLayout ll_btns;
    private ImageView iv_btns;
    private TextView tv_mine;
    private TextView tv_all;
    private EditText et_no;
    private EditText et_name;
    private TextView tv_where;
    private LinearLayout ll_parenthood;
    private TextView tv_parenthood;
    private LinearLayout ll_name;
    private ImageView iv_name;
    private LinearLayout ll_gander;
    private ImageView iv_gander;
    private LinearLayout ll_no;
    private ImageView iv_no;
    private TextView tv_gander;
    private Dialog loadingDialog;

    /**
     * Request codes for the screens this activity starts; onActivityResult branches on them.
     */
    private final int CODE_CHOOSE_PARENTHOOD = 0;
    private final int CODE_CHOOSE_CLASS = 1;
    private final int CODE_CHOOSE_ID = 2;
    private final int CODE_CHOOSE_NAME = 3;

    /**
     * Changed only by showGanderDialog or copied from the login record in setUI, and sent as-is to
     * the bind request and to ConfigDao.
     */
    private int gander = 2; //1男 2女
    private LoginRecordEntity loginRecordEntity;
    /**
     * Stays -1 until the relation picker returns an id, and joinClass refuses to submit while it
     * is negative; an id of 100 makes checkData pick the student user type, any other id the
     * parent type.
     */
    private int parentId = -1;
    /**
     * Empty means no ID is known, which makes updateProfile run the name check before binding.
     */
    private String studentID = "";
    private String name;
    private int userType = 0;
    /**
     * Class id from the launching intent, 0 when absent; a value above 0 lets the flow bind
     * without asking for a class, and handlerResultOk hands it back to the caller.
     */
    private long cid = 0;
    /**
     * Class picked in JoinClassListActivity, sent to the bind request next to cid; 0 until a
     * choice is returned.
     */
    private long cid_choose = 0;
    /**
     * Read from the "from" extra; resultOK uses it to choose between the space-status path and the
     * class-changed broadcast.
     */
    private boolean fromOther = false;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI() {
        setContentView(R.layout.activity_student_class_join);
        ll_btns = (LinearLayout) findViewById(R.id.ll_btns);
        tv_mine = (TextView) findViewById(R.id.tv_mine);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_mine.setOnClickListener(onClickListener);
        tv_all.setOnClickListener(onClickListener);
        et_no = (EditText) findViewById(R.id.et_no);
        et_name = (EditText) findViewById(R.id.et_name);
        ll_parenthood = (LinearLayout) findViewById(R.id.ll_parenthood);
        // The relation is chosen on another screen; its id and label are applied in
        // onActivityResult.
        ll_parenthood.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudentJoinClassActivity.this, ChooseParenthoodActivity.class);
                StudentJoinClassActivity.this.startActivityForResult(intent, CODE_CHOOSE_PARENTHOOD);
            }
        });
        tv_parenthood = (TextView) findViewById(R.id.tv_parenthood);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_btns = (LinearLayout) findViewById(R.id.ll_btns);
        tv_where = (TextView) findViewById(R.id.tv_where);
        ll_gander = (LinearLayout) findViewById(R.id.ll_gander);
        ll_no = (LinearLayout) findViewById(R.id.ll_no);
        iv_no = (ImageView) findViewById(R.id.iv_no);
        iv_btns = (ImageView) findViewById(R.id.iv_btns);
        iv_name = (ImageView) findViewById(R.id.iv_name);
        iv_gander = (ImageView) findViewById(R.id.iv_gander);
        tv_gander = (TextView) findViewById(R.id.tv_gander);
        ll_gander.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showGanderDialog();
            }
        });
        // Hidden here; setUI then picks a mode, and setSelected decides which rows show.
        ll_no.setVisibility(View.GONE);
        iv_no.setVisibility(View.GONE);
        Button btn_join = (Button) findViewById(R.id.btn_join);
        btn_join.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                joinClass();
            }
        });
        // Opens a web page about the student ID in WebViewActivity with its right title button
        // hidden.
        tv_where.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String url;
                if (MainConfig.isTestService) {
                    url = MainConfig.apiUrl + "/weixiao/wap/about_student_id.php";
                } else {
                    url = MainConfig.apiUrl + "/weixiao/wap/about_student_id.php";
                }
                Intent intent = new Intent(StudentJoinClassActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("hideRightButton", true);
                startActivity(intent);
            }
        });
    }

    private void showGanderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CharSequence[] items = {"男", "女"};
        // Only the two listed rows can arrive here, so each tap sets both the stored value and its
        // label.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    gander = 1;
                    tv_gander.setText("男");
                } else if (i == 1) {
                    gander = 2;
                    tv_gander.setText("女");
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Tapping outside closes the dialog and leaves the current value unchanged.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void initData() {
        // Every extra is optional: a missing record, flag, position or cid falls back to null,
        // false, 0 and 0.
        loginRecordEntity = (LoginRecordEntity) getIntent().getSerializableExtra("recordEntity");
        fromOther = getIntent().getBooleanExtra("from", false);
        position = getIntent().getIntExtra("position", 0);
        cid = getIntent().getLongExtra("cid", 0);
        setUI();
    }

    private int index;

    private void setUI() {
        updateSubTitleBar("用户信息完善", -1, null);
        // Without a record holding a student number the user fills the form and may switch modes,
        // starting in the student-ID mode; with one, name and sex are copied from the record and
        // locked, and the toggle is hidden so only the relation is left to choose.
        if (loginRecordEntity == null || StringUtil.isEmpty(loginRecordEntity.student_number)) {
            ll_btns.setVisibility(View.VISIBLE);
            iv_btns.setVisibility(View.VISIBLE);
            et_name.setEnabled(true);
            ll_gander.setClickable(true);
            setSelected(0);
        } else {
            ll_btns.setVisibility(View.GONE);
            iv_btns.setVisibility(View.GONE);
            et_name.setText(loginRecordEntity.student_name);
            gander = loginRecordEntity.sex;
            if (gander == 1) {
                tv_gander.setText("男");
            } else {
                tv_gander.setText("女");
            }
            et_name.setEnabled(false);
            ll_gander.setClickable(false);
            setSelected(1);
        }
    }

    /**
     * Shared by the two mode buttons: tv_mine switches to mode 1 (name and sex, no ID) and tv_all
     * to mode 0 (ID, no sex).
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            hideTipsView();
            if (id == R.id.tv_mine) {
                setSelected(1);
            } else if (id == R.id.tv_all) {
                setSelected(0);
            }
        }
    };

    /**
     * Validation follows what is visible: the name is required only when its row shows and the ID
     * only in mode 0, while a relation is required in every case.
     */
    private void joinClass() {
        name = et_name.getText().toString();
        if (ll_name.getVisibility() == View.VISIBLE && StringUtil.isEmpty(name)) {
            ToastUtil.showShortToast("请输入学生姓名");
            return;
        }
        studentID = et_no.getText().toString();
        if (ll_no.getVisibility() == View.VISIBLE && StringUtil.isEmpty(studentID)) {
            ToastUtil.showShortToast("请输入学生ID号");
            return;
        }
        if (parentId < 0) {
            ToastUtil.showShortToast("请选择与学生关系");
            return;
        }
        // Created once and reused; the callbacks and onActivityResult show or dismiss this same
        // dialog.
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }
        loadingDialog.show();
        UsageReportManager.getInstance().putHit(UsageConstant.ID_REQUEST_BIND_SPACE);
        // checkData must run first because it sets userType, which checkChangeRole sends and the
        // later bind reuses.
        checkData();
        checkChangeRole();
    }


    /**
     * Runs only after the role check passes. With no student ID the server is asked about the
     * name: a non-empty message means matching students exist and the picker opens; otherwise the
     * bind goes ahead when cid is above 0, or the class list opens to supply one.
     */
    private void updateProfile() {
        if (StringUtil.isEmpty(studentID)) {
            RegisterController.getInstance().checkName(name, cid, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (data instanceof LoginCheckNameEntity) {
                        LoginCheckNameEntity entity = (LoginCheckNameEntity) data;
                        if (entity.message != null && !entity.message.isEmpty()) {
                            gotoChooseName(entity);
                        } else {
                            if (cid > 0) {
                                bindStudentId();
                            } else {
                                gotoChooseClass();
                            }
                        }
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                    // Dismissed on every reply, whichever branch ran.
                    loadingDialog.dismiss();
                }
            });
        } else {
            bindStudentId();
        }
    }

    /**
     * Forwards the whole form so the picker can carry it on; its reply is handled under
     * CODE_CHOOSE_NAME.
     */
    private void gotoChooseName(LoginCheckNameEntity entity) {
        Intent intent = new Intent(this, LoginChildrenSameNameActivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("cid", cid);
        intent.putExtra("name", name);
        intent.putExtra("studentID", studentID);
        intent.putExtra("gander", gander);
        intent.putExtra("parentId", parentId);
        intent.putExtra("userType", userType);
        startActivityForResult(intent, CODE_CHOOSE_NAME);
    }

    /**
     * A false result stops the flow and shows the server's message in a dialog; any reply that is
     * not a ResultEntity counts as a network or server error. Both branches end the loading
     * dialog, since no later call will.
     */
    private void checkChangeRole() {
        RegisterController.getInstance().checkChangeRole(userType, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) data;
                    if (resultEntity.isResult()) {
                        updateProfile();
                    } else {
                        loadingDialog.dismiss();
                        showTipDialog(resultEntity.getMessage());
                    }
                } else {
                    loadingDialog.dismiss();
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    /**
     * One-button dialog whose button only closes it.
     */
    private void showTipDialog(String tip) {
        Dialog dialog = CustomDialog.createCustomDialogCommon(this, tip, "确定", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the whole form, including both cid and cid_choose. The reply is checked in order: no
     * message is an error, selectClass opens the class list, joinError shows the server alert, and
     * anything else counts as success.
     */
    private void bindStudentId() {
        RegisterController.getInstance().bindStudentId(userType, parentId, name, gander, cid, cid_choose, studentID, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof BindResultEntity) {
                    BindResultEntity bindResultEntity = (BindResultEntity) data;
                    if (bindResultEntity.message == null) {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    } else {
                        if (bindResultEntity.message.selectClass) {
                            gotoChooseClass();
                        } else {
                            if (bindResultEntity.message.joinError) {
                                showTipDialog(bindResultEntity.message.alert);
                            } else {
                                resultOK(bindResultEntity);
                            }
                        }
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
                loadingDialog.dismiss();
            }
        });
    }

    private void gotoChooseClass() {
        Intent intent = new Intent(this, JoinClassListActivity.class);
        intent.putExtra("type", TYPE_CHOOSE_CLASS);
        startActivityForResult(intent, CODE_CHOOSE_CLASS);
    }

    /**
     * Mode 0 keeps the typed ID; in mode 1 the ID row is hidden, so any leftover text is dropped.
     * A record with a student number overrides both ID and name with the record's values.
     */
    private void checkData() {
        if (loginRecordEntity == null || StringUtil.isEmpty(loginRecordEntity.student_number)) {
            if (ll_no.getVisibility() != View.VISIBLE) {
                studentID = "";
            }
        } else {
            studentID = loginRecordEntity.student_number;
            name = loginRecordEntity.student_name;
        }
        if (parentId == 100) {
            userType = AccountEntity.TYPE_STUDENT;
        } else {
            userType = AccountEntity.TYPE_PARENTS;
        }
    }

    /**
     * Saves the profile locally and requests it from the server before notifying other screens.
     * When fromOther is set the space status is checked and ACTION_SPACE_STATUS_CHANGE is
     * broadcast; otherwise CLASS_CHANGED goes out through the application context.
     */
    private void resultOK(BindResultEntity bindResluEntity) {
        UsageReportManager.getInstance().putHit(UsageConstant.ID_BIND_SPACE_SUCCESSFULLY);
        update();
        if (fromOther) { //检查空间状态
            checkSpace(bindResluEntity.message);
            Intent intent = new Intent("ACTION_SPACE_STATUS_CHANGE");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            Intent intent = new Intent("CLASS_CHANGED");
            LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Stores the same values that were sent in the bind, so the local profile matches the request;
     * getProfile is called with no callback.
     */
    private void update() {
        ConfigDao.getInstance().setRealName(name);
        ConfigDao.getInstance().setGander(gander);
        ConfigDao.getInstance().setUserType(userType);
        RegisterController.getInstance().getProfile(null);
    }

    private GrowthController growthController;

    /**
     * 检查空间状态
     */
    private void checkSpace(BindResultEntity bindResluEntity) {
        // Created on first use and kept for later calls.
        if (growthController == null) {
            growthController = new GrowthController();
        }
        // Status 1 or 2 finishes at once through handlerResultOk. Status 0 renews when trial is 0
        // and activates otherwise, so status 0 with trial 1 calls activateSpace with this screen's
        // cid; status 3 or 4 always renews, and any other status does nothing here.
        if (bindResluEntity.status == 1 || bindResluEntity.status == 2) {
            handlerResultOk();
        } else if (bindResluEntity.status == 0) {
            if (bindResluEntity.trial == 0) {
                growthController.renewSpace(this, cid, bindResluEntity.trial);
            } else {
                growthController.activateSpace(this, cid);
            }
        } else if (bindResluEntity.status == 3 || bindResluEntity.status == 4) {
            growthController.renewSpace(this, cid, bindResluEntity.trial);
        }
    }

    /**
     * Returns the cid and list position the screen was opened with, so the caller can tell which
     * entry was bound.
     */
    private void handlerResultOk() {
        Intent intent = new Intent();
        intent.putExtra("cid", cid);
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Also records the mode in index. Mode 0 shows the ID field, its help link, name and relation
     * and hides sex; mode 1 shows name, sex and relation and hides the ID and help link; other
     * values change nothing. The selected button gets white text, the other the common blue.
     */
    private void setSelected(int id) {
        index = id;
        if (id == 0) {
            tv_mine.setSelected(false);
            tv_all.setSelected(true);
            tv_mine.setTextColor(getResources().getColor(R.color.blue_common));
            tv_all.setTextColor(getResources().getColor(R.color.white));
            tv_where.setVisibility(View.VISIBLE);
            ll_no.setVisibility(View.VISIBLE);
            iv_no.setVisibility(View.VISIBLE);
            ll_parenthood.setVisibility(View.VISIBLE);
            ll_name.setVisibility(View.VISIBLE);
            iv_name.setVisibility(View.VISIBLE);
            ll_gander.setVisibility(View.GONE);
            iv_gander.setVisibility(View.GONE);
        } else if (id == 1) {
            tv_mine.setSelected(true);
            tv_all.setSelected(false);
            tv_mine.setTextColor(getResources().getColor(R.color.white));
            tv_all.setTextColor(getResources().getColor(R.color.blue_common));
            ll_name.setVisibility(View.VISIBLE);
            iv_name.setVisibility(View.VISIBLE);
            ll_gander.setVisibility(View.VISIBLE);
            iv_gander.setVisibility(View.VISIBLE);
            ll_parenthood.setVisibility(View.VISIBLE);
            ll_no.setVisibility(View.GONE);
            iv_no.setVisibility(View.GONE);
            tv_where.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes end the screen: RESULT_OK returns cid and position through
        // handlerResultOk, and any other result finishes without setting a result here.
        if (requestCode == 500001 || requestCode == 500002) {
            if (resultCode == RESULT_OK) {
                handlerResultOk();
            } else {
                finish();
            }
        } else if (requestCode == CODE_CHOOSE_PARENTHOOD) {
            // Stores the chosen id and switches the label to the common text color.
            if (resultCode == RESULT_OK && data != null) {
                String name = data.getStringExtra("name");
                parentId = data.getIntExtra("id", -1);
                tv_parenthood.setText(name);
                tv_parenthood.setTextColor(getResources().getColor(R.color.text_common_color));
            }
        } else if (requestCode == CODE_CHOOSE_NAME) {
            // The loading dialog already exists here, since this picker is opened only from the
            // flow joinClass started. A chosen student supplies the ID and name to bind with; no
            // choice falls back to the same cid test as updateProfile.
            if (resultCode == RESULT_OK) {
                LoginChildrenSameNameEntity entity = null;
                if (data != null) {
                    entity = (LoginChildrenSameNameEntity) data.getSerializableExtra("entity");
                }
                if (entity != null) {
                    studentID = entity.student_number;
                    name = entity.student_name;
                    loadingDialog.show();
                    bindStudentId();
                } else {
                    if (cid > 0) {
                        loadingDialog.show();
                        bindStudentId();
                    } else {
                        gotoChooseClass();
                    }
                }
            }
        } else if (requestCode == CODE_CHOOSE_CLASS) {
            // The chosen class id goes into cid_choose, 0 when missing, and the bind is retried;
            // showing the loading dialog is guarded against it not existing.
            if (resultCode == RESULT_OK && data != null) {
                cid_choose = data.getLongExtra("cid", 0);
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                bindStudentId();
            }
        }
    }
}
