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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.MessageChatEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;
import com.belsatra.weixiao.view.activity.bureauchatnotify.BureauExaminMessageActivity;
import com.belsatra.weixiao.view.activity.bureauchatnotify.BureauNewsNotifyListActivity;
import com.belsatra.weixiao.view.activity.contacts.ContactsActivity;
import com.belsatra.weixiao.view.activity.contacts.ContactsV3Activity;
import com.belsatra.weixiao.view.activity.contacts.MessageActivity;
import com.belsatra.weixiao.view.activity.contacts.SetupBureauGroupActivity;
import com.belsatra.weixiao.view.activity.contacts.SetupGroupActivity;
import com.belsatra.weixiao.view.activity.me.SystemMessageActivity;
import com.belsatra.weixiao.view.adapter.ChatAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.CustomPopupListWindow;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Message list tab. The first time the tab becomes visible, it builds the loading view, sets the
 * adapter, sets the title and starts the deferred load. Rows are read on a background thread, and
 * the resulting list is handed to the main thread through the handler under
 * msg_chat_load_chat_list.
 */
public class MessageFragmentV3 extends BaseFragment {
    private static final String TAG = "MessageFragmentV3";
    /**
     * Cached single instance returned by newInstance until clear() resets it. LoadThread and
     * setTip check this field, so once clear() has run, loaded results are dropped.
     */
    private static MessageFragmentV3 fragment;
    private View contextView;
    private ArrayList<MessageChatEntity> chats;
    private boolean isEditStatus = false;
    private boolean isFirstLoad = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNewReceivers();
    }

    /**
     * Returns the cached fragment if there is one, so repeated calls share one instance and its
     * state.
     */
    public static MessageFragmentV3 newInstance() {
        if (fragment == null) {
            fragment = new MessageFragmentV3();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_message_v3, container, false);
        setContextView(contextView);

        // A recreated view starts over: not editing, and the first-load path in setUserVisibleHint
        // runs again.
        isEditStatus = false;
        isFirstLoad = true;

        // This registers only the MESSAGE_TAB_NEW receiver. registerNewReceivers later replaces
        // newReceiver with a second receiver, and only that later one is unregistered in
        // onDestroy.
        registerNewDotReceivers();
        return contextView;
    }

    public final static String MESSAGE_TAB_NEW = "MESSAGE_TAB_NEW";

    private void registerNewDotReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction(MESSAGE_TAB_NEW);
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
    }

    private void initUnLoadDataUI() {
        rl_loading = (RelativeLayout) contextView.findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        lv_chat = (ListView) contextView.findViewById(R.id.lv_chat);

        // The header is added with isSelectable false, so it takes no clicks. It still moves
        // adapter positions, which is why the item listeners look rows up by id rather than
        // position.
        ll_header = LayoutInflater.from(getActivity()).inflate(R.layout.header_message_fragment_v3, null);
        lv_chat.addHeaderView(ll_header, null, false);
    }

    private void initUnloadData() {
        adapter = new ChatAdapter(getActivity());
        lv_chat.setAdapter(adapter);
    }

    private String title = "消息";

    /**
     * Two title styles. The bureau role uses the sub title bar, and the other role uses the V3
     * title with a contacts button. In each, the right button is plain while isFirstLoad is true,
     * "完成" while editing, and the add popup otherwise.
     */
    private void setTitle() {
        hideV3Title();
        if (RegisterController.getInstance().isBureau()) {
            hideV3Title();
            setleftTitleBarBtnVisable(contextView, View.INVISIBLE);

            // isFirstLoad is cleared in the handler before setTitle runs, so this plain branch
            // only shows before the first load has started.
            if (isFirstLoad) {
                updateSubTitleBar(contextView, title, -1, null);
            } else {
                if (isEditStatus) {
                    // This finishes editing by broadcasting ACTION_DELETE_CHATS_QUIT. The receiver
                    // then resets the adapter and hides the delete bar.
                    updateSubTitleTextBar(contextView, title, "完成", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent("ACTION_DELETE_CHATS_QUIT");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            isEditStatus = false;
                            setTitle();
                        }
                    });
                } else {
                    updateSubTitleBar(contextView, title, R.drawable.icon_add_right, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopup();
                        }
                    });
                }

            }

        } else {
            hideV2Title();
            if (isFirstLoad) {
                upDateFragmentTitleV3(title);
                setV3TitleRightBtnText(null, null);
            } else {
                if (isEditStatus) {
                    upDateFragmentTitleV3(title);
                    setV3TitleRightBtnText("完成", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            quitEdit();

                        }
                    });

                } else {
                    upDateFragmentTitleV3(title, R.drawable.icon_add_right, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showPopup();

                        }
                    }, R.drawable.icons_contacts_v3, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getActivity(), ContactsV3Activity.class);
                            startActivity(intent);
                        }
                    });

                    // Guarded because this also runs from broadcasts that can arrive after the
                    // fragment is detached.
                    if (isAdded()) {
                        setV3TitleRightBtnText(null, null);
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shared visibility flag read elsewhere; it is true only while this tab is the one shown.
        ContactsActivity.ChatLive = isVisibleToUser;
        if (isVisibleToUser) {
            if (isFirstLoad) {
                // Deferred first load goes through the handler (what 0), so the view work runs on
                // the main thread after the visibility change.
                handler.sendEmptyMessage(0);
            }
        } else {
            // Leaving the tab cancels chat management, so the delete bar never stays up on a
            // hidden tab.
            if (isEditStatus)
                quitEdit();
        }
    }

    /**
     * 退出编辑状态
     */
    private void quitEdit() {
        Intent intent = new Intent("ACTION_DELETE_CHATS_QUIT");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        isEditStatus = false;
        setTitle();
    }

    /**
     * initUI and initData run on a worker thread here, including listener setup and receiver
     * registration. Message 1 is then posted, and the handler does nothing with it.
     */
    private void loadOthers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                initUI(contextView);
                initData();

                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    protected void initUI(View view) {
        ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_select_all = (TextView) view.findViewById(R.id.tv_select_all);
        ll_address = (LinearLayout) view.findViewById(R.id.ll_address);
        initHeader();
        tv_delete.setOnClickListener(onClickListener);
        tv_select_all.setOnClickListener(onClickListener);
        ll_delete.setVisibility(View.GONE);
    }

    private void initHeader() {
        ll_address.setVisibility(View.VISIBLE);
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContactsV3Activity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * In delete mode, reloaded rows inherit the selected flag from matching old rows, by equals,
     * so a refresh does not clear the user's picks. The nested loop costs old × new comparisons,
     * for example 50 × 50 = 2500. Outside delete mode the new list is taken as is. A null data
     * simply replaces chats.
     */
    private void getChatsData(ArrayList<MessageChatEntity> data) {
        if (chats != null && data != null && adapter != null && adapter.isDeleteStatus()) {
            for (MessageChatEntity chatEntity : chats) {
                for (MessageChatEntity entity : data) {
                    if (entity.equals(chatEntity)) {
                        entity.selected = chatEntity.selected;
                    }
                }
            }
            this.chats = data;
        } else {
            this.chats = data;
        }
    }

    private void setTip() {
        if (adapter == null || adapter.getCount() == 0) {
            showTipsView(contextView, "暂无消息");
            setTipsIcon(contextView, R.drawable.icon_not_have_comment);
            TextView tvTipsText = (TextView) contextView.findViewById(R.id.tv_tips_text);
            // getResources needs an attached fragment. The fragment null check also skips
            // recoloring once clear() has run.
            if (tvTipsText != null && isAdded() && fragment != null) {
                tvTipsText.setTextColor(getResources().getColor(R.color.text_note_color_v3));
            }
        } else {
            hideTipsView(contextView);
        }
    }

    private void showDialog(MessageChatEntity chatEntity) {
        String[] items = new String[]{"删除", "置顶"};
        // A top value above zero means pinned, so the second action becomes unpin.
        if (chatEntity.top > 0) {
            items[1] = "取消置顶";
        }

        final MessageChatEntity chat = chatEntity;

        // Item 0 deletes and item 1 toggles the pin. The dialog is dismissed before acting.
        dialog = CustomDialog.createAlertDialog(items, getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                switch (whichButton) {
                    case 0:
                        deleteChat(chat);
                        break;
                    case 1:
                        makeTop(chat);
                        break;
                }
            }
        });
        dialog.show();
    }

    public void deleteChat(final MessageChatEntity chat) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Negative friend ids are the bureau and system channels. Their stored messages
                // are cleared by the positive type, for example friend -11 clears type 11, before
                // the chat row is deleted.
                if (chat.friend < 0) {
                    MsgChatV1Controller.getInstance().clearBureauMessage((int) -chat.friend);
                }

                MsgChatV1Controller.getInstance().delete(chat);
            }
        }).start();
    }

    /**
     * Pinning stores the current time as top, so a later pin carries a larger value. Unpinning
     * sets it to 0. The new value is saved, and the row is updated in place.
     */
    private void makeTop(MessageChatEntity chatEntity) {
        if (chatEntity.top > 0)
            chatEntity.top = 0;
        else
            chatEntity.top = System.currentTimeMillis();
        MsgChatV1Controller.getInstance().makeTop(chatEntity.friend, chatEntity.gid, chatEntity.top, chatEntity.sid);
        if (adapter != null)
            adapter.addOrUpdateChat(chatEntity);
    }

    /**
     * Deletes the checked rows, then leaves delete mode through the same quit broadcast the "完成"
     * button uses. Called only from the delete button, which is enabled only when something is
     * selected.
     */
    private void deleteChats() {
        ArrayList<MessageChatEntity> list = adapter.getSelectedChats();
        MsgChatV1Controller.getInstance().delete(list);
        Intent intent = new Intent("ACTION_DELETE_CHATS_QUIT");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    protected void initData() {
        // Receivers are registered before the first load, so ACTION_CHAT_LOAD_OVER from the
        // handler is caught.
        registerNewReceivers();
        lv_chat.setOnItemClickListener(onItemClickListener);
        lv_chat.setOnItemLongClickListener(onItemLongClickListener);

        loadData();
    }

    private void loadData() {
        new LoadThread("chatThread").start();
    }

    private PopupWindow popup;
    private View rightButton;

    private void showPopup() {
        String[] items = new String[]{"发起群聊", "聊天管理"};
        int[] res = new int[]{R.drawable.icon_start_group_chat, R.drawable.icon_manage_chat};
        // Position 0 starts a group chat if the account has power; otherwise a toast is shown for
        // checked 0 (pending) or 2 (no teacher role), and any other value shows nothing. Position
        // 1 enters chat management.
        popup = CustomPopupListWindow.getCustomPopupWindow(getActivity(), items, res, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (AccountController.hasPower()) {
                        if (RegisterController.getInstance().isBureau()) {
                            Intent intent = new Intent(getActivity(), SetupBureauGroupActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), SetupGroupActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        if (AccountController.getAccount().checked == 0) {
                            ToastUtil.showShortToast("请耐心等待审批。");
                        } else if (AccountController.getAccount().checked == 2) {
                            ToastUtil.showShortToast("您还未获得教师身份，请递交申请。");
                        }
                    }
                } else if (position == 1) {
                    Intent intent = new Intent("ACTION_DELETE_CHATS");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    isEditStatus = true;
                    setTitle();
                }
                popup.dismiss();
            }
        });

        // The popup is anchored to whichever title bar setTitle used for this role.
        if (RegisterController.getInstance().isBureau()) {
            rightButton = contextView.findViewById(R.id.sub_title_bar_ll_btn_right);
        } else {
            rightButton = contextView.findViewById(R.id.iv_right_btn_first);
        }
        popup.showAsDropDown(rightButton);
    }

    public static void clear() {
        fragment = null;
    }

    /**
     * Static class with a weak reference, so queued messages do not keep the fragment alive.
     * Messages that arrive after it is collected or once it is detached are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MessageFragmentV3> mActivity;

        private MyHandler(MessageFragmentV3 activity) {
            mActivity = new WeakReference<MessageFragmentV3>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MessageFragmentV3 activity = mActivity.get();
            if (activity == null || !activity.isAdded() || activity.getActivity() == null) {
                return;
            }
            // Applies a loaded list on the main thread: it notifies the load-over listeners,
            // merges selections, binds the list and hides the spinner, then shows the empty tip if
            // there are no rows.
            if (msg.what == R.id.msg_chat_load_chat_list) {
                Intent intent = new Intent("ACTION_CHAT_LOAD_OVER");
                LocalBroadcastManager.getInstance(activity.getActivity()).sendBroadcast(intent);
                // Casting from msg.obj: LoadThread posts a List from getAll, so this cast holds
                // only while that list is an ArrayList.
                activity.getChatsData((ArrayList<MessageChatEntity>) msg.obj);
                activity.adapter.setmList(activity.chats);
                activity.rl_loading.setVisibility(View.GONE);

                activity.setTip();
            } else if (msg.what == 0) {
                //第一次加载
                activity.isFirstLoad = false;
                activity.initUnLoadDataUI();
                activity.initUnloadData();

                activity.setTitle();
                activity.loadOthers();
            } else if (msg.what == 1) {
            }
        }
    }

    private final MyHandler handler = new MyHandler(this);

    private class LoadThread extends Thread {
        public LoadThread(String name) {
            super(name);
        }

        public void run() {
            // Skips the query when detached or after clear(). The result is posted 100 ms later
            // through the handler.
            if (getActivity() != null && fragment != null) {
                List<MessageChatEntity> chats = MsgChatV1Controller.getInstance().getAll();
                handler.sendMessageDelayed(handler.obtainMessage(R.id.msg_chat_load_chat_list, chats), 100);
            }
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter != null && adapter.isDeleteStatus()) {
                // Rows are fetched by id, not position, because the header view shifts positions
                // by one.
                MessageChatEntity chat = (MessageChatEntity) adapter.getItem((int) id);
                chat.selected = !chat.selected;
                adapter.notifyDataSetChanged();
                tv_select_all.setSelected(adapter.isSelectAll());
                tv_delete.setEnabled(adapter.hasSelected());
            } else {
                MessageChatEntity chat = (MessageChatEntity) adapter.getItem((int) id);
                // Opening a chat clears its @-me mark and saves that change.
                if (chat.atMe == 1) {
                    chat.atMe = 0;
                    MsgChatV1Controller.getInstance().update(chat);
                    adapter.notifyDataSetChanged();
                }

                // For gid 0, friend ids -11, -12 and -13 open the bureau examine, news notify and
                // system message screens. Each gets type = -friend and the profile name as title,
                // and its stored messages are cleared after the screen opens. Any other gid-0
                // friend is a one-to-one chat. A nonzero gid opens a group chat.
                if (chat.gid == 0) {
                    if (chat.friend == -11) {
                        Intent intent = new Intent(getActivity(), BureauExaminMessageActivity.class);
                        intent.putExtra("type", -chat.friend);
                        intent.putExtra("title", UserProfileController.getInstance().getProfile(chat.friend, chat.gid, chat.sid).name);
                        startActivity(intent);
                        MsgChatV1Controller.getInstance().clearBureauMessage((int) -chat.friend);
                    } else if (chat.friend == -12) {
                        Intent intent = new Intent(getActivity(), BureauNewsNotifyListActivity.class);
                        intent.putExtra("type", -chat.friend);
                        intent.putExtra("title", UserProfileController.getInstance().getProfile(chat.friend, chat.gid, chat.sid).name);
                        startActivity(intent);
                        MsgChatV1Controller.getInstance().clearBureauMessage((int) -chat.friend);
                    } else if (chat.friend == -13) {
                        Log.e(TAG, "------->>点击了小助手");
                        Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                        intent.putExtra("type", -chat.friend);
                        intent.putExtra("title", UserProfileController.getInstance().getProfile(chat.friend, chat.gid, chat.sid).name);
                        startActivity(intent);
                        MsgChatV1Controller.getInstance().clearBureauMessage((int) -chat.friend);
                    } else {
                        Intent intent = new Intent(getActivity(), MessageActivity.class);
                        intent.putExtra("extra_user_id", chat.friend);
                        intent.putExtra("sid", chat.sid);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    intent.putExtra("gid", chat.gid);
                    intent.putExtra("cid", chat.cid);
                    intent.putExtra("position", chat.position);
                    startActivity(intent);
                }
            }
        }
    };

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns false in delete mode, so the long-press is not consumed and no dialog
            // appears.
            if (adapter != null && adapter.isDeleteStatus()) {
                return false;
            } else {
                MessageChatEntity chatEntity = (MessageChatEntity) adapter.getItem((int) id);
                showDialog(chatEntity);
                return true;
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_select_all:
                    // Toggles select-all for every row. Delete is enabled only if the result
                    // leaves something selected.
                    tv_select_all.setSelected(!tv_select_all.isSelected());
                    adapter.setSelect(tv_select_all.isSelected());
                    tv_delete.setEnabled(adapter.hasSelected());
                    break;
                case R.id.tv_delete:
                    deleteChats();
                    break;
            }
        }
    };

    private ChatAdapter adapter;
    private LinearLayout ll_delete;
    private View ll_header;
    private TextView tv_select_all, tv_delete;
    private RelativeLayout rl_loading;
    private LinearLayout ll_address;
    private ListView lv_chat;
    private Dialog dialog;

    /*
     * broadcastReceiver
     */
    private BroadcastReceiver newReceiver = null;

    private void registerNewReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction("ACTION_DELETE_CHATS");
        orderFilter.addAction("ACTION_DELETE_CHATS_QUIT");
        orderFilter.addAction("ACTION_CHAT_LOAD_OVER");
        orderFilter.addAction("ACTION_UPDATE_SCHOOL");
        orderFilter.addAction("ACTION_CHAT_CHANGED");
        orderFilter.addAction("ACTION_PROFILE_CACHE_CHANGED");
        orderFilter.addAction("ACTION_PROFILE_CHANGED");
        orderFilter.addAction(MESSAGE_TAB_NEW);
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
    }

    /**
     * Only the most recently registered receiver is unregistered.
     */
    private void unregisterNewReceivers() {
        if (null != newReceiver) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReceiver);
        }
    }

    private void setCircleDotUI() {
    }

    private class NewBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if ("ACTION_DELETE_CHATS_QUIT".equals(action)) {
                isEditStatus = false;
                setTitle();
                if (adapter != null) {
                    adapter.setDeleteStatus(false);
                    ll_delete.setVisibility(View.GONE);
                    setTip();
                }
            } else if ("ACTION_CHAT_LOAD_OVER".equals(action)) {
                rl_loading.setVisibility(View.GONE);
                setTitle();
            } else if ("ACTION_UPDATE_SCHOOL".equals(action)) {
                setCircleDotUI();
            } else if ("ACTION_DELETE_CHATS".equals(action)) {
                // Delete mode starts with nothing selected and the delete button disabled. With no
                // rows, it quits at once so the title returns to normal.
                if (adapter != null && adapter.getCount() != 0) {
                    adapter.setDeleteStatus(true);
                    adapter.setSelect(false);
                    ll_delete.setVisibility(View.VISIBLE);
                    tv_delete.setEnabled(false);
                    tv_select_all.setSelected(false);
                    setTip();
                } else {
                    Intent mintent = new Intent("ACTION_DELETE_CHATS_QUIT");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(mintent);
                }
            } else if ("ACTION_CHAT_CHANGED".equals(action)) {
                sendTabNewBroadcast();
                // An entity extra lets the list change in place: a deleted row is removed,
                // anything else is added or updated. Without the extra, everything is reloaded.
                if (intent.hasExtra("chat")) {
                    MessageChatEntity chatEntity = (MessageChatEntity) intent.getSerializableExtra("chat");
                    if (adapter != null) {
                        if (chatEntity.deleted)
                            adapter.remove(chatEntity);
                        else {
                            adapter.addOrUpdateChat(chatEntity);
                        }
                        setTip();
                    }
                } else {
                    loadData();
                }
            } else if ("ACTION_PROFILE_CACHE_CHANGED".equals(action)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    setTip();
                }
            } else if ("ACTION_PROFILE_CHANGED".equals(action)) {
                // Refreshes the list only if the changed profile belongs to a shown chat, matched
                // on uid and gid. The list re-renders once, on the first match.
                if (chats == null || !intent.hasExtra("entity"))
                    return;
                UserProfileMiniEntity entity = (UserProfileMiniEntity) intent.getSerializableExtra("entity");
                MessageChatEntity chat;
                for (Iterator<MessageChatEntity> i = chats.iterator(); i.hasNext(); ) {
                    chat = i.next();
                    if (chat.friend == entity.uid && chat.gid == entity.gid) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            setTip();
                        }
                        return;
                    }
                }
            } else if (MESSAGE_TAB_NEW.equals(action)) {
                sendTabNewBroadcast();
            }
        }
    }

    /**
     * Saves whether any message is unread, so the count must be above zero. It then tells the tab
     * bar to refresh its red dot. The broadcast carries no extras.
     */
    private void sendTabNewBroadcast() {
        Intent intent = new Intent("ACTION_TAB_NEW");
        boolean hasNew = false;
        int count = MsgChatV1Controller.getInstance().getUnreadCount();
        if (count > 0)
            hasNew = true;
        UserConfigDao.getInstance().setMessageRed(hasNew);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

}
