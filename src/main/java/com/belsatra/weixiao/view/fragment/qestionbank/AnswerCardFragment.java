/*
 * Shows one page of a question pager. The page is either a single question with its answer
 * controls, or, one position past the last question, an answer card that lists every question as a
 * numbered circle and submits the homework. Pager state lives on the host activity and is read
 * through the shared static reference: the question list, the current index, the homework id and
 * the answer cache. Each question page writes its answer into the activity's cacheList when it is
 * hidden or destroyed, and redraws it from there when rebuilt. Pictures for open questions are
 * captured or picked, cropped where supported, uploaded and shown as removable thumbnails.
 */
package com.belsatra.weixiao.view.fragment.qestionbank;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.CameraUtils;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.HtmlUtils;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.MaxHeightWebView;
import com.belsatra.weixiao.controller.utils.PictureTools;
import com.belsatra.weixiao.controller.utils.ScreenUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.CommitPictureEntity;
import com.belsatra.weixiao.model.jentity.PostHomeworkResultEntity;
import com.belsatra.weixiao.model.jentity.QuestionsByIdsEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SingleAnswerEntity;
import com.belsatra.weixiao.view.activity.classes.HomeworkListActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.AnswerCommitActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.AnswerQuestionActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.InterceptLinearLayout;
import com.belsatra.weixiao.view.fragment.BaseFragment;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class AnswerCardFragment extends BaseFragment {
    /**
     * Static, so every instance shares the activity set by the latest newInstance call or view
     * creation; all methods read pager state and cacheList through it.
     */
    private static AnswerQuestionActivity mActivity;
    private static final String TAG = "AnswerCardFragment";

    private MaxHeightWebView mContentWv;
    private WebView mAnswerAnalysisWv;
    private TextView mSubjectTv;
    private TextView mSumTv;
    private TextView mCurPagerTv;
    private TextView mQuestionTypeTv;
    private TextView mSubmitTv;
    private TextView mChoosePicTv;
    private TextView mOptionAnswerTv;

    private int tid;

    private RelativeLayout mObjectiveTitleRl;
    private RelativeLayout mSubjectiveTitleRl;
    private RelativeLayout mIndicateRl;
    private RelativeLayout mCardBottomRl;
    private RelativeLayout mLoadingRl;

    private View mView;
    private FrameLayout mCardFl;
    private LinearLayout mCardLL;
    private LinearLayout mCardSubjectiveLL;
    private LinearLayout mPicLayout;
    private LinearLayout mOptionsLayout;
    private LinearLayout mJudgementLayout;
    private LinearLayout mAnswerLl;

    private ImageView mRightJudgementIv;
    private ImageView mWrongJudgementIv;

    /**
     * Filled by assembleData on the card page only; on question pages both lists stay null.
     */
    private List<QuestionsByIdsEntity.DataBean> mObjectiveList;
    private List<QuestionsByIdsEntity.DataBean> mSubjectiveList;

    /**
     * Question shown on this page; it stays null on the card page, where getData never assigns it.
     */
    private QuestionsByIdsEntity.DataBean entity;

    private List<QuestionsByIdsEntity.DataBean> mEntities;

    /**
     * Index of this page in the activity's question list; a value equal to the list size marks the
     * answer-card page.
     */
    private int position = 0;

    //题目id
    private int questionId;

    //题目类型
    private int questionType;

    //记录选中的选项
    private List<String> optionList = new ArrayList<>();

    /**
     * Parallel lists for this question's uploaded pictures: entry n of imgIdList is the server id
     * of the picture whose address is entry n of imgUrlList. Both grow in uploadPic and shrink in
     * delPic, and addPicView derives the remaining upload count, three minus the size, from
     * imgUrlList.
     */
    private List<Integer> imgIdList = new ArrayList<>();
    private List<String> imgUrlList = new ArrayList<>();

    /**
     * Option label views and option content backgrounds in option order. The single-choice click
     * handler uses a tapped row's id as the index into both lists. This holds because every option
     * is appended, even when its row is left out of the layout.
     */
    private List<TextView> mOptionsTvList;

    private List<LinearLayout> mOptionsWvList;

    /**
     * Request codes that onActivityResult tells apart: camera capture, gallery pick, and the crop
     * step that either of them can lead to.
     */
    private static final int REQUEST_CAMERA = 10;

    private final static int REQUEST_ALBUM = 20;

    /**
     * Built once when the class loads, so every crop writes to the same temp.jpg in the external
     * cache directory and each new crop overwrites the last one.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///" + MainApplication.getContext().getExternalCacheDir().getPath() + "/temp.jpg";//temp file

    /**
     * Set by CameraUtils.startCamera when the camera item is chosen, then queried for its file
     * path when the REQUEST_CAMERA result arrives.
     */
    private Uri photoUri;

    private int max_image_size;

    private final static int REQUEST_CROP = 30;

    /**
     * Destination of every crop; the REQUEST_CROP branch reads the cropped picture back from here
     * rather than from the result Intent.
     */
    private Uri cropImageUri = Uri.parse(IMAGE_FILE_LOCATION);

    //存放每题得到的答案
    private SingleAnswerEntity mSingleAnswerEntity;

    /**
     * Correct answer split into one-character entries; it is stored together with the user's
     * answer in saveInCache.
     */
    private List<String> trueAnswerList = new ArrayList<>();

    /**
     * Stores the activity in the static field before the fragment is attached, so code running
     * before onViewCreated can already reach the pager state; onViewCreated later overwrites it
     * with getActivity().
     */
    public static AnswerCardFragment newInstance(AnswerQuestionActivity activity) {
        AnswerCardFragment f = new AnswerCardFragment();
        mActivity = activity;
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_answer_card, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before getData runs, because getData and the setUI and setOptionsUI
        // calls it makes write straight into them.
        mActivity = (AnswerQuestionActivity) getActivity();
        initView(view);
        initListener();
        getData();
    }


    /**
     * Cleared while a submission request is in flight and set again in its callback, so repeated
     * taps on the submit button cannot post the homework twice.
     */
    boolean canSubmit = true;

    private void initListener() {
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canSubmit) {
                    submitAnswers();
                }
            }
        });

        mChoosePicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePics();
            }
        });

        // Judgement answers are stored as "1" for the right mark and "0" for the wrong mark. Each
        // tap clears optionList before adding its value and rebuilds trueAnswerList, so switching
        // between the two never leaves both values stored.
        mRightJudgementIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionList.clear();
                trueAnswerList.clear();
                mRightJudgementIv.setImageResource(R.drawable.pig_judgement_right_selected);
                mWrongJudgementIv.setImageResource(R.drawable.pig_judgement_wrong_normal);
                optionList.add("1");
                for (int i = 0; i < entity.getCorrectAnswer().length(); i++) {
                    trueAnswerList.add(entity.getCorrectAnswer().substring(i, i + 1));
                }
            }
        });

        mWrongJudgementIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionList.clear();
                trueAnswerList.clear();
                mWrongJudgementIv.setImageResource(R.drawable.pig_judgement_wrong_selected);
                mRightJudgementIv.setImageResource(R.drawable.pig_judgement_right_normal);
                optionList.add("0");
                for (int i = 0; i < entity.getCorrectAnswer().length(); i++) {
                    trueAnswerList.add(entity.getCorrectAnswer().substring(i, i + 1));
                }
            }
        });

    }

    /**
     * Submits only when the cache holds as many entries as there are questions. saveInCache keeps
     * at most one entry per question id, so equal sizes mean every question page stored an answer;
     * otherwise a toast asks the user to finish all questions first.
     */
    private void submitAnswers() {
        if (mActivity.cacheList.size() != mEntities.size()) {
            ToastUtil.showShortToast("必须完成所有题目才能提交");
        } else {
            List<SingleAnswerEntity> list = mActivity.cacheList;
            String strList = JsonUtils.toJson(list);
            Log.e(TAG, "submitAnswers: strList is " + strList);
            MainApplication app = (MainApplication) mActivity.getApplication();
            String cid = app.getCid();
            String homeworkId = mActivity.homeworkId;
            int workTime = mActivity.workTime;
            int sumDegree = 0;
            for (int i = 0; i < mActivity.cacheList.size(); i++) {
                SingleAnswerEntity entity = mActivity.cacheList.get(i);
                sumDegree += entity.getDegree();
            }
            // Float division gives the mean degree; for example, cached degrees 2, 3 and 4 give 9
            // / 3 and the string "3.0". An empty cache passes the size check only when the
            // question list is empty too, and then 0 / 0 yields NaN.
            String degree = String.valueOf((float) sumDegree / mActivity.cacheList.size());
            Log.e(TAG, "submitAnswers: degree is " + degree);
            Log.e(TAG, "submitAnswers: cid is " + cid);
            Log.e(TAG, "submitAnswers: homeworkId is " + homeworkId);
            Log.e(TAG, "submitAnswers: workTime is " + workTime);
            Log.e(TAG, "submitAnswers: homeworkName is " + mActivity.mHomeworkName);
            mLoadingRl.setVisibility(View.VISIBLE);
            canSubmit = false;
            PigController.getInstance().submitHomework(cid, homeworkId, degree, workTime, strList, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    canSubmit = true;
                    mLoadingRl.setVisibility(View.GONE);
                    Log.e(TAG, "onCallback: submit data is " + data.toString());
                    PostHomeworkResultEntity entity = JsonUtils.jsonToBean(data.toString(), PostHomeworkResultEntity.class);
                    // A successful result with ishave equal to 1 clears the saved progress for
                    // this homework and opens the commit page with the homework id, ids, name and
                    // status. Any other ishave value returns to the homework list, clearing
                    // activities above it and finishing this one. A null or failed result only
                    // shows the error tip and keeps the cached answers.
                    if (entity != null && entity.isResult()) {
                        if (entity.getMessage().getIshave() == 1) {
                            clearSp();
                            ToastUtil.showShortToast(entity.getMessage().getMess());
                            Intent intent = new Intent(getActivity(), AnswerCommitActivity.class);
                            intent.putExtra("homeworkId", mActivity.homeworkId);
                            intent.putExtra("ids", mActivity.mIds);
                            intent.putExtra("homeworkName", mActivity.mHomeworkName);
                            intent.putExtra("status", mActivity.mStatus);
                            startActivity(intent);
                        } else {
                            // This long cid shadows the String cid from the application and is the
                            // value passed to the list page.
                            long cid = ConfigDao.getInstance().get_Cid();
                            ToastUtil.showShortToast(entity.getMessage().getMess());
                            Intent intent = new Intent(mActivity, HomeworkListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("title", "每日作业");
                            intent.putExtra("cid", cid);
                            startActivity(intent);
                            mActivity.finish();
                        }
                    } else {
                        showTipsView(mView, getResources().getString(R.string.network_or_server_error));
                    }
                }
            });
        }
    }

    /**
     * The preferences file name joins user id, student number id and homework id, so only this
     * student's saved progress for this homework is wiped; apply writes the cleared state in the
     * background.
     */
    private void clearSp() {
        SharedPreferences sp = getActivity().getSharedPreferences(ConfigDao.getInstance().getUID() + ConfigDao.getInstance().getStudentNumberId() + mActivity.homeworkId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Dialog index 0 starts the camera, and any other index opens a gallery picker for any image
     * type; both results come back through onActivityResult under their own request code.
     */
    private void choosePics() {
        String[] items = {"相机拍照", "相册选图"};
        CustomDialog.createAlertDialog(items, mActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (i == 0) {
                    photoUri = CameraUtils.startCamera(AnswerCardFragment.this, REQUEST_CAMERA, getActivity().getApplicationContext());
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, REQUEST_ALBUM);
                }
                dialog.dismiss();
            }
        }).show();
    }

    private void addPicView(final String url, final String imgId) {
        final ImageView iv = new ImageView(mActivity);
        int screenW = ScreenUtil.getScreenWidth(getActivity());
        // Each thumbnail fills the width less 15dp margins on both sides and keeps a 16:9 ratio.
        // For example, on a 1080px-wide screen where 30dp is 90px, the height is (1080 - 90) * 9 /
        // 16 = 556px after integer division.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((screenW - ScreenUtil.dp2px(30)) * 9 / 16));
        lp.setMargins(ScreenUtil.dp2px(15), ScreenUtil.dp2px(10), ScreenUtil.dp2px(15), 0);
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(mActivity)
                .load(url)
                .into(iv);

        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press asks for confirmation. The dialog reports 12345 for the cancel
                // button, and any other value deletes the picture on the server and then locally.
                CustomDialog.createCustomDialogCommon(mActivity, "删除该图片？", "取消", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (i == 12345) {//取消按钮点击事件
                            ToastUtil.showShortToast("取消");
                        } else {
                            delPic(imgId, iv, url);
                        }
                        dialog.dismiss();
                    }
                }).show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        mPicLayout.addView(iv);
        // Runs after the lists were updated, so the size already counts this picture: with one or
        // two pictures the label shows how many of the three remain, and at three the button is
        // hidden. The same path redraws cached pictures when a page is rebuilt.
        if (imgUrlList != null && imgUrlList.size() > 0) {
            if (imgUrlList.size() != 3) {
                mChoosePicTv.setText("还能上传" + (3 - imgUrlList.size()) + "张图片");
            } else {
                mChoosePicTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the thumbnail and both list entries only after the server confirms. A failed or
     * unparsable reply leaves everything in place and only hides the loading overlay.
     */
    private void delPic(final String imgId, final ImageView imageView, final String imgUrl) {
        MainApplication app = (MainApplication) mActivity.getApplication();
        String cid = app.getCid();
        mLoadingRl.setVisibility(View.VISIBLE);
        PigController.getInstance().delAnswerImg(cid, imgId, ConfigDao.getInstance().getStudentNumberId(), new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                mLoadingRl.setVisibility(View.GONE);
                ResultEntity entity = JsonUtils.jsonToBean(data.toString(), ResultEntity.class);
                if (entity != null && entity.isResult()) {
                    mPicLayout.removeView(imageView);
                    imgUrlList.remove(imgUrl);
                    // Boxing the id selects remove(Object), which deletes the matching value
                    // rather than the element at that index; id "57" removes the entry 57, not
                    // position 57. A non-numeric id throws NumberFormatException here.
                    imgIdList.remove(Integer.valueOf(imgId));
                    // After a removal the button is shown again with the remaining count; when no
                    // picture is left it shows the three-picture limit text instead.
                    if (imgUrlList != null && imgUrlList.size() > 0) {
                        mChoosePicTv.setVisibility(View.VISIBLE);
                        mChoosePicTv.setText("还能上传" + (3 - imgUrlList.size()) + "张图片");
                    } else if (imgUrlList.size() == 0) {
                        mChoosePicTv.setText("最多只能上传三张图片");
                    }
                    ToastUtil.showShortToast(entity.getMessage());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                //相册选择图片
                case REQUEST_ALBUM:
                    if (data != null) {
                        Uri uri = data.getData();
                        // From API 24 a gallery picture is cropped first and uploaded from the
                        // crop result. On older versions its path is resolved and uploaded
                        // directly, with no crop step.
                        if (Build.VERSION.SDK_INT >= 24) {
                            CameraUtils.cropPhoto(this, uri, cropImageUri, REQUEST_CROP);
                        } else {
                            String absCameraPath = FileUtil.getRealPathFromUri(mActivity, uri);
                            Log.e(TAG, "onActivityResult: absCameraPath is " + absCameraPath);
                            uploadPic(absCameraPath);
                        }
                    }
                    break;
                //相机返回得到图片
                case REQUEST_CAMERA:
                    // The camera picture is located through the DATA column of the Uri handed to
                    // the camera. When the query yields a path, that path is turned back into a
                    // content Uri before cropping; when it returns no cursor, the original Uri is
                    // cropped as is. Any exception shows a toast and skips cropping.
                    String[] pojo = {MediaStore.Images.Media.DATA};
                    Cursor cursor = null;
                    try {
                        cursor = mActivity.getContentResolver().query(photoUri, pojo, null, null, null);
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                            cursor.moveToFirst();
                            String picPath = cursor.getString(columnIndex);
                            if (!TextUtils.isEmpty(picPath)) {
                                Uri absPhotoUri = PictureTools.getContentUri(mActivity, Uri.parse(picPath));
                                CameraUtils.cropPhoto(this, absPhotoUri, cropImageUri, REQUEST_CROP);
                            }
                        } else {
                            CameraUtils.cropPhoto(this, photoUri, cropImageUri, REQUEST_CROP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast("获取照片路径失败");
                    } finally {
                        if (null != cursor && Build.VERSION.SDK_INT < 14) {
                            cursor.close();
                        }
                    }
                    break;
                //拍照裁剪后,得到图片
                case REQUEST_CROP:
                    try {
                        // This is always the fixed temp location, so the upload reads whatever the
                        // last crop wrote there. Failures are logged and reported through
                        // StatService rather than shown to the user.
                        if (cropImageUri != null) {
                            String absCameraPath = FileUtil.getRealPathFromUri(mActivity, cropImageUri);
                            Log.e(TAG, "onActivityResult: absCameraPath is " + absCameraPath);
                            uploadPic(absCameraPath);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error" + e.toString());
                        StatService.reportException(getActivity(), e);
                    }
                    break;
            }
        }
    }

    /**
     * The local tid holds the homework id and shadows the int field; the picture is tied to this
     * page's questionId. On success the returned id and image address are appended to the parallel
     * lists before addPicView runs, so its remaining-count text already includes the new picture.
     */
    private void uploadPic(String path) {
        MainApplication application = (MainApplication) mActivity.getApplication();
        String cid = application.getCid();
        String tid = mActivity.homeworkId;
        Log.e(TAG, "uploadPic: tid is " + tid);
        String studentNumberId = "" + ConfigDao.getInstance().getStudentNumberId();
        Log.e(TAG, "uploadPic: studentNumberId is " + studentNumberId);
        mLoadingRl.setVisibility(View.VISIBLE);
        PigController.getInstance().commitAnswerPics(cid, studentNumberId, tid, questionId, path, 0, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                mLoadingRl.setVisibility(View.GONE);
                if (data != null) {
                    Log.e(TAG, "onCallback: data is " + data.toString());
                    CommitPictureEntity entity = JsonUtils.jsonToBean(data.toString(), CommitPictureEntity.class);
                    if (entity != null && entity.isResult()) {
                        imgIdList.add(Integer.valueOf(entity.getMessage().getId()));
                        imgUrlList.add(entity.getMessage().getImg());
                        addPicView(entity.getMessage().getImg(), entity.getMessage().getId());

                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A curPos equal to the list size selects the answer card; any other value loads that question
     * and draws it. The cache is then scanned for an entry with this question's id, and its saved
     * answer is redrawn: the choice for type 4, the choice list for type 5, the pictures for types
     * 1 and 3, and the judgement mark for type 2.
     */
    private void getData() {
        mEntities = mActivity.mEntities;
            position = mActivity.curPos;
        if (position == mEntities.size()) {
            assembleData();
        } else {
            entity = mEntities.get(position);
            questionId = entity.getId();
            questionType = entity.getQuestionType();
            tid = 0;
            setUI();
        }
        // On the card page questionId keeps its initial 0, so this loop restores nothing there
        // unless a cache entry carries id 0.
        for (int i = 0; i < mActivity.cacheList.size(); i++) {
            SingleAnswerEntity entity = mActivity.cacheList.get(i);
            if (entity.getQuestionId() == questionId) {
                if (entity.getQuestionType() == 4) {
                    // Only the first cached choice is used, since single-choice taps leave exactly
                    // one name in the stored list.
                    String optionValue = entity.getOptionList().get(0);
                    setOptionsUI(optionValue);
                } else if (entity.getQuestionType() == 5) {
                    List<String> optionValueList = entity.getOptionList();
                    setOptionsUI(optionValueList);
                } else if (entity.getQuestionType() == 3 || entity.getQuestionType() == 1) {
                    if (entity.getImgUrlList() != null) {
                        imgUrlList = entity.getImgUrlList();
                        imgIdList = entity.getImageList();
                        // An empty list in either returns from getData at once, so later cache
                        // entries are not examined.
                        if (imgUrlList.size() == 0 || imgIdList.size() == 0) {
                            return;
                        }
                        for (int j = 0; j < imgUrlList.size(); j++) {
                            addPicView(imgUrlList.get(j), String.valueOf(imgIdList.get(j)));
                        }
                    }
                } else if (entity.getQuestionType() == 2) {
                    setJudgementUI();
                    setJudgeCacheUI(entity.getOptionList().get(0));
                }
            }
        }
    }

    /**
     * "0" marks the wrong icon as chosen; any other value, including null, marks the right icon.
     */
    private void setJudgeCacheUI(String option) {
        if (TextUtils.equals(option,"0")){
            mWrongJudgementIv.setImageResource(R.drawable.pig_judgement_wrong_selected);
            mRightJudgementIv.setImageResource(R.drawable.pig_judgement_right_normal);
        }else{
            mRightJudgementIv.setImageResource(R.drawable.pig_judgement_right_selected);
            mWrongJudgementIv.setImageResource(R.drawable.pig_judgement_wrong_normal);
        }
    }

    /**
     * Leaving the page in the pager saves its answer, and onDestroyView saves again. Because
     * saveInCache replaces the entry with the same question id, saving twice still leaves a single
     * entry.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            saveInCache();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveInCache();
    }

    /**
     * The first loop drops at most one multiple-choice entry whose choice list has become empty,
     * for example after every option was deselected. An unanswered page, with no choices and no
     * pictures, stores nothing; this also covers the card page, where entity is null and would
     * otherwise be read for its degree. Otherwise a fresh entry replaces any earlier one for the
     * same question id and moves to the end of the cache.
     */
    private void saveInCache() {
        for (int i = 0; i < mActivity.cacheList.size(); i++) {
            if (mActivity.cacheList.get(i).getQuestionType() == 5 && mActivity.cacheList.get(i).getOptionList().size() == 0) {
                mActivity.cacheList.remove(i);
                break;
            }
        }
        mSingleAnswerEntity = new SingleAnswerEntity();
        //将答案添加到缓存那里
        if (optionList.size() == 0 && imgIdList.size() == 0 && imgUrlList.size() == 0) {
            Log.e(TAG, "------->>此题未作答");
        } else {
            mSingleAnswerEntity.setQuestionId(questionId);
            mSingleAnswerEntity.setQuestionType(questionType);
            mSingleAnswerEntity.setOptionList(optionList);
            mSingleAnswerEntity.setImageList(imgIdList);
            mSingleAnswerEntity.setImgUrlList(imgUrlList);
            mSingleAnswerEntity.setTrueAnswer(trueAnswerList);
            mSingleAnswerEntity.setDegree(entity.getDegree());
            // With an empty cache the entry is added here, then found again at index 0 by the
            // search below, removed and re-added, so it still appears only once.
            if (mActivity.cacheList.size() == 0) {
                mActivity.cacheList.add(mSingleAnswerEntity);
            }
            //每做完一道题目, 就将之前存的相同的mSingleAnswerEntity移除, 然后再添加已经更新了的(可能不同)
            int index = -1;
            for (int i = 0; i < mActivity.cacheList.size(); i++) {
                if (mActivity.cacheList.get(i).getQuestionId() == questionId) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mActivity.cacheList.remove(index);
                mActivity.cacheList.add(mSingleAnswerEntity);
            } else {
                mActivity.cacheList.add(mSingleAnswerEntity);
            }
            Log.e(TAG, "------>>cacheList.size is " + mActivity.cacheList.size());
            Log.e(TAG, "------>>cacheList.size is " + mActivity.cacheList.toString());
        }
    }

    /**
     * Question types other than 2, 4 and 5 get the picture button. Type 2 shows the judgement
     * buttons, type 5 uses the list-based option renderer and every other type the single-value
     * one. Both are passed null, so no option starts selected.
     */
    private void setUI() {
        mLoadingRl.setVisibility(View.GONE);
        HtmlUtils.setWebViewByHardware(mContentWv, entity.getQuestionHtml(), true, false, false);
        mCurPagerTv.setText("" + (position + 1));
        mSumTv.setText("" + mEntities.size());
        mQuestionTypeTv.setText("[" + entity.getTypeName() + "]");
        if (entity.getQuestionType() != 2) {
            if (entity.getQuestionType() != 4) {
                if (entity.getQuestionType() != 5) {
                    mChoosePicTv.setVisibility(View.VISIBLE);
                }
            }
        }
        if (entity.getQuestionType() == 2) {
            setJudgementUI();
        } else if (entity.getQuestionType() == 4) { //单选
            setOptionsUI((String) null);
        } else if (entity.getQuestionType() == 5) { //多选
            setOptionsUI((List<String>) null);
        } else {
            // For these types the single-choice tap handler does nothing, so their options are
            // only displayed.
            setOptionsUI((String) null);
        }
    }

    private void setJudgementUI() {
        mJudgementLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A non-null list is taken over as optionList, so the redrawn selection and the stored answer
     * match. With no options the option area is hidden and trueAnswerList is left as it was. Each
     * row's tag holds its selected state as a Boolean, starting true when its name is in the given
     * list.
     */
    private void setOptionsUI(final List<String> optionValueList) {
        if (optionValueList != null) {
            optionList = optionValueList;
        }
        mOptionsLayout.setVisibility(View.VISIBLE);
        if (entity.getOptionList() == null || entity.getOptionList().size() < 1) {
            Log.e(TAG, "---------->>>>>entity.optionList is null");
            mOptionsLayout.setVisibility(View.GONE);
            return;
        }
        mOptionsTvList = new ArrayList<>();
        mOptionsWvList = new ArrayList<>();
        mOptionsLayout.removeAllViews();
        for (int i = 0; i < entity.getOptionList().size(); i++) {
            InterceptLinearLayout optSingleLL = new InterceptLinearLayout(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, ScreenUtil.dp2px(10), 0, 0);
            optSingleLL.setLayoutParams(lp);
            optSingleLL.setOrientation(LinearLayout.HORIZONTAL);

            final TextView tv = new TextView(getActivity());
            tv.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dp2px(47), ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER);
            tv.setId(i);
            optSingleLL.setId(i);
            final String name = entity.getOptionList().get(i).getOptionName();
            tv.setText(name); //选项名字
            optSingleLL.setTag(false);
            optSingleLL.addView(tv);

            final LinearLayout wvLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wvLayout.setLayoutParams(lpLayout);
            final WebView wv = new WebView(getActivity());
            LinearLayout.LayoutParams lpWV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpWV.setMargins(10, 20, 0, 20);

            wv.setLayoutParams(lpWV);
            wv.setId(i);

            tv.setTextColor(getResources().getColor(R.color.qb_title_blue));
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_unselected));
            wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_bg));
            if (optionValueList != null) {
                for (int j = 0; j < optionValueList.size(); j++) {
                    if (TextUtils.equals(optionValueList.get(j), name)){
                        optSingleLL.setTag(true);
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_selected));
                        wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_selected_bg));
                    }
                }
            }

            HtmlUtils.setWebViewByHardware(wv, entity.getOptionList().get(i).getText(), true, false, false);
            wv.setHorizontalScrollBarEnabled(false);
            wv.setVerticalScrollBarEnabled(false);
            wvLayout.addView(wv);
            optSingleLL.addView(wvLayout);
            // Options with null text are built but not added to the layout. They are still
            // appended to the two lists, so list positions keep matching option indexes.
            if (entity.getOptionList().get(i).getText() != null) {
                mOptionsLayout.addView(optSingleLL);
            }
            mOptionsTvList.add(tv);
            mOptionsWvList.add(wvLayout);
            // Taps toggle only on multiple-choice questions (type 5): selecting adds the option
            // name to optionList and deselecting removes it, with the colours switched to match.
            optSingleLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击的哪一个,那个背景换色
                    if (entity.getQuestionType() == 5) {
                        if ((Boolean) view.getTag()) {
                            view.setTag(false);
                            //设置存入缓存
                            optionList.remove(tv.getText().toString());
                            tv.setTextColor(getResources().getColor(R.color.qb_title_blue));
                            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_unselected));
                            wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_bg));
                        } else {
                            view.setTag(true);
                            //设置存入缓存
                            optionList.add(tv.getText().toString());
                            tv.setTextColor(getResources().getColor(R.color.white));
                            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_selected));
                            wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_selected_bg));
                        }
                    }

                }
            });

        }
        // Splits the correct answer one character per entry, e.g. "AC" gives ["A", "C"]; this list
        // is cleared and rebuilt on each call.
        trueAnswerList.clear();
        for (int i = 0; i < entity.getCorrectAnswer().length(); i++) {
            trueAnswerList.add(entity.getCorrectAnswer().substring(i, i + 1));
        }
    }

    /**
     * Draws the options with at most one selected, the one whose name equals optionValue; null
     * selects none. Taps act only on single-choice questions (type 4).
     */
    private void setOptionsUI(final String optionValue) {
        mOptionsLayout.setVisibility(View.VISIBLE);
        if (entity.getOptionList() == null || entity.getOptionList().size() < 1) {
            Log.e(TAG, "---------->>>>>entity.optionList is null");
            mOptionsLayout.setVisibility(View.GONE);
            return;
        }

        mOptionsTvList = new ArrayList<>();

        mOptionsWvList = new ArrayList<>();

        mOptionsLayout.removeAllViews();

        for (int i = 0; i < entity.getOptionList().size(); i++) {
            InterceptLinearLayout optSingleLL = new InterceptLinearLayout(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, ScreenUtil.dp2px(10), 0, 0);
            optSingleLL.setLayoutParams(lp);
            optSingleLL.setOrientation(LinearLayout.HORIZONTAL);

            final TextView tv = new TextView(getActivity());
            tv.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dp2px(47), ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER);
            tv.setId(i);
            optSingleLL.setId(i);
            final String name = entity.getOptionList().get(i).getOptionName();
            tv.setText(name); //选项名字
            if (TextUtils.equals(optionValue, name)) {
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_selected));
            } else {
                tv.setTextColor(getResources().getColor(R.color.qb_title_blue));
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_unselected));
            }
            optSingleLL.addView(tv);

            final LinearLayout wvLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wvLayout.setLayoutParams(lpLayout);
            final WebView wv = new WebView(getActivity());
            LinearLayout.LayoutParams lpWV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpWV.setMargins(10, 20, 0, 20);

            wv.setLayoutParams(lpWV);
            wv.setId(i);
            if (TextUtils.equals(optionValue, name)) {
                wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_selected_bg));
            } else {
                wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_bg));
            }


            HtmlUtils.setWebViewByHardware(wv, entity.getOptionList().get(i).getText(), true, false, false);
            wv.setHorizontalScrollBarEnabled(false);
            wv.setVerticalScrollBarEnabled(false);
            wvLayout.addView(wv);
            optSingleLL.addView(wvLayout);
            if (entity.getOptionList().get(i).getText() != null) {
                mOptionsLayout.addView(optSingleLL);
            }
            mOptionsTvList.add(tv);

            mOptionsWvList.add(wvLayout);
            optSingleLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击的哪一个,那个背景换色
                    if (entity.getQuestionType() == 4) {
                        // view.getId() is the option index set on the row, so the loop colours the
                        // tapped row as selected and resets every other one. optionList is cleared
                        // before the new name is added, so it never holds more than one choice.
                        for (int i = 0; i < mOptionsTvList.size(); i++) {
                            if (i == view.getId()) {
                                optionList.clear();
                                mOptionsTvList.get(i).setTextColor(getResources().getColor(R.color.white));
                                mOptionsTvList.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_selected));
                                mOptionsWvList.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_selected_bg));
                                //设置存入缓存
                                optionList.add(tv.getText().toString());
                            } else {
                                mOptionsTvList.get(i).setTextColor(getResources().getColor(R.color.qb_title_blue));
                                mOptionsTvList.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_unselected));
                                mOptionsWvList.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_bg));
                            }
                        }
                    }

                }
            });

        }
        trueAnswerList.clear();
        for (int i = 0; i < entity.getCorrectAnswer().length(); i++) {
            trueAnswerList.add(entity.getCorrectAnswer().substring(i, i + 1));
        }
    }


    /**
     * setIsDone runs first so every circle reflects the current cache. Objective questions (types
     * 2, 4 and 5) fill the upper grid and the rest fill the lower one; a grid with no questions
     * has its title hidden.
     */
    private void setCardUI() {
        setIsDone();
        mLoadingRl.setVisibility(View.GONE);
        mIndicateRl.setVisibility(View.GONE);
        mCardBottomRl.setVisibility(View.VISIBLE);
        mCardFl.setVisibility(View.VISIBLE);
        mCardLL.removeAllViews();

        if (mObjectiveList != null && mObjectiveList.size() > 0) {
            mObjectiveTitleRl.setVisibility(View.VISIBLE);
            dynamicCardView(mCardLL, mObjectiveList, true);
        } else {
            mObjectiveTitleRl.setVisibility(View.GONE);
        }
        if (mSubjectiveList != null && mSubjectiveList.size() > 0) {
            mSubjectiveTitleRl.setVisibility(View.VISIBLE);
            dynamicCardView(mCardSubjectiveLL, mSubjectiveList, false);
        } else {
            mSubjectiveTitleRl.setVisibility(View.GONE);
        }
        mSubmitTv.setText("提交");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void dynamicCardView(LinearLayout parentLayout, List<QuestionsByIdsEntity.DataBean> list, boolean isObject) {
        parentLayout.removeAllViews();
        Log.e(TAG, "dynamicCardView: list.size is " + list.size());
        int romNum = 0;
        if (list.size() % 5 == 0) {
            romNum = list.size() / 5;
        } else {
            romNum = (list.size() / 5 + 1);
        }

        Log.e(TAG, "dynamicCardView: rowNum is " + romNum);
        int count = 1;
        for (int i = 0; i < romNum; i++) {
            LinearLayout first = new LinearLayout(mActivity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(40));
            lp.setMargins(0, 10, 0, 0);
            first.setLayoutParams(lp);
            for (int j = 0; j < 5; j++) {
                LinearLayout ll = new LinearLayout(mActivity);
                ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                ll.setGravity(Gravity.CENTER);
                TextView tv = new TextView(mActivity);
                // Objective circles are numbered from 1, and subjective ones continue after the
                // objective count; with 6 objective questions, the first subjective circle reads
                // 7.
                if (isObject) {
                    tv.setText("" + count);
                } else {
                    if (mObjectiveList != null) {
                        tv.setText("" + (mObjectiveList.size() + count));
                    } else {
                        tv.setText("" + count);
                    }
                }
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14.0f);
                // list.get(count - 1) stays in range because the loop breaks as soon as count
                // reaches list.size().
                if (list.get(count - 1).isDone()) {
                    tv.setTextColor(getResources().getColor(R.color.white));
                    tv.setBackground(getResources().getDrawable(R.drawable.circle_blue_bg));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.qb_title_blue));
                    tv.setBackground(getResources().getDrawable(R.drawable.circle_white_by));
                }
                tv.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dp2px(30), ScreenUtil.dp2px(30)));
                // The circle's number becomes its id, so a tap moves the pager to position number
                // - 1.
                tv.setId(Integer.valueOf(tv.getText().toString()));
                ll.addView(tv);
                first.addView(ll);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActivity.mViewPager.setCurrentItem(view.getId() - 1);
                    }
                });
                if (count == list.size()) {
                    for (int k = 1; k < (5 - j); k++) {
                        TextView tv1 = new TextView(mActivity);
                        tv1.setText("");
                        tv1.setGravity(Gravity.CENTER);
                        tv1.setTextColor(getResources().getColor(R.color.white));
                        tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        first.addView(tv1);
                    }
                    break;
                }
                count++;
            }
            parentLayout.addView(first);
        }
    }

    /**
     * Binds every view from the inflated layout, shows the homework name and hides the
     * answer-analysis views.
     */
    private void initView(View view) {
        mSubjectTv = (TextView) view.findViewById(R.id.tv_subject);
        mSumTv = (TextView) view.findViewById(R.id.tv_sum);
        mCurPagerTv = (TextView) view.findViewById(R.id.tv_cur_num);
        mQuestionTypeTv = (TextView) view.findViewById(R.id.tv_type);
        mContentWv = (MaxHeightWebView) view.findViewById(R.id.wv_question_content);

        mCardLL = (LinearLayout) view.findViewById(R.id.ll_card);
        mCardFl = (FrameLayout) view.findViewById(R.id.fl_card);

        mCardBottomRl = (RelativeLayout) view.findViewById(R.id.rl_button_in_center);
        mIndicateRl = (RelativeLayout) view.findViewById(R.id.rl_title);

        mSubmitTv = (TextView) view.findViewById(R.id.tv_button_in_center);
        mChoosePicTv = (TextView) view.findViewById(R.id.tv_choose_pic);
        mPicLayout = (LinearLayout) view.findViewById(R.id.ll_pics);
        mLoadingRl = (RelativeLayout) view.findViewById(R.id.rl_loading);

        mOptionAnswerTv = (TextView) view.findViewById(R.id.tv_correct_answer);
        mAnswerLl = (LinearLayout) view.findViewById(R.id.ll_answer);
        mAnswerAnalysisWv = (WebView) view.findViewById(R.id.wv_answer_analysis);

        mCardSubjectiveLL = (LinearLayout) view.findViewById(R.id.ll_card_subjective);
        mSubjectiveTitleRl = (RelativeLayout) view.findViewById(R.id.rl_subjective_title);
        mObjectiveTitleRl = (RelativeLayout) view.findViewById(R.id.rl_objective_title);

        mOptionsLayout = (LinearLayout) view.findViewById(R.id.ll_options);
        mJudgementLayout = (LinearLayout) view.findViewById(R.id.ll_judgement);
        mRightJudgementIv = (ImageView) view.findViewById(R.id.tv_right);
        mWrongJudgementIv = (ImageView) view.findViewById(R.id.tv_wrong);

        mSubjectTv.setText(mActivity.mHomeworkName);
        showAnswerView(false);

    }

    @Override
    protected void initUI(View view) {

    }

    @Override
    protected void initData() {

    }

    //控制答案解析显示
    private void showAnswerView(boolean show) {
        if (show) {
            mOptionAnswerTv.setVisibility(View.VISIBLE);
            mAnswerLl.setVisibility(View.VISIBLE);
            mAnswerAnalysisWv.setVisibility(View.VISIBLE);
        } else {
            mOptionAnswerTv.setVisibility(View.GONE);
            mAnswerLl.setVisibility(View.GONE);
            mAnswerAnalysisWv.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the questions into objective ones (types 2, 4 and 5) and the rest, keeping list
     * order, then draws the card. A null list only shows an error toast, and the card stays
     * hidden.
     */
    private void assembleData() {
        mObjectiveList = new ArrayList<>();
        mSubjectiveList = new ArrayList<>();
        if (mEntities == null) {
            ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
        } else {
            for (int i = 0; i < mEntities.size(); i++) {
                QuestionsByIdsEntity.DataBean bean = mEntities.get(i);
                if (bean.getQuestionType() == 2 || bean.getQuestionType() == 4 || bean.getQuestionType() == 5) {
                    mObjectiveList.add(bean);
                } else {
                    mSubjectiveList.add(bean);
                }
            }
            setCardUI();
        }
    }

    /**
     * Clears every question's done flag, then sets it for each question whose id has a cached
     * answer, so an answer removed from the cache also clears its mark.
     */
    private void setIsDone() {
        if (mEntities == null || mActivity.cacheList == null) {
            return;
        }
        for (int i = 0; i < mEntities.size(); i++) {
            QuestionsByIdsEntity.DataBean bean = mEntities.get(i);
            bean.setDone(false);
            for (int j = 0; j < mActivity.cacheList.size(); j++) {
                SingleAnswerEntity cacheBean = mActivity.cacheList.get(j);
                if (bean.getId() == cacheBean.getQuestionId()) {
                    bean.setDone(true);
                }
            }
        }

    }
}
