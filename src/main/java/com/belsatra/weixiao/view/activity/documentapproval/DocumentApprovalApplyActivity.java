/*
 * Collects a document-approval request: a title, a description, one approver, optional carbon-copy
 * recipients and a mixed list of attached files and photos, then submits it through
 * DocumentApproveController. The attachments, the approver string and the carbons string live in
 * activity fields. Picker and detail screens are started for a result, and onActivityResult folds
 * their answers back into those fields before updateDocumentList redraws the attachment rows. The
 * chosen approver and carbons are persisted in UserConfigDao and restored on the next launch by
 * setUI. Submission runs check first, which both validates the form and copies the typed title and
 * description into the fields that sendApply then sends.
 */
package com.belsatra.weixiao.view.activity.documentapproval;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.DocumentApproveController;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.ImageItem;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.DocumentApprovalApplyEntity;
import com.belsatra.weixiao.model.jentity.FileInfoEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.cloudstorage.FileDetailsFileActivity;
import com.belsatra.weixiao.view.activity.cloudstorage.FileDetailsImageActivity;
import com.belsatra.weixiao.view.activity.cloudstorage.UploadFilesActivity;
import com.belsatra.weixiao.view.activity.leave.LeaveChooseLeaderActivity;
import com.belsatra.weixiao.view.activity.other.ImageFolderActivity;
import com.belsatra.weixiao.view.customview.Conver;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.GetFileNameOrExtensionName;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class DocumentApprovalApplyActivity extends BaseActivity {

    /**
     * Upper bound in bytes on the summed size of all attachments: 20 * 1024 * 1024 = 20,971,520.
     * check compares with a strict greater-than, so a total of exactly this many bytes still
     * passes.
     */
    private static final long MAX_FILES_SIZE = 20 * 1024 * 1024;
    /**
     * Request codes for the approver and carbon-copy pickers. onActivityResult switches on them,
     * so they must stay distinct from the four codes below.
     */
    private static final int CHOOSE_LEADER = 130;
    private static final int CHOOSE_NOTIFY = 131;

    /**
     * Request codes for the photo picker, the file picker and the two detail screens that hand
     * back an item to remove. Each code routes its result to its own branch in onActivityResult.
     */
    private static final int UPDATE_DOCUMENT_PHOTO_LIST = 184;
    private static final int UPDATE_DOCUMENT_FILE_LIST = 185;
    private static final int DEL_DOCUMENT_PHOTO = 186;
    private static final int DEL_DOCUMENT_FILE = 187;
    private LinearLayout ll_document_approval_examine;
    private TextView tv_document_approval_examine;
    private LinearLayout ll_document_approval_notify;
    private TextView tv_document_approval_notify;

    private EditText et_title;
    private EditText et_describe;
    private TextView tv_add_document_count;
    private LinearLayout ll_add_document;
    private LinearLayout ll_add_document_list;
    private LinearLayout ll_mask;
    private ImageView iv_know;

    private Dialog loadingDialog;
    /**
     * title and note are filled by check from the two text fields just before sendApply uses them.
     */
    private String title;
    /**
     * Approver in the form sid:id, set by the approver picker or restored in setUI. It is empty
     * until one is chosen, and check refuses to submit while it is empty.
     */
    private String audit = "";
    /**
     * Comma-joined sid:id pairs of the carbon-copy recipients, rebuilt from leaderList by
     * setCarbons. It stays empty when nobody is copied.
     */
    private String carbons = "";
    private String note;

    private DocumentApproveController documentApproveController;
    private ContactsPersonEntity leaderEntity;
    /**
     * Carbon-copy recipients as full contact entries, taken either from the picker's static
     * chooseList or from the persisted JSON.
     */
    private ArrayList<ContactsPersonEntity> leaderList;
    private boolean needShowMask = false;
    /**
     * Current carbon selection handed to the carbon picker so it opens with these people already
     * chosen. setCarbons refills it with entries that hold only id and sid.
     */
    private ArrayList<ContactsPersonEntity> groupChatMemberEntities = new ArrayList<ContactsPersonEntity>();
    private ContactsPersonEntity groupChatMemberEntity;
    /**
     * Attachments in display and upload order. Each entry carries either a file (FileInfoEntity)
     * or a photo (ImageItem), and the code tells them apart by which of the two has a non-empty
     * path.
     */
    private ArrayList<DocumentApprovalApplyEntity> list;
    /**
     * Number of attachment rows shown. updateDocumentList writes it and updateText reads it.
     */
    private int documentCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_approval_apply);
        // Order matters here: initData fetches the controller, initView binds the views, and setUI
        // then writes restored values into those views, so setUI must run last.
        initData();
        initView();
        setUI();
    }

    private void setUI() {
        // Restores the approver chosen in an earlier session. When none is stored, the label keeps
        // its layout default text and color and audit stays empty.
        String uid = UserConfigDao.getInstance().getDocumentApprovalUid();
        if (!StringUtil.isEmpty(uid)) {
            audit = uid;
            tv_document_approval_examine.setText(UserConfigDao.getInstance().getDocumentApprovalName());
            tv_document_approval_examine.setTextColor(getResources().getColor(R.color.text_second_color));
        }
        String json = UserConfigDao.getInstance().getDocumentApprovalCarbons();
        if (!StringUtil.isEmpty(json)) {
            // The anonymous TypeToken subclass keeps the generic type, so the JSON parser builds a
            // list of ContactsPersonEntity rather than raw maps.
            Type type = new TypeToken<ArrayList<ContactsPersonEntity>>() {
            }.getType();
            leaderList = (ArrayList<ContactsPersonEntity>) JsonUtils.jsonToList(json, type);
            // setCarbons turns the restored list into the label text and the carbons string, and
            // writes the same JSON back to storage.
            setCarbons();
        }
        // Shows the count label using documentCount, which is still 0 on a fresh screen.
        updateText();
    }

    private void initData() {
        DocumentApproveController.getInstance();
        documentApproveController = DocumentApproveController.getInstance();
        needShowMask = false;
    }

    private void initView() {
        String title = getString(R.string.document_approval_title);
        // The title bar's action text triggers sendApply, the only path to submission.
        updateSubTitleTextBar(title, getString(R.string.leave_detailes_send), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendApply();
            }
        });
        list = new ArrayList<DocumentApprovalApplyEntity>();

        et_title = (EditText) findViewById(R.id.et_title);
        et_describe = (EditText) findViewById(R.id.et_describe);


        ll_add_document = (LinearLayout) findViewById(R.id.ll_add_document);
        tv_add_document_count = (TextView) findViewById(R.id.tv_add_document_count);
        ll_add_document_list = (LinearLayout) findViewById(R.id.ll_add_document_list);
        ll_add_document.setOnClickListener(clickListener);
        //scrollview 与edittext滑动冲突
        et_describe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after stopping the parent from intercepting lets the EditText
                // still consume the gesture itself, so its own scrolling and cursor placement keep
                // working.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        //全屏遮罩
        ll_mask = (LinearLayout) findViewById(R.id.ll_mask);
        iv_know = (ImageView) findViewById(R.id.iv_know);

        if (needShowMask) {
            ll_mask.setVisibility(View.VISIBLE);
            ll_mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            iv_know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigDao.getInstance().setMaskLeaveApply(false);
                    ll_mask.setVisibility(View.GONE);
                }
            });
        } else {
            ll_mask.setVisibility(View.GONE);
        }


        //审批人
        ll_document_approval_examine = (LinearLayout) findViewById(R.id.ll_document_approval_examine);
        tv_document_approval_examine = (TextView) findViewById(R.id.tv_document_approval_examine);
        //抄送人
        ll_document_approval_notify = (LinearLayout) findViewById(R.id.ll_document_approval_notify);
        tv_document_approval_notify = (TextView) findViewById(R.id.tv_document_approval_notify);
        // Both rows share clickListener, which tells them apart by view id.
        ll_document_approval_examine.setOnClickListener(clickListener);
        ll_document_approval_notify.setOnClickListener(clickListener);
        // The dialog is created once here and reused for every submission. sendApply shows it, and
        // the callback either dismisses it or hands it to CustomDialog.resultOk.
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);

    }


    /**
     * 提交
     */
    public void sendApply() {
        // check also copies the text fields into title and note, so it must run before the request
        // is built.
        if (check()) {
            loadingDialog.show();
            String[] path = null;
            // Builds one path per attachment in list order. It takes the file path when the entry
            // has a file with a non-empty path, and the photo's image path otherwise. For example,
            // [file a.doc, photo p.jpg] gives [the path of a.doc, the path of p.jpg].
            if (list != null) {
                path = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    DocumentApprovalApplyEntity entity = list.get(i);
                    if (entity.file != null && !TextUtils.isEmpty(entity.file.filePath)) {
                        path[i] = list.get(i).file.filePath;
                    } else {
                        path[i] = list.get(i).photo.imagePath;
                    }
                }
            }
            // The callback receives a ResultEntity when the server answers. Any other object is
            // treated as a network or server failure and only produces a toast.
            documentApproveController.sendDocumentApprovalApply(title, note, path, audit, carbons, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (data instanceof ResultEntity) {
                        ResultEntity entity = (ResultEntity) data;
                        if (entity.isResult()) {
                            // Clearing the chooser's shared static selection on success keeps a
                            // later screen from inheriting these carbon recipients.
                            LeaveChooseLeaderActivity.chooseList = null;
                            CustomDialog.resultOk(loadingDialog, entity.getMessage(), DocumentApprovalApplyActivity.this);
                        } else {
                            loadingDialog.dismiss();
                            ToastUtil.showShortToast(entity.getMessage());
                        }
                    } else {
                        loadingDialog.dismiss();
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            });
        }

    }


    /**
     * Validates in a fixed order and stops at the first problem with a toast: title, description,
     * approver, at least one attachment, then total size. Returns true only when all of these
     * pass. Side effect: it stores the raw text of both fields into title and note even when
     * validation fails.
     */
    private boolean check() {
        boolean pass = false;
        title = et_title.getText().toString();
        note = et_describe.getText().toString();
        if (StringUtil.isEmpty(title)) {
            ToastUtil.showShortToast("请填写标题");
        } else if (StringUtil.isEmpty(note)) {
            ToastUtil.showShortToast("请填写文件描述");
        } else if (StringUtil.isEmpty(audit)) {
            ToastUtil.showShortToast("请选择审批人");
        } else if (list == null || list.size() == 0) {
            ToastUtil.showShortToast("请添加文件");
        } else {
            long totalSize = 0;
            // Sums on-disk sizes, reading the photo path when the entry has one and the file path
            // otherwise. For example, attachments of 8 MB, 8 MB and 5 MB total 21 MB, which is
            // above the limit, so the size dialog appears and nothing is sent.
            for (DocumentApprovalApplyEntity entity : list) {
                if (entity.photo != null && !TextUtils.isEmpty(entity.photo.imagePath)) {
                    totalSize += FileUtil.getFileSizes(new File(entity.photo.imagePath));
                } else {
                    totalSize += FileUtil.getFileSizes(new File(entity.file.filePath));
                }
            }
            if (totalSize > MAX_FILES_SIZE) {
                showFileTooLargeDialog();
            } else {
                pass = true;
            }


        }
        return pass;
    }

    /**
     * Shows a dialog that cannot be dismissed by an outside tap or the back button; its single
     * button closes it. The form is left unchanged so the user can remove attachments.
     */
    private void showFileTooLargeDialog() {
        Dialog dialog = CustomDialog.createCustomDialogCommon(this, "文件总大小不可以超过20M", "确定", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden on every tap, including taps that fall through to the default
            // branch.
            hideSoftKeyBoard(DocumentApprovalApplyActivity.this);
            switch (v.getId()) {
                case R.id.ll_document_approval_examine://审批人
                    clearFocus();
                    Intent intent = new Intent();
                    intent.setClass(DocumentApprovalApplyActivity.this, LeaveChooseLeaderActivity.class);
                    // type 0 opens the chooser for a single approver. The chosen contact comes
                    // back in the result intent under entity.
                    intent.putExtra("type", 0);
                    intent.putExtra("title", "选择审批人");
                    startActivityForResult(intent, CHOOSE_LEADER);
                    break;
                case R.id.ll_document_approval_notify://抄送人
                    clearFocus();
                    Intent intentNotify = new Intent();
                    intentNotify.setClass(DocumentApprovalApplyActivity.this, LeaveChooseLeaderActivity.class);
                    // type 1 opens the chooser for several carbon recipients, preselected from
                    // groupChatMemberEntities. The selection comes back through the static
                    // LeaveChooseLeaderActivity.chooseList rather than through the intent.
                    intentNotify.putExtra("type", 1);
                    intentNotify.putExtra("list", groupChatMemberEntities);
                    startActivityForResult(intentNotify, CHOOSE_NOTIFY);
                    break;
                case R.id.ll_add_document:
                    clearFocus();
                    showAddDocumentDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Drops focus and selection from both text fields before leaving for another screen or dialog.
     */
    public void clearFocus() {
        et_title.clearFocus();
        et_title.setSelected(false);
        et_describe.clearFocus();
        et_describe.setSelected(false);

    }

    /**
     * The indexes of these entries, 0 and 1, decide in showAddDocumentDialog whether the file
     * picker or the photo picker opens.
     */
    private CharSequence[] items = {"添加文档", "添加图片"};

    private void showAddDocumentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    //本地文件
                    ArrayList<FileInfoEntity> fileInfoEntities = new ArrayList<FileInfoEntity>();
                    // The file picker gets one slot per current attachment: the real
                    // FileInfoEntity for each file and one shared blank entry for each photo. When
                    // the list comes back, the UPDATE_DOCUMENT_FILE_LIST branch keeps only entries
                    // with a non-empty filePath.
                    FileInfoEntity placeholderEntity = new FileInfoEntity();
                    for (DocumentApprovalApplyEntity entity : list) {
                        if (entity.photo != null && !TextUtils.isEmpty(entity.photo.imagePath)) {
                            fileInfoEntities.add(placeholderEntity);
                        } else {
                            fileInfoEntities.add(entity.file);
                        }
                    }
                    Intent intent = new Intent(DocumentApprovalApplyActivity.this, UploadFilesActivity.class);
                    intent.putExtra("type", UploadFilesActivity.TYPE_DOCUMENT_APPROVAL_FILES);
                    intent.putExtra("list", fileInfoEntities);
                    startActivityForResult(intent, UPDATE_DOCUMENT_FILE_LIST);
                } else if (which == 1) {
                    //相册
                    ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
                    // The photo picker uses the same scheme: each file becomes one shared
                    // placeholder ImageItem, and real photos are passed as they are. On return,
                    // only items with a non-empty imagePath are kept.
                    ImageItem placeholderItem = new ImageItem("", null, null, 0);
                    for (DocumentApprovalApplyEntity entity : list) {
                        if (entity.file != null && !TextUtils.isEmpty(entity.file.filePath)) {
                            imageItems.add(placeholderItem);
                        } else {
                            imageItems.add(entity.photo);
                        }
                    }

                    Intent intent = new Intent(DocumentApprovalApplyActivity.this, ImageFolderActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("list", imageItems);
                    startActivityForResult(intent, UPDATE_DOCUMENT_PHOTO_LIST);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, so every field keeps its previous
        // value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_LEADER:
                    leaderEntity = (ContactsPersonEntity) data.getSerializableExtra("entity");
                    if (leaderEntity != null) {
                        // The approver is stored as sid:id, so sid 3 and id 42 give 3:42. Both the
                        // name and this string are persisted so that setUI can restore them next
                        // time.
                        audit = leaderEntity.sid + ":" + leaderEntity.id;
                        tv_document_approval_examine.setText(leaderEntity.name);
                        UserConfigDao.getInstance().setDocumentApprovalName(leaderEntity.name);
                        UserConfigDao.getInstance().setDocumentApprovalUid(audit);
                        tv_document_approval_examine.setTextColor(getResources().getColor(R.color.text_second_color));
                    } else {
                        // A result without an entity leaves audit unchanged and only switches the
                        // label to the hint color.
                        tv_document_approval_examine.setTextColor(getResources().getColor(R.color.text_note_color));
                    }
                    break;
                case CHOOSE_NOTIFY:
                    // The selection is read from the chooser's static field, not from data.
                    leaderList = LeaveChooseLeaderActivity.chooseList;
                    setCarbons();
                    break;
                case UPDATE_DOCUMENT_PHOTO_LIST:
                    ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("list");
                    // Rebuilds the list with every entry that is not a photo first, in its old
                    // order, followed by the returned photos. The returned list therefore replaces
                    // all photos at once, and items with an empty imagePath, placeholders
                    // included, are dropped.
                    ArrayList<DocumentApprovalApplyEntity> photoList = new ArrayList<DocumentApprovalApplyEntity>();
                    for (DocumentApprovalApplyEntity entity : list) {//非图片
                        if (entity.photo != null && !TextUtils.isEmpty(entity.photo.imagePath)) {
                            continue;
                        } else {
                            photoList.add(entity);
                        }
                    }
                    for (ImageItem item : imageItems) {
                        DocumentApprovalApplyEntity photoEntity = new DocumentApprovalApplyEntity();
                        if (!TextUtils.isEmpty(item.imagePath)) {
                            photoEntity.photo = item;
                            photoList.add(photoEntity);
                        }
                    }
                    list = photoList;
                    updateDocumentList();
                    break;
                case UPDATE_DOCUMENT_FILE_LIST:
                    ArrayList<FileInfoEntity> fileInfoEntities = (ArrayList<FileInfoEntity>) data.getSerializableExtra("list");
                    // Mirror of the photo case, with files first: the returned files that have a
                    // non-empty filePath, then the old non-file entries. After either picker,
                    // files therefore come before photos in list.
                    ArrayList<DocumentApprovalApplyEntity> fileList = new ArrayList<DocumentApprovalApplyEntity>();
                    for (FileInfoEntity entity : fileInfoEntities) {
                        DocumentApprovalApplyEntity fileEntity = new DocumentApprovalApplyEntity();
                        if (!TextUtils.isEmpty(entity.filePath)) {
                            fileEntity.file = entity;
                            fileList.add(fileEntity);
                        }
                    }
                    for (DocumentApprovalApplyEntity entity : list) {//非文件
                        if (entity.file != null && !TextUtils.isEmpty(entity.file.filePath)) {
                            continue;
                        } else {
                            fileList.add(entity);
                        }
                    }
                    list = fileList;
                    updateDocumentList();
                    break;
                case DEL_DOCUMENT_PHOTO:
                    // The detail screen returns the photo to remove, and the first photo entry
                    // with the same imagePath is removed. The break right after remove stops the
                    // for-each from iterating over the modified ArrayList, which would otherwise
                    // risk ConcurrentModificationException.
                    ImageItem photo = (ImageItem) data.getSerializableExtra("photo");
                    for (DocumentApprovalApplyEntity entity : list) {
                        if (entity.file == null || TextUtils.isEmpty(entity.file.filePath)) {
                            if (entity.photo.imagePath.equals(photo.imagePath)) {
                                list.remove(entity);
                                break;
                            }
                        }
                    }
                    updateDocumentList();
                    break;
                case DEL_DOCUMENT_FILE:
                    // Same removal for files, matched by filePath. Only the first match is
                    // removed, and the loop breaks for the same reason.
                    FileInfoEntity file = (FileInfoEntity) data.getSerializableExtra("file");
                    for (DocumentApprovalApplyEntity entity : list) {
                        if (entity.photo == null || TextUtils.isEmpty(entity.photo.imagePath)) {
                            if (entity.file.filePath.equals(file.filePath)) {
                                list.remove(entity);
                                break;
                            }
                        }
                    }
                    updateDocumentList();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateDocumentList() {
        // Discards and re-inflates every row from list, then updates documentCount and the count
        // label. Both branches end the same way; the empty case simply skips inflation.
        ll_add_document_list.removeAllViews();
        int size = list.size();
        if (size == 0) {
            documentCount = size;
            updateText();
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (DocumentApprovalApplyEntity entity : list) {
                // A final copy, so the anonymous click listener can capture this row's entry.
                final DocumentApprovalApplyEntity newEntity = entity;
                final View view = LayoutInflater.from(this).inflate(R.layout.view_documect, null);
                LinearLayout ll_document = ((LinearLayout) view.findViewById(R.id.ll_document));
                ImageView iv_document = ((ImageView) view.findViewById(R.id.iv_document));
                ImageView iv_local_document = ((ImageView) view.findViewById(R.id.iv_local_document));
                TextView tv_document_name = ((TextView) view.findViewById(R.id.tv_document_name));
                TextView tv_time = ((TextView) view.findViewById(R.id.tv_time));
                // Tapping a row opens a detail screen for that file or photo. Its request code
                // lets the DEL branches of onActivityResult remove the item the screen returns.
                ll_document.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        clearFocus();
                        if (newEntity.file != null && newEntity.file.fileName != null) {//文件
                            intent = new Intent(DocumentApprovalApplyActivity.this, FileDetailsFileActivity.class);
                            intent.putExtra("file", newEntity.file);
                            intent.putExtra("decide", FileDetailsFileActivity.DECIDE_DOCUMENT_APPROVAL_FILE_ADD);
                            startActivityForResult(intent, DEL_DOCUMENT_FILE);
                        } else {
                            intent = new Intent(DocumentApprovalApplyActivity.this, FileDetailsImageActivity.class);
                            intent.putExtra("photo", newEntity.photo);
                            intent.putExtra("decide", FileDetailsImageActivity.DECIDE_DOCUMENT_APPROVAL_PHOTO_ADD);
                            startActivityForResult(intent, DEL_DOCUMENT_PHOTO);
                        }
                    }
                });
                // Here an entry is drawn as a file when it has a file with a non-null fileName;
                // otherwise it is drawn as a photo.
                if (entity.file != null && entity.file.fileName != null) {
                    iv_document.setVisibility(View.GONE);
                    iv_local_document.setVisibility(View.VISIBLE);
                    // The icon is chosen by extension, case-insensitively: doc/docx, xls/xlsx,
                    // ppt/pptx, pdf, or else a generic icon. For report.PDF, the pdf icon is used.
                    String typeMime = GetFileNameOrExtensionName.getExtensionName(entity.file.filePath);
                    if (typeMime.equalsIgnoreCase("doc") || typeMime.equalsIgnoreCase("docx")) {
                        iv_local_document.setImageResource(R.drawable.icon_file_word);
                    } else if (typeMime.equalsIgnoreCase("xls") || typeMime.equalsIgnoreCase("xlsx")) {
                        iv_local_document.setImageResource(R.drawable.icon_file_excel);
                    } else if (typeMime.equalsIgnoreCase("ppt") || typeMime.equalsIgnoreCase("pptx")) {
                        iv_local_document.setImageResource(R.drawable.icon_file_ppt);
                    } else if (typeMime.equalsIgnoreCase("pdf")) {
                        iv_local_document.setImageResource(R.drawable.icon_file_pdf);
                    } else {
                        iv_local_document.setImageResource(R.drawable.icon_file_unknow);
                    }
                    tv_document_name.setText(entity.file.fileName);
                    tv_time.setText(DateUtil.formatTime(entity.file.lastModified));

                } else {
                    iv_document.setVisibility(View.VISIBLE);
                    iv_local_document.setVisibility(View.GONE);
                    // A photo row shows a center-cropped thumbnail loaded by Glide, the file name
                    // taken from the image path, and the time the photo was taken.
                    Glide.with(this).load(entity.photo.imagePath).centerCrop().into(iv_document);
                    tv_document_name.setText(GetFileNameOrExtensionName.getFileNameHaveExtensionName(entity.photo.imagePath));
                    tv_time.setText(Conver.converToStringFormatTime(entity.photo.dateTaken));
                }
                ll_add_document_list.addView(view, params);
            }
            documentCount = size;
            updateText();
        }
    }

    private void updateText() {
        // Displays the count against a fixed 5; three attachments give 添加文件(3/5).
        tv_add_document_count.setText("添加文件(" + documentCount + "/5)");
    }

    /**
     * Derives the carbon label, the carbons string and groupChatMemberEntities from leaderList,
     * then persists leaderList. All three are reset first, so an empty or null list clears them.
     */
    private void setCarbons() {
        groupChatMemberEntities = new ArrayList<ContactsPersonEntity>();
        String select_carbon = "";
        carbons = "";
        if (leaderList != null && leaderList.size() > 0) {
            // The label shows one name, two names joined by a comma, or the first two names
            // followed by the total. Four people give A,B等4人.
            if (leaderList.size() == 1) {
                tv_document_approval_notify.setText(leaderList.get(0).name);
            } else if (leaderList.size() == 2) {
                tv_document_approval_notify.setText(leaderList.get(0).name + "," + leaderList.get(1).name);
            } else if (leaderList.size() > 2) {
                tv_document_approval_notify.setText(leaderList.get(0).name + "," + leaderList.get(1).name + "等" + leaderList.size() + "人");
            }
            tv_document_approval_notify.setTextColor(getResources().getColor(R.color.text_second_color));

            for (int i = 0; i < leaderList.size(); i++) {
                groupChatMemberEntity = new ContactsPersonEntity();
                groupChatMemberEntity.id = leaderList.get(i).id;
                groupChatMemberEntity.sid = leaderList.get(i).sid;
                groupChatMemberEntities.add(groupChatMemberEntity);
                // Each recipient adds sid:id plus a comma, and the trailing comma is cut off
                // afterwards. The pairs (1,5) and (1,8) give 1:5,1:8.
                select_carbon += leaderList.get(i).sid + ":" + leaderList.get(i).id + ",";
            }
            if (select_carbon.length() > 0)
                carbons = select_carbon.substring(0, select_carbon.length() - 1);
            UserConfigDao.getInstance().setDocumentApprovalCarbons(JsonUtils.toJson(leaderList));
        } else {
            tv_document_approval_notify.setText("请选择");
            tv_document_approval_notify.setTextColor(getResources().getColor(R.color.text_note_color));
            // An empty string in storage makes setUI skip restoring carbons on the next launch.
            UserConfigDao.getInstance().setDocumentApprovalCarbons("");
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared static selection so it does not leak into the next screen that uses
        // the chooser.
        LeaveChooseLeaderActivity.chooseList = null;
        super.onDestroy();
    }
}
