/*
 * Lists wiki class entries, each with title, name, formatted time, an optional price label and an
 * optional avatar. A tap opens either the detail screen or the purchase screen, depending on
 * whether the class is free, subscribed or written by the current user. In favorites mode, a long
 * press offers to remove the entry; this calls the wiki controller and drops the row locally on
 * success. One process-wide receiver, registered by the first adapter instance, listens for the
 * PAID_CLASS local broadcast and opens the detail screen for the paid class id.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiClassEntity;
import com.belsatra.weixiao.view.activity.wiki.WikiDetailActivity;
import com.belsatra.weixiao.view.activity.wiki.WikiShopTeacherActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.List;

public class WikiClassAdapter extends BaseAdapter {

	/**
	 * Local broadcast action that the shared receiver listens for; the sender puts the paid class
	 * id in the long extra "kid".
	 */
	public static final String PAID_CLASS = "paid_class";

	private LayoutInflater mInflater;
	private List<WikiClassEntity> entities;
	private Context context;

	/**
	 * Created lazily on the first delete and reused for later deletes.
	 */
	private Dialog loadingDialog;
	private boolean needDelFavorite = false;
	private boolean showAvatar = true;

	/**
	 * Static so that only one receiver is registered for the whole process, however many adapters
	 * are built; the null check in registerMyReceivers enforces this.
	 */
	private static PayBroadcastReceiver payBroadcastReceiver;

	public WikiClassAdapter(Context context, List<WikiClassEntity> entities) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.entities = entities;
		registerMyReceivers();
	}

	/**
	 * 更新列表数据
	 *
	 * @param entities
	 */
	public void updateList(List<WikiClassEntity> entities) {
		// Replaces the reference only; callers must call notifyDataSetChanged themselves for the
		// list to redraw.
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or an index at or beyond the size, e.g. position 3 on a
		// 3-item list.
		return entities == null || position >= entities.size() ? null : entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 是否需要删除收藏入口
	 *
	 * @param needDelFavorite
	 */
	public void setNeedDelFavorite(boolean needDelFavorite) {
		this.needDelFavorite = needDelFavorite;
	}

	public void setShowAvatar(boolean show) {
		showAvatar = show;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_wiki_class, null);

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			holder.ll_wiki_class = (LinearLayout)convertView.findViewById(R.id.ll_wiki_class);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Captured as final so each row's listeners act on the item bound now, not on whatever the
		// recycled view shows later.
		final WikiClassEntity entity = entities.get(position);

		holder.tv_title.setText(entity.title);
		holder.tv_message.setText(entity.name);
		// dateline is in seconds; multiplying by 1000L converts it to milliseconds in long
		// arithmetic, e.g. 90 becomes 90000.
		holder.tv_time.setText(DateUtil.formatTime(entity.dateline * 1000L));

		holder.ll_wiki_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No payment is needed when the class is free, already subscribed, or written by
				// the logged-in user (uid equals the stored UID); otherwise the purchase flow
				// opens.
				if (entity.free || entity.subscribed || entity.uid == ConfigDao.getInstance().getUID()) {//判断是否付费
					Intent intent = new Intent(context, WikiDetailActivity.class);
					intent.putExtra("extra_wiki_detail_id", entity.kid + "");
					// The detail screen expects the id as a String, so kid is concatenated with an
					// empty string.
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, WikiShopTeacherActivity.class);
					// The purchase screen instead receives the author uid as tid, and kid in its
					// raw type.
					intent.putExtra("tid", entity.uid);
					intent.putExtra("kid",entity.kid);
					context.startActivity(intent);
				}
			}
		});

		// The long-press listener is attached only in favorites mode; position is captured so the
		// dialog deletes the row that was pressed.
		if (needDelFavorite) {
			holder.ll_wiki_class.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					showDelDialog(position);
					return true;
				}
			});
		}

		if (!entity.free) {//收费
			holder.tv_pay.setVisibility(View.VISIBLE);
			String payment = entity.payment;
			// An empty payment string leaves the label's previous text in place while the label
			// stays visible.
			if (!StringUtil.isEmpty(payment)) {
				holder.tv_pay.setText(payment);
			}
		}else{
			holder.tv_pay.setVisibility(View.GONE);
		}

		if (showAvatar) {
			holder.iv_avatar.setVisibility(View.VISIBLE);
			AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
		} else {
			holder.iv_avatar.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_message;
		TextView tv_time;
		ImageView iv_avatar;
		TextView tv_pay;
		LinearLayout ll_wiki_class;
	}

	private void registerMyReceivers() {
		if (payBroadcastReceiver == null) {
			IntentFilter orderFilter = new IntentFilter();
			orderFilter.addAction(PAID_CLASS);
			payBroadcastReceiver = new PayBroadcastReceiver();
			// Registered on the application context rather than the adapter's context, so it
			// outlives any single screen.
			LocalBroadcastManager.getInstance(MainApplication.getContext()).registerReceiver(payBroadcastReceiver,
					orderFilter);
		}
	}

	/**
	 * Inner class, so the instance keeps a reference to the adapter that first created it.
	 */
	private class PayBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context mContext, Intent intent) {

			if (intent != null) {

				// A broadcast without the extra yields kid 0, which is still passed to the detail
				// screen as "0".
				long kid = intent.getLongExtra("kid", 0);

				Intent detailintent = new Intent(MainApplication.getContext(), WikiDetailActivity.class);
				detailintent.putExtra("extra_wiki_detail_id", kid + "");
				// Required because the activity is started from the application context, which has
				// no task of its own.
				detailintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MainApplication.getContext().startActivity(detailintent);
			}
		}
	}

	private void showDelDialog(final int index) {

		CustomDialog.createCustomDialogCommon(context, "您是否要取消收藏", "是", "否",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Only the button value 12345 triggers deletion; any other value just
						// closes the dialog.
						switch (i) {
							case 12345://确定
								delFavorite(index);
								break;
							default:
								break;
						}
						dialogInterface.dismiss();
					}
				}).show();
	}

	/**
	 * Shows the loading dialog and asks the controller to delete the favorite, passing kid as a
	 * String. In the callback it hides the dialog and, on a successful result, removes the row at
	 * index and refreshes.
	 */
	private void delFavorite(final int index) {
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(context);
		}
		loadingDialog.show();

		if(entities != null){

			WikiClassEntity wikiClassEntity = entities.get(index);

			WikiCoreController.getInstance().delFavoriteWiki(wikiClassEntity.kid + "", new SimpleCallback() {
				@Override
				public void onCallback(Object data) {

					loadingDialog.dismiss();

					if(data instanceof ResultEntity){
						ResultEntity resultEntity = (ResultEntity) data;
						if(resultEntity.isResult()){
							// Removal is by position, so index must still point to the same entity
							// when the callback runs.
							entities.remove(index);
							notifyDataSetChanged();
						}
						// The server message is shown whether or not the deletion succeeded; data
						// that is not a ResultEntity only hides the dialog.
						ToastUtil.showShortToast(resultEntity.getMessage());
					}
				}
			});
		}
	}

}
