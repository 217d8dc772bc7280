/*
 * Shows a teacher's tools page: a pull-to-refresh list of module groups from ModuleController,
 * topped by a header with a calendar and a horizontal list of lesson entries for the chosen day.
 * Loading waits until the page is first visible. A weak-referenced handler then builds the views,
 * a background thread registers local broadcast receivers, and the handler runs initData on the
 * main thread. initData either shows an approval tip for bureau accounts without power or calls
 * LoadData, which requests modules, the day's lesson entries and red dots together. Tapping a
 * module goes through startMyActivity, which picks a web page or a native screen from the entry's
 * url and type.
 */
package com.belsatra.weixiao.view.fragment.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ModuleController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.ExploreNewModuleEntity;
import com.belsatra.weixiao.model.jentity.ListenClassEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.attence.ExamineResultListActivity;
import com.belsatra.weixiao.view.activity.checkin.CheckInActivity;
import com.belsatra.weixiao.view.activity.other.VIPWebViewActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.adapter.ToolsForTeacherAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.customview.weekcalendar.CalendarView;
import com.belsatra.weixiao.view.customview.weekcalendar.DateFormatUtil;
import com.belsatra.weixiao.view.customview.weekcalendar.OnDaySelectListener;
import com.belsatra.weixiao.view.customview.weekcalendar.OnTimeChangeListener;
import com.belsatra.weixiao.view.fragment.BaseFragment;
import com.belsatra.weixiao.view.fragment.main.weike.utils.WeikeChildHorListView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ToolsFragmentForTeacher extends BaseFragment {
    private final static String TAG = ToolsFragmentForTeacher.class.getSimpleName();

    /**
     * Action name registered with the broadcast receiver; the receiver takes no branch for it, so
     * it is received and ignored.
     */
    public static final String EXPLORE_TAB_NEW = "EXPLORE_TAB_NEW";

    private SwipeRefreshLayout srl;

    /**
     * Cached instance handed out by newInstance; the getData and getListenClass callbacks test it
     * for null, so results that arrive after clear() are dropped.
     */
    private static ToolsFragmentForTeacher fragment;
    private RelativeLayout rl_loading;
    private XListView xListView;
    private ToolsForTeacherAdapter adapter;
    /**
     * Module groups shown by the list; getData replaces this reference with each fresh response
     * and setUI passes the new list to the adapter, so the list given to the adapter's constructor
     * is only the initial empty one.
     */
    private ArrayList<ExploreNewModuleEntity.MessageBean.ModulesBean> list = new ArrayList<>();
    private NewBroadcastReceiver newReceiver;
    private IntentFilter orderFilter;
    View headView;
    private ImageView iv_no_class_tip;
    private WeikeChildHorListView mHorListView;
    private CalendarView calendarview;
    /**
     * Lesson entries for the selected day; the same instance is cleared and refilled on every
     * getListenClass result and handed to mAdapter each time.
     */
    private List<ListenClassEntity> mData = new ArrayList<>();
    private ToolsListenClassListAdapter mAdapter;
    /**
     * Day-key pattern shared by initData and the calendar listener; formatting a Date with it
     * drops the time of day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /**
     * String form of transForMilliSecondByTim's result for the selected day; LoadData reuses it,
     * so a pull refresh reloads the day picked on the calendar rather than today.
     */
    private String trans;
    /**
     * Profile from the last successful module response; null until then, and read by isVip and by
     * the camera and class check-in branches of startMyActivity.
     */
    private ExploreNewModuleEntity.MessageBean.ProfileBean ProfileBean;

    /**
     * Creates the fragment on the first call and returns that same instance until clear() resets
     * the static field.
     */
    public static ToolsFragmentForTeacher newInstance() {
        if (fragment == null) {
            fragment = new ToolsFragmentForTeacher();
        }

        return fragment;
    }

    public static void clear() {
        fragment = null;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Guards the one-time load; it is never set back to true, so the cached instance loads only on
     * its first visible call.
     */
    private boolean isFirstLoad = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the first call with isVisibleToUser true reaches super and posts message 0; every
        // other call returns without doing anything.
        if (isVisibleToUser && isFirstLoad) {
            super.setUserVisibleHint(isVisibleToUser);
            isFirstLoad = false;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 初始化加载ui
     */
    private void initUI() {
        // contextView must already be inflated by onCreateView, because every lookup here goes
        // through it; the loading panel stays until getData gets a response or initData hides it
        // for a bureau account.
        rl_loading = (RelativeLayout)contextView.findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);

        // xListView is looked up before initHeaderView because that method attaches the header to
        // it, so the header is added before the adapter is set.
        xListView = (XListView)contextView.findViewById(R.id.list_view);
        initHeaderView();
        adapter = new ToolsForTeacherAdapter(list, getActivity());

        xListView.setAdapter(adapter);
        xListView.setXListViewListener(ixListViewListener);
        xListView.setPullRefreshEnable(true);
        // Load-more stays off; only pull-to-refresh, handled by ixListViewListener, reloads data.
        xListView.setPullLoadEnable(false);
        xListView.setHeaderBackgroundResource(R.color.common_growth_bg);
    }

    /**
     * 加载其他，例如广播
     */
    private void loadOthers() {
        // The usage hit and receiver registration run off the main thread; message 1 is posted
        // last, so initData runs on the main thread only after the receivers are registered.
        new Thread(new Runnable() {
            @Override public void run() {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_PERSON_CENTER);
                registerNewReceivers();
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override public void onDestroy() {
        // Runs before super; does nothing if the page never became visible and no receiver was
        // created.
        unregisterNewReceivers();
        super.onDestroy();
    }

    @Override public void onResume() {
        super.onResume();
        // adapter is null until the first visible load has built the list; after that each resume
        // re-binds the rows.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private View contextView;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in contextView for initUI, the tips view helpers and the
        // request callbacks.
        contextView = inflater.inflate(R.layout.fragment_tools_for_teacher, container, false);
        setContextView(contextView);
        return contextView;
    }

    /**
     * Left empty; the view setup runs in the private initUI() once the page first becomes visible.
     */
    @Override protected void initUI(View view) {
    }

    /**
     * Moves the deferred load onto the main thread: message 0 builds the views and starts
     * loadOthers, message 1 runs initData. The fragment is held weakly, so a queued message is
     * dropped once the fragment has been collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ToolsFragmentForTeacher> mActivity;

        private MyHandler(ToolsFragmentForTeacher activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override public void handleMessage(Message msg) {
            ToolsFragmentForTeacher activity = mActivity.get();
            if (activity != null) {
                if (msg.what == 0) {
                    activity.initUI();
                    activity.loadOthers();//初始化后加载
                } else if (msg.what == 1) {
                    activity.initData();
                }
            }
        }
    }

    private final MyHandler handler = new MyHandler(this);

    @Override protected void initData() {
        // Bureau accounts without power get only a tip and never load modules: checked 0 asks them
        // to wait for approval, 2 asks them to apply, and any other value leaves the page empty
        // with the loader hidden.
        if (RegisterController.getInstance().isBureau() && !AccountController.hasPower()) {
            rl_loading.setVisibility(View.GONE);
            if (AccountController.getAccount().checked == 0) {
                showTipsView(contextView, "请耐心等待审批。");
            } else if (AccountController.getAccount().checked == 2) {
                showTipsView(contextView, "您还未获得教师身份，请递交申请。");
            }
        } else {
            // Today's date is formatted to yyyyMMdd and parsed back, giving 00:00 of today, so the
            // header starts on the current day's lesson entries.
            trans = String.valueOf(transForMilliSecondByTim(sdf.format(new Date()), "yyyyMMdd"));
            LoadData(false);
        }
    }

    /**
     * Parses dateStr with the pattern tim in the default locale and passes the Date to
     * DateFormatUtil.transForMilliSecond. On a ParseException the trace is printed and null is
     * returned, and String.valueOf at both callers turns that into the text "null".
     */
    public static Integer transForMilliSecondByTim(String dateStr, String tim) {
        SimpleDateFormat sdf = new SimpleDateFormat(tim);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? null : DateFormatUtil.transForMilliSecond(date);
    }

    private void initHeaderView() {
        // The header is inflated without a parent, so its root layout params are not applied at
        // inflation time.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_explore, null);
        iv_no_class_tip = (ImageView)headView.findViewById(R.id.iv_no_class_tip);
        mHorListView = (WeikeChildHorListView)headView.findViewById(R.id.hor_list_tool_listen_class);
        mAdapter = new ToolsListenClassListAdapter(getActivity());
        mHorListView.setAdapter(mAdapter);
        calendarview = (CalendarView)headView.findViewById(R.id.calendarview2);
        // Each day tap rebuilds trans from the tapped Date and ignores the time string. A tap at
        // 14:30 formats to that day's yyyyMMdd string and parses back to 00:00. Only the lesson
        // entries reload, not the modules.
        calendarview.setOnDaySelectListener(new OnDaySelectListener() {
            @Override public void OnDaySelect(String time, Date date) {
                String timez = sdf.format(date);
                trans = String.valueOf(transForMilliSecondByTim(timez, "yyyyMMdd"));
                getListenClass(trans);
            }
        });

        // Week changes are ignored; entries reload only when a day is selected.
        calendarview.setOnTimeChangeListener(new OnTimeChangeListener() {
            @Override public void OnTimeChange(Date currentDate) {

            }
        });
        xListView.addHeaderView(headView);
    }

    private void getData(boolean async) {
        // async is passed through unchanged: the first load from initData passes false, while pull
        // refreshes and broadcasts pass true.
        ModuleController.getInstance().getExploreModule(async, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The result is dropped if the fragment is detached, has no activity, or the
                // static instance has been cleared.
                if (isAdded() && getActivity() != null && fragment != null) {
                    rl_loading.setVisibility(View.GONE);
                    // The refresh header is stopped whichever way the response goes, so a pull
                    // gesture ends on both success and failure.
                    onLoad();
                    if (data != null) {
                        hideTipsView(contextView);
                        headView.setVisibility(View.VISIBLE);
                        ExploreNewModuleEntity.MessageBean messageBean = (ExploreNewModuleEntity.MessageBean)data;
                        ProfileBean = messageBean.getProfile();
                        // The response's module list replaces the field, so later reads see the
                        // latest groups.
                        list = messageBean.getModules();
                        setUI(list);
                    } else {
                        headView.setVisibility(View.GONE);
                        // A null response clears the adapter and hides the header, leaving only
                        // the error tip.
                        adapter.setData(null);
                        showTipsView(contextView, getResources().getString(R.string.network_or_server_error));
                    }
                }
            }
        });
    }


    private void getListenClass(String trans) {
        ModuleController.getInstance().getListenClass(trans, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (isAdded() && getActivity() != null && fragment != null) {
                    // The shared list is cleared first, so a null response shows an empty day
                    // instead of keeping the previous day's entries.
                    mData.clear();
                    List<ListenClassEntity> mdata = (List<ListenClassEntity>)data;
                    if (mdata != null) {
                        mData.addAll(mdata);
                    }
                    mAdapter.setDatas(mData);

                    // With no entries the tip image replaces the horizontal list; otherwise the
                    // list is shown and the tip is hidden.
                    if (mData.size() == 0) {
                        iv_no_class_tip.setVisibility(View.VISIBLE);
                        mHorListView.setVisibility(View.GONE);
                    } else {
                        iv_no_class_tip.setVisibility(View.GONE);
                        mHorListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void setUI(ArrayList<ExploreNewModuleEntity.MessageBean.ModulesBean> list) {
        hideTipsView(contextView);
        // An empty or null list returns before setData, so the adapter keeps whatever it showed
        // before.
        if (list == null || list.size() == 0) {
            return;
        }
        // Every module tap from the adapter arrives here as a ListBean and is routed by
        // startMyActivity.
        adapter.setSimpleCallback(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean mEntity = (ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean)data;
                startMyActivity(mEntity);
            }
        });


        // In the group titled "教务教学", every entry with type KEY_SpaceListActivity and the name
        // "成长空间管理" is removed and one new such entry is appended, so the group ends with exactly
        // one. For entries A, G, B, G the removals leave A, B and the append gives A, B, G.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getTitle(), "教务教学")) {
                for (int j = 0; j < list.get(i).getList().size(); j++) {
                    if (list.get(i).getList().get(j).type == MainConfig.KEY_SpaceListActivity && TextUtils.equals(list.get(i).getList().get(j).name, "成长空间管理")) {
                        list.get(i).getList().remove(j);
                        // Stepping j back makes the loop re-check the entry that slid into index
                        // j; without it, the second of two adjacent matches would be skipped.
                        j--;
                    }
                }
                // Only name and type are set on the appended entry.
                ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean listBean = new ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean();
                listBean.name = "成长空间管理";
                listBean.type = MainConfig.KEY_SpaceListActivity;
                list.get(i).getList().add(listBean);
            }
        }
        adapter.setData(list);

    }

    private boolean isVip() {
        // Teachers always pass; for other accounts the result depends on the profile's vip status.
        boolean canI = true;
        if (!AccountController.isTeacher()) {
            // Without profile data there is no status to judge, so the user is told and access is
            // refused.
            if (ProfileBean == null || ProfileBean.vip == null) {
                ToastUtil.showLongToast("找不到VIP状态");
                return false;
            }
            String title = null;
            String ok = null;
            // Status 0 offers to open membership and 3 or 4 offers renewal; any other status sets
            // no title, shows no dialog and returns true.
            if (ProfileBean.vip.status == 0) {
                title = "您未开通VIP会员，暂时无法观看视频监控";
                ok = "开通";
            } else if (ProfileBean.vip.status == 3 || ProfileBean.vip.status == 4) {
                title = "您的VIP会员已到期，暂时无法观看视频监控";
                ok = "续费";
            }
            if (!StringUtil.isEmpty(title)) {
                CustomDialog.createCustomDialogCommon(getActivity(), title, ok, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only a click reported with the value 12345 opens the payment page; every
                        // click then dismisses the dialog.
                        if (i == 12345) {
                            Intent intent = new Intent(getActivity(), VIPWebViewActivity.class);
                            String url;
                            // Both branches build the same path; the getAPI parameters, the cid
                            // and the student number id are appended after the "?".
                            if (MainConfig.isTestService) {
                                url = MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
                            } else {
                                url = MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
                            }
                            url += MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
                            intent.putExtra("url", url);
                            intent.putExtra("hideRightButton", true);

                            getActivity().startActivity(intent);
                        }
                        dialogInterface.dismiss();
                    }
                }).show();
                // Returns false as soon as the dialog is shown, before the user answers; payment
                // is handled in the dialog's own callback.
                canI = false;
            }
        }
        return canI;
    }

    private void startMyActivity(ExploreNewModuleEntity.MessageBean.ModulesBean.ListBean entity) {
        if (entity != null) {
            // A non-empty newUrl takes priority over type: the entry opens in WebViewActivity with
            // type 11 and a hidden title.
            if (entity.newUrl != null && !entity.newUrl.equals("")) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The "?adduser" marker is removed and the getAPI parameters are appended after a
                // new "?", so "a/b?adduser" becomes "a/b?" plus getAPI(). These pages also hide
                // the right button and are not counted as outer links.
                if (entity.newUrl.contains("?adduser")) {
                    String url = entity.newUrl.replace("?adduser", "");
                    url = url + "?" + MainConfig.getAPI();
                    intent.putExtra("url", url);
                    intent.putExtra("type", 11);
                    intent.putExtra("hideRightButton", true);
                } else {
                    UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_OUTER_LINK);
                    intent.putExtra("url", entity.newUrl);
                    intent.putExtra("type", 11);
                }
                intent.putExtra("hideTitle", true);
                startActivity(intent);
            } else {
                // Without a url, the entry's type selects the screen from MainConfig.classHashMap;
                // an unmapped type only shows the please-wait toast.
                Class<?> _class = MainConfig.classHashMap.get(entity.type);
                if (_class == null) {
                    ToastUtil.showShortToast(R.string.please_wait, false);
                } else {
                    Intent intent = new Intent(getActivity(), _class);
                    intent.putExtra("title", entity.name);
                    intent.putExtra("status", entity.state);
                    // title, status and tab are defaults; the branches below may change the target
                    // class or add and overwrite extras such as type and url.
                    intent.putExtra("tab", CheckInActivity.TYPE_CHECK_IN_EXPLORE);

                    // The name is compared before any type check, so an entry named "我的工资" gets
                    // the wages page url whatever its type; entity.name must be non-null because
                    // equals is called on it.
                    if (entity.name.equals("我的工资")) {
                        String url;
                        if (MainConfig.isTestService) {
                            url = MainConfig.webUrl + "/open/index.php/WebView/MyWages/index?";
                        } else {
                            url = MainConfig.webUrl + "/open/index.php/WebView/MyWages/index?";
                        }
                        url += MainConfig.getAPI();
                        intent.putExtra("url", url);
                        intent.putExtra("hideRightButton", true);
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_MY_PAY);
                    } else if (entity.type == MainConfig.KEY_CAMERA) {//视频监控
                        // ProfileBean must already be loaded, since it is dereferenced without a
                        // check. A closed camera opens camera.url in a web view; an open one goes
                        // to class selection with classType KEY_CAMERA.
                        if (!ProfileBean.camera.open) {//监控未打开
                            intent.setClass(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", ProfileBean.camera.url);
                            intent.putExtra("hideRightButton", true);
                        } else {//监控打开
                            if (ProfileBean.camera.open) {
                                intent.setClass(getActivity(), MainConfig.classHashMap.get(MainConfig.KEY_SpaceSelectClassListActivity));
                                intent.putExtra("classType", MainConfig.KEY_CAMERA);
                            } else {//不是vip跳提示
                                if (!isVip()) {
                                    return;
                                }
                            }
                        }
                    } else if (entity.type == MainConfig.KEY_CLAZZ_EXAMINE) {
                        intent.setClass(getActivity(), ExamineResultListActivity.class);
                    } else if (entity.type == MainConfig.KEY_CLAZZ_EXAMINE_NORMAL) {
                        intent.setClass(getActivity(), ExamineResultListActivity.class);
                    } else if (entity.type == MainConfig.KEY_CircleActivity) {
                    } else if (entity.type == MainConfig.KEY_WikiActivity) {
                        intent.putExtra("uid", ConfigDao.getInstance().getUID());
                    } else if (entity.type == MainConfig.KEY_CaptureActivity) {
                        intent.putExtra("type", 1);
                    } else if (entity.type == MainConfig.KEY_CityServiceActivity) {
                        intent.putExtra("url", entity.extra + "?" + MainConfig.getAPI());
                        intent.putExtra("type", 5);
                    } else if (entity.type == MainConfig.KEY_HTML) {
                        // HtmlActivity asks the school (sid) for the module's page, as the home grid opens it
                        intent.putExtra("sid", MainConfig.sid);
                    } else if (entity.type == MainConfig.KEY_SCHOOL_LEAVE) {
                        // The new-item flag is cleared before the screen opens.
                        ConfigDao.getInstance().setShowSchoolLeaveNew(false);
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SCHOOL_LEAVE);
                        int userType = ConfigDao.getInstance().getUserType();
                        // The parameters are joined with "&" directly onto entity.url, with cid
                        // fixed at 0 and grade taken from the stored user type.
                        String url = entity.url
                                + "&" + MainConfig.getAPI()
                                + "&uid=" + ConfigDao.getInstance().getUID()
                                + "&sid=" + MainConfig.sid
                                + "&cid=0"
                                + "&grade=" + userType;
                        intent.putExtra("url", url);
                    } else if (entity.type == MainConfig.KEY_DATA_ANALYSIS) {
                        // An empty url cannot be opened, so the user sees the please-wait toast
                        // and no screen starts.
                        if (TextUtils.isEmpty(entity.url)) {
                            ToastUtil.showShortToast(R.string.please_wait, false);
                            return;
                        }
                        // Same parameters as the school leave branch, but joined to entity.url
                        // with "?" rather than "&".
                        intent.putExtra("url", new StringBuilder(entity.url).append("?")
                                .append(MainConfig.getAPI())
                                .append("&uid=")
                                .append(ConfigDao.getInstance().getUID())
                                .append("&sid=")
                                .append(MainConfig.sid)
                                .append("&cid=")
                                .append("0")
                                .append("&grade=")
                                .append(ConfigDao.getInstance().getUserType()).toString());
                        intent.putExtra("hideRightButton", true);
                    } else if (entity.type == MainConfig.KEY_CHECK_IN) {
                        String url = entity.url;
                        intent.putExtra("url", url);
                    } else if (entity.type == MainConfig.KEY_CAR_POOLING) {
                        ConfigDao.getInstance().setShowSchoolCarPoolingNew(false);
                    } else if (entity.type == MainConfig.KEY_REPAIR_ITEMS) {
                        ConfigDao.getInstance().setShowSchoolRepairNew(false);
                    } else if (entity.type == MainConfig.KEY_EDUIN_FIND) {
                        intent.putExtra("type", 666);
                    } else if (entity.type == MainConfig.KEY_DOCUMENT_APPROVAL) {
                        ConfigDao.getInstance().setShowDocumentApprovalNew(false);
                    } else if (entity.type == MainConfig.KEY_CLASS_LEAVE) {
                        // Class leave goes through class selection, carrying the url with getAPI
                        // parameters and the entry type for the next screen.
                        intent.setClass(getActivity(), MainConfig.classHashMap.get(MainConfig.KEY_SpaceSelectClassListActivity));
                        String u = entity.url + "?" + MainConfig.getAPI();
                        intent.putExtra("url", u);
                        intent.putExtra("classType", MainConfig.KEY_CLASS_LEAVE);
                        intent.putExtra("type", entity.type);
                    } else if (entity.type == MainConfig.KEY_CHECK_IN_CLASS) {
                        // Emptiness is tested before Integer.valueOf, so an empty value skips the
                        // branch instead of throwing; a non-numeric value would still throw. The
                        // branch sets CheckInActivity.TYPE_CHECK_IN, a static field shared with
                        // that activity, to class mode before class selection opens.
                        if (AccountController.isTeacher() && !TextUtils.isEmpty(ProfileBean.checkin.school) && Integer.valueOf(ProfileBean.checkin.school) != 0) {
                            intent.setClass(getActivity(), MainConfig.classHashMap.get(MainConfig.KEY_SpaceSelectClassListActivity));
                            CheckInActivity.TYPE_CHECK_IN = CheckInActivity.TYPE_CHECK_IN_CLASS;
                        }
                        intent.putExtra("type", 1);
                        intent.putExtra("url", entity.url);
                        intent.putExtra("classType", MainConfig.KEY_CHECK_IN_CLASS);
                    }
                    // For teachers these two types go to class selection after the chain above,
                    // overriding the class looked up in classHashMap.
                    if (AccountController.isTeacher()) {
                        if (entity.type == MainConfig.KEY_SpaceListActivity) {//成长空间
                            intent.setClass(getActivity(), MainConfig.classHashMap.get(MainConfig.KEY_SpaceSelectClassListActivity));
                            intent.putExtra("classType", MainConfig.KEY_SpaceListActivity);
                        } else if (entity.type == MainConfig.KEY_ClassTableActivity) {
                            intent.setClass(getActivity(), MainConfig.classHashMap.get(MainConfig.KEY_SpaceSelectClassListActivity));
                            intent.putExtra("classType", MainConfig.KEY_ClassTableActivity);
                        }
                    }

                    intent.putExtra("title", entity.name);
                    // A non-empty id must be numeric or Long.valueOf throws; an empty one gives 0,
                    // and the ternary widens 0 so both cases store a long extra.
                    intent.putExtra("mid", !TextUtils.isEmpty(entity.getId()) ? Long.valueOf(entity.getId()) : 0);
                    intent.putExtra("isShareToSchool", true);

                    startActivity(intent);
                }
            }
        } else {
            ToastUtil.showShortToast(R.string.please_wait, false);
        }
    }

    /**
     * The explore red-dot state is stored before ACTION_TAB_NEW is sent; the intent carries no
     * extras, so receivers have to read the stored flag.
     */
    private void sendTabNewBroadcast() {
        Intent intent = new Intent("ACTION_TAB_NEW");
        boolean tabNew = RedDotController.getInstance().exploreHasNew();
        UserConfigDao.getInstance().setExploreRed(tabNew);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Called from loadOthers on a background thread. Each call builds a new receiver and filter,
     * so a second call would register a second receiver.
     */
    void registerNewReceivers() {
        orderFilter = new IntentFilter();
        newReceiver = new NewBroadcastReceiver();
        orderFilter.addAction(EXPLORE_TAB_NEW);
        orderFilter.addAction("ACTION_CHAT_CHANGED");
        orderFilter.addAction("ACTION_PROFILE_CACHE_CHANGED");
        orderFilter.addAction("ACTION_PROFILE_CHANGED");
        orderFilter.addAction("teacher_apply_result");
        orderFilter.addAction("ACTION_CHECK_IN_STATUS_CHANGED");
        // Six actions are registered, but NewBroadcastReceiver acts on only two of them.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
    }

    void unregisterNewReceivers() {
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReceiver);
        }
    }

    private class NewBroadcastReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            // For bureau accounts, initData runs again so the power check decides between the tip
            // and a load; other accounts just reload.
            if ("teacher_apply_result".equals(action)) {//教师申请结果
                if (RegisterController.getInstance().isBureau()) {
                    hideTipsView(contextView);
                    initData();
                } else {
                    LoadData(true);
                }
            } else if ("ACTION_CHECK_IN_STATUS_CHANGED".equals(action)) {
                // A check-in status change reloads modules, lesson entries and red dots.
                LoadData(true);
            }

        }
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        // The time shown under the refresh header is formatted as month-day and hour:minute in the
        // default locale.
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        xListView.setRefreshTime(time);

    }

    private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
        // A pull refresh reloads modules, the lesson entries for the currently selected day and
        // the red dots.
        @Override public void onRefresh() {
            LoadData(true);
        }

        @Override public void onLoadMore() {

        }
    };

    /**
     * Starts three independent requests with no ordering between them: modules, the lesson entries
     * for trans, and the red dots. trans must be set first, which initData does before its first
     * call.
     */
    private void LoadData(boolean async) {
        getData(async);
        getListenClass(trans);
        RedDotController.getInstance().getRedDots();
    }
}
