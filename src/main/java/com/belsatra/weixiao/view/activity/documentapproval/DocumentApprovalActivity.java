/*
 * Shows a menu of document-approval entries loaded from a string-array resource, with a title-bar
 * edit button that opens the apply screen. A row tap matches the row's label text against two
 * fixed strings and opens the list screen in one of two modes. After starting that screen, it
 * clears the matching red-dot counter and redraws the rows.
 */
package com.belsatra.weixiao.view.activity.documentapproval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.LeaveAdapter;

public class DocumentApprovalActivity extends BaseActivity{

    private ListView lv_list;
    private String title;
    private String[] dataList;
    private LeaveAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);

        // Must run before initView, which passes title to the title bar and dataList to the
        // adapter; swapped, both would still be null.
        initData();
        initView();
    }

    private void initData() {
        title = getIntent().getStringExtra("title");
        dataList = getResources().getStringArray(R.array.document_approval_list);
    }

    private void initView() {
        updateSubTitleBar(title, R.drawable.icon_edit_for_white_bg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DocumentApprovalActivity.this, DocumentApprovalApplyActivity.class);
                startActivity(intent);
            }
        });

        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(itemClickListener);
        adapter = new LeaveAdapter(dataList, this);
        // Type 3 selects this screen's row style inside LeaveAdapter.
        adapter.setType(3);
        lv_list.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The item id, not position, indexes dataList, so the adapter's ids must match array
            // positions. A negative id is skipped.
            int index = (int) id;
            if (index >= 0) {
                String type = dataList[index];
                // Labels that match neither string do nothing on tap.
                if ("文件审批".equals(type)) {
                    Intent intent = new Intent(DocumentApprovalActivity.this, DocumentApprovalListActivity.class);
                    intent.putExtra("type", DocumentApprovalListActivity.TYPE_DOCUMENT_APPROVAL_LIST);
                    startActivity(intent);
                    // The second argument picks which counter under the document-approval key is
                    // cleared: 1 here, 2 for the other entry.
                    RedDotController.getInstance().clearCarAndRepairAndDApprovalNew(MainConfig.KEY_DOCUMENT_APPROVAL, 1, 0);
                    adapter.notifyDataSetChanged();
                } else if ("我的文件".equals(type)) {
                    Intent intent = new Intent(DocumentApprovalActivity.this, DocumentApprovalListActivity.class);
                    intent.putExtra("type", DocumentApprovalListActivity.TYPE_MY_DOCUMENT_APPROVAL_LISY);
                    startActivity(intent);
                    RedDotController.getInstance().clearCarAndRepairAndDApprovalNew(MainConfig.KEY_DOCUMENT_APPROVAL, 2, 0);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    };
}
