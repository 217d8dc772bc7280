/*
 * Provides a landscape drawing screen over an image. On start, the bitmap held on the application
 * object becomes the SignView background, and the four icons drive undo, redo, clear and save.
 * Save takes the drawn bitmap from the SignView, stores it back on the application object, and
 * finishes with RESULT_OK and the pos that the launcher sent. The caller therefore reads the
 * result bitmap from the application object, not from the result intent.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.SignView;
import com.belsatra.weixiao.view.activity.BaseActivity;

/**
 * 横屏显示手写界面
 */
public class LandscapeActivity extends BaseActivity {

    private static final String TAG = "LandscapeActivity";
    private MainApplication mApp;
    private ImageView mRevokeIv, mRedoIv, mClearIv, mSaveIv;
    private SignView mSignView;

    /**
     * Stays -1 when the launcher sends no pos. The value is returned unchanged in the result.
     */
    private int mPos = -1;

    /**
     * 传递过来的Bitmap
     */
    private Bitmap mBitmap;

    /**
     * 最终的Bitmap
     */
    private Bitmap mFinalBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
        initListener();
    }

    private void initData() {
        mApp = (MainApplication) getApplication();
        mPos = getIntent().getIntExtra("pos", -1);

        // The image passes through the application object instead of the intent, so the launcher
        // must store it there before starting this screen.
        mBitmap = mApp.getCorrectBitmap();
        mSignView.setDrawBGBitmap(mBitmap);
    }

    private void initListener() {
        mRevokeIv.setOnClickListener(mListener);
        mRedoIv.setOnClickListener(mListener);
        mClearIv.setOnClickListener(mListener);
        mSaveIv.setOnClickListener(mListener);
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_revoke: //撤销
                    mSignView.undo();
                    break;
                case R.id.iv_redo: //重做
                    mSignView.redo();
                    break;
                case R.id.iv_clear: //清空
                    mSignView.removeAllDraw();
                    break;
                case R.id.iv_save: //保存
                    // 获取绘制后的Bitmap
                    mFinalBitmap = mSignView.getDrawBitmapAndClear();
                    // The result intent carries only pos. The bitmap is placed on the application
                    // object before setResult and finish, so it is already there when the caller
                    // handles the result.
                    Intent intent = new Intent();
                    intent.putExtra("pos", mPos);
                    mApp.setCorrectBitmap(mFinalBitmap);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        setContentView(R.layout.activity_landscape);
        mRevokeIv = (ImageView) findViewById(R.id.iv_revoke);
        mRedoIv = (ImageView) findViewById(R.id.iv_redo);
        mClearIv = (ImageView) findViewById(R.id.iv_clear);
        mSaveIv = (ImageView) findViewById(R.id.iv_save);
        mSignView = (SignView) findViewById(R.id.sign_view);

    }
}
