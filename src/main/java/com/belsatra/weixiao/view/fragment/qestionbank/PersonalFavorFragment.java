/*
 * Shows the user's favorite question bags in a list, with a bottom bar that switches between a
 * manual mode and an auto mode through its left icon. In manual mode, tapping a row opens the
 * manual picker for that bag. The center text shows how many question ids the application holds,
 * and tapping it opens the selected-questions screen with them. In auto mode the adapter is
 * switched with setAuto, and a stepper sets a question count. The next button then sends the
 * chosen bag ids, merged with stored knowledge ids, to the server and opens the selected-questions
 * screen with the ids it returns. The mode, count and merged ids are shared with other tabs
 * through MainApplication.mSaveStatusEntity, read when the page becomes visible and written when
 * it is hidden.
 */
package com.belsatra.weixiao.view.fragment.qestionbank;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.belsatra.weixiao.model.jentity.AutoCreateHomeworkEntity;
import com.belsatra.weixiao.model.jentity.PersonalFavorEntity;
import com.belsatra.weixiao.view.activity.classes.question_bank.ManualChooseQuestionActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.QuestionBankActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.QuestionsSelectedActivity;
import com.belsatra.weixiao.view.adapter.PersonalFavorAdapter;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class PersonalFavorFragment extends BaseFragment {
    private static final String TAG = "PersonalFavorFragment";
    private View mView;
    /**
     * Both are static and set by newInstance, so each new instance replaces them for every
     * fragment of this class. mActivity starts activities on row taps and supplies the grade,
     * subject and way ids for the auto request.
     */
    private static PersonalFavorFragment mInstance;
    private static QuestionBankActivity mActivity;
    /**
     * false means manual mode and true means auto mode. The left icon flips it, and the shared
     * status overwrites it each time the page becomes visible.
     */
    private Boolean isAuto = false;
    /**
     * Question count requested in auto mode. The minus button keeps it at zero or above, and a
     * zero count blocks the next button.
     */
    private int number = 0;

    public static PersonalFavorFragment newInstance(QuestionBankActivity activity) {
        mInstance = new PersonalFavorFragment();
        mActivity = activity;
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mApp is cached here because onStart reads the manual ids from it.
        mApp = (MainApplication) getActivity().getApplication();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only in manual mode does starting refresh the selected-count label and reload the
        // favorites list. In auto mode the list is not fetched here.
        if (!isAuto) {
            savedIds = mApp.getManualIds();
            if (savedIds != null && savedIds.size() > 0) {
                Log.e(TAG, "----->>savedIds is " + savedIds.toString());
                // With three saved ids, for example, the label reads the base text followed by
                // (3).
                bottomTv.setText("已选题目（" + savedIds.size() + ")");
            } else {
                bottomTv.setText("已选题目");
            }
            getData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every findViewById call goes through mView, so initBottomView can only run after this
        // inflation.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_favor, null);
        return mView;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    protected void initUI(View view) {

    }

    private List<PersonalFavorEntity.DataBean> mEntities;
    private PersonalFavorAdapter mAdapter;
    private listener mListener = new listener();
    private ListView mListView;
    /**
     * Stays true until initBottomView has bound the bar's views. setUserVisibleHint does nothing
     * while it is true, since the hint can arrive before any view exists.
     */
    private boolean isFirst = true;
    private MainApplication mApp;

    private RelativeLayout bottomRL;
    private TextView bottomTv;
    private ImageView bottomLeftIv;
    private ImageView bottomRightIv;

    private RelativeLayout mLoadingRl;

    private void initView() {
        // Builds the bottom bar for the current mode first, then wires row taps, which always open
        // the manual picker.
        initBottomView(isAuto);
        mListView = (ListView) mView.findViewById(R.id.lv_personal_favor);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mActivity, ManualChooseQuestionActivity.class);
                // The row id supplied by the adapter is used as the index into mEntities. The
                // bag's name and id go to the picker as strings, flagged as coming from favorites.
                intent.putExtra("title", mEntities.get((int)id).getName());
                intent.putExtra("id", "" + mEntities.get((int)id).getId());
                intent.putExtra("isFavor",true);
                mActivity.startActivity(intent);
            }
        });
    }

    private LinearLayout autoCenterLL;
    private TextView nextAuto;
    private TextView minusTv;
    private TextView numTv;
    private TextView plusTv;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initBottomView(boolean isAuto) {
        // Clearing isFirst here marks that the views used by setUserVisibleHint are now bound.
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

        mLoadingRl = (RelativeLayout) mView.findViewById(R.id.rl_loading);

        // One shared listener serves all six controls, and onClick dispatches on the view id.
        bottomLeftIv.setOnClickListener(mListener);
        bottomRightIv.setOnClickListener(mListener);
        bottomTv.setOnClickListener(mListener);
        minusTv.setOnClickListener(mListener);
        plusTv.setOnClickListener(mListener);
        nextAuto.setOnClickListener(mListener);

        bottomRL.setVisibility(View.VISIBLE);
        // Auto mode shows the stepper and next button and hides the center text and camera icon.
        // Manual mode shows the center text only.
        if (isAuto) {
            bottomLeftIv.setBackground(getResources().getDrawable(R.drawable.pig_icon_auto));
            bottomTv.setVisibility(View.GONE);
            bottomRightIv.setVisibility(View.GONE);

            autoCenterLL.setVisibility(View.VISIBLE);
            nextAuto.setVisibility(View.VISIBLE);
        } else {
            bottomLeftIv.setBackground(getResources().getDrawable(R.drawable.pig_icon_manual));
            bottomTv.setVisibility(View.VISIBLE);
            bottomRightIv.setVisibility(View.GONE);

            autoCenterLL.setVisibility(View.GONE);
            nextAuto.setVisibility(View.GONE);
        }
    }

    /**
     * Question ids chosen in manual mode. They are replaced from mApp in onStart and when the page
     * becomes visible in manual mode.
     */
    private List<Integer> savedIds = new ArrayList<>();

    private class listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_bottom_left:
                    // Each tap flips the mode, rebuilds the bar for it and pushes the new mode to
                    // the adapter.
                    if (isAuto) {
                        isAuto = false;
                        initBottomView(isAuto);
                        // mAdapter exists only after getData has succeeded; before that it is
                        // skipped.
                        if (mAdapter != null) {
                            mAdapter.setAuto(isAuto);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        isAuto = true;
                        initBottomView(isAuto);
                        if (mAdapter != null) {
                            mAdapter.setAuto(isAuto);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case R.id.tv_center:
                    // With no saved ids, a toast is shown and nothing opens.
                    if (savedIds == null || savedIds.size() <= 0) {
                        ToastUtil.showShortToast("请先选择题目");
                        break;
                    }
                    Intent intent = new Intent(getActivity(), QuestionsSelectedActivity.class);
                    intent.putExtra("ids", getChoseQuestionsId(savedIds));

                    if(getChoseQuestionsId(savedIds).equals("")){
                        ToastUtil.showShortToast("暂无相关内容");
                    }else{
                        startActivity(intent);
                    }

                    break;
                case R.id.iv_bottom_camera:
                    ToastUtil.showShortToast("相机");
                    break;
                case R.id.tv_manual_minus:
                    // The count never drops below 0. The plus button has no upper bound.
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
                    // Because minus keeps number at 0 or above, only a positive count reaches
                    // commitAutoBank.
                    if (number == 0) {
                        ToastUtil.showShortToast("请设置出题数量");
                    } else {
                        commitAutoBank();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void commitAutoBank() {
        String url = "autoCreateHomework";

        String preIds = "";
        // A stored literal "null" string is treated as having no knowledge ids.
        if ("null".equals(MainApplication.mSaveStatusEntity.getKnowledgeIds())) {
            preIds = "";
        } else {
            preIds = MainApplication.mSaveStatusEntity.getKnowledgeIds();
        }

        // Bag ids each end in a comma, so they join straight onto preIds. Example: bags 3 and 7
        // with preIds "12" give "3,7,12"; with an empty preIds, "3,7," loses its trailing comma
        // and becomes "3,7". Bags already in preIds, saved when the tab was left, are kept once.
        String ids = getFavorIds() + preIds;
        if (ids.length() > 0 && ids.lastIndexOf(",") == ids.length() - 1) {
            ids = ids.substring(0, ids.length() - 1);
        }
        // Splitting on commas and passing the parts through a LinkedHashSet drops repeated ids
        // while keeping first-seen order, so "3,7,3" becomes "3,7". An empty ids string splits
        // into one empty part and joins back to "", which the next check rejects.
        ids = TextUtils.join(",", new LinkedHashSet<>(Arrays.asList(ids.split(","))));

        if (TextUtils.isEmpty(ids)) {
            ToastUtil.showShortToast("请先选择题型");
        } else {

            // The loading panel stays up until the callback hides it.
            mLoadingRl.setVisibility(View.VISIBLE);

            PigController.getInstance().getAutoBank(url, "" + mActivity.gradeId, "" + mActivity.subjectId, "" + mActivity.wayId, ids, number, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    // The response can arrive after the fragment is detached. Returning early then
                    // keeps getActivity, getResources and startActivity from being used without a
                    // host.
                    if (!isAdded()) return;
                    mLoadingRl.setVisibility(View.GONE);

                    if (data != null) {
                        AutoCreateHomeworkEntity entity = JsonUtils.jsonToBean(data.toString(), AutoCreateHomeworkEntity.class);
                        if (entity != null) {
                            // Result 0 is success, 1 shows the server's message, 2 is ignored
                            // silently, and any other code shows the generic network error.
                            if (entity.getResult() == 0) {
                                Intent intent = new Intent(getActivity(), QuestionsSelectedActivity.class);
                                // The returned question ids are turned into a comma string. An
                                // empty list gives "", which shows a toast instead of opening the
                                // screen.
                                String ids = getChoseQuestionsId(entity.getData());
                                intent.putExtra("ids", ids);

                                if(getChoseQuestionsId(entity.getData()).equals("")){
                                    ToastUtil.showShortToast("暂无相关内容");
                                }else{
                                    startActivity(intent);
                                }

                            } else if (entity.getResult() == 1) {
                                ToastUtil.showShortToast(entity.getMsg());
                            } else if (entity.getResult() != 2) {
                                ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
                            }

                        }

                    }
                }
            });
        }
    }

    /**
     * Each id is followed by a comma, so [5, 9] gives "5,9," and an empty list gives "". Receivers
     * therefore get a trailing comma.
     */
    public String getChoseQuestionsId(List<Integer> list) {
        StringBuffer sb = new StringBuffer();
        for (Integer id : list) {
            sb.append(id + ",");
        }

        Log.e(TAG, "getChoseQuestionsId: ids = " + sb.toString());
        return sb.toString();
    }

    private String getFavorIds() {
        StringBuffer sb = new StringBuffer();
        // Gives "" if mEntities is still null, that is, before the favorites list has loaded or
        // when the server sent no data.
        if (mEntities == null) {
            return "";
        }
        // Only bags marked as chosen contribute, each followed by a comma, for example "3,7,".
        for (PersonalFavorEntity.DataBean e : mEntities) {
            if (e.isChoosed()) {
                sb.append(e.getId() + ",");
            }
        }
        Log.e(TAG, "getFavorID is " + sb.toString());
        return sb.toString();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visibility changes are ignored until initBottomView has run.
        if (!isFirst) {

            if (isVisibleToUser) {
                // The page takes on the mode and count last saved by another tab, so a switch made
                // there shows here too.
                isAuto = MainApplication.mSaveStatusEntity.isAuto();
                number = MainApplication.mSaveStatusEntity.getNumber();
                if (isAuto) {
                    bottomLeftIv.setBackground(getResources().getDrawable(R.drawable.pig_icon_auto));
                    bottomTv.setVisibility(View.GONE);
                    bottomRightIv.setVisibility(View.GONE);

                    autoCenterLL.setVisibility(View.VISIBLE);
                    nextAuto.setVisibility(View.VISIBLE);
                    // The stepper text is reset from the restored count, since number was just
                    // overwritten.
                    numTv.setText("" + number);

                    // As in the manual branch below, mAdapter is used only once it exists.
                    if (mAdapter != null) {
                        mAdapter.setAuto(isAuto);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    bottomLeftIv.setBackground(getResources().getDrawable(R.drawable.pig_icon_manual));
                    bottomTv.setVisibility(View.VISIBLE);
                    bottomRightIv.setVisibility(View.VISIBLE);

                    autoCenterLL.setVisibility(View.GONE);
                    nextAuto.setVisibility(View.GONE);

                    if (mAdapter != null) {
                        mAdapter.setAuto(isAuto);
                        mAdapter.notifyDataSetChanged();

                        // The manual ids and count label are refreshed only once the adapter
                        // exists, that is, after a successful load.
                        savedIds = mApp.getManualIds();
                        if (savedIds != null && savedIds.size() > 0) {
                            bottomTv.setText("已选题目（" + savedIds.size() + ")");
                        } else {
                            bottomTv.setText("已选题目");
                        }
                    }
                }
            } else {
                // Leaving the page: keep the auto-mode state for the other tabs
                if (isAuto) {
                    String preIds = "";
                    if ("null".equals(MainApplication.mSaveStatusEntity.getKnowledgeIds())) {
                        preIds = "";
                    } else {
                        preIds = MainApplication.mSaveStatusEntity.getKnowledgeIds();
                    }

                    // Same merging as in commitAutoBank; the stored knowledge ids then include the
                    // chosen bag ids, which a later merge finds there and keeps once.
                    String ids = getFavorIds() + preIds;
                    if (ids.length() > 0 && ids.lastIndexOf(",") == ids.length() - 1) {
                        ids = ids.substring(0, ids.length() - 1);
                    }
                    ids = TextUtils.join(",", new LinkedHashSet<>(Arrays.asList(ids.split(","))));

                    // Leaving the page in auto mode stores the merged ids as the new knowledge
                    // ids, along with the mode and count.
                    MainApplication.mSaveStatusEntity.setAuto(isAuto);
                    MainApplication.mSaveStatusEntity.setNumber(number);
                    MainApplication.mSaveStatusEntity.setKnowledgeIds(ids);
                    Log.e("LLLLLL", "   1  :    " + MainApplication.mSaveStatusEntity.getKnowledgeIds());
                } else {
                    // Leaving in manual mode saves only the mode and count. The stored knowledge
                    // ids stay as they were.
                    MainApplication.mSaveStatusEntity.setAuto(isAuto);
                    MainApplication.mSaveStatusEntity.setNumber(number);
                }
            }
        }
    }


    private void getData() {
        String url = "getCollectBagList";

        PigController.getInstance().getFavorInfo(url, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {

                // The loading panel is hidden on every callback, including a null response or an
                // error result.
                mLoadingRl.setVisibility(View.GONE);

                if (data != null) {
                    PersonalFavorEntity entity = JsonUtils.jsonToBean(data.toString(), PersonalFavorEntity.class);
                    if (entity != null) {
                        // Same result codes as in commitAutoBank. Only result 0 replaces the list.
                        if (entity.getResult() == 0) {
                            mEntities = entity.getData();

                            // A new adapter is built on each successful load. The mode toggles and
                            // the visibility handler check for this adapter before using it.
                            mAdapter = new PersonalFavorAdapter(getActivity(), mEntities);
                            mListView.setAdapter(mAdapter);
                            if (mEntities != null && mEntities.size() > 0) {
                                // The first bag's id is stored in the application whenever the
                                // list has any entries.
                                mApp.setFavorId(mEntities.get(0).getId());
                            }

                            // An empty list shows the tip view. A null list shows neither rows nor
                            // the tip.
                            if (mEntities != null && mEntities.size() == 0) {
                                showTipsView(mView, "抱歉，此页没有数据");
                            }

                        } else if (entity.getResult() == 1) {
                            ToastUtil.showShortToast(entity.getMsg());
                        } else if (entity.getResult() != 2) {
                            ToastUtil.showShortToast(R.string.network_or_server_error);
                        }
                    }
                }
            }
        });
    }
}
