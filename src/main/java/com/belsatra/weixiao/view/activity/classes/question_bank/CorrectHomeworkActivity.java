/*
 * Pages through a homework's questions for correction, with one CorrectHomeworkFragment per entry
 * in the list passed in the intent, starting at the "pos" extra. The activity keeps its state in
 * public fields and hands itself to each fragment it creates. Just before that, the pager adapter
 * sets curPos to the index of the page it is building. The title shows the homework name with the
 * current page and the total, updated as the pager scrolls. Leaving by the back image or the back
 * key sets RESULT_OK.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.QuestionsByIdsEntity;
import com.belsatra.weixiao.view.activity.BaseFragmentActivity;
import com.belsatra.weixiao.view.customview.viewpager.NoPreloadViewPager;
import com.belsatra.weixiao.view.fragment.qestionbank.CorrectHomeworkFragment;

import java.util.ArrayList;
import java.util.List;

public class CorrectHomeworkActivity extends BaseFragmentActivity {

    public NoPreloadViewPager mViewPager;
    public List<QuestionsByIdsEntity.DataBean> mEntities;
    public String mIds;
    private CardVPAdapter mVPAdapter;
    private RelativeLayout mLoadingRl;
    private static final String TAG = "CorrectHomeworkActivity";
    /**
     * Cleared at the end of initData, once the first page and the title are set.
     */
    public boolean isFirst = true;
    public int index = 0;
    public int size;
    public int curPos;
    private ImageView mBackIv;
    public String mHomeworkName;
    public String homeworkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correct_homework);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        mEntities = new ArrayList<>();
        Intent intent = getIntent();
        mIds = intent.getStringExtra("qids");
        mHomeworkName = intent.getStringExtra("homeworkName");
        homeworkId = intent.getStringExtra("homeworkId");
        curPos = index = intent.getIntExtra("pos", 0);
        // This replaces the empty list created above. If the extra is absent, mEntities becomes
        // null, size stays 0 and the adapter reports no pages.
        mEntities = (List<QuestionsByIdsEntity.DataBean>) intent.getSerializableExtra("entities");
        Log.e(TAG, "------->>initData tid is " + homeworkId);
        mVPAdapter = new CardVPAdapter(getSupportFragmentManager());

        if (mEntities != null) {
            size = mEntities.size();
        }
        mViewPager.setAdapter(mVPAdapter);
        mLoadingRl.setVisibility(View.GONE);
        // "pos" is read from the intent again, as setAdapter has just built page 0 and set curPos
        // to 0; building the page passed in sets curPos back to it.
        mViewPager.setCurrentItem(intent.getIntExtra("pos", 0));
        // The title is 1-based: pos 2 with 5 entries gives "name(3/5)".
        changeTitle(curPos + 1, size);
        isFirst = false;

    }


    private void initView() {
        mViewPager = (NoPreloadViewPager) findViewById(R.id.vp_answer_card);
        mLoadingRl = (RelativeLayout) findViewById(R.id.rl_loading);
        mBackIv = (ImageView) findViewById(R.id.sub_title_bar_img_left);
    }

    private void changeTitle(int curPos, int size) {
        updateSubTitleBar(mHomeworkName + "(" + curPos + "/" + size + ")", -1, null);
    }

    private void initListener() {
        mBackIv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(Activity.RESULT_OK);
                        CorrectHomeworkActivity.this.finish();
                    }
                });
        mViewPager.setOnPageChangeListener(
                new NoPreloadViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Called on every scroll callback with the leftmost visible page, so the
                        // title follows a swipe before it settles.
                        changeTitle(position + 1, size);
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the same result as the back image before the default key handling closes the
            // activity.
            setResult(Activity.RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    class CardVPAdapter extends FragmentStatePagerAdapter {

        public CardVPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Recorded before newInstance, so curPos names the page being built while the fragment
            // is created.
            curPos = i;
            return CorrectHomeworkFragment.newInstance(CorrectHomeworkActivity.this);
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
            // Existing pages keep their place when the data set changes, so the adapter does not
            // rebuild them.
            return POSITION_UNCHANGED;
        }
    }
}
