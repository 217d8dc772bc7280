/*
 * Shows the parent-facing tools tab: a pull-to-refresh list whose header holds a grid of class
 * modules, today's check-in and check-out times and a button that dials the class teacher. Loading
 * is lazy: the first time the tab becomes visible, a message to the weak-referenced handler runs
 * initUI and getToolsDetails, and later resumes refresh only while the tab is visible.
 * getToolsDetails asks ToolsController for the class detail, and its callback fills the shared
 * profile, the module list, the time labels and the teacher's phone and master fields. Tapping a
 * module goes through startMyActivity, which picks a web page or a type-mapped activity and gates
 * the camera module on VIP status. Local broadcasts also trigger a reload, and newInstance/clear
 * manage one static instance.
 */
package com.belsatra.weixiao.view.fragment.tools;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.ToolsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.CheckInStatusEntity;
import com.belsatra.weixiao.model.jentity.ClassFragmentEntityV3;
import com.belsatra.weixiao.model.jentity.ClassFragmentProfileEntity;
import com.belsatra.weixiao.model.jentity.ModuleEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.activity.checkin.CheckInActivity;
import com.belsatra.weixiao.view.activity.checkin.CheckInTeachersListActivity;
import com.belsatra.weixiao.view.activity.other.VIPWebViewActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.adapter.ExploreAdapterFragmentV3;
import com.belsatra.weixiao.view.adapter.GridViewForList;
import com.belsatra.weixiao.view.adapter.ToolsModuleGridViewAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ToolsFragmentForParents extends BaseFragment {

    public static final String CHILD_CHANGED = "CHILD_CHANGED";
    private static final String TAG = ToolsFragmentForParents.class.getSimpleName();
    /**
     * Single instance handed out by newInstance until clear() sets it back to null; the load
     * callback also checks it is non-null, so a reply that arrives after clear() is ignored.
     */
    private static ToolsFragmentForParents fragment;
    private Receiver Reciever;
    private XListView xListView;
    private ExploreAdapterFragmentV3 adapter;
    private GridViewForList gv_tools_for_parent;
    private ToolsModuleGridViewAdapter moduleAdapter;
    /**
     * Filled by setMoudleUI from the first module whose type is KEY_ClassNewsActivity; it is reset
     * to "" on each loop pass, so it ends as "" when no module matches, while newModuleMid then
     * keeps its previous value.
     */
    private String newModuleName = "";
    private long newModuleMid = 0;
    private String className;
    private Dialog mDialog;
    private RelativeLayout rl_loading;
    /**
     * Last value passed to setUserVisibleHint; onResume reloads only while this is true.
     */
    private boolean isVisibleToUser;
    private View contextView;
    private TextView tv_checkin;
    private TextView tv_checkout;
    /**
     * tel and master come from the latest checkrecord reply and are read by the dial button; both
     * stay null until the first successful load.
     */
    private String tel;
    private String master;
    /**
     * The same list object is handed to moduleAdapter.setData, so setMoudleUI replaces its
     * contents in place instead of reassigning it, and grid clicks index into it by position.
     */
    private List<ModuleEntity> mModuleEntities = new ArrayList<ModuleEntity>();
    private ClassFragmentProfileEntity profile;
    /**
     * True until the first visible load has run; onDestroyView sets it back, so a recreated view
     * is initialised again on its next showing.
     */
    private boolean isFirstLoad = true;
    private static final int VISIBLE_TO_USER = 100;
    /**
     * Posts the deferred first load; see MyHandler for why it holds the fragment weakly.
     */
    private final MyHandler handler = new MyHandler(this);

    /**
     * Holds the fragment only through a WeakReference so a queued message does not keep it alive;
     * if the fragment has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ToolsFragmentForParents> mActivity;

        private MyHandler(ToolsFragmentForParents activity) {
            mActivity = new WeakReference<ToolsFragmentForParents>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            ToolsFragmentForParents activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case VISIBLE_TO_USER:
                        // initUI reads contextView, which onCreateView sets, so this relies on the
                        // view having been inflated before the tab first becomes visible.
                        activity.initUI(activity.contextView);
                        activity.getToolsDetails();
                        if (activity.moduleAdapter != null) {
                            activity.moduleAdapter.notifyDataSetChanged();
                            // Notifies first so hasNew() reads the adapter's refreshed state
                            // before the flag is saved and broadcast.
                            activity.sendTabNewBroadcast();
                        }
                        activity.isFirstLoad = false;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // 首次对用户可见时再初始化界面并加载数据
        if (isVisibleToUser && isFirstLoad) {
            handler.sendEmptyMessage(VISIBLE_TO_USER);
        }
    }

    public static ToolsFragmentForParents newInstance() {
        if (fragment == null) {
            fragment = new ToolsFragmentForParents();
        }
        return fragment;
    }

    public static void clear() {
        fragment = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first showing is handled by the handler message, so this skips it and reloads only
        // on later resumes while visible, avoiding a double request.
        if (!isFirstLoad && isVisibleToUser) {
            getToolsDetails();
            if (moduleAdapter != null) {
                moduleAdapter.notifyDataSetChanged();
                sendTabNewBroadcast();
            }
        }
    }

    /**
     * False whenever the adapter is null, for example after onDestroyView.
     */
    public boolean hasNew() {
        return moduleAdapter != null && moduleAdapter.hasNew();
    }

    private void sendTabNewBroadcast() {
        // The flag is saved to UserConfigDao before the extras-free ACTION_TAB_NEW broadcast, so a
        // receiver reads the new value from there; users who are neither parent nor student get
        // neither.
        if (AccountController.isParentOrStudent()) {
            Intent intent = new Intent("ACTION_TAB_NEW");
            // 保存是否有新动态，供tab显示红点
            UserConfigDao.getInstance().setClassRed(hasNew());
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_tools_for_parents, container, false);
        return contextView;
    }

    @Override
    protected void initUI(View view) {
        // The parameter is not used; views are looked up from contextView, the root inflated in
        // onCreateView.
        rl_loading = (RelativeLayout) contextView.findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        xListView = (XListView) contextView.findViewById(R.id.list_view);
        // xListView must already be found here, because initHeaderView adds its header to it, and
        // the header is attached before the list adapter is set.
        initHeaderView();
        adapter = new ExploreAdapterFragmentV3(getActivity());
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(ixListViewListener);
        xListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is used; load-more stays disabled, matching the empty onLoadMore
        // below.
        xListView.setPullLoadEnable(false);
        xListView.setHeaderBackgroundResource(R.color.common_growth_bg);
        // Registered here and unregistered in onDestroyView, so each created view has one
        // receiver.
        registerReceiver();
    }

    private void initHeaderView() {
        if (getActivity() != null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_explore_for_parents, null);
            ImageView headerbg = (ImageView) view.findViewById(R.id.iv_header_bg);
            // The cast relies on the header image sitting in a LinearLayout in
            // layout_header_explore_for_parents.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerbg.getLayoutParams();
            // Gives the header image a 2:1 box, e.g. a screen width of 1080 makes it 540 tall.
            params.height = ConfigDao.getInstance().getScreenWidth() / 2;
            headerbg.setLayoutParams(params);

            gv_tools_for_parent = (GridViewForList) view.findViewById(R.id.gv_tools_for_parent);

            tv_checkin = (TextView) view.findViewById(R.id.tv_checkin);
            tv_checkout = (TextView) view.findViewById(R.id.tv_checkout);

            view.findViewById(R.id.tv_tel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A master value of "0" is treated as no class teacher set, and is checked
                    // before the phone number.
                    if (TextUtils.equals(master, "0")) {
                        ToastUtil.showShortToast("你所在班级未设置班主任");
                        return;
                    }
                    if (TextUtils.equals(tel, "") || tel == null) {
                        ToastUtil.showShortToast("你所在班级的班主任未填写手机号");
                        return;
                    }
                    Intent intent;
                    // Dials through ACTION_DIAL, which opens the dialer with the number filled in
                    // rather than placing the call.
                    if (tel != null) {
                        intent = new Intent(Intent.ACTION_DIAL);
                        Uri uri = Uri.parse("tel:" + tel);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            });

            xListView.addHeaderView(view);

            // The adapter is built with the class id current at this moment; setMoudleUI only
            // rebuilds it when it is null.
            moduleAdapter = new ToolsModuleGridViewAdapter(getActivity(), ConfigDao.getInstance().get_Cid());
            gv_tools_for_parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid has its own adapter over mModuleEntities, so the clicked position
                    // maps straight to that list's index.
                    startMyActivity(mModuleEntities.get(position));
                }
            });
            moduleAdapter.setData(mModuleEntities);
            gv_tools_for_parent.setAdapter(moduleAdapter);

        }
    }

    @Override
    protected void initData() {

    }

    private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A pull-down reruns the full load, which also hides the loading layer and stops the
            // refresh animation via onLoad.
            getToolsDetails();
        }

        @Override
        public void onLoadMore() {
        }
    };

    @Override
    public void onDestroyView() {
        // Nulling the adapter makes hasNew() false and stops the handler and onResume from
        // notifying a grid that no longer exists.
        moduleAdapter = null;
        isFirstLoad = true;
        unRegisterReceiver();
        super.onDestroyView();
    }

    public void getToolsDetails() {
        // Skips the request when the fragment is not attached, since the callback touches views
        // and the activity.
        if (isAdded()) {
            //主动刷新一下红点
            RedDotController.getInstance().getRedDots();
            // The request is keyed by the current class id and the student number id from
            // ConfigDao.
            ToolsController.getInstance().getToolsForParentsDetail(ConfigDao.getInstance().get_Cid(), ConfigDao.getInstance().getStudentNumberId(), new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    // Rechecked because the reply can arrive after the fragment was detached or
                    // the static instance cleared.
                    if (isAdded() && getActivity() != null && fragment != null) {
                        // The loading layer and refresh animation stop for every reply, including
                        // errors.
                        rl_loading.setVisibility(View.GONE);
                        onLoad();
                        if (data != null) {
                            // A ResultEntity shows the server's message, a ClassFragmentEntityV3
                            // updates the screen, null shows a network error, and any other type
                            // changes nothing beyond stopping the loading state.
                            if (data instanceof ResultEntity) {
                                ResultEntity resultEntity = (ResultEntity) data;
                                ToastUtil.showShortToast(resultEntity.getMessage());
                            } else if (data instanceof ClassFragmentEntityV3) {
                                ClassFragmentEntityV3 entity = (ClassFragmentEntityV3) data;
                                // Kept for startMyActivity and isVip, which read camera, check-in,
                                // master and VIP details from it.
                                profile = entity.profile;
                                if (entity.modules != null) {
                                    setMoudleUI(entity.modules);
                                }
                                // The time labels and dial fields are refreshed together from
                                // checkrecord on each successful load.
                                tv_checkin.setText(entity.checkrecord.checkin);
                                tv_checkout.setText(entity.checkrecord.checkout);
                                tel = entity.checkrecord.tel;
                                master = entity.checkrecord.master;
                            }
                        } else {
                            ToastUtil.showShortToast(R.string.network_or_server_error);
                        }
                    }
                }
            });
        }
    }

    private void setMoudleUI(ArrayList<ModuleEntity> modules) {
        // Finds the first class-news module; break stops the search there.
        for (ModuleEntity entity : modules) {
            newModuleName = "";
            if (entity.type == MainConfig.KEY_ClassNewsActivity) {
                newModuleName = entity.name;
                newModuleMid = entity.id;
                break;
            }
        }
        // Clearing and refilling keeps the list instance the adapter already holds, then setData
        // refreshes the grid.
        mModuleEntities.clear();
        mModuleEntities.addAll(modules);
        if (getActivity() != null && isAdded()) {
            // Covers a reply arriving after onDestroyView nulled the adapter; the new one is not
            // attached to any grid here.
            if (moduleAdapter == null) {
                moduleAdapter = new ToolsModuleGridViewAdapter(getActivity(), ConfigDao.getInstance().get_Cid());
            }
            moduleAdapter.setData(mModuleEntities);
        }
    }

    private void showDialog() {
        // Built once and reused on later taps, so its listener keeps using the first activity it
        // was created with.
        if (mDialog == null) {
            mDialog = CustomDialog.createCustomDialogCommon(getActivity(), getString(R.string.tip_no_join_class),
                    getString(R.string.join_class), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When which equals 54321 the dialog just closes; any other value
                            // opens MainTabActivity with JoinClass set to 1 before closing.
                            if (which == 54321) {
                                mDialog.dismiss();
                            } else {
                                Intent intent = new Intent(getActivity(), MainTabActivity.class);
                                intent.putExtra("JoinClass", 1);
                                startActivity(intent);
                                mDialog.dismiss();
                            }
                        }
                    });
        }
        mDialog.show();
    }

    private void startMyActivity(ModuleEntity mEntity) {
        // A class id of 0 means the user has no class, so no module opens and the join prompt is
        // shown instead.
        if (ConfigDao.getInstance().get_Cid() == 0) {
            showDialog();
        } else {
            if (mEntity != null) {
                // A non-empty newUrl takes priority over the module type: the module always opens
                // in WebViewActivity.
                if (mEntity.newUrl != null && !mEntity.newUrl.equals("")) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // The "?adduser" marker is replaced with the API query, e.g. "page?adduser"
                    // becomes "page?" followed by MainConfig.getAPI(), and the right button is
                    // hidden.
                    if (mEntity.newUrl.contains("?adduser")) {
                        String url = mEntity.newUrl.replace("?adduser", "");
                        url = url + "?" + MainConfig.getAPI();
                        intent.putExtra("url", url);
                        intent.putExtra("type", 11);
                        intent.putExtra("hideRightButton", true);
                    } else {
                        // Any other link opens as given and is counted as an outer-link hit.
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_OUTER_LINK);
                        intent.putExtra("url", mEntity.newUrl);
                        intent.putExtra("type", 11);
                    }
                    intent.putExtra("hideTitle", true);
                    getActivity().startActivity(intent);
                } else {
                    // Types without an entry in classHashMap open nothing, but the red-dot
                    // clearing below still runs for them.
                    Class _class = MainConfig.classHashMap.get(mEntity.type);
                    if (_class != null) {
                        Intent intent = new Intent(getActivity(), _class);
                        // Every mapped activity gets this tab extra, whatever its type.
                        intent.putExtra("tab", CheckInActivity.TYPE_CHECK_IN_CLASS);

                        if (mEntity.type == MainConfig.KEY_CAMERA) {//视频监控
                            // When the camera is not open, the intent is redirected to a web view
                            // of profile.camera.url; when it is open, isVip decides, and a false
                            // result returns before any activity starts or red dot is cleared.
                            if (!profile.camera.open) {
                                intent.setClass(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", profile.camera.url);
                                intent.putExtra("hideRightButton", true);
                            } else {
                                if (!isVip()) {
                                    return;
                                }
                            }
                        } else if (mEntity.type == MainConfig.KEY_CLASS_LEAVE) {
                            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CLASS_LEAVE);

                            int userType = ConfigDao.getInstance().getUserType();
                            // Builds e.g. url + "?" + API params + "&uid=..&sid=..&cid=..&grade="
                            // + userType, with the user type sent as grade.
                            String url = mEntity.url + "?" + MainConfig.getAPI() + "&uid=" + ConfigDao.getInstance().getUID() + "&sid=" + MainConfig.sid + "&cid=" + ConfigDao.getInstance().get_Cid() + "&grade=" + userType;
                            intent.putExtra("url", url);
                            intent.putExtra("type", 8);
                        } else if (mEntity.type == MainConfig.KEY_CLAZZ_CHOOSE_SUBJECTS) {
                            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CLASS_LEAVE);

                            int userType = ConfigDao.getInstance().getUserType();
                            String url = "";
                            // The test flag only switches the host between apiUrl and webUrl; the
                            // path and query are the same.
                            if (MainConfig.isTestService) {
                                url = MainConfig.apiUrl + "/open/index.php/WebView/Curricula/curricula?" + MainConfig.getAPI() + "&uid=" + ConfigDao.getInstance().getUID() + "&sid=" + MainConfig.sid + "&cid=" + ConfigDao.getInstance().get_Cid() + "&grade=" + userType;
                            } else {
                                url = MainConfig.webUrl + "/open/index.php/WebView/Curricula/curricula?" + MainConfig.getAPI() + "&uid=" + ConfigDao.getInstance().getUID() + "&sid=" + MainConfig.sid + "&cid=" + ConfigDao.getInstance().get_Cid() + "&grade=" + userType;
                            }
                            intent.putExtra("url", url);
                            intent.putExtra("type", 8);
                        } else if (mEntity.type == MainConfig.KEY_CLAZZ_EXAMINE_STUDENT_NORMAL) {
                            // 只使用下面的通用参数
                        } else if (mEntity.type == MainConfig.KEY_CLAZZ_EXAMINE_STUDENT) {
                            // 只使用下面的通用参数
                        } else if (mEntity.type == MainConfig.KEY_HTML) {
                            // HtmlActivity asks the school (sid) for the module's page, as the home grid opens it
                            intent.putExtra("sid", MainConfig.sid);
                        } else if (mEntity.type == MainConfig.KEY_CHECK_IN_CLASS) {//打卡
                            // A teacher whose class has a non-zero school check-in is sent to the
                            // teacher list instead, and the static CheckInActivity.TYPE_CHECK_IN
                            // is set to the class value.
                            if (AccountController.isTeacher()) {
                                if (profile.checkin.school != 0) {
                                    intent.setClass(getActivity(), CheckInTeachersListActivity.class);
                                    CheckInActivity.TYPE_CHECK_IN = CheckInActivity.TYPE_CHECK_IN_CLASS;
                                }
                            }
                            // Copies the check-in flags from the profile into a fresh entity so
                            // they travel in the intent extras.
                            CheckInStatusEntity status = new CheckInStatusEntity();
                            status.school = profile.checkin.school;
                            status.card = profile.checkin.card;
                            status.authority = profile.checkin.authority;
                            intent.putExtra("type", 1);
                            intent.putExtra("status", status);
                            intent.putExtra("url", mEntity.url);
                        }
                        // Extras shared by every type-mapped module, added after the type-specific
                        // ones.
                        intent.putExtra("title", mEntity.name);
                        intent.putExtra("cid", ConfigDao.getInstance().get_Cid());
                        intent.putExtra("isMaster", profile.isMaster());
                        intent.putExtra("className", className);
                        intent.putExtra("mid", mEntity.id);
                        intent.putExtra("isShareToSchool", true);
                        // Started through the activity, so the result returns to the activity with
                        // the module type as request code.
                        getActivity().startActivityForResult(intent, mEntity.type);
                    }
                }
                // Opening any module except class circle clears that module's red dot for the
                // current class.
                if (mEntity.type != MainConfig.KEY_ClassCircleActivity) {
                    RedDotController.getInstance().clearClassModuleNew(mEntity.id, ConfigDao.getInstance().get_Cid(), 0);
                }
            } else {
                // A null entry shows a please-wait toast and opens nothing.
                ToastUtil.showShortToast(getActivity().getString(R.string.please_wait), false);
            }
        }
    }

    /**
     * Returns true for teachers and for VIP statuses other than 0, 3 and 4; status 0 prompts to
     * subscribe, 3 or 4 to renew, and a missing profile or VIP record shows a toast. Every false
     * result stops the camera from opening, and payment happens only from the dialog's button.
     */
    private boolean isVip() {
        if (!AccountController.isTeacher()) {
            if (profile != null && profile.vip != null) {
                String title = null;
                String ok = null;
                if (profile.vip.status == 0) {
                    title = "您未开通VIP会员，暂时无法观看视频监控";
                    ok = "开通";
                } else if (profile.vip.status == 3 || profile.vip.status == 4) {
                    title = "您的VIP会员已到期，暂时无法观看视频监控";
                    ok = "续费";
                }
                if (!StringUtil.isEmpty(title)) {
                    CustomDialog.createCustomDialogCommon(getActivity(), title, ok, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Only a click value of 12345 opens the payment page; every click then
                            // dismisses the dialog.
                            if (i == 12345) {
                                Intent intent = new Intent(getActivity(), VIPWebViewActivity.class);
                                String url;
                                if (MainConfig.isTestService) {
                                    url = MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
                                } else {
                                    url = MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
                                }
                                // The payment query carries the API params, class id and student
                                // number id.
                                url = url + MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
                                intent.putExtra("url", url);
                                intent.putExtra("hideRightButton", true);
                                getActivity().startActivity(intent);
                            }
                            dialogInterface.dismiss();
                        }
                    }).show();
                    return false;
                }
            } else {
                ToastUtil.showLongToast("找不到VIP状态");
                return false;
            }
        }
        return true;
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        // Stamps the refresh time as month-day and hour:minute in 24-hour form.
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        xListView.setRefreshTime(time);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // All three actions lead to the same reload in Receiver.
        intentFilter.addAction("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");
        intentFilter.addAction("ACTION_VIPWEB_DATA_CHANGE");
        intentFilter.addAction(CHILD_CHANGED);
        Reciever = new Receiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(Reciever, intentFilter);
    }

    private void unRegisterReceiver() {
        // Called from onDestroyView with the receiver created by the matching registerReceiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(Reciever);
    }

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The action is not distinguished: any non-empty action triggers a full reload.
            if (!TextUtils.isEmpty(action)) {
                getToolsDetails();
            }
        }
    }
}
