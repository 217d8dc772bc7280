/*
 * Builds a keyword search screen around a non-pulling XListView. The keyboard search action and
 * the search button both call doSearch, which hides the keyboard and trims the text. A non-empty
 * keyword goes to requestSearchWiki, which clears any previous results, shows the loading overlay
 * and hides the tips view.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.model.jentity.WikiSearchEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.WikiSearchAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.util.List;

/**
 *
 * 搜索结果界面
 */
public class WikiSearchActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    private EditText mEdSearch;
    private XListView mXListView;
    private WikiSearchAdapter mAdapter;
    private WikiCoreController mCoreController;

    private RelativeLayout rl_loading;
    private List<WikiSearchEntity > mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_wiki_search, null);
        setContentView(rootView);
        updateSubTitleBar(getString(R.string.title_wiki_home), -1, null);
        mAdapter = new WikiSearchAdapter(this);
        mCoreController = WikiCoreController.getInstance();
        mXListView = (XListView) rootView.findViewById(R.id.lv_wiki_search);
        // Both pull gestures are off, so the list neither refreshes nor loads more by dragging.
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(false);
        mXListView.setAdapter(mAdapter);

        mEdSearch = (EditText) findViewById(R.id.ed_wiki_search);
        mEdSearch.setOnEditorActionListener(this);
        findViewById(R.id.iv_wiki_search_btn).setOnClickListener(this);
        rl_loading = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
    }

    /**
     * Changes visibility only when it differs, so repeated calls are harmless; dismissLoading
     * follows the same pattern.
     */
    private void showLoading() {
        if (rl_loading.getVisibility()!= View.VISIBLE) {
            rl_loading.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoading() {
        if (rl_loading.getVisibility()!= View.GONE) {
            rl_loading.setVisibility(View.GONE);
        }
    }

    private void requestSearchWiki(String key) {
        // The results list may not exist yet, so it is cleared only when present.
        if(mDataList != null){
            mDataList.clear();
        }
        showLoading();
        hideTipsView();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only when a search actually started; for an empty keyword it returns false,
        // so the editor keeps its default handling of the action.
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            handled = doSearch();
        }
        return handled;
    }

    private boolean doSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdSearch.getWindowToken(), 0);
        // Text made only of spaces trims to empty, so it starts no search and doSearch returns
        // false.
        String keyword = mEdSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            requestSearchWiki(keyword);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wiki_search_btn:
                // The button ignores doSearch's result because a click needs no handled flag.
                doSearch();
                break;
        }
    }
}
