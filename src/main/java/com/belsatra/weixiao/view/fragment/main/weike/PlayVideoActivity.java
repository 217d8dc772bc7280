/*
 * Plays one lesson video chosen by the caller and lists related lessons under it in a grid.
 * onCreate reads the lesson id, title and video address from the launching Intent, then after a
 * short delay either sets up the player and requests the lesson's details, or, when offline, shows
 * an error screen with two retry buttons. showVideoDetail fills the description views and the
 * grid, and changeStatus, run from onResume, refreshes the account status; both install a
 * play-start listener on the controller that checks status and type and asks before playing off
 * Wi-Fi. A grid tap fetches that lesson's details and, after the same checks, loads it into the
 * one player, which NiceVideoPlayerManager holds as current from onResume until onStop releases
 * it.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.NetWorkUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ClassFragmentProfileEntity;
import com.belsatra.weixiao.view.activity.other.VIPWebViewActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.fragment.main.weike.bean.MainBean;
import com.belsatra.weixiao.view.fragment.main.weike.bean.PlayVideoDetailBean;
import com.belsatra.weixiao.view.fragment.main.weike.nicevideo.NiceVideoPlayer;
import com.belsatra.weixiao.view.fragment.main.weike.nicevideo.NiceVideoPlayerManager;
import com.belsatra.weixiao.view.fragment.main.weike.nicevideo.OnVideoControlListener;
import com.belsatra.weixiao.view.fragment.main.weike.nicevideo.TxVideoPlayerController;
import com.belsatra.weixiao.view.fragment.main.weike.utils.NoScrollGridView;
import com.belsatra.weixiao.view.fragment.main.weike.utils.SharedPreferenceUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

/**
 * Screen that owns a single NiceVideoPlayer and its TxVideoPlayerController, and is itself the
 * grid's item-click listener, so each tap on a recommended lesson arrives in onItemClick with its
 * position in mListBeen.
 */
public class PlayVideoActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final String TAG               = "PlayVideoActivity";
    private final static String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    /**
     * Grid of recommended lessons; its adapter is always built from mListBeen, so positions
     * reported by taps index that list.
     */
    private NoScrollGridView  mGridView;
    /**
     * 视频相关介绍
     */
    private TextView          tv_introduction;
    /**
     * Shows the detail reply's parent name followed by " · ", with the child name beside it in
     * tv_introduction_one.
     */
    private TextView          tv_introduction_level;
    private TextView          tv_introduction_one;
    private TextView          tv_introduction_two;
    /**
     * Play count from the detail reply's getView(), set as text.
     */
    private TextView          tv_video_play_num;
    private TextView          tv_other_subject;
    private TextView          tv_other_company_name1;
    private TextView          tv_other_company_name2;
    /**
     * Message shown on the error overlay when there is no network at start-up.
     */
    private TextView          tv_error_url;
    /**
     * Error overlay over the player area, shown with iv_bac_error when offline and hidden once the
     * player is set up.
     */
    private RelativeLayout    rel_video_error;
    /**
     * Gets the play-count icon only after a successful detail reply.
     */
    private ImageView         iv_video_play;
    /**
     * Retries the player part of the screen when onCreate found no network.
     */
    private Button            btn_retry;
    /**
     * Retries only the details and recommended list when onCreate found no network.
     */
    private Button            btn_retry_list;
    private ImageView         iv_bac_error;
    private RelativeLayout    rel_other_subject;
    /**
     * Holds the details and recommended list; hidden while offline so only the error views show.
     */
    private RelativeLayout    bottom_layout;
    private RelativeLayout    rel_video_intru;
    /**
     * Loading indicator, hidden once a detail reply with data arrives or when onCreate finds no
     * network.
     */
    private RelativeLayout    rl_loading;
    /**
     * 合作教育机构介绍
     */
    private RelativeLayout    rel_other_company;
    private ImageView         iv_other_company;
    /**
     * Opens CompanyDetailActivity for the partner of the lesson shown; its listener is set on each
     * successful detail reply.
     */
    private Button            btn_check_company;
    /**
     * Finishes the activity; made visible in the offline state so the user can leave without the
     * player controls.
     */
    private ImageView         back;
    /**
     * Placeholder shown instead of the grid when the detail reply has a null or empty list.
     */
    private ImageView         no_video_list;
    /**
     * Placeholder for the list area in the offline state, hidden again by btn_retry_list once the
     * network is back.
     */
    private ImageView         iv_no_net_list;
    private TextView  tv_no_data;
    private TextView  tv_tuijian;

    private NiceVideoPlayer        mNiceVideoPlayer;
    /**
     * Controller created in onCreate and attached to the player there; its play-start listener is
     * replaced by each successful detail or status reply, and the last one to arrive is the one in
     * use.
     */
    private TxVideoPlayerController controller;
    /**
     * Address of the lesson this screen was opened with, from the "videoUrl" Intent extra; grid
     * taps play their own address instead and leave this field unchanged.
     */
    private String                 VIDEO_URL;
    private Bitmap                 videoPic;

    /**
     * Id of the lesson this screen was opened with, from the "vid" extra; used for the detail
     * request and for every play request.
     */
    private String  vid;
    /**
     * Id of the lesson last tapped in the grid, used for that lesson's detail request.
     */
    private String  vidNew;
    /**
     * Lesson type from the last successful showVideoDetail reply; null until then. When it equals
     * "2" playback skips the status check, which TextUtils.equals tolerates while it is still
     * null.
     */
    private String  type;
    /**
     * Title from the "name" extra, shown by the controller when the first video is set up.
     */
    private String  name;
    /**
     * Account status used to gate playback: first read from shared preferences under "status",
     * then replaced by the server value in changeStatus. Null leads to a toast asking the user to
     * bind a student ID, "0" leads to the VIP dialog, "1" allows playback, and any other value
     * does nothing.
     */
    private String  status;
    private RecommendVideoAdapter mAdapter;
    private ClassFragmentProfileEntity profile;

    /**
     * List backing the grid, set from successful detail replies; onItemClick reads the tapped
     * entry by position, so it must stay the list the current adapter was built from.
     */
    private List<PlayVideoDetailBean.MessageBean.ListBean> mListBeen;
    /**
     * Message part of the last reply to changeStatus, stored even when that reply's result is
     * false.
     */
    private MainBean.MessageBean mBean;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // 透明状态栏和导航栏，内容延伸到系统栏下
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_play_video);

        // The extras are read before any view is bound; a missing extra leaves its field null.
        vid = getIntent().getStringExtra("vid");
        name = getIntent().getStringExtra("name");
        Log.e("STATUSSSSS", "onCreate: " + VIDEO_URL + vid + name);
        // Gives status a value from earlier runs, so the play checks work before changeStatus's
        // reply arrives.
        status = SharedPreferenceUtil.getSharedStringData(PlayVideoActivity.this, "status");
        Log.e("STATUSSSSS", "onCreate: " + status);
        VIDEO_URL = getIntent().getStringExtra("videoUrl");
        Log.e("VIDEO_URL", "onCreate: " + VIDEO_URL);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        tv_introduction_level = (TextView) findViewById(R.id.tv_introduction_level);
        tv_introduction_one = (TextView) findViewById(R.id.tv_introduction_one);
        tv_introduction_two = (TextView) findViewById(R.id.tv_introduction_two);
        tv_video_play_num = (TextView) findViewById(R.id.tv_video_play_num);
        tv_other_subject = (TextView) findViewById(R.id.tv_other_subject);
        tv_other_company_name1 = (TextView) findViewById(R.id.tv_other_company_name1);
        tv_other_company_name2 = (TextView) findViewById(R.id.tv_other_company_name2);
        tv_error_url = (TextView) findViewById(R.id.tv_error_url);
        tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        rel_video_error = (RelativeLayout) findViewById(R.id.rel_video_error);
        rel_other_subject = (RelativeLayout) findViewById(R.id.rel_other_subject);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        rel_video_intru = (RelativeLayout) findViewById(R.id.rel_video_intru);
        rel_other_company = (RelativeLayout) findViewById(R.id.rel_other_company);
        iv_other_company = (ImageView) findViewById(R.id.iv_other_company);
        back = (ImageView) findViewById(R.id.back);
        no_video_list = (ImageView) findViewById(R.id.no_video_list);
        iv_no_net_list = (ImageView) findViewById(R.id.iv_no_net_list);
        iv_bac_error = (ImageView) findViewById(R.id.iv_bac_error);
        iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
        btn_check_company = (Button) findViewById(R.id.btn_check_other_company);
        btn_retry = (Button) findViewById(R.id.btn_retry);
        btn_retry_list = (Button) findViewById(R.id.btn_retry_list);
        mGridView = (NoScrollGridView) findViewById(R.id.grid_view_tuijian_video);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        mNiceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
        mNiceVideoPlayer.setPlayerType(111);
        // The controller is created here but attached further down, after the post call; the
        // posted task runs only after onCreate returns and at least 100 ms have passed, so setUp
        // always sees the controller already set.
        controller = new TxVideoPlayerController(this);
        Handler handler = new Handler();
        // The Thread object is only used as a Runnable: the Handler runs its run() on the main
        // thread, which is what lets it change views directly.
        handler.postDelayed(new Thread() {
            @Override
            public void run() {
                // Online case: hides the error overlay, shows the player and the details, sets up
                // the opening lesson's address without starting it, and requests its details.
                if (NetWorkUtil.checkNet(PlayVideoActivity.this)) {
                    rel_video_error.setVisibility(View.GONE);
                    mNiceVideoPlayer.setVisibility(View.VISIBLE);
                    bottom_layout.setVisibility(View.VISIBLE);
                    controller.setTitle(name);
                    mNiceVideoPlayer.setUp(VIDEO_URL, null);
                    showVideoDetail();
                } else {
                    rl_loading.setVisibility(View.GONE);
                    iv_bac_error.setVisibility(View.VISIBLE);
                    rel_video_error.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                    tv_error_url.setText("世界上最遥远的距离就是断网");
                    btn_retry.setText("刷新");
                    btn_retry.setVisibility(View.VISIBLE);
                    iv_no_net_list.setVisibility(View.VISIBLE);
                    btn_retry_list.setVisibility(View.VISIBLE);
                    // On retry with the network back, the player is set up and started straight
                    // away and the details are requested; still offline, the overlay stays and the
                    // player stays hidden.
                    btn_retry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetWorkUtil.checkNet(PlayVideoActivity.this)) {
                                rel_video_error.setVisibility(View.GONE);
                                iv_bac_error.setVisibility(View.GONE);
                                mNiceVideoPlayer.setVisibility(View.VISIBLE);
                                // Keeps the grid from taking focus while the player comes back.
                                mGridView.setFocusable(false);
                                controller.setTitle(name);
                                mNiceVideoPlayer.setUp(VIDEO_URL, null);
                                mNiceVideoPlayer.start();
                                showVideoDetail();
                            } else {
                                rel_video_error.setVisibility(View.VISIBLE);
                                iv_bac_error.setVisibility(View.VISIBLE);
                                mNiceVideoPlayer.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Retries only the lower part: shows the details area and requests the details
                    // again, or keeps the list placeholder when still offline.
                    btn_retry_list.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetWorkUtil.checkNet(PlayVideoActivity.this)) {
                                iv_no_net_list.setVisibility(View.GONE);
                                btn_retry_list.setVisibility(View.GONE);
                                back.setVisibility(View.GONE);
                                bottom_layout.setVisibility(View.VISIBLE);
                                showVideoDetail();
                            } else {
                                bottom_layout.setVisibility(View.GONE);
                                iv_no_net_list.setVisibility(View.VISIBLE);
                                btn_retry_list.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    mNiceVideoPlayer.setVisibility(View.GONE);
                    bottom_layout.setVisibility(View.GONE);
                }
            }
        }, 100);
        // Attaches the controller during onCreate itself, so it is in place before the delayed
        // task calls setUp.
        mNiceVideoPlayer.setController(controller);
        // The back button simply finishes the screen; the system back key goes through
        // onBackPressed instead.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Returns the first sync frame found at or after time 0 of the video at videoUrl, read with an
     * empty header map, or null when setDataSource or getFrameAtTime rejects the address with an
     * IllegalArgumentException.
     */
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl, new HashMap());
            // The time is in microseconds; OPTION_NEXT_SYNC picks the nearest sync frame at or
            // after it, so for a stream whose first key frame sits at 0 this is the opening frame.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    protected void onStop() {
        super.onStop();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NetWorkUtil.checkNet(this)) {
            changeStatus();
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(mNiceVideoPlayer);
    }

    /**
     * Sends the user's role and student number to getMileMain and, on a successful reply, takes
     * the server's status and installs a play-start listener on the controller.
     */
    private void changeStatus() {
        // Both values stay null when the account is neither a teacher nor a parent or student; if
        // both role checks pass, the second one wins.
        String is_student = null;
        String student_number_id = null;

        if ((AccountController.isTeacher())) {
            //老师是0
            is_student = "0";
            student_number_id = "";
        }
        if (AccountController.isParentOrStudent()) {
            //学生是1
            is_student = "1";
            // Appending "" turns the stored student number id into a String.
            student_number_id = ConfigDao.getInstance().getStudentNumberId() + "";
        }

        PigController.getInstance().getMileMain(student_number_id, "", is_student, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // A null reply is treated as a network failure and only a toast is shown; a reply
                // that does not parse, or whose result is false, leaves status and the listener
                // unchanged.
                if (data != null) {
                    MainBean messageBean = JsonUtils.jsonToBean(data.toString(), MainBean.class);
                    if (messageBean != null) {
                        mBean = messageBean.getMessage();
                        if (messageBean.isResult()) {
                            status = mBean.getStatus();
                            // This listener replaces any listener set by showVideoDetail, so
                            // whichever reply arrives last decides play behaviour. Unlike that
                            // one, it sends the play request first and checks the network inside
                            // its reply, and it does not pause the player before the VIP dialog.
                            controller.setOnVideoControlListener(new OnVideoControlListener() {
                                @Override
                                public void onBack() {
                                    finish();
                                }

                                @Override
                                public void onPlayStart() {
                                    // The null check must come first, because the later
                                    // status.equals calls would throw on a null status.
                                    if (status == null) {
                                        Toast.makeText(PlayVideoActivity.this, "请前往成长空间绑定学生ID", Toast.LENGTH_SHORT).show();
                                    } else if (TextUtils.equals(type,"2")) {
                                        // The play request's reply data is not read; only its
                                        // arrival moves on to the network and Wi-Fi checks that
                                        // start playback.
                                        PigController.getInstance().getMilePlayVideo(vid, new SimpleCallback() {
                                            @Override
                                            public void onCallback(Object data) {
                                                if (NetWorkUtil.checkNet(PlayVideoActivity.this)) {
                                                    if (NetWorkUtil.isWifi(PlayVideoActivity.this)) {
                                                        // Starting only from the idle state keeps a second
                                                        // play-start callback from restarting a video that
                                                        // is already set up and running.
                                                        if (mNiceVideoPlayer.isIdle()) {
                                                            mNiceVideoPlayer.start();
                                                        }
                                                    } else {
                                                        String title1 = "当前未使用Wifi播放";
                                                        String ok1 = "继续观看";
                                                        // Off Wi-Fi the user is asked first; the player
                                                        // starts only when the dialog reports the click code
                                                        // 12345 and the player is still idle, and the dialog
                                                        // is dismissed in every case.
                                                        Dialog dialog = CustomDialog.createCustomDialogCommon(PlayVideoActivity.this, title1, ok1, "取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                if (i == 12345 && mNiceVideoPlayer.isIdle()) {
                                                                    mNiceVideoPlayer.start();
                                                                }
                                                                dialogInterface.dismiss();
                                                            }
                                                        });
                                                        dialog.show();
                                                    }
                                                } else {
                                                    Toast.makeText(PlayVideoActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else if (status.equals("0")) {
                                        String title = "您未开通VIP会员，暂时无法观看教学视频";
                                        String ok = "开通";
                                        if (!StringUtil.isEmpty(title)) {
                                            Dialog dialog = CustomDialog.createCustomDialogCommon(PlayVideoActivity.this, title, ok, "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    if (i == 12345) {
                                                        Intent intent = new Intent(PlayVideoActivity.this, VIPWebViewActivity.class);
                                                        String url = "";
                                                        if (MainConfig.isTestService) {
                                                            url = MainConfig.webUrl + "/open" + "/index.php/WebView/Pay/k12Pay?";
                                                        } else {
                                                            url = MainConfig.webUrl + "/open" + "/index.php/WebView/Pay/k12Pay?";
                                                        }
                                                        url += MainConfig.getAPI();
                                                        url += "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
                                                        intent.putExtra("url", url);
                                                        // Passed to VIPWebViewActivity with the URL; the
                                                        // right-hand button is hidden there.
                                                        intent.putExtra("hideRightButton", true);
                                                        startActivity(intent);
                                                    }
                                                    dialogInterface.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        }
                                    } else if (status.equals("1")) {
                                        PigController.getInstance().getMilePlayVideo(vid, new SimpleCallback() {
                                            @Override
                                            public void onCallback(Object data) {
                                                if (NetWorkUtil.checkNet(PlayVideoActivity.this)) {
                                                    if (NetWorkUtil.isWifi(PlayVideoActivity.this)) {
                                                        if (mNiceVideoPlayer.isIdle()) {
                                                            mNiceVideoPlayer.start();
                                                        }
                                                    } else {
                                                        String title1 = "当前未使用Wifi播放";
                                                        String ok1 = "继续观看";
                                                        Dialog dialog = CustomDialog.createCustomDialogCommon(PlayVideoActivity.this, title1, ok1, "取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                if (i == 12345 && mNiceVideoPlayer.isIdle()) {
                                                                    mNiceVideoPlayer.start();
                                                                }
                                                                dialogInterface.dismiss();
                                                            }
                                                        });
                                                        dialog.show();
                                                    }
                                                } else {
                                                    Toast.makeText(PlayVideoActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                            // Taps on the grid are enabled here as well, so they work after a
                            // successful status reply even if the detail reply has not arrived
                            // yet.
                            mGridView.setOnItemClickListener(PlayVideoActivity.this);
                        }
                    }
                } else {
                    Toast.makeText(PlayVideoActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The manager gets the back press first, and only when it returns false does the activity
        // handle back normally and close.
        if (!NiceVideoPlayerManager.instance().onBackPressd()) {
            super.onBackPressed();
        }
    }

    private void showVideoDetail() {
        // Requests details for vid and, on a successful reply, fills the description views, stores
        // type, installs the play-start listener, wires the company button and rebuilds the grid.
        PigController.getInstance().getMilePlayVideoDetail(vid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null) {
                    Log.e("SDSFDFSDFSDF", "onCallback: " + data.toString());
                    // The loading view is hidden as soon as any reply data arrives, even when it
                    // does not parse; with null data it stays visible and only a toast is shown.
                    rl_loading.setVisibility(View.GONE);
                    final PlayVideoDetailBean messageBean = JsonUtils.jsonToBean(data.toString(), PlayVideoDetailBean.class);
                    if (messageBean != null) {
                        // Read only after the isResult() check, so a failed result leaves
                        // mListBeen matching the grid still on screen.
                        if (messageBean.isResult()) {
                            mListBeen = messageBean.getMessage().getList();
                            tv_introduction.setText(messageBean.getMessage().getTitle());
                            // The parent name is shown with a " · " separator before the child
                            // name that follows it.
                            tv_introduction_level.setText(messageBean.getMessage().getParentName() + " · ");
                            tv_introduction_one.setText(messageBean.getMessage().getChildName());
                            tv_introduction_two.setText(messageBean.getMessage().getContent());
                            tv_video_play_num.setText(messageBean.getMessage().getView());
                            tv_other_company_name1.setText(messageBean.getMessage().getCompany());
                            tv_other_company_name2.setText(messageBean.getMessage().getTro());
                            tv_other_subject.setText(messageBean.getMessage().getPartner());
                            // Stored for the play-start listeners and for onItemClick, which reads
                            // it when a grid item is tapped.
                            type = messageBean.getMessage().getType();
                            Log.e("SDSFDFSDFSDF", "onCallback: " + type);
                            // fit() scales the partner logo to the ImageView's measured size.
                            Picasso.with(PlayVideoActivity.this).load(messageBean.getMessage().getLogo()).fit().into(iv_other_company);
                            rel_other_subject.setBackgroundResource(R.drawable.textview_round_border);
                            iv_video_play.setImageResource(R.mipmap.video_count);
                            // This listener checks the network and Wi-Fi before sending any play
                            // request. On Wi-Fi it sends the request and starts an idle player on
                            // the reply. Off Wi-Fi the dialog starts the player directly, without
                            // a request.
                            controller.setOnVideoControlListener(new OnVideoControlListener() {
                                @Override
                                public void onBack() {
                                    finish();
                                }

                                @Override
                                public void onPlayStart() {
                                    if (status == null) {
                                        Toast.makeText(PlayVideoActivity.this, "请前往成长空间绑定学生ID", Toast.LENGTH_SHORT).show();
                                    } else if (TextUtils.equals(type,"2")) {
                                        if (NetWorkUtil.checkNet(PlayVideoActivity.this)) {
                                            if (NetWorkUtil.isWifi(PlayVideoActivity.this)) {
                                                PigController.getInstance().getMilePlayVideo(vid, new SimpleCallback() {
                                                    @Override
                                                    public void onCallback(Object data) {
                                                        if (mNiceVideoPlayer.isIdle()) {
                                                            mNiceVideoPlayer.start();
                                                        }
                                                    }
                                                });
                                            } else {
                                                String title1 = "当前未使用Wifi播放";
                                                String ok1 = "继续观看";
                                                Dialog dialog = CustomDialog.createCustomDialogCommon(PlayVideoActivity.this, title1, ok1, "取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        if (i == 12345 && mNiceVideoPlayer.isIdle()) {
                                                            mNiceVideoPlayer.start();
                                                        }
                                                        dialogInterface.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            }
                                        } else {
                                            Toast.makeText(PlayVideoActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (status.equals("0")) {
                                        // The player is paused before the VIP dialog appears, so
                                        // playback does not continue behind it.
                                        mNiceVideoPlayer.pause();
                                        String title = "您未开通VIP会员，暂时无法观看教学视频";
                                        String ok = "开通";
                                        if (!StringUtil.isEmpty(title)) {
                                            Dialog dialog = CustomDialog.createCustomDialogCommon(PlayVideoActivity.this, title, ok, "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Same pay URL as in changeStatus: webUrl, pay path,
                                                    // getAPI() query, cid and student_number_id.
                                                    if (i == 12345) {
                                                        Intent intent = new Intent(PlayVideoActivity.this, VIPWebViewActivity.class);
                                                        String url = "";
                                                        if (MainConfig.isTestService) {
                                                            url = MainConfig.webUrl + "/open" + "/index.php/WebView/Pay/k12Pay?";
                                                        } else {
                                                            url = MainConfig.webUrl + "/open" + "/index.php/WebView/Pay/k12Pay?";
                                                        }
                                                        url += MainConfig.getAPI();
                                                        url += "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
                                                        intent.putExtra("url", url);
                                                        intent.putExtra("hideRightButton", true);
                                                        startActivity(intent);
                                                    }
                                                    dialogInterface.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        }
                                    } else if (status.equals("1")) {
                                        // Status "1" runs the same network and Wi-Fi steps as type
                                        // "2" above.
                                        if (NetWorkUtil.checkNet(PlayVideoActivity.this)) {
                                            if (NetWorkUtil.isWifi(PlayVideoActivity.this)) {
                                                PigController.getInstance().getMilePlayVideo(vid, new SimpleCallback() {
                                                    @Override
                                                    public void onCallback(Object data) {
                                                        if (mNiceVideoPlayer.isIdle()) {
                                                            mNiceVideoPlayer.start();
                                                        }
                                                    }
                                                });
                                            } else {
                                                String title1 = "当前未使用Wifi播放";
                                                String ok1 = "继续观看";
                                                Dialog dialog = CustomDialog.createCustomDialogCommon(PlayVideoActivity.this, title1, ok1, "取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        if (i == 12345 && mNiceVideoPlayer.isIdle()) {
                                                            mNiceVideoPlayer.start();
                                                        }
                                                        dialogInterface.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            }
                                        } else {
                                            Toast.makeText(PlayVideoActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                            // The listener captures this reply's bean, so the button opens the
                            // partner of the lesson these details belong to, passing its partnerId
                            // and company name.
                            btn_check_company.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(PlayVideoActivity.this, CompanyDetailActivity.class);
                                    intent.putExtra("partnerId", messageBean.getMessage().getPartnerId());
                                    intent.putExtra("name", messageBean.getMessage().getCompany());
                                    startActivity(intent);
                                }
                            });
                            //声明GridView监听事件
                            mGridView.setOnItemClickListener(PlayVideoActivity.this);
                            // A null or empty list shows the no-video placeholder and hides the
                            // grid, and the old adapter is left in place.
                            if (mListBeen != null && mListBeen.size() != 0) {
                                no_video_list.setVisibility(View.GONE);
                                mGridView.setVisibility(View.VISIBLE);
                                mAdapter = new RecommendVideoAdapter(PlayVideoActivity.this, mListBeen);
                                mGridView.setAdapter(mAdapter);
                            } else {
                                no_video_list.setVisibility(View.VISIBLE);
                                mGridView.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    Toast.makeText(PlayVideoActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // position comes from the grid, whose adapter was built from mListBeen, so it indexes this
        // list.
        vidNew = mListBeen.get(position).getId();
        // The tapped lesson's address, taken before the reply replaces mListBeen.
        final String videoUrl = mListBeen.get(position).getVideo_url();
        Log.e(TAG, "onItemClick: " + vidNew);
        PigController.getInstance().getMilePlayVideoDetail(vidNew, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // A null reply only shows a network toast; a reply that does not parse, or whose
                // result is false, does nothing.
                if (data != null) {
                    final PlayVideoDetailBean messageBean = JsonUtils.jsonToBean(data.toString(), PlayVideoDetailBean.class);
                    if (messageBean != null) {
                        // mListBeen is replaced only where the grid gets the new lesson's list, so a
                        // failed response, or a lesson that does not play, leaves the list used by
                        // later taps matching the grid.
                        if (messageBean.isResult()) {
                            // A null status stops here with the bind-student-ID toast, before any
                            // equals call can throw.
                            if (status == null) {
                                Toast.makeText(PlayVideoActivity.this, "请前往成长空间绑定学生ID", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(type,"2")) {
                                if (NetWorkUtil.checkNet(PlayVideoActivity.this)) {
                                    if (NetWorkUtil.isWifi(PlayVideoActivity.this)) {
                                        // On Wi-Fi the swap happens as soon as the play request
                                        // replies, without asking first.
                                        PigController.getInstance().getMilePlayVideo(vid, new SimpleCallback() {
                                            @Override
                                            public void onCallback(Object data) {
                                                // The swap runs only when the manager still reports
                                                // this screen's player as current, as onResume sets
                                                // it.
                                                if (mNiceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                                                    // The current playback is released before the tapped
                                                    // lesson's address is set up and started in the same
                                                    // player.
                                                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                                                    controller.setTitle(messageBean.getMessage().getTitle());
                                                    Log.e("NANANANAAN", "run: " + messageBean.getMessage().getTitle());
                                                    mNiceVideoPlayer.setUp(videoUrl, null);
                                                    mNiceVideoPlayer.start();
                                                    tv_introduction.setText(messageBean.getMessage().getTitle());
                                                    tv_introduction_level.setText(messageBean.getMessage().getParentName() + " · ");
                                                    tv_introduction_one.setText(messageBean.getMessage().getChildName());
                                                    tv_introduction_two.setText(messageBean.getMessage().getContent());
                                                    tv_video_play_num.setText(messageBean.getMessage().getView());
                                                    tv_other_company_name1.setText(messageBean.getMessage().getCompany());
                                                    tv_other_company_name2.setText(messageBean.getMessage().getPartner());
                                                    tv_other_subject.setText(messageBean.getMessage().getPartner());
                                                    // The list and adapter are replaced together, so
                                                    // later taps index the list now shown in the grid.
                                                    mListBeen = messageBean.getMessage().getList();
                                                    mAdapter = new RecommendVideoAdapter(PlayVideoActivity.this, mListBeen);
                                                    mGridView.setAdapter(mAdapter);
                                                }
                                            }
                                        });
                                    } else {
                                        String title1 = "当前未使用Wifi播放";
                                        String ok1 = "继续观看";
                                        // Off Wi-Fi the play request is sent only after the dialog
                                        // reports click code 12345; any other click just dismisses
                                        // it and the current video keeps playing.
                                        Dialog dialog = CustomDialog.createCustomDialogCommon(PlayVideoActivity.this, title1, ok1, "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (i == 12345) {
                                                    PigController.getInstance().getMilePlayVideo(vid, new SimpleCallback() {
                                                        @Override
                                                        public void onCallback(Object data) {
                                                            // Same identity check and swap as the Wi-Fi case,
                                                            // run only after the user agreed to play off Wi-Fi.
                                                            if (mNiceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                                                                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                                                                controller.setTitle(messageBean.getMessage().getTitle());
                                                                Log.e("NANANANAAN", "run: " + messageBean.getMessage().getTitle());
                                                                mNiceVideoPlayer.setUp(videoUrl, null);
                                                                mNiceVideoPlayer.start();
                                                                tv_introduction.setText(messageBean.getMessage().getTitle());
                                                                tv_introduction_level.setText(messageBean.getMessage().getParentName() + " · ");
                                                                tv_introduction_one.setText(messageBean.getMessage().getChildName());
                                                                tv_introduction_two.setText(messageBean.getMessage().getContent());
                                                                tv_video_play_num.setText(messageBean.getMessage().getView());
                                                                tv_other_company_name1.setText(messageBean.getMessage().getCompany());
                                                                tv_other_company_name2.setText(messageBean.getMessage().getPartner());
                                                                tv_other_subject.setText(messageBean.getMessage().getPartner());
                                                                mListBeen = messageBean.getMessage().getList();
                                                                mAdapter = new RecommendVideoAdapter(PlayVideoActivity.this, mListBeen);
                                                                mGridView.setAdapter(mAdapter);
                                                            }
                                                        }
                                                    });
                                                }
                                                dialogInterface.dismiss();
                                            }
                                        });
                                        dialog.show();
                                    }
                                } else {
                                    // No network: only a toast, and the current lesson stays on
                                    // screen.
                                    Toast.makeText(PlayVideoActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
                                }
                            } else if (status.equals("0")) {
                                String title = "您未开通VIP会员，暂时无法观看教学视频";
                                String ok = "开通";
                                if (!StringUtil.isEmpty(title)) {
                                    Dialog dialog = CustomDialog.createCustomDialogCommon(PlayVideoActivity.this, title, ok, "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Click code 12345 builds the pay URL from webUrl, the
                                            // pay path, getAPI(), cid and student_number_id and
                                            // opens VIPWebViewActivity.
                                            if (i == 12345) {
                                                Intent intent = new Intent(PlayVideoActivity.this, VIPWebViewActivity.class);
                                                String url = "";
                                                if (MainConfig.isTestService) {
                                                    url = MainConfig.webUrl + "/open" + "/index.php/WebView/Pay/k12Pay?";
                                                } else {
                                                    url = MainConfig.webUrl + "/open" + "/index.php/WebView/Pay/k12Pay?";
                                                }
                                                url += MainConfig.getAPI();
                                                url += "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
                                                intent.putExtra("url", url);
                                                intent.putExtra("hideRightButton", true);
                                                startActivity(intent);
                                            }
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            } else if (status.equals("1")) {
                                if (NetWorkUtil.checkNet(PlayVideoActivity.this)) {
                                    if (NetWorkUtil.isWifi(PlayVideoActivity.this)) {
                                        PigController.getInstance().getMilePlayVideo(vid, new SimpleCallback() {
                                            @Override
                                            public void onCallback(Object data) {
                                                // Swaps to the tapped lesson only while the manager
                                                // still reports this player as current.
                                                if (mNiceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                                                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                                                    controller.setTitle(messageBean.getMessage().getTitle());
                                                    Log.e("NANANANAAN", "run: " + messageBean.getMessage().getTitle());
                                                    mNiceVideoPlayer.setUp(videoUrl, null);
                                                    mNiceVideoPlayer.start();
                                                    tv_introduction.setText(messageBean.getMessage().getTitle());
                                                    tv_introduction_level.setText(messageBean.getMessage().getParentName() + " · ");
                                                    tv_introduction_one.setText(messageBean.getMessage().getChildName());
                                                    tv_introduction_two.setText(messageBean.getMessage().getContent());
                                                    tv_video_play_num.setText(messageBean.getMessage().getView());
                                                    tv_other_company_name1.setText(messageBean.getMessage().getCompany());
                                                    tv_other_company_name2.setText(messageBean.getMessage().getPartner());
                                                    tv_other_subject.setText(messageBean.getMessage().getPartner());
                                                    mListBeen = messageBean.getMessage().getList();
                                                    mAdapter = new RecommendVideoAdapter(PlayVideoActivity.this, mListBeen);
                                                    mGridView.setAdapter(mAdapter);
                                                }
                                            }
                                        });
                                    } else {
                                        String title1 = "当前未使用Wifi播放";
                                        String ok1 = "继续观看";
                                        Dialog dialog = CustomDialog.createCustomDialogCommon(PlayVideoActivity.this, title1, ok1, "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // The play request and the swap happen only after
                                                // click code 12345; the dialog is dismissed either
                                                // way.
                                                if (i == 12345) {
                                                    PigController.getInstance().getMilePlayVideo(vid, new SimpleCallback() {
                                                        @Override
                                                        public void onCallback(Object data) {
                                                            if (mNiceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                                                                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                                                                controller.setTitle(messageBean.getMessage().getTitle());
                                                                Log.e("NANANANAAN", "run: " + messageBean.getMessage().getTitle());
                                                                mNiceVideoPlayer.setUp(videoUrl, null);
                                                                mNiceVideoPlayer.start();
                                                                tv_introduction.setText(messageBean.getMessage().getTitle());
                                                                tv_introduction_level.setText(messageBean.getMessage().getParentName() + " · ");
                                                                tv_introduction_one.setText(messageBean.getMessage().getChildName());
                                                                tv_introduction_two.setText(messageBean.getMessage().getContent());
                                                                tv_video_play_num.setText(messageBean.getMessage().getView());
                                                                tv_other_company_name1.setText(messageBean.getMessage().getCompany());
                                                                tv_other_company_name2.setText(messageBean.getMessage().getPartner());
                                                                tv_other_subject.setText(messageBean.getMessage().getPartner());
                                                                mListBeen = messageBean.getMessage().getList();
                                                                mAdapter = new RecommendVideoAdapter(PlayVideoActivity.this, mListBeen);
                                                                mGridView.setAdapter(mAdapter);
                                                            }
                                                        }
                                                    });
                                                }
                                                dialogInterface.dismiss();
                                            }
                                        });
                                        dialog.show();
                                    }
                                } else {
                                    // No network: only a toast; mListBeen and the grid keep the
                                    // previous lesson's list.
                                    Toast.makeText(PlayVideoActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } else {
                    // A null detail reply for the tapped lesson only shows a toast, and the screen
                    // keeps the current lesson.
                    Toast.makeText(PlayVideoActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
