/*
 * Shows one student's submitted pictures for a homework in a grid and, when the homework state is
 * 2, either an all-right marker or a second grid of corrected pictures. onCreate reads the name,
 * tid, cid and number from the intent and wires each grid's taps to ImagePagerActivity. getData
 * then fetches a HomeworkContentEntity through ClassController, and setUI builds the adapters
 * together with the URL arrays that the tap handlers pass to the pager.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ActivityController;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.HomeworkContentEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.HomeworkThumbnailsAdapter;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

/**
 * 功能：作业的缩略图
 */
public class HomeworkThumbnailsActivity extends BaseActivity {

	private GridView gv_homework_completion_thumbnails, gv_correct_completion;
	/**
	 * URLs in the same order as the first grid's adapter list, so a grid position is also an index
	 * into this array.
	 */
	private String[] firstUrls;
	private HomeworkThumbnailsAdapter answerAdapter, correctAdapter;
	private String name;
	private LinearLayout ll_all_right;
	private LinearLayout ll_correct_completion;
	private HomeworkContentEntity entity;
	private RelativeLayout rl_loading;
	private long tid, cid, number;//tid,作业id
	/**
	 * URLs for the correction grid, indexed the same way as its adapter list.
	 */
	private String[] secondUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		getData();
	}

	private void initView() {
		setContentView(R.layout.activity_homework_completion_thumbnails);
		Intent intent = getIntent();
		name = intent.getStringExtra("student_name");
		tid = intent.getLongExtra("tid", 0);
		cid = intent.getLongExtra("cid", 1);
		number = intent.getLongExtra("number", 2);
		updateSubTitleBar(name, -1, null);
		gv_homework_completion_thumbnails = (GridView) findViewById(R.id.gv_homework_completion_thumbnails);
		ll_correct_completion = (LinearLayout) findViewById(R.id.ll_correct_completion);
		gv_correct_completion = (GridView) findViewById(R.id.gv_correct_completion);
		ll_all_right = (LinearLayout) findViewById(R.id.ll_all_right);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		gv_homework_completion_thumbnails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HomeworkThumbnailsActivity.this,
						ImagePagerActivity.class);
				// The pager opens at the tapped picture because the array and the grid share the
				// same ordering.
				intent.putExtra("image_index", position);
				intent.putExtra("image_urls", firstUrls);
				intent.putExtra("title", name);
				startActivity(intent);
			}
		});
		gv_correct_completion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HomeworkThumbnailsActivity.this,
						ImagePagerActivity.class);
				intent.putExtra("image_index", position);
				intent.putExtra("image_urls", secondUrls);
				intent.putExtra("title", name);
				startActivity(intent);
			}
		});
	}

	private void getData() {
		// The loading overlay is hidden again in every branch of the callback.
		rl_loading.setVisibility(View.VISIBLE);
		ClassController.getInstance().homeworkThumbnails(tid, cid, number, new SimpleCallback() {

			@Override
			public void onCallback(Object obj) {
				// Only a HomeworkContentEntity builds the UI; a ResultEntity shows the server
				// message, and anything else shows the generic error.
				if (obj instanceof HomeworkContentEntity) {
					entity = (HomeworkContentEntity) obj;
					setUI();
				} else if (obj instanceof ResultEntity) {
					ResultEntity entity = (ResultEntity) obj;
					ToastUtil.showShortToast(entity.getMessage());
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
				rl_loading.setVisibility(View.GONE);
			}
		});
	}

	private void setUI() {
		// For state 2, no second-answer pictures shows the all-right marker; otherwise the
		// correction section is shown. Other states leave both as the layout defines them.
		if (entity.homework.state == 2) {
			if (entity.second_answers.pics.isEmpty()) {
				ll_all_right.setVisibility(View.VISIBLE);
			} else {
				ll_correct_completion.setVisibility(View.VISIBLE);
			}
		}
		answerAdapter = new HomeworkThumbnailsAdapter(HomeworkThumbnailsActivity.this,
				entity.first_answers.pics);
		gv_homework_completion_thumbnails.setAdapter(answerAdapter);
		// Called after setAdapter so the grid's items exist when its height is set.
		ActivityController.setGridViewHeightBasedOnChildren(gv_homework_completion_thumbnails, 4, 4);
		correctAdapter = new HomeworkThumbnailsAdapter(HomeworkThumbnailsActivity.this,
				entity.second_answers.pics);
		gv_correct_completion.setAdapter(correctAdapter);
		ActivityController.setGridViewHeightBasedOnChildren(gv_correct_completion, 4, 4);
		// Both arrays are rebuilt from the same lists the adapters use, keeping the indexes
		// aligned.
		firstUrls = new String[entity.first_answers.pics.size()];
		for (int i = 0; i < entity.first_answers.pics.size(); i++) {
			firstUrls[i] = entity.first_answers.pics.get(i).url;
		}
		secondUrls = new String[entity.second_answers.pics.size()];
		for (int i = 0; i < entity.second_answers.pics.size(); i++) {
			secondUrls[i] = entity.second_answers.pics.get(i).url;
		}
	}
}
