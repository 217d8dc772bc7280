/*
 * Shows a pull-to-refresh list of content items for the title passed in the arguments, with a
 * share card in the list header, and loads it lazily. Setup is deferred: onCreateView and
 * setUserVisibleHint post a message to MyHandler, which builds the views with initUI, starts
 * loadData and clears isFirstLoad. initUI must run before loadData because it fills the role
 * fields is_student and student_number_id and the view fields that the callback uses. loadData
 * asks PigController for the data; on a successful result it switches between the empty-state
 * views and the list and installs a new adapter, and pulling to refresh repeats loadData.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.fragment.main.weike.bean.MainBean;
import com.belsatra.weixiao.view.fragment.main.weike.loop.ShareCardView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 微课-微德-成长历程
 */

public class ChildFragment extends Fragment {

    private XListView mXListView;
    private ImageView iv_no_all;
    private TextView tv_no_all;
    private View headView;
    private RelativeLayout rl_loading;
    private WeikeMainListAdapter mAdapter;
    /**
     * Sent with every request and passed to the adapter; initUI replaces it with the "title"
     * argument.
     */
    private String mTitle = "";

    /**
     * Role flag sent to the server: "0" for teachers, "1" for parents or students, set in initUI.
     */
    private String is_student;
    private String student_number_id;

    /**
     * Content of the last response; each response replaces it and backs a new adapter.
     */
    private List<MainBean.MessageBean.ContentBean> mContentBean;
    private List<MainBean.MessageBean.AdvertBean> mAdvertBeen;

    private boolean isFirstLoad = true;
    private View rootView;
    private static final int VISIBLE_TO_USER = 100;
    /**
     * Carries the deferred setup message, so setup runs after the current lifecycle call has
     * returned.
     */
    private final MyHandler handler = new MyHandler(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_child, container, false);
        // A newly inflated view has not been set up yet, so it must load again when shown.
        isFirstLoad = true;
        // Drops any setup request already queued and queues a new one only when the fragment is
        // already visible, so at most one setup is pending for this view; otherwise
        // setUserVisibleHint queues it later.
        handler.removeMessages(VISIBLE_TO_USER);
        if (getUserVisibleHint()) {
            handler.sendEmptyMessage(VISIBLE_TO_USER);
        }
        return rootView;
    }

    private void initUI(View rootView) {
        // Expects the arguments to carry a "title" string.
        mTitle = getArguments().getString("title");
        rl_loading = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
        iv_no_all = (ImageView) rootView.findViewById(R.id.iv_no_all);
        tv_no_all = (TextView) rootView.findViewById(R.id.tv_no_all);

        mXListView = (XListView) rootView.findViewById(R.id.xlist_child);
        // Only pull-to-refresh is enabled; onLoadMore has nothing to do.
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(true);
        mXListView.setXListViewListener(ixListViewListener);
        mXListView.setHeaderBackgroundResource(R.color.common_growth_bg);
        mXListView.setVerticalScrollBarEnabled(false);
        if (getActivity() != null) {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_weike_child_head, null);
        }
        // The header is added here, before loadData sets any adapter, as older ListView versions
        // require; false makes the header not selectable. It holds the ShareCardView that is
        // filled after each successful load.
        mXListView.addHeaderView(headView, null, false);
        if (AccountController.isTeacher()) {//老师
            is_student = "0";
            student_number_id = "";
        }
        // The checks run in this order, so the parent-or-student values win if both pass; if
        // neither passes, both fields keep their previous values, which are null on the first
        // setup.
        if (AccountController.isParentOrStudent()) {//家长或学生
            is_student = "1";
            student_number_id = String.valueOf(ConfigDao.getInstance().getStudentNumberId());
        }
    }


    /**
     * 处理父Fragment刷新的回调，实现懒加载
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lazy loading. The view is built and data requested only the first time each new view
        // becomes visible. The work is posted to the main-thread handler and runs after this call
        // returns. isFirstLoad is cleared there, so later visibility changes do not reload.
        if (isVisibleToUser && isFirstLoad) {
            handler.removeMessages(VISIBLE_TO_USER);
            handler.sendEmptyMessage(VISIBLE_TO_USER);
        }
    }

    public void loadData() {
        PigController.getInstance().getMileMain(student_number_id, mTitle, is_student, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The response may arrive after the fragment was detached; touching views or the
                // activity then would fail, so the result is dropped.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                // A null result is treated as a network failure: only a toast is shown and the
                // loading overlay stays visible.
                if (data == null) {
                    Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    rl_loading.setVisibility(View.GONE);
                    MainBean messageBean = JsonUtils.jsonToBean(data.toString(), MainBean.class);
                    if (messageBean != null) {
                        // Both lists are read before isResult is checked, so even a failed
                        // response replaces them.
                        mAdvertBeen = messageBean.getMessage().getAdvert();
                        mContentBean = messageBean.getMessage().getContent();
                        if (messageBean.isResult()) {
                            // Null or empty content shows the empty-state image and text and hides
                            // the list; an empty list still gets a new adapter and header data
                            // below.
                            if (mContentBean == null || mContentBean.size() == 0) {
                                iv_no_all.setVisibility(View.VISIBLE);
                                tv_no_all.setVisibility(View.VISIBLE);
                                mXListView.setVisibility(View.GONE);
                            } else {
                                mXListView.setVisibility(View.VISIBLE);
                                iv_no_all.setVisibility(View.GONE);
                                tv_no_all.setVisibility(View.GONE);
                            }
                            ShareCardView shareCardView = (ShareCardView) headView.findViewById(R.id.share_cardview);
                            shareCardView.setCardData(messageBean);
                            // A fresh adapter is built for each response instead of updating the
                            // old one, so a refresh resets the list.
                            mAdapter = new WeikeMainListAdapter(getActivity(), mContentBean, ChildFragment.this, mTitle);
                            mXListView.setAdapter(mAdapter);
                        }
                    }
                }
            }
        });
    }


    private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // onLoad runs as soon as the request is issued, so the refresh header is put away
            // before the callback replaces the adapter.
            loadData();
            onLoad();
        }

        @Override
        public void onLoadMore() {

        }
    };

    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }


    /**
     * Static, and holding the fragment only weakly, so queued messages do not keep the fragment
     * reachable; handleMessage does nothing once it has been collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ChildFragment> mActivity;

        private MyHandler(ChildFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            //Activity没有执行onDestroy方法,执行
            ChildFragment activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case VISIBLE_TO_USER:
                        // Order matters: initUI fills the role and view fields that loadData and
                        // its callback use, and clearing isFirstLoad afterwards stops
                        // setUserVisibleHint from queueing setup again for this view.
                        activity.initUI(activity.rootView);
                        activity.loadData();
                        activity.isFirstLoad = false;
                        break;
                    default:
                }
            }
        }
    }
}
