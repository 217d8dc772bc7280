/*
 * Lets a teacher grade one homework question student by student. It shows the question, its answer
 * and analysis, fetches the list of student answers, and shows and downloads the answer pictures
 * of the student at index pos. Each DownloadPicTask reports back through mHandler, which saves the
 * bitmap to local storage and keeps it in mBitmaps at the picture's index. A picture can be opened
 * for full-screen annotation in LandscapeActivity, and the edited bitmap comes back through
 * MainApplication. A grade button uploads the bitmaps with a status, then advances pos and loads
 * the next student until all are done.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.BitmapUtils;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.HtmlUtils;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.ScreenUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.CorrectQuestionEntity;
import com.belsatra.weixiao.model.jentity.DownLoadImgEntity;
import com.belsatra.weixiao.model.jentity.QuestionsByIdsEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CorrectQuestionActivity extends BaseActivity {

    private static final String TAG = "CorrectQuestionActivity";
    private TextView mAnswerTv;
    private WebView mContentWv;
    private WebView mAnswerAnalysisWv;
    private ImageView mTrueIv;
    private ImageView mHalfTrueIv;
    private ImageView mErrorIv;
    private LinearLayout mPicLL;
    private Handler mHandler;
    /**
     * Question passed in by the caller; its id selects which student answers are fetched and
     * graded.
     */
    private QuestionsByIdsEntity.DataBean mEntity;
    private String mHomeworkId;
    /**
     * One entry per student answer, in server order; pos indexes into it.
     */
    private List<CorrectQuestionEntity.MessageBean> mAnswerList;
    private RelativeLayout mLoadingRl;
    private MainApplication mApp;
    private TextView mDoneTv;
    /**
     * Bitmaps of the current student's pictures, kept at the picture's index, so it can hold null
     * slots for pictures not yet downloaded; emptied after each successful submission.
     */
    private List<Bitmap> mBitmaps;
    /**
     * Rebuilt for each student in addPic, in picture order, so onActivityResult can find the view
     * for a returned position.
     */
    private List<ImageView> mImageViews;
    /**
     * Index of the student being graded; it equals mAnswerList.size() once every student has been
     * submitted, and each download task copies it to tag its result.
     */
    private int pos = 0;
    private List<DownLoadImgEntity> localImgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        mApp = ((MainApplication) getApplication());
        mBitmaps = new ArrayList<Bitmap>();
        localImgList = new ArrayList<>();
        Intent intent = getIntent();
        mHomeworkId = intent.getStringExtra("homeworkId");
        mEntity = ((QuestionsByIdsEntity.DataBean) intent.getSerializableExtra("questionEntity"));
        if (mEntity != null) {
            HtmlUtils.setWebViewByHardware(mContentWv, mEntity.getQuestionHtml(), true, false, false);
            HtmlUtils.setWebViewByHardware(mAnswerAnalysisWv, mEntity.getAnswerAnalys(), true, false, false);
            mAnswerTv.setText(mEntity.getCorrectAnswer());
            getData();
        }
    }

    private void getData() {
        String cid = mApp.getCid();
        // The question id is an int, turned into a string here by concatenation.
        PigController.getInstance().getCorrectList(cid , mHomeworkId , ("" + mEntity.getId()), new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                // The loading overlay is hidden on every outcome, success or failure.
                mLoadingRl.setVisibility(View.GONE);
                if (data != null) {
                    Log.e(TAG, "----initData onCallback data is " + data.toString());
                    CorrectQuestionEntity entity = JsonUtils.jsonToBean(data.toString(), CorrectQuestionEntity.class);
                    if (entity != null && entity.isResult()) {
                        mAnswerList = entity.getMessage();
                        setTitle();
                    } else {
                        showTipsView("暂无数据");
                    }
                } else {
                    showTipsView(getResources().getString(R.string.network_or_server_error));
                }
            }
        });
    }

    private void setTitle() {
        if (mAnswerList != null && mAnswerList.size() != 0) {
            // All students are done once pos has moved past the last entry, e.g. with 3 answers
            // pos becomes 3 after the third submission.
            if (mAnswerList.size() == pos) {
                ToastUtil.showShortToast("本题批改已完成");
                mDoneTv.setVisibility(View.VISIBLE);
                mTrueIv.setVisibility(View.GONE);
                mHalfTrueIv.setVisibility(View.GONE);
                mErrorIv.setVisibility(View.GONE);
            } else {
                updateLeftSubTitleTextBar(mAnswerList.get(pos).getStudent_name(), "结束批改", null, null);
                addPic();
            }
        }
    }

    private void addPic() {
        // The previous student's image views and local copies are dropped before this student's
        // pictures are laid out.
        mImageViews = new ArrayList<>();
        localImgList.clear();
        List<CorrectQuestionEntity.MessageBean.ImglistBean> picList = mAnswerList.get(pos).getImglist();
        mPicLL.removeAllViews();
        if (picList != null && picList.size() > 0) {
            for (int i = 0; i < picList.size(); i++) {
                RelativeLayout rl = new RelativeLayout(this);
                int screenW = ScreenUtil.getScreenWidth(this);
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (screenW - ScreenUtil.dp2px(30)) * 9 / 16);
                rl.setLayoutParams(rlp);
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(ScreenUtil.dp2px(15), ScreenUtil.dp2px(10), ScreenUtil.dp2px(15), 0);
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageViews.add(iv);
                Glide.with(this).load(picList.get(i).getImg()).into(iv);
                TextView textView = new TextView(this);
                RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(ScreenUtil.dp2px(80), ScreenUtil.dp2px(35));
                tvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // These margins are raw pixels, unlike the dp-converted ones around them.
                tvLp.setMargins(0, 20, 50, 0);
                textView.setLayoutParams(tvLp);
                textView.setText("全屏批注");
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.qb_title_blue));
                textView.setBackgroundColor(Color.WHITE);
                // The view id is set to the picture index.
                textView.setId(i);
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CorrectQuestionActivity.this, LandscapeActivity.class);
                        // While no picture has arrived at all, a tap does nothing and shows no
                        // message.
                        if (mBitmaps.size() != 0) {
                            android.util.Log.e(TAG, "onClick: i is " + finalI);
                            // mBitmaps keeps each picture at its own index, so a missing or empty
                            // slot means that picture has not arrived yet.
                            if (finalI >= mBitmaps.size() || mBitmaps.get(finalI) == null) {
                                Toast.makeText(CorrectQuestionActivity.this, "图片未下载完成", Toast.LENGTH_SHORT).show();
                            } else {
                                // The bitmap is handed over through MainApplication rather than
                                // the intent, and onActivityResult reads the edited one back from
                                // the same place.
                                mApp.setCorrectBitmap(mBitmaps.get(finalI));
                                intent.putExtra("pos", finalI);
                                startActivityForResult(intent, 100);
                            }
                        }
                    }
                });
                rl.addView(iv);
                rl.addView(textView);
                mPicLL.addView(rl);
                String url = picList.get(i).getImg();
                DownloadPicTask task = new DownloadPicTask();
                task.execute(url);
                // Setting the id after execute still reaches onPostExecute, because that runs on
                // the main thread only after this method has returned.
                task.setId(i);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result carrying data is applied; a cancelled annotation leaves the
        // original picture in place.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 100:
                    int position = data.getIntExtra("pos", -1);
                    Bitmap bitmap = mApp.getCorrectBitmap();
                    // Removing and re-adding at the same index replaces the slot without shifting
                    // the other pictures' indices.
                    mBitmaps.remove(position);
                    mBitmaps.add(position, bitmap);
                    mImageViews.get(position).setImageBitmap(bitmap);
                    getPathsFromBitmaps(mBitmaps);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        setContentView(R.layout.activity_correct_question);
        mAnswerTv = (TextView) findViewById(R.id.tv_answer);
        mContentWv = (WebView) findViewById(R.id.wv_question_content);
        mAnswerAnalysisWv = ((WebView) findViewById(R.id.wv_answer_analysis));
        mTrueIv = ((ImageView) findViewById(R.id.iv_true));
        mHalfTrueIv = ((ImageView) findViewById(R.id.iv_half_true));
        mErrorIv = ((ImageView) findViewById(R.id.iv_error));
        mPicLL = ((LinearLayout) findViewById(R.id.ll_pics));
        mLoadingRl = (RelativeLayout) findViewById(R.id.rl_loading);
        mDoneTv = ((TextView) findViewById(R.id.tv_done));
    }

    private void initListener() {
        // Receives downloaded bitmaps, stores them locally and keeps them for annotation
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // 100 is the code DownloadPicTask sends; other messages, and pictures of a
                // student no longer being graded, are ignored.
                if (message.what == 100 && message.arg2 == pos) {
                    final Bitmap b = (Bitmap) message.obj;
                    // A failed download arrives as a null bitmap and is dropped, leaving its slot
                    // empty.
                    if (b != null) {
                        Log.e(TAG, "bitmap = getByteCount is " + b.getByteCount() + b.getHeight() + b.getWidth());
                        saveImage(b, message.arg1);
                        // Pads with null slots so a picture can be stored at its own index even if
                        // it arrives before earlier ones, e.g. index 2 into an empty list adds
                        // three nulls and then fills slot 2.
                        while (mBitmaps.size() <= message.arg1) {
                            mBitmaps.add(null);
                        }
                        mBitmaps.set(message.arg1, b);
                    }
                }
                return true;
            }
        });
        mTrueIv.setOnClickListener(mListener);
        mHalfTrueIv.setOnClickListener(mListener);
        mErrorIv.setOnClickListener(mListener);
        mDoneTv.setOnClickListener(mListener);
    }

    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Tapping iv_true submits status 1, iv_half_true status 3 and iv_error status 2;
            // tv_done closes the screen with RESULT_OK.
            switch (view.getId()) {
                case R.id.tv_done:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.iv_true:
                    submitCorrectResult(1);
                    break;
                case R.id.iv_half_true:
                    submitCorrectResult(3);
                    break;
                case R.id.iv_error:
                    submitCorrectResult(2);
                    break;
            }
        }
    };

    /**
     * Uploads the grade and the current pictures for the student at pos; on success it moves to
     * the next student, on failure pos stays so the same student can be graded again.
     */
    private void submitCorrectResult(int status) {
        String cid = mApp.getCid();
        // Paths are built from whatever bitmaps are present when the button is tapped, so pictures
        // still downloading are not sent.
        String[] paths = getPathsFromBitmaps(mBitmaps);
        if (mAnswerList == null) {
            ToastUtil.showShortToast("尚未批改，不能提交");
        } else {
            if (mAnswerList.size() == 0) {
                ToastUtil.showShortToast("没有可批改的内容");
                // With an empty answer list there is nothing to grade, so the screen closes.
                finish();
            } else {
                String StudentNumberId = mAnswerList.get(pos).getStudent_number_id();
                mLoadingRl.setVisibility(View.VISIBLE);
                PigController.getInstance().getCorrectParams(status, cid, mHomeworkId, mEntity.getId(), StudentNumberId, paths, new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        mLoadingRl.setVisibility(View.GONE);
                        if (data != null) {
                            android.util.Log.e(TAG, "onCallback: data is " + data.toString());
                            ResultEntity entity = JsonUtils.jsonToBean(data.toString(), ResultEntity.class);
                            if (entity != null && entity.isResult()) {
                                ToastUtil.showShortToast(entity.getMessage());
                                pos++;
                                mBitmaps.clear();
                                // setTitle either shows the next student's pictures or, after the
                                // last one, the finished state.
                                setTitle();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at full quality into the download folder under a time-based name
     * and records its path with the picture index; if writing fails the error is only printed and
     * the entry is still recorded.
     */
    public void saveImage(Bitmap bitmap, int pos) {
        DownLoadImgEntity entity = new DownLoadImgEntity();
        String path = FileUtil.getBelsatraFile("download");
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        String imgName = System.currentTimeMillis() + ".png";
        try {
            FileOutputStream fos = new FileOutputStream(path + "/" + imgName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        entity.setPos(pos);
        entity.setPath(path + "/" + imgName);
        android.util.Log.e(TAG, "saveImage: localImgEntity is " + entity.toString());
        localImgList.add(entity);
    }

    /**
     * Inserts each non-null bitmap into the MediaStore image collection and resolves the returned
     * content Uri to a file path, so the array skips empty slots, e.g. [a, null, b] gives two
     * paths; a null list gives an empty array.
     */
    private String[] getPathsFromBitmaps(List<Bitmap> bitmaps) {
        String[] paths;
        if (bitmaps == null) {
            paths = new String[0];
        } else {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                if (bitmap == null) {
                    continue;
                }
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                list.add(FileUtil.getRealPathFromUri(this, uri));
            }
            paths = list.toArray(new String[0]);
        }
        return paths;
    }

    private int count = 0;
    /**
     * Downloads one picture off the main thread and posts it to mHandler with what 100, arg1 the
     * picture index and arg2 the student index.
     */
    class DownloadPicTask extends AsyncTask<String, Integer, Bitmap> {

        int id;
        /**
         * Copies pos when the task is created, so the handler can drop a picture that arrives
         * after grading has moved on.
         */
        int student = pos;
        public void setId(int id) {
            this.id = id;
        }
        @Override
        protected Bitmap doInBackground(String... strings) {
            return BitmapUtils.downloadPic(strings[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Message msg = new Message();
            msg.obj = bitmap;
            msg.what = 100;
            msg.arg1 = id;
            msg.arg2 = student;
            // The message is sent even when the download returned null; the handler skips null
            // bitmaps.
            mHandler.sendMessage(msg);
            count++;
        }
    }
}
