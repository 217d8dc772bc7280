/*
 * Shows a homework's answer card. It reads the homework id, name, status and a question id string
 * from the starting intent, asks the server for those questions, and fills a grid with the numbers
 * 1..n. Tapping a number opens MistakeAnalysisActivity with the whole question list and that
 * question's position. The grid's click handler reads the entities field, which getData replaces
 * when the answer arrives.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.QuestionsByIdsEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 题库作业提交完成（或已完成的作业）：显示作业名和答题卡，点题号进入该题的解析。
 */
public class AnswerCommitActivity extends BaseActivity {

    private String homeworkId;
    private String ids;
    private String homeworkName;
    private String status;

    private RelativeLayout rl_loading;
    private GridView gv_answer_card;
    /**
     * Starts empty, so a tap before the answer arrives would pass an empty list. getData replaces
     * this list rather than appending to it.
     */
    private List<QuestionsByIdsEntity.DataBean> entities = new ArrayList<QuestionsByIdsEntity.DataBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_commit);
        Intent intent = getIntent();
        homeworkId = intent.getStringExtra("homeworkId");
        // Passed to the server as it came in the intent; this screen does not parse or check it.
        ids = intent.getStringExtra("ids");
        homeworkName = intent.getStringExtra("homeworkName");
        status = intent.getStringExtra("status");
        updateSubTitleBar("答题卡", -1, null);

        TextView tv_homework_name = (TextView) findViewById(R.id.tv_homework_name);
        tv_homework_name.setText(homeworkName);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        gv_answer_card = (GridView) findViewById(R.id.gv_answer_card);
        gv_answer_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent analysis = new Intent(AnswerCommitActivity.this, MistakeAnalysisActivity.class);
                // The whole list goes along, so the analysis screen gets every question along with
                // the tapped position.
                analysis.putExtra("entities", (Serializable) entities);
                // MistakeAnalysisActivity 的 pos 从 1 开始
                analysis.putExtra("pos", position + 1);
                analysis.putExtra("title", "答题卡");
                analysis.putExtra("homeworkId", homeworkId);
                analysis.putExtra("homeworkName", homeworkName);
                analysis.putExtra("status", status);
                startActivity(analysis);
            }
        });
        getData();
    }

    private void getData() {
        // The loading layer covers the grid until the callback runs, and the callback hides it on
        // every outcome.
        rl_loading.setVisibility(View.VISIBLE);
        PigController.getInstance().getQuestionsByIds("chosenQuestionList", ids, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                // A null answer and JSON that does not parse both end as a null entity, which
                // shows the error tips.
                QuestionsByIdsEntity entity = data == null ? null
                        : JsonUtils.jsonToBean(data.toString(), QuestionsByIdsEntity.class);
                if (entity == null) {
                    showTipsView(getString(R.string.network_or_server_error));
                } else if (entity.getResult() == 0 && entity.getData() != null) {
                    entities = entity.getData();
                    List<String> numbers = new ArrayList<String>();
                    for (int i = 0; i < entities.size(); i++) {
                        // Labels are positions plus one, so grid position p shows p + 1 and maps
                        // to entities.get(p); three questions give 1, 2, 3.
                        numbers.add(String.valueOf(i + 1));
                    }
                    gv_answer_card.setAdapter(new ArrayAdapter<String>(AnswerCommitActivity.this,
                            android.R.layout.simple_list_item_1, numbers));
                    // Hides any tips view so the filled grid is what shows.
                    hideTipsView();
                } else if (entity.getResult() == 1) {
                    ToastUtil.showShortToast(entity.getMsg());
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }
}
