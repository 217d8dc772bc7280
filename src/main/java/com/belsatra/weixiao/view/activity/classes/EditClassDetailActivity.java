/*
 * Shows a class's or department's profile and lets a user with edit rights change its avatar,
 * name, introduction, type and join permission, and lets the user quit or, for parents and
 * students, transfer. On creation it sends three separate server requests. The settings request
 * decides edit rights through isModify. The profile request fills the views and becomes the
 * baseline for the back-press comparison. The third loads the list of class types. The avatar flow
 * goes from camera or gallery to a square crop, then a worker thread that saves the crop to a temp
 * file, then a Handler that uploads it. Name and introduction are saved only on back press, and
 * local broadcasts tell other screens about edits and quits.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.PictureTools;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.SendImageUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ClassInformationBean;
import com.belsatra.weixiao.model.jentity.ClassSettingEntity;
import com.belsatra.weixiao.model.jentity.ClassTypeEntity;
import com.belsatra.weixiao.model.jentity.EditClassDetailEntity;
import com.belsatra.weixiao.model.jentity.ParentQuitClassEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditClassDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for showSelectDialog; in the shown code only EDIT_TYPE and EDIT_JOIN are
     * checked there, so the other values cause no action.
     */
    public static final int EDIT_AVATAR = 0;
    public static final int EDIT_JOIN = 1;
    public static final int EDIT_INTRO = 2;
    public static final int EDIT_NAME = 3;
    public static final int EDIT_YEAR = 4;
    public static final int EDIT_TYPE = 5;

    private static final String TAG = "EditClassDetailActivity";

    /**
     * Full path of the saved cropped avatar; null until handleBitmap has saved one, and setLogo
     * refuses to upload while it is null.
     */
    private String path;

    /**
     * Six label/value rows built by setMyClassUI from the settings reply; rebuilt on each settings
     * reload.
     */
    private List<EditClassDetailEntity> datalist; //数据列表

    /**
     * Class id read from the launching intent, or -1 when the extra is absent; every server call
     * and outgoing intent on this screen uses it.
     */
    private long cid; //班级id
    private TextView member; //成员
    private EditText introduction; //班级简介
    private EditText name; //班级名称
    private TextView jurisdiction; //加入权限
    private TextView attribute; //班级属性
    private ImageView avatarImage; //班级头像

    /**
     * Edit gate: set true only when the settings request returns a ClassSettingEntity. Until then,
     * clicks on avatar, attribute and join permission fall through and do nothing.
     */
    private boolean isModify = false;

    private Dialog loadingDialog;
    private Context context;
    /**
     * Records that something changed (a picture result or a differing name or intro), so
     * onBackPressed sends the change broadcast.
     */
    private boolean isEdit;
    private RelativeLayout rl_loading;
    private OutClassBroadcastReceiver newReceiver;

    /**
     * Last profile loaded by getClassData; onBackPressed compares the edited name and intro
     * against it.
     */
    private ClassInformationBean bean;
    /**
     * Class types from getData; null until that request succeeds, and the attribute picker stays
     * closed while it is null.
     */
    private List<ClassTypeEntity> types;
    private boolean isBureau;
    /**
     * Passed from the launching intent and forwarded unchanged to the member management screen.
     */
    private boolean isMaster;

    /**
     * Source image for the crop: set from the gallery result, or returned by the camera call
     * before the photo is taken.
     */
    private Uri mUri;
    /**
     * Destination the crop writes to; handleBitmap later reads the picture back from this same
     * Uri.
     */
    private Uri output;

    /**
     * Latest settings reply; its tagname and pic go into the DEPARTMENT_DATA_CHANGE broadcast.
     */
    private ClassSettingEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first because it reads cid and finds rl_loading, and the requests
        // started in initData use both.
        this.initView();
        this.initData();
    }

    private void initData() {
        // The receiver is registered here and unregistered in onDestroy, so an OUT_CLASS_CHANGED
        // broadcast closes every open instance of this screen.
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction("OUT_CLASS_CHANGED");
        newReceiver = new OutClassBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);

        this.isEdit = false;
        this.isBureau = RegisterController.getInstance().isBureau();
        isMaster = getIntent().getBooleanExtra("isMaster", false);

        // The three requests run in parallel and share one loading overlay; each reply hides it,
        // so the first reply hides it even while the others are still pending.
        this.getClassDetail();
        this.getClassData();
        this.getData();
    }

    private void initView() {
        context = this;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_class_information, null);
        this.setContentView(view);

        Intent intent = this.getIntent();
        this.cid = intent.getLongExtra("cid", -1);
        // Parents and students get a right-hand title button that routes through onClick to the
        // transfer dialog; other roles get a plain title with no right button.
        if (AccountController.isParentOrStudent()){
            this.updateSubTitleTextBar("编辑资料", "转班", this);
        }else{
            this.updateSubTitleBar("编辑资料", -1, null);
        }

        RelativeLayout leftLL = (RelativeLayout) this.findViewById(R.id.sub_title_bar_ll_left);
        leftLL.setOnClickListener(this);

        rl_loading = (RelativeLayout) this.findViewById(R.id.rl_loading);
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);

        this.findViewById(R.id.sub_title_bar_img_left).setOnClickListener(this);
        this.findViewById(R.id.information_class_member).setOnClickListener(this);
        this.findViewById(R.id.information_class_introduction_text).setOnClickListener(this);
        this.findViewById(R.id.information_class_name).setOnClickListener(this);
        this.findViewById(R.id.information_class_avatar).setOnClickListener(this);
        this.findViewById(R.id.information_class_jurisdiction).setOnClickListener(this);
        this.findViewById(R.id.information_class_attribute).setOnClickListener(this);
        this.findViewById(R.id.information_out_class).setOnClickListener(this);

        introduction = (EditText) this.findViewById(R.id.information_class_introduction_text);
        member = (TextView) this.findViewById(R.id.information_class_member_text);
        name = (EditText) this.findViewById(R.id.information_class_name_text);
        jurisdiction = (TextView) this.findViewById(R.id.information_class_jurisdiction_text);
        attribute = (TextView) this.findViewById(R.id.information_class_attribute_text);
        avatarImage = (ImageView) this.findViewById(R.id.information_class_avatar_img);
    }

    @Override
    public void onClick(View v) {
        // Navigation actions run in the first switch regardless of rights; edit actions run in the
        // second switch only when isModify is set, so one click can reach both switches.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.sub_title_bar_img_left:
                this.sendChangedBroadCast();
                onBackPressed();
                break;
            case R.id.sub_title_bar_ll_btn_right:
                showQuitClassDialog(1);
                break;
            case R.id.information_class_member: //管理成员
                intent.setClass(context, ManageClassMembersActivity.class);
                intent.putExtra("cid", cid);
                intent.putExtra("title", "成员");
                intent.putExtra("isMaster", isMaster);
                this.startActivity(intent);
                break;
            case R.id.information_out_class: //退出班级
                showQuitClassDialog(0);
                break;
            default:
                break;
        }

        if (isModify){
            switch (v.getId()) {
                case R.id.information_class_avatar: //修改头像
                    this.showDialog();
                    break;
                case R.id.information_class_attribute: //班级属性
                    // Picker labels follow the order of types, so the position the picker returns
                    // matches the index into types.
                    List<String> typeList = new ArrayList<String>();
                    if (types == null){
                        break;
                    }
                    for (int i = 0; i < types.size(); i++){
                        typeList.add(types.get(i).value);
                    }
                    this.showSelectDialog(typeList, EDIT_TYPE);
                    break;
                case R.id.information_class_jurisdiction: //加入权限
                    // Uses the same string array that getClassData indexes with joinperm, so a
                    // picker position and a stored permission refer to the same label.
                    List<String> joinList = Arrays.asList(this.getResources().getStringArray(R.array.join_perm_list));
                    this.showSelectDialog(joinList, EDIT_JOIN);
                default:
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Clearing context makes pending getClassData replies skip their UI work, because that
        // callback checks context != null.
        context = null;
        this.unregisterNewReceivers();
        super.onDestroy();
    }

    private void getClassDetail(){
        rl_loading.setVisibility(View.VISIBLE);
        // Asks for the settings of this class as seen by the current uid. A ClassSettingEntity
        // reply grants edit rights; a ResultEntity or any other reply revokes them, and only the
        // other case shows a network error.
        ClassController.getInstance().getClassSetting(cid, ConfigDao.getInstance().getUID(), new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                if (data instanceof ResultEntity){

                    isModify = false;

                }else if (data instanceof ClassSettingEntity){
                    entity = (ClassSettingEntity) data;
                    setMyClassUI(entity);
                    isModify = true;

                }else{
                    isModify = false;
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    /**
     * 获取班级资料
     */
    private void getClassData() {
        rl_loading.setVisibility(View.VISIBLE);
        ClassController.getInstance().getMyClassInformation(cid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                // The context check ignores replies that arrive after onDestroy.
                if (data instanceof ClassInformationBean && context != null) {
                    bean = (ClassInformationBean) data;

                    // The member count is parents plus students plus teachers; for example 3 + 20
                    // + 2 shows 25 through the member_text format.
                    int sum = bean.getMessage().getProfile().getMembers().getParent() + bean.getMessage().getProfile().getMembers().getStudent() + bean.getMessage().getProfile().getMembers().getTeacher();
                    member.setText(String.format(getString(R.string.member_text), sum));
                    name.setText(bean.getMessage().getProfile().getTagname());
                    attribute.setText(bean.getMessage().getProfile().getClass_type().getValue());
                    // Memory and disk caching are turned off so a freshly uploaded avatar at the
                    // same URL is fetched again rather than served stale.
                    Glide.with(context).load(bean.getMessage().getProfile().getPic()).placeholder(R.drawable.icon_avatar_big_error).error(R.drawable.icon_avatar_big_error).centerCrop().transform(new GlideCircleTransform(context)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(avatarImage);
                    String jurisdictions[] = getResources().getStringArray(R.array.join_perm_list);
                    // joinperm is used directly as an index into join_perm_list, so it must be a
                    // valid position in that array.
                    jurisdiction.setText(jurisdictions[bean.getMessage().getProfile().getJoinperm()]);
                    introduction.setText(bean.getMessage().getProfile().getIntro());

                }
            }
        });
    }

    private void setMyClassUI(ClassSettingEntity entity) {

        String editClassList[];
        // Departments and classes use different label arrays; either must hold at least six
        // entries, because indexes 0 to 5 are read below.
        if (this.isBureau)
            editClassList = this.getResources().getStringArray(R.array.edit_bureau_list);
        else
            editClassList = this.getResources().getStringArray(R.array.edit_class_list);

        datalist = new ArrayList<EditClassDetailEntity>();
        datalist.add(0, new EditClassDetailEntity(editClassList[0], entity.pic));
        datalist.add(1, new EditClassDetailEntity(editClassList[1], entity.tagname));
        datalist.add(2, new EditClassDetailEntity(editClassList[2], entity.class_year));
        datalist.add(3, new EditClassDetailEntity(editClassList[3], entity.class_type.value));
        datalist.add(4, new EditClassDetailEntity(editClassList[4], entity.joinperm+""));
        datalist.add(5, new EditClassDetailEntity(editClassList[5], entity.note));

        // Arrows appear only on the rows that open pickers. The name row is edited in place, so
        // its arrow is hidden.
        this.findViewById(R.id.information_class_attribute_right).setVisibility(View.VISIBLE);
        this.findViewById(R.id.information_class_avatar_right).setVisibility(View.VISIBLE);
        this.findViewById(R.id.information_class_jurisdiction_right).setVisibility(View.VISIBLE);
        this.findViewById(R.id.information_class_name_right).setVisibility(View.INVISIBLE);

        // The three views are made focusable in turn. Each requestFocus moves focus, so member
        // ends up holding it.
        introduction.setFocusableInTouchMode(true);
        introduction.setFocusable(true);
        introduction.requestFocus();


        name.setFocusableInTouchMode(true);
        name.setFocusable(true);
        name.requestFocus();

        member.setFocusableInTouchMode(true);
        member.setFocusable(true);
        member.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results skip everything, including the reloads at the end.
        if (resultCode == RESULT_OK) {
            // Any successful result except request code 1 marks the screen's own result as OK for
            // its caller.
            if (requestCode != 1)
            this.setResult(RESULT_OK);
            // Crop is requested at 500 x 500 with a 1:1 aspect, giving a square avatar.
            int size = 500;
            switch (requestCode) {
                case 1005: //相册
                    // Gallery path: the picked image becomes the crop source, and a new output Uri
                    // is created for the crop to write to.
                    this.mUri = SendImageUtil.getUri(data);
                    output = PictureTools.getUri();
                    int type = PictureTools.currentType;
                    Bundle bundle = new Bundle();
                    bundle.putInt("outputX", size);
                    bundle.putInt("outputY", size);
                    bundle.putInt("aspectX", 1);
                    bundle.putInt("aspectY", 1);
                    bundle.putInt("crop_type",type);
                    PictureTools.doCropPhoto(mUri, this, bundle,output);
                    break;
                case 1006: //裁剪
                    // Crop finished: the cropped image is read back from the output Uri set by the
                    // gallery or camera branch.
                    handleBitmap(output);//处理bitmap
                    break;
                case 1001: //拍照
                    int photoType = PictureTools.currentType;
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("outputX", size);
                    mBundle.putInt("outputY", size);
                    mBundle.putInt("aspectX", 1);
                    mBundle.putInt("aspectY", 1);
                    mBundle.putInt("crop_type", photoType);
                    output = PictureTools.getUri();
                    // Camera path: mUri was already set by checkPermissions when the camera was
                    // launched, so the photo is cropped from there.
                    PictureTools.doCropPhoto(mUri, this, mBundle,output);
                    break;
            }
            // After every successful result, including the intermediate camera and gallery steps,
            // the screen is marked edited and both settings and profile are reloaded.
            this.isEdit = true;
            this.getClassDetail();
            this.getClassData();
        }
    }

    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CharSequence[] items = {"拍照", "从相册中选择"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Item 0 opens the camera once permissions pass; item 1 opens the gallery. Both
                // return through onActivityResult.
                if (i==0){
                    checkPermissions();
                }else if (i==1) {
                    PictureTools.customGallery(EditClassDetailActivity.this);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void checkPermissions() {
        // The camera opens only when the permission check returns true; otherwise nothing happens
        // here.
        if(takePicturePermissionCheck()){
            Log.e(TAG, "onGranted: all is granted");
            mUri = PictureTools.taskCameraPhoto2(EditClassDetailActivity.this, 12);
        }
    }

    private void handleBitmap(final Uri uri) {
        // Reading and decoding the image runs off the UI thread; the upload is handed back through
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap headBitmap = null;
                try {
                    InputStream fis;
                    boolean isHandle = false;
                    if (isHandle == false){
                        fis = EditClassDetailActivity.this.getContentResolver().openInputStream(Uri.parse(uri.toString()));
                        byte[] bytes = PictureTools.streamToByteArray(fis);
                        headBitmap = PictureTools.bytesToBitmap(bytes);
                    }
                    // The file must be saved before the message is sent, because setLogo reads
                    // path rather than msg.obj.
                    saveBitmap(headBitmap);
                    Message msg = new Message();
                    msg.obj = headBitmap;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // Any failure while reading, decoding or saving is only logged, so no message
                    // is sent and no upload happens.
                    com.belsatra.weixiao.controller.utils.Log.d("Exception", e.toString());
                }
            }
        }).start();
    }

    /**
     * Built with the looper of the thread that creates the activity, so setLogo runs there rather
     * than on the worker thread; every message triggers it, whatever it carries.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            setLogo();
        }
    };

    private void saveBitmap(Bitmap bitmap) {
        path = saveAvatarTempBitmap(bitmap);
    }
    /**
     * The file name depends only on sid and uid, so each new avatar overwrites the previous temp
     * file. The returned path is a plain concatenation, which assumes fileDir ends with a
     * separator.
     */
    public static String saveAvatarTempBitmap(Bitmap bitmap) {
        String fileDir = FileUtil.getCommonFileDir();
        String fileName = MainConfig.sid +"_"+ ConfigDao.getInstance().getUID()+"_class_avatar_temp.et";
        PictureTools.saveBitmap(bitmap, fileDir, fileName);
        return fileDir + fileName;
    }

    private void setLogo(){
        if (path == null){
            ToastUtil.showShortToast(R.string.tip_please_set_logo);
        }else{
            loadingDialog.show();
            // Uploads the temp file for this class as the current uid. On success it reloads
            // settings and profile so the new picture and values appear.
            ClassController.getInstance().setClassAvatar(cid, ConfigDao.getInstance().getUID(), path, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    loadingDialog.dismiss();
                    if (data != null){
                        ResultEntity entity = (ResultEntity) data;
                        if (entity.isResult()){
                            UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_MY_CLASS_ACCOUNT);
                            EditClassDetailActivity.this.setResult(RESULT_OK);
                            ToastUtil.showShortToast(R.string.tip_set_avatar_ok);
                            getClassDetail();
                            getClassData();
                        }else{
                            ToastUtil.showShortToast(entity.getMessage());
                        }
                    }else{
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the saves below start while the activity is already
        // closing; their success callbacks also call finish.
        super.onBackPressed();
        if (bean != null){
            // Name and intro are each saved only when their text differs from the last loaded
            // profile; without a loaded profile nothing is saved.
            if (!name.getText().toString().equals(bean.getMessage().getProfile().getTagname())){
                rl_loading.setVisibility(View.VISIBLE);
                this.setClassName();
                isEdit = true;
            }

            if (!introduction.getText().toString().equals(bean.getMessage().getProfile().getIntro())){
                rl_loading.setVisibility(View.VISIBLE);
                this.setClassIntro();
                isEdit = true;
            }
        }
        if (isEdit){
            this.sendChangedBroadCast();
        }
    }

    /**
     * 退出班级或转班确认框
     * @param type 0 退出班级, 其他 转班
     */
    private void showQuitClassDialog(final int type){
        String content = null;
        // type 0 is quit and any other value is transfer; the text depends on whether the account
        // is a department account or a parent.
        if (type == 0){
            if (RegisterController.getInstance().isBureau()){
                content = "确定要退出部门么?";
            }
            else if (AccountController.isParent()){
                content = "您退出班级后,将与当前子女解绑\n是否确定退出班级? ";
            }else {
                content = "确定要退出班级么？";
            }
        }else{
            if (AccountController.isParent()){
                content = "确定家庭转班后,绑定当前子女的成员将一同转班\n是否确定家庭转班? ";
            }else {
                content = "是否确定家庭转班";
            }
        }
        CustomDialog.createOutClassDialog(context, content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the first button acts. Quit calls the server, and transfer opens the class
                // list with this cid; the dialog closes for any button.
                if (which == CustomDialog.FIRST_BUTTON_CLICK){
                    if (type == 0){
                        quitClass();
                    }else{
                        Intent intent = new Intent(context, JoinClassListActivity.class);
                        intent.putExtra("cid",cid);
                        intent.putExtra("type",1002);
                        context.startActivity(intent);
                    }
                }
                dialog.dismiss();
            }
        }).show();
    }

    private void quitClass(){
        // Recreated if missing, since the loading dialog shows for the whole quit request.
        if (loadingDialog == null){
            loadingDialog = CustomDialog.createCustomLoadingDialog(context);
        }
        loadingDialog.show();

        if(AccountController.isParentOrStudent()){
            // Parents and students quit through their student number id; other roles quit as
            // themselves with just the cid.
            ClassController.getInstance().parentQuitClass(ConfigDao.getInstance().getStudentNumberId(), cid, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    loadingDialog.dismiss();
                    if (data != null) {
                        ParentQuitClassEntity entity = (ParentQuitClassEntity) data;
                        // On success it reports usage and closes the screen, deletes the class's
                        // chats, refreshes the profile and resets the stored class id to 0.
                        if (entity.isResult()) {
                            EditClassDetailActivity.this.usageReport();
                            MsgChatV1Controller.getInstance().deleteAllClassChats(cid);
                            RegisterController.getInstance().getProfile(null);
                            ConfigDao.getInstance().set_Cid(0L);
                        }

                        // Independent of success, the server's alert text is shown as a toast, or
                        // as a modal dialog when the message is flagged as an error.
                        if (!entity.getMessage().isError()){
                            ToastUtil.showShortToast(entity.getMessage().getAlert());
                        }else{
                            showDialog(entity.getMessage().getAlert());
                        }

                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            });

        }else {
            ClassController.getInstance().quitClass(cid, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    loadingDialog.dismiss();
                    if (data != null) {
                        ResultEntity entity = (ResultEntity) data;
                        if (entity.isResult()) {
                            EditClassDetailActivity.this.usageReport();
                            MsgChatV1Controller.getInstance().deleteAllClassChats(cid);
                            RegisterController.getInstance().getProfile(null);
                            ConfigDao.getInstance().set_Cid(0L);
                            // This toast shows only when the server confirms the quit.
                            String msg = RegisterController.getInstance().isBureau() ? "您已退出部门" : "您已退出班级";
                            ToastUtil.showShortToast(msg);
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

    /**
     * 提示弹框
     * @param text
     */
    private void showDialog(String text){
        // One-button notice with no cancel path; only the confirm button closes it.
        Dialog dialog = CustomDialog.createCustomDialogCommon(
                context,
                text,
                "确定",
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (i == CustomDialog.FIRST_BUTTON_CLICK){
                            dialog.dismiss();
                        }
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 设置班级简介
     */
    private void setClassIntro(){
        String intro = introduction.getText().toString();

        // An intro that StringUtil treats as empty is sent as an empty string.
        if (StringUtil.isEmpty(intro)){
            intro = "";
        }

        ClassController.getInstance().setClassIntro(cid, ConfigDao.getInstance().getUID(), intro, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null){
                    ResultEntity entity = (ResultEntity) data;
                    if (entity.isResult()){
                        // On success it also hides the keyboard and finishes, so the caller sees
                        // RESULT_OK.
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_MY_CLASS_ACCOUNT);
                        EditClassDetailActivity.this.setResult(RESULT_OK);
                        ToastUtil.showShortToast(R.string.save_success);
                        BaseActivity.hideSoftKeyBoard(EditClassDetailActivity.this);
                        EditClassDetailActivity.this.finish();
                    }else{
                        ToastUtil.showShortToast(entity.getMessage());
                    }
                }else{
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    /**
     * 设置班级名称
     */
    private void setClassName(){
        // The name is trimmed before the check and before sending, so a name of only spaces is
        // refused locally and never sent.
        String strName = name.getText().toString().trim();
        if (TextUtils.isEmpty(strName)){
            ToastUtil.showShortToast("名称不能为空");
            rl_loading.setVisibility(View.VISIBLE);
        }else{
            ClassController.getInstance().setClassName(cid, strName, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    rl_loading.setVisibility(View.VISIBLE);
                    if (data != null){
                        ResultEntity entity = (ResultEntity) data;
                        if (entity.isResult()){
                            EditClassDetailActivity.this.setResult(RESULT_OK);
                            ToastUtil.showShortToast(R.string.save_success);
                            BaseActivity.hideSoftKeyBoard(EditClassDetailActivity.this);
                            EditClassDetailActivity.this.finish();

                        }else{
                            ToastUtil.showShortToast(entity.getMessage());
                        }
                    }else{
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            });
        }
    }

    private void getData(){
        ClassController.getInstance().getClassTypes(cid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null){
                    // A ResultEntity carries a server message that is shown as a toast; any other
                    // non-null reply is taken as the type list.
                    if (data instanceof ResultEntity){
                        ResultEntity entity = (ResultEntity) data;
                        ToastUtil.showShortToast(entity.getMessage());
                    }else{
                        types = (List<ClassTypeEntity>) data;
                    }
                }else{
                    ToastUtil.showLongToast(R.string.network_or_server_error);
                }
            }
        });
    }

    /**
     * 修改权限
     * @param position
     */
    private void setJoinPerm(final int position){
        // position is the picker index in join_perm_list and is sent as the permission value,
        // matching how getClassData maps joinperm back to a label.
        ClassController.getInstance().setClassJoinPerm(cid, ConfigDao.getInstance().getUID(), position, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null){
                    ResultEntity entity = (ResultEntity) data;
                    if (entity.isResult()){
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_MY_CLASS_ACCOUNT);
                        ToastUtil.showShortToast(R.string.save_success);
                    }else{
                        ToastUtil.showShortToast(entity.getMessage());
                    }
                }else{
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    /**
     * 修改班级属性
     * @param type
     */
    public void setClassType(int type){
        // type is the picker position within the types list, sent as given.
        ClassController.getInstance().setClassType(cid, type, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null){
                    ResultEntity entity = (ResultEntity) data;
                    if (entity.isResult()){
                        ToastUtil.showShortToast(R.string.save_success);
                    }else{
                        ToastUtil.showShortToast(entity.getMessage());
                    }

                }else{
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    public void showSelectDialog(final List<String> list, final int type){
        Dialog dialog = CustomDialog.createSelectClassDetailDialig(this,list, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // Non-Integer callbacks are ignored. The label is updated at once, before the
                // server confirms, so a failed save leaves the new text shown.
                if (data instanceof Integer){
                    int position = (Integer) data;
                    if (type == EDIT_TYPE){
                        EditClassDetailActivity.this.setClassType((Integer) data);
                        attribute.setText(list.get(position));
                    }else if (type == EDIT_JOIN){
                        EditClassDetailActivity.this.setJoinPerm((Integer) data);
                        jurisdiction.setText(list.get(position));
                    }
                }

            }
        });
        dialog.show();
    }

    public void usageReport() {
        // Used after a successful quit: records the hit, notifies class lists, and sends
        // OUT_CLASS_CHANGED, which also closes any other instance of this screen through its
        // receiver, then returns OK and finishes.
        UsageReportManager.getInstance().putHit(UsageConstant.ID_QUIT_CLASS);
        this.sendClassChangedBroadcast();
        sendOutClassBroadcast();
        setResult(RESULT_OK);
        finish();
    }

    private void sendOutClassBroadcast() {
        Intent intent = new Intent("OUT_CLASS_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendClassChangedBroadcast() {
        Intent intent = new Intent("CLASS_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendChangedBroadCast(){
        // Both broadcasts go through the application context, and their extras come from the
        // current settings entity and the trimmed text now in the fields.
        Intent intent = new Intent("DEPARTMENT_DATA_CHANGE");
        if (entity != null){
            intent.putExtra("title", entity.tagname);
            intent.putExtra("pic", entity.pic);
        }
        LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
        Intent intentClassView = new Intent("MODIFY_CLASS_CHANGED");
        intentClassView.putExtra("className", name.getText().toString().trim());
        intentClassView.putExtra("classIntroduction", introduction.getText().toString().trim());
        LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intentClassView);
    }

    private class OutClassBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only OUT_CLASS_CHANGED is registered, but the action is checked again before
            // finishing.
            if(intent != null){
                String action = intent.getAction();
                if("OUT_CLASS_CHANGED".equals(action)){
                    EditClassDetailActivity.this.finish();
                }
            }
        }
    }

    private void unregisterNewReceivers(){
        // Guards against onDestroy running before initData created the receiver.
        if(newReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
    }
}
