/*
 * Collects a teacher's real name, gender, optional description and optional ID image, then submits
 * them through RegisterController.setupProfileTeacher. The image is picked through a system
 * chooser. The result is read into bytes; one decoded copy is saved to a file whose path is sent,
 * and a smaller copy is shown as a preview. After a successful submit, "reset" mode refreshes the
 * profile, caches the name and gender, and finishes with RESULT_OK. Otherwise the screen records a
 * usage hit, caches name, gender and user type, and opens the main screen. In "check" mode the
 * back key opens a confirm dialog that can close all activities.
 */
package com.belsatra.weixiao.view.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.ImageUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.PictureTools;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 教师认证界面
 *
 */
public class TeacherJoinActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed with the chooser intent in openPhoto.
     */
    private final int REQUEST_IMAGE = 9;
    private EditText et_real_name = null;
    private TextView tv_change_user = null;
    private EditText et_description = null;
    private ImageView iv_idfile = null;
    private RadioGroup rg_gander = null;

    /**
     * Set by the radio group listener: 2 when R.id.female is checked, 1 for any other button.
     * Without a change, 2 is submitted.
     */
    private int sex = 2;
    /**
     * Taken from the "userType" extra. When that extra is absent it reads -1, and ConfigDao's
     * stored type is used instead.
     */
    private int userType = 0;
    private String real_name;
    private String description;
    /**
     * Stays null until an image has been processed, and is passed to setupProfileTeacher
     * unchanged.
     */
    private String path = null;

    private Dialog loadingDialog;

    /**
     * When true, a successful submit refreshes the profile and returns to the caller instead of
     * opening the main screen.
     */
    private boolean reset = false;
    /**
     * When true, the title bar's left button is hidden and the back key goes through showDialog.
     */
    private boolean check = false;
    /**
     * Built lazily on the first back press in check mode, then reused.
     */
    private Dialog backDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_teacher_join, null);
        setContentView(view);
        updateSubTitleBar(getString(R.string.account_setting), -1, null);

        Button btn_done = (Button) findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);

        et_real_name = (EditText) findViewById(R.id.et_real_name);

        rg_gander = (RadioGroup) findViewById(R.id.rg_gander);
        rg_gander.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.female) {
                    sex = 2;
                } else {
                    sex = 1;
                }
            }
        });

        tv_change_user = (TextView) findViewById(R.id.tv_change_user);
        tv_change_user.setOnClickListener(this);
        et_description = (EditText) findViewById(R.id.et_description);
        iv_idfile = (ImageView) findViewById(R.id.iv_idfile);
        iv_idfile.setOnClickListener(this);

        loadingDialog = CustomDialog.createCustomLoadingDialog(this);

        userType = this.getIntent().getIntExtra("userType", -1);
        if (userType == -1) {
            userType = ConfigDao.getInstance().getUserType();
        }

        reset = this.getIntent().getBooleanExtra("reset", false);

        check = this.getIntent().getBooleanExtra("check", false);
        if (check) {
            setleftTitleBarBtnVisable(View.INVISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.tv_change_user:
                final String tip = "您确定退出当前账号\n进入登录/注册页面么？";
                Dialog alertDialog = CustomDialog.createCustomDialogCommon(
                        this,
                        tip,
                        "退出",
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the first button ("退出") leaves for the re-login screen. The
                                // dialog is dismissed for either button.
                                if (i == CustomDialog.FIRST_BUTTON_CLICK) {
                                    AccountController.gotoReLoginActivity();
                                }
                                dialogInterface.dismiss();
                            }
                        });
                alertDialog.show();
                break;
            case R.id.btn_done:
                clickDone();
                break;

            case R.id.iv_idfile:
                openPhoto();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A failure anywhere in this block is caught and logged, including a null data intent when
        // the chooser is cancelled. It leaves the preview as it was.
        try {
            Uri originalUri = data.getData();
            // The whole picked stream is read once, and both bitmaps below are decoded from the
            // same bytes.
            byte[] cameraByte = PictureTools.streamToByteArray(getContentResolver().openInputStream(Uri.parse(originalUri.toString())));
            // The copy built with 1024f is the one saved and uploaded. The 500f copy is only the
            // on-screen preview.
            Bitmap bitmap = ImageUtils.getBitmapWidth(cameraByte, 1024f);
            path = saveBitmap(bitmap);

            Bitmap bitmapLow = ImageUtils.getBitmap(cameraByte, 500f);
            iv_idfile.setImageBitmap(bitmapLow);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openPhoto() {
        Intent localIntent1 = new Intent();
        // 设置类型
        localIntent1.setType("image/*");
        // 设置动作
        localIntent1.setAction("android.intent.action.GET_CONTENT");
        Intent localIntent2 = Intent.createChooser(localIntent1,"Select Picture");
        // 开启一个带有返回值的Activity，请求码
        startActivityForResult(localIntent2, REQUEST_IMAGE);
    }

    /**
     * Only the real name is required. The description may be empty and the image path may be null.
     */
    private void clickDone() {
        real_name = et_real_name.getText().toString();

        description = et_description.getText().toString();

        if (StringUtil.isEmpty(real_name)) {
            ToastUtil.showShortToast(R.string.tip_please_set_name);
        } else {
            loadingDialog.show();
            // Besides the user's fields, the call always passes 1900, 1, 1 and an empty string
            // after the name.
            RegisterController.getInstance().setupProfileTeacher(userType, sex, 1900, 1, 1, real_name, "", description, path, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    loadingDialog.dismiss();
                    if (data != null) {
                        ResultEntity entity = (ResultEntity) data;
                        boolean result = entity.isResult();
                        if (!result) {
                            ToastUtil.showLongToast(entity.getMessage());
                        } else {

                            // The nested getProfile callback ignores its data. It always caches
                            // the name and gender, sets RESULT_OK, starts another getProfile(null)
                            // and finishes.
                            if (reset) {
                                RegisterController.getInstance().getProfile(new SimpleCallback() {
                                    @Override
                                    public void onCallback(Object data) {
                                        loadingDialog.dismiss();
                                        setResult(Activity.RESULT_OK);
                                        ConfigDao.getInstance().setRealName(real_name);
                                        ConfigDao.getInstance().setGander(sex);
                                        RegisterController.getInstance().getProfile(null);
                                        finish();
                                    }
                                });
                            } else {
                                gotoMainActivity();
                            }
                        }
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            });

        }


    }

    /**
     * Every pick writes to the same file name, so a new image replaces the previous one. The
     * returned path joins the directory and name with no added separator.
     */
    private String saveBitmap(Bitmap bitmap) {
        String fileDir = FileUtil.getCommonFileDir();
        String fileName = "idfile.et";

        PictureTools.saveBitmap(bitmap, fileDir, fileName);

        return fileDir + fileName;
    }

    @Override
    public void onBackPressed() {
        // Outside check mode the back key behaves as usual.
        if (check) {
            showDialog();
        } else {
            super.onBackPressed();
        }

    }


    private void showDialog() {
        if (backDialog == null) {
            backDialog = CustomDialog.createCustomDialogCommon(
                    this,
                    getString(R.string.account_not_ok),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The second button only dismisses the dialog. Any other button
                            // dismisses it and then calls AccountController.finishAll.
                            if (which == CustomDialog.SECOND_BUTTON_CLICK) {
                                backDialog.dismiss();
                            } else {
                                backDialog.dismiss();
                                AccountController.finishAll();
                            }
                        }
                    });

        }

        backDialog.show();
    }

    /**
     * The name, gender and user type are cached before the main screen opens. A profile refresh
     * with no callback follows, and then this screen finishes.
     */
    private void gotoMainActivity() {
        UsageReportManager.getInstance().putHit(UsageConstant.ID_FIRST_SET_ACCOUNT);
        ConfigDao.getInstance().setRealName(real_name);
        ConfigDao.getInstance().setGander(sex);
        ConfigDao.getInstance().setUserType(userType);
        AccountController.gotoMainActivity(this, false);
        RegisterController.getInstance().getProfile(null);
        finish();
    }
}
