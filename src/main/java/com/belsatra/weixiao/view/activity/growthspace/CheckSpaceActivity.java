/*
 * Shows a list screen titled with the name extra. The cid and number extras, each 0 when absent,
 * are passed to a CheckSpaceAdapter that backs the ListView.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.os.Bundle;
import android.widget.ListView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.CheckSpaceAdapter;

public class CheckSpaceActivity extends BaseActivity {
	private ListView lv_list;
	
	private CheckSpaceAdapter adapter;

	private long cid;
	private long number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}
	
	private void initUI() {
		setContentView(R.layout.activity_check_space);
		
		String name = getIntent().getStringExtra("name");
		updateSubTitleBar(name, -1, null);

		// These must be read before the adapter is built, since it receives them only through its
		// constructor.
		cid = getIntent().getLongExtra("cid", 0L);
		number = getIntent().getLongExtra("number", 0L);
		
		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new CheckSpaceAdapter(this, cid, number);
		lv_list.setAdapter(adapter);
	}
}
