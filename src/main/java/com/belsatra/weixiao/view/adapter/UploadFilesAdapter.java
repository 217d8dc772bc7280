/*
 * Shows local files as rows with a type icon, name, last-modified time and a selection marker.
 * Rows bind directly from the FileInfoEntity list given to the constructor. The marker follows
 * each entity's selected flag, so code that toggles the flag must call notifyDataSetChanged for
 * the marker to change.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.FileInfoEntity;

import java.util.ArrayList;

public class UploadFilesAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<FileInfoEntity> list;

	/**
	 * 初始化一个新实例 UploadFilesAdapter.
	 * 
	 */
	public UploadFilesAdapter(Context context, ArrayList<FileInfoEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must take the entity from their own list by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows get a holder filled by findViewById; recycled rows take it back from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_upload_files, null);
			holder.iv_file_icon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
			holder.tv_name_file = (TextView) convertView.findViewById(R.id.tv_name_file);
			holder.tv_time_file = (TextView) convertView.findViewById(R.id.tv_time_file);
			holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// 获取到的文件信息
		FileInfoEntity fileInfo = list.get(position);
		// Picks the icon from the lower-case extension in type: doc and docx give icon_file_word,
		// xls and xlsx give icon_file_excel, ppt and pptx give icon_file_ppt, pdf gives
		// icon_file_pdf. Any other type leaves the image as it was, and a null type throws
		// NullPointerException.
		if (fileInfo.type.equals("doc"))
			holder.iv_file_icon.setImageResource(R.drawable.icon_file_word);
		else if (fileInfo.type.equals("docx"))
			holder.iv_file_icon.setImageResource(R.drawable.icon_file_word);
		else if (fileInfo.type.equals("xls"))
			holder.iv_file_icon.setImageResource(R.drawable.icon_file_excel);
		else if (fileInfo.type.equals("xlsx"))
			holder.iv_file_icon.setImageResource(R.drawable.icon_file_excel);
		else if (fileInfo.type.equals("ppt"))
			holder.iv_file_icon.setImageResource(R.drawable.icon_file_ppt);
		else if (fileInfo.type.equals("pptx"))
			holder.iv_file_icon.setImageResource(R.drawable.icon_file_ppt);
		else if (fileInfo.type.equals("pdf"))
			holder.iv_file_icon.setImageResource(R.drawable.icon_file_pdf);

		holder.tv_name_file.setText(fileInfo.fileName);
		// lastModified is shown as text produced by DateUtil.formatTimeDateAndTime.
		holder.tv_time_file.setText(DateUtil.formatTimeDateAndTime(fileInfo.lastModified));
		// An unselected file shows rb_selected_d and a selected one rb_selected_p; both branches
		// set the image, so recycled rows always match their entity.
		if (!fileInfo.selected)
			holder.iv_selected.setImageResource(R.drawable.rb_selected_d);
		else
			holder.iv_selected.setImageResource(R.drawable.rb_selected_p);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_file_icon;
		ImageView iv_selected;
		TextView	tv_name_file;
		TextView	tv_time_file;
	}

}
