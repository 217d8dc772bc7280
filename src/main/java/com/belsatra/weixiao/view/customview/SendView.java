/*
 * Builds a reply bar that collects a text reply, an optional picture and an optional push-to-talk
 * voice clip, then sends them to whichever backend the integer type selects. User taps go through
 * iconOnClickListener into setUI, which opens or closes one of three panels (emoji, attachment
 * icons, voice). checkIcon then decides which of the mic, keyboard and send buttons show, based on
 * fid, the text and picPath. On send, sendReply checks the input, lets BitmapController prepare
 * the picture and posts a MyMessageEntity to messageHandler, which calls the controller for the
 * current type and passes its result to callBack. initView must run after inflation and before any
 * other method, and setVoiceWapper must run before recording. The host activity has to forward
 * onActivityResult, state save and restore, pause, resume, back presses and keyboard visibility to
 * this view.
 */
package com.belsatra.weixiao.view.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.custom.CircleController;
import com.belsatra.weixiao.controller.custom.ClassPhotosController;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.custom.MailController;
import com.belsatra.weixiao.controller.custom.NewsController;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.media.HiAudioPlayer;
import com.belsatra.weixiao.controller.media.PTTEngine;
import com.belsatra.weixiao.controller.utils.BitmapUtil;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.ImageUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.ImageItem;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.CircleReplyEntity;
import com.belsatra.weixiao.model.jentity.CircleReplyListEntity;
import com.belsatra.weixiao.model.jentity.ClassCircleReplyEntity;
import com.belsatra.weixiao.model.jentity.ClassCircleReplyListEntity;
import com.belsatra.weixiao.model.jentity.ForumsReplyEntity;
import com.belsatra.weixiao.model.jentity.NewsReplyItemEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.contacts.MessageActivity;
import com.belsatra.weixiao.view.activity.other.ImageFolderActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Also serves as the listener for the voice controls: a long click on the hold-to-talk button
 * starts recording, raw touches on it track release or cancel, and clicks on the player row or the
 * delete icon play or remove the clip.
 */
public class SendView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener {

    /**
     * Number of emoji pages. setSmileGrid adds this many GridViews to the scroll layout, and
     * setSmileCurPage can highlight one of exactly five page indicators, so the two must stay
     * equal.
     */
    private static final int SmileFace_PageCount = 5;// 页数
    /**
     * Request code for the picture picker started in onPicIconClick; onActivityResult only handles
     * results carrying this code.
     */
    private final int REQUEST_IMAGE = 205;
    private Activity activity;
    private Context context;
    /**
     * Passed as a string or a long to most controllers, and saved and restored with the instance
     * state.
     */
    private long cid;
    private long forumsId;
    /**
     * Selects the layout mode in checkIcon: -1 is the forum layout (mic, picture and send toggle),
     * -2 shows only send, and any other value is the id of the item being replied to in the
     * circle, news, radio and photo replies.
     */
    private long fid = -1;
    private ForumsController forumsController;
    private CircleController circleController;
    private NewsController newsController;
    private GrowthController growthController;
    private EduinController eduinController;
    private ClassPhotosController photosController;
    private MailController mailController;
    private long mailId;
    /**
     * Extra identifier used only by the three growth replies (score, body, physical).
     */
    public long number;
    /**
     * When nonzero, checkIcon in forum mode hides every picture control and the add button.
     */
    public int isHomework = 0;
    /**
     * View id of the last panel button pressed through setUI; it is saved so
     * onRestoreInstanceState can reopen the same panel.
     */
    private int states;
    private ImageView iv_pic, iv_del;
    private String picPath;
    /**
     * bitmap is the image decoded for sending and bitmapLow the preview shown in iv_pic; both go
     * into the saved-state Bundle as Parcelables.
     */
    private Bitmap bitmap = null, bitmapLow = null;
    /**
     * Path of the recorded voice file. Null or empty means no clip is attached. messageHandler
     * reads it at dispatch time instead of taking it from the message entity.
     */
    private String mPttPath;
    private GridView smileGridView;
    private ScrollLayoutFace smileCurPage;
    private ImageView smileImgCur1, smileImgCur2, smileImgCur3,
            smileImgCur4, smileImgCur5;
    private Dialog loadingDialog;
    private EditText et_reply;
    private ReplyWatcher replyWatcher;

    private ImageView mIvDelete, mIvHorn;
    private RelativeLayout mRlMediaWapper;
    private ImageView mIvMediaMove;
    private Button btn_media_voice;
    private LinearLayout mLlPlayer;
    private TextView mTvPttLength, tvPttTimeText, mtvMediaStatus;
    private Handler mMediaHandler;
    private PTTEngine mPTTEngine;
    /**
     * Touching the text box collapses the emoji, icon and voice panels. Returning false lets the
     * EditText still take the touch, so it gains focus and can raise the keyboard.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideFace();
            hideIcons();
            hideVoice();
            checkIcon();
            return false;
        }
    };
    private Button btn_send;
    /**
     * Tracks whether the keyboard is believed to be showing. showSoftKeyBoard sets it, panel
     * buttons clear it, and the host updates it through notifyBoardCloseViewChange. setSendOver
     * only resets the bar when it is false.
     */
    private boolean keyBoardShow;
    /**
     * Restyles the send button on every edit: grey with note-coloured text while the box is empty,
     * blue with white text once it has content.
     */
    TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtil.isEmpty(et_reply.getText().toString())) {
                btn_send.setBackgroundResource(R.drawable.sel_btn_send);
                btn_send.setTextColor(activity.getResources().getColor(R.color.text_note_color));
            } else {
                btn_send.setBackgroundResource(R.drawable.sel_btn_blue_send);
                btn_send.setTextColor(activity.getResources().getColor(R.color.white));
            }
        }
    };
    /**
     * One of the TYPE_ constants below. It picks the send path in messageHandler and the default
     * hint in setHint.
     */
    public int type;
    private SimpleCallback callBack;

    /**
     * Shows the bar and raises the keyboard on the reply box.
     */
    public void showView() {
        setVisibility(View.VISIBLE);
        showSoftKeyBoard();
    }

    /**
     * Hides the bar along with the emoji pane and closes the keyboard.
     */
    public void hideView() {
        setVisibility(View.GONE);
        findViewById(R.id.faceview).setVisibility(View.GONE);
        hideSoftKeyBoard(activity);
    }

    /**
     * Binds every child view, so the view must already be inflated. type is stored before setHint
     * runs because the default hint depends on it. mWatcher is registered before btn_send is
     * looked up; this works only because the watcher fires on later edits, not on registration.
     */
    public void initView(Activity activity, long cid, long forumsId, Dialog loadingDialog, int type) {
        this.type = type;
        this.cid = cid;
        this.loadingDialog = loadingDialog;
        this.forumsId = forumsId;
        this.activity = activity;
        et_reply = (EditText) findViewById(R.id.et_reply);
        // Caps the reply at 500 characters. Emoji insertion in onFaceClickLinstener relies on this
        // filter when it detects overflow.
        et_reply.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500)});
        et_reply.addTextChangedListener(mWatcher);
        setEditText(et_reply);
        setHint("");
        findViewById(R.id.btn_add).setOnClickListener(iconOnClickListener);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(iconOnClickListener);
        findViewById(R.id.tv_face).setOnClickListener(iconOnClickListener);
        findViewById(R.id.iv_pic_add).setOnClickListener(iconOnClickListener);// 图片按钮
        findViewById(R.id.tv_voice).setOnClickListener(iconOnClickListener);
        checkIcon();
        // initPic must run before anything that shows or hides iv_pic, such as onSendOver,
        // focusPic or onActivityResult.
        initPic();
        // Creates mMediaHandler, which the recording listener and onRestoreInstanceState post to.
        initHandler();
        initController();
        mIvHorn = (ImageView) findViewById(R.id.icon_recive_horn_nor);
        mIvDelete = (ImageView) findViewById(R.id.iv_delete_media);
        mIvDelete.setOnClickListener(this);
        mTvPttLength = (TextView) findViewById(R.id.tv_ptt_length);
        mLlPlayer = (LinearLayout) findViewById(R.id.rl_voice);
        mLlPlayer.setOnClickListener(this);
        btn_media_voice = (Button) findViewById(R.id.btn_media_voice);
        btn_media_voice.setOnTouchListener(this);
        btn_media_voice.setOnLongClickListener(this);
        // Uses the constructor context. Listeners are registered on the engine only while a
        // recording runs.
        mPTTEngine = new PTTEngine(context);
    }

    /**
     * Forum, circle, news, growth and photo controllers are new instances per view; the eduin and
     * mail controllers come from getInstance.
     */
    private void initController() {
        forumsController = new ForumsController();
        circleController = new CircleController();
        newsController = new NewsController();
        growthController = new GrowthController();
        eduinController = EduinController.getInstance();
        mailController = MailController.getInstance();
        photosController = new ClassPhotosController();
    }

    /**
     * Drops five controllers. messageHandler dereferences the matching field for forum, circle,
     * news, growth and eduin types, so call this only once no further send of those types can
     * happen.
     */
    public void clearController() {
        forumsController = null;
        circleController = null;
        newsController = null;
        growthController = null;
        eduinController = null;
    }

    /**
     * Changing fid switches the layout mode, so the buttons are recomputed at once.
     */
    public void setFid(long fid) {
        this.fid = fid;
        checkIcon();
    }

    public void setMailId(long mailId) {
        this.mailId = mailId;
    }

    public void setCallBack(SimpleCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Strips the bar down to text plus send by hiding the add, emoji, picture and voice buttons.
     * The send click listener is set again here.
     */
    public void setIconForCircle() {
        findViewById(R.id.btn_add).setVisibility(View.GONE);
        findViewById(R.id.btn_send).setOnClickListener(iconOnClickListener);
        findViewById(R.id.tv_face).setVisibility(View.GONE);// 表情按钮
        findViewById(R.id.iv_pic_add).setVisibility(View.GONE);// 图片按钮
        findViewById(R.id.tv_voice).setVisibility(View.GONE);
    }

    /**
     * Takes the recording overlay, which lives outside this view, and reads its mic-level image,
     * status text and countdown text. The overlay is used by onLongClick, onTouch and
     * mMediaHandler, so this must run before the first recording.
     */
    public void setVoiceWapper(RelativeLayout view) {
        mRlMediaWapper = view;
        mIvMediaMove = (ImageView) view.findViewById(R.id.mic_move);
        mtvMediaStatus = (TextView) view.findViewById(R.id.tv_mic_status);
        tvPttTimeText = (TextView) view.findViewById(R.id.time_text);
    }

    /**
     * Only acts when AccountController.hasPower() is true. It resets the reply to a top-level one:
     * it drops any voice path and the target pid tag, restores the default hint and returns to the
     * text box with the keyboard up.
     */
    public void onClickTop() {
        if (AccountController.hasPower()) {
            mPttPath = "";
            setHint("");
            et_reply.setTag("");
            et_reply.setFocusable(true);
            et_reply.setFocusableInTouchMode(true);
            et_reply.requestFocus();
            hideVoice();
            hideIcons();
            hideFace();
            checkIcon();
            showSoftKeyBoard();
        }
    }

    /**
     * Returns the bar to its empty state after a send. An empty tag means the next send has no
     * parent id, and empty picPath and mPttPath mean no attachments. checkIcon then shows the mic
     * again, because the text is empty.
     */
    public void onSendOver() {
        keyBoardShow = false;
        et_reply.setText("");
        setHint("");
        et_reply.setTag("");
        picPath = "";
        mPttPath = "";
        iv_pic.setVisibility(GONE);
        iv_del.setVisibility(GONE);
        findViewById(R.id.btn_face).setVisibility(VISIBLE);
        findViewById(R.id.btn_add).setVisibility(VISIBLE);
        checkIcon();
    }

    // 事件
    public void onItemClick(ForumsReplyEntity entity) {
        long myUid = ConfigDao.getInstance().getUID();
        if (myUid == entity.uid) {
            ToastUtil.showShortToast(this.context.getString(R.string.tip_cant_reply_yourself), false);
        } else {
            mPttPath = "";
            String reply = context.getString(R.string.reply);
            et_reply.setTag("" + entity.pid);
            setHint(reply + " " + entity.username);
            et_reply.setFocusable(true);
            et_reply.setFocusableInTouchMode(true);
            et_reply.requestFocus();
            hideVoice();
            hideIcons();
            hideFace();
            checkIcon();
            showSoftKeyBoard();
        }
    }

    /**
     * Same flow as the forum version, but the tag holds entity.cid and the hint uses entity.name.
     */
    public void onItemClick(NewsReplyItemEntity entity) {
        long myUid = ConfigDao.getInstance().getUID();
        if (myUid == entity.uid) {
            ToastUtil.showShortToast(this.context.getString(R.string.tip_cant_reply_yourself), false);
        } else {
            mPttPath = "";
            String reply = context.getString(R.string.reply);
            et_reply.setTag("" + entity.cid);
            setHint(reply + " " + entity.name);
            et_reply.setFocusable(true);
            et_reply.setFocusableInTouchMode(true);
            et_reply.requestFocus();
            hideFace();
            hideIcons();
            hideVoice();
            checkIcon();
            showSoftKeyBoard();
        }
    }

    /**
     * Does nothing when uid equals the user's own id. A uid of zero or more targets that reply. A
     * negative uid resets to a top-level reply, which is how sendReply clears the target after
     * sending in circle detail mode. The keyboard is raised after 100 ms, and keyBoardShow is left
     * unchanged.
     */
    public void onCircleReplyItemClick(long uid, String name, long pid) {
        long myUid = ConfigDao.getInstance().getUID();
        if (myUid != uid) {
            mPttPath = "";
            if (uid >= 0) {
                String reply = context.getString(R.string.reply);
                setHint(reply + " " + name);
                et_reply.setTag("" + pid);
            } else {
                setHint("");
                et_reply.setTag("");
            }
            et_reply.setText("");
            et_reply.setFocusable(true);
            et_reply.setFocusableInTouchMode(true);
            et_reply.requestFocus();
            hideFace();
            showSoftKeyBoardDelay();
        }
    }

    /**
     * 设置提示信息
     */
    private void setHint(String hint) {
        if (StringUtil.isEmpty(hint)) {
            if (type >= 7 && type <= 9) {
                if (AccountController.isTeacher()) {
                    hint = "您可在这里与学生/家长留言互动哦！";
                } else {
                    hint = "您可在这里与班主任留言互动哦！";
                }
            } else if (type == TYPE_MAIL_DETAIL) {
                hint = "留言";
            } else {
                hint = "评论";
            }
        }
        et_reply.setHint(hint);
    }

    /**
     * Attaches mTextWatcher and the panel-collapsing touch listener to the box, then wires the
     * mic, emoji and keyboard buttons.
     */
    private void setEditText(EditText editText) {
        editText.addTextChangedListener(mTextWatcher);
        editText.setOnTouchListener(onTouchListener);
        initSendView();
    }

    private void initSendView() {
        findViewById(R.id.btn_mic).setOnClickListener(iconOnClickListener);
        findViewById(R.id.btn_face).setOnClickListener(iconOnClickListener);
        findViewById(R.id.btn_keyboard).setOnClickListener(iconOnClickListener);
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever view in the activity
     * has focus.
     */
    private void hideSoftKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Raises the keyboard for the view passed as msg.obj. Going through the message queue delays
     * the request until the current event has finished. Because dispatchMessage is overridden,
     * every message posted here triggers this, whatever its what value.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            View view = (View) msg.obj;
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    };

    /**
     * Marks the keyboard as shown before posting the request, so setSendOver and
     * notifyBoardCloseViewChange see the new state at once.
     */
    private void showSoftKeyBoard() {
        keyBoardShow = true;
        handler.sendMessage(handler.obtainMessage(0, et_reply));
    }

    /**
     * Posts the same request after 100 ms. Unlike showSoftKeyBoard, it does not touch
     * keyBoardShow.
     */
    private void showSoftKeyBoardDelay() {
        handler.sendMessageDelayed(handler.obtainMessage(0, et_reply), 100);
    }

    /**
     * Swaps the text box for the hold-to-talk button. It hides send, emoji and add, shows the
     * keyboard toggle in place of the mic, and closes the keyboard.
     */
    private void showVoice() {
        btn_media_voice.setText(R.string.media_record_press_to_talk);
        btn_media_voice.setBackgroundResource(R.drawable.sel_btn_voice);
        btn_media_voice.setVisibility(View.VISIBLE);
        et_reply.setVisibility(View.GONE);
        findViewById(R.id.ll_voice).setVisibility(View.VISIBLE);// 语音按钮显示
        findViewById(R.id.btn_send).setVisibility(View.INVISIBLE);// 发送按钮
        findViewById(R.id.btn_keyboard).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_mic).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_face).setVisibility(View.GONE);// 表情按钮
        findViewById(R.id.btn_add).setVisibility(View.GONE);// 加号按钮
        hideSoftKeyBoard(activity);
    }

    /**
     * Restores text mode and refocuses the box. It always leaves send INVISIBLE and the mic
     * visible, so callers that need the send button follow it with checkIcon.
     */
    private void hideVoice() {
        btn_media_voice.setVisibility(View.GONE);
        et_reply.setVisibility(View.VISIBLE);
        et_reply.setFocusable(true);
        et_reply.setFocusableInTouchMode(true);
        et_reply.requestFocus();
        findViewById(R.id.ll_voice).setVisibility(View.GONE);// 语音按钮隐藏
        findViewById(R.id.btn_mic).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_send).setVisibility(View.INVISIBLE);// 发送按钮
        findViewById(R.id.btn_keyboard).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_face).setVisibility(View.VISIBLE);// 表情按钮
        findViewById(R.id.btn_add).setVisibility(View.VISIBLE);// 加号按钮
    }

    /**
     * Every bar button shares this listener; the clicked view's id is passed to setUI as the state
     * to apply.
     */
    private OnClickListener iconOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            setUI(id);
        }
    };

    public boolean isFaceShow() {
        return findViewById(R.id.faceview).getVisibility() == View.VISIBLE ? true : false;
    }

    public void hideFace() {
        findViewById(R.id.faceview).setVisibility(View.GONE);
    }

    /**
     * Closing the attachment panel hands focus back to the text box.
     */
    private void hideIcons() {
        findViewById(R.id.ll_icons).setVisibility(View.GONE);
        et_reply.setFocusable(true);
        et_reply.setFocusableInTouchMode(true);
        et_reply.requestFocus();
    }

    /**
     * Dispatches on a view id. Example: btn_mic clears keyBoardShow, shows voice mode and hides
     * the other panels. An id with no branch, such as the 0 read from a Bundle without a saved
     * state, changes nothing but is still recorded. The picture and send ids are not recorded, so
     * a restore never reopens the picker or sends again.
     */
    private void setUI(int states) {
        if (states == R.id.btn_face) {// 表情按钮
            keyBoardShow = false;
            showFace();
            hideIcons();
            hideVoice();
            checkIcon();
        } else if (states == R.id.iv_pic_add) {
            onPicIconClick();
            checkIcon();
        } else if (states == R.id.btn_mic) {// 语音按钮
            keyBoardShow = false;
            showVoice();
            hideIcons();
            hideFace();
        } else if (states == R.id.btn_keyboard) {// 键盘按钮
            hideVoice();
            hideIcons();
            hideFace();
            checkIcon();
            showSoftKeyBoard();
        } else if (states == R.id.btn_send) {// 发送按钮
            sendReply();
            checkIcon();
        } else if (states == R.id.btn_add) {// 加号按钮
            keyBoardShow = false;
            showIcons();
            checkIcon();
            focusPic();
        }
        if (states != R.id.iv_pic_add && states != R.id.btn_send) {// 点击图片按钮或者点击发送则不记录
            this.states = states;
        }
    }

    /**
     * Moves focus away from the text box, which keeps the keyboard down while the icon panel
     * shows. With no picture it goes to the add-picture button; otherwise it goes to the preview,
     * which is shown together with its delete icon.
     */
    private void focusPic() {
        if (StringUtil.isEmpty(picPath)) {
            findViewById(R.id.iv_pic_add).setFocusable(true);
            findViewById(R.id.iv_pic_add).setFocusableInTouchMode(true);
            findViewById(R.id.iv_pic_add).requestFocus();
        } else {
            iv_pic.setFocusable(true);
            iv_pic.setFocusableInTouchMode(true);
            iv_pic.requestFocus();
            iv_pic.setVisibility(View.VISIBLE);
            iv_del.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates, snapshots and hands off the send. The actual controller call happens later in
     * messageHandler, and the loading dialog shown here is not dismissed anywhere in this class.
     */
    private void sendReply() {
        hideSoftKeyBoard(activity);
        if (HiAudioPlayer.getInstance().isPlaying()) {
            HiAudioPlayer.getInstance().stop();
        }
        final String reply = et_reply.getText().toString();

        // Sending goes ahead if any one of text, voice or picture is present. Example:
        // whitespace-only text with a picture selected still sends. The text is only checked after
        // MessageActivity.replaceBlank.
        if (StringUtil.isEmpty(MessageActivity.replaceBlank(reply)) && StringUtil.isEmpty(mPttPath)
                && StringUtil.isEmpty(picPath)) {
            ToastUtil.showShortToast(context.getString(R.string.tip_please_input_reply), false);
        } else {
            loadingDialog.show();
            // The target pid has to be read before the next lines run, because
            // onCircleReplyItemClick(-1, ...) clears the tag.
            String pid0 = (String) et_reply.getTag();
            // In circle detail mode the bar stays open but falls back to a top-level reply.
            // Otherwise it is hidden, unless fid is -1 or -2.
            if (isCircleDetail) {
                onCircleReplyItemClick(-1, "", 0);
            } else if (fid != -1 && fid != -2) {
                hideView();
            }
            if (isFaceShow()) {
                hideFace();
            }

            final String pid = pid0;

            // Lets BitmapController process the picture and give back the path to upload, which
            // replaces picPath. The callback posts to messageHandler, so the controller call runs
            // on the thread that created that Handler.
            BitmapController.getInstance().handleBitmaps(picPath, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    picPath = (String) data;
                    messageHandler.sendMessage(messageHandler.obtainMessage(0, new MyMessageEntity(picPath, reply, pid)));
                }
            });
        }
    }

    /**
     * Chooses the backend by type. Only the forum-style types pass mPttPath; school thread, class
     * news, class thread and homework also pass the picture path. All other types send text only.
     * Every branch forwards the controller's result to callBack when one is set.
     */
    Handler messageHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            MyMessageEntity entity = (MyMessageEntity) msg.obj;
            if (type == TYPE_SCHOOL_THREAD) {
                forumsController.replyForums(entity.reply, entity.pid, forumsId, "" + cid, mPttPath, entity.path,
                        new SimpleCallback() {
                            @Override
                            public void onCallback(Object data) {
                                if (callBack != null) {
                                    callBack.onCallback(data);
                                }
                            }
                        });
            } else if (type == TYPE_CLASS_NEWS) {
                forumsController.replyClassNews(entity.reply, entity.pid, forumsId, "" + cid, mPttPath, entity.path,
                        new SimpleCallback() {
                            @Override
                            public void onCallback(Object data) {
                                if (callBack != null) {
                                    callBack.onCallback(data);
                                }
                            }
                        });
            } else if (type == TYPE_CLASS_THREAD) {
                forumsController.replyClassThread(entity.reply, entity.pid, forumsId, "" + cid, mPttPath, entity.path,
                        new SimpleCallback() {
                            @Override
                            public void onCallback(Object data) {
                                UsageReportManager.getInstance().putHit(UsageConstant.ID_REPLY_CLASS_THREAD);
                                if (callBack != null) {
                                    callBack.onCallback(data);
                                }
                            }
                        });
            } else if (type == TYPE_CLASS_CIRCLE) {
                // A single CircleReplyEntity result is wrapped in a one-item CircleReplyListEntity
                // with tid set to fid, so the callback receives the same list shape in both cases.
                // Any other result is passed through unchanged.
                circleController.sendClassCircleReply(fid, entity.pid, entity.reply, new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {

                        if (callBack != null) {
                            if (data instanceof CircleReplyEntity) {
                                CircleReplyEntity entity = (CircleReplyEntity) data;
                                CircleReplyListEntity listEntity = new CircleReplyListEntity();
                                listEntity.list = new ArrayList<CircleReplyEntity>();
                                listEntity.list.add(entity);
                                listEntity.tid = fid;
                                callBack.onCallback(listEntity);
                            } else {
                                callBack.onCallback(data);
                            }
                        }
                    }
                });
            } else if (type == TYPE_WIKI_COMMENT) {
                // The wiki comment uses forumsId as a string for the item id.
                WikiCoreController.getInstance().requestCommentWiki(String.valueOf(forumsId), entity.pid, entity.reply,
                        new SimpleCallback() {
                            @Override
                            public void onCallback(Object data) {
                                if (callBack != null) {
                                    callBack.onCallback(data);
                                }
                            }
                        });
            } else if (type == TYPE_NEWS_REPLY) {
                // The news reply takes the school id from MainConfig.sid and uses fid as the item
                // id.
                newsController.postReply(MainConfig.sid, fid, entity.pid, entity.reply, new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_COMMENT_REPLY);
                        if (callBack != null) {
                            callBack.onCallback(data);
                        }
                    }
                });
            } else if (type == TYPE_HOMEWORK) {
                forumsController.replyTask(entity.reply, entity.pid, forumsId, "" + cid, mPttPath, entity.path,
                        new SimpleCallback() {
                            @Override
                            public void onCallback(Object data) {
                                UsageReportManager.getInstance().putHit(UsageConstant.ID_REPLY_HOMEWORK_DETAIL);
                                if (callBack != null) {
                                    callBack.onCallback(data);
                                }
                            }
                        });
            } else if (type == TYPE_SCORE_REPLY) {
                // The three growth replies share the same arguments: cid, number, forumsId, pid
                // and the text.
                growthController.sendScoreReply(cid, number, forumsId, entity.pid, entity.reply, new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        if (callBack != null) {
                            callBack.onCallback(data);
                        }
                    }
                });
            } else if (type == TYPE_BODY_REPLY) {
                growthController.sendBodyReply(cid, number, forumsId, entity.pid, entity.reply, new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        if (callBack != null) {
                            callBack.onCallback(data);
                        }
                    }
                });
            } else if (type == TYPE_PHYSICAL_REPLY) {
                growthController.sendPhysicalReply(cid, number, forumsId, entity.pid, entity.reply,
                        new SimpleCallback() {
                            @Override
                            public void onCallback(Object data) {
                                if (callBack != null) {
                                    callBack.onCallback(data);
                                }
                            }
                        });
            } else if (type == TYPE_NEW_HOMEWORK) {
                // The new homework and the space-list reply share sendHomeworkReply and differ
                // only in the flag before the callback, 0 here and 1 below. Neither sends a
                // picture.
                forumsController.sendHomeworkReply(entity.reply, entity.pid, forumsId, "" + cid, mPttPath, 0,
                        new SimpleCallback() {
                            @Override
                            public void onCallback(Object data) {
                                if (callBack != null) {
                                    callBack.onCallback(data);
                                }
                            }
                        });

            } else if (type == TYPE_HOMEWORK_OL) {
                forumsController.sendHomeworkReply(entity.reply, entity.pid, forumsId, "" + cid, mPttPath, 1,
                        new SimpleCallback() {

                            @Override
                            public void onCallback(Object data) {
                                if (callBack != null) {
                                    callBack.onCallback(data);
                                }
                            }
                        });

            } else if (type == TYPE_EDUIN_CLASS_PATROL) {
                // The three eduin replies share sendEduinReply and are told apart by its first
                // argument: 1 for patrol, 2 for visit, 3 for record.
                eduinController.sendEduinReply(1, forumsId, cid, entity.pid, entity.reply, new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        if (callBack != null) {
                            callBack.onCallback(data);
                        }
                    }
                });
            } else if (type == TYPE_EDUIN_CLASS_VISIT) {
                eduinController.sendEduinReply(2, forumsId, cid, entity.pid, entity.reply, new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        if (callBack != null) {
                            callBack.onCallback(data);
                        }
                    }
                });
            } else if (type == TYPE_EDUIN_CLASS_RECORD) {
                eduinController.sendEduinReply(3, forumsId, cid, entity.pid, entity.reply, new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        if (callBack != null) {
                            callBack.onCallback(data);
                        }
                    }
                });
            } else if (type == TYPE_SCHOOL_RADIO_REPLY) {
                newsController.getPostSchoolRadioReply(MainConfig.sid, fid, entity.pid, entity.reply,
                        new SimpleCallback() {

                            @Override
                            public void onCallback(Object data) {
                                UsageReportManager.getInstance().putHit(UsageConstant.ID_COMMENT_REPLY);
                                if (callBack != null) {
                                    callBack.onCallback(data);
                                }
                            }
                        });
            } else if (type == TYPE_MAIL_DETAIL) {// 发送
                // The mail reply uses only mailId and the text; the target pid is not sent.
                mailController.sendMailReply(mailId + "", entity.reply, new SimpleCallback() {

                    @Override
                    public void onCallback(Object data) {
                        if (callBack != null) {
                            callBack.onCallback(data);
                        }
                    }
                });
            } else if (type == TYPE_CLASS_PHOTOS) {
                // Like the class circle branch, a single ClassCircleReplyEntity is wrapped in a
                // list entity whose tid is fid.
                photosController.sendReply(fid, entity.pid, entity.reply, new SimpleCallback() {

                    @Override
                    public void onCallback(Object data) {
                        if (callBack != null) {
                            if (data instanceof ClassCircleReplyEntity) {
                                ClassCircleReplyEntity entity = (ClassCircleReplyEntity) data;
                                ClassCircleReplyListEntity listEntity = new ClassCircleReplyListEntity();
                                listEntity.list = new ArrayList<ClassCircleReplyEntity>();
                                listEntity.list.add(entity);
                                listEntity.tid = fid;
                                callBack.onCallback(listEntity);
                            } else {
                                callBack.onCallback(data);
                            }
                        }
                    }
                });
            }

        }
    };

    /**
     * Closes the keyboard first, then opens the attachment panel. hideVoice also puts the text box
     * back, in case the user came from voice mode.
     */
    private void showIcons() {
        hideSoftKeyBoard(activity);
        findViewById(R.id.ll_icons).setVisibility(View.VISIBLE);
        hideFace();
        hideVoice();
    }

    /**
     * Toggles the emoji pane. Closing it brings the keyboard back; opening it closes the keyboard
     * but keeps focus in the box so the cursor shows where emoji will go.
     */
    private void showFace() {
        if (findViewById(R.id.faceview).getVisibility() == View.VISIBLE) {// 已显示，就要隐藏掉
            hideFace();

            showSoftKeyBoard();
        } else {// 没有显示就是显示表情符号
            hideSoftKeyBoard(activity);
            findViewById(R.id.faceview).setVisibility(View.VISIBLE);
            et_reply.setFocusable(true);
            et_reply.setFocusableInTouchMode(true);
            et_reply.requestFocus();
            // 只初始化一次
            if (smileCurPage == null) {
                findSmileViews();

                setSmileGrid();
                setSmileCurPage(0);

                smileCurPage.setPageListener(new ScrollLayoutFace.PageListener() {

                    @Override
                    public void page(int index) {
                        setSmileCurPage(index);
                    }

                });
                // Every emoji button id listed by SmileyParser that resolves to an ImageView in
                // this layout gets the insert listener; ids not present are skipped.
                for (int i = 0; i < SmileyParser.sButtonIds.length; i++) {
                    View view = findViewById(SmileyParser.sButtonIds[i]);
                    if (view != null && view instanceof ImageView) {
                        view.setOnClickListener(onFaceClickLinstener);
                    }
                }
            }
        }
    }

    /**
     * Maps the tapped button to its smiley text. The delete entry acts as a backspace; any other
     * text is inserted at the cursor. A null mapping does nothing.
     */
    private OnClickListener onFaceClickLinstener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String smiley = SmileyParser.getInstance().getSmileyText(v.getId());

            if ("[删除]".equals(smiley)) {
                btnDelOnClick();
            } else if (smiley != null) {

                int select = et_reply.getSelectionStart(); // 获取光标的位置
                et_reply.getText().insert(select, smiley);
                // If the 500-character filter truncated the insertion, the expected cursor end
                // would lie past the text. Example: 498 characters with the cursor at the end and
                // a 4-character smiley leave 500 characters, but newselect is 502, so characters
                // 498 to 500 (the partial smiley) are removed.
                int newselect = select + smiley.length();
                if (newselect > et_reply.getText().length()) {
                    et_reply.getText().delete(select, et_reply.getText().length());
                } else {
                    et_reply.setSelection(smiley.length() + select);
                }
            }
        }
    };

    /**
     * On each edit it turns smiley text into images, returns from voice mode and recomputes the
     * buttons. It then tells replyWatcher whether the box now holds text.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSmileyToFace(s, start, before, count);
            hideVoice();
            checkIcon();

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String c = et_reply.getText().toString();
            if (!StringUtil.isEmpty(c)) {
                if (replyWatcher != null) {
                    replyWatcher.hasContent(true);
                }
            } else {
                if (replyWatcher != null) {
                    replyWatcher.hasContent(false);
                }
            }
        }
    };

    /**
     * Sends a synthetic DEL key down to the EditText, so the editor's own backspace handling
     * removes the character or selection before the cursor.
     */
    private void btnDelOnClick() {
        int action = KeyEvent.ACTION_DOWN;
        int code = KeyEvent.KEYCODE_DEL;
        KeyEvent event = new KeyEvent(action, code);
        et_reply.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    /**
     * 查找表情界面view，初始化
     */
    private void findSmileViews() {
        smileCurPage = (ScrollLayoutFace) findViewById(R.id.scr);

        smileCurPage.setPageCount(SmileFace_PageCount);

    }

    /**
     * 设置表情
     */
    private void setSmileGrid() {
        if (smileGridView != null) {
            smileCurPage.removeAllViews();
        }

        // grid view
        for (int i = 0; i < SmileFace_PageCount; i++) {
            smileGridView = new GridView(context);
            smileGridView.setHorizontalSpacing(8);
            smileGridView.setVerticalSpacing(8);
            smileCurPage.addView(smileGridView);
        }
    }

    /**
     * 设置当前选中页
     *
     * @param page 当前页
     */
    private void setSmileCurPage(int page) {
        smileImgCur1 = (ImageView) findViewById(R.id.face_iamge_button1);
        smileImgCur2 = (ImageView) findViewById(R.id.face_iamge_button2);
        smileImgCur3 = (ImageView) findViewById(R.id.face_iamge_button3);
        smileImgCur4 = (ImageView) findViewById(R.id.face_iamge_button4);
        smileImgCur5 = (ImageView) findViewById(R.id.face_iamge_button5);
        switch (page) {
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
            default:
                if (page >= SmileFace_PageCount) {
                    page--;
                }

                if (page < SmileFace_PageCount) {
                    page++;
                }
                break;
        }
    }

    /**
     * 设置选中的page
     */
    private void setSmilePageImg(boolean cur1, boolean cur2, boolean cur3, boolean cur4, boolean cur5) {
        smileImgCur1.setBackgroundResource(cur1 ? R.drawable.icon_pagenumber_press
                : R.drawable.icon_pagenumber_nor);
        smileImgCur2.setBackgroundResource(cur2 ? R.drawable.icon_pagenumber_press
                : R.drawable.icon_pagenumber_nor);
        smileImgCur3.setBackgroundResource(cur3 ? R.drawable.icon_pagenumber_press
                : R.drawable.icon_pagenumber_nor);
        smileImgCur4.setBackgroundResource(cur4 ? R.drawable.icon_pagenumber_press
                : R.drawable.icon_pagenumber_nor);
        smileImgCur5.setBackgroundResource(cur5 ? R.drawable.icon_pagenumber_press
                : R.drawable.icon_pagenumber_nor);
    }

    /**
     * Recomputes the buttons from fid. In forum mode (-1), an empty box with no picture shows the
     * mic, while text or a picture shows send. Example: typing "hi" hides the mic and shows send.
     * The voice clip is not checked here; MSG_RECORD_SUCC shows send directly. Mode -2 shows only
     * send, and any other fid shows send plus emoji.
     */
    public void checkIcon() {
        if (fid == -1) {// 论坛评论
            int length = et_reply.length();
            if (length == 0 && StringUtil.isEmpty(picPath)) {
                findViewById(R.id.btn_mic).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_send).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_keyboard).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_mic).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_keyboard).setVisibility(View.INVISIBLE);
            }
            if (StringUtil.isEmpty(picPath)) {
                findViewById(R.id.iv_have_pic).setVisibility(View.GONE);
                findViewById(R.id.iv_pic_add).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.iv_have_pic).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_pic_add).setVisibility(View.GONE);
            }
            if (isHomework != 0) {
                findViewById(R.id.iv_have_pic).setVisibility(View.GONE);
                findViewById(R.id.iv_pic_add).setVisibility(View.GONE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
            }
        } else if (fid == -2) {// 首页
            findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_mic).setVisibility(View.GONE);
            findViewById(R.id.btn_keyboard).setVisibility(View.GONE);
            findViewById(R.id.btn_face).setVisibility(View.GONE);// 表情按钮
            findViewById(R.id.btn_add).setVisibility(View.GONE);// 加号按钮
            findViewById(R.id.iv_have_pic).setVisibility(View.GONE);
        } else {// 班圈
            findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_mic).setVisibility(View.GONE);
            findViewById(R.id.btn_keyboard).setVisibility(View.GONE);
            findViewById(R.id.btn_face).setVisibility(View.VISIBLE);// 表情按钮
            findViewById(R.id.btn_add).setVisibility(View.GONE);// 加号按钮
            findViewById(R.id.iv_have_pic).setVisibility(View.GONE);
        }
    }

    /**
     * Values of type. setHint tests the range 7 to 9, so the score, body and physical values must
     * stay next to each other.
     */
    public static final int TYPE_SCHOOL_THREAD = 1;// 期校论坛
    public static final int TYPE_CLASS_THREAD = 3;// 班级论坛
    public static final int TYPE_CLASS_NEWS = 0;// 班级新闻
    public static final int TYPE_HOMEWORK = 2;// 作业
    public static final int TYPE_CLASS_CIRCLE = 4;// 班级圈
    public static final int TYPE_WIKI_COMMENT = 5;// 百科
    public static final int TYPE_NEWS_REPLY = 6;// 新闻评论
    public static final int TYPE_SCORE_REPLY = 7;// 分数回复
    public static final int TYPE_BODY_REPLY = 8;// 体能回复
    public static final int TYPE_PHYSICAL_REPLY = 9;// 运动回复
    public static final int TYPE_NEW_HOMEWORK = 10;// 新版家庭作业
    public static final int TYPE_EDUIN_CLASS_PATROL = 11;// 智慧校园班级巡查回复
    public static final int TYPE_EDUIN_CLASS_VISIT = 12;// 智慧校园四不到位回复
    public static final int TYPE_EDUIN_CLASS_RECORD = 13;// 智慧校园班级日志回复
    public static final int TYPE_SCHOOL_RADIO_REPLY = 14;// 校园电台回复
    public static final int TYPE_HOMEWORK_OL = 15;// 点滴空间列表回复
    public static final int TYPE_MAIL_DETAIL = 16;// 邮箱
    public static final int TYPE_CLASS_PHOTOS = 17;// 班级相册

    /**
     * Hides the add button and the has-picture marker. A later checkIcon in forum mode can show
     * the marker again.
     */
    public void hidePic() {
        findViewById(R.id.btn_add).setVisibility(View.GONE);
        findViewById(R.id.iv_have_pic).setVisibility(View.GONE);
    }

    /**
     * 更新输入框
     */
    private void updateSmileyToFace(CharSequence text, int start, int before, int count) {
        if (before == 0 && count > 0) {
            int subEnd;
            if (start + count + 4 > text.length()) {
                subEnd = text.length();
            } else {
                subEnd = start + count + 4;
            }
            int i = (start - 4 > 0) ? start - 4 : 0;

            SpannableStringBuilder Result = new SpannableStringBuilder();
            int smileysize = SmileyParser.getInstance().addSmileySpans(text, et_reply.getTextSize(), Result, i, subEnd);

            // setText with the span-bearing result fires the watchers again, but that change
            // replaces non-empty text, so before is nonzero and this method does not recurse. The
            // cursor then goes to the end of the original insertion.
            if (smileysize > 0) {
                et_reply.setText(Result);
                et_reply.setSelection(start + count);// 设置光标的位置
            }
        }
    }

    // 图片
    private void showDelDialog() {
        String title = this.context.getString(R.string.tip_del_photo);
        String ok = this.context.getString(R.string.ok);
        String cancel = this.context.getString(R.string.cancel);

        Dialog dialog = CustomDialog.createCustomDialogCommon(this.context, title, ok, cancel,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 12345) {
                    iv_pic.setVisibility(View.GONE);
                    iv_del.setVisibility(View.GONE);
                    picPath = "";
                    checkIcon();
                    focusPic();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Notified after every edit with whether the reply box has text.
     */
    public interface ReplyWatcher {
        public void hasContent(boolean hasContent);
    }

    /**
     * The constructors only keep the context; all wiring waits for initView.
     */
    @SuppressLint("NewApi")
    public SendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public SendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SendView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The host activity must forward its results here. Only the first item of the picker's "list"
     * extra is used. It becomes picPath, is decoded with readBitmapFromFile at 200 for sending,
     * and is compressed to PNG and decoded again with ImageUtils at 200 for the preview. The
     * attachment panel then opens with focus on the preview. Any exception is logged, and the
     * earlier picture state is kept.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                    if (data.hasExtra("list")) {
                        try {
                            ArrayList<ImageItem> temp = (ArrayList<ImageItem>) data.getSerializableExtra("list");
                            if (temp != null && !temp.isEmpty()) {
                                picPath = temp.get(0).imagePath;
                                bitmap = BitmapUtil.readBitmapFromFile(picPath, 200);// 要发送的bitmap图片
                                ByteArrayOutputStream output = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                                byte[] result = output.toByteArray();
                                try {
                                    output.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                bitmapLow = ImageUtils.getBitmap(result, 200);// 要显示的bitmap图片
                                iv_pic.setImageBitmap(bitmapLow);
                                showIcons();
                                checkIcon();
                                focusPic();
                            }
                        } catch (Exception e) {
                            Log.d("Exception", e.toString());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Opens the picker in single-select mode from the host activity, so the result arrives at the
     * activity rather than at this view.
     */
    private void onPicIconClick() {
        Intent intent = new Intent(activity, ImageFolderActivity.class);
        intent.putExtra("isSingleSelect", true);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * The null check keeps repeated initView calls from rebinding. Tapping the preview offers to
     * remove the picture.
     */
    private void initPic() {
        if (iv_pic == null) {
            iv_pic = (ImageView) findViewById(R.id.iv_pic);
            iv_del = (ImageView) findViewById(R.id.iv_del);
            iv_pic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDelDialog();
                }
            });
        }
    }

    public String getPttPath() {
        return mPttPath;
    }

    /**
     * For the host to call once a voice reply has gone out. It forgets the clip path and hides the
     * player and delete icon, but leaves the file on disk.
     */
    public void onSendVoiceFinished() {
        mPttPath = null;
        mLlPlayer.setVisibility(View.GONE);
        mIvDelete.setVisibility(View.GONE);
    }

    /**
     * Applies recording progress and results to the UI through messages from pttListener.
     */
    private void initHandler() {
        mMediaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RECORDING:
                        // arg1 is the volume and arg2 the remaining time. volume / 10 picks one of
                        // nine mic images: 57 gives level 5, and anything outside 0 to 8 (for
                        // example 95 gives 9) falls back to level 6. A negative remaining time
                        // hides the countdown.
                        int voice = msg.arg1 / 10;
                        if (msg.arg2 >= 0) {
                            if (tvPttTimeText.getVisibility() == INVISIBLE)
                                tvPttTimeText.setVisibility(View.VISIBLE);
                            tvPttTimeText.setText(String.valueOf(msg.arg2) + "\"");
                        } else {
                            if (tvPttTimeText.getVisibility() == View.VISIBLE)
                                tvPttTimeText.setVisibility(INVISIBLE);
                        }
                        int[] micIconResource = {
                                R.drawable.icon_mic_level_0, R.drawable.icon_mic_level_1,
                                R.drawable.icon_mic_level_2, R.drawable.icon_mic_level_3,
                                R.drawable.icon_mic_level_4, R.drawable.icon_mic_level_5,
                                R.drawable.icon_mic_level_6, R.drawable.icon_mic_level_7,
                                R.drawable.icon_mic_level_8};
                        if (voice >= 0 && voice < 9) {
                            mIvMediaMove.setBackgroundResource(micIconResource[voice]);
                        } else {
                            mIvMediaMove.setBackgroundResource(micIconResource[6]);
                        }
                        break;
                    // A finished recording shows the player with the clip's duration from
                    // HiAudioPlayer and swaps the mic for send, since checkIcon does not consider
                    // voice.
                    case MSG_RECORD_SUCC:
                        mLlPlayer.setVisibility(View.VISIBLE);
                        mIvDelete.setVisibility(View.VISIBLE);
                        int mPttLength = HiAudioPlayer.getAttSize(mPttPath);
                        mTvPttLength.setText(mPttLength + activity.getString(R.string.media_ptt_time));
                        findViewById(R.id.btn_send).setVisibility(View.VISIBLE);// 发送按钮
                        findViewById(R.id.btn_mic).setVisibility(View.INVISIBLE);
                        findViewById(R.id.btn_keyboard).setVisibility(View.INVISIBLE);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * what codes for mMediaHandler. RECORDING carries volume and time; SUCC and CANCEL carry
     * nothing.
     */
    private final int MSG_RECORDING = 110;
    private final int MSG_RECORD_SUCC = 111;
    private final int MSG_RECORD_CANCEL = 112;

    /**
     * A long press starts recording. The overlay shows first, and the listener is registered
     * before startPTT so no early callback is missed. The clip goes to a fresh temporary path, and
     * the screen is kept on until the touch ends. Returning false does not consume the event.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.btn_media_voice:
                showMicLayout();
                mPTTEngine.registerListener(pttListener);
                mPttPath = FileUtil.getTempAttPath();
                mPTTEngine.startPTT(mPttPath);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
        }
        return false;
    }

    /**
     * Tracks the finger on the hold-to-talk button. Moving above the button's top edge (y < 0)
     * switches the status text to release-to-cancel. Lifting there cancels, and lifting elsewhere
     * stops. A system cancel aborts the recording and resets the button through mediaHandler.
     * Returning false keeps long-click detection working.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btn_media_voice:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_media_voice.setText(R.string.media_record_up_over);
                        btn_media_voice.setBackgroundResource(R.drawable.btn_voice_p);
                        mtvMediaStatus.setText(R.string.up_to_stop);
                        break;
                    case MotionEvent.ACTION_UP:
                        pttActionUp(event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() < 0) {
                            mtvMediaStatus.setText(R.string.out_to_stop);
                        } else {
                            mtvMediaStatus.setText(R.string.up_to_stop);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        mPTTEngine.cancelPTT();
                        mPTTEngine.unregisterListener();
                        hideMicLayout();
                        mediaHandler.sendEmptyMessage(0);
                        break;
                }
                break;
        }
        return false;
    }

    /**
     * The final outcome arrives later through pttListener.onRecordFinish. Here it only releases
     * the screen-on flag, drops the listener, hides the overlay and restores the button.
     */
    private void pttActionUp(float y) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (y < 0) {
            mPTTEngine.cancelPTT();
        } else {
            mPTTEngine.stopPTT();
        }
        mPTTEngine.unregisterListener();
        hideMicLayout();
        btn_media_voice.setText(R.string.media_record_press_to_talk);
        btn_media_voice.setBackgroundResource(R.drawable.sel_btn_voice);
    }

    /**
     * Resets the button text, background and status for any message; only ACTION_CANCEL posts
     * here.
     */
    private Handler mediaHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            btn_media_voice.setText(R.string.media_record_press_to_talk);
            btn_media_voice.setBackgroundResource(R.drawable.sel_btn_voice);
            mtvMediaStatus.setText(R.string.up_to_stop);
        }
    };
    /**
     * Progress and success become mMediaHandler messages. Too short, failed and cancelled
     * recordings delete the file and clear mPttPath. A timeout only hides the overlay and keeps
     * the path. The cancel message it posts has no case in mMediaHandler.
     */
    private PTTEngine.onPttRecordingListener pttListener =
            new PTTEngine.onPttRecordingListener() {
                @Override
                public void OnRecording(int volume, int retainT) {
                    Message msg = mMediaHandler.obtainMessage(MSG_RECORDING);
                    msg.arg1 = volume;
                    msg.arg2 = retainT;
                    mMediaHandler.sendMessage(msg);
                }

                @Override
                public void onRecordFinish(PTTEngine.PTTRecordResult result) {
                    if (result == PTTEngine.PTTRecordResult.TooShort) {
                        ToastUtil.showLongToast(R.string.recording_time_too_short, false);
                        onFailedRecord();
                    } else if (result == PTTEngine.PTTRecordResult.TimeOut) {
                        hideMicLayout();
                    } else if (result == PTTEngine.PTTRecordResult.Filed) {
                        onFailedRecord();
                    } else if (result == PTTEngine.PTTRecordResult.Success) {
                        Message msg = mMediaHandler.obtainMessage(MSG_RECORD_SUCC);
                        mMediaHandler.sendMessage(msg);
                    } else if (result == PTTEngine.PTTRecordResult.Cancel) {

                        Message msg = mMediaHandler.obtainMessage(MSG_RECORD_CANCEL);
                        mMediaHandler.sendMessage(msg);
                        onFailedRecord();
                    }
                }
            };

    /**
     * Deletes the clip and nulls the path, so sendReply no longer counts voice as content.
     */
    private void onFailedRecord() {
        hideMicLayout();
        FileUtil.delete(mPttPath);
        mPttPath = null;
    }

    private void hideMicLayout() {
        if (mRlMediaWapper != null && mRlMediaWapper.getVisibility() == View.VISIBLE) {
            mRlMediaWapper.setVisibility(View.GONE);
        }
    }

    private void showMicLayout() {
        mRlMediaWapper.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping the player row toggles playback of this clip; the delete icon asks before removing
     * it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_voice:
                if (HiAudioPlayer.getInstance().isPlaying(mPttPath)) {
                    HiAudioPlayer.getInstance().stop();
                } else {
                    HiAudioPlayer.getInstance().play(mPttPath, mIvHorn);
                }
                break;
            case R.id.iv_delete_media:
                showDelAMRDialog();
                break;
        }
    }

    /**
     * On confirmation it hides the player, stops playback of this clip if running, returns to
     * hold-to-talk mode, then deletes the file and clears the path.
     */
    private void showDelAMRDialog() {
        String title = this.context.getString(R.string.tip_del_amr);
        String ok = this.context.getString(R.string.ok);
        String cancel = this.context.getString(R.string.cancel);
        Dialog dialog = CustomDialog.createCustomDialogCommon(this.context, title, ok, cancel,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 12345) {
                    mLlPlayer.setVisibility(View.GONE);
                    mIvDelete.setVisibility(View.GONE);
                    if (HiAudioPlayer.getInstance().isPlaying(mPttPath)) {
                        HiAudioPlayer.getInstance().stop();
                    }
                    showVoice();
                    FileUtil.delete(mPttPath);
                    mPttPath = null;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Carries the processed picture path, reply text and target pid from sendReply to
     * messageHandler.
     */
    class MyMessageEntity {
        String path, reply, pid;

        public MyMessageEntity(String path, String reply, String pid) {
            this.path = path;
            this.pid = pid;
            this.reply = reply;
        }
    }

    /**
     * Moves focus to the first visible of the emoji pane, the picture preview or the add-picture
     * button, in that order.
     */
    public void onViewResume() {
        removeFocus();
    }

    private void removeFocus() {
        if (findViewById(R.id.faceview) != null && findViewById(R.id.faceview).getVisibility() == View.VISIBLE) {
            findViewById(R.id.faceview).setFocusable(true);
            findViewById(R.id.faceview).setFocusableInTouchMode(true);
            findViewById(R.id.faceview).requestFocus();
        } else if (iv_pic != null && iv_pic.getVisibility() == View.VISIBLE) {
            iv_pic.setFocusable(true);
            iv_pic.setFocusableInTouchMode(true);
            iv_pic.requestFocus();
            iv_pic.setVisibility(View.VISIBLE);
            iv_del.setVisibility(View.VISIBLE);
        } else if (findViewById(R.id.iv_pic_add) != null && findViewById(R.id.iv_pic_add).getVisibility() == View.VISIBLE) {
            findViewById(R.id.iv_pic_add).setFocusable(true);
            findViewById(R.id.iv_pic_add).setFocusableInTouchMode(true);
            findViewById(R.id.iv_pic_add).requestFocus();
        }
    }

    /**
     * Stops playback and any running recording, then drops the engine listener so no further
     * callbacks reach this view.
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
     * Closes one panel per press, in the order emoji, voice, icons, then tries the empty-state
     * reset. It returns false when it handled the press and true when the host should handle it.
     */
    public boolean onBackPressed() {
        boolean flag = true;
        if (findViewById(R.id.faceview).getVisibility() == View.VISIBLE) {
            hideFace();
            setSendOver();
            flag = false;
        } else if (findViewById(R.id.ll_voice).getVisibility() == View.VISIBLE) {
            hideVoice();
            setSendOver();
            flag = false;
        } else if (findViewById(R.id.ll_icons).getVisibility() == View.VISIBLE) {
            hideIcons();
            setSendOver();
            flag = false;
        }
        return flag;
    }

    /**
     * Resets the bar only when the keyboard is down, the box is empty and the icon panel, voice
     * button and emoji pane are all gone.
     */
    public void setSendOver() {
        if (!keyBoardShow && StringUtil.isEmpty(et_reply.getText().toString())
                && findViewById(R.id.ll_icons).getVisibility() == View.GONE
                && btn_media_voice.getVisibility() == View.GONE
                && findViewById(R.id.faceview).getVisibility() == View.GONE) {
            onSendOver();
        }
    }

    public void saveBitmap(String url) {
        if (StringUtil.isEmpty(picPath)) {
            FileUtil.rename(picPath, FileUtil.getPathFromUrl(url));
            bitmap = null;
        }
    }

    /**
     * When true, sendReply keeps the bar open and switches back to a top-level reply instead of
     * hiding it.
     */
    private boolean isCircleDetail;

    public void setCircleDetail(boolean isCircleDetail) {
        this.isCircleDetail = isCircleDetail;
    }

    /**
     * Saves the panel state, ids, attachment paths and both bitmaps. forumsId, mailId, number and
     * isHomework are not saved.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("cid", cid);
        outState.putString("picPath", picPath);
        outState.putString("ptt", mPttPath);
        outState.putInt("type", type);
        outState.putInt("states", states);
        outState.putLong("fid", fid);
        outState.putParcelable("bitmapLow", bitmapLow);
        outState.putParcelable("bitmap", bitmap);
        outState.putBoolean("isVISIBLE", getVisibility() == View.VISIBLE ? true : false);
    }

    /**
     * Needs initView to have run first, because it uses iv_pic, mMediaHandler and setUI. It
     * replays the saved panel id through setUI, and if a clip path was saved it posts
     * MSG_RECORD_SUCC to show the player again. checkIcon runs last so the buttons match the
     * restored fid and picture.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        cid = savedInstanceState.getLong("cid");
        picPath = savedInstanceState.getString("picPath");
        mPttPath = savedInstanceState.getString("ptt");
        int states = savedInstanceState.getInt("states");
        type = savedInstanceState.getInt("type");
        fid = savedInstanceState.getLong("fid");

        bitmap = savedInstanceState.getParcelable("bitmap");
        bitmapLow = savedInstanceState.getParcelable("bitmapLow");
        boolean isVISIBLE = savedInstanceState.getBoolean("isVISIBLE");
        if (isVISIBLE) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        if (bitmapLow != null) {
            iv_pic.setImageBitmap(bitmapLow);
        }
        setUI(states);
        if (!StringUtil.isEmpty(mPttPath)) {
            Message msg = mMediaHandler.obtainMessage(MSG_RECORD_SUCC);
            mMediaHandler.sendMessage(msg);
        }
        checkIcon();
    }

    /**
     * The host reports keyboard visibility here. When the keyboard closes with no panel open and
     * the box empty, the bar resets to its empty state.
     */
    public void notifyBoardCloseViewChange(boolean isShow) {
        keyBoardShow = isShow;
        if (!keyBoardShow && btn_media_voice.getVisibility() != View.VISIBLE
                && findViewById(R.id.ll_icons).getVisibility() != View.VISIBLE
                && findViewById(R.id.faceview).getVisibility() != View.VISIBLE
                && StringUtil.isEmpty(et_reply.getText().toString())) {
            onSendOver();
        }

    }

    /**
     * Replaces any earlier watcher; null stops the notifications.
     */
    public void setReplyWatcher(ReplyWatcher watcher) {
        replyWatcher = watcher;
    }
}
