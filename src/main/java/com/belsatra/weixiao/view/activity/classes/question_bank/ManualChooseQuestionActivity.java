/*
 * Shows a paged, filterable list of knowledge-point questions and lets the user tick questions for
 * a manual paper, keeping the ticked question IDs in saveList and mirroring them into
 * MainApplication's manual IDs. onCreate reads intent extras and the application's stored IDs,
 * requests the question-type list, builds the views, then loads page 1. Each full reload resets
 * curPage to 1, clears mFinalEntities and calls initData, whose callback appends the page through
 * addData and re-marks rows whose IDs are in saveList. Two popups change the sort order
 * (mOrderType) or the question type (mQyid), and results from the detail screen (code 100) and the
 * selected-questions screen (code 999) update saveList and the counter button.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.QuestionTypeListEntity;
import com.belsatra.weixiao.model.jentity.QuestionsEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.QuestionAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 手动选题
 */

public class ManualChooseQuestionActivity extends BaseActivity{
    private static final String TAG = "ManualChooseQuestionActivity";

    private ImageView leftBottomIv, rightBottomIV;
    private TextView centerBottomTv, nextBottomTv;
    private LinearLayout manualLL;
    private LinearLayout mLeftTabLL, mRightTabLL;
    private TextView mLeftTabTv, mRightTabTv;
    private ImageView mLeftArrowIv, mRightArrowIv;
    private LinearLayout mFilterLL;
    private XListView mListView;
    private RelativeLayout mLoadingRl;

    /**
     * Holds only the page most recently returned by the server; mFinalEntities accumulates every
     * page loaded since the last reset and is the list that row positions index into.
     */
    private List<QuestionsEntity.DataBean.ListBean> mEntities;
    private List<QuestionsEntity.DataBean.ListBean> mFinalEntities = new ArrayList<>(); // 存储QuestionsEntity中的数据，用于最终展示
    private List<QuestionTypeListEntity.DataBean> mTypeEntities;
    private QuestionAdapter mAdapter;
    private String mId, mTitle;
    /**
     * "-1" matches the id of the "全部题型" entry that getData inserts at the head of the type list,
     * so the first request asks for all types.
     */
    private String mQyid = "-1";
    /**
     * "1" matches the first left-popup entry, because showPop maps list index i to order type i +
     * 1.
     */
    private String mOrderType = "1";

    private boolean mIsSelected;
    private List<Integer> saveList = new ArrayList<>();// 存放已选题目的ID
    /**
     * Number of the last requested page; every request in this class uses a page size of 10.
     */
    private int curPage = 1;
    private MainApplication mApp;
    /**
     * Last "pos" extra returned by the detail screen, or -1 when that extra is absent.
     */
    private int position = -1;
    /**
     * Taken from the intent; forwarded to the detail screen and, when true, forces a full reload
     * after a question is deselected there.
     */
    private boolean isFavor = false;
    // 下拉刷新上拉加载
    private XListView.IXListViewListener mXListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Pull-down starts over, so the accumulated list is cleared before page 1 is
            // requested; otherwise page 1 would be appended to the old rows.
            curPage = 1;
            mFinalEntities.clear();
            initData(mOrderType, mQyid, 1, 10);
        }

        @Override
        public void onLoadMore() {
            // The page number is advanced before the request and mFinalEntities is not cleared, so
            // the new page is appended: after pages 1 and 2 (up to 20 rows), a load-more asks for
            // page 3 and the list grows to up to 30 rows.
            curPage++;
            initData(mOrderType, mQyid, curPage, 10);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (MainApplication) getApplication();
        // getData must run first because initView reads saveList for the counter and mTitle for
        // the title bar; initView must precede initData because the request callbacks use
        // mLoadingRl and mListView, which initView assigns.
        getData();
        initView();
        initData(mOrderType, mQyid, 1, 10);
        initListener();
    }

    private void getData() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        mId = intent.getStringExtra("id");
        isFavor = intent.getBooleanExtra("isFavor", false);
        // 获取Application中的saveList
        saveList = mApp.getManualIds();
        String subjectId = mApp.getSubjectId() + "";
        String gradeId = mApp.getGradeId() + "";
        int wId = mApp.getWayId();
        // A way id of 0 is sent as "1" for the type list only; initData sends the raw value, so
        // there 0 stays "0".
        String s = wId == 0 ? "1" : "" + wId;
        // 请求题目分类列表
        String url = "getKnowledgeQuestionTypeList";
        // On result 0 the type list is stored with "全部题型" (id -1) prepended; on 1 the server
        // message is toasted, on 2 nothing happens, and any other code shows a generic error.
        // Until a successful reply mTypeEntities stays null, and showPop(list) does nothing for
        // null, so the right tab has no effect.
        PigController.getInstance().getQuestionTypeList(url, mId, gradeId, subjectId, s, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                mLoadingRl.setVisibility(View.GONE);
                if (data != null) {
                    QuestionTypeListEntity entity = JsonUtils.jsonToBean(data.toString(),
                            QuestionTypeListEntity.class);
                    if (entity != null) {
                        if (entity.getResult() == 0) {
                            mTypeEntities = entity.getData();
                            // 将全部题型放到集合第一位
                            mTypeEntities.add(0, new QuestionTypeListEntity.DataBean(-1, "全部题型"));
                        } else if (entity.getResult() == 1) {// 错误
                            ToastUtil.showShortToast(entity.getMsg());
                        } else if (entity.getResult() == 2) {// not
                            // more
                        } else {// 其他故障
                            ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
                        }
                    }
                }
            }
        });
    }

    private void initListener() {
        mLeftTabLL.setOnClickListener(mListener);
        mRightTabLL.setOnClickListener(mListener);
        centerBottomTv.setOnClickListener(mListener);// 已选题目
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_left_ll:// 智能排序
                    showPop();// 智能排序
                    break;
                case R.id.tab_right_ll:
                    showPop(mTypeEntities);
                    break;
                case R.id.tv_center:
                    Intent intent = new Intent(ManualChooseQuestionActivity.this, QuestionsSelectedActivity.class);
                    // Comma-joined IDs from saveList; an empty string means nothing is selected,
                    // which blocks opening the selected-questions screen.
                    String ids = getChoseQuestionsId();
                    if (TextUtils.isEmpty(ids)) {
                        ToastUtil.showShortToast("请先选题");
                    } else {
                        // Hands saveList to the application so the next screen can use it; the
                        // list is read back with getSaveList when request code 999 returns.
                        mApp.setSaveList(saveList);
                        intent.putExtra("ids", ids);
                        startActivityForResult(intent, 999);
                    }
                    break;
            }
        }
    };

    /**
     * Requests one page and lets the callback append it; callers wanting a fresh list must reset
     * curPage and clear mFinalEntities first, as every call site except onLoadMore does.
     */
    private void initData(String orderType, String qyid, int page, int pageSize) {
        String url = "getKnowledgeQuestionList";
        String gradeId = mApp.getGradeId() + "";
        String subjectId = mApp.getSubjectId() + "";
        String wayId = mApp.getWayId() + "";
        mLoadingRl.setVisibility(View.VISIBLE);

        PigController.getInstance().getQuestions(url, mId, gradeId, subjectId, wayId, orderType, qyid, page, pageSize, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                mLoadingRl.setVisibility(View.GONE);
                // Both pull indicators are stopped on every reply, whatever the result code, so a
                // failed request does not leave a spinner running.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (data != null) {
                    hideTipsView();
                    QuestionsEntity entity = JsonUtils.jsonToBean(data.toString(),
                            QuestionsEntity.class);
                    if (entity != null) {
                        if (entity.getResult() == 0) {
                            // Pull-up loading stays enabled only while the server reports another
                            // page.
                            mListView.setPullLoadEnable(entity.getData().isHasNextPage());
                            mEntities = entity.getData().getList();
                            addData();
                        } else if (entity.getResult() == 1) {// 错误
                            ToastUtil.showShortToast(entity.getMsg());
                        } else if (entity.getResult() == 2) {// not
                            // more
                        } else {// 其他故障
                            ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
                        }
                    }
                }
            }
        });
    }

    private void addData() {
        // The new page is appended before the check, so "暂无数据" appears only when no rows have been
        // loaded at all since the last reset. Rows whose IDs are in saveList are set selected;
        // rows are never set unselected here.
        mFinalEntities.addAll(mEntities);
        if (mFinalEntities != null && mFinalEntities.size() > 0) {
            // 将saveList里选中的题目变成选中状态
            if (saveList != null) {
                for (int i = 0; i < mFinalEntities.size(); i++) {
                    int id = mFinalEntities.get(i).getId();
                    if (saveList.contains(id)) {
                        mFinalEntities.get(i).setSelected(true);
                    }
                }
            }
        } else {
            showTipsView("暂无数据");
        }
        // The adapter receives the whole accumulated list, not just the new page.
        mAdapter.addData(mFinalEntities);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        setContentView(R.layout.activity_choose_question);
        mLoadingRl = (RelativeLayout) this.findViewById(R.id.rl_loading);
        mLeftTabTv = (TextView) this.findViewById(R.id.tab_left_tv);
        mRightTabTv = (TextView) this.findViewById(R.id.tab_right_tv);

        mLeftArrowIv = (ImageView) this.findViewById(R.id.tab_left_iv);
        mRightArrowIv = (ImageView) this.findViewById(R.id.tab_right_iv);

        mLeftTabLL = (LinearLayout) this.findViewById(R.id.tab_left_ll);
        mRightTabLL = (LinearLayout) this.findViewById(R.id.tab_right_ll);
        mFilterLL = (LinearLayout) this.findViewById(R.id.custom_tab_arrow_view);

        mListView = (XListView) this.findViewById(R.id.lv_choose_question);
        mEntities = new ArrayList<>();
        // The adapter starts with an empty list; rows reach it later only through addData.
        mAdapter = new QuestionAdapter(this, mEntities);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(mXListener);
        // mTitle was already read from the intent by getData.
        updateSubTitleBar(mTitle, -1, null);

        leftBottomIv = (ImageView) findViewById(R.id.iv_bottom_left);
        centerBottomTv = (TextView) findViewById(R.id.tv_center);
        nextBottomTv = (TextView) findViewById(R.id.tv_bottom_next);
        rightBottomIV = (ImageView) findViewById(R.id.iv_bottom_camera);
        manualLL = (LinearLayout) findViewById(R.id.ll_manual);

        // Counter shows "已选题目(n)" on the blue background when n > 0, otherwise "已选题目(0)" on the
        // note color, the same rule as setSelectedCount.
        if (saveList != null && saveList.size() > 0) {
            centerBottomTv.setBackgroundColor(getResources().getColor(R.color.qb_title_blue));
            centerBottomTv.setText("已选题目(" + saveList.size() + ")");
        } else {
            centerBottomTv.setBackgroundColor(getResources().getColor(R.color.text_note_color));
            centerBottomTv.setText("已选题目(0)");
        }
        // 自定义数据集,实现QuestionAdapter的接口
        mAdapter.setListener(new QuestionAdapter.ISelectorListener() {
            @Override
            public void listener(int pos) {
                // pos indexes mFinalEntities, so the adapter's rows must be in the same order as
                // that list.
                QuestionsEntity.DataBean.ListBean entity = mFinalEntities.get(pos); // 获得当前点中的Item数据
                boolean isSelected = entity.isSelected(); // 当前数据状态

                // Created lazily because the application may have supplied no list.
                if (saveList == null) {
                    saveList = new ArrayList<>();
                }

                // Toggles the tapped question: an unselected id (for example 42) is added once, a
                // selected one is removed; the row's flag is then flipped to match.
                if (!isSelected) {// 此时当前数据为未选中状态
                    if (!saveList.contains(entity.getId())) {// 如果未添加过则添加
                        saveList.add(entity.getId());
                    }
                } else {// 否则移除
                    if (saveList.contains(entity.getId())) {// 如果已添加过
                        Iterator<Integer> iter = saveList.iterator();
                        while (iter.hasNext()) {
                            Integer id = iter.next();
                            if (id == entity.getId()) {
                                iter.remove();
                            }
                        }
                    }
                }
                entity.setSelected(!isSelected);
                // 将saveList存储对象作为参数传入
                mApp.setManualIds(null); // 销毁
                mApp.setManualIds(saveList);
                mAdapter.notifyDataSetChanged();
                // 设置已选数量
                setSelectedCount();
            }
        });

        // 底部
        leftBottomIv.setVisibility(View.GONE);
        centerBottomTv.setVisibility(View.VISIBLE);// 已选题目(n)
        nextBottomTv.setVisibility(View.GONE);// 下一步
        rightBottomIV.setVisibility(View.GONE);// 拍题
        manualLL.setVisibility(View.GONE);

        // 设置返回按钮监听
        ImageView backIv = (ImageView) this.findViewById(R.id.sub_title_bar_img_left);
        // Back writes saveList to the application only if the application already holds a
        // manual-ID list, then closes the screen.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveList != null) {

                }
                // 销毁前用saveList给manualIds赋值
                if (mApp.getManualIds() != null) {
                    mApp.setManualIds(null); // 销毁
                    mApp.setManualIds(saveList);
                }
                finish();
            }
        });

        // 条目单击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ManualChooseQuestionActivity.this, QuestionDetailActivity.class);
                // The row id l is used as the index into mFinalEntities and is also passed as
                // "pos", which the detail screen returns with request code 100 to locate the same
                // row.
                QuestionsEntity.DataBean.ListBean bean = mFinalEntities.get((int) l);
                int id = bean.getId();
                if (saveList != null) {
                    // If saveList is null, mIsSelected keeps whatever value it had from an earlier
                    // tap.
                    mIsSelected = saveList.contains(id);
                }

                intent.putExtra("isSelected", mIsSelected);
                intent.putExtra("id", id + "");
                intent.putExtra("isManual", 1);
                intent.putExtra("pos", (int) l);
                intent.putExtra("isFavor", isFavor);
                startActivityForResult(intent, 100);// 监听返回值
            }
        });
    }

    /**
     * 设置已选数量
     */
    private void setSelectedCount() {
        if (saveList != null && saveList.size() > 0) {
            centerBottomTv.setText("已选题目(" + saveList.size() + ")");
            centerBottomTv.setBackgroundColor(getResources().getColor(R.color.qb_title_blue));
        } else {
            centerBottomTv.setText("已选题目(0)");
            centerBottomTv.setBackgroundColor(getResources().getColor(R.color.text_note_color));
        }
    }

    /**
     * 监听返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is handled only for RESULT_OK with data; request 999 below is handled
        // regardless of result code.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 100) {
                boolean isSelectedBack = data.getBooleanExtra("isSelected", false);
                // pos is the row index sent by onItemClick, so it points into mFinalEntities as it
                // was when the detail screen opened.
                position = data.getIntExtra("pos", -1);
                if (isSelectedBack) {// 添加到选题
                    if (saveList != null) {
                        // A question is added only if its id is not already present, which keeps
                        // each id at most once in saveList.
                        if (!saveList.contains(mFinalEntities.get(position).getId())) {
                            saveList.add(mFinalEntities.get(position).getId());
                            mFinalEntities.get(position).setSelected(true);
                            mAdapter.addData(mFinalEntities);
                            setSelectedCount();
                        }
                    }
                } else {
                    // Without a list there is nothing to remove, so the result is ignored.
                    if (saveList == null || mFinalEntities == null) {
                        return;
                    }
                    if (saveList.contains(mFinalEntities.get(position).getId())) {
                        // Every matching entry is removed, the row is unmarked, and the adapter
                        // and counter are refreshed.
                        for (int i = 0; i < saveList.size(); i++) {
                            if (saveList.get(i) == mFinalEntities.get(position).getId()) {
                                saveList.remove(i);
                                mFinalEntities.get(position).setSelected(false);
                                mAdapter.addData(mFinalEntities);
                                setSelectedCount();
                            }
                        }
                    }
                    // In favorites mode a deselected question triggers a reload from page 1,
                    // discarding the accumulated rows.
                    if (isFavor) {
                        curPage = 1;
                        mFinalEntities.clear();
                        initData(mOrderType, mQyid, 1, 10);
                    }
                }

            }
        }
        // The selected-questions screen may have changed the list, so saveList is replaced by the
        // application's copy and the question list is reloaded from page 1 to re-mark rows.
        if (requestCode == 999) {
            saveList = mApp.getSaveList();
            setSelectedCount();
            curPage = 1;
            mFinalEntities.clear();
            initData(mOrderType, mQyid, 1, 10);
        }
    }

    /**
     * 点击左边弹出POP显示智能排序、难度从低到高、难度从高到低
     */
    private void showPop() {
        // 在这里获得数据的集合
        final String[] itemsLeft = {"智能排序", "难度从低到高", "难度从高到低"};
        // 自定义View把ListView放进去
        View popView = LayoutInflater.from(this).inflate(R.layout.custom_pop_as_down, null);
        // Both popups inflate the same layout and find their list in pop_lv.
        ListView lv = (ListView) popView.findViewById(R.id.pop_lv);
        // 适配器与数据源绑定
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                itemsLeft) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Row and dropdown views are both restyled: 24px vertical padding, 16sp black
                // text, centered.
                return setCentered(super.getView(position, convertView, parent));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getDropDownView(position, convertView, parent));
            }

            private View setCentered(View view) {
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setPadding(0, 24, 0, 24);
                textView.setTextSize(16);
                textView.setTextColor(getResources().getColor(R.color.text_black));
                textView.setGravity(Gravity.CENTER);
                return view;
            }
        };
        lv.setAdapter(dataAdapter);
        //  用自定义View创建PW
        final PopupWindow pw = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, getPopHeight());
        pw.setContentView(popView);
        // 对空白区域响应
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        // 对自定义PopupWindow的触摸事件
        pwTouchEvent(popView, pw);
        // 设置背景色
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        // A semi-transparent black background dims the list behind the popup.
        pw.setBackgroundDrawable(cd);

        // Drops down from the left tab.
        pw.showAsDropDown(mLeftTabLL);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                pw.dismiss();
                // Entry index becomes the order type: index 0 gives "1", index 2 gives "3".
                mOrderType = (i + 1) + "";
                // 请求数据
                curPage = 1;
                mFinalEntities.clear();// 清空
                initData(mOrderType, mQyid, 1, 10);
                mLeftTabTv.setText(itemsLeft[i]);
                // After the reload the list is positioned at position 1.
                mListView.setSelection(1);
            }
        });
    }

    /**
     * 对自定义PopupWindow添加触摸事件
     */
    private void pwTouchEvent(View view, final PopupWindow pw) {
        // On finger-up, the popup closes when the touch y is less than the content view's bottom
        // value; returning true consumes every touch on that view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int popBottom = v.getBottom();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getY() < popBottom) {
                        pw.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 点击右边弹出POP显示题型列表
     */
    private void showPop(final List<QuestionTypeListEntity.DataBean> list) {
        if (list != null) {
            // 自定义View把ListView放进去
            View popView = LayoutInflater.from(this).inflate(R.layout.custom_pop_as_down, null);
            ListView lv = (ListView) popView.findViewById(R.id.pop_lv);
            // 适配器与数据源绑定
            ArrayAdapter<QuestionTypeListEntity.DataBean> dataAdapter = new ArrayAdapter<QuestionTypeListEntity.DataBean>(this,
                    android.R.layout.simple_spinner_item, list) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The row text is set from the type's name, while getDropDownView keeps the
                    // text that ArrayAdapter itself produced for the item.
                    TextView tv = (TextView) super.getView(position, convertView, parent);
                    tv.setPadding(0, 24, 0, 24);
                    tv.setTextSize(16);
                    tv.setTextColor(getResources().getColor(R.color.text_black));
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(list.get(position).getName());
                    return tv;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getDropDownView(position, convertView, parent));
                }

                private View setCentered(View view) {
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setPadding(0, 24, 0, 24);
                    textView.setTextSize(16);
                    textView.setTextColor(getResources().getColor(R.color.text_black));
                    textView.setGravity(Gravity.CENTER);
                    return view;
                }
            };
            lv.setAdapter(dataAdapter);
            //  用自定义View创建PW
            final PopupWindow pw = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, getPopHeight());
            pw.setContentView(popView);
            // 对空白区域响应
            pw.setOutsideTouchable(true);
            pw.setFocusable(true);
            // 对自定义PopupWindow的触摸事件
            pwTouchEvent(popView, pw);
            // 设置背景色
            ColorDrawable cd = new ColorDrawable(0xb0000000);
            pw.setBackgroundDrawable(cd);

            pw.showAsDropDown(mLeftTabLL);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    pw.dismiss();
                    // The chosen type's id becomes mQyid, so "全部题型" sets it back to "-1".
                    mQyid = list.get(i).getId() + "";
                    // 请求数据
                    curPage = 1;
                    mFinalEntities.clear();// 清空
                    initData(mOrderType, mQyid, 1, 10);
                    mRightTabTv.setText(list.get(i).getName());
                    mListView.setSelection(1);
                }
            });
        }
    }

    /**
     * 计算挂在ListView下面的POP的高度
     */
    private int getPopHeight() {
        //获取当前屏幕
        WindowManager wm = getWindowManager();
        // Example: screen height 1920 and a visible frame of 1848 give a status bar of 72; with
        // the filter bar's bottom at 300 the popup height is 1920 - 72 - 300 = 1548.
        Display d = wm.getDefaultDisplay();
        //获得当前屏幕的高度
        int screenHeight = d.getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //statusBarHeight是屏幕高度减去可见区域高度
        int appHeight = rect.height();
        int statusBarHeight = screenHeight - appHeight;
        //除去状态栏和自己定义的Title的高度
        int filterLLHeight = mFilterLL.getBottom();
        //计算出POP应该有的高度
        int pwh = screenHeight - statusBarHeight - filterLLHeight;
        return pwh;
    }

    /**
     * 获得已选题的ID
     */
    public String getChoseQuestionsId() {
        // Each id is followed by a comma, so [3, 7] gives "3,7,"; a null or empty saveList gives
        // "".
        StringBuffer sb = new StringBuffer();
        if (saveList != null && saveList.size() > 0) {
            for (int i = 0; i < saveList.size(); i++) {
                sb.append(saveList.get(i) + ",");
            }
        }
        return sb.toString();
    }
}
