/*
 * Lets the user choose share targets for a file: a school-wide (or bureau-wide) toggle plus any
 * rows of classes or departments loaded from the server. getData fetches the candidates with
 * shareFileList, then sets the adapter and calls initTitle to reveal the confirm button. Taps on
 * the school row, the select-all icon and list rows flip selection flags and keep the selected
 * counter and the select-all icon in step. Confirm joins the chosen row cids and the school id and
 * calls shareFile.
 */
package com.belsatra.weixiao.view.activity.cloudstorage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CloudStorageController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.ShareEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ShareAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;

public class ShareActivity extends BaseActivity {
	private ArrayList<ShareEntity> list;
	private ShareAdapter adapter;
	private RelativeLayout rl_loading;
	private LinearLayout ll_all_school_files, ll_school_files;
	private ImageView iv_school_files_selected, iv_class_files_all_selected;
	private ListView lv_schools;
	private TextView sub_title_bar_btn_right;
	private TextView tv_share_title, tv_share_to, tv_share_top_department;

	/**
	 * type is the school-wide toggle; typeSchool records whether every list row is selected and
	 * drives the select-all icon.
	 */
	private boolean type, typeSchool;
	/**
	 * Counts chosen targets, the school toggle included. It feeds the confirm label and decides
	 * whether confirm has a listener, so every flag change must adjust it.
	 */
	private int selected = 0;
	private boolean isShareToSchool;

	private long cid, fid, exclude;
	private boolean forCloud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initTitle();
		getData();
	}

	private void initView() {
		Intent intent = getIntent();
		cid = intent.getLongExtra("cid", 0);
		fid = intent.getLongExtra("fid", 0);
		exclude = intent.getLongExtra("exclude", 0);
		forCloud = intent.getBooleanExtra("forCloud", false);
		isShareToSchool = intent.getBooleanExtra("isShareToSchool", false);
		setContentView(R.layout.activity_share);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		ll_all_school_files = (LinearLayout) findViewById(R.id.ll_all_school_files);
		ll_school_files = (LinearLayout) findViewById(R.id.ll_school_files);
		iv_school_files_selected = (ImageView) findViewById(R.id.iv_school_files_selected);
		iv_class_files_all_selected = (ImageView) findViewById(R.id.iv_class_files_all_selected);
		lv_schools = (ListView) findViewById(R.id.lv_schools);
		sub_title_bar_btn_right = (TextView) findViewById(R.id.sub_title_bar_btn_right);
		tv_share_to = (TextView) findViewById(R.id.tv_share_to);
		tv_share_top_department = (TextView) findViewById(R.id.tv_share_top_department);
		tv_share_title = (TextView) findViewById(R.id.tv_share_title);
		if (RegisterController.getInstance().isBureau()) {
			tv_share_title.setText("局内文件");
			tv_share_to.setText("局内文件");
			tv_share_top_department.setText("部门文件");
		} else {
			tv_share_title.setText("学校文件");
			tv_share_to.setText("学校文件");
			tv_share_top_department.setText("班级文件");
		}
		// With no source class the school-wide row is hidden. A local file (forCloud false) shows
		// the row anyway and has cid and exclude reset to 0 before getData and shareFile send
		// them.
		if (cid == 0) {
			ll_all_school_files.setVisibility(View.GONE);
		}
		if (!forCloud) {
			ll_all_school_files.setVisibility(View.VISIBLE);
			cid = 0;
			exclude = 0;
		}

		ll_school_files.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = !type;
				if (type) {
					iv_school_files_selected.setImageResource(R.drawable.rb_selected_p);
					selected++;
				} else {
					iv_school_files_selected.setImageResource(R.drawable.rb_selected_d);
					selected--;
				}
				initTitle();
			}
		});

		iv_class_files_all_selected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored until a non-empty list has loaded, which also means adapter has been
				// created by getData.
				if (list == null || list.size() == 0) {
					return;
				}

				// Select-all counts only rows that were unselected, so rows chosen earlier are not
				// counted twice. Example: 3 rows with 1 selected and the school toggle on takes
				// selected from 2 to 4.
				if (!typeSchool) {
					for (int i = 0; i < list.size(); i++) {
						if (!list.get(i).selected) {
							list.get(i).selected = true;
							selected++;
						}
					}
					initTitle();
					typeSchool = !typeSchool;
					getAllSelected();
					adapter.notifyDataSetChanged();
				} else {
					// Subtracts one per row without checking, which matches because this branch
					// runs only while typeSchool says every row is selected. Example: 3 rows plus
					// school takes selected from 4 to 1.
					for (int i = 0; i < list.size(); i++) {
						list.get(i).selected = false;
						selected--;
					}
					initTitle();
					// This is always false here, since the branch is entered only when typeSchool
					// is true.
					typeSchool = typeSchool ? false : true;
					getAllSelected();
					adapter.notifyDataSetChanged();
				}
			}
		});

		lv_schools.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is looked up by the id the adapter reports, not by position. After the
				// flip, allSelected recomputes typeSchool, so selecting the last row by hand also
				// lights the select-all icon.
				ShareEntity item = list.get((int) id);
				item.selected = !item.selected;
				if (item.selected) {
					selected++;
				} else {
					selected--;
				}
				initTitle();
				allSelected();
				getAllSelected();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * typeSchool becomes true only when no row is unselected; an empty list counts as all
	 * selected.
	 */
	private void allSelected() {
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).selected) {
				typeSchool = false;
				return;
			}
		}
		typeSchool = true;
	}

	private void getAllSelected() {
		if (typeSchool) {
			iv_class_files_all_selected.setImageResource(R.drawable.rb_selected_p);
		} else {
			iv_class_files_all_selected.setImageResource(R.drawable.rb_selected_d);
		}
	}

	/**
	 * A positive count gets a confirm label such as "确定(3)" with the share listener, and zero gets
	 * a grey button with no listener. The right button stays hidden while list is null, as on the
	 * first call from onCreate.
	 */
	private void initTitle() {
		if (selected > 0) {
			updateSubTitleTextBar("分享到", "确定(" + selected + ")", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Dialog dialog = CustomDialog.createCustomLoadingDialog(ShareActivity.this);
					dialog.show();
					String cids = "";
					// Joins the selected rows' cids and trims the trailing comma: rows 12 and 15
					// give "12,15," then "12,15". No selected rows leaves an empty string.
					for (int i = 0; i < list.size(); i++) {
						ShareEntity item = list.get(i);
						if (item.selected) {
							cids += (item.cid + ",");
						}
					}

					if (cids.length() > 0) {
						cids = cids.substring(0, cids.length() - 1);
					}

					String sids = "";
					// The school id is sent when the school toggle is on or isShareToSchool was
					// passed in.
					if (type || isShareToSchool) {
						sids = MainConfig.sid + "";
					}

					// On success the loading dialog is handed to CustomDialog.resultOk. On failure
					// it is dismissed here, followed by the server message or a network error
					// toast.
					CloudStorageController.getInstance().shareFile(cid, fid, cids, sids, new SimpleCallback() {

						@Override
						public void onCallback(Object object) {
							if (object != null) {
								ResultEntity result = (ResultEntity) object;
								if (result.isResult()) {
									CustomDialog.resultOk(dialog, result.getMessage(), ShareActivity.this);
									UsageReportManager.getInstance().putHit(UsageConstant.ID_FILE_SHARE);
								} else {
									dialog.dismiss();
									if (!StringUtil.isEmpty(result.getMessage())) {
										ToastUtil.showShortToast(result.getMessage());
									}
								}
							} else {
								dialog.dismiss();
								ToastUtil.showShortToast(getString(R.string.network_or_server_error));
							}
						}
					});
				}
			});
			sub_title_bar_btn_right.setTextColor(getResources().getColor(R.color.sel_color_title_right_v3));
		} else {
			updateSubTitleTextBar("分享到", "确定", null);
			sub_title_bar_btn_right.setTextColor(getResources().getColor(R.color.text_note_color));
		}

		if (list == null) {
			setRightTextTitleBarBtnVisable(View.GONE);
		} else {
			setRightTextTitleBarBtnVisable(View.VISIBLE);
		}
	}

	private void getData() {
		rl_loading.setVisibility(View.VISIBLE);
		// The loading overlay is hidden after either outcome. On failure list stays null, so the
		// confirm button stays hidden.
		CloudStorageController.getInstance().shareFileList(cid, fid, exclude, new SimpleCallback() {

			@Override
			public void onCallback(Object object) {
				if (object != null) {
					list = (ArrayList<ShareEntity>) object;
					adapter = new ShareAdapter(ShareActivity.this, list);
					lv_schools.setAdapter(adapter);
					// Called again so the right button becomes visible now that list is set.
					initTitle();
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
				rl_loading.setVisibility(View.GONE);
			}
		});
	}
}
