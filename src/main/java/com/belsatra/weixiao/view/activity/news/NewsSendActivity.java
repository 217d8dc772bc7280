/*
 * Composes and posts a school news item made of a title, text, photos, audio, video and a
 * reply-allowed switch, all gathered by PostView. The title bar's right button runs sendNews,
 * which checks the input and hands the photos to BitmapController. That callback stores the
 * resulting paths and posts a message to handler, whose handleMessage uploads everything through
 * NewsController. On success a local "ACTION_REFRESH" broadcast is sent; lifecycle, back and
 * activity-result events are forwarded to PostView.
 */
package com.belsatra.weixiao.view.activity.news;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.custom.NewsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.PostView;

public class NewsSendActivity extends BaseActivity {
    private PostView postView;
    private NewsController controller;
    /**
     * Photo paths from BitmapController. They are set just before the handler message that reads
     * them.
     */
    private String[] paths;
    private Dialog loadingDialog;
    /**
     * 1 when replies are allowed and 0 otherwise, as passed to sendSchoolNews.
     */
    private int canReply;
    private String title;
    private String thread;
    /**
     * Taken from the caller's "title" extra and sent as the module, not as the post's title.
     */
    private String module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.activity_class_news_send);
        controller = new NewsController();
        module = getIntent().getStringExtra("title");
        updateSubTitleTextBar(getString(R.string.common_send_title),
                getString(R.string.common_send_title_right),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendNews();
                    }
                });

        postView = (PostView) findViewById(R.id.post_view);
        postView.initView(this);
        postView.findViewById(R.id.ll_allowed_reply).setVisibility(View.VISIBLE);
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
    }

    /**
     * A title is required, plus at least one of text, audio, video or a photo. title and thread
     * are stored in fields because the upload runs later, from handler.
     */
    private void sendNews() {
        title = postView.getTitle();
        thread = postView.getThread();
        if (StringUtil.isEmpty(title)) {
            ToastUtil.showShortToast(R.string.tip_please_input_title);
        }
        else if (isEmpty()) {
            ToastUtil.showShortToast(R.string.tip_please_input_status);
        } else {
            hideSoftKeyBoard(this);
            loadingDialog.show();
            // Photos are processed asynchronously. The callback does not call the controller
            // itself; it posts an empty message so the upload starts from handler.
            BitmapController.getInstance().handleBitmaps(
                    postView.getPhotos(), new SimpleCallback() {

                        @Override
                        public void onCallback(Object object) {
                            paths = (String[]) object;
                            handler.sendEmptyMessage(0);
                        }
                    });
        }
    }

    /**
     * True only when all four content parts are absent. A post with nothing but one photo, for
     * example, passes.
     */
    private boolean isEmpty() {
        return StringUtil.isEmpty(postView.getThread()) && StringUtil.isEmpty(postView.getAmrPath())
                && StringUtil.isEmpty(postView.getVideoPath()) && !postView.hasPhoto();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed and controller is nulled, so a late photo callback cannot
        // start an upload. handleMessage returns early on the null controller.
        handler.removeCallbacksAndMessages(null);
        controller = null;
    }

    /**
     * Built during the activity's construction on the main thread, so handleMessage runs on the
     * main looper and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (controller == null) {
                return;
            }
            // The reply switch is read at upload time, not when send was pressed.
            canReply = postView.getCanReply() ? 1 : 0;
            controller.sendSchoolNews(title, thread, paths, postView.getAmrPath(),
                    postView.getVideoPath(), module, canReply, new SimpleCallback() {
                        @Override
                        public void onCallback(Object object) {
                            // A null result is treated as a network or server error. Any other
                            // result is cast to ResultEntity.
                            if (object != null) {
                                ResultEntity resultEntity = (ResultEntity) object;
                                if (resultEntity.isResult()) {
                                    Intent intent = new Intent();
                                    // The broadcast is local to the app and carries only the plain
                                    // "ACTION_REFRESH" action.
                                    intent.setAction("ACTION_REFRESH");
                                    LocalBroadcastManager.getInstance(NewsSendActivity.this).sendBroadcast(intent);
                                    CustomDialog.resultOk(loadingDialog, resultEntity.getMessage(), NewsSendActivity.this);
                                }
                                else {
                                    loadingDialog.dismiss();
                                    ToastUtil.showShortToast(resultEntity.getMessage());
                                }
                            }
                            else {
                                loadingDialog.dismiss();
                                ToastUtil.showShortToast(R.string.network_or_server_error);
                            }
                        }
                    });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PostView sees the result before the base class does.
        postView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        postView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        postView.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        postView.onViewResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        postView.onViewPause();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key closes the screen only when PostView's onBackPress returns true.
        if (postView.onBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackBtnClick() {
        // The title-bar back button follows the same PostView check as the hardware back key.
        if (postView.onBackPress()) {
            super.onBackBtnClick();
        }
    }
}
