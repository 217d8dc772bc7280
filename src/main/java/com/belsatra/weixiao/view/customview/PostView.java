/*
 * Runs a post composer inside a RelativeLayout, with a title field, a body field, a paged smiley
 * panel, a photo and media picker held by choosePhotosView, and a hold-to-talk voice recorder.
 * initView must be called once the children exist, because it looks them up, wires every listener
 * and creates the PTTEngine. mStatus records the active input mode; changeStatus switches it and
 * shows or hides the smiley panel, mic button and keyboard to match. A long press on the mic
 * starts recording into a temp path stored in choosePhotosView; engine callbacks are posted to
 * mediaHandler, and lifting the finger stops or cancels the recording. The host activity is
 * expected to forward results, pause, resume, state saving and back presses to the matching public
 * methods.
 */
package com.belsatra.weixiao.view.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.media.HiAudioPlayer;
import com.belsatra.weixiao.controller.media.PTTEngine;
import com.belsatra.weixiao.controller.media.PTTEngine.PTTRecordResult;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.ImageItem;
import com.belsatra.weixiao.model.dao.ConfigDao;

import java.util.ArrayList;

public class PostView extends RelativeLayout {

    /**
     * Input modes stored in mStatus; changeStatus has branches for all of them except
     * S_SEND_IMAGE, which would only be recorded.
     */
    public static final int S_SEND_FACE = 1;
    public static final int S_SEND_IMAGE = 2;
    public static final int S_SEND_VOICE = 3;
    public static final int S_SEND_TEXT = 4;
    public static final int S_SEND_TITLE = 5;
    public static final int REQUEST_IMAGE = 60000;
    /**
     * Message codes handled by mediaHandler to update the recording UI on the handler's thread.
     */
    public static final int MSG_RECORDING = 110;
    public static final int MSG_RECORD_SUCC = 111;
    public static final int MSG_RECORD_CANCEL = 112;
    public static final int MSG_MIC_UP_TO_STOP = 113;
    public static final int MSG_MIC_OUT_TO_STOP = 114;

    private LinearLayout face_view;
    private LinearLayout ll_face_btn;
    private ImageButton btn_face;
    private EditText et_title;
    private EditText et_thread;
    private ChoosePhotosView choosePhotosView;
    private RelativeLayout rl_mic;
    private TextView tv_mic_time;
    private ImageView iv_mic_move;
    private TextView tv_mic_status;
    private CheckBox cb_reply;
    private FrameLayout fl_amr;
    private TextView tv_amr;
    private ImageView iv_amr;
    private RelativeLayout rl_mic_btn;
    private TextView tv_mic_tip;
    private ImageView iv_mic_btn;

    private Context context;
    private Activity activity;
    /**
     * Current input mode, read by onBackPress and removeFocus and saved under the "mStatus" key.
     */
    private int mStatus;

    /**
     * 表情 初始变量
     */
    private ScrollLayoutFace smileCurPage;
    private GridView smileGridView;
    /**
     * Matches the five page indicator images and the five cases handled by setSmileCurPage.
     */
    private static final int SmileFace_PageCount = 5;
    private ImageView smileImgCur1, smileImgCur2, smileImgCur3, smileImgCur4, smileImgCur5;

    //接收触摸事件
    private View.OnTouchListener onTexTTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch on the body switches to text mode and any other field to title mode;
            // returning false lets the EditText still handle the touch itself.
            if (v.getId() == R.id.et_thread) {
                changeStatus(S_SEND_TEXT);
            } else {
                changeStatus(S_SEND_TITLE);
            }
            return false;
        }
    };

    private TextView.OnEditorActionListener onEditorActionListener = new EditText.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Keeps title mode on the title's Next action; returning false leaves the IME action
            // to the framework's default handling.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                changeStatus(S_SEND_TITLE);
            }
            return false;
        }
    };

    //接收点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_face) {
                changeStatus(S_SEND_FACE);
            }
        }
    };

    //点击表情监听器
    private View.OnClickListener onFaceClickLinstener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the tapped smiley button's id to its text code; the "[删除]" code acts as a
            // backspace, and a null code inserts nothing.
            String smiley = SmileyParser.getInstance().getSmileyText(v.getId());
            if ("[删除]".equals(smiley)) {
                btnDelOnClick();
            } else {
                if (smiley != null) {
                    // Inserts at the cursor; for example, cursor 3 and a four-character code give
                    // newselect 7. If the text is then shorter than that, the partial text from
                    // the cursor to the end is removed instead, because setSelection past the end
                    // would throw.
                    int select = et_thread.getSelectionStart();
                    et_thread.getText().insert(select, smiley);
                    int newselect = select + smiley.length();
                    if (newselect > et_thread.getText().length()) {
                        et_thread.getText().delete(select, et_thread.getText().length());
                    } else {
                        et_thread.setSelection(smiley.length() + select);
                    }
                }
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only insertions matter here, so the before and after hooks stay empty.
            updateSmileyToFace(s, start, before, count);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Each constructor keeps the context for building smiley grids later; child views are not
     * looked up until initView runs.
     */
    public PostView(Context context) {
        super(context);
        this.context = context;
    }

    public PostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Same as initView(activity, false), which passes 1 as the last argument to
     * choosePhotosView.initView.
     */
    public void initView(Activity activity) {
        initView(activity, false);
    }

    public void initView(final Activity activity, boolean all) {
        this.activity = activity;
        face_view = (LinearLayout) findViewById(R.id.faceview);
        btn_face = (ImageButton) findViewById(R.id.btn_face);
        ll_face_btn = (LinearLayout) findViewById(R.id.ll_face);
        btn_face.setOnClickListener(onClickListener);
        et_thread = (EditText) findViewById(R.id.et_thread);
        et_title = (EditText) findViewById(R.id.et_title);
        et_thread.addTextChangedListener(mTextWatcher);//绑定表情
        et_title.setOnTouchListener(onTexTTouchListener);
        et_thread.setOnTouchListener(onTexTTouchListener);
        et_title.setOnEditorActionListener(onEditorActionListener);
        choosePhotosView = (ChoosePhotosView) findViewById(R.id.ll_choose_photos);
        // Picker width in pixels is the screen width minus 24 dp; for example, 1080 px at density
        // 3 gives 1080 - 72 = 1008.
        int width = ConfigDao.getInstance().getScreenWidth() - (int)(24 * ConfigDao.getInstance().getDensity());
        choosePhotosView.initView(activity, 4, 9, width, all ? 0 : 1);
        choosePhotosView.setCallback(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The callback data is an Integer: -100 switches to voice mode, and any other
                // value collapses the smiley panel, mic button and keyboard.
                int status = ((Integer) data).intValue();
                // -100 表示点击了录音按钮
                if (status == -100) {
                    changeStatus(S_SEND_VOICE);
                } else {
                    hideFace();
                    hideMicBtn();
                    hideSoftKeyBoard(activity);
                }
            }
        });

        //录音相关
        rl_mic = (RelativeLayout) findViewById(R.id.inc_media_layout);
        tv_mic_time = (TextView) findViewById(R.id.time_text);
        iv_mic_move = (ImageView) findViewById(R.id.mic_move);
        tv_mic_status = (TextView) findViewById(R.id.tv_mic_status);
        cb_reply = (CheckBox) findViewById(R.id.cb_allowed_reply);
        fl_amr = (FrameLayout) findViewById(R.id.fl_amr);
        tv_amr = (TextView) findViewById(R.id.tv_amr);
        iv_amr = (ImageView) findViewById(R.id.iv_amr);
        rl_mic_btn = (RelativeLayout) findViewById(R.id.rl_mic);
        tv_mic_tip = (TextView) findViewById(R.id.tv_mic);
        iv_mic_btn = (ImageView) findViewById(R.id.iv_mic);
        // The touch listener returns false, so the view still detects the long press that starts
        // recording, while the same listener stops or cancels it on release.
        iv_mic_btn.setOnTouchListener(onTouchListener);
        iv_mic_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The listener is registered before startPTT so the first callbacks arrive, and
                // the path goes into choosePhotosView first so getAmrPath and deleteAmr refer to
                // this recording.
                mPTTEngine.registerListener(pttListener);
                String path = FileUtil.getTempAttPath();
                choosePhotosView.setAmrPath(path);
                mPTTEngine.startPTT(path);
                // Keeps the screen on while recording; pttActionUp and the ACTION_CANCEL branch
                // clear the flag.
                PostView.this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return false;
            }
        });
        findViewById(R.id.iv_amr_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteAmrDialog();
            }
        });
        findViewById(R.id.ll_amr).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the recorded clip toggles playback: it stops if this path is playing and
                // otherwise plays it, handing iv_amr to the player.
                if (HiAudioPlayer.getInstance().isPlaying(choosePhotosView.getAmrPath())) {
                    HiAudioPlayer.getInstance().stop();
                } else {
                    HiAudioPlayer.getInstance().play(choosePhotosView.getAmrPath(), iv_amr);
                }
            }
        });
        // Created after the listeners are wired but before any long press can use it, since the
        // listeners and pause handling read this field.
        mPTTEngine = new PTTEngine(activity);
        // Shows the clip row if choosePhotosView already holds a recording path, then starts in
        // title mode with the keyboard up.
        setAmrUI();
        changeStatus(S_SEND_TITLE);
        showSoftKeyBoard(activity);
    }

    private void showDeleteAmrDialog() {
        CustomDialog.createCustomDialogCommon(activity,"提示","确定要删除么？","删除","取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface anInterface, int i) {
                // 12345 表示点击了确定按钮
                if (i == 12345) {
                    deleteAmr();
                    setAmrUI();
                    choosePhotosView.setUI();
                }
                anInterface.dismiss();
            }


        }).show();
    }


    //是否有图片
    public boolean hasPhoto() {
        return choosePhotosView.getPhotosSize() > 0;
    }

    /*
     * 控制界面状态变化
     */
    private void changeStatus(int status) {
        // The smiley button row is visible only in smiley and text modes. mStatus is set even for
        // a value with no case, in which case no visibility changes.
        switch (status) {
            case S_SEND_FACE:
                ll_face_btn.setVisibility(View.VISIBLE);
                showFace();
                hideMicBtn();
                break;
            case S_SEND_VOICE:
                ll_face_btn.setVisibility(View.GONE);
                // Voice mode moves focus off the edit texts onto the mic row before showing it and
                // hiding the smiley panel and keyboard.
                requestMyFocus(rl_mic_btn);
                showMicBtn();
                hideFace();
                hideSoftKeyBoard(activity);
                break;
            case S_SEND_TEXT:
                ll_face_btn.setVisibility(View.VISIBLE);
                requestMyFocus(et_thread);
                hideMicBtn();
                hideFace();
                break;
            case S_SEND_TITLE:
                ll_face_btn.setVisibility(View.GONE);
                hideFace();
                hideMicBtn();
                break;
        }
        mStatus = status;
    }

    private void scrollToBottom() {
    }

    /*
     * 获取录音路径
     */
    public String getAmrPath() {
        return choosePhotosView.getAmrPath();
    }

    public String getVideoPath() {
        return choosePhotosView.getVideoPath();
    }

    /*
     * 获取所选照片
     */
    public ArrayList<ImageItem> getPhotos() {
        return choosePhotosView.getPhotos();
    }

    /**
     * toString drops spans, so smileys come back as their text codes rather than images.
     */
    public String getThread() {
        return et_thread.getText().toString();
    }

    public String getTitle() {
        return et_title.getText().toString();
    }

    public int getViewStatus() {
        return mStatus;
    }

    /**
     * State of the allow-reply checkbox.
     */
    public boolean getCanReply() {
        return cb_reply.isChecked();
    }

    /**
     * Picker results come back through the host activity, so it must call this for them to reach
     * choosePhotosView.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        choosePhotosView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 隐藏表情
     */
    private void hideFace() {
        face_view.setVisibility(View.GONE);
    }


    /**
     * 隐藏mic
     */
    private void hideMicBtn() {
        rl_mic_btn.setVisibility(View.GONE);
    }

    /**
     * 显示mic
     */
    private void showMicBtn() {
        rl_mic_btn.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the decor view's window token, so it works whichever view holds
        // focus; nothing is done if the input method is inactive.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     */
    private void showSoftKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            // toggleSoftInput toggles, so if the keyboard were already up this would close it; it
            // is called only at the end of initView.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Makes the view focusable, including in touch mode, so requestFocus also succeeds on layouts
     * such as the mic row and smiley panel.
     */
    private void requestMyFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /*
     * 表情
     */
    private void showFace() {
        // Toggles the smiley panel: a second call hides it. The keyboard is hidden and the body
        // takes focus, so tapped smileys go into the body.
        hideSoftKeyBoard(activity);
        // 获得焦点
        requestMyFocus(et_thread);
        if (face_view.getVisibility() == View.VISIBLE) {
            hideFace();
        } else {
            face_view.setVisibility(View.VISIBLE);
            // The pages, indicators and button listeners are built once, on the first show, while
            // smileCurPage is still null.
            if (smileCurPage == null) {
                // 取得表情的分页控件
                findSmileViews();
                // 设置表情的grid
                setSmileGrid();
                // 设置表情页数的icon
                setSmileCurPage(0);
                // 设置表情页数的pageListener
                smileCurPage.setPageListener(new ScrollLayoutFace.PageListener() {
                    public void page(int page) {
                        setSmileCurPage(page);
                    }
                });
                // 设置表情的点击监听事件
                for (int i = 0; i < SmileyParser.sButtonIds.length; i++) {
                    // 取得面板中所有的表情Button
                    View view = face_view.findViewById(SmileyParser.sButtonIds[i]);
                    if (view != null && view instanceof ImageView) {
                        // 跟Button绑定事件
                        view.setOnClickListener(onFaceClickLinstener);
                    }
                }

            }
        }
    }

    /**
     * Sends a DEL key-down to the body, so deletion behaves like the keyboard's own backspace at
     * the cursor.
     */
    private void btnDelOnClick() {
        int action = KeyEvent.ACTION_DOWN;
        int code = KeyEvent.KEYCODE_DEL;
        KeyEvent event = new KeyEvent(action, code);
        et_thread.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    /**
     * The scroll layout is told there are five pages, matching the grids added in setSmileGrid.
     */
    private void findSmileViews() {
        smileCurPage = (ScrollLayoutFace) face_view.findViewById(R.id.scr);
        smileCurPage.setPageCount(SmileFace_PageCount);
    }

    /**
     * 设置表情页面，GridView，存放表情使用
     */
    private void setSmileGrid() {
        // 如果已经设置过GridView，移除所有的项目
        if (smileGridView != null) {
            smileCurPage.removeAllViews();
        }
        // 获取总页数
        int pageCount = SmileFace_PageCount;

        for (int i = 0; i < pageCount; i++) {
            smileGridView = new GridView(context);
            smileGridView.setHorizontalSpacing(8);
            smileGridView.setVerticalSpacing(8);
            smileCurPage.addView(smileGridView);
        }
    }

    /**
     * 设置表情当前页icon
     */
    private void setSmileCurPage(int curPage) {
        // The indicator images are looked up again on every page change; a page outside 0 to 4
        // leaves them unchanged.
        smileImgCur1 = (ImageView) face_view.findViewById(R.id.face_iamge_button1);
        smileImgCur2 = (ImageView) face_view.findViewById(R.id.face_iamge_button2);
        smileImgCur3 = (ImageView) face_view.findViewById(R.id.face_iamge_button3);
        smileImgCur4 = (ImageView) face_view.findViewById(R.id.face_iamge_button4);
        smileImgCur5 = (ImageView) face_view.findViewById(R.id.face_iamge_button5);
        switch (curPage) {
            case 0:
                setSmilePageImg(true, false, false, false, false);
                break;
            case 1:
                setSmilePageImg(false, true, false, false, false);
                break;
            case 2:
                setSmilePageImg(false, false, true, false, false);
                break;
            case 3:
                setSmilePageImg(false, false, false, true, false);
                break;
            case 4:
                setSmilePageImg(false, false, false, false, true);
                break;

        }
    }

    /**
     * Each true flag gets the pressed icon and each false flag the normal one; callers pass
     * exactly one true.
     */
    private void setSmilePageImg(boolean cur1, boolean cur2, boolean cur3, boolean cur4, boolean cur5) {
        smileImgCur1.setBackgroundResource(cur1 ? R.drawable.icon_pagenumber_press : R.drawable.icon_pagenumber_nor);
        smileImgCur2.setBackgroundResource(cur2 ? R.drawable.icon_pagenumber_press : R.drawable.icon_pagenumber_nor);
        smileImgCur3.setBackgroundResource(cur3 ? R.drawable.icon_pagenumber_press : R.drawable.icon_pagenumber_nor);
        smileImgCur4.setBackgroundResource(cur4 ? R.drawable.icon_pagenumber_press : R.drawable.icon_pagenumber_nor);
        smileImgCur5.setBackgroundResource(cur5 ? R.drawable.icon_pagenumber_press : R.drawable.icon_pagenumber_nor);
    }

    /**
     * 表情输入：把新输入文字附近的表情代码替换成表情图片
     */
    private void updateSmileyToFace(CharSequence s, int start, int before, int count) {
        // Handles only pure insertions. The scan window runs from 4 characters before the insert
        // to 4 characters after it, clamped to the text, so a code whose brackets straddle the
        // typed text can match. For example, inserting 2 characters at index 5 into text now 12
        // long scans indices 1 to 11.
        if (before == 0 && count > 0) {
            int subEnd;
            if ((start + count + 4) > s.length()) {
                subEnd = s.length();
            } else {
                subEnd = start + count + 4;
            }
            int i = start - 4 > 0 ? start - 4 : 0;
            SpannableStringBuilder Result = new SpannableStringBuilder();
            // When at least one smiley is found, the body is replaced with Result and the cursor
            // is placed after the insert. setText fires this watcher again, but its before equals
            // the old non-empty length, so the guard stops any recursion.
            int smileysize = SmileyParser.getInstance().addSmileySpans(s, et_thread.getTextSize(), Result, i, subEnd);
            if (smileysize > 0) {
                et_thread.setText(Result);
                et_thread.setSelection(start + count);
            }
        }
    }

    /*
     *　隐藏录音布局
     */
    private void hideMicLayout() {
        rl_mic.setVisibility(View.GONE);
    }

    /*
     *　显示录音布局
     */
    private void showMicLayout() {
        rl_mic.setVisibility(View.VISIBLE);
    }

    //更新UI
    private void setMicUI(int time, int voice) {
        // A non-negative time is shown with a trailing quote, so 12 shows as 12", and a negative
        // time clears it. Levels 0 to 8 pick an icon, and anything else uses the level-6 icon.
        if (time >= 0) {
            tv_mic_time.setText(String.valueOf(time) + "\"" );
        } else {
            tv_mic_time.setText("");
        }
        if (voice >= 0 && voice < 9) {
            iv_mic_move.setBackgroundResource(micIconResource[voice]);
        } else {
            iv_mic_move.setBackgroundResource(micIconResource[6]);
        }
    }

    // 恢复时按当前状态重新请求焦点
    public void onViewResume() {
        // In voice mode focus returns to the mic row and in smiley mode to the smiley panel; other
        // modes are left alone. The null checks cover a resume before initView.
        removeFocus();
    }
    private void removeFocus() {
        switch(mStatus) {
            case S_SEND_VOICE:
                if (rl_mic_btn != null) {
                    requestMyFocus(rl_mic_btn);
                }
                break;
            case S_SEND_FACE:
                if (face_view != null) {
                    requestMyFocus(face_view);
                }
                break;
        }
    }

    /**
     * Stops any playback, stops rather than cancels a recording in progress, and detaches the
     * engine listener.
     */
    public void onViewPause() {
        if (HiAudioPlayer.getInstance().isPlaying()) {
            HiAudioPlayer.getInstance().stop();
        }
        if (mPTTEngine.isRecording()) {
            mPTTEngine.stopPTT();
        }
        mPTTEngine.unregisterListener();
    }

    /**
     * Saves only the mode here; picker state, including the recording path, is saved by
     * choosePhotosView.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("mStatus", mStatus);
        if (choosePhotosView != null) {
            choosePhotosView.onSaveInstanceState(outState);
        }
    }

    /**
     * The picker is restored first so setAmrUI sees the restored recording path. A missing key
     * reads as 0, which matches no case, so only mStatus changes.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (choosePhotosView != null) {
            choosePhotosView.onRestoreInstanceState(savedInstanceState);
            setAmrUI();
        }
        int status = savedInstanceState.getInt("mStatus");
        changeStatus(status);
    }

    //按返回键事件
    public boolean onBackPress() {
        boolean canExit = false;
        if (mStatus == S_SEND_FACE || mStatus == S_SEND_VOICE) {
            changeStatus(S_SEND_TEXT);
        } else if (hasMessage()) {
            showQuitDialog();
        } else {
            canExit = true;
        }
        return canExit;
    }

    private void showQuitDialog() {
        // The dialog is dismissed before the activity finishes; only code 12345 means the exit was
        // confirmed.
        CustomDialog.createCustomDialogCommon(activity,"退出本次编辑 ？","退出","取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (i == 12345) {
                    activity.finish();
                }
            }
        }).show();
    }

    /**
     * True if there is a title, body text, recording path or video path, or at least one photo.
     */
    private boolean hasMessage() {
        return !StringUtil.isEmpty(et_title.getText().toString())
                || !StringUtil.isEmpty(et_thread.getText().toString())
                || !StringUtil.isEmpty(choosePhotosView.getAmrPath())
                || !StringUtil.isEmpty(choosePhotosView.getVideoPath())
                || hasPhoto();
    }

    /**
     * Shows the clip row with the value HiAudioPlayer.getAttSize gives for the file followed by an
     * apostrophe, or hides the row when there is no recording path.
     */
    private void setAmrUI() {
        if (StringUtil.isEmpty(choosePhotosView.getAmrPath())) {
            fl_amr.setVisibility(View.GONE);
        } else {
            fl_amr.setVisibility(View.VISIBLE);
            tv_amr.setText(HiAudioPlayer.getAttSize(choosePhotosView.getAmrPath()) + "'");
        }
    }

    private void deleteAmr() {
        choosePhotosView.deleteAmr();
    }

    /**
     * y is relative to the mic button's top, so a negative value means the finger was released
     * above it: the recording is cancelled, and otherwise it is stopped and kept.
     */
    private void pttActionUp(float y) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (y < 0) {
            mPTTEngine.cancelPTT();
        } else {
            mPTTEngine.stopPTT();
        }
        mPTTEngine.unregisterListener();
    }

    private PTTEngine mPTTEngine;

    @SuppressLint("HandlerLeak")
    private Handler mediaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECORDING:
                    showMicLayout();
                    // arg1 carries the volume, divided by 10 into a level, so 57 gives level 5;
                    // arg2 is shown as the time.
                    setMicUI(msg.arg2, msg.arg1 / 10);
                    tv_mic_tip.setText("松开结束");
                    break;
                case MSG_RECORD_SUCC:
                    // Success falls through into the cancel branch, so it also hides the mic
                    // button before hiding the overlay and resetting the tip.
                    hideMicBtn();
                case MSG_RECORD_CANCEL:
                    hideMicLayout();
                    tv_mic_tip.setText("按住说话");
                    break;
                // The pressed icon shows while the finger is on the button, and the other icon
                // once it moves above the button, where releasing cancels.
                case MSG_MIC_UP_TO_STOP:
                    tv_mic_status.setText(R.string.up_to_stop);
                    tv_mic_tip.setText("松开结束");
                    iv_mic_btn.setBackgroundResource(R.drawable.icon_mic_p);
                    break;
                case MSG_MIC_OUT_TO_STOP:
                    tv_mic_status.setText(R.string.out_to_stop);
                    tv_mic_tip.setText("松开结束");
                    iv_mic_btn.setBackgroundResource(R.drawable.icon_mic_d);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Nine level icons, indexes 0 to 8, matching the range setMicUI accepts.
     */
    private final int[] micIconResource = new int[]{
            R.drawable.icon_mic_level_0,
            R.drawable.icon_mic_level_1,
            R.drawable.icon_mic_level_2,
            R.drawable.icon_mic_level_3,
            R.drawable.icon_mic_level_4,
            R.drawable.icon_mic_level_5,
            R.drawable.icon_mic_level_6,
            R.drawable.icon_mic_level_7,
            R.drawable.icon_mic_level_8,
    };

    /**
     * PTT监听回调函数
     */
    private PTTEngine.onPttRecordingListener pttListener = new PTTEngine.onPttRecordingListener() {
        @Override
        public void OnRecording(int nVolum, int nRetaintime) {
            if (mediaHandler != null) {
                Message msg = mediaHandler.obtainMessage(MSG_RECORDING);
                msg.arg1 = nVolum;
                msg.arg2 = nRetaintime;
                mediaHandler.sendMessage(msg);
            }
        }

        @Override
        public void onRecordFinish(PTTRecordResult recordRet) {
            if (mediaHandler != null) {
                if (recordRet == PTTRecordResult.TooShort) {
                    deleteAmr();
                    ToastUtil.showLongToast(R.string.recording_time_too_short);
                    mediaHandler.sendEmptyMessage(MSG_RECORD_CANCEL);
                } else if (recordRet == PTTRecordResult.TimeOut) {
                    mediaHandler.sendEmptyMessage(MSG_RECORD_SUCC);
                } else if (recordRet == PTTRecordResult.Filed) {
                    deleteAmr();
                    mediaHandler.sendEmptyMessage(MSG_RECORD_CANCEL);
                } else if (recordRet == PTTRecordResult.Success) {
                    mediaHandler.sendEmptyMessage(MSG_RECORD_SUCC);
                } else if (recordRet == PTTRecordResult.Cancel) {
                    deleteAmr();
                    mediaHandler.sendEmptyMessage(MSG_RECORD_CANCEL);
                }
                setAmrUI();
                choosePhotosView.setUI();
                mStatus = S_SEND_TEXT;
            }
        }
    };

    // PTT事件触发
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // ACTION_DOWN only shows the release-to-end state; the recording itself starts from
            // the long-press listener.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mediaHandler.sendEmptyMessage(MSG_MIC_UP_TO_STOP);
                    break;
                case MotionEvent.ACTION_UP:
                    pttActionUp(motionEvent.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (motionEvent.getY() < 0) {
                        mediaHandler.sendEmptyMessage(MSG_MIC_OUT_TO_STOP);
                    } else {
                        mediaHandler.sendEmptyMessage(MSG_MIC_UP_TO_STOP);
                    }
                    break;
                // Like pttActionUp, it clears the keep-screen-on flag and detaches the listener,
                // but it always cancels.
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture, such as a parent taking the touch, discards the
                    // recording.
                    mediaHandler.sendEmptyMessage(MSG_MIC_UP_TO_STOP);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    mPTTEngine.cancelPTT();
                    mPTTEngine.unregisterListener();
                    break;
            }
            // Returning false lets the view's own touch handling run, which is what detects the
            // long press.
            return false;
        }
    };
}
