/*
 * Shows the school's modules in a pull-to-refresh list and opens the activity mapped to a module's
 * type when a row is tapped. getData shows any list ModuleController already holds.
 * Pull-to-refresh asks for a network reload. The receiver applies module lists that arrive in
 * ACTION_MODULE_CHANGED local broadcasts. For accounts that are not bureau accounts, the
 * system-message count is fetched and saved in UserConfigDao. The push callback, the fetch result
 * and several broadcasts all end in sendTabNewBroadcast, which recomputes a red-dot flag and sends
 * ACTION_TAB_NEW. Receivers are registered in onCreateView and removed in onDestroy.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ModuleController;
import com.belsatra.weixiao.controller.custom.PushController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.SystemMessageController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.ModuleEntity;
import com.belsatra.weixiao.model.jentity.SystemMessageNewEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.adapter.MainConfigAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchoolFragment extends BaseFragment {

    /**
     * Shared instance for newInstance; it lives until clear() nulls it.
     */
    private static SchoolFragment sFragment;
    private MainConfigAdapter adapter;
    private RelativeLayout rl_loading;
    private XListView list_view;
    private View contextView;

    /**
     * Message code for the delayed work posted 800 ms after a row tap; msg.obj carries the tapped
     * ModuleEntity.
     */
    private static final int CHECK_NEW_ICON = 101;

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case CHECK_NEW_ICON:
                    ModuleEntity entity = (ModuleEntity) msg.obj;
                    checkNewIcon(entity);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The push callback only posts an empty message here, so sendTabNewBroadcast runs on this
     * handler's looper thread rather than on the thread that made the callback.
     */
    private Handler systemMsgHandler = new Handler(){
        public void handleMessage(Message msg){
            sendTabNewBroadcast();
        }
    };

    private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {

        // Refresh reloads the modules from the network and reloads the red dots; it does not call
        // onLoad itself. The header stops when the receiver handles a broadcast, which it does for
        // every action except teacher_apply_result.
        @Override
        public void onRefresh() {
            ModuleController.getInstance().getClassConfigFromNet(true);
            RedDotController.getInstance().getRedDots();
            if (!RegisterController.getInstance().isBureau()) {
                getMessageCenter();
            }
        }

        @Override
        public void onLoadMore() {
            // Pull-up loading is disabled in initUI, so this only resets the list's indicators.
            onLoad();
        }
    };

    private void checkNewIcon(ModuleEntity entity) {
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position counts the list's header rows, while id comes from the wrapped adapter, so
            // id is used as the adapter index.
            position = (int) id;
            ModuleEntity entity = (ModuleEntity) adapter.getItem(position);
            // The monitor module's "new" mark is cleared on the first tap of that module only;
            // later taps find showMonitorNew false.
            if (ConfigDao.getInstance().showMonitorNew() && entity.type == MainConfig.KEY_MonitorListActivity) {
                ConfigDao.getInstance().setShowMonitorNew(false);
                adapter.notifyDataSetChanged();
            }
            adapter.notifyDataSetChanged();
            startMyActivity(entity);
            handler.sendMessageDelayed(handler.obtainMessage(CHECK_NEW_ICON, entity), 800);
        }
    };

    public static SchoolFragment newInstance() {
        if (sFragment == null) {
            sFragment = new SchoolFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must run before getData because it creates the adapter and the loading view that
        // getData uses; receivers are registered last.
        contextView = inflater.inflate(R.layout.fragment_school, container, false);
        setContextView(contextView);
        initUI(contextView);
        setUI();
        getData();
        registerMessageCenterNew();
        registerNewReceivers();
        return contextView;
    }

    @Override
    protected void initUI(View view) {
        // Views are looked up on contextView, which onCreateView assigns just before this call;
        // the view parameter is not used.
        rl_loading = (RelativeLayout) contextView.findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        list_view = (XListView) contextView.findViewById(R.id.list_view);
        // Only pull-down refresh is enabled; the listener's load-more callback just resets the
        // list.
        list_view.setPullLoadEnable(false);
        list_view.setPressed(true);
        list_view.setXListViewListener(ixListViewListener);
        adapter = new MainConfigAdapter(getActivity());
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(listener);
        list_view.setHeaderBackgroundResource(R.color.common_bg);
    }

    private void setUI() {
        setTitle();
    }

    private void setTitle() {
        // 标题栏
        String title = MainConfig.schoolName;
        updateSubTitleBar(contextView, title, -1, null);
        setleftTitleBarBtnVisable(contextView, View.INVISIBLE);
    }

    private void getData() {
        List<ModuleEntity> list = ModuleController.getInstance().getList();
        // When no modules are held yet, the loading overlay stays visible until an
        // ACTION_MODULE_CHANGED broadcast hides it.
        if (list != null && !list.isEmpty()) {
            adapter.updateList(list);
            rl_loading.setVisibility(View.GONE);
            onLoad();
        }
        if (!RegisterController.getInstance().isBureau()) {
            getMessageCenter();
        }
    }

    private void registerMessageCenterNew(){
        //收到新系统消息推送时，刷新小红点提示
        PushController.getInstance().registerMessageCenterNew(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                systemMsgHandler.obtainMessage().sendToTarget();
            }
        });
    }

    private void getMessageCenter() {
        // Last system-message id seen; 0 means no baseline has been saved yet.
        final long id = UserConfigDao.getInstance().getSystemMessageNewId();
        SystemMessageController.getInstance().getMessageCenter(id, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if(data instanceof SystemMessageNewEntity){
                    SystemMessageNewEntity entity = (SystemMessageNewEntity)data;
                    // Example: on the first fetch the id is 0, so entity.last is stored as the
                    // baseline and the count is set to 0, and existing messages are not shown as
                    // new. Later fetches send the stored id and save the server's count unchanged.
                    if (id == 0) {
                        //第一次进来，保存id，新消息数记为0
                        UserConfigDao.getInstance().setSystemMessageNewId(entity.last);
                        UserConfigDao.getInstance().setSystemMessageNewCount(0);
                    } else {
                        UserConfigDao.getInstance().setSystemMessageNewCount(entity.count);
                    }
                    sendTabNewBroadcast();
                }
            }
        });
    }

    private void onLoad() {
        list_view.stopRefresh();
        list_view.stopLoadMore();
        // Shows the month-day hour:minute at which refreshing stopped, as the header's last
        // refresh time.
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        list_view.setRefreshTime(time);
    }

    private void startMyActivity(ModuleEntity entity) {
        // Module types with no entry in classHashMap cannot be opened, and the user only sees the
        // please-wait toast.
        Class targetClass = MainConfig.classHashMap.get(entity.type);
        if (targetClass != null) {
            Intent intent = new Intent(getActivity(), targetClass);
            intent.putExtra("title", entity.name);
            intent.putExtra("sid", MainConfig.sid);
            intent.putExtra("mid", entity.id);
            intent.putExtra("type", entity.type);
            intent.putExtra("moduleName", entity.name);
            // Putting "type" again replaces the entity type set above, so the outer-link target
            // receives 11 and the hot-information target below receives 9.
            if (entity.type == MainConfig.KEY_SCHOOL_OUTER_LINK) {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_OUTER_LINK);
                intent.putExtra("url", entity.url);
                intent.putExtra("type", 11);
            } else if (entity.type == MainConfig.KEY_HTML) {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_HTML);
                intent.putExtra("html", entity.html);
            } else if(entity.type == MainConfig.KEY_HOT_INFORMATION) {
                intent.putExtra("url", entity.url);
                intent.putExtra("type", 9);
            }else if (entity.type == MainConfig.KEY_ClassCircleActivity || entity.type == MainConfig.KEY_CircleActivity || entity.type == MainConfig.KEY_SCHOOL_CIRCLE) {
                intent.putExtra("location", entity.type);
            }
            startActivity(intent);
        } else {
            ToastUtil.showShortToast(R.string.please_wait, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The message count is fetched again each time this fragment becomes the visible page, for
        // accounts that are not bureau accounts.
        if (isVisibleToUser && !RegisterController.getInstance().isBureau()) {
            getMessageCenter();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onDestroy() {
        // Paired with registerNewReceivers, which onCreateView calls.
        unregisterNewReceivers();
        super.onDestroy();
    }

    /**
     * Public so that other code can send this action to make the list redraw.
     */
    public static final String ACTION_CHAT_CHANGED = "ACTION_CHAT_CHANGED";

    private BroadcastReceiver newReceiver = null;

    private void registerNewReceivers() {

        // Four actions are handled; NewBroadcastReceiver branches on ACTION_MODULE_CHANGED and
        // teacher_apply_result, and every other action here only redraws.
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction(ACTION_CHAT_CHANGED);
        orderFilter.addAction("ACTION_MODULE_CHANGED");
        orderFilter.addAction("ACTION_UPDATE_SCHOOL");
        orderFilter.addAction("teacher_apply_result");

        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
    }

    private void unregisterNewReceivers() {
        // The null check covers a fragment destroyed before onCreateView registered the receiver.
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReceiver);
        }
    }

    private void sendTabNewBroadcast() {
        // The intent carries no extras; the red-dot state it announces is only saved in
        // UserConfigDao. Bureau accounts store the adapter's school-tab flag, and other accounts
        // store the settings flag.
        Intent intent = new Intent("ACTION_TAB_NEW");
        if (RegisterController.getInstance().isBureau()) {
            boolean hasNew = adapter.eduSchoolTabHasNew();
            UserConfigDao.getInstance().setBureauSchoolRed(hasNew);
        } else {
            boolean hasNew = systemSettingHasNew();
            UserConfigDao.getInstance().setMeRed(hasNew);
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private boolean systemSettingHasNew() {
        // True if any one of the four ConfigDao flags is set.
        return ConfigDao.getInstance().isFeedbackNew() || ConfigDao.getInstance().hasNewVersion() || ConfigDao.getInstance().showContactUs() || ConfigDao.getInstance().showClearCacheNew();
    }

    private class NewBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("ACTION_MODULE_CHANGED".equals(action)) {
                    // The new list replaces the adapter's data. The red dot is then recomputed,
                    // refreshing stops and the loading overlay is hidden.
                    ArrayList<ModuleEntity> list = (ArrayList<ModuleEntity>) intent.getSerializableExtra("list");
                    if (adapter != null) {
                        adapter.updateList(list);
                        sendTabNewBroadcast();
                    }
                    onLoad();
                    rl_loading.setVisibility(View.GONE);
                } else if ("teacher_apply_result".equals(action)) {
                    // A teacher application result only re-reads the school name for the title.
                    setTitle();
                } else {
                    // Chat and school updates keep the current list and only redraw rows and
                    // recompute the red dot.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        sendTabNewBroadcast();
                    }
                    onLoad();
                }
            }
        }
    }
}
