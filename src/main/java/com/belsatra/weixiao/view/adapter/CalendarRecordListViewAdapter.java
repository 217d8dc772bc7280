/*
 * Shows a list of check-in records with time, direction, a late or early-leave badge and an
 * optional note that the listed user can add or delete. Data comes in through setRecordEntities;
 * until then getCount substitutes one placeholder row, which getView draws as the no-data tip.
 * Adding a note takes two steps. Tapping add-note remembers that row's entity in the listEntity
 * field and opens the note screen. A later local ADD_NOTE broadcast then writes its note extra
 * into that entity through setNote. Deleting goes through a confirm dialog and then a controller
 * call whose callback clears the note on success.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CheckInController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.CheckInCalendarRecordListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.checkin.CheckInActivity;
import com.belsatra.weixiao.view.activity.checkin.CheckInAddNoteActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;

/**
 * 签到记录适配器
 */
public class CalendarRecordListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CheckInCalendarRecordListEntity> entity;
	private Dialog loadingDialog;
	public boolean isNowDate;
	/**
	 * User id whose records are listed; it is compared with the logged-in id from ConfigDao to
	 * decide whether adding and deleting notes is offered.
	 */
	private long uid;
	/**
	 * Entity of the row whose add-note text was tapped last; setNote writes into it, and it stays
	 * null until the first such tap.
	 */
	private CheckInCalendarRecordListEntity listEntity;
	private NewBroadcastReceiver newReceiver;
	public final static String ADD_NOTE = "add_note";

	public CalendarRecordListViewAdapter(Context context, long uid) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.uid = uid;
		// Registering here means the adapter receives notes from creation on; the owner has to
		// call unregisterNewReceivers to drop the registration.
		registerNewReceivers();
	};
	
	public void setRecordEntities(ArrayList<CheckInCalendarRecordListEntity> entity, boolean isNowDate) {
		this.isNowDate = isNowDate;
		this.entity = entity;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list is replaced once by a one-item list holding a placeholder with tip 1, so the
		// view shows one tip row rather than nothing; an empty but non-null list gives zero rows.
		if (entity == null) {
			entity = new ArrayList<CheckInCalendarRecordListEntity>();
			CheckInCalendarRecordListEntity checkInCalendarRecordListEntity = new CheckInCalendarRecordListEntity();
			checkInCalendarRecordListEntity.tip = 1;
			entity.add(checkInCalendarRecordListEntity);
		}
		return entity.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_calendar_record_lis,
					null);
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Views are reused, so these visibilities are reset before this row's branches decide;
		// otherwise a row could keep a badge or layout from the record it showed before.
		holder.tv_time.setVisibility(View.VISIBLE);
		holder.tv_type.setVisibility(View.VISIBLE);
		holder.iv_tip_icon.setVisibility(View.GONE);
		final CheckInCalendarRecordListEntity listEntity = entity.get(position);
		if (listEntity.tip == 1) {
			holder.ll_bg.setVisibility(View.GONE);
			holder.ll_bottom.setVisibility(View.GONE);
			holder.ll_tip.setVisibility(View.VISIBLE);
		} else {
			holder.ll_bg.setVisibility(View.VISIBLE);
			holder.ll_bottom.setVisibility(View.VISIBLE);
			holder.ll_tip.setVisibility(View.GONE);
		}
		// dateline is multiplied by 1000 as a long, e.g. 1700000000 becomes 1700000000000, the
		// millisecond value the formatter takes; the L suffix keeps the product out of int range
		// limits.
		holder.tv_time.setText(DateUtil.formatTimeCheckInHourAndMinute(listEntity.dateline * 1000L));
		if (listEntity.flag == 0) {
			holder.tv_type.setText("入校");
		} else if (listEntity.flag == 1) {
			holder.tv_type.setText("离校");
		}
		// Badges appear only for days other than the current one and only when
		// CheckInActivity.TYPE_CHECK_IN is not 2; a nonzero status then picks the late icon for
		// flag 0 and the early-leave icon for flag 1.
		if (isNowDate || CheckInActivity.TYPE_CHECK_IN == 2) {
			holder.iv_tip_icon.setVisibility(View.GONE);
		} else {
			if (listEntity.status != 0) {
				if (listEntity.flag == 0) {
					holder.iv_tip_icon.setBackgroundResource(R.drawable.icon_late);
				} else if (listEntity.flag == 1) {
					holder.iv_tip_icon.setBackgroundResource(R.drawable.icon_leave_early);
				}
				holder.iv_tip_icon.setVisibility(View.VISIBLE);
			} else {
				holder.iv_tip_icon.setVisibility(View.GONE);
			}
		}
		// When TYPE_CHECK_IN is 2 neither note control shows; otherwise an existing note is
		// displayed, and an empty one offers add-note only if the listed uid is the logged-in
		// user.
		if (CheckInActivity.TYPE_CHECK_IN == 2) {
			holder.tv_add_note.setVisibility(View.GONE);
			holder.ll_note.setVisibility(View.GONE);	
		} else {
			if (TextUtils.isEmpty(listEntity.note)) {
				if (uid == ConfigDao.getInstance().getUID()) {
					holder.tv_add_note.setVisibility(View.VISIBLE);
				} else {
					holder.tv_add_note.setVisibility(View.GONE);
				}
				holder.ll_note.setVisibility(View.GONE);
			} else {
				holder.tv_note.setText(listEntity.note);
				holder.tv_add_note.setVisibility(View.GONE);
				holder.ll_note.setVisibility(View.VISIBLE);
			}
		}
		holder.tv_add_note.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CheckInAddNoteActivity.class);
				intent.putExtra("id", listEntity.id);
				// Stores the tapped row so the ADD_NOTE broadcast sent back later knows which
				// entity to update; a tap on another row replaces it.
				CalendarRecordListViewAdapter.this.listEntity = listEntity;
				context.startActivity(intent);
			}
		});
		holder.ll_note.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (uid == ConfigDao.getInstance().getUID()) {
					deleteNote(listEntity);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_time;// 时间
		private TextView tv_type;// 出入校的情况
		private TextView tv_add_note;// 添加备注
		private LinearLayout ll_note;// 备注layout
		private TextView tv_note;// 备注内容
		private ImageView iv_tip_icon;
		private LinearLayout ll_tip;// 提示(没有数据)
		private LinearLayout ll_bg;// 背景(有数据)
		private LinearLayout ll_bottom;// 注脚(有数据)

		public void initView(View view) {
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_type = (TextView) view.findViewById(R.id.tv_type);
			iv_tip_icon = (ImageView) view.findViewById(R.id.iv_tip_icon);
			ll_tip = (LinearLayout) view.findViewById(R.id.ll_tip);
			ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
			tv_add_note = (TextView) view.findViewById(R.id.tv_add_note);
			ll_note = (LinearLayout) view.findViewById(R.id.ll_note);
			tv_note = (TextView) view.findViewById(R.id.tv_note);
			ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		}
	}
	
	/**
	 * Called from the receiver; does nothing if no add-note tap has happened yet, otherwise the
	 * redraw shows the new note in that row.
	 */
	public void setNote(String note) {
		if (listEntity != null) {
			listEntity.note = note;
			notifyDataSetChanged();
		}
	}
	
	private void deleteNote(final CheckInCalendarRecordListEntity listEntity) {
		CustomDialog.createCustomDialogCommon(context, "是否确定删除", "确定", "取消", new DialogInterface.OnClickListener() { // 点击事件
			@Override
			public void onClick(DialogInterface dialog, int witch) {
				// 12345 为确定按钮
				if (witch == 12345) {
					delete(listEntity);
				}
				dialog.dismiss();
			}
		}).show();
	}
	
	private void delete(final CheckInCalendarRecordListEntity listEntity) {
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(context);
		}
		loadingDialog.show();
		CheckInController.getInstance().deleteNote(0, listEntity.id, new SimpleCallback() {
			@Override
			public void onCallback(Object result) {
				// 失败
				if (!(result instanceof ResultEntity)) {
					// Any result that is not a ResultEntity counts as a network or server failure:
					// the dialog closes, a toast shows and the note stays.
					loadingDialog.dismiss();
					ToastUtil.showShortToast(R.string.network_or_server_error);
					return;
				}
				loadingDialog.dismiss();
				ResultEntity resultEntity = (ResultEntity) result;
				if (resultEntity.isResult()) {
					// An empty note makes the next getView hide the note layout and offer add-note
					// again to the owner; a false result leaves the row unchanged with no message.
					listEntity.note = "";
					notifyDataSetChanged();
				} 
			}
		});
	}
	
	void registerNewReceivers() {
		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction(ADD_NOTE);
		this.newReceiver = new NewBroadcastReceiver();
		LocalBroadcastManager.getInstance(context).registerReceiver(newReceiver, orderFilter);
	}

	public void unregisterNewReceivers() {
		if (newReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(newReceiver);
		}
	}
	
	private class NewBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (ADD_NOTE.equals(action)) {
				String note = intent.getStringExtra("note");
				setNote(note);
			}
		}
	}

}
