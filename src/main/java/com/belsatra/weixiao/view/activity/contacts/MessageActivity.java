/*
 * Shows one chat conversation, either a group chat (gid above zero) or a private chat with one
 * user (uid), and lets the user send messages through the embedded SendMessageView. Messages are
 * read from MsgV1Controller in pages of 20 on worker threads into tempList, and the handler merges
 * them into list and the MessageAdapter on the main thread. Pulling the list to the top loads the
 * next older page. A local broadcast receiver applies new, removed or cleared messages and profile
 * changes while the screen exists. In the class-group variant (position 3) a pinned notice banner
 * is fetched and can be hidden by a tap, a button or an upward fling.
 */
package com.belsatra.weixiao.view.activity.contacts;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ApiKeyController;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.custom.GroupChatController;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.MsgV1Controller;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ForumsListEntity;
import com.belsatra.weixiao.model.jentity.GroupChatMemberEntity;
import com.belsatra.weixiao.model.jentity.GroupChatProfileEntity;
import com.belsatra.weixiao.model.jentity.MessageEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;
import com.belsatra.weixiao.socketio.SocketIoUtils;
import com.belsatra.weixiao.socketio.manager.SocketManager;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.BureauMainTabActivity;
import com.belsatra.weixiao.view.activity.classes.ClassNewsActivity;
import com.belsatra.weixiao.view.activity.department.DepartMentDetailActivity;
import com.belsatra.weixiao.view.activity.news.NoticeDetailsActivity;
import com.belsatra.weixiao.view.adapter.MessageAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.SendMessageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; for
     * CODE_START_ADD_AT the returned name extra is handed to sendMessageView.addAt.
     */
    private final static int CODE_START_GROUP_CHAT_SETTING = 1292;
    public final static int CODE_START_ADD_AT = 1293;
    public final static int CODE_EDU_GROUP_SETTING = 1294;

    /**
     * Set to this chat's gid and uid in onResume and back to -1 in onPause, so outside the resumed
     * span they hold -1.
     */
    public static long groupIDShowing = -1;
    public static long friendIdShowing = -1;
    /**
     * True between onStart and onStop of a message screen.
     */
    public static boolean MessageLive = false;

    /**
     * Page size for every getPart query; a page shorter than this means no older messages remain.
     */
    private int size = 20;
    /**
     * Offset of the next older page, computed by getMsgsSize(list) on the worker thread in
     * loadMore.
     */
    private long index;

    /**
     * list is what the adapter shows; tempList receives each page on a worker thread and is moved
     * into list only by the handler on the main thread.
     */
    private ArrayList<MessageEntity> list;
    private ArrayList<MessageEntity> tempList;
    private ListView list_view;
    private LinearLayout ll_header;
    private LinearLayout ll_news;
    private LinearLayout ll_news_up;
    private RelativeLayout rl_loading;
    /**
     * Top offset in pixels of child 1 (the first row after the header), captured before a load
     * more so that row can be put back at the same height afterwards.
     */
    private int fromTop;

    /**
     * Chat identity from the intent: gid above zero marks a group chat, otherwise uid is the
     * friend; cid is passed on to class and setting screens.
     */
    private long cid;
    private long uid;
    private long gid;
    private String title;

    private MessageAdapter adapter;

    private SendMessageView sendMessageView;

    private TextView tv_news_title;
    private TextView tv_news_content;

    /**
     * Paging states: STATE_INIT until the first page arrives, STATE_DEFAULT when a load may start,
     * STATE_LOADING while one runs so a second cannot start, STATE_TOP once an older page came
     * back empty so paging stops.
     */
    private final String TOUCH_STATE_DOWN = "TOUCH_STATE_DOWN";
    private final String TOUCH_STATE_UP = "TOUCH_STATE_UP";
    private final String STATE_INIT = "STATE_INIT";
    private final String STATE_DEFAULT = "STATE_DEFAULT";
    private final String STATE_LOADING = "STATE_LOADING";
    private final String STATE_TOP = "STATE_TOP";

    /**
     * TOUCH_STATE_DOWN while a finger is on the list; the scroll listener starts loads only when
     * this is UP, since the touch listener handles the release itself.
     */
    private String lv_state = STATE_INIT;
    private String touch_state = TOUCH_STATE_UP;

    private NewBroadcastReceiver newReceiver;

    private UserProfileMiniEntity profile;

    private String sid;
    /**
     * Screen variant from the intent, default 1; value 3 turns on the notice banner, the fling
     * detector and the two-button title bar, and skips the profile fetch.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initUI reads the intent and binds the views and adapter that
        // setSocketIoConnect, initData and the receiver then use.
        super.onCreate(savedInstanceState);
        UsageReportManager.getInstance().putHit(UsageConstant.ID_GROUP_CHAT_OPEN_MESSAGE_INFO);
        setContentView(R.layout.activity_message);
        Intent intent = getIntent();
        initUI(intent);
        setSocketIoConnect(SocketManager.getInstance().isConnected());
        initData();
        registerNewReceivers();
        // Asks MsgV1Controller for offline messages once the screen is set up.
        MsgV1Controller.getInstance().getOfflineMsg();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readAllMessage();
        initUI(intent);
        setSocketIoConnect(SocketManager.getInstance().isConnected());
        initData();
        readAllMessage();
        MsgV1Controller.getInstance().getOfflineMsg();
    }

    @Override
    protected void onStart() {
        // The chat is marked read on both start and stop, so messages that arrived while it was
        // visible do not stay unread.
        readAllMessage();
        MessageLive = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        readAllMessage();
        MessageLive = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterNewReceivers();
        super.onDestroy();
    }

    /**
     * 设置socketio链接提示
     */
    private void setSocketIoConnect(boolean isConnected) {
        // On connection the banner is hidden, the API key check runs and a WEB_CONNECTION_CHANGE
        // local broadcast carries isBreak; on disconnection only the banner is shown.
        LinearLayout ll_network_error = (LinearLayout) findViewById(R.id.ll_network_error);
        if (!isConnected) {
            if (ll_network_error != null) {
                ll_network_error.setVisibility(View.VISIBLE);
            }
        } else {
            if (ll_network_error != null) {
                ll_network_error.setVisibility(View.GONE);
            }
            ApiKeyController.getInstance().checkBaiduApiKey();

            Intent intent = new Intent("WEB_CONNECTION_CHANGE");
            intent.putExtra("isBreak", isBreak);
            LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
        }
    }

    private void initUI(Intent intent) {
        // Missing extras default to 0, so a group intent needs only gid and a private one only
        // extra_user_id; sid falls back to MainConfig.sid when absent or empty.
        cid = intent.getLongExtra("cid", 0);
        gid = intent.getLongExtra("gid", 0);
        uid = intent.getLongExtra("extra_user_id", 0);
        sid = intent.getStringExtra("sid");
        if (StringUtil.isEmpty(sid)) {
            sid = MainConfig.sid;
        }
        position = intent.getIntExtra("position", 1);
        list_view = (ListView) findViewById(R.id.list_view);
        ll_news = (LinearLayout) findViewById(R.id.ll_news);
        ll_news_up = (LinearLayout) findViewById(R.id.ll_news_up);
        tv_news_title = (TextView) findViewById(R.id.tv_news_title);
        tv_news_content = (TextView) findViewById(R.id.tv_news_content);
        // onNewIntent calls initUI again; the null check keeps the load-more header from being
        // added a second time to the same ListView.
        if (ll_header == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.header_msg_load_more, null);
            ll_header = (LinearLayout) view.findViewById(R.id.header_load_more);
            list_view.addHeaderView(view);
        }
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // A new adapter is made on each call, so a new intent starts with an empty list until
        // loadMsg delivers.
        adapter = new MessageAdapter(this);
        list_view.setAdapter(adapter);
        list_view.setOnScrollListener(onScrollListener);
        RelativeLayout mRlMediaWapper = (RelativeLayout) findViewById(R.id.inc_media_layout);
        // The empty click listener makes the media layout clickable, so taps on it are consumed
        // instead of reaching views underneath.
        mRlMediaWapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        list_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    // Any press or drag hides the soft keyboard and the lower panel of
                    // SendMessageView.
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        touch_state = TOUCH_STATE_DOWN;
                        MessageActivity.hideSoftKeyBoard(MessageActivity.this);
                        sendMessageView.hideDownView();

                        break;
                    // Releasing while the header row is first visible and messages exist starts an
                    // older-page load; requiring STATE_DEFAULT stops a load from starting while
                    // one is pending or after the top was reached.
                    case MotionEvent.ACTION_UP:
                        touch_state = TOUCH_STATE_UP;
                        if (lv_state.equals(STATE_DEFAULT)) {
                            if (list_view.getFirstVisiblePosition() == 0) {
                                if (adapter.getCount() != 0) {
                                    if (list_view.getChildAt(1) != null) {
                                        fromTop = list_view.getChildAt(1).getTop();
                                    }
                                    lv_state = STATE_LOADING;
                                    loadMore();
                                }
                            }
                        }
                        break;
                }

                // Returning false lets the ListView still process the touch and scroll.
                return false;
            }
        });
        sendMessageView = (SendMessageView) findViewById(R.id.send_message_view);
        sendMessageView.initView(this, uid, cid, gid, position, sid);
        sendMessageView.setVoiceWapper(mRlMediaWapper);
        adapter.setSendMessageView(sendMessageView);
        // After the send view reports back, message 0 is posted 100 ms later; the handler's
        // default case scrolls to the bottom and sets isBottom.
        sendMessageView.setCallback(new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                handler.sendEmptyMessageDelayed(0, 100);

            }
        });

    }

    /**
     * Formatted member list for SendMessageView; stays empty when the group profile has no member
     * list.
     */
    String strMembers = "";

    /**
     * 获取群成员，设置到发送消息控件
     */
    public void getMembers() {
        if (gid > 0) {// 获取群成员
            GroupChatController.getInstance().checkInGroup(gid, new SimpleCallback() {

                @Override
                public void onCallback(Object data) {
                    if (data instanceof ResultEntity) {
                        ResultEntity resultEntity = (ResultEntity) data;
                        if (resultEntity.isResult()) {
                            GroupChatController.getInstance().getGroupChatProfile(gid, new SimpleCallback() {

                                @Override
                                public void onCallback(Object data) {
                                    if (data instanceof ResultEntity) {
                                        ResultEntity resultEntity = (ResultEntity) data;
                                        ToastUtil.showShortToast(resultEntity.getMessage());
                                    } else if (data instanceof GroupChatProfileEntity) {
                                        ArrayList<GroupChatMemberEntity> members = ((GroupChatProfileEntity) data).members;
                                        if (members != null) {
                                            strMembers = SocketIoUtils.getMembers(members);
                                        }
                                        sendMessageView.setMember(strMembers);
                                    } else {
                                        ToastUtil.showShortToast(getString(R.string.network_or_server_error));
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // The right button shows for bureau accounts or when the chat's sid equals
            // MainConfig.sid.
            if (RegisterController.getInstance().isBureau() || MainConfig.sid.equals(sid)) {
                setRightTitleBarBtnVisable(View.VISIBLE);
            } else {
                setRightTitleBarBtnVisable(View.GONE);
            }
        }
    }

    private void initData() {
        // The title starts from the cached profile name and is replaced by setProfileUI once the
        // fetched profile arrives.
        title = "";
        String name = UserProfileController.getInstance().getProfile(uid, gid, sid).name;
        getMembers();
        if (!StringUtil.isEmpty(name)) {
            title = name;
        }
        ll_news.setVisibility(View.GONE);
        // Position 3 gets a notice button, which opens the notice list and hides the banner a
        // second later, and a member button that opens the department screen for a result.
        if (position == 3) {
            updateSubTitleTwoRightBtnBar(title, R.drawable.icon_message_news, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MessageActivity.this, ClassNewsActivity.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("title", "\u516c\u544a");
                    startActivity(intent);
                    BaseActivity.hideSoftKeyBoard(MessageActivity.this);
                    delayedHidNews();
                }
            }, RegisterController.getInstance().isBureau() ? R.drawable.icon_group_member_for_blue : R.drawable.icon_group_member_for_white,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MessageActivity.this, DepartMentDetailActivity.class);
                            intent.putExtra("cid", cid);
                            intent.putExtra("gid", gid);
                            intent.putExtra("title", title);
                            intent.putExtra("type", 0);
                            startActivityForResult(intent, CODE_EDU_GROUP_SETTING);
                        }
                    });
        } else {
            updateSubTitleBar(title, RegisterController.getInstance().isBureau() ? R.drawable.icon_group_member_for_blue : R.drawable.icon_group_member_for_white,
                    new View.OnClickListener() {// 右侧icon点击监听

                        @Override
                        public void onClick(View v) {
                            // uid 0 means a group chat, so the group setting screen opens for a
                            // result; otherwise the private message settings open.
                            if (uid == 0) {
                                Intent intent = new Intent(MessageActivity.this, GroupChatSettingActivity.class);
                                intent.putExtra("gid", gid);
                                intent.putExtra("cid", cid);
                                intent.putExtra("position", position);
                                startActivityForResult(intent, CODE_START_GROUP_CHAT_SETTING);
                                MessageActivity.hideSoftKeyBoard(MessageActivity.this);
                            } else {
                                Intent intent = new Intent(MessageActivity.this, MsgSettingActivity.class);
                                intent.putExtra("friendId", uid);
                                intent.putExtra("sid", sid);
                                intent.putExtra("position", position);
                                startActivity(intent);
                                MessageActivity.hideSoftKeyBoard(MessageActivity.this);
                            }
                        }
                    });
        }

        findViewById(R.id.sub_title_bar_ll_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseActivity.hideSoftKeyBoard(MessageActivity.this);
                // Bureau accounts return to the main tab at index 0, clearing activities above it;
                // others finish, and when opened from a notification with no main activity alive,
                // the main activity is started.
                if (RegisterController.getInstance().isBureau()) {
                    Intent intent = new Intent(MessageActivity.this, BureauMainTabActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                } else {
                    finish();
                    if (isFromNotification && !AppUtils.mainActivityIsSurvival()) {
                        AccountController.gotoMainActivity(MessageActivity.this, true);
                    }
                }
            }
        });
        // getName only acts for groups, fetching the avatar with no callback.
        getName();
        // The spinner stays visible until the first page reaches the handler.
        rl_loading.setVisibility(View.VISIBLE);
        loadMsg();
        // The right button stays hidden until checkInGroup decides, so it does not appear for a
        // chat the user is not in.
        setRightTitleBarBtnVisable(View.GONE);
        checkInGroup();
        getProfile();
        getNews();//tab页只有班级可以查看公告分页,
        setDetector();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Only position 3 builds the detector, so other positions use the default handling and the
        // detector is only touched when it exists.
        return position == 3 ? detector.onTouchEvent(me) : super.onTouchEvent(me);
    }

    //gesture Detector to intercept touch event
    GestureDetector detector;

    private void setDetector() {
        if (position == 3) {
            //手势
            detector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

                @Override
                public boolean onDown(MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent motionEvent) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float v, float v2) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent motionEvent) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // A fling ending more than 60 px above where it started hides a showing
                    // banner; start y 400 and end y 320 gives 80 and hides it. Returning false
                    // leaves the event to other handlers.
                    if (e1 != null && e2 != null)
                        if (e1.getY() - e2.getY() > 60 && newsShowing) {
                            animationHideNews();
                        }
                    return false;
                }
            });
            // The banner views forward their touches to the detector so flings over them are seen
            // too; returning false keeps their click listeners working.
            View.OnTouchListener onTouchListener = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (position == 3) {
                        detector.onTouchEvent(motionEvent);
                    }
                    return false;
                }
            };
            ll_news.setOnTouchListener(onTouchListener);
            ll_news_up.setOnTouchListener(onTouchListener);
        }
    }

    /**
     * True while the notice banner is displayed; both hide paths clear it, so a later fling does
     * nothing.
     */
    private boolean newsShowing = false;

    /**
     * Only position 3 asks ForumsController for the class's latest thread; a result with tid above
     * 0 fills the banner and slides it in. Tapping it schedules the hide and opens the notice
     * details; the up button hides it with the slide-out animation.
     */
    private void getNews() {
        newsShowing = false;
        if (position == 3) {
            new ForumsController().getClassThread("" + cid, new SimpleCallback() {

                @Override
                public void onCallback(Object data) {
                    if (data instanceof ForumsListEntity) {
                        final ForumsListEntity listEntity = ((ForumsListEntity) data);
                        if (listEntity != null && listEntity.tid > 0) {
                            ll_news.setVisibility(View.VISIBLE);
                            ll_news.setEnabled(true);
                            tv_news_title.setText("[公告]" + listEntity.subject);
                            tv_news_content.setText(listEntity.message);
                            Animation animation = AnimationUtils.loadAnimation(MessageActivity.this, R.anim.anim_news_down_in);
                            ll_news.startAnimation(animation);
                            newsShowing = true;
                            ll_news.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    delayedHidNews();
                                    Intent intent = new Intent(MessageActivity.this, NoticeDetailsActivity.class);
                                    intent.putExtra("forumsId", listEntity.tid);
                                    intent.putExtra("type", 0);
                                    intent.putExtra("type_class_news", MainConfig.KEY_ClassNewsActivity);
                                    intent.putExtra("cid", cid);
                                    intent.putExtra("title", "\u516c\u544a");
                                    intent.putExtra("subject", listEntity.subject);
                                    startActivity(intent);
                                }
                            });
                            ll_news_up.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    animationHideNews();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    private void animationHideNews(){
        // Disabling the banner stops it taking taps while the out animation plays.
        newsShowing = false;
        ll_news.setEnabled(false);
        Animation animation = AnimationUtils.loadAnimation(MessageActivity.this, R.anim.anim_news_up_out);
        ll_news.startAnimation(animation);
    }

    /**
     * Any message, whatever its what value, clears the banner's animation and sets it GONE.
     */
    private Handler newsHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (ll_news != null ) {
                ll_news.clearAnimation();
                ll_news.setVisibility(View.GONE);
            }
            super.dispatchMessage(msg);
        }

    };

    /**
     * Posts to newsHandler 1000 ms later, so the banner is removed after the next screen has
     * started opening.
     */
    private void delayedHidNews() {
        newsShowing = false;
        if (newsHandler != null) {
            newsHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }


    /**
     * Skipped for position 3; otherwise the fetched profile replaces the cached one and updates
     * the title and alert icon.
     */
    private void getProfile() {
        if (position != 3) {
            UserProfileController.getInstance().getProfile(uid, gid, sid, new SimpleCallback() {

                @Override
                public void onCallback(Object data) {
                    if (data instanceof UserProfileMiniEntity) {
                        profile = (UserProfileMiniEntity) data;
                        MessageActivity.this.setProfileUI();
                    }
                }
            });
        }
    }

    /**
     * The title is the name plus the member count in brackets when the count is positive; name
     * Team with member 8 gives Team(8), member 0 leaves just Team.
     */
    private void setProfileUI() {
        if (profile != null) {
            setAlertIcon(profile.alert);
            title = profile.name;
            if (profile.member > 0) {
                title += "(" + profile.member + ")";
            }
            updateTitleText(title);
        }
    }

    /**
     * The gray alert drawable sits right of the title when alert is nonzero, except for bureau
     * accounts; setBounds is needed because setCompoundDrawables draws using the drawable's
     * bounds.
     */
    private void setAlertIcon(int alert) {
        TextView tv_title = (TextView) findViewById(R.id.sub_title_bar_tv_title);
        if (tv_title != null) {
            Drawable drawable = this.getResources().getDrawable(R.drawable.icon_group_chat_alert_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (alert == 0 || RegisterController.getInstance().isBureau()) {
                tv_title.setCompoundDrawables(null, null, null, null);
            } else {
                tv_title.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * For groups the server result decides the right button, and a negative result also calls
     * notInBureauClass; non-group chats use the bureau or own-sid rule.
     */
    private void checkInGroup() {
        if (gid > 0) {
            GroupChatController.getInstance().checkInGroup(gid, new SimpleCallback() {

                @Override
                public void onCallback(Object data) {
                    if (data instanceof ResultEntity) {
                        ResultEntity resultEntity = (ResultEntity) data;
                        if (resultEntity.isResult()) {
                            MessageActivity.this.setRightTitleBarBtnVisable(View.VISIBLE);
                        } else {
                            MessageActivity.this.setRightTitleBarBtnVisable(View.GONE);
                            notInBureauClass();
                        }
                    }
                }
            });
        } else {
            if (RegisterController.getInstance().isBureau() || MainConfig.sid.equals(sid)) {
                setRightTitleBarBtnVisable(View.VISIBLE);
            } else {
                setRightTitleBarBtnVisable(View.GONE);
            }

        }


    }

    private void notInBureauClass() {
        // Only bureau accounts on a class-group screen get this dialog; its button deletes the
        // local chat for gid and closes the screen, and back or outside taps cannot dismiss it.
        if (RegisterController.getInstance().isBureau() && position == 3) {
            Dialog dialog = CustomDialog.createCustomDialogCommon(this, "\u60a8\u4e0d\u662f\u672c\u90e8\u95e8\u6210\u5458", "\u79bb\u5f00",
                    null, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MsgChatV1Controller.getInstance().deleteByGid(gid);
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sendMessageView.onViewResume();
        // Marks this chat as the one in front and cancels status-bar notifications of type 3.
        groupIDShowing = gid;
        friendIdShowing = uid;
        StatusBarController.getInstance().cancelByType(3);
    }

    @Override
    public void onPause() {
        super.onPause();
        sendMessageView.onViewPause();
        groupIDShowing = -1;
        friendIdShowing = -1;
    }

    /**
     * Runs on a worker thread: the offset counts only entries without formateTime, so with 25
     * shown entries of which 5 carry a formateTime the next page starts at offset 20. The page
     * lands in tempList and the handler merges it 500 ms later.
     */
    private void loadMore() {
        new Thread() {

            @Override
            public void run() {
                index = list == null ? 0 : getMsgsSize(list);
                tempList = MsgV1Controller.getInstance().getPart(uid, gid, index, size, sid);
                handler.sendEmptyMessageDelayed(R.id.msg_message_load_more_msg_list, 500);

            }
        }.start();
    }

    /**
     * Loads the newest page (offset 0, size 20) on a worker thread, then signals the handler to
     * show it.
     */
    private void loadMsg() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                tempList = MsgV1Controller.getInstance().getPart(uid, gid, 0, size, sid);
                handler.sendEmptyMessage(R.id.msg_message_load_msg_list);
            }
        }).start();
    }

    private void getName() {
        // uid 0 is a group chat, so only groups fetch their avatar.
        if (uid == 0) {
            GroupChatController.getInstance().getGroupAvatar(gid, null);
        }
    }

    private void readAllMessage() {
        MsgChatV1Controller.getInstance().readMsg(uid, gid, sid);
    }

    /**
     * Counts entries whose formateTime is empty; entries that carry a formateTime are left out of
     * the paging offset.
     */
    private int getMsgsSize(List<MessageEntity> msgs) {
        int size = 0;
        for (MessageEntity msg : msgs) {
            if (TextUtils.isEmpty(msg.formateTime)) {
                size++;
            }
        }
        return size;
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent within this app that way
     * arrive; onDestroy removes it.
     */
    private void registerNewReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction("ACTION_MESSAGE_CHANGED");
        orderFilter.addAction("ACTION_PROFILE_CACHE_CHANGED");
        orderFilter.addAction("ACTION_PROFILE_CHANGED");
        orderFilter.addAction("ACTION_LOADED");
        orderFilter.addAction("ACTION_PROFILE_MEMBERS_CHANGED");
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);

    }

    private void unregisterNewReceivers() {
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
        }
    }

    private class NewBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // A message belongs here when it has this gid in a group chat, or, in a private chat,
            // this friend id and sid with gid at most 0.
            if ("ACTION_MESSAGE_CHANGED".equals(action)) {
                MessageEntity messageEntity = (MessageEntity) intent.getSerializableExtra("entity");
                if (messageEntity != null && ((gid > 0)
                        ? gid == messageEntity.gid : (uid == messageEntity.getFriendId() && sid.equals(messageEntity.sid) && messageEntity.gid <= 0))
                        && adapter != null) {
                    // Status -1 drops every loaded row, status 6 removes the one message, and
                    // anything else is appended and scrolled to if the list was at the bottom.
                    if (messageEntity.status == -1) {//清除全部聊天记录
                        list = new ArrayList<MessageEntity>();
                        tempList = new ArrayList<MessageEntity>();
                        adapter.setListData(list);
                        adapter.notifyDataSetInvalidated();
                    } else if (messageEntity.status == 6) {
                        list = adapter.remove(messageEntity);
                        adapter.notifyDataSetInvalidated();
                    } else {
                        list = adapter.addMessage(messageEntity);
                        setListViewSelection();
                        // Types 12, 13 and 14 re-run checkInGroup so the right button and leave
                        // dialog follow the new membership.
                        if (messageEntity.type == 12
                                || messageEntity.type == 13
                                || messageEntity.type == 14) {
                            checkInGroup();
                        }
                    }
                }
            } else if ("ACTION_PROFILE_CACHE_CHANGED".equals(action)) {
                // Cache changes reload this chat's profile and redraw the rows.
                getProfile();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("ACTION_PROFILE_CHANGED".equals(action)) {
                if (intent.hasExtra("entity")) {
                    UserProfileMiniEntity entity = (UserProfileMiniEntity) intent.getSerializableExtra("entity");
                    // Only a profile with this screen's gid and uid updates the title; any other
                    // profile only redraws the rows.
                    if (entity.gid == MessageActivity.this.gid && entity.uid == MessageActivity.this.uid) {
                        profile = entity;
                        setProfileUI();
                    } else {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if ("ACTION_LOADED".equals(action)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("ACTION_PROFILE_MEMBERS_CHANGED".equals(action)) {
                // Member changes rebuild the title bar, reload messages and refetch members
                // through initData.
                initData();//更新
            }
        }
    }

    /**
     * Jumps to the newest message only if the user was already at the bottom, so reading older
     * messages is not interrupted.
     */
    private void setListViewSelection() {
        if (isBottom) {
            list_view.setSelection(adapter.getCount());
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // Runs on the main thread and is the only place tempList is moved into list and the
            // adapter.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case R.id.msg_message_load_msg_list:
                    lv_state = STATE_DEFAULT;
                    list = tempList;
                    adapter.setListData(list);
                    list_view.setSelection(adapter.getCount());
                    rl_loading.setVisibility(View.GONE);
                    // A first page shorter than size, such as 7 of 20, means no older messages
                    // exist, so the load-more header is hidden.
                    if (tempList.size() < size) {
                        ll_header.setVisibility(View.GONE);
                    }
                    break;

                case R.id.msg_message_load_more_msg_list:
                    // An empty page means the top was reached: STATE_TOP stops further loads and
                    // the header is hidden.
                    if (tempList == null || tempList.size() == 0) {
                        lv_state = STATE_TOP;
                        ll_header.setVisibility(View.GONE);
                        return;
                    }
                    int position = tempList.size();
                    if (position < size) {
                        ll_header.setVisibility(View.GONE);
                    }
                    lv_state = STATE_DEFAULT;
                    // The older page goes first and the current rows follow; position + 1 skips
                    // the header row, so with 20 older messages the previous first message, now at
                    // list position 21, is restored at fromTop pixels.
                    tempList.addAll(list);
                    list = tempList;
                    adapter.setListData(list);
                    list_view.setSelectionFromTop(position + 1, fromTop);
                    break;

                default:
                    // Message 0 from the send view callback.
                    list_view.setSelection(adapter.getCount());
                    isBottom = true;
                    break;
            }
        }

    };

    private boolean isBottom = true;

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Same load-more rule as the release in the touch listener, applied only while no
            // finger is down.
            if (lv_state.equals(STATE_DEFAULT)) {
                if (touch_state.equals(TOUCH_STATE_UP)) {
                    if (list_view.getFirstVisiblePosition() == 0) {
                        if (adapter.getCount() != 0) {
                            if (list_view.getChildAt(1) != null) {
                                fromTop = list_view.getChildAt(1).getTop();
                            }
                            lv_state = STATE_LOADING;
                            loadMore();
                        }
                    }
                }
            }
            // The header takes list position 0, so the last message sits at position getCount();
            // with 30 messages isBottom is true only when position 30 is the last visible one.
            isBottom = list_view.getLastVisiblePosition() != adapter.getCount() ? false : true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK from group settings closes the chat; OK from the department screen also passes OK
        // back to the caller; any other request code goes to SendMessageView.
        if (requestCode == CODE_START_GROUP_CHAT_SETTING) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == CODE_START_ADD_AT) {
            if (resultCode == RESULT_OK && data != null) {
                String name = data.getStringExtra("name");
                if (!StringUtil.isEmpty(name) && sendMessageView != null) {
                    sendMessageView.addAt(name, true);
                }
            }
        } else if (requestCode == CODE_EDU_GROUP_SETTING) {//班级部门设置
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            if (sendMessageView != null) {
                sendMessageView.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // SendMessageView gets the back press first and returns true if it used it; otherwise
        // bureau accounts go to the main tab instead of finishing.
        if (sendMessageView == null || !sendMessageView.onBackPressed()) {
            if (RegisterController.getInstance().isBureau()) {
                Intent intent = new Intent(this, BureauMainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index", 0);
                startActivity(intent);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Removes every whitespace character, so a string with spaces, tabs and newlines between a, b
     * and c becomes abc; null returns an empty string.
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

}
