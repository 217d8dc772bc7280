/*
 * Shows a grid of images from one album folder, lets the user pick some, and returns the picks as
 * the activity result under the "list" extra. The grid items come from the static
 * ImageFolderActivity.nextPage, and the starting selection comes from the intent. The same
 * selectedList reference is given to the adapter and changed by the click handlers. The "type"
 * extra picks the mode: 1 toggles freely, 2 toggles up to maxNum, and 0 is either a single pick
 * that returns at once or a capped multi-pick with a counter in the title.
 */
package com.belsatra.weixiao.view.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.ImageItem;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.AlbumGridViewAdapter;

import java.util.ArrayList;

public class ChoosePhotosActivity extends BaseActivity {

	private String title;
	private ArrayList<ImageItem> data = new ArrayList<ImageItem>();
	private AlbumGridViewAdapter gridImageAdapter;
	private ArrayList<ImageItem> selectedList = new ArrayList<ImageItem>();
	private int type = 0;
	private int selected = 0;
	private boolean isSingleSelect;
	/**
	 * Public and static, so this one cap is shared by every instance; it is used by check() and by
	 * the "(n/max)" counter.
	 */
	public static int maxNum = 9;

	/**
	 * Turns off the right button before returning the selection.
	 */
	private View.OnClickListener finishListener = new View.OnClickListener() {
		public void onClick(View v) {
			updateRightTextBtn(false);
			sendPhotos();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_photos);
		initData();
		initUI();
		initListener();
	}

	private void initData() {
		Intent intent = this.getIntent();
		title = intent.getStringExtra("folderName");
		// A 12-character folder name keeps its first 9 characters and gets "..." added.
		if (title != null && title.length() > 8) {
			title = title.substring(0, 9) + "...";
		}
		// When the extra is missing, type defaults to 1, the free-toggle mode.
		type = intent.getIntExtra("type", 1);
		// Grid data is read from a static field and not from the intent; onDestroy clears that
		// field.
		data = ImageFolderActivity.nextPage;
		selectedList = (ArrayList<ImageItem>)intent.getSerializableExtra("list");
		isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
		// The caller must pass a "list" extra, because size() is called on it with no null check.
		selected = selectedList.size();
	}

	/**
	 * 初始化标题栏：取消按钮，以及显示已选数量的完成按钮
	 */
	private void initTitle() {
		// The right label shows the current count, for example "完成(3)"; it is rebuilt after every
		// change.
		updateLeftSubTitleTextBar("选择图片", "取消", "完成" + "(" + selected + ")", new View.OnClickListener() {
			public void onClick(View v) {
				updateRightTextBtn(false);
				sendPhotos();
			}
		});

	}

	private void sendPhotos() {
		Intent intent = new Intent();
		// The result holds the whole selection, including items that were already selected on
		// entry.
		intent.putExtra("list", selectedList);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 配置图片网格和标题栏
	 */
	private void initUI() {
		GridView gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
		gridImageAdapter = new AlbumGridViewAdapter(this, data, selectedList);
		gridView.setAdapter(gridImageAdapter);

		if (type == 1 || type == 2) {
			initTitle();
		} else {
			if (isSingleSelect) {
				updateSubTitleBar(title, -1, null);
			} else {
				updateSubTitleTextBar(title, getString(R.string.finish), finishListener);
			}
			isShowOkBt();
		}

	}

	/**
	 * 更新当前选择的图片的显示
	 */
	private void updateSelectedList(int position, boolean isChecked, Button chk) {
		// Removal depends on how ImageItem defines equals, because ArrayList.remove(Object) uses
		// it.
		if (isChecked) {
			chk.setVisibility(View.VISIBLE);
			selectedList.add(data.get(position));
		} else {
			chk.setVisibility(View.GONE);
			selectedList.remove(data.get(position));
		}
		selected = selectedList.size();
		initTitle();
	}

	private boolean check(ToggleButton toggleButton, boolean isChecked, Button chk) {
		boolean flag = false;
		// Only blocks additions: with 9 already selected, tapping a tenth image unchecks it again
		// and shows a toast. Unchecking always passes. Returns true when the tap was rejected.
		if (selectedList.size() >= maxNum && isChecked) {
			chk.setVisibility(View.GONE);
			toggleButton.setChecked(false);
			ToastUtil.showShortToast(getString(R.string.only_choose_num, "" + maxNum));
			flag = true;
		}
		return flag;
	}

	/**
	 * 初始化监听器，根据 type 处理图片的选中与取消，type 为 2 和多选时检查是否已达到最大数量
	 */
	private void initListener() {
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked, Button chk) {
				if (type == 1) {
					updateSelectedList(position, isChecked, chk);
				} else if (type == 2) {
					if (check(toggleButton, isChecked, chk)) {
						return;
					}
					updateSelectedList(position, isChecked, chk);

				} else if (type == 0) {
					// A single pick skips the cap check and finishes right after adding the image.
					if (isSingleSelect) {
						chk.setVisibility(View.VISIBLE);
						selectedList.add(data.get(position));
						sendPhotos();
					} else {
						if (check(toggleButton, isChecked, chk)) {
							return;
						}
						if (isChecked) {
							chk.setVisibility(View.VISIBLE);
							selectedList.add(data.get(position));
							if (!isSingleSelect) {
								updateSubTitleTextBar(title + "(" + selectedList.size() + "/" + maxNum + ")", getString(R.string.finish), finishListener);
							}
						} else {
							chk.setVisibility(View.GONE);
							selectedList.remove(data.get(position));
							if (!isSingleSelect) {
								updateSubTitleTextBar(title + "(" + selectedList.size() + "/" + maxNum + ")", getString(R.string.finish), finishListener);
							}
						}
					}
					// Runs after every tap in type 0 to refresh the counter and the right button.
					isShowOkBt();
				}
			}
		});
	}

	public void isShowOkBt() {
		if (!isSingleSelect) {
			updateSubTitleTextBar(title + "(" + selectedList.size() + "/" + maxNum + ")", getString(R.string.finish), finishListener);
		}
		// The right button is enabled only when at least one image is selected.
		if (selectedList.size() > 0) {
			updateRightTextBtn(true);
		} else {
			updateRightTextBtn(false);
		}
	}

	@Override
	protected void onRestart() {
		// Reapplies the title bar for the current mode when the activity comes back to the
		// foreground.
		if (type == 1 || type == 2) {
			initTitle();
		} else {
			isShowOkBt();
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		data = null;
		// Clears the static page so the list is not kept after this activity is destroyed.
		ImageFolderActivity.nextPage = null;
	}
}
