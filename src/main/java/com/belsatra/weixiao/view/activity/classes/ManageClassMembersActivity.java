/*
 * Lists the members of one class, given by the cid extra, and lets the user narrow them by role.
 * getMembers fetches the list through ClassController asynchronously. siftMembers then filters the
 * stored members in memory by roleName and passes the result to one ClassMembersManagementAdapter,
 * which is created once and refilled afterwards. The filter comes from a popup on the title bar's
 * right button or from a returned result. When hideFilter is set there is no filter button and the
 * list is always cut down to teachers. On finish the screen reports RESULT_OK when the adapter
 * reports a change.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ClassMemberManagementEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ClassMembersManagementAdapter;
import com.belsatra.weixiao.view.customview.CustomPopupListWindow;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: ManageClassMembersActivity
 * @Description: 班级成员管理界面
 *
 */
public class ManageClassMembersActivity extends BaseActivity {
	/**
	 * @Fields VIEW_MEMBERS_TYPE : 查看成员
	 */
	public final static int VIEW_MEMBERS_TYPE = 0;
	/**
	 * @Fields MANAGE_MEMBERS_TYPE : 管理成员
	 */
	public final static int MANAGE_MEMBERS_TYPE = 1;

	/**
	 * Sent with every getMembers request. It is -1 until a filter is chosen, then 0 to 3 as set by
	 * the popup, by the hideFilter path or by a returned result.
	 */
	private int role = -1;
	/**
	 * Drives the in-memory filter in siftMembers; an empty value, as set by the first popup item,
	 * shows every member.
	 */
	private String roleName;
	private long cid;
	private Context context;
	private ListView lv_members;
	private List<ClassMemberManagementEntity> members;
	private ClassMembersManagementAdapter adapter;
	private RelativeLayout rl_loading;
	/**
	 * Stays invisible until members load and serves as the popup's anchor.
	 */
	private LinearLayout rightButton;
	private boolean isMaster;
	private int type;
	/**
	 * When true there is no filter button, and every load is reduced to teachers.
	 */
	private boolean hideFilter;
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CLASS_MEMBER_LIST);

		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		getMembers();
	}

	private void initView() {
		context = this;
		Intent intent = getIntent();
		cid = intent.getLongExtra("cid", 0);
		String title = intent.getStringExtra("title");
		isMaster = intent.getBooleanExtra("isMaster", false);
		hideFilter = intent.getBooleanExtra("hideFilter", false);
		// Defaults to VIEW_MEMBERS_TYPE and is passed to the adapter unchanged.
		type = intent.getIntExtra("type", VIEW_MEMBERS_TYPE);

		View view = LayoutInflater.from(this).inflate(R.layout.activity_manage_class_members, null);
		setContentView(view);

        if (hideFilter) {
            updateSubTitleBar(title, -1, null);//初始化sub_title的值
        } else {
            updateSubTitleTextBar(title,getString(R.string.sift),onClickListener);//初始化sub_title的值
        }
		rightButton = (LinearLayout) findViewById(R.id.sub_title_bar_ll_btn_right);
		rightButton.setVisibility(View.INVISIBLE);
		lv_members = (ListView) findViewById(R.id.lv_members);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
	}

	private void showPopup() {
		if (popupWindow == null) {
			// Popup positions 0 to 3 map to role 0 to 3. Position 0 clears roleName so that
			// siftMembers shows everyone.
			String[] items = {"全部成员","老师","家长","学生"};

			popupWindow = CustomPopupListWindow.getCustomPopupWindow(this, items, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {
						role = 0;
						roleName = "";
					} else if(position == 1){
						role = 1;
						roleName = "老师";
					} else if(position == 2) {
						role = 2;
						roleName = "家长";
					} else {
						role = 3;
						roleName = "学生";
					}

					// Filters the list already loaded; the new role value only reaches the server
					// on the next getMembers call.
					siftMembers();

					popupWindow.dismiss();
				}
			});
		}

		popupWindow.showAsDropDown(rightButton);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The uid comes from ConfigDao and is sent along with cid and the current role.
	 */
	private void getMembers() {
		long uid = ConfigDao.getInstance().getUID();

		ClassController.getInstance().getClassMembers(cid, uid, role, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				rl_loading.setVisibility(View.GONE);
				if (data != null) {
					if (data instanceof ResultEntity) {
						ResultEntity res = (ResultEntity)data;
						ToastUtil.showShortToast(res.getMessage());
					} else {
						members = (List<ClassMemberManagementEntity>)data;

						// With the filter available, the list is shown as loaded. With the filter
						// hidden, the callback instead applies the teacher filter.
						if (!hideFilter) {
							rightButton.setVisibility(View.VISIBLE);
							if (adapter == null) {
								adapter = new ClassMembersManagementAdapter(members, cid, type, context, isMaster);
								lv_members.setAdapter(adapter);
							} else {
								adapter.setData(members);
								adapter.notifyDataSetChanged();
							}
						} else {
							role = 1;
							roleName = "老师";
							siftMembers();
						}
					}
				} else {
					ToastUtil.showLongToast(R.string.network_or_server_error);
				}
			}
		});
	}

	/**
	 * Builds a filtered copy and leaves members unchanged, so choosing all members later shows the
	 * full list again.
	 */
	private void siftMembers() {
		List<ClassMemberManagementEntity> siftedMembers = new ArrayList<ClassMemberManagementEntity>();

		if (!hideFilter) {
			setRightTitleBarBtnVisable(View.VISIBLE);
		}

		// An empty roleName shows the full stored list rather than a filtered copy.
		if (StringUtil.isEmpty(roleName)) {
			rl_loading.setVisibility(View.GONE);
			if (adapter == null) {
				adapter = new ClassMembersManagementAdapter(members, cid, type, context, isMaster);
				lv_members.setAdapter(adapter);
			} else {
				adapter.setData(members);
				adapter.notifyDataSetInvalidated();
			}
		} else {

			// With no members loaded, the adapter gets an empty list.
			if (members != null && !members.isEmpty()) {
				// The teacher filter also keeps members whose role is "督学" or "管理员"; every other
				// filter needs an exact role match. For members with roles "老师", "督学" and "家长",
				// the teacher filter keeps the first two and the "家长" filter keeps only the third.
				if (roleName.equals("老师")) {
					for (ClassMemberManagementEntity member : members) {
						if (member.role.equals(roleName) || member.role.equals("督学") || member.role.equals("管理员")) {
							siftedMembers.add(member);
						}
					}
				} else {
					for (ClassMemberManagementEntity member : members) {
						if (member.role.equals(roleName)) {
							siftedMembers.add(member);
						}
					}
				}
			}

			rl_loading.setVisibility(View.GONE);
			if (adapter == null) {
				adapter = new ClassMembersManagementAdapter(siftedMembers, cid, type, context, isMaster);
				lv_members.setAdapter(adapter);
			} else {
				adapter.setData(siftedMembers);
				adapter.notifyDataSetInvalidated();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful return shows loading and hides the filter button. requestCode 0 applies a
		// returned role filter; every other code reloads from the server.
		if (resultCode == RESULT_OK) {
			rl_loading.setVisibility(View.VISIBLE);
			if (!hideFilter) {
				setRightTitleBarBtnVisable(View.GONE);
			}
			if (requestCode == 0) {
				if (data != null) {
					role = data.getIntExtra("role", -1);
					roleName = data.getStringExtra("roleName");
					siftMembers();
				} else {
					// Without data nothing is filtered again, so loading is hidden and the button
					// is restored.
					rl_loading.setVisibility(View.GONE);
					if (!hideFilter) {
						setRightTitleBarBtnVisable(View.VISIBLE);
					}
				}
			} else {
				getMembers();
			}
		}
	}

	@Override
	public void finish() {
		// The caller receives RESULT_OK only when the adapter reports that something changed.
		if (adapter != null && adapter.isChanged()) {
			this.setResult(RESULT_OK);
		}
		super.finish();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showPopup();
		}
	};
}
