/*
 * Runs a timed homework session. Question ids from the launching intent are fetched through
 * PigController, and a pager shows one AnswerCardFragment per question plus one extra last page,
 * the answer card, at index mEntities.size(). Elapsed time is counted by a chain of one-shot
 * background threads: each sleeps one second and posts a message, and the handler updates the
 * minute and second labels and, while mTicking is set, starts the next thread. onPause saves
 * cacheList and workTime to SharedPreferences keyed by user, student number and homework id, and
 * findCache reads them back once initData has set homeworkId. Leaving through the back arrow or
 * the back key goes through a confirm dialog.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.QuestionsByIdsEntity;
import com.belsatra.weixiao.model.jentity.SingleAnswerEntity;
import com.belsatra.weixiao.view.activity.BaseFragmentActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.viewpager.NoPreloadViewPager;
import com.belsatra.weixiao.view.fragment.qestionbank.AnswerCardFragment;

import java.util.ArrayList;
import java.util.List;

public class AnswerQuestionActivity extends BaseFragmentActivity {
    private static final String TAG = "AnswerQuestionActivity";

    private ImageView mBackIv, mMoreIv;
    private TextView mMinusTv, mSecondTv, mCardTv, mMinusRightTv, mSecondRightTv;
    public NoPreloadViewPager mViewPager;
    private LinearLayout mTimerLL, mTimerRightLL;
    private RelativeLayout mTitleCenterRl, mLoadingRl;
    private TextView mAnswerTitle;

    /**
     * Seconds within the current minute; the tick thread increments it and the handler resets it
     * to 0 when it reaches 60.
     */
    private int timer;
    /**
     * Whole minutes elapsed; combined with timer it gives workTime.
     */
    private int minus;
    private CardVPAdapter mVPAdapter;
    /**
     * Position last passed to CardVPAdapter.getItem; a value equal to mEntities.size() means the
     * answer card page, which moves timer output to the right-hand labels.
     */
    public int curPos;
    private Runnable mTimeRun;
    private Thread mThread;
    private boolean mTicking;   // true between onResume and onPause

    /**
     * Decimal string of the intent's long "tid", or "0" when the extra is absent; it is part of
     * the SharedPreferences file name for the cache.
     */
    public String homeworkId;

    public List<SingleAnswerEntity> cacheList;  // 保存已经做完的每道题的对错情况
    public int workTime;    // 作业耗时(秒)

    public List<QuestionsByIdsEntity.DataBean> mEntities; // 题目实体
    public String mIds;
    public String mStatus;  //当前作业的状态
    public String mHomeworkName;    //作业名称

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:  // 用作关闭
                    showConfirm();
                    break;
                case R.id.tv_answer_card:   // 直接显示答题卡
                    // The answer card is the page after the last question, so its index equals the
                    // question count.
                    mViewPager.setCurrentItem(mEntities.size());
                    break;
            }
        }
    };

    /**
     * Receives tick messages on the main thread. A what of 100 means one second passed within the
     * minute; anything else (the thread sends 101 when timer hits 60) rolls the minute over.
     * Labels are padded to two digits, e.g. timer 7 shows "07" and 12 shows "12".
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                if (timer < 10) {
                    // On the answer card page the right-hand timer is the visible one, so the
                    // seconds go there instead.
                    if (curPos == mEntities.size()) {
                        mSecondRightTv.setText("0" + timer);
                    } else {
                        mSecondTv.setText("0" + timer);
                    }
                } else {
                    if (curPos == mEntities.size()) {
                        mSecondRightTv.setText("" + timer);
                    } else {
                        mSecondTv.setText("" + timer);
                    }
                }
            } else {
                // Rollover: timer was 60, so seconds restart at "00" and the minute advances, e.g.
                // minus 9 becomes 10 and shows "10".
                timer = 0;
                if (curPos == mEntities.size()) {
                    mSecondRightTv.setText("0" + timer);
                } else {
                    mSecondTv.setText("0" + timer);
                }

                minus++;
                if (minus < 10) {
                    if (curPos == mEntities.size()) {
                        mMinusRightTv.setText("0" + minus);
                    } else {
                        mMinusTv.setText("0" + minus);
                    }
                } else {
                    if (curPos == mEntities.size()) {
                        mMinusRightTv.setText("" + minus);
                    } else {
                        mMinusTv.setText("" + minus);
                    }
                }
            }

            // Kept current every tick so onPause can save it, e.g. minus 2 and timer 5 give 125
            // seconds.
            workTime = timer + minus * 60;
            // Starting the next one-second thread only while resumed is what keeps the clock
            // running; once onPause clears mTicking the chain stops.
            if (mTicking) {
                showTimer();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_question);
        initView();
        initData();
        initListener();

        // Must follow initData: the cache file name needs homeworkId, and initData sets cacheList
        // to an empty list that a found cache then replaces.
        findCache();

    }

    /**
     * 查找缓存中是否有保存好的数据
     *      homeworkId 作为key
     */
    private void findCache() {
        // One preferences file per user, student number and homework, so saved progress for
        // different homework or students stays apart.
        SharedPreferences sp = getSharedPreferences(ConfigDao.getInstance()
                .getUID()+ ConfigDao.getInstance().getStudentNumberId() + homeworkId, MODE_PRIVATE);
        String cacheStr = sp.getString("cacheData", null);
        Log.e(TAG, "findCache: cacheStr is " + cacheStr);

        // Splits saved seconds into minutes and seconds, e.g. 125 gives minus 2 and timer 5; 0
        // leaves both at their default 0.
        workTime = sp.getInt("workTime", 0);
        if (workTime > 0) {
            minus = (int) Math.floor(workTime/60);
            timer = workTime%60;
        }

        // Without a saved list, cacheList stays the empty list made in initData.
        if (cacheStr != null) {
            Gson gson = new Gson();
            cacheList = gson.fromJson(cacheStr, new TypeToken<List<SingleAnswerEntity>>(){}.getType());
            Log.e(TAG, "---------->>cache.size is " + cacheList.toString());
        }

    }

    private void initData() {
        cacheList = new ArrayList<>();
        mEntities = new ArrayList<>();
        Intent intent = getIntent();
        mIds = intent.getStringExtra("ids");
        mStatus = intent.getStringExtra("status");
        Log.e(TAG, "initData: ------>>mStatus is " + mStatus);

        mHomeworkName = intent.getStringExtra("homeworkName");
        Log.e(TAG, "------>mHomeworkName is " + mHomeworkName);

        Log.e(TAG, "------>ids is " + mIds);
        homeworkId = "" + intent.getLongExtra("tid", 0);
        Log.e(TAG, "------->>initData tid is " + homeworkId);
        String url = "chosenQuestionList";

        // Asynchronous fetch; the pager has no adapter, and so no pages, until this callback
        // succeeds.
        PigController.getInstance().getQuestionsByIds(url, mIds, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                mLoadingRl.setVisibility(View.GONE);

                if (data != null) {
                    Log.e(TAG, "onCallback: data is " + data.toString());
                    QuestionsByIdsEntity entity = JsonUtils.jsonToBean(data.toString(),QuestionsByIdsEntity.class);
                    if (entity != null) {
                        // Result 0 installs the questions and a new adapter; 1 shows the server's
                        // message; 2 is passed over silently; any other code shows the generic
                        // network or server error.
                        if (entity.getResult() == 0) {

                            mEntities = entity.getData();
                            mVPAdapter = new CardVPAdapter(getSupportFragmentManager());
                            mViewPager.setAdapter(mVPAdapter);

                        } else if (entity.getResult() == 1) {
                            ToastUtil.showShortToast(entity.getMsg());
                        } else if (entity.getResult() != 2){
                            ToastUtil.showShortToast(AnswerQuestionActivity.this.getResources()
                                    .getString(R.string.network_or_server_error));
                        }
                    }
                } else {
                    // A null payload is treated as a network or server failure and shown in the
                    // tips view.
                    showTipsView(
                            AnswerQuestionActivity.this.getResources().
                                    getString(R.string.network_or_server_error));
                }

            }
        });
    }

    private void initView() {
        mMinusTv = (TextView) findViewById(R.id.tv_minus);
        mSecondTv = (TextView) findViewById(R.id.tv_second);
        mCardTv = (TextView) findViewById(R.id.tv_answer_card);
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mMoreIv = (ImageView) findViewById(R.id.iv_more);
        mViewPager = (NoPreloadViewPager) findViewById(R.id.vp_answer_card);

        mMinusRightTv = (TextView) findViewById(R.id.tv_minus_right);
        mSecondRightTv = (TextView) findViewById(R.id.tv_second_right);

        mTimerLL = (LinearLayout) findViewById(R.id.ll_timer);
        mTimerRightLL = (LinearLayout) findViewById(R.id.ll_timer_right);
        mTitleCenterRl = (RelativeLayout) findViewById(R.id.rl_timer_card);
        mLoadingRl = (RelativeLayout) findViewById(R.id.rl_loading);
        mAnswerTitle = (TextView) findViewById(R.id.tv_answer_card_title);
    }

    private void initListener() {
        mBackIv.setOnClickListener(mListener);
        mMoreIv.setOnClickListener(mListener);
        mCardTv.setOnClickListener(mListener);
        mViewPager.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
    }

    /**
     * 跳到下一页
     */
    public void goNextPage() {
        // Relies on curPos recorded in getItem; from the last question this moves to the answer
        // card page.
        mViewPager.setCurrentItem(curPos + 1);
    }

    /**
     * Each call starts one thread that sleeps a second, increments timer and posts one message,
     * and the handler calls back here to continue. When reached from the handler, the previous
     * thread has already posted its message, so dropping its reference stops nothing.
     */
    private void showTimer() {
        if (mThread != null) {
            Log.e(TAG, "showTimer: status is " + mThread.getState().toString());
            mThread = null;
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    timer++;
                    if (timer == 60) {
                        mHandler.sendEmptyMessage(101);
                    } else {
                        mHandler.sendEmptyMessage(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        mThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTicking = true;
        // Counting continues from the restored or last timer and minus values.
        showTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same file name as findCache, so the next launch for this homework resumes the saved
        // results and time.
        SharedPreferences sp = getSharedPreferences(ConfigDao.getInstance()
                .getUID()+ ConfigDao.getInstance().getStudentNumberId() + homeworkId, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String listStr = JsonUtils.toJson(cacheList);
        editor.putInt("workTime", workTime);
        editor.putString("cacheData", listStr);
        // commit writes synchronously, so the data is stored before pausing completes.
        editor.commit();

        // Clearing mTicking keeps the handler from starting another thread; interrupt wakes a
        // sleeping tick thread into its catch block so it posts nothing; removing 100 and 101
        // drops a tick already queued.
        mTicking = false;
        mThread.interrupt();
        mHandler.removeMessages(100);
        mHandler.removeMessages(101);
    }


    @Override
    public void onBackPressed() {
        showConfirm();
    }

    /**
     * 显示是否退出当前作业的确认
     */
    private void showConfirm() {
        CustomDialog.createCustomDialogCommon(AnswerQuestionActivity.this, "题目尚未答完，是否退出",
                "确定", "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only the first button finishes the activity; any other choice just
                        // closes the dialog. Progress is still stored because finishing passes
                        // through onPause.
                        if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                            dialog.dismiss();
                            AnswerQuestionActivity.this.finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: ----》》onDestroy");
        mTicking = false;
        if (mThread != null) {
            mThread.interrupt();
        }
        // Clears every pending message and callback so no tick reaches the handler after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        mThread = null;
    }


    /**
     * Pages 0 to size-1 are questions; the extra last page is the answer card.
     */
    class CardVPAdapter extends FragmentStatePagerAdapter {
        public CardVPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem also acts as the page hook: it records the position and switches the toolbar
            // between the question layout and the answer card layout with the homework name and
            // right-hand timer.
            curPos = position;
            if (curPos == mEntities.size()) {
                mTitleCenterRl.setVisibility(View.GONE);
                mTimerRightLL.setVisibility(View.VISIBLE);
                mMoreIv.setVisibility(View.GONE);

                mAnswerTitle.setVisibility(View.VISIBLE);
                mAnswerTitle.setText(mHomeworkName);
                // The handler writes minutes only on rollover, so the newly shown minute label is
                // filled here with the current value.
                if (minus < 10) {
                    mMinusRightTv.setText("0" + minus);
                } else {
                    mMinusRightTv.setText("" + minus);
                }

            } else {
                mTimerRightLL.setVisibility(View.GONE);
                mTitleCenterRl.setVisibility(View.VISIBLE);
                mAnswerTitle.setVisibility(View.GONE);
                if (minus < 10) {
                    mMinusTv.setText("0" + minus);
                } else {
                    mMinusTv.setText("" + minus);
                }
            }


            // Only the activity is passed to the fragment, not the position.
            return AnswerCardFragment.newInstance(AnswerQuestionActivity.this);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // One page per question plus the answer card, e.g. 5 questions give 6 pages with the
            // card at 5; 0 when mEntities is null, as when entity.getData() returned null.
            return mEntities != null ? mEntities.size() + 1 : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing fragment as gone on
            // notifyDataSetChanged, so pages are rebuilt through getItem.
            return POSITION_NONE;
        }
    }
}
