/*
 * Shows the signed-in user's class area. When the user belongs to no class, it shows a
 * pull-to-refresh list with a prompt to join a class or to cancel a pending application; once a
 * class is chosen, it shows a class detail view instead. Setup runs in two steps through
 * MyHandler: message 0 prepares the list and starts a worker thread that wires listeners, and that
 * thread then posts message 1, which builds the detail view, adds more broadcast actions and
 * requests the class list. Each list response updates the chosen class (tagid, tagname, intro),
 * ConfigDao and the tab red dot, and then setView picks which panel to show. Local broadcasts for
 * switching, leaving, editing or changing classes reset or update that state and usually request
 * the list again.
 */
package com.belsatra.weixiao.view.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.ApplyEntity;
import com.belsatra.weixiao.model.jentity.MyClassEntity;
import com.belsatra.weixiao.model.jentity.MyClassListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.classes.JoinClassListActivity;
import com.belsatra.weixiao.view.activity.classes.MyClassDetailActivity;
import com.belsatra.weixiao.view.adapter.MyClassAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.fragment.BaseFragment;
import com.belsatra.weixiao.view.fragment.ClassDetailView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClassFragment extends BaseFragment {

    private static final String TAG = "ClassFragment";
    private View contextView;
    private XListView lv_classes;
    private RelativeLayout rl_loading;
    private MyClassAdapter myClassAdapter;
    private Context context;
    private RelativeLayout rl_tips;
    private Button btn_join_class;
    private TextView tv_tips_text;
    /**
     * -1 means no class is chosen; together with an empty tagname it triggers default selection on
     * the next list response.
     */
    private long tagid = -1;
    private String intro;
    private ClassDetailView classDetailView; // 班级信息view
    private String tagname;
    public static final String CLASS_CHANGED = "CLASS_CHANGED";// 班级改变广播
    public static final String MODIFY_CLASS_CHANGED = "MODIFY_CLASS_CHANGED";// 修改班级广播
    public static final String OUT_CLASS_CHANGED = "OUT_CLASS_CHANGED";// 退出班级广播
    private MyClassListEntity listEntity;

    /**
     * The handler holds the fragment only through a weak reference, so a queued message cannot
     * keep a destroyed fragment alive; messages arriving after collection or once the fragment is
     * detached are dropped.
     */
    private final MyHandler handler = new MyHandler(ClassFragment.this);

    private static class MyHandler extends Handler {
        private final WeakReference<ClassFragment> mActivity;

        private MyHandler(ClassFragment activity) {
            mActivity = new WeakReference<ClassFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ClassFragment activity = mActivity.get();
            if (activity != null && activity.isAdded() && activity.getActivity() != null) {
                // A what of 0 runs the first setup step; any other value runs the second step,
                // which loadOthers posts only after initView has returned on its worker thread.
                if (msg.what == 0) {
                    activity.initUnLoadDataUI();
                    activity.loadOthers();
                } else {
                    activity.initClassDetail();
                    activity.registerNewReceivers();
                    activity.getData();
                }
            }
        }
    }

    /**
     * Shared instance handed out by newInstance until clear() sets it to null; the request
     * callbacks check this field and drop responses once it is null.
     */
    private static ClassFragment sFragment;//单实例fragment 。

    /**
     * Returns the same fragment on every call until clear() runs, after which the next call
     * creates a new one.
     */
    public static ClassFragment newInstance() {
        if (sFragment == null) {
            sFragment = new ClassFragment();
        }
        return sFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_class, container, false);
        setContextView(contextView);
        // Registered before setup starts, so switch, leave and update broadcasts reach the
        // fragment even before the list loads; this call also creates newReceiver, which
        // registerNewReceivers reuses.
        registerNewDotReceivers();
        // Posting rather than calling directly defers view setup to a later pass of the main
        // looper, after onCreateView has returned the inflated view.
        handler.sendEmptyMessage(0);

        return contextView;
    }


    private void registerNewDotReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction(OUT_CLASS_CHANGED);
        orderFilter.addAction("ACTION_SWITCH_CLASS");
        orderFilter.addAction("ACTION_UPDATE_CLASS");
        // registerNewReceivers later adds its filter to this same receiver, so the one
        // unregisterNewReceivers call in onDestroy removes both filters.
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
    }


    private void loadOthers() {
        // Records the usage hit and runs initView off the main thread; message 1 is posted only
        // after initView returns, so rl_tips, btn_join_class and tv_tips_text are assigned before
        // getData sends the first request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_CLASS_LIST);
                initView();
                handler.sendEmptyMessage(1);
            }
        }).start();
    }


    private void initUnLoadDataUI() {
        // The handler runs this only while the fragment is attached; detached, no views are touched.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // The detail panel stays hidden and the loading view shown until the first response
        // reaches setView.
        contextView.findViewById(R.id.ll_class_detail).setVisibility(View.GONE);
        rl_loading = (RelativeLayout) contextView.findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        lv_classes = (XListView) contextView.findViewById(R.id.lv_classes);
        // Only pull-to-refresh is used; load-more is switched off and onLoadMore is empty.
        lv_classes.setPullLoadEnable(false);
        lv_classes.setPullRefreshEnable(true);
        lv_classes.setHeaderBackgroundResource(R.color.common_growth_bg);
        View headerView = View.inflate(getActivity(), R.layout.header_fragment_class, null);
        // The header is added as not selectable, so tapping it does nothing, but it still occupies
        // list position 0 and shifts the rows below it by one.
        lv_classes.addHeaderView(headerView, null, false);
        // The adapter starts with no data; in this class it is only ever set to null again,
        // because class details are shown in classDetailView instead.
        myClassAdapter = new MyClassAdapter(null, this.getActivity());
        lv_classes.setAdapter(myClassAdapter);
        initTitle();
    }

    @Override
    public void onResume() {
        if (classDetailView != null) {
            classDetailView.onResume();
        }
        super.onResume();
    }

    private void initTitle() {

    }

    private void setTitle() {

    }

    /**
     * 老师加入班级
     */
    private void teacherJoinClass() {
        // Without the power flag, the message from AccountController is shown instead of opening
        // the join list.
        if (AccountController.hasPower()) {//有权限
            Intent intent = new Intent(getActivity(), JoinClassListActivity.class);
            startActivity(intent);
        } else {
            ToastUtil.showShortToast(AccountController.getPowerMessage());
        }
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
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    protected void initData() {
    }

    /**
     * 获取初始数据
     */
    private void getData() {
        // The loading view stays visible until setView hides it when the response callback runs.
        rl_loading.setVisibility(View.VISIBLE);
        getMyClassList(false);
    }


    /**
     * 初始化UI
     */
    private void initView() {
        context = getActivity();
        lv_classes.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getMyClassList(true);
                // Class detail is reloaded only when a class is chosen, meaning tagid is not -1
                // and tagname is non-empty.
                if (tagid != -1 && !TextUtils.isEmpty(tagname)) {
                    classDetailView.getClassData();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        lv_classes.setOnItemClickListener(listener);

        rl_tips = (RelativeLayout) contextView.findViewById(R.id.rl_tips);
        btn_join_class = (Button) contextView.findViewById(R.id.btn_join_class);
        tv_tips_text = (TextView) contextView.findViewById(R.id.tv_tips_text);
    }

    /**
     * 停止刷新，加载，设置刷新时间
     */
    private void onLoad() {
        lv_classes.stopRefresh();
        lv_classes.stopLoadMore();
        // 设置Header刷新时间
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        lv_classes.setRefreshTime(time);
    }

    /**
     * 监听班级列表点击
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looks up the item by the id argument rather than by position, because position
            // counts the header row added in initUnLoadDataUI; a null item is ignored.
            MyClassEntity currClass = (MyClassEntity) myClassAdapter.getItem((int) id);
            if (currClass != null) {
                Intent intent = new Intent(getActivity(), MyClassDetailActivity.class);
                intent.putExtra("cid", currClass.tagid);
                Log.e(TAG, "onItemClick: cid is " + currClass.tagid);
                MainApplication app = ((MainApplication) getActivity().getApplication());
                // The class id is stored on the application as a string before the detail screen
                // starts, in addition to the cid extra.
                app.setCid(String.valueOf(currClass.tagid));
                intent.putExtra("className", currClass.tagname);
                intent.putExtra("intro", currClass.intro);
                startActivity(intent);
            }

        }
    };
    private BroadcastReceiver newReceiver = null;

    @Override
    public void onDestroy() {
        // One unregister call removes both filters, because both were registered on newReceiver.
        unregisterNewReceivers();
        myClassAdapter = null;
        if (classDetailView != null) {
            classDetailView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 获取我的班级
     *
     * @param async 是否异步请求，异步时请求失败会提示错误
     */
    private void getMyClassList(boolean async) {
        // A red dot fetch starts along with each list request; sendTabNewBroadcast later reads
        // RedDotController to set the tab flag.
        RedDotController.getInstance().getRedDots();
        ClassController.getInstance().getMyClassList(async, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // Responses that arrive after the fragment is detached, or after clear(), are
                // dropped and touch no views.
                if (getActivity() != null && isAdded() && sFragment != null) {
                    // There are three outcomes: a ResultEntity shows the server message; a list
                    // entity updates state; anything else, including null, shows a network error
                    // only for async calls. setView runs in all three cases, so the loading view
                    // is hidden each time.
                    if (data instanceof ResultEntity) {
                        ResultEntity res = (ResultEntity) data;
                        ToastUtil.showShortToast(res.getMessage());
                    } else if (data instanceof MyClassListEntity) {
                        // listEntity is replaced only here, so after a failed request setView
                        // still works from the last successful list.
                        listEntity = (MyClassListEntity) data;
                        if (listEntity.list != null) {
                            ConfigDao.getInstance().setClassHasJoin(listEntity.list.size());
                        }
                        int currentposition = 0;
                        // Default selection runs only when no class is chosen. It takes the first
                        // entry, then swaps in any entry matching the stored default for the
                        // current UID. With tagids 5, 9 and 12 and a stored default of 9,
                        // currentposition becomes 1 and tagid becomes 9. With a stored default of
                        // 7, tagid stays 5. On an empty list, tagid stays -1.
                        if (tagid == -1 && TextUtils.isEmpty(tagname)) {//获取默认的班级数据
                            if (listEntity != null && listEntity.list != null && listEntity.list.size() > 0) {
                                tagid = listEntity.list.get(currentposition).tagid;
                                tagname = listEntity.list.get(currentposition).tagname;
                                intro = listEntity.list.get(currentposition).intro;
                                for (int i = 0; i < listEntity.list.size(); i++) {
                                    if (ConfigDao.getInstance().getDefaultClass(String.valueOf(ConfigDao.getInstance().getUID())) == listEntity.list.get(i).tagid) {
                                        currentposition = i;
                                        tagid = listEntity.list.get(currentposition).tagid;
                                        tagname = listEntity.list.get(currentposition).tagname;
                                        intro = listEntity.list.get(currentposition).intro;
                                    }
                                }
                            }
                            // The chosen class is saved and REFRESH_CRIRCLE_UI is broadcast only
                            // when a class was actually picked; an empty list leaves both
                            // untouched.
                            if (tagid != -1) {
                                ConfigDao.getInstance().set_Cid(tagid);
                                // 发送广播，更新班级改变数据
                                Intent intent = new Intent("REFRESH_CRIRCLE_UI");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }
                        sendTabNewBroadcast();
                    } else {
                        if (async) {
                            ToastUtil.showLongToast(R.string.network_or_server_error);
                        }
                    }
                    setView();
                }
            }
        });
    }

    /**
     * 数据变化后，设置view的展示
     */
    private void setView() {
        // setNoteView chooses between tips and detail first. Detail is then requested only with a
        // chosen class and a non-empty list; otherwise the adapter is cleared. onLoad ends the
        // refresh animation in both cases.
        rl_loading.setVisibility(View.GONE);
        setTitle();
        setNoteView();
        if (tagid != -1 && !TextUtils.isEmpty(tagname) && listEntity != null && listEntity.list != null && !listEntity.list.isEmpty()) {
            getMyClassDetail();
        } else {
            if (myClassAdapter != null) {
                myClassAdapter.setData(null);
                myClassAdapter.notifyDataSetChanged();
            }
        }
        onLoad();
    }


    /**
     * 未加入班级或加载失败时的提示展示
     */
    private void setNoteView() {
        // There are three states. A null listEntity or list shows the error text and hides the
        // join button. An empty list resets Cid to 0 and shows the join prompt. A non-empty list
        // hides the tips and list and shows the detail view.
        if (listEntity != null && listEntity.list != null) {
            if (listEntity.list.isEmpty()) {
                ConfigDao.getInstance().set_Cid(0);
                // Only the first pending application is considered: its tagname replaces the
                // prompt, and the button cancels that application instead of joining.
                final ApplyEntity entity = (listEntity != null && listEntity.applies != null && listEntity.applies.size() > 0) ? listEntity.applies.get(0) : null;
                String classNote = entity == null ?
                        "暂未加入班级，\n" +
                                "赶快加入自己的大家庭吧~" :
                        entity.tagname;
                String add = entity == null ? "加入班级" : "取消申请";
                tv_tips_text.setText(classNote);
                btn_join_class.setText(add);
                if (entity == null) {
                    btn_join_class.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Teachers go through the power check in teacherJoinClass; everyone
                            // else is routed through RegisterController.checkRecord.
                            if (AccountController.isTeacher()) {
                                teacherJoinClass();
                            } else {
                                Intent intent = new Intent();
                                RegisterController.getInstance().checkRecord(getActivity(), intent, 0);
                            }
                        }
                    });
                } else {
                    btn_join_class.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            cancelApply(entity.cid, entity.id);
                        }
                    });
                }
                lv_classes.setVisibility(View.VISIBLE);
                btn_join_class.setVisibility(View.VISIBLE);
                rl_tips.setVisibility(View.VISIBLE);
                if (classDetailView != null) {
                    classDetailView.setVisibility(View.GONE);
                }
            } else {
                rl_tips.setVisibility(View.GONE);
                lv_classes.setVisibility(View.GONE);
                if (classDetailView != null) {
                    classDetailView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            lv_classes.setVisibility(View.VISIBLE);
            rl_tips.setVisibility(View.VISIBLE);
            tv_tips_text.setText(getString(R.string.network_or_server_error));
            btn_join_class.setVisibility(View.GONE);
            if (classDetailView != null) {
                classDetailView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 取消申请
     */
    private void cancelApply(long classId, long applyId) {
        // On success the loading view stays visible until the reload through getMyClassList(true)
        // hides it in setView; on failure it is hidden here directly.
        rl_loading.setVisibility(View.VISIBLE);
        ClassController.getInstance().cancelApply(classId, applyId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (getActivity() != null && isAdded() && sFragment != null) {
                    if (data instanceof ResultEntity) {
                        ResultEntity resultEntity = (ResultEntity) data;
                        ToastUtil.showShortToast(resultEntity.getMessage());
                        getMyClassList(true);
                        RegisterController.getInstance().getProfile(null);
                    } else {
                        rl_loading.setVisibility(View.GONE);
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            }
        });
    }



    /**
     * Adds a second filter to the receiver created in registerNewDotReceivers. Because it runs in
     * message 1 after initClassDetail, these actions are handled only once classDetailView exists.
     */
    private void registerNewReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction(CLASS_CHANGED);
        orderFilter.addAction(MODIFY_CLASS_CHANGED);
        orderFilter.addAction("ACTION_CHAT_CHANGED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
    }

    private void unregisterNewReceivers() {
        // newReceiver is still null if onCreateView never ran, so there is nothing to unregister.
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReceiver);
        }
    }


    private class NewBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // A class update only refreshes the adapter and the tab red dot; no new request is
                // made.
                if ("ACTION_UPDATE_CLASS".equals(action)) {
                    //班级新变化，刷新
                    if (myClassAdapter != null) {
                        myClassAdapter.notifyDataSetChanged();
                    }
                    sendTabNewBroadcast();
                } else if ("ACTION_SWITCH_CLASS".equals(action)) {
                    //切换了班级数据
                    tagid = intent.getLongExtra("tagid", -1);
                    tagname = intent.getStringExtra("tagname");
                    intro = null;
                    intro = intent.getStringExtra("intro");
                    ConfigDao.getInstance().set_Cid(tagid);
                    ConfigDao.getInstance().setDefaultClass(String.valueOf(ConfigDao.getInstance().getUID()), tagid);
                    getMyClassDetail(tagid, tagname, intro, intent.getStringExtra("pic"));
                } else if (OUT_CLASS_CHANGED.equals(action)) {
                    //退出班级，重新更新班级数据
                    tagname = null;
                    tagid = -1;
                    intro = null;
                    ConfigDao.getInstance().set_Cid(0);
                    if (!AccountController.isTeacher()) {
                        ConfigDao.getInstance().setClassHasJoin(0);
                        Intent intent1 = new Intent("REFRESH_CRIRCLE_UI");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                    }
                    ConfigDao.getInstance().setDefaultClass(String.valueOf(ConfigDao.getInstance().getUID()), -1);
                    if (classDetailView != null) {
                        classDetailView.clearAvatar();//清空头像
                    }
                    getMyClassList(true);
                } else if (MODIFY_CLASS_CHANGED.equals(action)) {
                    //修改班级信息
                    if (!TextUtils.isEmpty(intent.getStringExtra("className")) && !TextUtils.isEmpty(intent.getStringExtra("classIntroduction")) && classDetailView != null) {
                        classDetailView.setClassInformation(intent.getStringExtra("className"), intent.getStringExtra("classIntroduction"));
                        getMyClassList(true);//重新请求数据
                    }
                } else {
                    // The remaining actions, CLASS_CHANGED and ACTION_CHAT_CHANGED, reset the
                    // selection and reload unless tagid is set while tagname is empty. The loading
                    // view is shown unless the loadingVisible extra is false.
                    if (tagid == -1 || !TextUtils.isEmpty(tagname)) {
                        tagname = "";
                        tagid = -1;
                        intro = "";
                        ConfigDao.getInstance().set_Cid(0);
                        loadingVisible = intent.getBooleanExtra("loadingVisible", true);
                        if (loadingVisible) {
                            rl_loading.setVisibility(View.VISIBLE);
                        }
                        getMyClassList(true);
                    }
                }
            }
        }
    }


    /**
     * Holds the last loadingVisible extra from the receiver's fallback branch; it defaults to true
     * when the extra is absent.
     */
    boolean loadingVisible = true;

    /**
     * 初始化ClassDetailView
     */
    private void initClassDetail() {
        // The detail view's callback shows the loading view and reloads the list; setView hides
        // the loading view again when the response arrives.
        classDetailView = new ClassDetailView();
        classDetailView.setContextView(contextView);
        classDetailView.setCallback(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.VISIBLE);
                getMyClassList(true);
            }
        });
    }

    /**
     * 获取班级详情
     */
    private void getMyClassDetail(long tagid1, String tagname1, String intro1, String pic) {
        // Used for switch broadcasts, and fills the header from the values passed in. Like the
        // other overload, it does nothing until message 1 has created classDetailView.
        if (classDetailView != null) {
            classDetailView.setClassHeaderData(tagid1, tagname1, intro1, pic);
            classDetailView.setVisibility(View.VISIBLE);
            classDetailView.onCreate();
            classDetailView.getMyClassDetail();
            lv_classes.setVisibility(View.GONE);
        }
    }

    /**
     * 获取班级详情
     */
    private void getMyClassDetail() {
        // Used by setView, and initialises the detail from the current tagid, tagname and intro
        // fields rather than from broadcast extras.
        if (classDetailView != null) {
            classDetailView.initClassDetailView(getActivity(), true, tagid, tagname, intro);
            classDetailView.setVisibility(View.VISIBLE);
            classDetailView.onCreate();
            classDetailView.getMyClassDetail();
            lv_classes.setVisibility(View.GONE);
        }
    }

    private void sendTabNewBroadcast() {
        Intent intent = new Intent("ACTION_TAB_NEW");
        // The flag is written before the broadcast is sent, so any receiver of ACTION_TAB_NEW that
        // reads UserConfigDao sees the updated value.
        UserConfigDao.getInstance().setClassRed(RedDotController.getInstance().classesHasNew());
        LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(intent);
    }

    public static void clear() {
        // After this call, pending request callbacks are ignored and the next newInstance call
        // creates a fresh fragment.
        sFragment = null;
    }

}
