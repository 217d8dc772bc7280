/*
 * Shows one student's growth space: body measurements, teacher evaluations in a pager, exam
 * scores, photo footprints, and VIP and bind-info prompts. Loading is lazy: the view starts with a
 * loading overlay, and the first time the page becomes visible (or at once when the host intent's
 * "type" is FROM_ACTIVITY) a message to the weak-referenced handler runs initUI, initData and the
 * extra receiver registration, in that order. initData shows any cached entity from the DAO and
 * then asks the network; both paths split the entity into the section fields with setData before
 * setUI reads them. One broadcast receiver, registered with one shared filter, triggers reloads,
 * avatar refreshes, reload-on-next-visibility after logout, and the tab red-dot update.
 */
package com.belsatra.weixiao.view.fragment.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.GrowthMainV2BodyEntity;
import com.belsatra.weixiao.model.jentity.GrowthMainV2Entity;
import com.belsatra.weixiao.model.jentity.GrowthMainV2EvalutionEntity;
import com.belsatra.weixiao.model.jentity.GrowthMainV2FootEntity;
import com.belsatra.weixiao.model.jentity.GrowthMainV2ScoreEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.circle.CircleDetailActivity;
import com.belsatra.weixiao.view.activity.growthspace.ChooseChildrenStyleActivity;
import com.belsatra.weixiao.view.activity.growthspace.FootprintsActivity;
import com.belsatra.weixiao.view.activity.growthspace.GrowthBodyRecoreActivity;
import com.belsatra.weixiao.view.activity.growthspace.KnowledgeActivity;
import com.belsatra.weixiao.view.activity.growthspace.ScoreMainV2Activity;
import com.belsatra.weixiao.view.activity.growthspace.SelectingTeacherActivity;
import com.belsatra.weixiao.view.activity.growthspace.TeacherCommentActivity;
import com.belsatra.weixiao.view.activity.growthspace.TeacherCommentListActivity;
import com.belsatra.weixiao.view.activity.growthspace.TotalScoreDetailActivity;
import com.belsatra.weixiao.view.activity.me.MeActivity;
import com.belsatra.weixiao.view.activity.other.VIPWebViewActivity;
import com.belsatra.weixiao.view.adapter.GrowthEvalutaViewPagerAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Views are bound in initUI rather than onCreateView, so most view fields stay null until the
 * first VISIBLE_TO_USER message has been handled; methods that touch views before then must check
 * for null, as onResume and setUserVisibleHint do.
 */
public class GrowthMainV2Fragment extends BaseFragment {
    /**
     * Receiving this action reloads the data; an int extra "type" of 1 reloads without showing the
     * loading dialog.
     */
    public static final String ACTION_GROWTH_FRAGMENT_DATA_CHANGE = "ACTION_GROWTH_FRAGMENT_DATA_CHANGE";
    public static final String LOG_OUT = "LOG_OUT";
    /**
     * Value of the host intent's "type" extra that makes isFromActivity true, which starts loading
     * from onCreateView and hides the study-center entry.
     */
    public final static int FROM_ACTIVITY = 101;
    private static final String TAG = "GrowthMainV2Fragment";
    /**
     * What the handler is sent for; handleMessage does not read msg.what, so any message it
     * receives runs the full load.
     */
    private static final int VISIBLE_TO_USER = 203;
    /**
     * Class id and student number id used for loading and as extras for the detail pages; parents
     * and students take them from ConfigDao, other roles from the host intent, and both stay 0
     * until initData runs.
     */
    private long cid = 0;
    private long number = 0;
    /**
     * Gates the lazy load in setUserVisibleHint; the handler clears it after loading and a LOG_OUT
     * broadcast sets it again so the next visibility reloads everything.
     */
    private boolean isFirstLoad = true;
    private ViewPager vp_growth_evaluta;
    private TextView tv_weight_unit;
    private TextView tv_height_unit;
    private View contentView;
    private LinearLayout ll_top_title;
    private LinearLayout rl_net_error_tips;
    private LinearLayout ll_open_vip;
    private LinearLayout ll_go_evalute;
    private TextView tv_go_evalute;
    private LinearLayout ll_study_center;
    private TextView tv_go_evaluate_detail;
    private LinearLayout ll_student_talk;
    private TextView tv_student_talk;
    private ImageView iv_student_style;
    private TextView tv_check_growup_detail;
    private LinearLayout ll_foot_null_data_tip;
    private RelativeLayout ll_body;
    private LinearLayout ll_growth_score;
    private LinearLayout ll_growth_foot;
    private LinearLayout ll_bottom_without_vip;
    private FrameLayout fl_school_user_avatar;
    private TextView fl_school_user_avatar_click;
    private IntentFilter orderFilter;
    private BroadcastReceiver newReceiver;
    private HorizontalScrollView hs_score;
    private LinearLayout ll_score_null_data_tip;
    private HorizontalScrollView hs_foot;
    private TextView tv_body_weight;
    private TextView tv_body_eye_right;
    private TextView tv_body_height;
    private TextView tv_body_eye_left;
    private TextView tv_check_score_detail;
    private RelativeLayout rl_loading;
    private Dialog loadingDialog;

    private RelativeLayout ll_mask;
    private Button btn_bind_id_vip;

    private String name;

    private GrowthEvalutaViewPagerAdapter evalutaViewPagerAdapter;

    private GrowthMainV2Entity v2Entity;   //主页成长空间V2数据实例
    private GrowthMainV2BodyEntity v2BodyEntity;
    private ArrayList<GrowthMainV2EvalutionEntity> v2EvalutionEntitys;
    private ArrayList<GrowthMainV2ScoreEntity> v2ScoreEntitys;
    private ArrayList<GrowthMainV2FootEntity> v2FootEntitys;
    private GrowthController growthController;

    /**
     * Style images picked by v2BodyEntity.image_num in setBodyUI; each array has five entries, so
     * the index must be 0 to 4, and the two arrays are kept in the same order so a style keeps its
     * slot across sexes.
     */
    private int[] resIdForMale = {R.drawable.icon_style_sport_male, R.drawable.icon_style_summer_live_male, R.drawable.icon_style_good_student_male,
            R.drawable.icon_style_young_school_male, R.drawable.icon_style_magic_school_male};
    private int[] resIdForFeMale = {R.drawable.icon_style_sport_female, R.drawable.icon_style_summer_live_female, R.drawable.icon_style_good_student_female,
            R.drawable.icon_style_young_school_female, R.drawable.icon_style_magic_school_female};
    private ImageView iv_mask;

    /**
     * Each call builds a new page.
     */
    public static GrowthMainV2Fragment newInstance() {
        return new GrowthMainV2Fragment();
    }

    public static void clear() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only the loading overlay and title are set up here; the receiver for avatar, logout and
     * space-update broadcasts is registered now so they arrive even before the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_version_two_growth, container, false);

        setContextView(contentView);
        initUnLoadDataUI();
        registerRedDotReceivers();

        // When the host intent marks the page as opened from an activity, loading starts without
        // waiting for setUserVisibleHint.
        if (isFromActivity()) {
            handler.sendEmptyMessage(VISIBLE_TO_USER);
        }

        return contentView;
    }

    /**
     * Registers newReceiver with a filter that registerNewReceivers later extends with the reload
     * actions; ACTION_UPDATE_SPACE is not matched by name in onReceive and so falls to the red-dot
     * branch.
     */
    private void registerRedDotReceivers() {
        orderFilter = new IntentFilter();                               //注册需要监听的广播
        orderFilter.addAction("ACTION_UPDATE_SPACE");
        orderFilter.addAction("ACTION_AVATAR_CHANGED");
        orderFilter.addAction(LOG_OUT);
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
    }

    private void initUnLoadDataUI() {
        rl_loading = (RelativeLayout) contentView.findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        updateSubTitleBar(contentView, "成长空间", -1, null);
        setleftTitleBarBtnVisable(contentView, View.INVISIBLE);
    }

    /**
     * The first time the page becomes visible (or after a logout reset) the handler loads
     * everything; on every visible call after initUI has run, the bind-info mask is re-checked,
     * since the stored student number id may have changed while the page was hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirstLoad) {
            handler.sendEmptyMessage(VISIBLE_TO_USER);
        }
        // A non-null btn_bind_id_vip shows initUI has already run, which setTipview needs because
        // it uses ll_mask and iv_mask too.
        if (isVisibleToUser && btn_bind_id_vip != null) {
            setTipview();
        }
    }

    /**
     * Holds the fragment only weakly, so a queued load message does not keep a discarded fragment
     * alive.
     */
    private final MyHandler handler = new MyHandler(this);

    /**
     * Binds every view the data methods use and sends all taps to the single clickListener; it
     * runs again on each handler message, which also replaces loadingDialog with a new one.
     */
    @Override
    protected void initUI(final View view) {
        ll_mask = (RelativeLayout) view.findViewById(R.id.ll_bind_mask);
        btn_bind_id_vip = (Button) view.findViewById(R.id.btn_bind_id_vip);
        iv_mask = (ImageView) view.findViewById(R.id.iv_mask);
        rl_net_error_tips = (LinearLayout) view.findViewById(R.id.rl_net_error_tips);
        ll_top_title = (LinearLayout) view.findViewById(R.id.ll_top_title);
        // Both stay hidden until setTitleUI shows the title for non-parent roles or getData shows
        // them on a network failure.
        ll_top_title.setVisibility(View.GONE);
        rl_net_error_tips.setVisibility(View.GONE);

        iv_user_avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
        iv_me_new = (ImageView) view.findViewById(R.id.iv_me_new);
        iv_student_style = (ImageView) view.findViewById(R.id.iv_student_style);
        ll_student_talk = (LinearLayout) view.findViewById(R.id.ll_student_talk);
        tv_student_talk = (TextView) view.findViewById(R.id.tv_student_talk);
        ll_body = (RelativeLayout) view.findViewById(R.id.ll_body);
        tv_body_weight = (TextView) view.findViewById(R.id.tv_body_weight);
        tv_body_eye_right = (TextView) view.findViewById(R.id.tv_body_eye_right);
        tv_body_height = (TextView) view.findViewById(R.id.tv_body_height);
        tv_body_eye_left = (TextView) view.findViewById(R.id.tv_body_eye_left);
        tv_height_unit = (TextView) view.findViewById(R.id.tv_height_unit);
        tv_weight_unit = (TextView) view.findViewById(R.id.tv_weight_unit);

        tv_go_evaluate_detail = (TextView) view.findViewById(R.id.tv_go_evaluate_detail);
        ll_chart_module = (LinearLayout) view.findViewById(R.id.ll_chart_module);
        ll_evlatu_module = (LinearLayout) view.findViewById(R.id.ll_evlatu_module);
        iv_chart_module = (ImageView) view.findViewById(R.id.iv_chart_module);
        iv_evlatu_module = (ImageView) view.findViewById(R.id.iv_evlatu_module);
        ll_go_evalute = (LinearLayout) view.findViewById(R.id.ll_go_evalute);
        tv_go_evalute = (TextView) view.findViewById(R.id.tv_go_evalute);

        tv_check_score_detail = (TextView) view.findViewById(R.id.tv_check_score_detail);

        ll_growth_score = (LinearLayout) view.findViewById(R.id.ll_growth_score);
        ll_study_center = (LinearLayout) view.findViewById(R.id.ll_study_center);
        hs_score = (HorizontalScrollView) view.findViewById(R.id.hs_score);
        ll_score_null_data_tip = (LinearLayout) view.findViewById(R.id.ll_score_null_data_tip);
        tv_check_growup_detail = (TextView) view.findViewById(R.id.tv_check_growup_detail);
        hs_foot = (HorizontalScrollView) view.findViewById(R.id.hs_foot);
        ll_foot_null_data_tip = (LinearLayout) view.findViewById(R.id.ll_foot_null_data_tip);
        ll_growth_foot = (LinearLayout) view.findViewById(R.id.ll_growth_foot);
        vp_growth_evaluta = (ViewPager) view.findViewById(R.id.vp_growth_evaluta);
        ll_open_vip = (LinearLayout) view.findViewById(R.id.ll_open_vip);
        ll_bottom_without_vip = (LinearLayout) view.findViewById(R.id.ll_bottom_without_vip);
        fl_school_user_avatar_click = (TextView) view.findViewById(R.id.fl_school_user_avatar_click);

        ll_study_center.setOnClickListener(clickListener);
        iv_student_style.setOnClickListener(clickListener);
        ll_student_talk.setOnClickListener(clickListener);
        ll_body.setOnClickListener(clickListener);
        tv_go_evaluate_detail.setOnClickListener(clickListener);
        ll_chart_module.setOnClickListener(clickListener);
        ll_evlatu_module.setOnClickListener(clickListener);
        ll_go_evalute.setOnClickListener(clickListener);
        tv_check_score_detail.setOnClickListener(clickListener);
        tv_check_growup_detail.setOnClickListener(clickListener);
        ll_open_vip.setOnClickListener(clickListener);
        fl_school_user_avatar_click.setOnClickListener(clickListener);
        fl_school_user_avatar = (FrameLayout) view.findViewById(R.id.fl_school_user_avatar);
        fl_school_user_avatar.setOnClickListener(clickListener);

        loadingDialog = CustomDialog.createCustomLoadingDialog(getActivity());
        // The red dot on the "me" entry shows when any of the four settings flags in
        // systemSettingHasNew is set.
        if (systemSettingHasNew()) {
            iv_me_new.setVisibility(View.VISIBLE);
        } else {
            iv_me_new.setVisibility(View.GONE);
        }
        // Applies the isHiddenButton flag, so setHiddenButton must be called before this point for
        // the avatar to be hidden at bind time.
        hiddenButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // iv_me_new is null until initUI runs, so the dot is refreshed only after the first load.
        if(iv_me_new != null){
            if (systemSettingHasNew()) {
                iv_me_new.setVisibility(View.VISIBLE);
            } else {
                iv_me_new.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True when at least one of the feedback, new version, contact-us or clear-cache flags is set
     * in ConfigDao.
     */
    private boolean systemSettingHasNew() {
        return ConfigDao.getInstance().isFeedbackNew() || ConfigDao.getInstance().hasNewVersion() || ConfigDao.getInstance().showContactUs() || ConfigDao.getInstance().showClearCacheNew();
    }

    private LinearLayout ll_evlatu_module;
    private LinearLayout ll_chart_module;
    private ImageView iv_evlatu_module;
    private ImageView iv_chart_module;
    /**
     * Dispatches on view id; several cases read v2Entity or v2BodyEntity, which are only set once
     * cached or network data has arrived.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_open_vip:
                    openVip();
                    break;
                // Passes the body entity plus the ids so the record page can show and reload the
                // same student's data.
                case R.id.ll_body:
                    Intent intentBody = new Intent(getActivity(), GrowthBodyRecoreActivity.class);
                    intentBody.putExtra("data", v2BodyEntity);
                    intentBody.putExtra("number", number);
                    intentBody.putExtra("cid", cid);
                    startActivity(intentBody);
                    break;
                // Only parents and students may change the style, and only after data is loaded,
                // because the chooser needs the sex and VIP state.
                case R.id.iv_student_style:
                    if (AccountController.isParentOrStudent() && v2Entity != null && v2BodyEntity != null) {
                        Intent intentChooseStyle = new Intent(getActivity(), ChooseChildrenStyleActivity.class);
                        intentChooseStyle.putExtra("cid", cid);
                        intentChooseStyle.putExtra("sex", v2BodyEntity.sex);
                        intentChooseStyle.putExtra("vip", v2Entity.vip);
                        startActivity(intentChooseStyle);
                    }
                    break;
                case R.id.fl_school_user_avatar:
                case R.id.fl_school_user_avatar_click:
                    Intent intentMe = new Intent(getActivity(), MeActivity.class);
                    startActivity(intentMe);
                    break;
                // Page 0 of the pager is the evaluation list and page 1 the chart; the page
                // listener set in setEvaluateUI updates the matching icons.
                case R.id.ll_evlatu_module:
                    vp_growth_evaluta.setCurrentItem(0);
                    break;
                case R.id.ll_chart_module:
                    vp_growth_evaluta.setCurrentItem(1);
                    break;
                case R.id.tv_go_evaluate_detail:
                    Intent intentCommentList = new Intent(getActivity(), TeacherCommentListActivity.class);
                    intentCommentList.putExtra("cid", cid);
                    intentCommentList.putExtra("studentNumberId", number);
                    startActivity(intentCommentList);
                    break;
                // Parents and students with vip 1 or 2 pick a teacher to ask; any other vip value
                // gets the open or renew dialog. Other roles open the comment page directly, with
                // type 1 while an evaluation period is open and 0 otherwise.
                case R.id.ll_go_evalute:
                    if (AccountController.isParentOrStudent()) {
                        if (v2Entity.vip == 1 || v2Entity.vip == 2) {
                            Intent intent = new Intent(getActivity(), SelectingTeacherActivity.class);
                            startActivity(intent);
                        } else {
                            showOpenVipDialog();
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), TeacherCommentActivity.class);
                        intent.putExtra("cid", cid);
                        intent.putExtra("studentNumberId", number);
                        if (v2Entity.now_evaluation) {
                            intent.putExtra("type", 1);
                        } else {
                            intent.putExtra("type", 0);
                        }
                        startActivity(intent);
                    }

                    break;
                case R.id.tv_check_score_detail:
                    Intent intentScore = new Intent(getActivity(), ScoreMainV2Activity.class);
                    intentScore.putExtra("number", number);
                    startActivity(intentScore);
                    break;
                case R.id.ll_study_center:
                    Intent intentKnowldge = new Intent(getActivity(), KnowledgeActivity.class);
                    startActivity(intentKnowldge);
                    break;
                case R.id.tv_check_growup_detail:
                    Intent intentFoot = new Intent(getActivity(), FootprintsActivity.class);
                    intentFoot.putExtra("title", "成长足迹");
                    intentFoot.putExtra("cid", cid);
                    intentFoot.putExtra("number", number);
                    startActivity(intentFoot);
                    break;
            }
        }
    };
    private ImageView iv_user_avatar;
    private ImageView iv_me_new;

    /**
     * Creates the controller once, picks the ids by role, then shows cached data at once and asks
     * the network for fresh data, whose callback redraws over the cached view.
     */
    @Override
    protected void initData() {
        if (growthController == null) {
            growthController = new GrowthController();
        }

        // Parents and students view their own stored child; other roles view the student named in
        // the host activity's intent, where name also supplies the title text.
        if (AccountController.isParentOrStudent()) {
            number = ConfigDao.getInstance().getStudentNumberId();
            cid = ConfigDao.getInstance().get_Cid();

        } else {
            number = getActivity().getIntent().getLongExtra("number", 0);
            cid = getActivity().getIntent().getLongExtra("cid", 0);
            name = getActivity().getIntent().getStringExtra("name");
        }
        getDataFromDao();
        getData();
    }

    public void getDataFromDao() {
        // The page is detached once destroyed, so this check also stops work after destruction, not
        // only before attach.
        if (!isAdded() || getActivity() == null) {   //如果Fragment还没被add到当前Activity或者Activity不存在或者Fragment已被销毁, 则直接return
            return;
        }

        // The cache is looked up by student number id; with no cached entity the loading overlay
        // stays until the network callback arrives.
        v2Entity = growthController.getGrowthDataFromFDao(number);
        if (v2Entity != null) {
            setData();
            setUI();
            loadingDialog.dismiss();
            rl_loading.setVisibility(View.GONE);
        }
    }

    /**
     * The callback may return after the page is gone, hence the isAdded check; every branch past
     * that check hides the loading dialog and overlay.
     */
    private void getData() {
        growthController.getGrowthMainData(number, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (!isAdded() || getActivity() == null) {   //如果Fragment还没被add到当前Activity或者Activity不存在或者Fragment已被销毁, 则直接return
                    return;
                }

                // Fresh data redraws every section and broadcasts the VIP level so other screens
                // can follow it.
                if (data instanceof GrowthMainV2Entity) {
                    Log.e(TAG, "onCallback: getData data is " + data.toString());
                    v2Entity = (GrowthMainV2Entity) data;
                    setData();
                    setUI();
                    Intent intent = new Intent("ACTION_VIP_DATA_CHANGE");
                    intent.putExtra("vip", v2Entity.vip);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                } else if (data instanceof ResultEntity) {
                    showTipsView(contentView, ((ResultEntity) data).getMessage());
                } else {
                    // Neither an entity nor a server message came back, so the title bar is shown
                    // along with the network error tips.
                    ll_top_title.setVisibility(View.VISIBLE);
                    rl_net_error_tips.setVisibility(View.VISIBLE);
                    showTipsView(contentView, "网络异常或服务器异常");
                }
                loadingDialog.dismiss();
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Splits the entity into the four section fields; setUI reads these fields, so this must run
     * first whenever v2Entity changes.
     */
    public void setData() {
        v2BodyEntity = v2Entity.condition;
        v2EvalutionEntitys = v2Entity.evaluation;
        v2ScoreEntitys = v2Entity.grading;
        v2FootEntitys = v2Entity.growting;
    }

    /**
     * Redraws every section from the current fields; the score and footprint lists are cleared
     * first, so calling this again after a refresh does not duplicate items.
     */
    public void setUI() {
        setTitleUI();
        setBodyUI();
        setEvaluateUI();
        setScoreUI();
        setGrowthFootUI();
        setVipUI();
        setTipview();
    }

    /**
     * Parents and students see no title bar; other roles get the student's name as title and a
     * visible back button.
     */
    private void setTitleUI() {
        if (AccountController.isParentOrStudent()) {
            ll_top_title.setVisibility(View.GONE);
        } else {
            ll_top_title.setVisibility(View.VISIBLE);
            updateSubTitleBar(contentView, name, -1, null);
            setleftTitleBarBtnVisable(contentView, View.VISIBLE);
        }

    }

    /**
     * A parent or student without a stored student number id gets a full mask asking them to
     * complete their info; as soon as an id is stored, the mask is hidden on the next call.
     */
    private void setTipview() {
        if (ConfigDao.getInstance().getStudentNumberId() <= 0 && AccountController.isParentOrStudent()) {
            btn_bind_id_vip.setText("完善信息");
            iv_mask.setImageResource(R.drawable.icon_growth_bind_info);
            ll_mask.setVisibility(View.VISIBLE);
            // The empty listener makes the mask consume taps, so the sections underneath cannot be
            // clicked while it shows.
            ll_mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            btn_bind_id_vip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // A cid of 0 means none is known, so the extra is left out rather than sent as
                    // 0.
                    if (cid != 0) {
                        intent.putExtra("cid", cid);
                    }
                    RegisterController.getInstance().checkRecord(getActivity(), intent, 0); // 点击完善信息时需要把cid作为参数传入
                }
            });
        } else {
            ll_mask.setVisibility(View.GONE);
        }
    }

    /**
     * vip values 0, 3 and 4 are the states the dialog text treats as not opened or expired, so
     * only parents and students in those states see the open-VIP entries.
     */
    private void setVipUI() {
        if (AccountController.isParentOrStudent() && (v2Entity.vip == 0 || v2Entity.vip == 3 || v2Entity.vip == 4)) {
            ll_open_vip.setVisibility(View.VISIBLE);
            ll_bottom_without_vip.setVisibility(View.VISIBLE);
        } else {
            ll_open_vip.setVisibility(View.GONE);
            ll_bottom_without_vip.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing in this section changes when condition is null, so values from an earlier load stay
     * on screen.
     */
    private void setBodyUI() {
        if (v2BodyEntity != null) {
            AccountController.setAvatar(getActivity(), iv_user_avatar);
            // sex 1 picks the male style set and 2 the female set; any other value leaves the
            // previous background in place. For example image_num 2 with sex 2 shows the third
            // female style.
            if (v2BodyEntity.sex == 1) {
                iv_student_style.setBackgroundResource(resIdForMale[(int) v2BodyEntity.image_num]);
            } else if (v2BodyEntity.sex == 2) {
                iv_student_style.setBackgroundResource(resIdForFeMale[(int) v2BodyEntity.image_num]);
            }
            if (AccountController.isParentOrStudent()) {
                ll_student_talk.setVisibility(View.VISIBLE);
            } else {
                ll_student_talk.setVisibility(View.GONE);
            }

            // The server sends "--" when no height or weight is recorded, and the unit label is
            // hidden so the placeholder stands alone.
            if ("--".equals(v2BodyEntity.height)) {
                tv_height_unit.setVisibility(View.GONE);
            } else {
                tv_height_unit.setVisibility(View.VISIBLE);
            }

            if ("--".equals(v2BodyEntity.weight)) {
                tv_weight_unit.setVisibility(View.GONE);
            } else {
                tv_weight_unit.setVisibility(View.VISIBLE);
            }

            tv_student_talk.setText(v2Entity.tip);
            tv_body_weight.setText(v2BodyEntity.weight);
            tv_body_height.setText(v2BodyEntity.height);
            tv_body_eye_right.setText(v2BodyEntity.right);
            tv_body_eye_left.setText(v2BodyEntity.left);
        }
    }

    /**
     * A new adapter is built on each refresh and the pager is reset to the first page.
     */
    private void setEvaluateUI() {
        setGoEvaluateBtnUI();

        if (vp_growth_evaluta != null) {
            vp_growth_evaluta.setCurrentItem(0);
        }

        // If the activity is gone, the previous adapter is set again instead of a new one.
        if (getActivity() != null) {
            evalutaViewPagerAdapter = new GrowthEvalutaViewPagerAdapter(getActivity(), v2EvalutionEntitys);
        }
        vp_growth_evaluta.setAdapter(evalutaViewPagerAdapter);
        vp_growth_evaluta.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the evaluation icon on page 0 and the chart icon on any other page,
                // keeping the icons in step with swipes as well as taps.
                if (position == 0) {
                    iv_evlatu_module.setBackgroundResource(R.drawable.icon_growth_evaluate_p);
                    iv_chart_module.setBackgroundResource(R.drawable.icon_growth_five_chart_d);
                } else {
                    iv_evlatu_module.setBackgroundResource(R.drawable.icon_growth_evaluate_d);
                    iv_chart_module.setBackgroundResource(R.drawable.icon_growth_five_chart_p);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setGoEvaluateBtnUI() {
        if (AccountController.isParentOrStudent()) {
            tv_go_evalute.setText("求评价");
            ll_go_evalute.setVisibility(View.VISIBLE);
        } else {
            if (v2Entity.teacher_status) {
                if (v2Entity.now_evaluation) {      //如果老师状态为 true 且在评价期
                    tv_go_evalute.setText("立即评价");
                    ll_go_evalute.setVisibility(View.VISIBLE);
                } else {
                    if (v2Entity.vip == 1 || v2Entity.vip == 2) {   //老师态为 true 且不在评价期, 但老师开通VIP
                        tv_go_evalute.setText("给评价");
                        ll_go_evalute.setVisibility(View.VISIBLE);
                    } else {                                              //老师态为 true 且不在评价期, 老师未开通VIP
                        ll_go_evalute.setVisibility(View.GONE);
                    }

                }
            } else {
                ll_go_evalute.setVisibility(View.GONE);
            }
        }
        // Runs again here because this method is called on every refresh, after initUI.
        hiddenButton();
    }

    /**
     * Appends the given view to the given layout.
     */
    public void setText(View tv_empty, LinearLayout ll_foot) {
        ll_foot.addView(tv_empty);
    }

    /**
     * The study-center entry shows only when the page is not hosted directly by an activity and
     * the server sets isShowKnowledge to 1.
     */
    private void setScoreUI() {
        if (!isFromActivity() && v2Entity.isShowKnowledge == 1) {
            ll_study_center.setVisibility(View.VISIBLE);
        } else {
            ll_study_center.setVisibility(View.GONE);
        }
        // Cleared before rebuilding so repeated loads (cache, then network) do not stack duplicate
        // cards.
        ll_growth_score.removeAllViews();
        if (v2ScoreEntitys != null && v2ScoreEntitys.size() > 0) {
            hs_score.setVisibility(View.VISIBLE);
            ll_score_null_data_tip.setVisibility(View.GONE);
            RelativeLayout rl_score_bg;
            TextView tv_score_title;
            TextView tv_class_rank;
            TextView tv_school_rank;
            TextView tv_update_time;
            TextView tv_score_all;
            LinearLayout ll_right;
            int size = 0;
            for (final GrowthMainV2ScoreEntity e : v2ScoreEntitys) {
                //只在最后一个Item显示补充父布局
                size++;
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_growth_main_score, null);
                ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
                // size counts cards built so far, so only the last card shows ll_right; with three
                // scores, only the third card, where size reaches 3, shows it.
                if (size == v2ScoreEntitys.size()) {
                    ll_right.setVisibility(View.VISIBLE);
                } else {
                    ll_right.setVisibility(View.GONE);
                }
                rl_score_bg = (RelativeLayout) view.findViewById(R.id.rl_score_bg);
                tv_score_title = (TextView) view.findViewById(R.id.tv_score_title);
                tv_class_rank = (TextView) view.findViewById(R.id.tv_class_rank);
                tv_school_rank = (TextView) view.findViewById(R.id.tv_school_rank);
                tv_update_time = (TextView) view.findViewById(R.id.tv_update_time);
                tv_score_all = (TextView) view.findViewById(R.id.tv_score_all);
                // e is final so each card's listener opens the detail page for its own exam id.
                rl_score_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), TotalScoreDetailActivity.class);
                        intent.putExtra("examID", e.id);
                        intent.putExtra("number", number);
                        startActivity(intent);
                    }
                });

                tv_score_title.setText(e.exam_name);
                tv_class_rank.setText(e.class_sort);
                tv_school_rank.setText(e.school_sort);
                tv_update_time.setText("更新时间" + e.update_date);
                tv_score_all.setText(e.score);
                ll_growth_score.addView(view);
            }
        } else {
            hs_score.setVisibility(View.GONE);
            ll_score_null_data_tip.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds one card per footprint album in the same way as the score cards, with a placeholder
     * tip when the list is null or empty.
     */
    private void setGrowthFootUI() {
        ll_growth_foot.removeAllViews();
        if (v2FootEntitys != null && v2FootEntitys.size() > 0) {
            hs_foot.setVisibility(View.VISIBLE);
            ll_foot_null_data_tip.setVisibility(View.GONE);
            FrameLayout rl_foot_bg;
            LinearLayout ll_right;
            ImageView iv_foot_main;
            TextView tv_image_title;
            TextView tv_image_size;
            int size = 0;
            for (final GrowthMainV2FootEntity e : v2FootEntitys) {//只在最后一个Item显示补充父布局
                size++;
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_growth_main_foot, null);
                rl_foot_bg = (FrameLayout) view.findViewById(R.id.rl_foot_bg);
                ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
                // As in setScoreUI, only the last card shows ll_right, as trailing space at the
                // end of the scroll row.
                if (size == v2FootEntitys.size()) {
                    ll_right.setVisibility(View.VISIBLE);
                } else {
                    ll_right.setVisibility(View.GONE);
                }
                iv_foot_main = (ImageView) view.findViewById(R.id.iv_foot_main);
                tv_image_title = (TextView) view.findViewById(R.id.tv_image_title);
                tv_image_size = (TextView) view.findViewById(R.id.tv_image_size);
                rl_foot_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
                        intent.putExtra("footprints", true);
                        intent.putExtra("tid", e.tid);
                        intent.putExtra("title", "成长足迹");
                        intent.putExtra("path", e.id);
                        startActivity(intent);
                    }
                });
                // Loads the album thumbnail through Glide, cropped to fill the card image.
                Glide.with(getActivity()).load(e.thumb).centerCrop().into(iv_foot_main);
                tv_image_title.setText(e.name);
                tv_image_size.setText("共" + e.num + "张");

                ll_growth_foot.addView(view);
            }
        } else {
            hs_foot.setVisibility(View.GONE);
            ll_foot_null_data_tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * vip 0 gets the open-now text and vip 3 or 4 the renew text; the right button only closes the
     * dialog.
     */
    private void showOpenVipDialog() {
        String text = null;
        String leftBtnText = null;
        if (v2Entity.vip == 0) {
            text = "您还未开通VIP,暂不能邀请教师评价哦。\n立即开通成长VIP,体验更多特权";
            leftBtnText = "立即开通";
        } else if (v2Entity.vip == 3 || v2Entity.vip == 4) {
            text = "您的VIP已到期,暂不能邀请教师评价哦。";
            leftBtnText = "立即续费";
        }
        CustomDialog.createCustomDialogCommon(getActivity(), text, leftBtnText,
                "容我想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a click reported with which equal to 12345 opens the VIP page;
                        // every click dismisses the dialog.
                        if (which == 12345) {
                            openVip();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Opens the VIP payment page in a web view, building the query from the stored account ids in
     * ConfigDao rather than from this page's cid and number fields.
     */
    public void openVip() {
        Intent intent = new Intent(getActivity(), VIPWebViewActivity.class);
        String url;
        if (MainConfig.isTestService) {
            url = MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
        } else {

            url = MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
        }
        // MainConfig.getAPI() supplies the first query parameters, so the ids are joined with "&"
        // after it.
        url += MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * One receiver serves both registrations, so it handles the red-dot actions and the reload
     * actions.
     */
    private class NewBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // type only matters for ACTION_GROWTH_FRAGMENT_DATA_CHANGE, where 1 means reload
                // quietly.
                int type = intent.getIntExtra("type", 0);
                if (ACTION_GROWTH_FRAGMENT_DATA_CHANGE.equals(action)) {
                    if (type != 1) {
                        loadingDialog.show();
                    }
                    initData();
                    com.belsatra.weixiao.controller.utils.Log.e("!!!!!!!!", "**********");
                } else if ("teacher_apply_result".equals(action)) {
                    loadingDialog.show();
                    initData();
                } else if ("ACTION_AVATAR_CHANGED".equals(action)) {
                    AccountController.setAvatar(getActivity(), iv_user_avatar);
                } else if (LOG_OUT.equals(action)) {
                    isFirstLoad = true;
                } else {
                    // Any other registered action, such as ACTION_UPDATE_SPACE, only refreshes the
                    // growth red dot.
                    sendTabNewBroadcast();
                }
            }
        }
    }

    /**
     * The receiver is unregistered here rather than in onDestroyView, so broadcasts keep arriving
     * while only the view is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNewReceivers();
    }

    /**
     * Runs after each load from the handler; it extends the same filter and registers the same
     * receiver again with it.
     */
    private void registerNewReceivers() {
        orderFilter.addAction(ACTION_GROWTH_FRAGMENT_DATA_CHANGE);
        orderFilter.addAction(LOG_OUT);
        orderFilter.addAction("teacher_apply_result");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
    }

    /**
     * 取消注册广播接收者
     */
    public void unregisterNewReceivers() {
        // newReceiver is null only if onCreateView never ran, in which case there is nothing to
        // unregister.
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReceiver);
        }
    }

    /**
     * Stores whether growth has new items, then tells the tab bar to redraw its dot from that
     * stored flag, so the flag must be saved before the broadcast is sent.
     */
    private void sendTabNewBroadcast() {
        Intent intent = new Intent("ACTION_TAB_NEW");
        boolean hasNew = RedDotController.getInstance().growthHasNew();
        UserConfigDao.getInstance().setGrowthRed(hasNew);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Static, so it holds no implicit reference to the fragment; the fragment is reached through
     * the weak reference only.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<GrowthMainV2Fragment> mActivity;

        private MyHandler(GrowthMainV2Fragment activity) {
            mActivity = new WeakReference<GrowthMainV2Fragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has already been collected, the message does nothing.
            GrowthMainV2Fragment activity = mActivity.get();
            if (activity != null) {
                activity.initUI(activity.contentView);
                activity.initData();
                activity.registerNewReceivers();
                activity.isFirstLoad = false;
            }
        }
    }

    /**
     * True when the host intent's "type" extra equals FROM_ACTIVITY; it reads getActivity(), so it
     * must be called only while attached.
     */
    private boolean isFromActivity() {
        return getActivity().getIntent().getIntExtra("type", 0) == FROM_ACTIVITY;
    }

    private boolean isHiddenButton = false;

    /**
     * Only hides the avatar and never shows it again, so clearing the flag later has no effect on
     * a view already hidden.
     */
    public void hiddenButton() {
        if (isHiddenButton) {
            fl_school_user_avatar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the flag read by hiddenButton, which runs in initUI and on every evaluate-button
     * refresh.
     */
    public void setHiddenButton(boolean hiddenButton) {
        isHiddenButton = hiddenButton;
    }

}
