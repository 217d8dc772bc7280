/*
 * Binds wiki comments to list rows: commenter name, a main reply text and an optional quoted reply
 * (both with smiley spans), a formatted timestamp, and an avatar that opens the commenter's
 * profile when tapped. The list is replaced wholesale through setmList or shrunk through remove,
 * and each call is followed by a redraw.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.WikiItemCommentEntity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.customview.SmileyParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WikiCommentAdapter extends BaseAdapter {

	private List<WikiItemCommentEntity> mListData;

	private Context mContext;

	/**
	 * One formatter per adapter, with the pattern year-month-day hour:minute in the device locale.
	 */
	private DateFormat mSdf;


	public WikiCommentAdapter(Context context) {
		mContext = context;
		mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		mListData = new ArrayList<WikiItemCommentEntity>();
	}

	/**
	 * Accepts null, which getCount treats as an empty list.
	 */
	public void setmList(List<WikiItemCommentEntity> mList) {
		mListData = mList;
		notifyDataSetChanged();
	}

	/**
	 * Removes by equals on the entity; nothing happens on a null or empty list.
	 */
	public synchronized void remove(WikiItemCommentEntity chat){
		if(mListData == null || mListData.isEmpty()){
			return;
		}
		mListData.remove(chat);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is null or empty; any other index goes straight to
		// List.get.
		return mListData == null || mListData.isEmpty() ? null : mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_wiki_comment_items, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		WikiItemCommentEntity e = mListData.get(position);
		holder.name.setText(e.name);
		// StringUtil.getReply picks the main part of the message; smileys are scaled to the view's
		// current text size.
		SpannableStringBuilder reply = SmileyParser.getInstance().addSmileySpans(StringUtil.getReply(e.message), holder.msg.getTextSize());
		holder.msg.setText(reply);
		String reply_reply = StringUtil.getReplyReply(e.message);
		// The quoted reply is hidden when empty, so a recycled row does not keep text from another
		// comment.
		if (StringUtil.isEmpty(reply_reply)) {
			holder.msg_reply.setVisibility(View.GONE);
		} else {
			holder.msg_reply.setVisibility(View.VISIBLE);
			holder.msg_reply.setText(SmileyParser.getInstance().addSmileySpans(reply_reply, holder.msg_reply.getTextSize()));
		}
		// dateline is in seconds and is converted to milliseconds before formatting, e.g. 60
		// becomes 60000.
		holder.time.setText(mSdf.format(new Date(e.dateline * 1000L)));
		// Copied to a final local so the click listener keeps this row's uid.
		final long uid = e.uid;
		AccountController.setAvatar(mContext, holder.ivPhoto, e.avatar);//加载头像
		holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, UserProfileActivity.class);
				intent.putExtra("extra_uid_prifile",uid);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	static final class ViewHolder {

		TextView name;

		TextView time;

		TextView msg;

		TextView msg_reply;

		ImageView ivPhoto;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.tv_wiki_comm_list_name);
			time = (TextView) view.findViewById(R.id.tv_wiki_comment_list_time);
			msg = (TextView) view.findViewById(R.id.tv_wiki_comm_list_msg);
			msg_reply = (TextView) view.findViewById(R.id.tv_wiki_comm_list_msg_reply);
			ivPhoto = (ImageView) view.findViewById(R.id.iv_know_comment_photo);
		}
	}

}
