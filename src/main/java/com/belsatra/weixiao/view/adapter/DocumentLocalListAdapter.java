/*
 * Lists the files OSSManager tracks locally, in the reverse of getLocalList order, and draws each
 * row from its transfer state. A downloading row shows progress with a stop control, a waiting row
 * shows a note, a finished row shows its finish time with a share/delete strip, and a failed or
 * cancelled row shows a retry link. Every bind registers a FileEntity callback on the entity, so
 * updates raised through that callback redraw the list. DocumentListener sends row taps, by a type
 * code, to OSSManager, ShareActivity or the expand toggle, and update() reloads the entities from
 * OSSManager in place.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.oss.OSSManager;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.FileEntity;
import com.belsatra.weixiao.view.activity.cloudstorage.ShareActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;

public class DocumentLocalListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	/**
	 * Starts as an empty list owned by the adapter; update() clears and refills whichever list
	 * this field holds, including one given to setData.
	 */
	private ArrayList<FileEntity> entities = new ArrayList<>();
	private Context context;
	private DisplayMetrics displayMetrics;
	
	public DocumentLocalListAdapter(Context context) {
		// addAll copies the entries into the adapter's own list, so reversing it leaves
		// OSSManager's list order untouched.
		entities.addAll(OSSManager.getInstance().getLocalList());
		Collections.reverse(entities);
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.displayMetrics = context.getResources().getDisplayMetrics();
	}
	
	public void setData(ArrayList<FileEntity> list){
		this.entities = list;
	}

	@Override
	public int getCount() {
		return entities != null && entities.size() != 0 ? entities.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return entities != null && entities.size() > 0? entities.get(position): 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_document_list, null);
			holder.initView(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only states 1001, 1003, 1004, 1005 and 1006 have branches; any other state keeps
		// whatever visibility the recycled row last had.
		FileEntity entity = entities.get(position);
		holder.tv_document_list_name.setText(entity.name);
		
        Glide.with(context).load(entity.thumb)
	        .centerCrop()
	        .into(holder.niv_document_list_pic);
		
        /* 正在下载 */
        if (entity.state == 1003) {
        	// While downloading, the expand area becomes a stop button (type 3). The size text
        	// goes through getSize, e.g. 5242880 of 10485760 bytes shows 5.00M/10.00M, and
        	// velocity is shown as is with a k/s suffix.
        	holder.rl_download_list_schedule.setVisibility(View.VISIBLE);
        	holder.tv_document_list_tip.setVisibility(View.GONE);
        	holder.ll_document_list_spread.setVisibility(View.VISIBLE);
        	holder.iv_document_list_spread.setVisibility(View.GONE);
        	holder.iv_document_list_stop.setVisibility(View.VISIBLE);
        	holder.ll_document_list_reupload.setVisibility(View.GONE);
        	holder.ll_document_list_spread.setOnClickListener(new DocumentListener(position, 3));
        	holder.pb_download.setProgress(entity.progress);
        	holder.tv_document_list_schedule.setText(getSize(entity.currentSize) + "/" + getSize(entity.totalSize));
        	holder.tv_document_list_speed.setText(entity.velocity + "k/s");
		} else if (entity.state == 1001) {
			/* 等待下载  进度条隐藏*/
			holder.rl_download_list_schedule.setVisibility(View.GONE);;
			// Waiting rows hide the progress, the expand area and the retry link, leaving only the
			// note.
			holder.tv_document_list_tip.setVisibility(View.VISIBLE);
			holder.ll_document_list_spread.setVisibility(View.GONE);
			holder.ll_document_list_reupload.setVisibility(View.GONE);
			holder.tv_document_list_tip.setText("等待中...");
			holder.tv_document_list_tip.setTextColor(context.getResources().getColor(R.color.text_note_color));
		} else if (entity.state == 1004) {
			/* 下载完成 */
			holder.rl_download_list_schedule.setVisibility(View.GONE);
			holder.tv_document_list_tip.setVisibility(View.VISIBLE);
        	// Only completed rows get the share/delete strip and the expand toggle (type 5);
        	// dateline goes to the formatter without the seconds-to-milliseconds scaling used in
        	// the cloud list.
        	holder.ll_document_list_spread.setVisibility(View.VISIBLE);
        	holder.iv_document_list_spread.setVisibility(View.VISIBLE);
        	holder.iv_document_list_stop.setVisibility(View.GONE);
        	holder.ll_document_list_reupload.setVisibility(View.GONE);
			holder.tv_document_list_tip.setText(DateUtil.formatTimeDateAndTime(entity.dateline));
			holder.tv_document_list_tip.setTextColor(context.getResources().getColor(R.color.text_note_color));
			holder.ll_document_list_spread.setOnClickListener(new DocumentListener(position, 5));
			
			// The strip is rebuilt on each bind, and initChildView must run before the share and
			// delete listeners are set because it assigns those holder fields from the new view.
			if (holder.spreadLayout.getChildCount() > 0) {
				holder.spreadLayout.removeAllViews();
			}
			View spreadView = mLayoutInflater.inflate(R.layout.item_documen_spread_layout, null);
			holder.spreadLayout.addView(spreadView);
			holder.initChildView(spreadView);
			holder.ll_document_share.setOnClickListener(new DocumentListener(position, 1));
			holder.ll_document_delete.setOnClickListener(new DocumentListener(position, 2));
		} else if (entity.state == 1005) {
			/* 下载失败 */
			holder.rl_download_list_schedule.setVisibility(View.GONE);
			holder.tv_document_list_tip.setVisibility(View.VISIBLE);
			holder.ll_document_list_spread.setVisibility(View.GONE);
			// Failure shows a retry link (type 4) with a red note; the cancelled or paused branch
			// below uses the same link but hides the note.
			holder.ll_document_list_reupload.setVisibility(View.VISIBLE);
			holder.tv_document_list_reupload.setText("重新下载");
			holder.tv_document_list_reupload.setTextColor(context.getResources().getColor(R.color.blue_common));
			holder.tv_document_list_reupload.setOnClickListener(new DocumentListener(position, 4));
			
			holder.tv_document_list_tip.setText("下载失败");
			holder.tv_document_list_tip.setTextColor(context.getResources().getColor(R.color.text_pay_red));
		} else if (entity.state == 1006) {
			/* 下载被取消或者暂停下载 */
			holder.rl_download_list_schedule.setVisibility(View.GONE);
			holder.tv_document_list_tip.setVisibility(View.GONE);
			holder.ll_document_list_spread.setVisibility(View.GONE);
			holder.ll_document_list_reupload.setVisibility(View.VISIBLE);
			holder.tv_document_list_reupload.setText("重新下载");
			holder.tv_document_list_reupload.setTextColor(context.getResources().getColor(R.color.blue_common));
			holder.tv_document_list_reupload.setOnClickListener(new DocumentListener(position, 4));
		}
		
		// The strip is measured the same way as in the cloud list, at screen width minus 10dp with
		// unspecified height.
		final LinearLayout childrenLayout = (LinearLayout) convertView.findViewById(R.id.ll_list_spread_layout);
		int width = (int) (displayMetrics.widthPixels - 10 * displayMetrics.density);
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		childrenLayout.measure(widthSpec, 0);
		
		// Only visibility changes here; no margin is adjusted as in the cloud list.
		if (entity.itemstate == 1) {
			holder.iv_document_list_spread.setBackgroundResource(R.drawable.item_list_spread);
			childrenLayout.setVisibility(View.VISIBLE);
		} else if (entity.itemstate == 0) {
			holder.iv_document_list_spread.setBackgroundResource(R.drawable.item_list_shrink);
			childrenLayout.setVisibility(View.GONE);
		}
		
		// Each bind replaces the entity's callback, so the adapter that bound it most recently
		// receives its updates.
		upDateView(entity);
		
		return convertView;
	}
	
	public class ViewHolder{
		private ImageView niv_document_list_pic;
		private ImageView iv_document_list_pic;
		private TextView tv_document_list_name;
		private RelativeLayout rl_download_list_schedule;
		private ProgressBar pb_download;
		private TextView tv_document_list_schedule;
		private TextView tv_document_list_speed;
		private TextView tv_document_list_tip;
		private TextView tv_document_list_reupload;
		private ImageView iv_document_list_spread;
		private ImageView iv_document_list_stop;
		
		private LinearLayout ll_document_list_spread;
		private LinearLayout ll_document_list_reupload;
		private LinearLayout spreadLayout;
		private LinearLayout ll_document_download;
		private LinearLayout ll_document_share;
		private LinearLayout ll_document_delete;
		
		private void initView(View convertView){
			niv_document_list_pic = (ImageView) convertView.findViewById(R.id.niv_document_list_pic);
			iv_document_list_pic = (ImageView) convertView.findViewById(R.id.iv_document_list_pic);
			tv_document_list_name = (TextView) convertView.findViewById(R.id.tv_document_list_name);
			pb_download = (ProgressBar) convertView.findViewById(R.id.pb_download);
			rl_download_list_schedule = (RelativeLayout) convertView.findViewById(R.id.rl_download_list_schedule);
			tv_document_list_schedule = (TextView) convertView.findViewById(R.id.tv_document_list_schedule);
			tv_document_list_speed = (TextView) convertView.findViewById(R.id.tv_document_list_speed);
			tv_document_list_tip = (TextView) convertView.findViewById(R.id.tv_document_list_tip);
			tv_document_list_reupload = (TextView) convertView.findViewById(R.id.tv_document_list_reupload);
			iv_document_list_spread = (ImageView) convertView.findViewById(R.id.iv_document_list_spread);
			iv_document_list_stop = (ImageView) convertView.findViewById(R.id.iv_document_list_stop);
			ll_document_list_spread = (LinearLayout) convertView.findViewById(R.id.ll_document_list_spread);
			ll_document_list_reupload = (LinearLayout) convertView.findViewById(R.id.ll_document_list_reupload);
			spreadLayout = (LinearLayout) convertView.findViewById(R.id.ll_list_spread_layout);
			// The second image is hidden once, when the row is first inflated; recycled rows keep
			// it hidden.
			iv_document_list_pic.setVisibility(View.GONE);
		}
		
		private void initChildView(View spreadView){
			ll_document_download = (LinearLayout) spreadView.findViewById(R.id.ll_document_download);
			ll_document_share = (LinearLayout) spreadView.findViewById(R.id.ll_document_share);
			ll_document_delete = (LinearLayout) spreadView.findViewById(R.id.ll_document_delete);
			// Download is hidden because rows with a strip are completed downloads; share is also
			// hidden for parents and students.
			ll_document_download.setVisibility(View.GONE);
			
			if (AccountController.isParentOrStudent()) {
				ll_document_share.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Deletes only when the dialog reports which == 12345; the dialog closes for any button.
	 */
	private void showDeleteDialog(final int position) {
		String str = "确定删除该文件？";
        CustomDialog.createCustomDialogCommon(context, str, "是", "否", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                if(which == 12345){
                	OSSManager.getInstance().deleteLocalFile(entities.get(position));
                }
                dialog.dismiss();
            }
        }).show();
	}

	public void upDateView(FileEntity entity) {
		// onUpdate redraws the whole list; getEntity is left empty.
		entity.callback = new FileEntity.FileCallback() {
			@Override
			public void onUpdate() {
				notifyDataSetChanged();
			}
			@Override
			public void getEntity(FileEntity entity) {
			}
		};
	}

	class DocumentListener implements View.OnClickListener{
		private int position; //位置
		private int type; //1:分享 ， 2:删除，3:操作下载，暂停或取消，4:重新下载, 5: 展开列表
		
		public DocumentListener(int position, int type) {
			this.position = position;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Guards against a stale position after the list shrinks: a listener bound at position
			// 4 does nothing once only 4 entities remain (last index 3).
			if (position <= entities.size() -1 ) {
				switch (type) {
				case 1:
					Intent shareIntent = new Intent(context, ShareActivity.class);
					shareIntent.putExtra("fid", entities.get(position).fid);
					// Local shares send 0L for cid and exclude, and false for forCloud.
					shareIntent.putExtra("cid", 0L);
					shareIntent.putExtra("exclude", 0L);
					shareIntent.putExtra("forCloud", false);
					context.startActivity(shareIntent);							
					break;
				// The entity goes straight to OSSManager and the list is not notified here; the
				// row changes only when update() or the entity callback redraws.
				case 2:
					//删除
					OSSManager.getInstance().deleteLocalFile(entities.get(position));
					break;
				case 3:
					//取消或暂停下载
					OSSManager.getInstance().stopDownloadRequest(entities.get(position));
					// Cases 3 and 4 redraw at once so that any state the manager set on the entity
					// shows.
					notifyDataSetChanged();
					break;
				case 4:
					//重新下载
					OSSManager.getInstance().startDownload(entities.get(position));
					notifyDataSetChanged();
					break;
				case 5:
					// Same toggle as the cloud list: opening collapses every other entity first,
					// and closing affects only this one.
					if (entities.get(position).itemstate == 0) {
						for (FileEntity entity: entities) {
							entity.itemstate = 0;
						}
						entities.get(position).itemstate = 1;
						notifyDataSetChanged();
					} else if (entities.get(position).itemstate == 1) {
						entities.get(position).itemstate = 0;
						notifyDataSetChanged();
					}
					break;
				}
			}

		}
	}
	
	/**
	 * Converts a byte count to M below 1073741824 and to G from there up, with two decimals; zero
	 * gives 0M. E.g. 1572864 gives 1.50M and 2147483648 gives 2.00G. String.format uses the
	 * default locale, so the separator may be a comma.
	 */
	public static String getSize(float size){
        String zi="M";
        float changesize;
        if(size>=1073741824){
            changesize=size/1073741824;
            zi="G";
        }else{
            changesize=size/1048576;
        }
        return changesize==0?"0"+zi:String.format("%.2f",(changesize))+zi;
	}

	/**
	 * Collapses every row without notifying; the caller must redraw.
	 */
	public void clearSpreadState() {
		for (FileEntity entity : entities) {
			entity.itemstate = 0;
		}
	}
	
	/**
	 * Builds the reversed copy first, then clears and refills the existing list object so the same
	 * reference stays in the adapter, and only then notifies.
	 */
	public void update() {
		ArrayList<FileEntity> list = new ArrayList<>();
		list.addAll(OSSManager.getInstance().getLocalList());
		Collections.reverse(list);
		this.entities.clear();
		this.entities.addAll(list);
		notifyDataSetChanged();
	}
}
