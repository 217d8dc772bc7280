/*
 * Shows the circle feed as a pull-to-refresh list that is built the first time the fragment
 * becomes visible to the user. On that first visibility a handler message builds the views,
 * registers local broadcast receivers and starts a load chain: advertisements first, then the
 * red-dot state if it is not yet known, then a page of circle posts. The ads are merged into a
 * display copy that is handed to the adapter. A drop-down popup switches the class filter and
 * reloads from the first page, while local broadcasts trigger reloads, removals, unread-count
 * updates or the popup.
 */
package com.belsatra.weixiao.view.activity.circle;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CircleController;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.CircleAdEntity;
import com.belsatra.weixiao.model.jentity.CircleEntity;
import com.belsatra.weixiao.model.jentity.CircleItemEntity;
import com.belsatra.weixiao.model.jentity.CirclePopupClassEntity;
import com.belsatra.weixiao.model.jentity.CircleReplyListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.ShareEntity;
import com.belsatra.weixiao.model.jentity.SpaceProfileEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.CircleAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.CustomPopupWindow;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.fragment.BaseFragment;
import com.belsatra.weixiao.view.fragment.main.HomepageFragment;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CircleFragment extends BaseFragment {
    public static final String ACTION_CIRCLE_MESSAGE_CHANGED = "ACTION_CIRCLE_MESSAGE_CHANGED";
    public static final String ACTION_SHOW_MORE_CIRCLE = "ACTION_SHOW_MORE_CIRCLE";
    private static final String TAG = CircleFragment.class.getSimpleName();
    /**
     * Message code the handler uses for the one-time setup that runs when the fragment first
     * becomes visible.
     */
    private static final int VISIBLE_TO_USER = 100;
    private View contextView;
    /**
     * Shared instance returned by newInstance; clear() resets it, and the load methods stop
     * issuing or handling requests while it is null.
     */
    private static CircleFragment fragment;
    /**
     * Read from the host activity's intent in initView, defaulting to 0, and passed on when
     * opening the message list.
     */
    private long mid;
    private RelativeLayout rl_loading;

    //全部
    private CircleAdapter adapter_all;
    private XListView lv_all;

    private LinearLayout ll_message;
    private ImageView iv_my_avatar;
    private TextView tv_message;

    private LinearLayout ll_title;
    private ImageView iv_title;
    private Dialog loadingDialog;

    private SendView send_view;
    private ImageView ivPhoto;

    //分享
    private ArrayList<ShareEntity> list;
    //要显示
    private List<CirclePopupClassEntity> newList;
    private ResultEntity resultEntity;
    private CircleEntity circleEntity;

    // 圈子数据加上插入的广告
    private CircleEntity seeEntity;

    //广告
    private CircleAdEntity circleAdEntity;

    private CircleController controller;
    private GrowthController growthController;

    /**
     * Currently selected class filter, where 0 means the whole school or whole staff; it starts at
     * 0 and is sent with both the ad and the circle requests.
     */
    private long cid;

    private PopupWindow popupWindow;

    private TextView tv_title;
    private SpaceProfileEntity spaceProfileEntity;
    private LinearLayout ll_title_center;
    private View mHideView, mLine;
    /**
     * Receives the result of a reply sent from send_view. A reply list is appended to every loaded
     * post whose id equals its tid, and that post's comment count grows by exactly one, whatever
     * the list size. The loading dialog is dismissed on every path, so initView must have created
     * it before this can run.
     */
    private SimpleCallback callback = new SimpleCallback() {

        @Override
        public void onCallback(Object data) {
            if (data instanceof CircleReplyListEntity) {
                CircleReplyListEntity listEntity = (CircleReplyListEntity) data;
                for (CircleItemEntity itemEntity : circleEntity.list) {
                    if (itemEntity.id == listEntity.tid) {
                        itemEntity.comments.list.addAll(listEntity.list);
                        itemEntity.comments.count++;
                        adapter_all.notifyDataSetChanged();
                    }
                }
            } else if (data instanceof ResultEntity){
                ResultEntity resultEntity = (ResultEntity) data;
                ToastUtil.showShortToast(resultEntity.getMessage());
            } else {
                ToastUtil.showShortToast(R.string.network_or_server_error);
            }
            loadingDialog.dismiss();
        }
    };

    /**
     * 直接点击进圈子 刷新数据
     * 在其他页面跳转回来 不刷新 只有xlist下拉刷新
     */

    private boolean isFirstLoad = true;
    /**
     * Holds the fragment only weakly, so a pending message does not keep a destroyed fragment
     * alive; a message arriving after collection is dropped.
     */
    private final MyHandler handler = new MyHandler(this);

    private static class MyHandler extends Handler {

        private final WeakReference<CircleFragment> mActivity;

        private MyHandler(CircleFragment activity) {
            mActivity = new WeakReference<CircleFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CircleFragment activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // Lazy setup in a fixed order: views and controllers first, because initUI,
                    // the keyboard listener and getData all use them. Clearing isFirstLoad
                    // afterwards stops later visibility changes from repeating the setup and
                    // re-registering receivers.
                    case VISIBLE_TO_USER: {
                        LinearLayout ll_bg_all = (LinearLayout) activity.contextView.findViewById(R.id.ll_bg_all);
                        activity.initView(activity.contextView);
                        activity.initUI();
                        activity.registerNewReceivers();
                        AppUtils.addOnSoftKeyBoardListener(ll_bg_all, activity.getActivity(), new AppUtils.OnSoftKeyBoardVisibleListener() {
                            @Override
                            public void softKeyOpen() {
                                activity.send_view.notifyBoardCloseViewChange(true);
                            }

                            @Override
                            public void softKeyClose() {
                                activity.send_view.notifyBoardCloseViewChange(false);
                            }
                        });
                        activity.getData();
                        activity.isFirstLoad = false;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isFirstLoad and isAdded checks mean only the first visible hint while attached posts
        // setup; posting a message defers the work to a later pass of the main loop.
        if (isVisibleToUser && isFirstLoad && isAdded()) {
            handler.sendEmptyMessage(VISIBLE_TO_USER);
        }
    }

    /**
     * Returns the same instance on each call until clear() is used, so the fragment keeps its
     * loaded state across callers.
     */
    public static CircleFragment newInstance() {
        if (fragment == null) {
            fragment = new CircleFragment();
        }
        return fragment;
    }

    public static void clear() {
        fragment = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_circle, container, false);
        return contextView;
    }

    private void getClassList() {
        // Builds the class choices from the loaded entity; when it has no classes, list stays null
        // and newList keeps whatever it held before.
        list = circleEntity.classes != null ? new ArrayList<ShareEntity>(circleEntity.classes) : null;
        if (list != null) {
            // Synthetic first entry with cid 0 standing for all classes, labelled by whether the
            // user is a bureau account.
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.selected = true;
            if (RegisterController.getInstance().isBureau()) {
                shareEntity.name = "全员";
            } else {
                shareEntity.name = "全校";
            }
            shareEntity.cid = 0;
            // This inserts into a copy of the entity's classes list, so repeated calls on the same
            // entity never stack entries.
            list.add(0, shareEntity);

            // newList mirrors list one-to-one with popup labels, so a popup position indexes
            // straight into list; only the first entry starts selected.
            newList = new ArrayList<CirclePopupClassEntity>();
            for (int i = 0; i < list.size(); i++) {
                CirclePopupClassEntity popupEntity = new CirclePopupClassEntity();
                popupEntity.setName(list.get(i).name);
                popupEntity.setSelected(false);
                newList.add(popupEntity);
            }
            newList.get(0).setSelected(true);
        }

    }

    @Override
    protected void initUI(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterNewReceivers();
        controller = null;
        growthController = null;
        if (send_view != null) {
            send_view.clearController();
        }
        super.onDestroy();
    }

    private void initView(View view) {
        // The loading dialog is created before send_view.initView, which receives it, and cid is
        // still its current value (0 on first run).
        mid = getActivity().getIntent().getLongExtra("mid", 0);
        loadingDialog = CustomDialog.createCustomLoadingDialog(getActivity());

        send_view = (SendView) view.findViewById(R.id.send_view);
        send_view.setVisibility(View.GONE);
        send_view.setCallBack(callback);
        send_view.initView(getActivity(), cid, 0, loadingDialog, 4);
        send_view.setIconForCircle();

        ivPhoto = (ImageView) view.findViewById(R.id.photo);
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreWindow(v);
            }
        });
        mHideView = view.findViewById(R.id.hideview);
        mLine = view.findViewById(R.id.line);
        //下拉title
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_title = (ImageView) view.findViewById(R.id.iv_title);
        ll_title.setVisibility(View.VISIBLE);
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (circleEntity != null) {
                    showPopupWindow(view);
                }
            }
        });

        lv_all = (XListView) view.findViewById(R.id.lv_all);
        lv_all.setXListViewListener(allXListViewListener);
        lv_all.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the list closes an open reply box; returning false lets the list still
                // handle scrolling and clicks.
                if (send_view.getVisibility() == View.VISIBLE) {
                    send_view.hideView();
                }
                return false;
            }
        });
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        // The full-screen loading view stays up until handleUI hides it after the first response.
        rl_loading.setVisibility(View.VISIBLE);

        controller = new CircleController();
        growthController = new GrowthController();

        // Must run after lv_all is assigned, because the header is added to that list.
        initHeader();
    }

    private void showMoreWindow(View view) {
        MoreWindow mMoreWindow = new MoreWindow(getActivity());
        mMoreWindow.init();
        mMoreWindow.showMoreWindow(view, 200);
    }

    private void initUI() {
        // Adjust-resize lets the window shrink around the soft keyboard so the reply box stays
        // above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        if (RegisterController.getInstance().isBureau()) {
            tv_title.setText("全员");
        } else {
            tv_title.setText("全校");
        }
        //隐藏键盘 还有转发回复的布局
        if (send_view != null && send_view.getVisibility() == View.VISIBLE) {
            send_view.hideView();
            BaseActivity.hideSoftKeyBoard(getActivity());
        }

    }

    private void showPopupWindow(View view) {
        // Sets a flag on HomepageFragment before the popup appears; the dismiss listener below
        // calls HomepageFragment.refresh().
        HomepageFragment.isHide = false;
        // The popup is created once from newList as it is at that moment; later class list
        // rebuilds do not reach an existing popup, which is why positions past the end of list
        // show a toast instead of indexing.
        if (popupWindow == null) {
            popupWindow = CustomPopupWindow.getCustomPopupWindow(getActivity(), newList, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= list.size()) {
                        ToastUtil.showLongToast("请更新数据");
                    } else {
                        tv_title.setText(list.get(position).name);
                        // Choosing a class stores its cid and reloads from the first page with the
                        // loading dialog showing.
                        cid = list.get(position).cid;
                        popupWindow.dismiss();
                        loadingDialog.show();
                        getCircleData(0);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (RegisterController.getInstance().isBureau()) {
                        tv_title.setText("全员");
                    } else {
                        tv_title.setText("全校");
                    }
                    cid = 0;
                    popupWindow.dismiss();
                    loadingDialog.show();
                    getCircleData(0);
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    HomepageFragment.refresh();
                    iv_title.setImageResource(R.drawable.item_list_shrink);
                }
            });
        }
        ll_title_center = (LinearLayout) view.findViewById(R.id.ll_title_center);
        // Called on every show, and it takes the place of any earlier dismiss listener, so
        // dismissing refreshes HomepageFragment and hides the dim view shown below.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                HomepageFragment.refresh();
                mHideView.setVisibility(View.GONE);
            }
        });
        mHideView.setVisibility(View.VISIBLE);

        popupWindow.showAsDropDown(mLine);
        iv_title.setImageResource(R.drawable.item_list_spread);
    }


    private void initHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_circle, null);
        ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
        iv_my_avatar = (ImageView) view.findViewById(R.id.iv_my_avatar);
        tv_message = (TextView) view.findViewById(R.id.tv_message);

        // The header holding the unread-message row sits above the posts in the list.
        lv_all.addHeaderView(view);
        ll_message.setOnClickListener(onClickListener);
    }

    private void getData() {

        // Ads are fetched first so they can be merged when the first page of posts arrives.
        getAdvertisement();
    }

    private void getAdvertisement() {
        controller.getAdvertisement(cid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                handleAdData(data);
            }
        });
    }

    private void handleAdData(Object data) {
        if (data instanceof CircleAdEntity) {
            circleAdEntity = (CircleAdEntity) data;
        }
        // The posts load whether or not the ad request succeeded; a failed ad response keeps any
        // ads loaded earlier.
        getCircleData(0);
    }

    private void handleUI(int startIndex) {
        // seeEntity is non-null only after a successful load; otherwise the error branches below
        // pick between an on-screen tip for the first page and a toast for a later page.
        if (seeEntity != null) {
            if (circleEntity == null) {
                if (adapter_all == null || adapter_all.getCount() == 0) {
                    showTipsView(contextView, "暂无信息");
                } else {
                    hideTipsView(contextView);
                }
                return;
            }
            if (adapter_all == null) {
                // The adapter is created only while the fragment is attached; it gets the display
                // copy with ads and the current cid.
                if (isAdded())
                    adapter_all = new CircleAdapter(getActivity(), seeEntity, send_view, cid);
                lv_all.setAdapter(adapter_all);
            } else {
                adapter_all.setData(seeEntity);
                adapter_all.notifyDataSetChanged();
            }
            // Load-more is enabled only while the server reports another page.
            lv_all.setPullLoadEnable(seeEntity.hasNext);

            if (startIndex == 0) {
                // The unread-message header is refreshed only for a first-page load, not when
                // appending.
                setMessageView();
            }
            // Rebuilds the class list from the latest entity so the popup choices follow the data.
            getClassList();
            if (adapter_all == null || adapter_all.getCount() == 0) {
                showTipsView(contextView, "暂无信息");
            } else {
                hideTipsView(contextView);
            }
        } else if (resultEntity != null) {
            if (startIndex == 0)
                showTipsView(contextView, resultEntity.getMessage());
            else
                ToastUtil.showShortToast(resultEntity.getMessage());
        } else {
            if (startIndex == 0)
                showTipsView(contextView, getString(R.string.network_or_server_error));
            else
                ToastUtil.showShortToast(R.string.network_or_server_error);
        }
        // Runs for success and error alike so the overlay, dialog and list refresh indicators
        // never stay stuck.
        rl_loading.setVisibility(View.GONE);
        loadingDialog.dismiss();
        onLoad(lv_all);
    }

    private void setMessageView() {
        // For example, a messageCount of 3 shows the header with the text "3条新消息"; 0 or less hides
        // it.
        if (circleEntity.profile.messageCount > 0) {
            ll_message.setVisibility(View.VISIBLE);
            tv_message.setText(circleEntity.profile.messageCount + "条新消息");
        } else {
            ll_message.setVisibility(View.GONE);
        }
        // Glide loads the avatar only on the main thread while attached, loaded with the
        // application context and cropped into a circle.
        if (Util.isOnMainThread() && isAdded() && iv_my_avatar != null)
            Glide.with(MainApplication.getContext())
                    .load(circleEntity.profile.messageAvatar)
                    .centerCrop()
                    .transform(new GlideCircleTransform(getActivity()))
                    .into(iv_my_avatar);
    }

    private void onLoad(XListView xListView) {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        // Stamps the refresh header with the current local time, e.g. "05-14 09:30".
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        xListView.setRefreshTime(time);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_message) {
                // Opening the message list counts as reading them: the count is zeroed, the header
                // hidden, the circle red dot cleared and ACTION_UPDATE_SCHOOL broadcast locally.
                Intent intent = new Intent(getActivity(), CircleMessageListActivity.class);
                intent.putExtra("title", getString(R.string.circle_messages));
                intent.putExtra("mid", mid);
                intent.putExtra("cid", cid);
                startActivity(intent);
                if (circleEntity != null)
                    circleEntity.profile.messageCount = 0;
                ll_message.setVisibility(View.GONE);
                RedDotController.getInstance().clearCircleNew(0);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("ACTION_UPDATE_SCHOOL"));
            }
        }
    };

    private XListView.IXListViewListener allXListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            getCircleData(0);
        }

        @Override
        public void onLoadMore() {
            // The next page starts after the posts already loaded, counted without inserted ads;
            // with 20 posts loaded the request starts at index 20.
            int startIndex = 0;
            if (circleEntity != null && circleEntity.list != null)
                startIndex = circleEntity.list.size();
            getCircleData(startIndex);
        }
    };

    private void getCircleData(final int startIndex) {
        // A last message id of -1 means the red-dot state has not been fetched, so it is requested
        // first and the circle load follows in its callback.
        if (RedDotController.getInstance().getLastCircleMessageId() == -1) {
            RedDotController.getInstance().getRedDotsCallBack(new SimpleCallback() {
                @Override
                public void onCallback(Object object) {
                    getCircleDataNew(startIndex);
                }
            });
        } else
            getCircleDataNew(startIndex);
    }

    private void getCircleDataNew(final int startIndex) {
        // The attached and instance checks run both before the request and again in its callback,
        // since the fragment can detach or be cleared while the request is in flight.
        if (isAdded() && fragment != null) {
            // Page size comes from a string resource parsed as an integer.
            int size = Integer.valueOf(getString(R.string.size));
            controller.getCircle(cid, startIndex, size, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (getActivity() != null && isAdded() && fragment != null)
                        handleCircleData(startIndex, data);
                }
            });
        }
    }

    private void handleCircleData(int startIndex, Object data) {
        if (data instanceof CircleEntity) {
            CircleEntity entity = (CircleEntity) data;
            // A later page appends to the loaded posts and takes its hasNext; a first page, or any
            // page when nothing is loaded, replaces the entity.
            if (startIndex != 0 && circleEntity != null) {
                circleEntity.list.addAll(entity.list);
                circleEntity.hasNext = entity.hasNext;
            } else {
                circleEntity = entity;
            }
            getFinalSeeEntity();
            resultEntity = null;
        } else if (data instanceof ResultEntity) {
            // Clearing seeEntity routes handleUI to its error branch, while circleEntity and the
            // adapter keep the posts already shown.
            seeEntity = null;
            resultEntity = (ResultEntity) data;
        } else {
            seeEntity = null;
            resultEntity = null;
        }
        handleUI(startIndex);
    }

    /**
     * Rebuilds the display entity as a fresh copy of the loaded posts, then inserts each ad at its
     * 1-based position. For 10 posts, an ad with position 3 goes to index 2; one with position 12
     * (index 11) is skipped because 11 exceeds 10. The check uses the post count, while inserts go
     * into the growing copy, so earlier ads shift later ones.
     */
    private void getFinalSeeEntity() {
        seeEntity = new CircleEntity();
        seeEntity.list = new ArrayList<CircleItemEntity>();
        seeEntity.list.addAll(circleEntity.list);
        seeEntity.hasNext = circleEntity.hasNext;
        if (circleAdEntity == null || circleAdEntity.message == null || circleAdEntity.message.size() == 0)
            return;
        int size = circleEntity.list.size();
        int adSize = circleAdEntity.message.size();
        for (int i = 0; i < adSize; i++) {
            CircleItemEntity itemEntity = circleAdEntity.message.get(i);
            int place = itemEntity.position - 1;
            if (size >= place) {
                seeEntity.list.add(place, itemEntity);
            }
        }
    }

    //注册新通知
    private NewBroadcastReceiver newReceiver = null;

    /**
     * Listens on the local broadcast manager only, for five actions; each call creates a new
     * receiver instance.
     */
    void registerNewReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction(ACTION_CIRCLE_MESSAGE_CHANGED);
        orderFilter.addAction("CLASS_CHANGED");
        orderFilter.addAction("new_circle");
        orderFilter.addAction("remove_circle");
        orderFilter.addAction(ACTION_SHOW_MORE_CIRCLE);
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
    }

    void unregisterNewReceivers() {
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReceiver);
        }
    }

    private class NewBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (ACTION_CIRCLE_MESSAGE_CHANGED.equals(action)) {
                    updateCircleMessage(intent);
                } else if ("CLASS_CHANGED".equals(action) || "new_circle".equals(action)) {
                    // A class change or new post clears the loaded entity and reloads the first
                    // page behind the loading overlay.
                    rl_loading.setVisibility(View.VISIBLE);
                    circleEntity = null;
                    getCircleData(0);
                } else if ("remove_circle".equals(action)) {
                    CircleItemEntity myItemEntity = null;
                    // The removed post is matched by id; if several loaded posts share it, the
                    // last match is the one removed, and the display copy is rebuilt so ads are
                    // re-placed.
                    CircleItemEntity newItemEntity = (CircleItemEntity) intent.getSerializableExtra("entity");
                    if (newItemEntity == null || circleEntity == null || circleEntity.list == null)
                        return;
                    for (CircleItemEntity itemEntity : circleEntity.list) {
                        if (newItemEntity.id == itemEntity.id) {
                            myItemEntity = itemEntity;
                        }
                    }
                    if (myItemEntity != null) {
                        circleEntity.list.remove(myItemEntity);
                        getFinalSeeEntity();
                        adapter_all.setData(seeEntity);
                        adapter_all.notifyDataSetChanged();
                    }
                } else if (ACTION_SHOW_MORE_CIRCLE.equals(action)) {
                    // Another screen can open the class popup through this broadcast.
                    showPopupWindow(contextView);
                }
            }
        }
    }

    private void updateCircleMessage(Intent intent) {
        // Only broadcasts that carry an avatar bump the unread count. It is skipped until a circle
        // entity has loaded.
        if (intent != null && intent.hasExtra("avatar") && circleEntity != null) {
            circleEntity.profile.messageAvatar = intent.getStringExtra("avatar");
            circleEntity.profile.messageCount++;
            setMessageView();
        }
    }

}
