/*
 * Lets the user choose their relationship to a student and returns it to the caller. On create the
 * layout is set, and then getParenthoodList fetches the options from ClassController. It appends a
 * local entry for the user themself with id 100 and binds the list to a ChooseParenthoodAdapter.
 * Tapping a row returns that entry's name and id in the result intent with RESULT_OK and closes
 * the screen.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ParenthoodListEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ChooseParenthoodAdapter;

import java.util.ArrayList;

/**
 * Description: 选择亲子关系
 */
public class ChooseParenthoodActivity extends BaseActivity {

    private ListView lv_choose;
    private RelativeLayout rl_loading;
    /**
     * Set from the server response, and the adapter is attached only when it is non-null.
     */
    private ArrayList<ParenthoodListEntity> list;
    private ChooseParenthoodAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come before initData because the fetch shows rl_loading, which initView
        // finds.
        initView();
        initData();
    }

    private void initData() {
        getParenthoodList();
    }

    private void getParenthoodList() {
        rl_loading.setVisibility(View.VISIBLE);
        ClassController.getInstance().getParenthoodList(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                if(data instanceof ParenthoodListEntity) {
                    ParenthoodListEntity listEntity = (ParenthoodListEntity) data;
                    // The options arrive in the response's message field.
                    list = listEntity.message;
                    // The local entry is appended after the server options, so it becomes the last
                    // row.
                    ParenthoodListEntity newEntity = new ParenthoodListEntity();
                    newEntity.name = "本人";
                    newEntity.id = 100;
                    if(list!=null) {
                        list.add(newEntity);
                    }
                    // A response without a list is handled like a failed request.
                    if(list!=null) {
                        String[] messages = new String[list.size()];
                        int i = 0;
                        for(ParenthoodListEntity entity : list) {
                            messages[i] = entity.name;
                            i++;
                        }
                        adapter = new ChooseParenthoodAdapter(list,ChooseParenthoodActivity.this);
                        lv_choose.setAdapter(adapter);
                    } else {
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                    }
                } else {
                    ToastUtil.showLongToast(R.string.network_or_server_error);
                }

            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_choose_parenthood);
        String title = "与学生关系";
        updateSubTitleBar(title, -1, null);
        lv_choose = (ListView) findViewById(R.id.lv_choose);
        lv_choose.setOnItemClickListener(listener);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
            // Position p indexes list directly because the adapter is built on the same list. For
            // example, tapping the last row returns the appended entry with id 100.
            String name = list.get(p).name;
            int parentId = list.get(p).id;
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("id", parentId);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
