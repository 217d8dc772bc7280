/*
 * Renders each reply in a growth-space thread as one styled TextView row: the sender name, an
 * optional "回复" plus target name, a colon and the message. Rows come first from the server list in
 * comments and then from tempList, so a row index is split between the two lists in the same way
 * when binding and when deleting. Name spans open the user's profile through a shared listener
 * that reads a uid tag. Taps and long presses on your own reply offer copy and delete; on others'
 * replies they start a reply in the shared SendView or offer copy only. A confirmed delete goes
 * through GrowthController and then removes the row from whichever list holds it.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SpaceReplyEntity;
import com.belsatra.weixiao.model.jentity.SpaceReplyListEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.LinkMovementClickMethod;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.SendView.ReplyWatcher;
import com.belsatra.weixiao.view.customview.SmileyParser;

import java.util.ArrayList;

public class GrowthSpaceReplyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private SpaceReplyListEntity comments;
	/**
	 * Sends the delete requests issued from delReply.
	 */
	private GrowthController controller = new GrowthController();
	/**
	 * Rows that are shown after every server reply; delReply removes entries from this list the
	 * caller passed in.
	 */
	private ArrayList<SpaceReplyEntity> tempList;
    private SendView send_view;
	/**
	 * A color resource id for link text; 0 keeps the TextView's default link color.
	 */
	private int color;
	/**
	 * Kept current by the SendView watcher; when true, tapping someone else's reply calls
	 * onSendOver before the reply target changes.
	 */
	private boolean hasReplyContent;

	public GrowthSpaceReplyAdapter(Context context, SpaceReplyListEntity comments, SendView send_view, ArrayList<SpaceReplyEntity> tempList) {
		this.tempList = tempList;
		this.context = context;
		this.comments = comments;
		this.send_view = send_view;
		inflater = LayoutInflater.from(context);
        
        send_view.setReplyWatcher(new ReplyWatcher() {
			
			@Override
			public void hasContent(boolean hasContent) {
				hasReplyContent = hasContent;
			}
		});
	}

	/**
	 * Replaces only the server list; tempList stays and its rows still follow the new server rows.
	 */
	public void setData(SpaceReplyListEntity comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, 3 server replies and 2 temporary ones give 5 rows; a null entity or list
		// leaves only the tempList rows.
		return comments != null && comments.list != null ? comments.list.size() + tempList.size() : tempList.size();
	}

	@Override
	public Object getItem(int position) {
		// Row data is looked up by index in setReplyEntity, so this returns null for every
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	static class ViewHolder {

		TextView tv_reply;
		ImageView iv_line_reply;

		public ViewHolder(View view) {
			tv_reply = (TextView) view.findViewById(R.id.tv_reply);
			iv_line_reply = (ImageView) view.findViewById(R.id.iv_line_reply);
		}
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_space_reply, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setReplyEntity(position, holder.tv_reply);
		// The divider under a row is hidden only for the last row, so it sits between replies and
		// never below the final one.
		if (position == getCount() - 1) {
			holder.iv_line_reply.setVisibility(View.GONE);
		} else {
			holder.iv_line_reply.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Builds the row text, computes the character ranges of each part, attaches a clickable span
	 * to each and sets the long-press menu; reply is captured by every listener made here.
	 */
	private void setReplyEntity(final int index, TextView tv) {
		if (color != 0) {
			tv.setLinkTextColor(context.getResources().getColor(color));
		}
		final SpaceReplyEntity reply;
		// Indexes below the server list size read from it and the rest from tempList; for example,
		// with 3 server replies, index 4 maps to tempList.get(1). A missing server list counts as
		// empty.
		int size = comments != null && comments.list != null ? comments.list.size() : 0;
		if (index < size) {
			reply = comments.list.get(index);
		} else {
			reply = tempList.get(index - size);
		}

		tv.setVisibility(View.VISIBLE);

		// Worked offsets: name "Li" and toName "Wang" give "Li回复Wang:hi", so the name is 0..2,
		// toName starts at 2+2=4 and ends at 8, and the message span runs from 9 to 11. Without
		// toName, "Li:hi" puts the message at 3..5.
		String message = reply.name;
		int start_name = 0;
		int end_name = start_name + reply.name.length();
		int start_toname = 0;
		int end_toname = 0;

		int start_reply = end_name + 1;
		if (!StringUtil.isEmpty(reply.toName)) {
			start_toname = end_name + 2;
			end_toname = start_toname + reply.toName.length();
			start_reply = end_toname + 1;
			message += "回复" + reply.toName;
		}
		message += ":" + reply.message;

		int end_reply = message.length();

		SmileyParser parser = SmileyParser.getInstance();
		SpannableStringBuilder style = parser.addSmileySpans(message, tv.getTextSize());

		style.setSpan(new Clickable(onClickListener, reply.uid), start_name, end_name, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// start_toname is set only when toName is present, and it is then at least 2, so this test
		// stands in for "has a target".
		if (start_toname > 0) {
			style.setSpan(new Clickable(onClickListener, reply.toUid), start_toname, end_toname, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		OnClickListener replyOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A reply counts as yours when its uid equals the uid held by ConfigDao.
				if (reply.uid == ConfigDao.getInstance().getUID()) {//点击自己的item有删除操作
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
					builder.setItems(new CharSequence[] { "复制", "删除" }, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which == 0) {
								BaseActivity.setClipboard(reply.message);
								ToastUtil.showShortToast("已复制");
							} else if (which == 1) {
								// The server list, or null, is passed together with the row index;
								// delReply uses that list's size to decide which list the index
								// belongs to.
								delReply(reply.pid, comments == null ? null : comments.list, index);
							}
						}
					});
					builder.show();
				} else {
					if (hasReplyContent) {
						send_view.onSendOver();
					}
					send_view.onCircleReplyItemClick(reply.uid, reply.name, reply.pid);
				}
			}
		};
		
		// Returns true so the long press is consumed. Your own replies get copy and delete;
		// others' replies get copy only.
		tv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (reply.uid == ConfigDao.getInstance().getUID()) {//长按点击自己可删除
					String[] items = {
							"复制", "删除"
					};
					Dialog dialog = CustomDialog.createAlertDialog(items, context, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
								case 0:
									dialog.dismiss();
									BaseActivity.setClipboard(reply.message);
									ToastUtil.showShortToast("已复制");
									break;
								case 1:
									delReply(reply.pid, comments == null ? null : comments.list, index);
									break;
							}
						}
					});
					dialog.show();
				} else {//非点击自己有提示可复制
					String[] items = {
							"复制"
					};
					Dialog dialog = CustomDialog.createAlertDialog(items, context, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
								case 0:
									dialog.dismiss();
									BaseActivity.setClipboard(reply.message);
									ToastUtil.showShortToast("已复制");
									break;
							}
						}
					});
					dialog.show();
				}
				return true;
			}
		});
		
		// Gives the message part a fixed gray, so it stands apart from the name spans, which use
		// the link color.
		ForegroundColorSpan color_toName = new ForegroundColorSpan(Color.rgb(97, 97, 97));
		// This span tags the view with toUid, but replyOnClickListener reads the captured reply
		// rather than the tag.
		style.setSpan(new Clickable(replyOnClickListener, reply.toUid), start_reply, end_reply, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(color_toName, start_reply, end_reply, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv.setText(style);
		tv.setMovementMethod(LinkMovementClickMethod.getInstance());
	}

	/**
	 * Shows a loading dialog until the callback runs. A ResultEntity result shows its message and
	 * removes the row; with 3 server replies, index 4 removes tempList entry 1. Any other result
	 * shows a network error and keeps the row. The index is the one captured when the row was
	 * bound.
	 */
	private void delReply(long rid, final ArrayList<SpaceReplyEntity> comments, final int index) {

		final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(context);
		loadingDialog.show();

		// The reply id is sent as its decimal string, along with the SendView's type.
		controller.delReply(send_view.type, "" + rid, new SimpleCallback() {
			public void onCallback(Object object) {
				loadingDialog.dismiss();
				if (object instanceof ResultEntity) {
					ResultEntity result = (ResultEntity) object;
					ToastUtil.showShortToast(result.getMessage());
					int size = comments == null ? 0 : comments.size();
					if (index < size) {
						comments.remove(index);
					} else {
						tempList.remove(index - size);
					}
					notifyDataSetChanged();
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});

	}
	
	/**
	 * Shared by every name span; the uid comes from the view tag that Clickable.onClick sets just
	 * before it calls this listener.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			long uid = (Long) v.getTag();
			Intent intent = new Intent(context, UserProfileActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra_uid_prifile", uid);
			context.startActivity(intent);
		}
	};
	
	/**
	 * A span that carries a uid and hands clicks to a listener. It draws in the TextView's link
	 * color with no underline, so setColor decides how the names look.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		private long uid;
		private final OnClickListener mListener;

		public Clickable(OnClickListener l, long uid) {
			this.uid = uid;
			mListener = l;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View v) {
			// The tag has to be set before the listener runs, because onClickListener reads the
			// uid back with getTag.
			v.setTag(uid);
			mListener.onClick(v);
		}

	}

	/**
	 * Drops the controller reference; delReply uses this field when it sends a delete.
	 */
	public void clearController(){
		controller = null;
	}
}
