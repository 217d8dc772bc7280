/*
 * Shows one homework item from a class: a header with author, time, content, pictures and answers,
 * a strip of viewers, a bottom bar that depends on the user's role, and a reply list with a
 * SendView for posting replies. onCreate builds the views through initView and initHeader. getData
 * then asks ForumsController for the content and fills the screen through setUI, or through
 * setOnlineWorkUI when the intent's type is TYPE_ONLINE_WORK. The loaded HomeworkContentEntity is
 * kept in entity and read by the click listeners, while tempList holds replies posted here and is
 * shared with HomeworkReplyAdapter. A local broadcast receiver reloads the screen when the
 * homework changes and closes it when the homework is deleted; marking all answers right triggers
 * that reload through the same broadcast.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ActivityController;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.AppUtils.OnSoftKeyBoardVisibleListener;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ForumsReplyEntity;
import com.belsatra.weixiao.model.jentity.HomeworkContentEntity;
import com.belsatra.weixiao.model.jentity.PicEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.adapter.HomeworkContentPicAdapter;
import com.belsatra.weixiao.view.adapter.HomeworkReplyAdapter;
import com.belsatra.weixiao.view.adapter.ViewerAvatarAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeworkContentActivity extends BaseActivity {

    private LinearLayout ll_bg_all;

    /**
     * Class and homework ids, read from the intent extras "cid" and "tid" (0 when absent). They
     * are forwarded to every request and to every screen started from here.
     */
    private long cid;
    private long tid;
    /**
     * Compared with TYPE_ONLINE_WORK to choose the online layout. Any other value, including the
     * default 0 when the extra is missing, gets the regular layout.
     */
    private int type;
    public final static int TYPE_NEW_WORK = 1;
    public final static int TYPE_ONLINE_WORK = 2;
    /**
     * Registered in onCreate and unregistered in onDestroy, both through LocalBroadcastManager.
     */
    private HomeworkReceiver receiver;

    private ForumsController controller;
    private ListView lv_replies;
    private HomeworkReplyAdapter adapter;
    private SendView send_view;
    private ImageView iv_avatar_top;
    private TextView tv_title;
    private TextView tv_time_top;
    private TextView tv_content;
    private TextView tv_name_top;
    private TextView tv_use_time_top;
    private GridView gv_questions;
    private GridView gv_answers;
    private GridView gv_first_answers;
    private GridView gv_second_answers;
    private Button btn_online_start_work;
    private Button btn_online_view_detail;
    private Button btn_online_check_work;
    private ImageView iv_line_answer;
    private TextView tv_answer_title;
    private TextView tv_answer;
    private TextView tv_all_right;
    private TextView tv_browse_count;
    private GridView gv_viewers;
    private LinearLayout ll_browse_list;
    private LinearLayout ll_first_answer;
    private LinearLayout ll_second_answer;
    private LinearLayout ll_bg_bottom;
    private LinearLayout ll_bottom_teacher;
    private LinearLayout ll_bottom_first;
    private LinearLayout ll_bottom_second;

    private TextView tv_unfinish;
    private TextView tv_uncorrect;
    private TextView tv_finish;
    private TextView tv_first_upload;
    private TextView tv_second_upload;
    private TextView tv_set_right;
    private Dialog loadingDialog;
    /**
     * Null until the first successful getData callback, then replaced on every reload, so the
     * listeners read the most recently loaded copy.
     */
    private HomeworkContentEntity entity;
    /**
     * Read once in initView; chooses between the teacher's statistics views and the student's
     * answer and upload views.
     */
    private boolean isTeacher;
    private RelativeLayout rl_loading;
    /**
     * Filled by setUI in display order (question, answer, first-answer and second-answer pictures)
     * and flattened into urls. For example, 2 question pictures and 1 answer picture give a
     * 3-element urls array whose index 2 is the answer picture.
     */
    private List<PicEntity> pics;
    private String[] urls;

    /**
     * Replies posted from this screen, newest first. The same list object is handed to
     * HomeworkReplyAdapter, and getData clears it on each reload.
     */
    public ArrayList<ForumsReplyEntity> tempList = new ArrayList<>();

    boolean isfinish = true;

    /**
     * Receives SendView's result after a reply is sent; it is attached through setCallBack in
     * initView.
     */
    private SimpleCallback callback = new SimpleCallback() {

        @Override
        public void onCallback(Object data) {
            if (data instanceof ForumsReplyEntity) {
                // 发送成功，插入回复列表，清空输入框
                ForumsReplyEntity entity = (ForumsReplyEntity) data;
                ArrayList<ForumsReplyEntity> list = new ArrayList<ForumsReplyEntity>();
                // A voice reply is recognised by a server URL ending in ".amr". When SendView
                // still has a local recording path, that file is renamed to the path FileUtil
                // derives from the URL, so the recording sits at the path that URL maps to.
                String local = send_view.getPttPath();
                if (!TextUtils.isEmpty(entity.pic) && entity.pic.endsWith(".amr")
                        && !TextUtils.isEmpty(local)) {
                    String newPath = FileUtil.getPathFromUrl(entity.pic);
                    File f = new File(local);
                    if (f.exists()) {
                        f.renameTo(new File(newPath));
                    }
                }
                send_view.onSendVoiceFinished(); // 上传成功后，做清理工作
                send_view.onSendOver();
                hideSoftKeyBoard(HomeworkContentActivity.this);
                // Rebuilds tempList with the new reply in front: with tempList [B, A] and a new
                // reply C the result is [C, B, A]. Clearing and refilling keeps the same list
                // object the adapter was built with.
                list.add(entity);
                list.addAll(tempList);
                tempList.clear();
                tempList.addAll(list);
                adapter.setTempData(tempList);
            } else if (data instanceof ResultEntity) {
                ResultEntity resultEntity = (ResultEntity) data;
                ToastUtil.showShortToast(resultEntity.getMessage());
            } else {
                ToastUtil.showShortToast(R.string.network_or_server_error);
            }
            // Reached on every branch of this callback (a reply, a server message, or null or
            // unknown data), so the loading dialog is dismissed whatever the outcome.
            loadingDialog.dismiss();
        }
    };

    /**
     * Offers a single "copy" item for the content and answer text views. The text copied is chosen
     * by the id of the long-pressed view, which the dialog listener captures from onLongClick.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            String[] items = {"复制"};
            Dialog dialog = CustomDialog.createAlertDialog(items, HomeworkContentActivity.this, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (view.getId()) {
                        case R.id.tv_content:
                            setClipboard(tv_content.getText().toString());
                            break;
                        case R.id.tv_answer:
                            setClipboard(tv_answer.getText().toString());
                            break;
                        default:
                            break;
                    }
                    // Shown after any item choice, whichever view was pressed.
                    ToastUtil.showShortToast(R.string.copy_success);
                }
            });
            dialog.show();
            // Returning false reports the long click as not consumed.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a usage hit before any view is set up.
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_HOMEWORK_DETAIL);
        // Order matters: initView must run first, because getData's callback and the receiver
        // write into the views it finds.
        initView();
        initData();
        registerReceiver();

        // AppUtils watches ll_bg_all for the soft keyboard and forwards its open or closed state
        // to SendView as true or false.
        AppUtils.addOnSoftKeyBoardListener(ll_bg_all, this, new OnSoftKeyBoardVisibleListener() {
            @Override
            public void softKeyOpen() {
                send_view.notifyBoardCloseViewChange(true);
            }

            @Override
            public void softKeyClose() {
                send_view.notifyBoardCloseViewChange(false);
            }
        });
    }

    /**
     * Opens HomeworkCompletionActivity from one of the teacher's statistic rows. "state" is the
     * filter code (3 unfinished, 0 uncorrected, 2 finished) and "num" is the matching count from
     * entity.statistics.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeworkContentActivity.this, HomeworkCompletionActivity.class);
            intent.putExtra("tid", tid);
            intent.putExtra("cid", cid);
            switch (v.getId()) {
                // Clicks on the mask end here, so no screen is started.
                case R.id.ll_mask:
                    return;
                case R.id.tv_unfinish:
                    UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_UNFINISH_LIST);
                    intent.putExtra("state", 3);
                    intent.putExtra("num", entity.statistics.state3);
                    break;
                case R.id.tv_uncorrect:
                    UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_UNCORRECT_LIST);
                    intent.putExtra("state", 0);
                    intent.putExtra("num", entity.statistics.state0);
                    break;
                case R.id.tv_finish:
                    UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CORRECT_LIST);
                    intent.putExtra("state", 2);
                    intent.putExtra("num", entity.statistics.state2);
                    // Only the finished list receives the online type extra.
                    if (type == TYPE_ONLINE_WORK) {
                        intent.putExtra("type", TYPE_ONLINE_WORK);
                    }
                    break;

                default:
                    break;
            }
            startActivity(intent);
        }
    };

    /**
     * Opens WebViewActivity on the online exercise, report or detail URL from
     * entity.homework.online, with the title bar's right button hidden.
     */
    private OnClickListener onLineWorkListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeworkContentActivity.this, WebViewActivity.class);
            intent.putExtra("hideRightButton", true);

            switch (v.getId()) {
                case R.id.btn_online_start_work:
                        // The server URL is extended with "&", the API value from MainConfig, and
                        // the stored class and student-number ids. The teacher's detail link below
                        // gets only the API value.
                        intent.putExtra("url", entity.homework.online.exercise + "&" + MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId());
                    break;
                case R.id.btn_online_check_work:
                    intent.putExtra("url", entity.homework.online.report + "&" + MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId());
                    break;
                case R.id.btn_online_view_detail:
                    intent.putExtra("url", entity.homework.online.viewDetail + "&" + MainConfig.getAPI());
                    break;
                // Any other id still starts WebViewActivity, but without a "url" extra.
                default:
                    break;
            }
            startActivity(intent);
        }
    };

    /**
     * Looks up the tapped PicEntity in the flattened pics list with indexOf, so the index sent to
     * the pager points into urls, which spans all sections.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HomeworkContentPicAdapter adapter = (HomeworkContentPicAdapter) parent.getAdapter();
            PicEntity picEntity = (PicEntity) adapter.getItem(position);

            int index = pics.indexOf(picEntity);

            Intent intent = new Intent(HomeworkContentActivity.this, ImagePagerActivity.class);
            intent.putExtra("image_index", index);
            intent.putExtra("image_urls", urls);
            startActivity(intent);
        }
    };

    /**
     * Attached to the four header grids. The pager receives only the URLs of the tapped grid's
     * section, so the position within that grid is the pager index directly. For example, tapping
     * the second of 3 first-answer pictures sends index 1 and a 3-element array.
     */
    private OnItemClickListener onItemClickListenerForChild = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<PicEntity> picEntities = null;
            switch (parent.getId()) {
                case R.id.gv_questions:
                    picEntities = entity.questions.pics;
                    break;

                case R.id.gv_answers:
                    picEntities = entity.answers.pics;
                    break;

                case R.id.gv_first_answers:
                    picEntities = entity.first_answers.pics;
                    break;

                case R.id.gv_second_answers:
                    picEntities = entity.second_answers.pics;
                    break;
                default:
                    break;
            }

            // Builds this section's URL array fresh on every tap, separate from the urls field.
            String[] urls = new String[picEntities.size()];
            for (int i = 0; i < picEntities.size(); i++) {
                urls[i] = picEntities.get(i).url;
            }

            Intent intent = new Intent(HomeworkContentActivity.this, ImagePagerActivity.class);
            intent.putExtra("image_index", position);
            intent.putExtra("image_urls", urls);
            startActivity(intent);
        }
    };

    /**
     * Handles the student's bottom rows. Both upload rows open EditPhotosActivity with the same
     * tid and cid; only the usage hit id differs. The all-right row asks for confirmation before
     * acting.
     */
    private OnClickListener uploadOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_first_upload:
                UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_UPLOAD_UNCORRECT);
                Intent intent1 = new Intent(HomeworkContentActivity.this, EditPhotosActivity.class);
                intent1.putExtra("tid", tid);
                intent1.putExtra("cid", cid);
                startActivity(intent1);
                break;
            case R.id.tv_second_upload:
                UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_UPLOAD_CORRECT);
                Intent intent2 = new Intent(HomeworkContentActivity.this, EditPhotosActivity.class);
                intent2.putExtra("tid", tid);
                intent2.putExtra("cid", cid);
                startActivity(intent2);
                break;
            case R.id.tv_set_right:
                CustomDialog.createCustomDialogCommon(HomeworkContentActivity.this, "同学,你确定全部答对了么？", "确定", "再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the first button ("确定") proceeds; the other button just closes the
                        // dialog.
                        if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                            UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_HOMEWORK_ALLRIGHT);
                            setAllright();
                        }
                    }
                }).show();
                break;

            default:
                break;
            }

        }
    };

    /**
     * setContentView must come first so findViewById can resolve the views. The reply list is
     * found before initHeader runs, because initHeader attaches the header to lv_replies.
     */
    private void initView() {
        setContentView(R.layout.activity_homework_content);
        ll_bg_all = (LinearLayout) findViewById(R.id.ll_bg_all);

        String title = getIntent().getStringExtra("title");
        // The edit button opens HomeworkEditActivity with the entity loaded at click time. It
        // starts hidden and setUI reveals it when the homework's uid equals the logged-in user's
        // UID.
        updateSubTitleTextBar(title, "修改", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeworkContentActivity.this, HomeworkEditActivity.class);
                intent.putExtra("entity", entity);
                intent.putExtra("title", title);

                startActivity(intent);
            }

        });
        setRightTextTitleBarBtnVisable(View.INVISIBLE);
        controller = new ForumsController();
        // The controller is created here, before getData uses it.
        isTeacher = AccountController.isTeacher();

        cid = getIntent().getLongExtra("cid", 0);
        tid = getIntent().getLongExtra("tid", 0);
        type = getIntent().getIntExtra("type", 0);// 作业类型，TYPE_ONLINE_WORK 为在线作业

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        ll_bg_bottom = (LinearLayout) findViewById(R.id.ll_bg_bottom);
        ll_bottom_teacher = (LinearLayout) findViewById(R.id.ll_bottom_teacher);
        ll_bottom_first = (LinearLayout) findViewById(R.id.ll_bottom_first);
        ll_bottom_second = (LinearLayout) findViewById(R.id.ll_bottom_second);
        tv_unfinish = (TextView) findViewById(R.id.tv_unfinish);
        tv_unfinish.setOnClickListener(onClickListener);
        tv_uncorrect = (TextView) findViewById(R.id.tv_uncorrect);
        tv_uncorrect.setOnClickListener(onClickListener);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(onClickListener);
        tv_first_upload = (TextView) findViewById(R.id.tv_first_upload);
        tv_first_upload.setOnClickListener(uploadOnClickListener);

        tv_second_upload = (TextView) findViewById(R.id.tv_second_upload);
        tv_second_upload.setOnClickListener(uploadOnClickListener);
        tv_set_right = (TextView) findViewById(R.id.tv_set_right);
        tv_set_right.setOnClickListener(uploadOnClickListener);
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);

        lv_replies = (ListView) findViewById(R.id.lv_replies);
        send_view = (SendView) findViewById(R.id.send_view);
        RelativeLayout mRlMediaWapper = (RelativeLayout) findViewById(R.id.inc_media_layout);
        send_view.isHomework = 1;
        // SendView shares loadingDialog, which callback dismisses once a send completes. The last
        // argument is 15 for online homework and 10 otherwise.
        if (type == TYPE_ONLINE_WORK) {
            send_view.initView(this, cid, tid, loadingDialog, 15);
        } else {
            send_view.initView(this, cid, tid, loadingDialog,
                    10);
        }
        send_view.setVoiceWapper(mRlMediaWapper);
        send_view.setCallBack(callback);

        // Any touch on the reply list hides the keyboard. Returning false leaves the touch
        // unconsumed, so the list still scrolls and handles taps.
        lv_replies.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKeyBoard(HomeworkContentActivity.this);
                return false;
            }
        });
        // For online homework the uncorrected count and the student upload rows are hidden.
        // setOnlineWorkUI later shows ll_bottom_teacher again for teachers.
        if (type == HomeworkContentActivity.TYPE_ONLINE_WORK) {
            tv_uncorrect.setVisibility(View.GONE);
            ll_bottom_teacher.setVisibility(View.GONE);
            ll_bottom_first.setVisibility(View.GONE);
            ll_bottom_second.setVisibility(View.GONE);
        }
        initHeader();
    }

    /**
     * Inflates the header without a parent and adds it to lv_replies, so it scrolls together with
     * the replies. It relies on lv_replies having been found in initView.
     */
    private void initHeader() {
        View view = LayoutInflater.from(this).inflate(R.layout.header_homework_content, null);
        iv_avatar_top = (ImageView) view.findViewById(R.id.iv_avatar_top);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_time_top = (TextView) view.findViewById(R.id.tv_time_top);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setOnLongClickListener(longClickListener);

        tv_name_top = (TextView) view.findViewById(R.id.tv_name_top);
        tv_use_time_top = (TextView) view.findViewById(R.id.tv_use_time_top);
        btn_online_start_work = (Button) view.findViewById(R.id.btn_online_start_work);
        btn_online_check_work = (Button) view.findViewById(R.id.btn_online_check_work);
        btn_online_view_detail = (Button) view.findViewById(R.id.btn_online_view_detail);
        ll_first_answer = (LinearLayout) view.findViewById(R.id.ll_first_answer);
        ll_second_answer = (LinearLayout) view.findViewById(R.id.ll_second_answer);
        gv_questions = (GridView) view.findViewById(R.id.gv_questions);
        // The grids are made non-focusable so they do not take focus inside the list header.
        gv_questions.setFocusable(false);
        gv_answers = (GridView) view.findViewById(R.id.gv_answers);
        gv_answers.setFocusable(false);
        gv_first_answers = (GridView) view.findViewById(R.id.gv_first_answers);
        gv_first_answers.setFocusable(false);
        gv_second_answers = (GridView) view.findViewById(R.id.gv_second_answers);
        gv_second_answers.setFocusable(false);
        gv_questions.setOnItemClickListener(onItemClickListenerForChild);
        gv_answers.setOnItemClickListener(onItemClickListenerForChild);
        gv_first_answers.setOnItemClickListener(onItemClickListenerForChild);
        gv_second_answers.setOnItemClickListener(onItemClickListenerForChild);
        iv_line_answer = (ImageView) view.findViewById(R.id.iv_line_answer);
        tv_answer_title = (TextView) view.findViewById(R.id.tv_answer_title);
        tv_answer = (TextView) view.findViewById(R.id.tv_answer);
        tv_answer.setOnLongClickListener(longClickListener);
        tv_all_right = (TextView) view.findViewById(R.id.tv_all_right);
        tv_browse_count = (TextView) view.findViewById(R.id.tv_browse_count);
        gv_viewers = (GridView) view.findViewById(R.id.gv_viewers);
        ll_browse_list = (LinearLayout) view.findViewById(R.id.ll_browse_list);

        // For online homework the picture grids and answer sections stay hidden, because
        // setOnlineWorkUI never shows them again.
        if (type == HomeworkContentActivity.TYPE_ONLINE_WORK) {
            gv_questions.setVisibility(View.GONE);
            tv_answer_title.setVisibility(View.GONE);
            tv_answer.setVisibility(View.GONE);
            gv_answers.setVisibility(View.GONE);
            ll_first_answer.setVisibility(View.GONE);
            ll_second_answer.setVisibility(View.GONE);
        }
        lv_replies.addHeaderView(view);
    }

    /**
     * Loads the content once on creation; later reloads come from HomeworkReceiver.
     */
    private void initData() {
        getData();
    }

    private void getOnlineData() {
        setOnlineWorkUI();
    }

    /**
     * Fetches the homework and its comments. On success the new entity replaces the old one,
     * tempList is cleared and the matching UI builder runs. A ResultEntity shows its message;
     * anything else shows an empty-data tip. Every branch hides the loading overlay.
     */
    private void getData() {

        controller.getHomeworkContent(cid, tid, Integer.MAX_VALUE, 0, 0, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                if (data instanceof HomeworkContentEntity) {
                    entity = (HomeworkContentEntity) data;
                    // Cleared before the UI builder creates a new HomeworkReplyAdapter from
                    // entity.comments together with this list.
                    tempList.clear();

                    if (type == HomeworkContentActivity.TYPE_ONLINE_WORK) {
                        setOnlineWorkUI();
                    } else {
                        setUI();
                    }

                } else if (data instanceof ResultEntity) {
                    ResultEntity entity = (ResultEntity) data;
                    ToastUtil.showShortToast(entity.getMessage());
                } else {
                    showTipsView("暂无相关数据");
                }

                if (rl_loading != null) {
                    rl_loading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the regular layout from entity and reads questions, answers, first_answers and
     * second_answers directly. It runs again on each reload, so every section's visibility is set
     * explicitly instead of relying on the state left by the previous run.
     */
    private void setUI() {
        if (entity != null) {
            // Only the homework's author gets the edit button.
            if (entity.homework.uid == ConfigDao.getInstance().getUID()) {
                setRightTextTitleBarBtnVisable(View.VISIBLE);
            }
        }
        tv_title.setText(entity.homework.title);
        // Any exception while loading the avatar is caught, so the rest of the header still fills.
        try {
            if (iv_avatar_top != null && this != null) {
                Glide.with(this).load(entity.homework.avatar).centerCrop().transform(new GlideCircleTransform(this)).into(iv_avatar_top);
            }
        } catch (Exception e) {
        }
        tv_name_top.setText(entity.homework.name);
        // The multiplication uses a long literal, so a large dateline does not overflow int before
        // formatting.
        tv_time_top.setText(DateUtil.formatTime(entity.homework.dateline * 1000L));
        tv_use_time_top.setText(entity.homework.times + "分钟");
        pics = new ArrayList<PicEntity>();
        // TextUtils.isEmpty treats null and "" alike, so either one hides the text view.
        if (TextUtils.isEmpty(entity.questions.content)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(entity.questions.content);
        }
        if (entity.questions.pics.isEmpty()) {
            gv_questions.setVisibility(View.GONE);
        } else {
            gv_questions.setVisibility(View.VISIBLE);
            HomeworkContentPicAdapter questionAdapter = new HomeworkContentPicAdapter(this, entity.questions.pics);
            gv_questions.setAdapter(questionAdapter);
            ActivityController.setGridViewHeightForHomeworkPic(gv_questions);
            pics.addAll(entity.questions.pics);
        }

        // Reset to visible before deciding, because a previous load may have hidden these views.
        tv_answer_title.setVisibility(View.VISIBLE);
        tv_answer.setVisibility(View.VISIBLE);
        gv_answers.setVisibility(View.VISIBLE);

        // The reference answer is shown only when answers are enabled (answer == 1) and the viewer
        // is a teacher, or a student in state 0 or 2. For example, a student in state 3 does not
        // see it.
        if (entity.homework.answer == 1 && (isTeacher || (!isTeacher && (entity.homework.state == 0 || entity.homework.state == 2)))) {
            // Four cases depending on which parts exist: neither hides the whole section, pictures
            // only hides the text, text only hides the grid, and both shows both. Answer pictures
            // join pics whenever the grid is shown.
            if (TextUtils.isEmpty(entity.answers.content) && entity.answers.pics.isEmpty()) {
                tv_answer_title.setVisibility(View.GONE);
                tv_answer.setVisibility(View.GONE);
                gv_answers.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(entity.answers.content)) {
                tv_answer.setVisibility(View.GONE);
                HomeworkContentPicAdapter answerAdapter = new HomeworkContentPicAdapter(this, entity.answers.pics);
                gv_answers.setAdapter(answerAdapter);
                ActivityController.setGridViewHeightForHomeworkPic(gv_answers);
                pics.addAll(entity.answers.pics);
            } else if (entity.answers.pics.isEmpty()) {
                tv_answer.setText(entity.answers.content);
                gv_answers.setVisibility(View.GONE);
            } else {
                tv_answer.setText(entity.answers.content);
                HomeworkContentPicAdapter answerAdapter = new HomeworkContentPicAdapter(this, entity.answers.pics);
                gv_answers.setAdapter(answerAdapter);
                ActivityController.setGridViewHeightForHomeworkPic(gv_answers);
                pics.addAll(entity.answers.pics);
            }
        } else {
            tv_answer_title.setVisibility(View.GONE);
            tv_answer.setVisibility(View.GONE);
            gv_answers.setVisibility(View.GONE);
        }

        iv_line_answer.setVisibility(View.VISIBLE);
        ll_first_answer.setVisibility(View.GONE);
        ll_second_answer.setVisibility(View.GONE);
        // Students see their first submission in states 0 and 2, and the second one only in state
        // 2. In state 2 with no second pictures, the all-right label takes the grid's place.
        if (entity.homework.answer == 1 && !isTeacher) {
            if (entity.homework.state == 0 || entity.homework.state == 2) {
                iv_line_answer.setVisibility(View.VISIBLE);
                ll_first_answer.setVisibility(View.VISIBLE);
                HomeworkContentPicAdapter firstanswerAdapter = new HomeworkContentPicAdapter(this, entity.first_answers.pics);
                gv_first_answers.setAdapter(firstanswerAdapter);
                ActivityController.setGridViewHeightForHomeworkPic(gv_first_answers);
                pics.addAll(entity.first_answers.pics);
            }
            if (entity.homework.state == 2) {
                ll_second_answer.setVisibility(View.VISIBLE);
                if (entity.second_answers.pics.isEmpty()) {
                    tv_all_right.setVisibility(View.VISIBLE);
                } else {
                    tv_all_right.setVisibility(View.GONE);
                    HomeworkContentPicAdapter secondanswerAdapter = new HomeworkContentPicAdapter(this, entity.second_answers.pics);
                    gv_second_answers.setAdapter(secondanswerAdapter);
                    ActivityController.setGridViewHeightForHomeworkPic(gv_second_answers);
                    pics.addAll(entity.second_answers.pics);
                }
            }
        }

        // Teachers get the three coloured counts. A student with number != 0 gets the first upload
        // row in state 3, the second upload row in state 0, and no bar in state 2; in any other
        // state the bar stays visible with every row hidden. number == 0 or answer != 1 hides the
        // bar.
        ll_bg_bottom.setVisibility(View.VISIBLE);
        ll_bottom_teacher.setVisibility(View.GONE);
        ll_bottom_first.setVisibility(View.GONE);
        ll_bottom_second.setVisibility(View.GONE);
        if (entity.homework.answer == 1) {
            if (isTeacher) {
                ll_bottom_teacher.setVisibility(View.VISIBLE);
                SpannableString ss_unfinish = new SpannableString("未完成 " + entity.statistics.state3 + "人");
                // The span colours only the count. "未完成 " is 4 characters, so start 4 and end
                // length-1 leave out the final "人". With 12 the text "未完成 12人" has length 7 and
                // the span covers indices 4 to 5, which is "12".
                ss_unfinish.setSpan(new ForegroundColorSpan(Color.rgb(236, 80, 81)), 4, ss_unfinish.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_unfinish.setText(ss_unfinish);

                SpannableString ss_uncorrect = new SpannableString("未批改 " + entity.statistics.state0 + "人");
                ss_uncorrect.setSpan(new ForegroundColorSpan(Color.rgb(255, 138, 67)), 4, ss_uncorrect.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_uncorrect.setText(ss_uncorrect);

                SpannableString ss_finish = new SpannableString("已完成 " + entity.statistics.state2 + "人");
                ss_finish.setSpan(new ForegroundColorSpan(Color.rgb(76, 175, 130)), 4, ss_finish.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_finish.setText(ss_finish);

            } else {
                if (entity.number != 0) {
                    if (entity.homework.state == 3) {
                        ll_bottom_first.setVisibility(View.VISIBLE);
                    } else if (entity.homework.state == 0) {
                        ll_bottom_second.setVisibility(View.VISIBLE);
                    } else if (entity.homework.state == 2) {
                        ll_bg_bottom.setVisibility(View.GONE);
                    }
                } else {
                    ll_bg_bottom.setVisibility(View.GONE);
                }
            }
        } else {
            ll_bg_bottom.setVisibility(View.GONE);
        }

        // urls mirrors pics entry by entry, matching the indices onItemClickListener computes with
        // indexOf.
        urls = new String[pics.size()];
        for (int i = 0; i < pics.size(); i++) {
            urls[i] = pics.get(i).url;
        }

        // The viewer strip and the browse-list link both take their data from entity.history.
        ViewerAvatarAdapter classMemberAdapter = new ViewerAvatarAdapter(this, entity.history);
        gv_viewers.setAdapter(classMemberAdapter);
        ll_browse_list.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeworkContentActivity.this, BrowseRecordListActivity.class);
                intent.putExtra("cid", cid);
                intent.putExtra("tid", tid);

                startActivity(intent);
            }
        });
        tv_browse_count.setText(entity.history.count);

        // A new adapter is built on every load. It shares tempList with callback, so replies sent
        // afterwards reach it through setTempData.
        adapter = new HomeworkReplyAdapter(this, entity.comments, send_view, tempList);
        lv_replies.setAdapter(adapter);

    }

    /**
     * Online variant of setUI: the text comes from homework.content instead of questions, no
     * pictures are shown, and web buttons replace the upload rows. pics is reset to an empty list.
     */
    private void setOnlineWorkUI() {
        tv_title.setText(entity.homework.title);
        Glide.with(this).load(entity.homework.avatar).centerCrop().transform(new GlideCircleTransform(this)).into(iv_avatar_top);
        tv_name_top.setText(entity.homework.name);
        tv_time_top.setText(DateUtil.formatTime(entity.homework.dateline * 1000L));
        tv_use_time_top.setText(entity.homework.times + "分钟");
        pics = new ArrayList<PicEntity>();
        if (TextUtils.isEmpty(entity.homework.content)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(entity.homework.content);
        }

        ll_bg_bottom.setVisibility(View.VISIBLE);
        ll_bottom_teacher.setVisibility(View.GONE);
        // Teachers see the unfinished and finished counts and a detail button; tv_uncorrect
        // remains hidden from initView.
        if (isTeacher) {
            ll_bottom_teacher.setVisibility(View.VISIBLE);
            SpannableString ss_unfinish = new SpannableString("未完成 " + entity.statistics.state3 + "人");
            ss_unfinish.setSpan(new ForegroundColorSpan(Color.rgb(236, 80, 81)), 4, ss_unfinish.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_unfinish.setText(ss_unfinish);

            SpannableString ss_finish = new SpannableString("已完成 " + entity.statistics.state2 + "人");
            ss_finish.setSpan(new ForegroundColorSpan(Color.rgb(76, 175, 130)), 4, ss_finish.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            btn_online_start_work.setVisibility(View.GONE);
            btn_online_check_work.setVisibility(View.GONE);
            btn_online_view_detail.setVisibility(View.VISIBLE);
            btn_online_view_detail.setOnClickListener(onLineWorkListener);
            tv_finish.setText(ss_finish);

        } else {
            // Students in state 2 get the report button and students in state 3 the start button;
            // any other state shows no button.
            if (entity.homework.state == 2) {
                btn_online_check_work.setVisibility(View.VISIBLE);
                btn_online_start_work.setVisibility(View.GONE);
                btn_online_view_detail.setVisibility(View.GONE);
                btn_online_check_work.setOnClickListener(onLineWorkListener);
            }else if(entity.homework.state == 3) {
                btn_online_start_work.setVisibility(View.VISIBLE);
                btn_online_check_work.setVisibility(View.GONE);
                btn_online_view_detail.setVisibility(View.GONE);
                btn_online_start_work.setOnClickListener(onLineWorkListener);
            }else {
                btn_online_start_work.setVisibility(View.GONE);
                btn_online_check_work.setVisibility(View.GONE);
                btn_online_view_detail.setVisibility(View.GONE);
            }

        }

        ViewerAvatarAdapter classMemberAdapter = new ViewerAvatarAdapter(this, entity.history);
        gv_viewers.setAdapter(classMemberAdapter);
        ll_browse_list.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeworkContentActivity.this, BrowseRecordListActivity.class);
                intent.putExtra("cid", cid);
                intent.putExtra("tid", tid);
                startActivity(intent);
            }
        });
        tv_browse_count.setText(entity.history.count);

        adapter = new HomeworkReplyAdapter(this, entity.comments, send_view, tempList);
        lv_replies.setAdapter(adapter);
    }

    /**
     * Shows the overlay and asks the server to mark the answers right. A true result only
     * broadcasts ACTION_HOMEWORK_CHANGED; this activity's own receiver then reloads through
     * getData, whose callback hides the overlay. A false result or null hides the overlay
     * directly, with a network-error toast only for null.
     */
    private void setAllright() {
        rl_loading.setVisibility(View.VISIBLE);
        controller.setHomeworkRight(cid, tid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null) {
                    // Any non-null data is cast to ResultEntity.
                    ResultEntity resultEntity = (ResultEntity) data;
                    if (resultEntity.isResult()) {
                        Intent intent = new Intent("ACTION_HOMEWORK_CHANGED");

                        // Every receiver registered for this action in the app process receives
                        // it, including this activity's HomeworkReceiver.
                        LocalBroadcastManager.getInstance(HomeworkContentActivity.this).sendBroadcast(intent);
                    } else {
                        rl_loading.setVisibility(View.GONE);
                    }
                } else {
                    rl_loading.setVisibility(View.GONE);
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    /**
     * Uses LocalBroadcastManager, so these actions are delivered only within the app process.
     */
    private void registerReceiver() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction("ACTION_HOMEWORK_CHANGED");
        orderFilter.addAction("ACTION_HOMEWORK_DELETED");

        receiver = new HomeworkReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, orderFilter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ViewTreeObserver observer = tv_title.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume() {
        // SendView is told about resume and pause before the superclass handles each step.
        send_view.onViewResume();
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onPause() {
        send_view.onViewPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears SendView's controller and unregisters the receiver, pairing with registerReceiver
        // in onCreate, so later broadcasts no longer reach this activity.
        super.onDestroy();
        controller = null;
        send_view.clearController();
        unregisterReceiver();
    }

    /**
     * Reacts to the two actions added in registerReceiver: a change shows the overlay and fetches
     * the content again, and a deletion finishes the activity.
     */
    private class HomeworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_HOMEWORK_CHANGED".equals(action)) {
                rl_loading.setVisibility(View.VISIBLE);
                getData();
            } else if ("ACTION_HOMEWORK_DELETED".equals(action)) {
                finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // SendView sees the back press first. Only when it returns true does the activity handle
        // the press normally; otherwise the press is consumed and the screen stays open.
        if (send_view.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
