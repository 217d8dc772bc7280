/*
 * Shows one camera's on/off switch and its schedule rows for a class, and sends any changes to the
 * server when the screen is destroyed. onCreate calls initView, which reads cid and the camera id
 * from the intent, and then getData, whose callback stores entity and fills the views. The switch
 * only flips entity.status locally and shows or hides the schedule list. onDestroy turns the
 * adapter's rows into one string and sends it through updateCamera.
 */
package com.belsatra.weixiao.view.activity.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CameraController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ManagementCameraEntity;
import com.belsatra.weixiao.model.jentity.ManagementCameraListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ManagementCameraAdapter;

public class ManagementCameraActivity extends BaseActivity {
	private long cid;
	private String camera;
	private TextView tv_camera;
	private ImageView iv_on_or_off;
	private ListView lv_time;
	private ManagementCameraAdapter adapter;
	private ManagementCameraEntity entity;
	private RelativeLayout rl_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_management_camera);

		initView();
		getData();
	}

	private void initView() {
		cid = getIntent().getLongExtra("cid", 0);
		camera = getIntent().getStringExtra("camera");

		updateSubTitleBar("管理摄像头", -1, null);
		tv_camera = (TextView) findViewById(R.id.tv_camera);
		iv_on_or_off = (ImageView) findViewById(R.id.iv_on_or_off);
		iv_on_or_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 数据尚未加载完成时不处理
				if(entity == null) {
					return;
				}
				// Status 0 means off and hides the schedule list; any other value counts as on,
				// and the toggle only ever writes 0 or 1.
				if(entity.status == 0) {
					iv_on_or_off.setImageResource(R.drawable.icon_can_reply);
					entity.status = 1;
				} else {
					iv_on_or_off.setImageResource(R.drawable.icon_cannot_reply);
					entity.status = 0;
				}

				listVisibility();
			}
		});
		lv_time = (ListView) findViewById(R.id.lv_time);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
		// The adapter starts with no rows; setUI fills it once the detail arrives.
		adapter = new ManagementCameraAdapter(this, null);
		lv_time.setAdapter(adapter);
	}

	private void listVisibility() {
		if(entity.status == 0) {
			lv_time.setVisibility(View.GONE);
		} else {
			lv_time.setVisibility(View.VISIBLE);
		}
	}

	private void getData() {
		CameraController.getInstance().cameraDetail(cid, camera, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// The loading overlay is hidden whatever the result.
				rl_loading.setVisibility(View.GONE);
				if(data instanceof ManagementCameraEntity) {
					entity = (ManagementCameraEntity) data;
					setUI(entity);
				} else if(data instanceof ResultEntity) {
					ResultEntity re = (ResultEntity) data;
					showTipsView(re.getMessage());
				} else {
					showTipsView(getString(R.string.network_or_server_error));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Saves only if the detail was loaded. Each row becomes
		// "weekdate,status,start_time,end_time" and rows are joined by semicolons, so two rows
		// give "w1,s1,t1,e1;w2,s2,t2,e2".
		if(entity != null) {
			entity.settings = adapter.getList();
			String data = "";
			for(int i = 0; i < entity.settings.size(); i++) {
				ManagementCameraListEntity e = entity.settings.get(i);
				String pre = e.weekdate + "," + e.status + "," + e.start_time + "," + e.end_time + ";";
				data += pre;
			}
			if(!TextUtils.isEmpty(data)) {
				// Strips the trailing semicolon; an empty row list leaves an empty string and
				// skips this step.
				data = data.substring(0, data.length() - 1);
			}

			// The callback is null, so the outcome of the save is never observed by this screen.
			CameraController.getInstance().updateCamera(cid, camera, entity.status, data, null);
		}

		super.onDestroy();
	}

	private void setUI(ManagementCameraEntity entity) {
		adapter.updateListView(entity.settings);
		if(entity.status == 0) {
			iv_on_or_off.setImageResource(R.drawable.icon_cannot_reply);
		} else {
			iv_on_or_off.setImageResource(R.drawable.icon_can_reply);
		}
		tv_camera.setText(entity.title);
		listVisibility();
		hideTipsView();
	}
}
