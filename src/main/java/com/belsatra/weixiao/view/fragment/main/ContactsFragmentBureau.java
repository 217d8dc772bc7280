/*
 * Shows the bureau contacts as a pull-to-refresh tree list with a header of shortcuts to search,
 * circle, class list and group chats, and opens a chat when an entry is tapped. onCreate registers
 * a local broadcast receiver. onCreateView builds the list and header, then initData either loads
 * contacts through ContactsController or shows a tip based on the account's checked value. The
 * controller's reply goes through the Handler to setUI, which fills the adapter and ends the
 * refresh. One shared instance is kept in a static field until clear() drops it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ContactsController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.circle.CircleActivity;
import com.belsatra.weixiao.view.activity.classes.ClassListBureauActivity;
import com.belsatra.weixiao.view.activity.contacts.GroupChatListBureauActivity;
import com.belsatra.weixiao.view.activity.contacts.MessageActivity;
import com.belsatra.weixiao.view.activity.contacts.SearchContactsActivity;
import com.belsatra.weixiao.view.adapter.ContactsTreeBureauAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactsFragmentBureau extends BaseFragment {

    /**
     * Shared instance handed out by newInstance; after clear() sets it to null, the next call
     * builds a new fragment.
     */
    private static ContactsFragmentBureau sFragment;
    private View contextView;

    private ContactsController controller; //控制层
    private XListView lv_list;
    private ContactsTreeBureauAdapter adapter; //适配器
    /**
     * Last contact list received from the controller. It stays null until the first successful
     * load, and the search header passes it on as it is.
     */
    private ArrayList<ContactsPersonEntity> list; //数据列表

    /** 头部视图 */
    private ImageView iv_new_icon_circle;

    private LinearLayout ll_search;
    private LinearLayout ll_circle_edu; //圈子
    private LinearLayout ll_class_list_edu; //班级列表
    private LinearLayout ll_group_chat_list_edu; //群聊列表

    /** 加载UI */
    private RelativeLayout rl_loading;

    /**
     * Values of ContactsPersonEntity.node that the tap callback tells apart.
     */
    public static final String GROUPCHAT = "group";
    public static final String PERSONCHAT = "person";

    /**
     * Given to the adapter as its tap callback. A "person" node opens MessageActivity with the
     * user id and sid, and a "group" node opens it with the id as gid. Any other node, or data
     * that is not a ContactsPersonEntity, does nothing.
     */
    private SimpleCallback callback = new SimpleCallback() {
        @Override
        public void onCallback(Object data) {
            if (data instanceof ContactsPersonEntity) {
                ContactsPersonEntity entity = (ContactsPersonEntity) data;
                if (entity.node.equals(PERSONCHAT)) {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    intent.putExtra("extra_user_id", entity.id);
                    intent.putExtra("sid", entity.sid);
                    startActivity(intent);
                } else if (entity.node.equals(GROUPCHAT)) {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    intent.putExtra("gid", entity.id);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Returns the cached fragment, so repeated calls give the same object until clear() runs.
     */
    public static ContactsFragmentBureau newInstance() {
        if (sFragment == null) {
            sFragment = new ContactsFragmentBureau();
        }
        return sFragment;
    }

    public static void clear() {
        sFragment = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the receiver outlives any re-creation of
        // the view in between.
        registerNewReceivers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_contacts_bureau, container, false);
        setContextView(contextView);
        initUI(contextView);
        initData();
        return contextView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initUI(View view) {
        setTitle();

        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        lv_list = (XListView) view.findViewById(R.id.lv_list);

        lv_list.setXListViewListener(new XListView.IXListViewListener() {
            // Pull-to-refresh reloads the red dots as well as the contacts. Without a controller
            // (hasPower() not yet true) there are no contacts to load, so the refresh just ends.
            @Override
            public void onRefresh() {
                RedDotController.getInstance().getRedDots();
                if (controller == null) {
                    onLoad();
                    return;
                }
                getContacts();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Load-more is switched off and onLoadMore is empty, so the list only refreshes from the
        // top.
        lv_list.setPullLoadEnable(false);

        // Needs lv_list from the line above because it adds the header to it. It also runs before
        // setAdapter, which older ListView versions require for header views.
        setHeaderUI();

        adapter = new ContactsTreeBureauAdapter(getActivity());
        adapter.setCallback(callback);
        lv_list.setAdapter(adapter);
    }

    /**
     * Shows the circle's "new" icon when RedDotController reports new circle content. It reads
     * iv_new_icon_circle, which setHeaderUI creates.
     */
    private void setRedDot() {
        if (RedDotController.getInstance().CircleHasNew()) {
            iv_new_icon_circle.setVisibility(View.VISIBLE);
        } else {
            iv_new_icon_circle.setVisibility(View.GONE);
        }

    }

    private void setTitle() {
        String title = "联系人";
        updateSubTitleBar(contextView, title, -1, null);
        setleftTitleBarBtnVisable(contextView, View.INVISIBLE);
    }

    private void setHeaderUI() {
        // Inflated without a parent and attached at the end as a header that cannot be selected,
        // so only its inner click listeners react to taps.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_contacts_bureau, null);

        this.ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        this.ll_circle_edu = (LinearLayout) view.findViewById(R.id.ll_circle_edu);
        this.ll_class_list_edu = (LinearLayout) view.findViewById(R.id.ll_class_list_edu);
        this.ll_group_chat_list_edu = (LinearLayout) view.findViewById(R.id.ll_group_chat_list_edu);

        iv_new_icon_circle = (ImageView) view.findViewById(R.id.iv_new_icon_circle);

        this.ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchContactsActivity.class);
                // The list reaches the search screen through a static field, not through the
                // intent's extras.
                SearchContactsActivity.list = list;
                startActivity(intent);
            }
        });

        this.ll_circle_edu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CircleActivity.class);
                startActivity(intent);
            }
        });

        this.ll_class_list_edu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ClassListBureauActivity.class);
                startActivity(intent);
            }
        });

        this.ll_group_chat_list_edu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GroupChatListBureauActivity.class);
                startActivity(intent);
            }
        });

        lv_list.addHeaderView(view, null, false);
    }

    @Override
    protected void initData() {
        // Without power no controller is made. A checked value of 0 shows the waiting tip, 2 shows
        // the apply tip, and any other value shows nothing.
        if (AccountController.hasPower()) {
            // The controller is only created here. getContacts must not run before hasPower() has
            // been true once; until then pull-to-refresh only ends the refresh.
            controller = new ContactsController();

            setRedDot();
            // Records the red-dot state and tells other listeners about it as soon as data loading
            // begins.
            sendTabNewBroadcast();

            getContacts();
            // Shown after the request is sent; setUI hides it again whatever the reply is.
            rl_loading.setVisibility(View.VISIBLE);
        } else {
            if (AccountController.getAccount().checked == 0) {
                showTipsView(contextView, "请耐心等待审批。");
            } else if (AccountController.getAccount().checked == 2) {
                showTipsView(contextView, "您还未获得教师身份，请递交申请。");
            }
        }
    }

    private void getContacts() {
        // The reply goes through the Handler so that setUI runs on the Handler's looper thread,
        // whatever thread the controller uses for the callback.
        controller.getContactsBureau(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                handler.sendMessage(handler.obtainMessage(0, data));
            }
        });
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the fragment.
     * Because dispatchMessage is overridden, every message goes straight to setUI with its obj,
     * whatever its what value.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            setUI(msg.obj);
        }
    };

    @SuppressWarnings("unchecked")
    private void setUI(Object data) {
        // The reply can arrive after the user has left and the fragment is detached; it is dropped.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        rl_loading.setVisibility(View.GONE);
        // A List fills the adapter and a ResultEntity shows the server's message. Anything else,
        // including null, shows the generic error toast.
        if (data instanceof List<?>) {
            list = (ArrayList<ContactsPersonEntity>) data;
            adapter.setData(list, false);
        } else if (data instanceof ResultEntity) {
            ResultEntity resultEntity = (ResultEntity) data;
            ToastUtil.showShortToast(resultEntity.getMessage());
        } else {
            ToastUtil.showShortToast(R.string.network_or_server_error);
        }
        // Only a null reply leaves the error tip on screen. Any non-null reply hides it, including
        // a ResultEntity with an error message.
        if (data == null) {
            showTipsView(contextView, getString(R.string.network_or_server_error));
        }else {
            hideTipsView(contextView);
        }
        // Runs on every reply that reaches this point, so the pull-to-refresh header never stays
        // spinning after a reply arrives.
        onLoad();
    }

    private void onLoad() {
        lv_list.stopRefresh();
        lv_list.stopLoadMore();
        // The time shows as month-day hour:minute in the device's default time zone.
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        lv_list.setRefreshTime(time);
    }

    @Override
    public void onDestroy() {
        unregisterNewReceivers();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The adapter is still null if the view has not been built yet. Otherwise the rows are
        // redrawn from the current data when the user returns.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    // 新消息广播接收者
    private class NewBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Circle changes and explore-tab events both recompute the red dot and broadcast
                // it again. teacher_apply_result re-runs initData, which builds a new controller
                // and reloads once hasPower() is true.
                if ("ACTION_CIRCLE_MESSAGE_CHANGED".equals(action) || "EXPLORE_TAB_NEW".equals(action)) {
                    setRedDot();
                    sendTabNewBroadcast();
                } else if ("teacher_apply_result".equals(action)) {
                    initData();
                }
            }
        }
    }

    /**
     * Set by registerNewReceivers; the null check in unregisterNewReceivers covers the case where
     * registration never happened.
     */
    private NewBroadcastReceiver newReceiver;

    // 注册广播
    void registerNewReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction("EXPLORE_TAB_NEW");
        orderFilter.addAction("ACTION_CIRCLE_MESSAGE_CHANGED");
        orderFilter.addAction("teacher_apply_result");
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
    }

    // 清除广播
    void unregisterNewReceivers() {
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReceiver);
        }
    }

    // 发送红点广播
    private void sendTabNewBroadcast() {
        // The intent has no extras. The circle flag is written to UserConfigDao before sending, so
        // the value is already stored when the broadcast goes out.
        Intent intent = new Intent("ACTION_TAB_NEW");
        boolean tabNew = RedDotController.getInstance().CircleHasNew();
        UserConfigDao.getInstance().setBreauContactsRed(tabNew);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
