/*
 * Lists patrol records in one of three layouts chosen by role: role 3, role 4, or any other value.
 * Each layout shows or hides the teacher, like, comment and person views and formats the title and
 * time its own way. Rows are recycled through a ViewHolder. After the role branch, every row gets
 * the same teacher, like-count and comment-count text, even where those views are hidden.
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
import com.belsatra.weixiao.model.jentity.RecordListEntity;

import java.util.ArrayList;

public class EduinRecordAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<RecordListEntity> list;
	/**
	 * Chooses the row layout in getView; 3 and 4 have their own layouts and every other value uses
	 * the full one.
	 */
	private int role;
	private long uid;
	private String name;

	public EduinRecordAdapter(Context mContext, ArrayList<RecordListEntity> list, int role, long uid, String name) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.list = list;
		this.role = role;
		this.uid = uid;
		this.name = name;
	}

	/**
	 * Replaces the list reference only; it does not call notifyDataSetChanged.
	 */
	public void setList(ArrayList<RecordListEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are only reached with a non-null
		// list.
		return list==null? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_eduin_record, null);
					
			mHolder = new ViewHolder();

			mHolder.tv_time_where_course = (TextView) convertView.findViewById(R.id.tv_time_where_course);
			mHolder.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
			mHolder.tv_the_people = (TextView) convertView.findViewById(R.id.tv_the_people);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
			mHolder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
			mHolder.iv_interlocution = (ImageView) convertView.findViewById(R.id.iv_interlocution);
			mHolder.tv_interlocution = (TextView) convertView.findViewById(R.id.tv_interlocution);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		RecordListEntity entity = list.get(position);
		// Role 3 shows the record title and date with the comment views, and hides the teacher,
		// like and person views.
		if (role == 3) {
			mHolder.tv_teacher.setVisibility(View.GONE);
			mHolder.iv_like.setVisibility(View.GONE);
			mHolder.tv_like.setVisibility(View.GONE);
			mHolder.iv_interlocution.setVisibility(View.VISIBLE);
			mHolder.tv_interlocution.setVisibility(View.VISIBLE);
			// dateline holds seconds. Multiplying by 1000L gives milliseconds in long arithmetic,
			// so 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
			mHolder.tv_time.setText(DateUtil.formatTimeDate(entity.dateline * 1000L));
			mHolder.tv_time_where_course.setText(entity.title);
			mHolder.tv_the_people.setVisibility(View.GONE);
		} else if (role == 4) {
			mHolder.tv_time_where_course.setText(entity.title);
			mHolder.tv_teacher.setVisibility(View.GONE);
			mHolder.iv_like.setVisibility(View.GONE);
			mHolder.tv_like.setVisibility(View.GONE);
			mHolder.iv_interlocution.setVisibility(View.GONE);
			mHolder.tv_interlocution.setVisibility(View.GONE);
			// Role 4 shows date and time together, plus a person line made of a fixed label and
			// the record's name; the like and comment views are hidden.
			mHolder.tv_time.setText(DateUtil.formatTimeDateAndTime(entity.dateline * 1000L));
			mHolder.tv_the_people.setVisibility(View.VISIBLE);
			mHolder.tv_the_people.setText("督学: " + entity.name);
		} else {
			// Any other role builds the title from the class time, class name and course name
			// joined by spaces.
			mHolder.tv_time_where_course.setText(
					DateUtil.formatTimeDateChinese(entity.class_time * 1000L) + " " + entity.class_name + " " + entity.course_name);
			mHolder.tv_teacher.setVisibility(View.VISIBLE);
			mHolder.iv_like.setVisibility(View.VISIBLE);
			mHolder.tv_like.setVisibility(View.VISIBLE);
			mHolder.iv_interlocution.setVisibility(View.VISIBLE);
			mHolder.tv_interlocution.setVisibility(View.VISIBLE);
			mHolder.tv_time.setText(DateUtil.formatTimeDate(entity.dateline * 1000L));
		}
		mHolder.tv_teacher.setText("主讲教师: " + entity.class_teacher);
		// Appending "" turns the counts into strings, so setText gets a CharSequence rather than
		// an int, which TextView would read as a resource id.
		mHolder.tv_like.setText( entity.loves +"");
		mHolder.tv_interlocution.setText(entity.comments+"");


		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once when the row is inflated.
	 */
	class ViewHolder {
		TextView tv_time_where_course;
		TextView tv_teacher;
		TextView tv_the_people;
		TextView tv_time;
		ImageView iv_like;
		TextView tv_like;
		ImageView iv_interlocution;
		TextView tv_interlocution;
	}
}
