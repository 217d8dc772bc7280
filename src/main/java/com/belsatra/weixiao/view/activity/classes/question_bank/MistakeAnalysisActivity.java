/*
 * Shows a swipeable analysis of mistakes, one page per question, with the title and start page
 * taken from the launching intent. onCreate binds the views, then reads the question list, start
 * position, title, homework name and status from the intent. It then attaches a pager adapter and
 * jumps to the requested page. The adapter builds a MistakeAnalysisFragment for each page and
 * hands it this activity, recording the page index in curPos just before. So curPos and mEntities
 * are state shared through public fields. The back icon closes the activity.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.QuestionsByIdsEntity;
import com.belsatra.weixiao.view.activity.BaseFragmentActivity;
import com.belsatra.weixiao.view.customview.viewpager.NoPreloadViewPager;
import com.belsatra.weixiao.view.fragment.qestionbank.MistakeAnalysisFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *  错题解析页
 *
 */

public class MistakeAnalysisActivity extends BaseFragmentActivity {
    private static final String TAG = "MistakeAnalysisActivity";
    private TextView mTitleTv;
    private ImageView mBackIv;
    public NoPreloadViewPager mViewPager;
    private String title;
    public List<QuestionsByIdsEntity.DataBean> mEntities;
    public CardVPAdapter mVPAdapter;
    public int curPos;
    public String mHomeworkName;

    //任务答题情况 任务状态
    public String mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mistake_analysis);
        // initView must run first, because initData writes into the title view and pager that it
        // looks up.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        mEntities = new ArrayList<>();
        Intent intent = getIntent();
        // If the extra is absent, the list becomes null, and the adapter's getCount then reports
        // zero pages instead of failing.
        mEntities = (List<QuestionsByIdsEntity.DataBean>) intent.getSerializableExtra("entities");
        curPos = intent.getIntExtra("pos", 0);
        Log.e(TAG, "------>mEntities is " + mEntities);

        title = intent.getStringExtra("title");
        mHomeworkName = intent.getStringExtra("homeworkName");
        mStatus = intent.getStringExtra("status");
        // Only the title "答题卡" is recolored blue. Any other title, null included, keeps the
        // layout's text color.
        if (TextUtils.equals(title, "答题卡")) {
            mTitleTv.setText(title);
            mTitleTv.setTextColor(getResources().getColor(R.color.qb_title_blue));
        } else {
            mTitleTv.setText(title);
        }

        mVPAdapter = new CardVPAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mVPAdapter);
        // The incoming "pos" is treated as 1-based, so pos 3 opens page index 2. The default of 0
        // asks for index -1. It is read from the intent again, as setAdapter has just built page
        // 0 and set curPos to 0.
        mViewPager.setCurrentItem(intent.getIntExtra("pos", 0) - 1);
    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mViewPager = (NoPreloadViewPager) findViewById(R.id.vp_answer_card);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
    }

    private void initListener() {
        mBackIv.setOnClickListener(mListener);
        mViewPager.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only the back icon is registered with this listener, so this is its sole case.
                case R.id.iv_back:
                    finish();
                    break;
            }
        }
    };

    class CardVPAdapter extends FragmentStatePagerAdapter {

        public CardVPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // curPos holds the index of the page built most recently, which is not always the page
            // on screen. It is set before newInstance, so the value is in place when the fragment
            // is created with the activity.
            curPos = position;
            return MistakeAnalysisFragment.newInstance(MistakeAnalysisActivity.this);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return mEntities != null ? mEntities.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page whenever the
            // adapter is told of a change, instead of keeping existing fragments.
            return POSITION_NONE;
        }
    }
}
