/*
 * Binds a list of cloud FileEntity records to rows that show the name, upload time and a Glide
 * thumbnail, each with a collapsible action strip for download, share and delete. The toggle on a
 * row writes itemstate on the entities and calls notifyDataSetChanged, and getView then reads
 * itemstate to show or hide each strip. DocumentListener sends each strip button, by a type code,
 * to OSSManager, ShareActivity or CloudStorageController. A successful delete is announced with
 * the local broadcast ACTION_DELETE_DOCUMENT, and the adapter's own list is not changed.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.CloudStorageController;
import com.belsatra.weixiao.controller.oss.OSSManager;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.FileEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.cloudstorage.ShareActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;

public class DocumentListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context context;
	private ArrayList<FileEntity> list;
	private DisplayMetrics displayMetrics;
	/**
	 * Scope id sent to removeFile and ShareActivity; when it is 0, users who are neither school
	 * master nor uploader never get the delete button.
	 */
	private long cid;
	/**
	 * Read only when cid is nonzero and the viewer is neither school master nor uploader; true
	 * shows delete.
	 */
	private boolean isMaster;
	private boolean isShareToSchool ;

	public DocumentListAdapter(Context context, ArrayList<FileEntity> list, long cid, boolean isMaster, boolean isShareToSchool){
		this.isShareToSchool =false;
		this.context = context;
		this.list = list;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.displayMetrics = context.getResources().getDisplayMetrics();
		this.cid = cid;
		this.isMaster = isMaster;
		this.isShareToSchool = isShareToSchool;
	}
	
	/**
	 * Replaces the reference without notifying, so the caller must call notifyDataSetChanged for
	 * the rows to redraw.
	 */
	public void setData(ArrayList<FileEntity> list){
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null && list.size() > 0? list.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null && list.size() > 0? list.get(position): 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_document_layout, null);
			holder.initView(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final FileEntity data = list.get(position);
		holder.tv_document_name.setText(data.name);
		// dateline is treated as seconds; multiplying by 1000L gives milliseconds in long
		// arithmetic, e.g. 90 becomes 90000, with no int overflow for large values.
		holder.tv_document_date.setText(DateUtil.formatTimeDateAndTime(data.dateline * 1000L));
		
        Glide.with(context).load(data.thumb)
        .centerCrop()
        .error(R.drawable.icon_file_break)
        .into(holder.niv_document_pic);
		
		holder.ll_document_spread.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opening a row first sets every entity to 0, so opening one strip closes the
				// others; closing touches only this entity. notifyDataSetChanged rebinds all
				// visible rows to match.
				if (data.itemstate == 0) {
					for (FileEntity entity: list) {
						entity.itemstate = 0;
					}
					data.itemstate = 1;
					notifyDataSetChanged();
				} else if (data.itemstate == 1) {
					data.itemstate = 0;
					notifyDataSetChanged();
				}
			}
		});
		
		// The strip is cleared and re-inflated on every bind because a recycled row may now show a
		// different file with different button visibility. initChildView must run after the
		// inflate and before the listeners below, since it points the holder's button fields at
		// the new views.
		if (holder.spreadLayout.getChildCount() > 0) {
			holder.spreadLayout.removeAllViews();
		}
		View spreadView = mLayoutInflater.inflate(R.layout.item_documen_spread_layout, null);
		holder.spreadLayout.addView(spreadView);
		holder.initChildView(spreadView, data.uid);
		
		// Listeners capture the position and read the entity from list only when clicked.
		holder.ll_document_download.setOnClickListener(new DocumentListener(position, 0));
		holder.ll_document_share.setOnClickListener(new DocumentListener(position, 1));
		holder.ll_document_delete.setOnClickListener(new DocumentListener(position, 2));
		
		final LinearLayout childrenLayout = (LinearLayout) convertView.findViewById(R.id.spread_layout);
		// Measures the strip at screen width minus 10dp with height spec 0, which is UNSPECIFIED,
		// so getMeasuredHeight is its natural height; e.g. 1080px at density 3 gives an exact
		// width of 1050px.
		int width = (int) (displayMetrics.widthPixels - 10 * displayMetrics.density);
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		childrenLayout.measure(widthSpec, 0);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childrenLayout.getLayoutParams();
		// Collapsed rows also get a negative bottom margin equal to the measured height, which
		// pulls the following content up by that amount. An itemstate other than 0 or 1 leaves the
		// recycled row's icon and strip as they were.
		if (data.itemstate == 1) {
			holder.iv_document_spread.setBackgroundResource(R.drawable.item_list_spread);
			params.bottomMargin = 0;
			childrenLayout.setVisibility(View.VISIBLE);
		} else if (data.itemstate == 0) {
			holder.iv_document_spread.setBackgroundResource(R.drawable.item_list_shrink);
			params.bottomMargin = -childrenLayout.getMeasuredHeight();
			childrenLayout.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	private class ViewHolder{
		private ImageView niv_document_pic;
		private TextView tv_document_name;
		private TextView tv_document_date;
		private ImageView iv_document_pic;
		
		private LinearLayout ll_document_spread;
		private ImageView iv_document_spread;
		
		private LinearLayout spreadLayout;
		private LinearLayout ll_document_download;
		private LinearLayout ll_document_share;
		private LinearLayout ll_document_delete;
		
		private void initView(View convertView){
			niv_document_pic = (ImageView) convertView.findViewById(R.id.niv_document_pic);
			tv_document_name = (TextView) convertView.findViewById(R.id.tv_document_name);
			tv_document_date = (TextView) convertView.findViewById(R.id.tv_document_date);
			ll_document_spread = (LinearLayout) convertView.findViewById(R.id.ll_document_spread);
			iv_document_spread = (ImageView) convertView.findViewById(R.id.iv_document_spread);
			spreadLayout = (LinearLayout) convertView.findViewById(R.id.spread_layout);
			
			iv_document_pic = (ImageView) convertView.findViewById(R.id.iv_document_pic);
			iv_document_pic.setVisibility(View.GONE);
		}
		
		private void initChildView(View spreadView, long uid){
			ll_document_download = (LinearLayout) spreadView.findViewById(R.id.ll_document_download);
			ll_document_share = (LinearLayout) spreadView.findViewById(R.id.ll_document_share);
			ll_document_delete = (LinearLayout) spreadView.findViewById(R.id.ll_document_delete);
			
			// Every branch sets delete visibility explicitly because the strip is new on each
			// bind; the school master or the uploader (current UID equals uid) always see it.
			if (!AccountController.isSchoolMaster() &&  ConfigDao.getInstance().getUID() != uid) {
				// 不是管理者也不是上传者
				if (cid != 0) {
					// 非公有云时
					if (isMaster) {
						// 班级老师
						ll_document_delete.setVisibility(View.VISIBLE);
					} else {
						ll_document_delete.setVisibility(View.GONE);
					}
				} else {
					ll_document_delete.setVisibility(View.GONE);
				}
			} else {
				ll_document_delete.setVisibility(View.VISIBLE);
			}
			
			// Share is only ever hidden here, never re-shown, which is enough because the strip
			// view is new on each bind.
			if (AccountController.isParentOrStudent()) {
				ll_document_share.setVisibility(View.GONE);
			}
		}
	}
	
	class DocumentListener implements View.OnClickListener{
		public int position; //位置
		public int type; //0:下载, 1:分享 ， 2:删除
		
		public DocumentListener(int position, int type) {
			this.position = position;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			if (type == 0) {
				//添加至本地文件
				FileEntity entity = OSSManager.getInstance().checkFile(list.get(position));
				// When checkFile returns an entity the download is skipped; otherwise downloadFile
				// is called with a null callback, and both paths show the same toast.
				if(entity != null){
					ToastUtil.showLongToast("已添加至本地文件");
				} else {
					//下载
			    	OSSManager.getInstance().downloadFile(list.get(position), null);
					ToastUtil.showLongToast("已添加至本地文件");
				}
				
			} else if (type == 1) {
				//分享
				Intent intent = new Intent(context, ShareActivity.class);
				intent.putExtra("fid", list.get(position).fid);
				intent.putExtra("cid", cid);
				// exclude carries the same cid; forCloud is true here, while the local adapter
				// sends false.
				intent.putExtra("exclude", cid);
				intent.putExtra("forCloud", true);
				intent.putExtra("isShareToSchool", isShareToSchool);
				context.startActivity(intent);
			} else if (type == 2) {
				//删除
				delete();
			}
		}
		
		private void delete() {
			// A null result is reported as a network or server error, and a false result shows the
			// server's message; removing the row from the visible list is left to whoever receives
			// the broadcast.
			CloudStorageController.getInstance().removeFile(cid, list.get(position).fid, new SimpleCallback() {
				@Override
				public void onCallback(Object obj) {
					if (obj != null) {
						ResultEntity result = (ResultEntity) obj;
						if (result.isResult()) {
							Intent intent = new Intent("ACTION_DELETE_DOCUMENT");
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						} else {
							ToastUtil.showShortToast(result.getMessage());
						}
					} else {
						ToastUtil.showShortToast(context.getString(R.string.network_or_server_error));
					}
				}
			});
		}
		
		private void showDeleteDialog() {
			String str = "确定删除该文件？";
	        // delete runs only when the dialog reports which == 12345; the dialog is dismissed for
	        // any button.
	        CustomDialog.createCustomDialogCommon(context, str, "是", "否", new DialogInterface.OnClickListener(){
	            @Override
	            public void onClick(DialogInterface dialog, int which){
	                if(which == 12345){
	                	delete();
	                }
	                dialog.dismiss();
	            }
	        }).show();
		}
	}

}
