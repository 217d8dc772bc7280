/*
 * Fills a list with the labels from the eduin_entrance_list string array. Tapping a label opens
 * the notification screen or the personnel list, depending on its text, with the label passed as
 * the title. The personnel list also receives the "type" extra this screen was started with.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.EduinEntranceAdapter;

public class EduinEntranceActivity extends BaseActivity {

	private String title;
	private ListView lv_entrance;
	private String[] dataList;

	private EduinEntranceAdapter adapter;
	private int typeIn;

	public static final int TYPE_EXPLORE_EDUIN = 0x29a;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eduin_entrance);

		initData();
		initView();
	}

	private void initData() {
		title = "责任督学";
		// A missing type extra defaults to 0 and is forwarded as-is to the personnel list.
		typeIn = getIntent().getIntExtra("type", 0);

		int array = R.array.eduin_entrance_list;

		dataList = getResources().getStringArray(array);
	}

	private void initView() {
		updateSubTitleBar(title, -1 , null);

		lv_entrance = (ListView) findViewById(R.id.lv_eduin_entrance);
		lv_entrance.setOnItemClickListener(itemClickListener);

		adapter = new EduinEntranceAdapter(dataList, this);
		lv_entrance.setAdapter(adapter);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The row id is used as an index into dataList, and negative ids are ignored.
			int i = (int) id;
			String check = "";
			if (i >= 0) {
				check = dataList[i];

				Intent intent;
				// Routing compares the displayed label text, so changing an array entry changes
				// where it leads; a label matching neither branch does nothing.
				if ("督导通知".equals(check)) {
					String title = check;
					intent = new Intent(EduinEntranceActivity.this, EduinNotificationMessageActivity.class);
					intent.putExtra("title", title);
					startActivity(intent);
				} else if ("人员管理".equals(check)) {
					String title = check;
					intent = new Intent(EduinEntranceActivity.this, EduinPersonnelListActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("type", typeIn);
					startActivity(intent);
				}
			}
		}
	};

}
