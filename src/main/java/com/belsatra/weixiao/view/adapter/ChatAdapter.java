package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.MessageChatEntity;
import com.belsatra.weixiao.view.customview.GroupAvatarLayout;
import com.belsatra.weixiao.view.customview.SmileyParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Conversation list. Rows are kept in the natural order of MessageChatEntity and re-sorted after
 * every change.
 */
public class ChatAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageChatEntity> mListData;

	private boolean deleteStatus;

	public ChatAdapter(Context context) {
		mContext = context;
		deleteStatus = false;
		mListData = new ArrayList<MessageChatEntity>();
		sort();
	}

	/**
	 * Takes the caller's list and sorts it in place, so the caller sees the new order as well.
	 */
	public void setmList(List<MessageChatEntity> mList) {
		this.mListData = mList;
		sort();
		notifyDataSetChanged();
	}

	/**
	 * Removes the first entry with equal friend and gid and an equal non-null sid. A chat whose
	 * sid is null never matches.
	 */
	public synchronized void remove(MessageChatEntity chat) {
		if (mListData == null || mListData.isEmpty()) {
			return;
		}
		Iterator<MessageChatEntity> iterator = mListData.iterator();
		while (iterator.hasNext()) {
			MessageChatEntity mci = iterator.next();
			// Removing straight from the list during iteration only works because the loop breaks
			// right after.
			if (mci.friend == chat.friend && chat.gid == mci.gid) {
				if (chat.sid != null && chat.sid.equals(mci.sid)) {
					mListData.remove(mci);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * One-to-one chats (friend != 0) match on friend and sid; group chats match on gid alone. A
	 * matched row is replaced. An unmatched chat is inserted at index 0 before sorting, so the
	 * stable sort keeps it ahead of rows with an equal key. A null chat is ignored.
	 */
	public synchronized void addOrUpdateChat(MessageChatEntity chat) {
		if (chat != null) {
			boolean isInList = false;

			if (mListData == null) {
				mListData = new ArrayList<MessageChatEntity>();
			} else {
				for (int i = 0; i < mListData.size(); i++) {
					MessageChatEntity c = mListData.get(i);
					if (chat.friend != 0) {
						if (c.friend == chat.friend && c.sid.equals(chat.sid)) {
							isInList = true;
							mListData.set(i, chat); // 更新该条信息
							break;
						}
					} else if (chat.gid != 0) {
						if (c.gid == chat.gid) {
							isInList = true;
							mListData.set(i, chat); // 更新该条信息
							break;
						}
					}
				}
			}

			if (!isInList) {
				mListData.add(0, chat);
			}
			sort();

			this.notifyDataSetChanged();
		}
	}

	private void sort() {
		if (mListData != null) {
			Collections.sort(mListData);
		}
	}

	@Override
	public int getCount() {
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mListData != null && !mListData.isEmpty() ? mListData
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The layout is chosen only when a row is inflated. A recycled row keeps whichever
			// layout it was inflated with.
			if (RegisterController.getInstance().isBureau()) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_chat, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_chat_k12, null);
			}
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MessageChatEntity chat = mListData.get(position);
		// The profile is fetched again and stored on the entity on every bind.
		chat.profile = UserProfileController.getInstance().getProfile(
				chat.friend, chat.gid, chat.sid);
		holder.sender.setText(chat.profile.name);

		// The bracketed school name appears only for one-to-one chats whose sid differs from
		// MainConfig.sid and whose sname is not empty.
		if (chat.gid != 0 || MainConfig.sid.equals(chat.sid) || StringUtil.isEmpty(chat.sname)) {
			holder.tv_chat_sname.setText("");
		} else {
			holder.tv_chat_sname.setText("[" + chat.sname + "]");
		}

		holder.content.setText(SmileyParser.getInstance().addSmileySpans(
				chat.latestMsg, holder.content.getTextSize()));
		holder.content.setTextColor(mContext.getResources().getColor(
				R.color.message_color));

		if (chat.atMe == 0) {
			holder.tv_chat_at.setVisibility(View.GONE);
		} else if (chat.atMe == 1) {
			holder.tv_chat_at.setVisibility(View.VISIBLE);
		}
		// Only group chats whose position is not 3 get the member collage. All other rows show a
		// single avatar.
		if (chat.gid != 0 && chat.position != 3) {
			// 组头像
			holder.avatar.setVisibility(View.GONE);
			holder.iv_group_avatar.setVisibility(View.VISIBLE);
			holder.iv_group_avatar.setMembers(chat.profile.members);
		} else {
			holder.avatar.setVisibility(View.VISIBLE);
			holder.iv_group_avatar.setVisibility(View.GONE);
			AccountController.setAvatar(mContext, holder.avatar,
					chat.profile.avatar);
		}

		if (chat.unreadCount > 0) {
			holder.newMsg.setVisibility(View.VISIBLE);
			// Counts above 99 are shown as "...": 99 shows "99", 100 shows "...".
			if (chat.unreadCount > 99) {
				holder.newMsg.setText("...");
			} else {
				holder.newMsg.setText(String.valueOf(chat.unreadCount));
			}

		} else {
			holder.newMsg.setVisibility(View.GONE);
		}

		holder.time.setText(DateUtil.formatChatTime(chat.updateTime * 1000L));

		if (deleteStatus) {
			holder.iv_choose.setVisibility(View.VISIBLE);
			if (chat.selected) {
				holder.iv_choose
						.setBackgroundResource(R.drawable.rb_gander_big_p);
			} else {
				holder.iv_choose
						.setBackgroundResource(R.drawable.rb_gander_big_d);
			}
		} else {
			holder.iv_choose.setVisibility(View.GONE);
		}

		/**
		 * 判断消息是否免打扰 0非免打扰,1免打扰
		 */
		if (chat.profile.alert != 0) {
			holder.newMsg.setBackgroundResource(R.drawable.icon_message_gray_dot);
		} else {
			holder.newMsg.setBackgroundResource(R.drawable.icon_message_red_dot);
		}

		// 3: 发送失败
		if (chat.status == 3) {
			holder.iv_send_failed.setVisibility(View.VISIBLE);
		} else {
			holder.iv_send_failed.setVisibility(View.GONE);
		}

		if (chat.top > 0) {
			holder.frontWapper
					.setBackgroundResource(R.drawable.sel_bg_chat_top);
			holder.iv_avatar_top
					.setBackgroundResource(R.drawable.sel_contacts_group_avatar_top_top);
		} else {
			holder.frontWapper
					.setBackgroundResource(R.drawable.sel_bg_white_main);
			holder.iv_avatar_top
					.setBackgroundResource(R.drawable.sel_contacts_group_avatar_top);
		}

		return convertView;
	}

	public void setDeleteStatus(boolean deleteStatus) {
		this.deleteStatus = deleteStatus;
		notifyDataSetChanged();
	}

	public boolean isDeleteStatus() {
		return deleteStatus;
	}

	/**
	 * Returns a new list, which is empty rather than null when nothing is loaded.
	 */
	public ArrayList<MessageChatEntity> getSelectedChats() {
		ArrayList<MessageChatEntity> result = new ArrayList<MessageChatEntity>();
		if (mListData == null || mListData.isEmpty()) {
			return result;
		}
		for (MessageChatEntity chat : mListData) {
			if (chat.selected) {
				result.add(chat);
			}
		}
		return result;
	}

	public boolean hasSelected() {
		if (mListData == null || mListData.isEmpty()) {
			return false;
		}
		for (MessageChatEntity chat : mListData) {
			if (chat.selected) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks every row as selected or not, then redraws. An empty list is only redrawn.
	 */
	public void setSelect(boolean b) {
		if (mListData != null && !mListData.isEmpty()) {
			for (MessageChatEntity chat : mListData) {
				chat.selected = b;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * A null or empty list counts as not all selected.
	 */
	public boolean isSelectAll() {
		if (mListData == null || mListData.isEmpty()) {
			return false;
		}
		for (MessageChatEntity chat : mListData) {
			if (!chat.selected) {
				return false;
			}
		}
		return true;
	}

	static final class ViewHolder {
		TextView sender;
		TextView time;
		TextView content;
		TextView newMsg;
		ImageView avatar;
		ImageView iv_choose;    //删除状态下checkBox
		ImageView iv_alert;     //是否开启免打扰
		GroupAvatarLayout iv_group_avatar;
		LinearLayout frontWapper;
		ImageView iv_send_failed;
		ImageView iv_avatar_top;
		TextView tv_chat_at;
		TextView tv_chat_sname;

		public ViewHolder(View view) {
			frontWapper = (LinearLayout) view.findViewById(R.id.ll_chat_wapper);

			sender = (TextView) view.findViewById(R.id.tv_chat_name);
			time = (TextView) view.findViewById(R.id.tv_chat_time);
			content = (TextView) view.findViewById(R.id.tv_chat_content);
			newMsg = (TextView) view.findViewById(R.id.iv_chat_new);
			avatar = (ImageView) view.findViewById(R.id.iv_chat_photo);
			iv_group_avatar = (GroupAvatarLayout) view
					.findViewById(R.id.iv_group_avatar);
			iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
			iv_alert = (ImageView) view.findViewById(R.id.iv_alert);
			iv_send_failed = (ImageView) view.findViewById(R.id.iv_send_failed);
			iv_avatar_top = (ImageView) view.findViewById(R.id.iv_avatar_top);
			tv_chat_at = (TextView) view.findViewById(R.id.tv_chat_at);
			tv_chat_sname = (TextView) view.findViewById(R.id.tv_chat_sname);
		}
	}

	public void release() {

	}

}
