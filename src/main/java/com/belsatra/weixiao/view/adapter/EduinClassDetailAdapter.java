/*
 * Shows the replies under a class patrol record as one list. Rows from the server list come first,
 * followed by the locally held replies in tempList, and every lookup maps a position to one of the
 * two lists by the server list's size. Each row is a single TextView whose text is the name, an
 * optional reply-to name, a colon and the message, with clickable spans that open a user profile
 * or act on the reply. What a user can do depends on permission: their own replies offer copy and
 * delete, and other replies start a reply through the shared SendView. Deleting calls
 * EduinController, then removes the row from whichever list held it and fires the optional delete
 * callback.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.eduin.EduinController;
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
import com.belsatra.weixiao.view.customview.SmileyParser;

import java.util.ArrayList;

public class EduinClassDetailAdapter extends BaseAdapter {

	/**
	 * Server replies; if this or its list is null, it counts as empty.
	 */
	private SpaceReplyListEntity comments;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Colour resource id for the link text; 0 keeps the TextView's default link colour.
	 */
	private int color;
	private SendView send_view;
	/**
	 * Last value reported by the SendView watcher; it is true while the input holds text.
	 */
	private boolean hasReplyContent;
	private SimpleCallback delCallback;
	/**
	 * Replies shown after the server list; the caller passes in this list, and a delete removes
	 * rows from it here.
	 */
	private ArrayList<SpaceReplyEntity> tempList;

	public EduinClassDetailAdapter(Context context, SpaceReplyListEntity list, SendView send_view, ArrayList<SpaceReplyEntity> tempList) {
		this.tempList = tempList;
		this.context = context;
		this.comments = list;
		this.send_view = send_view;
		inflater = LayoutInflater.from(context);
		// The watcher is registered once per adapter, so hasReplyContent follows the input box for
		// the adapter's lifetime.
		send_view.setReplyWatcher(new SendView.ReplyWatcher() {
			@Override
			public void hasContent(boolean b) {
				hasReplyContent = b;
			}
		});
	}

	/**
	 * Replaces only the server list and redraws; tempList is left as it is.
	 */
	public void setData(SpaceReplyListEntity list) {
		this.comments = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no server list only tempList rows count.
		if (comments == null || comments.list == null) {
			return tempList.size();
		} else {
			// For example, 3 server replies and 2 temporary ones give a count of 5.
			return comments.list.size() + tempList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDelCallback(SimpleCallback cb) {
		delCallback = cb;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_eduin_class_patrol_detail_reply, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setReplyEntity(position, holder.tv_reply);

		// The divider is hidden under the last row only.
		if (position == getCount() - 1) {
			holder.iv_line_reply.setVisibility(View.GONE);
		} else {
			holder.iv_line_reply.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Builds the styled text for the reply at index and wires its tap and long-press actions.
	 */
	private void setReplyEntity(final int index, TextView tv) {
		if (color != 0) {
			tv.setLinkTextColor(context.getResources().getColor(color));
		}
		SpaceReplyEntity entity;
		// Server and temporary rows split at size: with 3 server replies, index 4 reads
		// tempList.get(1).
		int size = (comments == null || comments.list == null) ? 0 : comments.list.size();
		if (index < size) {
			entity = comments.list.get(index);
		} else {
			entity = tempList.get(index - size);
		}
		tv.setVisibility(View.VISIBLE);
		String content = entity.name;
		// Span offsets are computed on the plain content string. For name "Li", toName "Wu" and
		// message "ok" the content is "Li回复Wu:ok": the name spans 0..2, the receiver spans 4..6
		// after the two-character reply word, and the message spans 7..9 after the colon. Without
		// a toName, messageStart is 3, just past "Li:".
		int readnameStart = 0;
		int readnameEnd = readnameStart + entity.name.length();
		int receiverStart = 0;
		int receiverEnd = 0;
		int messageStart = readnameEnd + 1;
		if (!StringUtil.isEmpty(entity.toName)) {// 回复
			receiverStart = readnameEnd + 2;
			receiverEnd = receiverStart + entity.toName.length();
			messageStart = receiverEnd + 1;

			content += ("回复" + entity.toName);
		}
		content += (":" + entity.message);
		int messageEnd = content.length();

		SpannableStringBuilder messageStyle = SmileyParser.getInstance().addSmileySpans(content, tv.getTextSize());

		// The name span carries the author's uid; Clickable stores it in the view tag so that
		// onClickListener opens that profile.
		messageStyle.setSpan(new Clickable(onClickListener, entity.uid), readnameStart, readnameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// receiverStart stays 0 when there is no toName and is at least 2 otherwise, so it also
		// serves as the has-receiver flag.
		if (receiverStart > 0) {
			messageStyle.setSpan(new Clickable(onClickListener, entity.toUid), receiverStart, receiverEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		final SpaceReplyEntity targetComment = entity;

		// A tap on the message acts only for users who have power and are not bureau accounts.
		// Their own reply opens a Copy/Delete menu, and any other reply makes SendView answer it.
		OnClickListener replyListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AccountController.hasPower() && !RegisterController.getInstance().isBureau()) {
					if (targetComment.uid == ConfigDao.getInstance().getUID()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setItems(new CharSequence[] {"复制", "删除"}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (which == 0) {
									// 点击“复制”
									BaseActivity.setClipboard(targetComment.message);
									ToastUtil.showShortToast("已复制");
								} else if (which == 1) {
									// 点击“删除”
									delReply(targetComment.pid, index);
								}
							}
						});
						builder.show();
					} else {
						// When the watcher last reported text, SendView.onSendOver is called
						// first; then the input is aimed at this reply's author and pid.
						if (hasReplyContent) {
							send_view.onSendOver();
						}
						send_view.onCircleReplyItemClick(targetComment.uid, targetComment.name, targetComment.pid);
					}
				}
			}
		};

		// The long press is wired under the same permission check. An own reply offers copy and
		// delete, any other reply offers copy only, and returning true marks the press as handled.
		if (AccountController.hasPower() && !RegisterController.getInstance().isBureau()) {
			tv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (targetComment.uid == ConfigDao.getInstance().getUID()) {
						String[] list = {"复制", "删除"};
						Dialog dialog = CustomDialog.createAlertDialog(list, context, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								switch (which) {
									case 0:
										dialog.dismiss();
										// 点击“复制”
										BaseActivity.setClipboard(targetComment.message);
										ToastUtil.showShortToast("已复制");
										break;
									case 1:
										// 点击“删除”
										delReply(targetComment.pid, index);
										break;
								}
							}
						});
						dialog.show();
					} else {
						String[] list = {"复制"};
						Dialog dialog = CustomDialog.createAlertDialog(list, context, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								switch (which) {
									case 0:
										dialog.dismiss();
										// 点击“复制”
										BaseActivity.setClipboard(targetComment.message);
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
		}

		// The message part is grey and clickable through replyListener. The uid given to this
		// Clickable only goes into the view tag, since replyListener reads the captured
		// targetComment instead.
		ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(97, 97, 97));
		messageStyle.setSpan(new Clickable(replyListener, entity.toUid), messageStart, messageEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		messageStyle.setSpan(span, messageStart, messageEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv.setText(messageStyle);
		tv.setMovementMethod(LinkMovementClickMethod.getInstance());
	}

	/**
	 * Deletes reply pid on the server, with a loading dialog shown until the callback dismisses
	 * it.
	 */
	private void delReply(long pid, final int index) {
		final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(context);
		loadingDialog.show();

		int rid;
		// rid comes from the SendView type: 11 gives 1, 12 gives 2, and any other type gives 3.
		if (send_view.type == 11) {
			rid = 1;
		} else if (send_view.type == 12) {
			rid = 2;
		} else {
			rid = 3;
		}

		EduinController.getInstance().delEduinReply(rid, pid + "", new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				loadingDialog.dismiss();
				// Only a ResultEntity counts as success; any other result shows the network/server
				// error toast and leaves both lists unchanged.
				if (data instanceof ResultEntity) {
					ResultEntity result = (ResultEntity) data;
					ToastUtil.showShortToast(result.getMessage());

					// size is recomputed when the callback runs, so the same split as in
					// setReplyEntity picks the list to remove from.
					int size = (comments == null || comments.list == null) ? 0 : comments.list.size();
					if (index < size) {
						comments.list.remove(index);
					} else {
						tempList.remove(index - size);
					}
					notifyDataSetChanged();
					// Notifies the owner with null data after the row is removed and the list
					// redrawn.
					if (delCallback != null) {
						delCallback.onCallback(null);
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});

	}

	static class ViewHolder {
		TextView tv_reply;
		ImageView iv_line_reply;

		public ViewHolder(View view) {
			tv_reply = (TextView) view.findViewById(R.id.tv_reply);
			iv_line_reply = (ImageView) view.findViewById(R.id.iv_line_reply);
		}
	}

	/**
	 * A span that writes its uid into the clicked view's tag before delegating, so one shared
	 * listener can serve many spans.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private long uid;
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l, long uid) {
			this.uid = uid;
			mListener = l;
		}

		public void onClick(View v) {
			v.setTag(uid);
			mListener.onClick(v);
		}

		/**
		 * Draws the span in the TextView's link colour, without an underline.
		 */
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the boxed Long set by Clickable, and the cast unboxes it. The profile
			// screen starts with CLEAR_TOP and the uid as an extra.
			long uid = (long)v.getTag();
			Intent intent = new Intent(context, UserProfileActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra_uid_prifile", uid);
			context.startActivity(intent);
		}

	};

}
