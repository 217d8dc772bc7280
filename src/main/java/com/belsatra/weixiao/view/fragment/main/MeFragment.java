/*
 * Shows the user's personal-center tab: a ListView whose header shows the account (name, phone,
 * avatar, role badge, verification state) and whose rows come from a string-array resource. Each
 * row label is matched to an activity or web page to open. onCreateView builds the title, header
 * and adapter, then registers local broadcast receivers and a feedback listener; onDestroy
 * releases them. Whenever the adapter's new-item markers may change, the list is redrawn and
 * sendTabNewBroadcast stores adapter.hasNew() in UserConfigDao and broadcasts ACTION_TAB_NEW. A
 * static field keeps one shared instance, and MyHandler reaches the fragment through a weak
 * reference.
 */
package com.belsatra.weixiao.view.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.CreditController;
import com.belsatra.weixiao.controller.custom.FeedbackController;
import com.belsatra.weixiao.controller.custom.PushController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.CreditRulesEntity;
import com.belsatra.weixiao.model.jentity.FeedbackEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.circle.CircleUserActivity;
import com.belsatra.weixiao.view.activity.login.TeacherJoinActivity;
import com.belsatra.weixiao.view.activity.me.EditPersonalIntroActivity;
import com.belsatra.weixiao.view.activity.me.MyQRCodeActivity;
import com.belsatra.weixiao.view.activity.me.PersonalInfoActivity;
import com.belsatra.weixiao.view.activity.me.PrivacySettingActivity;
import com.belsatra.weixiao.view.activity.me.SchoolQRCodeActivity;
import com.belsatra.weixiao.view.activity.me.SelectionOrSwitchingChildrenActivity;
import com.belsatra.weixiao.view.activity.me.SystemMessageActivity;
import com.belsatra.weixiao.view.activity.me.SystemSettingActivity;
import com.belsatra.weixiao.view.activity.other.KnowledgeWebActivity;
import com.belsatra.weixiao.view.activity.other.VIPWebViewActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.adapter.MeFragmentAdapter;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.lang.ref.WeakReference;

/**
 * Implements the feedback listener so that feedback changes redraw the list through
 * onFeedbackChanged.
 */
public class MeFragment extends BaseFragment implements FeedbackController.IFeedbackChangeListener {

    private View contextView;
    /**
     * Row labels from R.array.me_fragment_list; the same array feeds the adapter and is indexed by
     * the click listener, so both must see the same order.
     */
    private String[] dataList;
    protected RelativeLayout rl_title;
    /**
     * Single shared instance handed out by newInstance; updateCredit also checks it so that a
     * credit result arriving after clear() is ignored.
     */
    private static MeFragment sFragment;

    private ListView list_view;
    private MeFragmentAdapter adapter;

    protected RelativeLayout rl_include_title_bar;
    protected LinearLayout include_title_bar_ll_title;
    protected TextView include_title_bar_tv_title;

    private ViewHolder viewHolder;

    /**
     * Message code that MyHandler turns into a list redraw and a tab-badge broadcast.
     */
    public static final int CHECK_MESSAGE_NEW_ICON = 102;

    /**
     * Ignores its data and posts a message instead, so the redraw runs on the Looper thread the
     * handler was built on and not on the caller's thread.
     */
    private SimpleCallback callback = new SimpleCallback() {
        @Override
        public void onCallback(Object data) {
            MeFragment.this.handler.sendEmptyMessage(CHECK_MESSAGE_NEW_ICON);
        }
    };

    private final MyHandler handler = new MyHandler(this);

    /**
     * Static nested class with a WeakReference, so queued messages do not keep a finished fragment
     * in memory; once the fragment is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<MeFragment> mActivity;

        private MyHandler(MeFragment activity) {
            mActivity = new WeakReference<MeFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MeFragment activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case CHECK_MESSAGE_NEW_ICON:
                        activity.adapter.notifyDataSetChanged();
                        activity.sendTabNewBroadcast();
                        break;

                    default:
                        break;
                }
            }
        }

    }

    /**
     * Lazily creates the instance; every later call returns that same object until clear() resets
     * the field.
     */
    public static MeFragment newInstance() {
        if (sFragment == null) {
            sFragment = new MeFragment();
        }
        return sFragment;
    }

    public static void clear() {
        sFragment = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Undoes the registrations made in onCreateView and calls PushController's
     * unregisterMessageCenterNew, so a recreated view does not register a second time.
     */
    @Override
    public void onDestroy() {
        PushController.getInstance().unregisterMessageCenterNew();
        unregisterNewReceivers();
        FeedbackController.getInstance().unregisterMsgListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view itself.
        contextView = inflater.inflate(R.layout.fragment_me, container, false);
        setContextView(contextView);
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_PERSON_CENTER);
        // Starts an asynchronous credit fetch; the result may arrive before initView has built the
        // adapter, which is why the callback checks the adapter for null.
        updateCredit();

        //title bar
        rl_title = (RelativeLayout) contextView.findViewById(R.id.rl_title);
        rl_include_title_bar = (RelativeLayout) contextView.findViewById(R.id.rl_include_title_bar);
        include_title_bar_ll_title = (LinearLayout) contextView.findViewById(R.id.include_title_bar_ll_title);
        include_title_bar_tv_title = (TextView) contextView.findViewById(R.id.include_title_bar_tv_title);

        // Order matters: setTitle needs the title-bar views found just above, and the receiver
        // registered next calls setAccount, which needs the viewHolder and adapter that initView
        // creates.
        setTitle();
        initView();
        registerNewReceivers();
        FeedbackController.getInstance().registerMsgListener(this);
        return contextView;
    }

    @Override
    public void onResume() {
        // Child activities may have cleared counters (messages, credit), so the badges are redrawn
        // and rebroadcast on every resume once the list exists.
        if(adapter != null){
            adapter.notifyDataSetChanged();
            sendTabNewBroadcast();
        }
        // Teachers without power re-request their profile each time the tab resumes.
        if (AccountController.isTeacher() && !AccountController.hasPower()) {
            RegisterController.getInstance().getProfile(null);
        }
        super.onResume();
    }

    /**
     * The default title is used unless this is not a bureau registration and the fourth
     * comma-separated tab name is non-empty. "a,b,c,Mine" gives four names and the title "Mine".
     * Both "a,b,c" and "a,b,c," give three names, because split drops trailing empty strings, so
     * the default stays.
     */
    private void setTitle() {
        String title = "我";
        if(!RegisterController.getInstance().isBureau()) {
            String[] names = UserConfigDao.getInstance().getTabNames().split(",");
            if (names.length > 3) {
                String name = names[3];
                if (!StringUtil.isEmpty(name)) {
                    title = name;
                }
            }
        }
        // MainConfig.isBureau is a different flag from RegisterController.isBureau() above. When
        // the config flag is off, the plain title row is hidden and the included bar shows the
        // bold personal_center text.
        if(!MainConfig.isBureau){
            //title bar
            rl_title.setVisibility(View.GONE);
            rl_include_title_bar.setVisibility(View.VISIBLE);
            include_title_bar_ll_title.setVisibility(View.VISIBLE);
            include_title_bar_tv_title.setText(R.string.personal_center);
            include_title_bar_tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        }
        updateSubTitleBar(contextView, title, -1, null);
        // INVISIBLE hides the left button but keeps its space in the layout, so the title stays in
        // the same place.
        setleftTitleBarBtnVisable(contextView, View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initUI(View view) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Repeats the onResume profile refresh for when the tab becomes visible in a pager, where
        // onResume may not run again.
        if (isVisibleToUser && AccountController.isTeacher() && !AccountController.hasPower()) {
            RegisterController.getInstance().getProfile(null);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initData() {
    }

    private void initView() {
        list_view = (ListView) contextView.findViewById(R.id.list_view);
        // The header is added before setAdapter below, which older ListView versions require.
        if(MainConfig.isBureau) {
            initHeader();
        }else{
            initTeacherHeader();
        }
        dataList = getResources().getStringArray(R.array.me_fragment_list);
        adapter = new MeFragmentAdapter(getActivity(), dataList);
        // Needs the adapter just created, because sendTabNewBroadcast reads adapter.hasNew().
        sendTabNewBroadcast();
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Fetches the user's credit, saves it in ConfigDao and redraws the list. Results that are null
     * or arrive after detach or clear() are dropped.
     */
    private void updateCredit(){
        CreditController.newInstance().getMyCredit(new SimpleCallback() {
            @Override
            public void onCallback(Object result) {
                // The callback may come after the fragment was detached or the shared instance was
                // cleared; in either case nothing is written.
                if (isAdded() && getActivity() != null && sFragment != null) {
                    if(result != null){
                        CreditRulesEntity entity = (CreditRulesEntity)result;
                        ConfigDao.getInstance().setUserCredit(entity.credit);
                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the screen that matches the clicked row's label. Some rows also clear their new-item
     * flags and rebroadcast the tab badge.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            // Uses id rather than position: position counts the header row. A header row reports
            // id -1 and is skipped by the check. A data row reports MeFragmentAdapter's getItemId
            // for the header-adjusted position, and that value is used directly as an index into
            // dataList.
            int index = (int) id;
            if(index >= 0) {
                String type = dataList[(int) id];
                // Dispatch compares the label text, so the resource strings must match these
                // literals exactly; a label with no match does nothing.
                if ("切换子女".equals(type)) {
                    Intent intent = new Intent(getActivity(), SelectionOrSwitchingChildrenActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if ("VIP专区".equals(type)) {
                    Intent intent = new Intent(getActivity(), VIPWebViewActivity.class);
                    String url;
                    if (MainConfig.isTestService) {
                        url = MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
                    } else {
                        url = MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
                    }
                    // The base URL ends in "?", so getAPI() supplies the first query parameters;
                    // cid and student_number_id from ConfigDao are then appended with "&".
                    url += MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if ("我的工资".equals(type)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    String url;
                    if (MainConfig.isTestService) {
                        url = MainConfig.webUrl + "/open/index.php/WebView/MyWages/index?";
                    } else {
                        url = MainConfig.webUrl + "/open/index.php/WebView/MyWages/index?";
                    }
                    url += MainConfig.getAPI();
                    intent.putExtra("url", url);
                    intent.putExtra("hideRightButton", true);
                    startActivity(intent);
                    UsageReportManager.getInstance().putHit(UsageConstant.ID_MY_PAY);
                } else if ("我的动态".equals(type)) {
                    Intent intent = new Intent(getActivity(), CircleUserActivity.class);
                    intent.putExtra("title", type);
                    intent.putExtra("uid", ConfigDao.getInstance().getUID());
                    startActivity(intent);
                } else if ("我的知识库".equals(type)) {
                    Intent intent = new Intent(getActivity(), KnowledgeWebActivity.class);
                    String url;
                    if (MainConfig.isTestService) {
                        url = MainConfig.webUrl + "/open/index.php/WebView/Knowledge/myConsole?";
                    } else {
                        url = MainConfig.webUrl + "/open/index.php/WebView/Knowledge/myConsole?";
                    }
                    url += MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if ("我的二维码".equals(type)) {
                    Intent intent = new Intent(getActivity(), MyQRCodeActivity.class);
                    startActivity(intent);
                } else if ("学校二维码".equals(type)) {
                    Intent intent = new Intent(getActivity(), SchoolQRCodeActivity.class);
                    startActivity(intent);
                } else if ("我的积分".equals(type)) {
                    // Clears the credit new-flag and redraws before leaving, starts a fresh credit
                    // fetch, and broadcasts last so the main tab badge reflects the cleared flag.
                    ConfigDao.getInstance().setShowCreditNew(false);
                    adapter.notifyDataSetChanged();
                    updateCredit();
                    Intent intent = new Intent(getActivity(), VIPWebViewActivity.class);
                    String url;
                    if (MainConfig.isTestService) {
                        url = MainConfig.webUrl + "/open/index.php/WebView/Separate/integralNew?";
                    } else {
                        url = MainConfig.webUrl + "/open/index.php/WebView/Separate/integralNew?";
                    }
                    url += MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
                    intent.putExtra("url", url);
                    intent.putExtra("hideTitle", true);
                    startActivity(intent);

                    sendTabNewBroadcast();
                } else if ("我的消息".equals(type)) {
                    Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                    intent.putExtra("title", type);
                    startActivity(intent);
                    // Resets the unread system-message count to zero once the message screen is
                    // launched, then redraws and updates the tab badge.
                    UserConfigDao.getInstance().setSystemMessageNewCount(0);
                    adapter.notifyDataSetChanged();
                    sendTabNewBroadcast();
                }else if ("账号及隐私".equals(type)) {
                    Intent intent = new Intent(getActivity(), PrivacySettingActivity.class);
                    intent.putExtra("title", getString(R.string.account_and_privacy));
                    // Request code 0 is shared by every launch here; onActivityResult ignores the
                    // code and redraws on any RESULT_OK.
                    startActivityForResult(intent, 0);
                } else if ("用户帮助".equals(type)) {
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", "用户帮助");
                    intent.putExtra("type", 3);
                    String url;
                    if (MainConfig.isTestService) {
                        // Unlike the other pages, the help URL gets no API or account parameters.
                        url = MainConfig.webUrl + "/open/index.php/WebView/UserHelp/index";
                    } else {
                        url = MainConfig.webUrl + "/open/index.php/WebView/UserHelp/index";
                    }
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if ("系统设置".equals(type)) {
                    Intent intent = new Intent(getActivity(), SystemSettingActivity.class);
                    intent.putExtra("title", getString(R.string.system_settings));
                    startActivityForResult(intent, 0);
                }
            }

        }
    };

    /**
     * Header used when MainConfig.isBureau is off. It inflates header_me_activity and zeroes the
     * root padding. Tapping the header opens the personal-info screen.
     */
    private void initTeacherHeader() {
        View header_view = View.inflate(getActivity(), R.layout.header_me_activity, null);
        LinearLayout ll_all = (LinearLayout) header_view.findViewById(R.id.ll_all);
        ll_all.setPadding(0, 0, 0, 0);
        setHeaderView(header_view);
        // viewHolder is set by setHeaderView just above, so this listener must be attached after
        // that call.
        viewHolder.ll_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                intent.putExtra("title", R.string.personal_info);
                startActivity(intent);
            }
        });
        list_view.addHeaderView(header_view);
    }

    /**
     * Bureau-config header from header_me_fragment. It has the same tap-to-open personal-info
     * behaviour but keeps the layout's own padding.
     */
    private void initHeader() {
        View header_view = View.inflate(getActivity(), R.layout.header_me_fragment, null);
        setHeaderView(header_view);
        viewHolder.ll_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                intent.putExtra("title", R.string.personal_info);
                startActivity(intent);
            }
        });
        list_view.addHeaderView(header_view);
    }

    /**
     * Binds a new ViewHolder to the inflated header and fills it from the current account; this
     * replaces any earlier holder.
     */
    private View setHeaderView(View view) {
        viewHolder = new ViewHolder(view);
        AccountEntity account = AccountController.getAccount();
        setAccount(account);
        return view;
    }

    /**
     * Fills the header from the account and config stores; entity is dereferenced without a check,
     * so it must be non-null. For teachers, checked == 1 hides both verification panels, 2 shows
     * the failure panel, and any other value shows ll_checked. Other roles never see either panel.
     */
    private void setAccount(final AccountEntity entity) {

        if (AccountController.isTeacher()) {
            if (entity.checked == 1) {
                viewHolder.ll_checked.setVisibility(View.GONE);
                viewHolder.ll_check_fail.setVisibility(View.GONE);
            } else if (entity.checked == 2) {
                viewHolder.ll_checked.setVisibility(View.GONE);
                viewHolder.ll_check_fail.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ll_checked.setVisibility(View.VISIBLE);
                viewHolder.ll_check_fail.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ll_checked.setVisibility(View.GONE);
            viewHolder.ll_check_fail.setVisibility(View.GONE);
        }
        viewHolder.tv_real_name.setText(ConfigDao.getInstance().getRealName());

        String tel = ConfigDao.getInstance().getTel();
        if (StringUtil.isEmpty(tel)) {
            viewHolder.tv_class.setText("注册手机:暂未绑定");
        } else {
            viewHolder.tv_class.setText("注册手机:" + tel);
        }

        // The verification text opens TeacherJoinActivity with reset=true through the shared
        // onClickListener.
        viewHolder.tv_check.setOnClickListener(onClickListener);

        // Only sex == 1 gets the boy icon; every other value, including unset ones, shows the girl
        // icon.
        if (entity.sex == 1) {
            viewHolder.iv_gander.setBackgroundResource(R.drawable.icon_boy);
        } else {
            viewHolder.iv_gander.setBackgroundResource(R.drawable.icon_girl);
        }

        // Under the bureau config the avatar loads from the stored URL with "&original=1"
        // appended; otherwise AccountController chooses the image.
        if (MainConfig.isBureau) {
            AccountController.setEduinAvatar(getActivity(), viewHolder.iv_avatar, ConfigDao.getInstance().getAvatarUrl() + "&original=1");
        } else {
            AccountController.setAvatar(getActivity(), viewHolder.iv_avatar);
        }
        viewHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //查看大图
                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                // The URL is read when the avatar is tapped, not when it is bound, so a changed
                // avatar is shown full size without rebinding.
                String[] photos = {ConfigDao.getInstance().getAvatarUrl() + "&original=1"};
                intent.putExtra("image_urls", photos);
                startActivity(intent);
            }
        });

        // Badge colour: student, then parent; any other role falls back to the teacher background.
        if (AccountController.isStudent()) {
            viewHolder.tv_status.setBackgroundResource(R.drawable.bg_status_student);
        } else if (AccountController.isParent()) {
            viewHolder.tv_status.setBackgroundResource(R.drawable.bg_status_parent);
        } else {
            viewHolder.tv_status.setBackgroundResource(R.drawable.bg_status_teacher);
        }
        // Spaces pad the role title inside its badge background.
        viewHolder.tv_status.setText(" " + AccountController.getTitle() + " ");

        // Intro, new marker and student ID are only set up under the bureau config; otherwise
        // these views keep their layout defaults.
        if (MainConfig.isBureau) {
            viewHolder.tv_whats_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EditPersonalIntroActivity.class);
                    intent.putExtra("title", getString(R.string.personal_intro));
                    intent.putExtra("field", "spacenote");
                    intent.putExtra("value", entity.whatsUp);
                    intent.putExtra("hint", getString(R.string.personal_intro_hint));
                    startActivityForResult(intent, 0);
                }
            });

            // setOnClickListener makes a view clickable, so the setClickable calls here decide the
            // result: a filled intro is plain text, while an empty one shows a blue prompt that
            // opens the editor.
            if (!StringUtil.isEmpty(entity.whatsUp)) {
                viewHolder.tv_whats_up.setText(entity.whatsUp);
                viewHolder.tv_whats_up.setTextColor(getResources().getColor(R.color.setting_font_color));
                viewHolder.tv_whats_up.setClickable(false);
            } else {
                viewHolder.tv_whats_up.setText(getString(R.string.whats_up_1));
                viewHolder.tv_whats_up.setTextColor(getResources().getColor(R.color.blue_common));
                viewHolder.tv_whats_up.setClickable(true);
            }
            if (AccountController.isTeacher()) {
                // The new marker appears when either the job or the subject flag is set, and is
                // only changed for teachers.
                if (UserConfigDao.getInstance().isJobNew() || UserConfigDao.getInstance().isSubjectNew()) {
                    viewHolder.iv_new.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_new.setVisibility(View.GONE);
                }
            }

            // Only students outside bureau registration see the ID line; an empty student number
            // shows a placeholder.
            if (AccountController.isStudent() && !RegisterController.getInstance().isBureau()) {
                viewHolder.tv_children_id.setVisibility(View.VISIBLE);
                if (StringUtil.isEmpty(AccountController.getAccount().student_number)) {
                    viewHolder.tv_children_id.setText("ID: 暂无");
                } else {
                    viewHolder.tv_children_id.setText("ID: " + AccountController.getAccount().student_number);
                }
            } else {
                viewHolder.tv_children_id.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the header's child views so that setAccount can rebind them without repeated lookups.
     */
    static final class ViewHolder {

        TextView tv_status;//身份
        ImageView iv_avatar;//头像
        ImageView iv_gander;//性别
        TextView tv_whats_up;//个人简介
        TextView tv_class;//注册手机
        TextView tv_real_name;//姓名
        LinearLayout ll_all;
        LinearLayout ll_qr_code;
        LinearLayout ll_checked;
        LinearLayout ll_check_fail;
        TextView tv_check;
        ImageView iv_new;
        TextView tv_children_id;


        public ViewHolder(View view) {
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_gander = (ImageView) view.findViewById(R.id.iv_gander);
            tv_whats_up = (TextView) view.findViewById(R.id.tv_whats_up);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
            tv_real_name = (TextView) view.findViewById(R.id.tv_real_name);
            ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
            ll_checked = (LinearLayout) view.findViewById(R.id.ll_checked);
            ll_check_fail = (LinearLayout) view.findViewById(R.id.ll_check_fail);
            tv_check = (TextView) view.findViewById(R.id.tv_check);
            iv_new = (ImageView) view.findViewById(R.id.iv_new);
            tv_children_id = (TextView) view.findViewById(R.id.tv_children_id);
        }
    }

    /**
     * Opens the teacher join screen in reset mode; attached to the verification text in
     * setAccount.
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), TeacherJoinActivity.class);
            intent.putExtra("reset", true);
            startActivity(intent);
        }
    };

    @Override
    public void onFeedbackChanged(FeedbackEntity entity) {
        // The listener is registered only after initView, so the adapter already exists when this
        // runs.
        adapter.notifyDataSetChanged();
    }

    /**
     * The broadcast carries no extras; the red-dot state travels only through the flag stored
     * first, under a bureau key or a regular key chosen by RegisterController.isBureau().
     */
    private void sendTabNewBroadcast() {
        Intent intent = new Intent("ACTION_TAB_NEW");
        if (RegisterController.getInstance().isBureau()){
            UserConfigDao.getInstance().setBreauMeRed(adapter.hasNew());
        }else {
            UserConfigDao.getInstance().setMeRed(adapter.hasNew());
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever the request, just redraws the rows; the header is not rebound
        // here.
        if (resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Listens for teacher_apply_result and ACTION_AVATAR_CHANGED on the local broadcast manager;
     * onDestroy unregisters the receiver.
     */
    private void registerNewReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction("teacher_apply_result");
        orderFilter.addAction("ACTION_AVATAR_CHANGED");
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
    }

    private void unregisterNewReceivers() {
        if (newReceiver != null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReceiver);
        }
    }

    /**
     * Remains null until registerNewReceivers runs, which lets the unregister call skip when
     * nothing was registered.
     */
    private BroadcastReceiver newReceiver = null;
    private class NewBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebinds the header from the current account only when a header exists; the title is
            // re-applied in every case.
            if(viewHolder != null){
                setAccount(AccountController.getAccount());
                adapter.notifyDataSetChanged();
            }
            setTitle();
        }
    }
}
