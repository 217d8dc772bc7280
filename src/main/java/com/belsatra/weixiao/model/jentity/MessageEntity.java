/*
 * Holds one chat message and derives its preview text and voice-file state. getLastMessage and
 * getTitle build a preview from the sender's profile name and the type code (0 text, 1 picture, 2
 * voice). isSend compares uid with the logged-in ID from ConfigDao, and getFriendId and
 * getFriendIdForChat build on it. checkAmr sets path from url through FileUtil.getPathFromUrl,
 * then fills size and amrStatus from the file if it exists or calls download. download's callback
 * re-checks the file, then refreshes the given adapter or, with none, sends the ACTION_LOADED
 * local broadcast.
 */
package com.belsatra.weixiao.model.jentity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.belsatra.weixiao.controller.media.HiAudioPlayer;
import com.belsatra.weixiao.controller.utils.DownloadAmrTask;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.adapter.MessageAdapter;

import java.io.File;
import java.io.Serializable;

public class MessageEntity implements Serializable {

	/**
	 * Local broadcast action sent after a voice download finishes when download was given no
	 * adapter.
	 */
	public static final String ACTION_LOADED = "ACTION_LOADED";

	public long user_id;
	public long mid;
	public long gid;
	public long cid;
	public int position;
	public long friend;
	public long uid;
	public String message;   //文字内容
	public long msgid;
	public String url; //语音地址
	public int type;  // 0文字信息 1图片消息 2语音消息
	public long timestamp;
	public String path;  //语音path
	public int amrRead; // 0 刚发为读 1 已读

	public int amrStatus; // 0:文件不存在 1:文件已就绪
	public int size;  // 语音播放长度

	public long dateline;
	public short status = -1;
	public String sid;
	public String fname;
	public String fsid;
	public String sname;
	public String ac;
	public String to_user;
	public String from_user;
	public String target;

	//以下是界面显示使用
	public String formateTime;

	public int unreadCount = 1;

	public static final int POSITION_MANAGE = 0;
	public static final int POSITION_CONTACT = 1;
	public static final int POSITION_CLASS = 2;
	public static final int POSITION_BUREAU_CLASS = 3;

	/**
	 * user_id comes from ConfigDao's UID at construction time, so it reflects the account active
	 * at that moment.
	 */
	public MessageEntity() {
		this.user_id = ConfigDao.getInstance().getUID();
	}

	/**
	 * Copies the message fields including status, but not dateline, sid, fname, fsid, sname, ac,
	 * to_user, from_user, target, amrStatus, formateTime or unreadCount, which keep their
	 * defaults; user_id is taken from the current UID, not from m.
	 */
	public MessageEntity(MessageEntity m) {
		this.mid = m.mid;
		this.gid = m.gid;
		this.cid = m.cid;
		this.position = m.position;
		this.friend = m.friend;
		this.uid = m.uid;
		this.message = m.message;
		this.msgid = m.msgid;
		this.url = m.url;
		this.type = m.type;
		this.timestamp = m.timestamp;
		this.path = m.path;
		this.amrRead = m.amrRead;
		this.size = m.size;

		this.status = m.status;
		this.user_id = ConfigDao.getInstance().getUID();
	}

	/**
	 * The name prefix is added only for group messages (gid non-zero) received from someone else;
	 * e.g. gid 5, type 2, from another user named A gives "A:【语音】".
	 */
	public String getLastMessage() {
		String name = "";
		if (gid != 0) {
			if (!isSend()) {
				UserProfileMiniEntity entity = UserProfileController.getInstance().getProfile(uid, 0, sid);
				name = entity.name;
				if (StringUtil.isEmpty(name)) {
					name = "";
				} else {
					name = name + ":";
				}
			}
		}
		String c = name;
		if (this.type == 0) {
			c = c + message;
		} else if (this.type == 2) {
			c = c + "【语音】";
		} else if (this.type == 1) {
			c = c + "【图片】";
		} else {
			// Any type other than 0, 1 or 2 drops the name prefix and returns message as is.
			c = message;
		}
		return c;
	}

	/**
	 * Like getLastMessage, but for types 0 to 2 it prefixes the sender's non-empty name whatever
	 * gid or direction.
	 */
	public String getTitle() {
		UserProfileMiniEntity entity = UserProfileController.getInstance().getProfile(uid, 0, sid);
		String name = entity.name;
		if (StringUtil.isEmpty(name)) {
			name = "";
		} else {
			name = name + ":";
		}
		String c = name;
		if (this.type == 0) {
			c = c + message;
		} else if (this.type == 2) {
			c = c + "【语音】";
		} else if (this.type == 1) {
			c = c + "【图片】";
		} else {
			c = message;
		}
		return c;
	}

	public boolean isSend() {
		return uid == ConfigDao.getInstance().getUID();
	}

	/**
	 * For sent messages this is the recipient friend; for received ones it is the sender uid.
	 */
	public long getFriendId() {
		return isSend() ? friend : uid;
	}

	/**
	 * Group messages (gid non-zero) give 0, so only one-to-one chats yield a friend ID.
	 */
	public long getFriendIdForChat() {
		if (gid == 0) {
			return getFriendId();
		}
		return 0;
	}

	public void checkAmr() {
		checkAmr(null);
	}

	/**
	 * Only type 2 is handled, and adapter may be null. A non-empty url always overwrites path.
	 * size is read from the file only while it is not yet positive.
	 */
	public void checkAmr(final MessageAdapter adapter) {
		if (type == 2) {
			if (!StringUtil.isEmpty(url)) {
				path = FileUtil.getPathFromUrl(url);
			}
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (file.exists()) {
					if (this.size <= 0) {
						size = HiAudioPlayer.getAttSize(path);//语音播放长度
					}
					amrStatus = 1;
				} else {
					amrStatus = 0;
					download(adapter);
				}
			}
		}
	}

	/**
	 * Nothing happens when path is empty. The callback reads path and size from this entity when
	 * it runs, not when the task starts.
	 */
	public void download(final MessageAdapter adapter) {
		if (!StringUtil.isEmpty(path)) {
			new DownloadAmrTask(path, new SimpleCallback() {
				@Override
				public void onCallback(Object obj) {
					// The file is re-checked rather than relying on obj, so a failed download
					// leaves amrStatus at 0.
					File file = new File(path);
					if (file.exists()) {
						if (MessageEntity.this.size <= 0) {
							size = HiAudioPlayer.getAttSize(path);//语音播放长度
						}
						amrStatus = 1;
					} else {
						amrStatus = 0;
					}
					// Without an adapter, receivers of ACTION_LOADED have to do the refresh
					// themselves.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						Intent intent = new Intent(ACTION_LOADED);
						LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
					}
				}
			}).execute(url);
		}
	}
}
