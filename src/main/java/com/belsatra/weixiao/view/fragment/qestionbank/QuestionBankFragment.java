/*
 * Shows a question-bank knowledge tree fetched from the server and lets the user pick from it in
 * one of two modes, manual or auto, before opening QuestionsSelectedActivity with a list of
 * question ids. In manual mode, onStart calls initTreeData, which requests the tree through
 * PigController. The callback passes the result to mHandler, which flattens the four nested levels
 * into Element lists and installs a TreeViewAdapter. The bottom bar is built by initBottomView and
 * driven by mListener, where auto mode sends chosen knowledge ids and a question count to
 * commitAutoBank. setUserVisibleHint stores and restores mode, count and chosen ids in the
 * application's mSaveStatusEntity as the page is hidden and shown.
 */
package com.belsatra.weixiao.view.fragment.qestionbank;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.treeview.Element;
import com.belsatra.weixiao.controller.utils.treeview.TreeViewAdapter;
import com.belsatra.weixiao.controller.utils.treeview.TreeViewItemClickListener;
import com.belsatra.weixiao.model.jentity.AutoCreateHomeworkEntity;
import com.belsatra.weixiao.model.jentity.QuestionBankEntity;
import com.belsatra.weixiao.view.activity.classes.question_bank.QuestionBankActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.QuestionsSelectedActivity;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class QuestionBankFragment extends BaseFragment {

    private static final String TAG = "QuestionBankFragment";
    private View mView;
    private static QuestionBankActivity mActivity;
    public static int ROUTER = 0;
    /**
     * Shared static instance: the one-argument newInstance returns it once it exists, while the
     * two-argument form always replaces it.
     */
    public static QuestionBankFragment mInstance;
    private LayoutInflater mInflater;
    /**
     * Only the level-0 nodes, one for each top-level entry that has children; the adapter receives
     * them beside the full list.
     */
    private List<Element> topElements;
    /**
     * Every node of every level in one flat list; getCurrentPadgeIds scans it for chosen nodes,
     * and the early auto-mode click listener indexes it by position.
     */
    private List<Element> elementsData;
    private ListView mTreeView;
    private TreeViewAdapter mAdapter;
    private String assignId;
    private TextView bottomTv;
    private ImageView bottomLeftIv;
    private ImageView bottomRightIv;
    private RelativeLayout bottomRL;
    private boolean isAuto = false;   //false 手动模式，true 自动模式
    private LinearLayout autoCenterLL;
    private TextView minusTv;
    private TextView numTv;
    private TextView plusTv;
    private TextView nextAuto;
    private RelativeLayout mLoadingRl;
    private String mGradeId;
    private String mSubjectId;
    private String mWayId;
    /**
     * Question count requested in auto mode; the minus button keeps it from going below 0, and it
     * is saved to and restored from mSaveStatusEntity.
     */
    private int number = 0;
    private boolean isFirst = true;  //是否是第一次可见或者重新创建
    private MainApplication mApp;
    private List<QuestionBankEntity.DataBean> mEntities = new ArrayList<>();  //数据来源
    /**
     * Loaded from mApp.getManualIds in onStart, on becoming visible and on switching back to
     * manual; its size drives the bottom label and gates opening the selected-questions screen.
     */
    private List<Integer> savedIds = new ArrayList<>();   //手动选择的Ids集合

    /**
     * Always creates a fresh fragment carrying the id in its arguments, which onAttach copies into
     * assignId for the tree request.
     */
    public static QuestionBankFragment newInstance(QuestionBankActivity activity, String Id) {
        mInstance = new QuestionBankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Id", Id);
        mInstance.setArguments(bundle);
        mActivity = activity;
        return mInstance;
    }

    /**
     * No arguments are set here, so assignId stays null on a fragment made by this form; mActivity
     * is only assigned when a new instance is created.
     */
    public static QuestionBankFragment newInstance(QuestionBankActivity activity) {

        if (mInstance == null) {
            mInstance = new QuestionBankFragment();
            mActivity = activity;
        }

        return mInstance;
    }

    @Override
    public void onAttach(android.app.Activity context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read at attach time so assignId is ready before onStart issues the request in
            // initTreeData.
            assignId = bundle.getString("Id");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached application object holding grade, subject, way, manual ids and the saved
        // auto-mode state used throughout the fragment.
        mApp = (MainApplication) getActivity().getApplication();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in mView because initBottomView and showTipsView look up their views through it
        // rather than through the view passed to onViewCreated.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_question_bank, null);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs while isAuto is still false, so the bar first appears in manual layout; it also
        // clears isFirst, which lets setUserVisibleHint act from then on.
        initBottomView(isAuto);
        mTreeView = (ListView) view.findViewById(R.id.treeview);
        mLoadingRl = (RelativeLayout) view.findViewById(R.id.rl_loading);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto mode skips reloading so the tree and its checked nodes survive a stop and start;
        // manual mode refreshes the count label and rebuilds the tree each time.
        if (!isAuto) {
            savedIds = mApp.getManualIds();
            if (savedIds != null && savedIds.size() > 0) {
                bottomTv.setText("已选题目(" + savedIds.size() + ")");
            } else {
                bottomTv.setText("已选题目");
            }
            initTreeData();
        }
    }

    public void initTreeData() {
        // Fresh lists on every call stop a repeated onStart from appending a second copy of each
        // node to the old ones.
        topElements = new ArrayList<Element>();
        elementsData = new ArrayList<Element>();
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        String url = "getHomeworkSelected";
        mGradeId = "" + mApp.getGradeId();
        mSubjectId = "" + mApp.getSubjectId();
        // A way id of 0 is sent as the default "1"; any other value, for example 3, is sent as
        // "3".
        mWayId = mApp.getWayId() == 0 ? "1" : "" + mApp.getWayId();
        PigController.getInstance().getQuestionBank(url, assignId, mGradeId, mSubjectId, mWayId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {

                // The response can arrive after the fragment is detached, when getResources and
                // the views are unusable, so it is dropped.
                if (!isAdded()) return;
                mLoadingRl.setVisibility(View.GONE);

                // A null or non-entity result shows the error toast; an entity with a non-zero
                // result only hides the loading view and shows nothing else.
                if (data != null && data instanceof QuestionBankEntity) {
                    if (((QuestionBankEntity) data).getResult() == 0) {
                        Message msg = new Message();
                        msg.obj = ((QuestionBankEntity) data).getData();
                        msg.what = 100;
                        // The entity's data list is handed to mHandler under code 100, where the
                        // tree is built.
                        mHandler.sendMessage(msg);
                    }
                } else {
                    ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
                }

            }
        });

        // Toggles the chosen flag of the element at the clicked position in auto mode only; once
        // the tree arrives this listener is replaced by TreeViewItemClickListener.
        mTreeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (isAuto) {
                    if (elementsData.get(i).isChoosed()) {
                        elementsData.get(i).setChoosed(false);
                    } else {
                        elementsData.get(i).setChoosed(true);
                    }
                    mAdapter.notifyDataSetChanged();                                          //通知数据更新
                }
            }
        });
    }

    /**
     * Builds the tree from a code-100 message; returning true marks every message as handled,
     * including ignored ones.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message == null || !isAdded()) return true;
            switch (message.what) {
                case 100:
                    mEntities = (List<QuestionBankEntity.DataBean>) message.obj;
                    // A null or empty list shows a tip and leaves the tree unset.
                    if (mEntities == null || mEntities.size() == 0) {
                        showTipsView(mView, "抱歉，此页没有数据！");
                        break;
                    }
                    for (QuestionBankEntity.DataBean dataBean : mEntities) {
                        // Top-level entries without children are skipped entirely and never appear
                        // in either list.
                        if (dataBean.getChildList() != null && dataBean.getChildList().size() > 0) {

                            // Level is 0 to 3 by depth, the fourth argument is the parent
                            // element's id (null at the top), the fifth is true only when the
                            // entry has children, and the last is false for every node.
                            Element topE = new Element(dataBean.getName(), 0, dataBean.getId(), null, true, false);

                            for (QuestionBankEntity.DataBean.ChildListBeanXX beanXX : dataBean.getChildList()) {
                                Element secondE;
                                if (beanXX.getChildList() != null && beanXX.getChildList().size() > 0) {
                                    secondE = new Element(beanXX.getName(), 1, beanXX.getId(), topE.getId(), true, false);

                                    for (QuestionBankEntity.DataBean.ChildListBeanXX.ChildListBeanX beanX : beanXX.getChildList()) {
                                        Element thirdE;
                                        if (beanX.getChildList() != null && beanX.getChildList().size() > 0) {
                                            thirdE = new Element(beanX.getName(), 2, beanX.getId(), secondE.getId(), true, false);
                                            for (QuestionBankEntity.DataBean.ChildListBeanXX.ChildListBeanX.ChildListBean childListBean : beanX.getChildList()) {
                                                Element fourE;
                                                if (childListBean.getChildList() != null && childListBean.getChildList().size() > 0) {
                                                    // At the fourth level only whether children exist is
                                                    // recorded; those children are not turned into
                                                    // elements.
                                                    fourE = new Element(childListBean.getName(), 3, childListBean.getId(), thirdE.getId(), true, false);
                                                } else {
                                                    fourE = new Element(childListBean.getName(), 3, childListBean.getId(), thirdE.getId(), false, false);
                                                }
                                                // Children are added before their parents: a top A
                                                // with child B whose child C has no children yields
                                                // the order C, B, A in elementsData.
                                                elementsData.add(fourE);
                                            }
                                        } else {
                                            thirdE = new Element(beanX.getName(), 2, beanX.getId(), secondE.getId(), false, false);
                                        }
                                        elementsData.add(thirdE);
                                    }
                                } else {
                                    secondE = new Element(beanXX.getName(), 1, beanXX.getId(), topE.getId(), false, false);
                                }
                                elementsData.add(secondE);
                            }

                            topElements.add(topE);
                            elementsData.add(topE);

                        } else {
                            continue;
                        }
                    }
                    // If every top-level entry was skipped, a tip is shown instead of an empty
                    // tree.
                    if (topElements.isEmpty()) {
                        showTipsView(mView, "暂无数据");
                        return true;
                    }
                    // mInflater was set in initTreeData, so the adapter depends on that call
                    // having run first.
                    mAdapter = new TreeViewAdapter(topElements, elementsData, mInflater, getActivity());
                    mTreeView.setAdapter(mAdapter);
                    TreeViewItemClickListener clickListener = new TreeViewItemClickListener(mAdapter);
                    // Replaces the auto-mode toggle listener set in initTreeData, so node clicks
                    // are handled by the tree listener from now on.
                    mTreeView.setOnItemClickListener(clickListener);
                    break;
            }


            return true;
        }
    });

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pagers may call this before attach, when mApp and the views do not exist yet.
        if (!isAdded()) return;
        // isFirst stays true until initBottomView has looked up the bottom views, so earlier calls
        // return before touching them.
        if (isFirst) return;

        if (isVisibleToUser) {                       //当前fragment可见时进行数据重置
            // Mode and count come back from the application's saved state, so a choice made while
            // the page was hidden carries over.
            isAuto = mApp.mSaveStatusEntity.isAuto();
            number = mApp.mSaveStatusEntity.getNumber();
            if (isAuto) { //自动选择模式
                bottomLeftIv.setBackground(getResources().getDrawable(R.drawable.pig_icon_auto));
                bottomTv.setVisibility(View.GONE);
                bottomRightIv.setVisibility(View.GONE);
                autoCenterLL.setVisibility(View.VISIBLE);
                nextAuto.setVisibility(View.VISIBLE);
                numTv.setText("" + number);

                //更新数据集
                if (mAdapter != null) {
                    mAdapter.setAuto(true);
                    mAdapter.notifyDataSetChanged();
                }
            } else { //手动选择模式
                try {
                    // If the drawable cannot be loaded, the rest of the manual restore, including
                    // the label update, is skipped.
                    bottomLeftIv.setBackground(getResources().getDrawable(R.drawable.pig_icon_manual));
                } catch (Exception e) {
                    return;
                }
                bottomTv.setVisibility(View.VISIBLE);
                bottomRightIv.setVisibility(View.VISIBLE);
                autoCenterLL.setVisibility(View.GONE);
                nextAuto.setVisibility(View.GONE);

                //更新数据集
                if (mAdapter != null) {
                    mAdapter.setAuto(false);
                    mAdapter.notifyDataSetChanged();
                }

                savedIds = mApp.getManualIds();
                if (savedIds != null && savedIds.size() > 0) {
                    bottomTv.setText("已选题目（" + savedIds.size() + ")");
                } else {
                    bottomTv.setText("已选题目");
                }
            }
        } else {                                      //当前的fragment不可见时进行状态保存
            // On becoming hidden, the ids chosen on this page are joined with ids already saved,
            // and the trailing comma is trimmed. For example, chosen ids 3 and 7 plus a saved
            // "9,4" give "3,7,9,4". An id already saved, as when the page was hidden before, is
            // kept once.
            if (isAuto) {  //保存自动模式的选择ids
                String knowledgeIds = mApp.mSaveStatusEntity.getKnowledgeIds();
                // A literal "null" string in the saved state is treated as no saved ids.
                if ("null".equals(knowledgeIds)) knowledgeIds = "";
                // getCurrentPadgeIds ends in a comma, so the saved ids follow it as further list
                // items.
                String ids = getCurrentPadgeIds() + knowledgeIds;
                if (ids.length() > 0 && ids.lastIndexOf(",") == (ids.length() - 1))
                    ids = ids.substring(0, ids.length() - 1);
                ids = TextUtils.join(",", new LinkedHashSet<>(Arrays.asList(ids.split(","))));
                mApp.mSaveStatusEntity.setAuto(isAuto);
                mApp.mSaveStatusEntity.setNumber(number);
                mApp.mSaveStatusEntity.setKnowledgeIds(ids);
            } else {
                // Manual mode stores only mode and count; previously saved knowledge ids are left
                // as they were.
                mApp.mSaveStatusEntity.setAuto(isAuto);
                mApp.mSaveStatusEntity.setNumber(number);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initBottomView(boolean isAuto) {
        isFirst = false;
        bottomRL = (RelativeLayout) mView.findViewById(R.id.rl_bottom_three);
        bottomTv = (TextView) mView.findViewById(R.id.tv_center);
        bottomLeftIv = (ImageView) mView.findViewById(R.id.iv_bottom_left);
        bottomRightIv = (ImageView) mView.findViewById(R.id.iv_bottom_camera);
        autoCenterLL = (LinearLayout) mView.findViewById(R.id.ll_manual);
        nextAuto = (TextView) mView.findViewById(R.id.tv_bottom_next);
        minusTv = (TextView) mView.findViewById(R.id.tv_manual_minus);
        numTv = (TextView) mView.findViewById(R.id.tv_manual_num);
        plusTv = (TextView) mView.findViewById(R.id.tv_manual_plus);
        bottomLeftIv.setOnClickListener(mListener);
        bottomRightIv.setOnClickListener(mListener);
        bottomTv.setOnClickListener(mListener);
        minusTv.setOnClickListener(mListener);
        plusTv.setOnClickListener(mListener);
        nextAuto.setOnClickListener(mListener);
        // The bottom bar is made visible on every call, whichever mode is shown.
        bottomRL.setVisibility(View.VISIBLE);

        if (isAuto) { //自动选择模式
            bottomLeftIv.setBackground(getResources().getDrawable(R.drawable.pig_icon_auto));
            bottomTv.setVisibility(View.GONE);
            bottomRightIv.setVisibility(View.GONE);
            autoCenterLL.setVisibility(View.VISIBLE);
            nextAuto.setVisibility(View.VISIBLE);
        } else { //手动选择模式
            bottomLeftIv.setBackground(getResources().getDrawable(R.drawable.pig_icon_manual));
            bottomTv.setVisibility(View.VISIBLE);
            bottomRightIv.setVisibility(View.GONE);
            autoCenterLL.setVisibility(View.GONE);
            nextAuto.setVisibility(View.GONE);
        }
    }

    /**
     * Routes every bottom-bar click by view id: open the manual selection, switch mode, change the
     * count or submit auto mode.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_center:
                    // Opening the selected-questions screen requires at least one manually saved
                    // id.
                    if (savedIds == null || savedIds.size() <= 0) {
                        ToastUtil.showShortToast("请先选择题目");
                    } else {
                        Intent intent = new Intent(getActivity(), QuestionsSelectedActivity.class);
                        // The ids go out as a comma-terminated string, for example [5, 8] becomes
                        // "5,8,".
                        intent.putExtra("ids", getChoseQuestionsId(savedIds));
                        if (getChoseQuestionsId(savedIds).equals("")) {
                            ToastUtil.showShortToast("暂无相关内容");
                        } else {
                            startActivity(intent);
                        }

                    }
                    break;
                case R.id.iv_bottom_left:
                    // Switching to manual reloads savedIds only when the adapter exists, that is
                    // after the tree has loaded.
                    if (isAuto) {
                        isAuto = false;
                        initBottomView(isAuto);
                        if (mAdapter != null) {
                            mAdapter.setAuto(isAuto);
                            mAdapter.notifyDataSetChanged();
                            savedIds = mApp.getManualIds();
                        }
                    } else {
                        // Auto mode is entered only when mEntities is non-null; it starts as an
                        // empty list but is replaced by whatever list the handler received.
                        if (mEntities != null) {
                            isAuto = true;
                            initBottomView(isAuto);
                            if (mAdapter != null) {
                                mAdapter.setAuto(isAuto);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case R.id.tv_manual_minus:
                    // Decrement stops at 0 with a warning toast; the plus button below has no
                    // upper bound.
                    if (number > 0) {
                        number--;
                        numTv.setText("" + number);
                        numTv.invalidate();
                    } else {
                        ToastUtil.showShortToast("题数不能小于0");
                    }
                    break;
                case R.id.tv_manual_plus:
                    number++;
                    numTv.setText("" + number);
                    break;
                case R.id.tv_bottom_next:
                    // Submits the auto-mode choice; the chosen ids and count are read inside
                    // commitAutoBank.
                    commitAutoBank();
                    break;
            }
        }
    };

    private void commitAutoBank() {
        String url = "autoCreateHomework";
        String knowledgeIds = mApp.mSaveStatusEntity.getKnowledgeIds();
        if ("null".equals(knowledgeIds)) knowledgeIds = "";
        String ids = getCurrentPadgeIds() + knowledgeIds;
        if (ids.length() > 0 && ids.lastIndexOf(",") == (ids.length() - 1))
            ids = ids.substring(0, ids.length() - 1);
        // Duplicates are dropped keeping first occurrences; with nothing chosen and nothing saved,
        // "" splits to one empty item and joins back to "", caught by the next check.
        ids = TextUtils.join(",", new LinkedHashSet<>(Arrays.asList(ids.split(","))));
        if (TextUtils.isEmpty(ids)) {
            ToastUtil.showShortToast("请先选择题型");
        } else {
            // The loading view stays up until the callback runs while the fragment is attached.
            mLoadingRl.setVisibility(View.VISIBLE);
            PigController.getInstance().getAutoBank(url, mGradeId, mSubjectId, mWayId, ids, number, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (!isAdded()) return;
                    mLoadingRl.setVisibility(View.GONE);
                    if (data != null) {
                        // The raw response is parsed from its string form; if parsing yields null
                        // nothing further happens.
                        AutoCreateHomeworkEntity autoCreateHomeworkEntity = JsonUtils.jsonToBean(data.toString(), AutoCreateHomeworkEntity.class);
                        if (autoCreateHomeworkEntity != null) {
                            // Result 0 opens the returned question ids, result 1 shows the
                            // server's message, result 2 shows nothing and any other value shows
                            // the generic error.
                            if (autoCreateHomeworkEntity.getResult() == 0) {
                                Intent intent = new Intent(getActivity(), QuestionsSelectedActivity.class);
                                intent.putExtra("ids", getChoseQuestionsId(autoCreateHomeworkEntity.getData()));
                                if (getChoseQuestionsId(autoCreateHomeworkEntity.getData()).equals("")) {
                                    ToastUtil.showShortToast("暂无相关内容");
                                } else {
                                    startActivity(intent);
                                }

                            } else if (autoCreateHomeworkEntity.getResult() == 1) {
                                ToastUtil.showShortToast(autoCreateHomeworkEntity.getMsg());
                            } else if (autoCreateHomeworkEntity.getResult() == 2) {
                                // result 2: no message is shown
                            } else {
                                ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Appends each id followed by a comma, so [12, 40] gives "12,40," and an empty list gives "".
     */
    public String getChoseQuestionsId(List<Integer> list) {
        StringBuffer stringBuffer = new StringBuffer();
        for (Integer i : list) {
            stringBuffer.append(i + ",");
        }
        return stringBuffer.toString();
    }

    /**
     * Collects the ids of chosen elements at every level, each followed by a comma, for example
     * chosen ids 3 and 7 give "3,7,".
     */
    private String getCurrentPadgeIds() {
        StringBuffer sb = new StringBuffer();
        for (Element element : elementsData) {
            if (element.isChoosed()) {
                sb.append(element.getId() + ",");
            }
        }
        return sb.toString();
    }

    @Override
    protected void initUI(View mView) {

    }

    @Override
    protected void initData() {

    }
}
