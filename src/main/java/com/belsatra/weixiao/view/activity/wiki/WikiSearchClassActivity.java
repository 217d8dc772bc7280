/*
 * Provides a class search screen that shows the tags passed in the "tags" extra as a grid above a
 * keyword field. The keyboard search action, the search button and a tag tap all end in
 * searchWiki; a tag tap first copies the tag text into the field. searchWiki checks the length and
 * starts WikiClassResultsActivity with the keyword and the same tags entity. initData must run
 * after initUI because it uses gv_tags and rl_loading.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.WikiTagsEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.WikiTagAdapter;

public class WikiSearchClassActivity extends BaseActivity {
    private GridView gv_tags;
    private EditText et_wiki_search;
    private WikiTagsEntity tagsEntity;
    private WikiTagAdapter adapter;
    private RelativeLayout rl_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI() {
        setContentView(R.layout.activity_wiki_class_search);
        String title = this.getIntent().getStringExtra("title");
        if (StringUtil.isEmpty(title)) {
            title = "搜索";
        }
        updateSubTitleBar(title,-1,null);
        gv_tags = (GridView) findViewById(R.id.gv_tags);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        et_wiki_search = (EditText) findViewById(R.id.et_wiki_search);
        et_wiki_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Reports the action as handled even when searchWiki rejects the input, so the
                // editor never applies its default action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchWiki();
                    handled = true;
                }
                return handled;
            }
        });
        findViewById(R.id.iv_wiki_search_btn).setOnClickListener(onClickListener);
        gv_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the row id l, not the position, as the index into tagsEntity.list, which
                // assumes the adapter's ids equal list positions.
                et_wiki_search.setText(tagsEntity.list.get((int) l));
                searchWiki();
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_wiki_search_btn:
                    searchWiki();
                    break;
            }
        }
    };

    private void initData() {
        // The tags extra supplies the grid, the tag-click lookup and the value forwarded to the
        // results screen, so all three share one list.
        tagsEntity = (WikiTagsEntity) this.getIntent().getSerializableExtra("tags");
        adapter = new WikiTagAdapter(this,tagsEntity.list);
        gv_tags.setAdapter(adapter);
        // The tags come from the intent, not the network, so the overlay is hidden at once.
        rl_loading.setVisibility(View.GONE);
    }

    private void searchWiki(){
        // The text is not trimmed, so the length check counts spaces. Example: "a" shows the
        // two-character toast, while "ab" or " a" opens the results screen.
        String key = et_wiki_search.getText().toString();
        if (StringUtil.isEmpty(key)){
            ToastUtil.showShortToast("请输入关键字",false);
        } else if(key.length()<2){
            ToastUtil.showShortToast("请至少输入2个字",false);
        }else {
            Intent intent = new Intent(this,WikiClassResultsActivity.class);
            intent.putExtra("keyword",key);
            intent.putExtra("tags", tagsEntity);
            startActivity(intent);
        }
    }

}
