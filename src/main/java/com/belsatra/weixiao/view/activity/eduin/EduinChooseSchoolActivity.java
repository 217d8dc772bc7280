/*
 * Lists the schools passed in the "list" extra. Tapping one opens EduinActivity for that school,
 * forwarding the uid, name and type this screen received, together with the school's sid and name.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.EduinSchoolEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.EduinChooseSchoolAdapter;

import java.util.ArrayList;

public class EduinChooseSchoolActivity extends BaseActivity {
	private String title;
	private long uid;
	private String name;
	private int type;
	private ArrayList<EduinSchoolEntity> schoolEntities;

	private EduinChooseSchoolAdapter adapter;

	private Intent intent;
	private ListView lv_choose_school;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eduin_choose_school);

		initData();
		initView();

	}

	/**
	 * A missing uid or type defaults to 0, and a missing list leaves schoolEntities null.
	 */
	private void initData() {
		intent = getIntent();
		title = intent.getStringExtra("title");
		uid = intent.getLongExtra("uid", 0);
		name = intent.getStringExtra("name");
		type = intent.getIntExtra("type", 0);
		schoolEntities = (ArrayList<EduinSchoolEntity>) intent.getSerializableExtra("list");
	}

	private void initView() {
		updateSubTitleBar(title, -1, null);

		lv_choose_school = (ListView) findViewById(R.id.lv_choose_school);
		lv_choose_school.setOnItemClickListener(listener);

		adapter = new EduinChooseSchoolAdapter(this);
		adapter.setData(schoolEntities);
		lv_choose_school.setAdapter(adapter);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// schoolEntities is indexed by the row id cast to int, so the adapter's item ids must
			// equal list positions.
			EduinSchoolEntity entity = schoolEntities.get((int)id);

			// The title field is overwritten with a fixed heading, which the next screen receives
			// instead of the incoming title.
			title = "责任督学";
			Intent intent = new Intent(EduinChooseSchoolActivity.this, EduinActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("school_id", entity.sid);
			intent.putExtra("title", title);
			intent.putExtra("name", name);
			intent.putExtra("schoolName", entity.name);
			intent.putExtra("type", type);
			startActivity(intent);
		}
	};
}
