/*
 * Stores, fetches and sends chat messages and keeps each conversation's chat summary row in step
 * with them. A handler thread ticks every delayedTime ms and pulls offline messages and system
 * notifications from CoreEngine. The gap between pulls grows while nothing new arrives. Incoming
 * and outgoing messages go through upDateDB, which writes the message with MsgDAO, rebuilds the
 * chat row through MsgChatV1Controller and sends ACTION_MESSAGE_CHANGED as a local broadcast.
 * Sends upload through CoreEngine and then tell recipients over the socket; the group member
 * string is kept in strMembers between the send call and the upload callback.
 */
package com.belsatra.weixiao.controller.custom;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.media.HiAudioPlayer;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.DownloadTask;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.GroupChatDAO;
import com.belsatra.weixiao.model.dao.GroupMsgDAO;
import com.belsatra.weixiao.model.dao.MsgDAO;
import com.belsatra.weixiao.model.dao.TChatDAO;
import com.belsatra.weixiao.model.dao.TMsgDAO;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.GroupChatEntity;
import com.belsatra.weixiao.model.jentity.MessageChatEntity;
import com.belsatra.weixiao.model.jentity.MessageEntity;
import com.belsatra.weixiao.model.jentity.MessageListEntity;
import com.belsatra.weixiao.model.jentity.MessageNotificationEntity;
import com.belsatra.weixiao.model.jentity.NotificationEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;
import com.belsatra.weixiao.socketio.manager.SocketManager;
import com.belsatra.weixiao.view.activity.contacts.ContactsActivity;
import com.belsatra.weixiao.view.activity.contacts.MessageActivity;

import io.socket.client.Ack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton made lazily by getInstance; building it starts the polling loop on its own thread at
 * once.
 */
@SuppressWarnings("unused")
public class MsgV1Controller extends BaseController {

	public static final String TAG = "MsgV1Controller";

	/**
	 * Values of MessageEntity.status. S_DELETE_ALL only ever appears on a throwaway entity that is
	 * broadcast, and S_DEL is set just before a deleted message is broadcast.
	 */
	public static final short S_DELETE_ALL = -1;
	public static final short S_UNREAD = 0; // 未读的
	public static final short S_SENDING = 1; // 需要发送中的或者是下载图片
	public static final short S_SUCCESS = 2; // 发送成功的或者下载图片成功
	public static final short S_FAILED = 3; // 失败的或者是下载图片失败
	public static final short S_READED = 4; // 已读的
	public static final short S_RETRY = 5;
	public static final short S_DEL = 6;
	public static final short S_UNREAD_CHANGED = 7;

	/**
	 * Values of MessageEntity.type. T_TITLE marks the time-bar rows made by createTitleMsg, which
	 * checkData removes before it re-sorts.
	 */
	public static final int T_TITLE = -1; // 时间
	public static final int T_TEXT = 0; // 文字
	public static final int T_IMAGE = 1; // 图片
	public static final int T_AMR = 2; // 语音

	public static final String IMAGE = "[ 图片 ]";
	public static final String AMR = "[ 语音 ]";

	/**
	 * Action of the local broadcast sent by onMsgChanged; the changed entity is under the extra
	 * "entity".
	 */
	public static final String ACTION_MESSAGE_CHANGED = "ACTION_MESSAGE_CHANGED";

	/**
	 * Minimum gap in ms between two notifications that play a sound (see sendMsgNotification).
	 */
	private static final int MSG_TIME = 1000;
	// 轮询间隔时间 5 s
	private long delayedTime = 5000;

	/**
	 * Both times are 0 while a pull is in flight, so the check methods return false and pulls
	 * cannot overlap. They are set to the current time on response or error. Because they start at
	 * 0, timed polling only begins after getOfflineMsg or getSystemMessage has been called once
	 * from outside.
	 */
	private long lastGetMsgTime;
	private long lastGetSysMsgTime;

	/**
	 * Backoff multipliers. 0 means the last pull found something, so the next pull waits only
	 * delayedTime. Otherwise the wait is state × delayedTime, and the state triples on each timed
	 * pull up to 120, which is 600 s at 5 s.
	 */
	private int offlineSysMsgState = 1;
	private int offlineMsgState = 1;

	private Handler msgHandler;
	private static MsgV1Controller controller;

	private long msgNotifyTime = 0;

	/**
	 * A single worker thread, so offline batches are handled one at a time in the order they were
	 * submitted.
	 */
	private ExecutorService pool = Executors.newSingleThreadExecutor();

	public static MsgV1Controller getInstance() {
		if (controller == null) {
			controller = new MsgV1Controller();
		}
		return controller;
	}

	/**
	 * Building the instance starts the handler thread and posts its first delayed tick.
	 */
	private MsgV1Controller() {
		initMsgHandler();
	}
	
	/**
	 * Last id returned by createMsgId; a fresh id is compared with it to tell apart two ids made
	 * in the same time slot.
	 */
	public long mLatestMsgId = 0;

	/**
	 * Tells the server that messages up to this mid have been read; both outcomes are ignored.
	 */
	private void readMsg(long mid) {
		mCoreEngine.readMsg(mid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {}
		});
	}

	/**
	 * 获取离线消息
	 */
	public void getOfflineMsg() {
		long userId = ConfigDao.getInstance().getUID();
		// Without a logged-in uid nothing is requested, and lastGetMsgTime keeps its old value.
		if (userId > 0) {
			// Zero stops checkGetOfflineMsgTime from starting another pull until this one ends.
			lastGetMsgTime = 0;
			mCoreEngine.pullOfflineMsg(new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					lastGetMsgTime = System.currentTimeMillis();
					handleOfflineMessage(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					lastGetMsgTime = System.currentTimeMillis();
					// An error restarts the backoff at 5 s.
					offlineMsgState = 1;
				}
			});
		}
	}

	/**
	 * 获取系统消息
	 */
	public void getSystemMessage() {
		long userId = ConfigDao.getInstance().getUID();
		if (userId > 0) {
			// Zero stops checkSysMessageTime from starting another pull until this one ends.
			lastGetSysMsgTime = 0;
			CoreEngine.getInstance().getSystemMessage(new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					final MessageNotificationEntity result = JsonUtils.jsonToBean(getMessage(response.toString()), MessageNotificationEntity.class);
					if (result != null) {
						boolean hasNew = result.hasNew();
						// 0 keeps polling at the short interval; otherwise the growing backoff
						// continues.
						offlineSysMsgState = hasNew ? 0 : Math.max(offlineSysMsgState, 1);
						// Robots and threads are always handled; audits only for a teacher
						// account.
						handleMessage(result.robots);
						if (AccountController.isTeacher()) {
							handleMessage(result.audits);
						}
						handleMessage(result.threads);
						if (hasNew) {
							// The chat list is refreshed only when the server reports something
							// new.
							MsgChatV1Controller.getInstance().onChatChanged();
						}
					} else {
						// A body that cannot be parsed counts like an error and resets the
						// backoff.
						offlineSysMsgState = 1;
					}

					// The time is set after handling, so the next interval is counted from when
					// this pull finished.
					lastGetSysMsgTime = System.currentTimeMillis();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					lastGetSysMsgTime = System.currentTimeMillis();
					offlineSysMsgState = 1;

				}
			});
		}
	}

	/**
	 * Turns one system notification into a chat row whose friend id is the negated type, so type 3
	 * becomes chat -3, plus a profile row. A null bean or type 0 is ignored.
	 */
	private void handleMessage(MessageNotificationEntity bean) {
		// 处理系统消息
		if (bean != null && bean.type != 0) {
			// 更新chat
			MessageChatEntity entity = new MessageChatEntity();
			MessageChatEntity old = MsgChatV1Controller.getInstance().getChat(-bean.type, 0, MainConfig.sid);
			long time = UserConfigDao.getInstance().getBureauMessageTime(bean.type);
			// A stored time of 0 means this type has never been seen. The chat is then pinned with
			// top set to now and the server timestamp is saved. Later, a type with no chat row and
			// nothing unread is skipped, and an existing row keeps its top value.
			if (time == 0) {
				entity.top = System.currentTimeMillis();
				UserConfigDao.getInstance().setBureauMessageTime(bean.type, bean.timestamp);
			} else {
				if (old == null && bean.size == 0) {
					return;
				} else {
					entity.top = old == null ? System.currentTimeMillis() : old.top;
				}
			}
			entity.friend = (-bean.type);
			entity.latestMsg = bean.message;
			entity.updateTime = bean.timestamp;
			entity.unreadCount = bean.size;
			bean.sid = MainConfig.sid;
			entity.sid = MainConfig.sid;

			MsgChatV1Controller.getInstance().insertOrUpdate(entity);

			// 更新profile
			UserProfileMiniEntity profileMiniEntity = new UserProfileMiniEntity(bean);
			UserProfileController.getInstance().addORUpdate(profileMiniEntity);
		}
	}

	/**
	 * 处理服务端拉取的离线消息
	 * @param response
	 */
	private void handleOfflineMessage(JSONObject response) {
		if (response != null) {
			// Parsing and saving run on the pool thread, not on the network callback thread.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (this) // 在同一个线程中 同步, 两个不同线程可以同时执行此代码
					{
						MessageListEntity result = JsonUtils.jsonToBean(getMessage(response.toString()), MessageListEntity.class);

						if (result != null && !result.list.isEmpty()) {
							// Finding anything switches offline polling back to the short
							// interval.
							offlineMsgState = 0;

							//如果有【这里更新/创建chat】，如果没有脏数据只修改
							//保存数据HTTP
							int size = result.list.size();
							// Items go from last index to first. result.last goes to onReceiveMsg
							// as lastID, so a nonzero value stores new items as unread and
							// broadcasts them, while 0 stores them as read without a broadcast.
							for (int i = size - 1; i >= 0; --i) {
								onReceiveMsg(result.list.get(i), result.last);
							}
							// Element 0 is the one marked read on the server.
							MessageEntity entity = result.list.get(0);
							if (entity != null) {
								readMsg(entity.mid);
							}
							// After a batch with last == 0 the thread waits one second and then
							// signals the chat list once.
							if (result.last == 0) {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								MsgChatV1Controller.getInstance().onChatChanged();
							}
						} else {
							// Leaves a grown backoff as it is, but turns 0 into 1, so the short
							// interval ends after an empty pull.
							offlineMsgState = Math.max(offlineMsgState, 1);
						}
					}
				}
			});
			pool.execute(thread);

		} else {
			offlineMsgState = 1;
		}
	}

	/**
	 * lastID 0 stores each message as read and suppresses per-message broadcasts.
	 */
	private void handleOldMessage(ArrayList<MessageEntity> list) {
		if (list != null && !list.isEmpty()) {
			for (MessageEntity entity : list) {
				onReceiveMsg(entity, 0);
			}
		}
	}

	/**
	 * dispatchMessage is overridden, so every message on this looper, not just what 0, runs both
	 * checks and then posts the next tick, which keeps the loop going forever. Offline messages
	 * are only pulled while SocketManager.isRoundRobin is set.
	 */
	private void initMsgHandler() {
		HandlerThread mHandlerThread = new HandlerThread("msgThreadIM");

		mHandlerThread.start();

		msgHandler = new Handler(mHandlerThread.getLooper()) {

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);

				if (checkGetOfflineMsgTime()) {
					if (SocketManager.isRoundRobin) {
						getOfflineMsg();
					}
				}
				if (checkSysMessageTime()) {
					getSystemMessage();
				}

				msgHandler.sendEmptyMessageDelayed(0, delayedTime);
			}
		};
		msgHandler.sendEmptyMessageDelayed(0, delayedTime);
	}

	/**
	 * Returns true when a system-message pull is due. It is never due while a pull is in flight,
	 * and it is due on every tick while ContactsActivity.ChatLive is set. Starting from state 1
	 * the waits are 5, 15, 45, 135, 405 s and then 600 s, because the state is tripled (and capped
	 * at 120) when the pull starts, before its result is known.
	 */
	private boolean checkSysMessageTime() {
		boolean needGet = false;
		if (lastGetSysMsgTime != 0) {
			if (ContactsActivity.ChatLive) {
				needGet = true;
			} else {
				long time = System.currentTimeMillis();

				if (offlineSysMsgState == 0) {
					if ((time - lastGetSysMsgTime) >= delayedTime) {
						needGet = true;
					}
				} else {
					//拉一次无新消息后逐渐递加拉取时间    最长10分钟
					long offTime = offlineSysMsgState * delayedTime;

					if ((time - lastGetSysMsgTime) >= offTime) {
						offlineSysMsgState *= 3;
						if (offlineSysMsgState > 120) {
							offlineSysMsgState = 120;
						}
						needGet = true;
					}
				}
			}
		}
		return needGet;
	}

	/**
	 * Same rule as checkSysMessageTime for direct messages, except that either
	 * ContactsActivity.ChatLive or MessageActivity.MessageLive forces a pull on every tick.
	 */
	private boolean checkGetOfflineMsgTime() {
		boolean needGet = false;
		if (lastGetMsgTime != 0) {
			if (ContactsActivity.ChatLive || MessageActivity.MessageLive) {
				needGet = true;
			} else {
				long time = System.currentTimeMillis();

				if (offlineMsgState == 0) {
					if ((time - lastGetMsgTime) >= delayedTime) {
						needGet = true;
					}
				} else {
					//拉一次无新消息后逐渐递加拉取时间    最长10分钟
					long offTime = offlineMsgState * delayedTime;

					if ((time - lastGetMsgTime) >= offTime) {
						offlineMsgState *= 3;
						if (offlineMsgState > 120) {
							offlineMsgState = 120;
						}
						needGet = true;
					}
				}
			}
		}

		return needGet;
	}

	/**
	 * Joins "friend:msgid" pairs with commas. Two entries (12, 34) and (56, 78) give
	 * "12:34,56:78"; a null or empty list gives "".
	 */
	private String getReceivers(ArrayList<MessageEntity> newMsgList) {
		String str = "";
		if (newMsgList == null) {

		} else {
			int size = newMsgList.size();
			for (int i = 0; i < size; ++i) {
				MessageEntity entity = newMsgList.get(i);
				str += entity.friend + ":" + entity.msgid;
				if (i != (size - 1)) {
					str += ",";
				}
			}
		}
		return str;
	}

	/**
	 * Marks every message as sent, saves it and broadcasts it; a time of 0 keeps each message's
	 * own timestamp.
	 */
	private void sendOK(ArrayList<MessageEntity> newMsgList, long time) {
		Iterator<MessageEntity> iter = newMsgList.iterator();
		while (iter.hasNext()) {
			MessageEntity entity = iter.next();

			if (time != 0) {
				entity.timestamp = time;
			}

			entity.status = S_SUCCESS;
			update(entity);
			onMsgChanged(entity);
		}
	}

	/**
	 * Marks every message as failed, saves it and broadcasts it.
	 */
	private void sendError(ArrayList<MessageEntity> newMsgList) {
		Iterator<MessageEntity> iter = newMsgList.iterator();
		while (iter.hasNext()) {
			MessageEntity entity = iter.next();

			entity.status = S_FAILED;
			update(entity);
			onMsgChanged(entity);
		}
	}

	/**
	 * socket收到transmit消息带有reload为true的话
	 * 更新离线消息
	 *
	 * @param msg
	 */
	public void onReceiveMsg(JSONObject msg) {
		// A socket push starts a full offline pull and may show a notification built from the
		// pushed JSON.
		if (msg != null) {
			getOfflineMsg();

			NotificationEntity entity = JsonUtils.jsonToBean(msg.toString(), NotificationEntity.class);

			notifyNewMsg(entity);
		}
	}

	/**
	 * 收到新消息
	 *
	 * @param entity
	 */
	public void onReceiveMsg(MessageEntity entity, long lastID) {
		// Saves one received message. A row with the same msgid keeps its local status and
		// amrRead, gets the other fields overwritten, and does not touch the chat row. A new row
		// is read with amrRead 0 when lastID is 0, and unread with amrRead 1 otherwise. A message
		// sent by the current uid is always stored as sent.
		if (entity != null) {
			entity.checkAmr();

			long myUid = ConfigDao.getInstance().getUID();

			MessageEntity oldEntity = msgDAO.getMsg(entity.msgid);
			if (oldEntity != null) {
				entity.status = oldEntity.status;
				entity.amrRead = oldEntity.amrRead;
				msgDAO.update(entity);
			} else {
				if (lastID == 0) {
					entity.status = S_READED;
					entity.amrRead = 0;
				} else {
					entity.status = S_UNREAD;
					entity.amrRead = 1;
				}

				if (myUid == entity.uid) {
					entity.status = S_SUCCESS;
				}
				upDateDB(entity, lastID <= 0 ? false : true);
			}
		}
	}

	/**
	 * True only when the app is in the foreground and the named activity is the top task.
	 */
	public boolean isMsgActivityOnTop() {
		String pkgName = MainApplication.getContext().getPackageName();
		return (AppUtils.isAppOnForeground(pkgName)) && AppUtils.isTaskOnTop("com.belsatra.weixiao.view.activity.contacts.MsgActivity");
	}

	/**
	 * An empty sid is replaced by MainConfig.sid, and _sid is the final copy the inner callback
	 * needs. The fetched profile is stored with that sid. Without a callback a profile-changed
	 * broadcast is sent instead. onCallback then receives the profile, or null if the fetch gave
	 * no profile.
	 */
	public void getUserProfile(final long fromUserId, String sid, final SimpleCallback callback) {
		if (StringUtil.isEmpty(sid)) {
			sid = MainConfig.sid;
		}
		final String _sid = sid;
		ContactsController.getInstance().requestViewProfile(fromUserId, sid, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data instanceof UserProfileMiniEntity) {
					UserProfileMiniEntity profile = (UserProfileMiniEntity) data;
					profile.sid = _sid;
					UserProfileController.getInstance().addORUpdate(profile);
					if (callback == null) {
						UserProfileController.getInstance().sendChangedBroadcast(profile);
					}
					MsgV1Controller.this.onCallback(callback, profile);
				} else {
					MsgV1Controller.this.onCallback(callback, null);
				}
			}
		});
	}

	private void notifyNewMsg(NotificationEntity jEntity) {
		if (UserConfigDao.getInstance().getSysNotify()) {
			if (jEntity != null) {
				sendMsgNotification(jEntity);
			}
		}

	}

	/**
	 * Sound is skipped within MSG_TIME of the last notification that played one, and msgNotifyTime
	 * only moves when sound plays. Notifications at 0, 500 and 1000 ms therefore go sound, silent,
	 * sound.
	 */
	private void sendMsgNotification(NotificationEntity jEntity) {
		long time = System.currentTimeMillis() - msgNotifyTime;

		boolean needSound = true;

		if (time < MSG_TIME) {
			needSound = false;
		} else {
			msgNotifyTime = System.currentTimeMillis();
		}

		StatusBarController.getInstance().updateMsgNotification(needSound, jEntity);
	}

	/**
	 * amrRead 0 marks a voice message as played; returns true when at least one row was updated.
	 */
	public boolean readAmr(MessageEntity msg) {
		msg.amrRead = 0;
		return msgDAO.update(msg) > 0;
	}

	public void downloadMsgImage(String url, String savePath, DownloadTask.DownloadCallback callback) {
		mCoreEngine.downloadImageMsg(url, savePath, callback);
	}

	public void sendReceipt(long msgId) {
		mCoreEngine.sendReceipt("Message", "read", msgId, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, "[ send receip success ]" + response.toString());
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	public void sendTxtMsg(String msg, long toUserId, long gid, long cid, int position, String sid, String strMembers) {
		// Kept in a field because the upload callback in doSendMsg reads it for group sends, so a
		// later send call overwrites it for any upload still pending.
		this.strMembers = strMembers;
		// The id is built from gid, or from the sender's own id for one-to-one chats where gid
		// is 0.
		long msgId = createMsgId(gid == 0 ? ConfigDao.getInstance().getUID() : gid, System.currentTimeMillis());
		sendTxtMsg(msgId, msg, toUserId, gid, cid, position, sid);
	}

	public void sendTxtMsg(long msgId, String msg, long toUserId, long gid, long cid, int position, String sid) {
		long uid = ConfigDao.getInstance().getUID();
		MessageEntity entity = new MessageEntity();
		// Message timestamps are in seconds; status S_SENDING is saved and broadcast before the
		// upload starts.
		entity.timestamp = System.currentTimeMillis() / 1000;
		entity.type = T_TEXT;
		entity.friend = toUserId;
		entity.gid = gid;
		entity.uid = uid;
		entity.cid = cid;
		entity.sid = sid;
		entity.position = position;
		entity.message = msg;
		entity.msgid = msgId;
		entity.status = S_SENDING;
		upDateDB(entity);
		doSendMsg(entity);
	}

	private void upDateDB(MessageEntity msg) {
		upDateDB(msg, true);
	}

	/**
	 * Saves msg, then creates or rebuilds its chat row. A new row gets 1 unread only for an
	 * incoming unread message. An existing row is rebuilt from the latest stored message of that
	 * friend or group, which may be msg itself; it keeps atMe and top and adds one unread for an
	 * incoming unread message. Otherwise the count is whatever the MessageChatEntity constructor
	 * sets. onChatChanged always runs, with the same broadcast flag.
	 */
	private void upDateDB(MessageEntity msg, boolean needBroadcast) {
		if (msg != null) {
			insertOrUpdateMsg(msg);

			MessageChatEntity chat = MsgChatV1Controller.getInstance().getChat(msg.getFriendIdForChat(), msg.gid, msg.sid);
			if (chat == null) {
				chat = new MessageChatEntity(msg, 0);

				if (msg.status == MsgV1Controller.S_UNREAD && !msg.isSend()) {
					chat.unreadCount = 1;
				} else {
					chat.unreadCount = 0;
				}
				MsgChatV1Controller.getInstance().insert(chat);
			} else {
				MessageEntity last;
				if (msg.gid == 0) {
					last = getLastMsgByFriendUid(msg.getFriendId());
				} else {
					last = getLastMsgByGid(msg.gid);
				}

				MessageChatEntity newChat = new MessageChatEntity(last, chat.atMe);
				if (msg.status == MsgV1Controller.S_UNREAD && !msg.isSend()) {
					newChat.unreadCount = chat.unreadCount + 1;
				}
				/**
				 * 更新置顶信息
				 */
				newChat.top = chat.top;
				chat = newChat;
				MsgChatV1Controller.getInstance().update(chat);
			}

			if (needBroadcast) {
				onMsgChanged(msg);
			}

			MsgChatV1Controller.getInstance().onChatChanged(chat, needBroadcast);
		}
	}

	public void sendAttMsg(long toUserId, long gid, long cid, int type, String path, int position, String sid, String strMembers) {
		this.strMembers = strMembers;
		// Unlike sendTxtMsg, the id here is built from the recipient id.
		long msgId = createMsgId(toUserId, System.currentTimeMillis());
		sendAttMsg(type, msgId, toUserId, gid, path, cid, position, sid);
	}

	public void sendAttMsg(int type, long msgId, long toUserId, long gid, String path, long cid, int position, String sid) {
		final long uid = ConfigDao.getInstance().getUID();
		final MessageEntity msg = new MessageEntity();
		msg.timestamp = System.currentTimeMillis() / 1000;
		msg.friend = toUserId;
		msg.uid = uid;
		msg.gid = gid;
		msg.message = "";
		msg.msgid = msgId;
		msg.path = path;
		msg.type = type;
		msg.status = S_SENDING;
		msg.cid = cid;
		msg.sid = sid;
		msg.position = position;

		if (msg.type == T_AMR) {
			// Only voice messages record a size, which HiAudioPlayer takes from the file.
			msg.size = HiAudioPlayer.getAttSize(msg.path);
		}

		// Saved as sending before the file is processed, so the message shows at once.
		upDateDB(msg);

		// When the processed file is ready, url is set from msgid and the file is moved or copied
		// to the path derived from that url. path is then cleared so that doSendMsg finds the file
		// through url.
		BitmapController.getInstance().handleMessageBitmaps(msg.path, new SimpleCallback() {
			public void onCallback(Object data) {
				String picPath = (String) data;
				msg.url = "http://" + msg.msgid;
				handlePath(picPath, msg.url);
				msg.path = null;
				doSendMsg(msg);
			}
		});
	}

	/**
	 * Resends a stored message with a fresh timestamp and status S_RETRY; an unknown id does
	 * nothing.
	 */
	public void retrySendMsg(long msgId) {
		MessageEntity entity = getMsg(msgId);

		if (entity != null) {
			entity.status = S_RETRY;
			entity.timestamp = System.currentTimeMillis() / 1000;
			insertOrUpdateMsg(entity);
			onMsgChanged(entity);
			doSendMsg(entity);
		}
	}

	private void doSendMsg(final MessageEntity msg) {
		// An image or voice message needs its file at the path derived from url. If it is missing,
		// a toast is shown and the row is deleted, which also updates the chat preview.
		if (msg.type == T_AMR || msg.type == T_IMAGE) {
			String path = FileUtil.getPathFromUrl(msg.url);

			if (!FileUtil.hasFile(path)) {
				String msgTip = "文件已损坏，请重新选择/拍摄一张图片后发送";
				if (msg.type == T_AMR) {
					msgTip = "文件已损坏，请重新录音后发送";
				}
				ToastUtil.showShortToast(msgTip);
				delete(msg);
				return;
			} else {
				msg.path = path;
			}
		}

		// Every message type, text included, goes through this upload call.
		mCoreEngine.sendImageMsg(msg, new UploadTask.UploadCallback() {

			@Override
			public void onFinished(String response) {
				// On success the server's entity replaces the local one: status sent, sid from
				// fsid, sname from fname, and the local file renamed to the path of the server
				// url. Recipients are then told over the socket: "sid:friend" for a direct chat,
				// strMembers for a group.
				if (!StringUtil.isEmpty(response) && isSuccess(response)) {
					MessageEntity entity = JsonUtils.jsonToBean(getMessage(response), MessageEntity.class);

					if (entity != null) {
						String timestamp = stampToDate(String.valueOf((entity.timestamp * 1000)));
						Log.e("timestamp", "  :  " + timestamp);
						entity.status = S_SUCCESS;
						entity.sid = entity.fsid;
						entity.sname = entity.fname;
						FileUtil.rename(msg.path, FileUtil.getPathFromUrl(entity.url));
						upDateDB(entity);

						HashMap<String, Object> map = new HashMap<>();
						if (msg.gid == 0) {
							map.put("to_user", msg.sid + ":" + msg.friend);
							map.put("type", "message");
						} else {
							map.put("type", "group");
							map.put("to_user", strMembers);
						}
						map.put("from_user", msg.sid + ":" + String.valueOf(msg.uid));
						map.put("action", "send_message");
						JSONObject json = MsgV1Controller.map2Json(map);

						// The socket message is only sent when a socket exists; its ack is
						// ignored.
						if (SocketManager.socket != null) {
							SocketManager.socket.emit("chat", json, new Ack() {
								@Override
								public void call(Object... args) {
								}
							});
						}
					} else {
						// A body that cannot be parsed, an empty body or a failed response all
						// leave the message stored as failed.
						msg.path = null;
						msg.status = S_FAILED;
						upDateDB(msg);
					}
				} else {
					msg.path = null;
					msg.status = S_FAILED;
					upDateDB(msg);
				}
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(Integer... values) {
			}
		});
	}

	String strMembers;

	//把时间戳转换成date

	public static String stampToDate(String s) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lt = new Long(s);
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		return res;
	}

	/**
	 * Copies every map entry into a JSONObject; a value that put rejects is logged and left out.
	 */
	public static JSONObject map2Json(HashMap<String, Object> map) {

		JSONObject json = new JSONObject();
		Set<String> set = map.keySet();
		for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
			String key = it.next();
			try {
				json.put(key, map.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * Moves the file to the url-derived path and falls back to copying if the rename fails;
	 * nothing happens when either string is empty.
	 */
	private void handlePath(String oldPath, String url) {
		if (!StringUtil.isEmpty(oldPath) && !StringUtil.isEmpty(url)) {
			String newPath = FileUtil.getPathFromUrl(url);
			boolean isCopy = FileUtil.rename(oldPath, newPath);
			if (!isCopy) {
				FileUtil.copyFile(new File(oldPath), new File(newPath));
			}
		}
	}

	/**
	 * Reads message.timestamp (seconds) and returns it in milliseconds, or 0 when it is missing or
	 * the body cannot be parsed.
	 */
	private long getTime(String response) {
		long time = 0;
		try {
			JSONObject json = new JSONObject(response);
			JSONObject json1 = json.getJSONObject("message");
			if (json1 != null) {
				if (json1.has("timestamp")) {
					time = json1.getLong("timestamp");
					time = time * 1000;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Reads message.url, or returns "" when it is missing or the body cannot be parsed.
	 */
	private String getUrl(String response) {
		String url = "";
		try {
			JSONObject json = new JSONObject(response);
			JSONObject json1 = json.getJSONObject("message");
			if (json1 != null) {
				if (json1.has("url")) {
					url = json1.getString("url");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return url;
	}

	/////////////////////////数据库方法/////////////////////////

	private MsgDAO msgDAO = new MsgDAO();

	public long insert(MessageEntity entity) {
		return msgDAO.insert(entity);
	}

	public boolean insert(ArrayList<MessageEntity> list) {
		return msgDAO.insert(list);
	}

	public int update(MessageEntity entity) {
		return msgDAO.update(entity);
	}

	/**
	 * The chat is updated and broadcast only when the DAO reports that a row was removed.
	 */
	public void delete(MessageEntity msg) {
		if (msg != null) {
			boolean isDel = msgDAO.deleteByMsgId(msg.msgid);
			if (isDel) {
				onDeleteMsg(msg);
			}
		}
	}

	public void deleteByGid(long gid) {
		msgDAO.deleteByGid(gid);
	}

	public void deleteByFriendUid(long friend, String sid) {
		msgDAO.deleteByFriendUid(friend, sid);
	}

	private MessageEntity getLastMsgByFriendUid(long friendId) {
		return msgDAO.getLastMsgByFriendUid(friendId);
	}

	private MessageEntity getLastMsgByGid(long gid) {
		return msgDAO.getLastMsgByGid(gid);
	}

	/**
	 * Deletes no rows itself. It broadcasts an S_DELETE_ALL marker for this friend and sid, and
	 * clears the chat row's preview and unread count while keeping the row.
	 */
	public void onDeleteAllMsg(long uid, String sid) {
		MessageEntity entity = new MessageEntity();
		entity.uid = ConfigDao.getInstance().getUID();
		entity.friend = uid;
		entity.sid = sid;
		entity.status = S_DELETE_ALL;
		onMsgChanged(entity);
		MessageChatEntity chat = MsgChatV1Controller.getInstance().getChat(uid, 0, sid);
		if (chat != null) {
			chat.latestMsg = "";
			chat.unreadCount = 0;
			chat.status = S_SUCCESS;
			MsgChatV1Controller.getInstance().update(chat);
			MsgChatV1Controller.getInstance().onChatChanged(chat);
		}
	}

	/**
	 * Group form of onDeleteAllMsg; the chat is looked up by gid alone, with friend 0 and no sid.
	 */
	public void onDeleteAllMsgByGid(long gid) {
		MessageEntity entity = new MessageEntity();
		entity.uid = ConfigDao.getInstance().getUID();
		entity.gid = gid;
		entity.status = S_DELETE_ALL;
		onMsgChanged(entity);

		MessageChatEntity chat = MsgChatV1Controller.getInstance().getChat(0, gid, null);
		if (chat != null) {
			chat.latestMsg = "";
			chat.unreadCount = 0;
			chat.status = S_SUCCESS;
			MsgChatV1Controller.getInstance().update(chat);
			MsgChatV1Controller.getInstance().onChatChanged(chat);
		}
	}

	/**
	 * Broadcasts the message as S_DEL, then resets the chat preview to the latest remaining
	 * message, or to an empty sent preview when none is left.
	 */
	public void onDeleteMsg(MessageEntity msg) {
		msg.status = S_DEL;
		onMsgChanged(msg);

		MessageChatEntity chat = MsgChatV1Controller.getInstance().getChat(msg.getFriendIdForChat(), msg.gid, msg.sid);
		if (chat != null) {
			MessageEntity last;
			if (msg.gid == 0) {
				last = getLastMsgByFriendUid(msg.getFriendId());
			} else {
				last = getLastMsgByGid(msg.gid);
			}

			if (last != null) {
				chat.latestMsg = last.getLastMessage();
				chat.status = last.status;
			} else {
				chat.latestMsg = "";
				chat.status = S_SUCCESS;
			}

			MsgChatV1Controller.getInstance().update(chat);
			MsgChatV1Controller.getInstance().onChatChanged(chat);
		}
	}

	public MessageEntity getMsg(long msgId) {
		return msgDAO.getMsg(msgId);
	}

	/**
	 * Keyed on msgid. Returns the insert result for a new row, or the update count for an existing
	 * one.
	 */
	public long insertOrUpdateMsg(MessageEntity msg) {
		MessageEntity oldMsg = msgDAO.getMsg(msg.msgid);

		if (oldMsg == null) {
			return insert(msg);
		} else {
			return update(msg);
		}
	}

	public ArrayList<MessageEntity> getPart(long toUserId, long gid, long start, int length, String sid) {
		// A toUserId of 0 selects the group history for gid.
		return toUserId == 0 ? getGroupMsgPart(gid, start, length) : getPart(toUserId, start, length, sid);
	}

	private ArrayList<MessageEntity> getPart(long toUserId, long start, int length, String sid) {
		ArrayList<MessageEntity> all = msgDAO.getMsgPart(toUserId, start, length, sid);

		return getListWithTimeBar(all);
	}

	private ArrayList<MessageEntity> getGroupMsgPart(long gid, long start, int length) {
		ArrayList<MessageEntity> all = msgDAO.getGroupMsgPart(gid, start, length);

		return getListWithTimeBar(all);
	}

	/**
	 * prevMsg holds the last time bar added, not the last message, so a bar appears when a message
	 * is more than 120 s after the previous bar. Messages at 0, 100, 130 and 250 s today get bars
	 * at 0 and 130 only, since 250 − 130 is exactly 120.
	 */
	private ArrayList<MessageEntity> getListWithTimeBar(ArrayList<MessageEntity> all) {
		ArrayList<MessageEntity> msgLists = new ArrayList<>();
		if (all != null) {
			MessageEntity prevMsg = null;
			for (MessageEntity currMsg : all) {
				MessageEntity msg = checkAndAddTimeBar(currMsg, prevMsg, msgLists);
				msgLists.add(currMsg);
				if (msg != null) {
					prevMsg = msg;
				}
			}
		}
		return msgLists;
	}


	/**
	 * Removes old time bars, sorts the rest by ascending timestamp and adds the bars again.
	 */
	public ArrayList<MessageEntity> checkData(ArrayList<MessageEntity> all) {
		ArrayList<MessageEntity> msgLists = new ArrayList<>();
		for (MessageEntity currMsg : all) {
			if (currMsg.type == T_TITLE) {
				continue;
			}
			msgLists.add(currMsg);
		}
		Collections.sort(msgLists, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				Long one = ((MessageEntity) lhs).timestamp;
				Long two = ((MessageEntity) rhs).timestamp;
				return one.compareTo(two);
			}
		});
		msgLists = getListWithTimeBar(msgLists);
		return msgLists;
	}

	/**
	 * Chooses a bar format by day, such as "HH:mm" for today. A message that none of the three
	 * DateUtil checks accepts gets no bar. Returns the bar added, or null.
	 */
	public MessageEntity checkAndAddTimeBar(MessageEntity currMsg, MessageEntity prevMsg, List<MessageEntity> resLists) {
		Date msgDate = new Date(currMsg.timestamp * 1000);
		MessageEntity timeMsg = null;
		if (DateUtil.isToday(msgDate)) {
			if (prevMsg == null || currMsg.timestamp - prevMsg.timestamp > 120) {
				String formate = "HH:mm";
				timeMsg = createTitleMsg(formate, currMsg.timestamp);
				resLists.add(timeMsg);
			}
		} else if (DateUtil.isYeaterday(msgDate)) {
			if (prevMsg == null || currMsg.timestamp - prevMsg.timestamp > 120) {
				String formate = "昨天 HH:mm";
				timeMsg = createTitleMsg(formate, currMsg.timestamp);
				resLists.add(timeMsg);
			}
		} else if (DateUtil.isBeforeday(msgDate)) {
			if (prevMsg == null || currMsg.timestamp - prevMsg.timestamp > 120) {
				String formate = "yy年MM月dd日 HH:mm";
				timeMsg = createTitleMsg(formate, currMsg.timestamp);
				resLists.add(timeMsg);
			}
		}
		return timeMsg;
	}

	private MessageEntity createTitleMsg(String formate, long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(formate, Locale.getDefault());
		MessageEntity titleMsg = new MessageEntity();
		titleMsg.type = T_TITLE;
		titleMsg.status = S_READED;
		// Timestamps are seconds, so they are multiplied by 1000 for Date.
		titleMsg.formateTime = sdf.format(new Date(time * 1000));
		titleMsg.timestamp = time;
		return titleMsg;
	}

	/**
	 * 用户（U：userUUid）： 长度 4 byte， 不足补成全为0，
	 * 时间（standardseconds）： 长度3 byte ，
	 * 流水号：长度 1 byte
	 */
	 public synchronized long createMsgId(long userUUid, long standardseconds) {

		 // Bits 63–32 hold the low four bytes of userUUid, bits 31–8 the low three bytes of the
		 // time value, and the low byte starts at 0. Callers here pass milliseconds, not seconds.
		 // For userUUid 0x01020304 and time 0x0A0B0C the id is 0x010203040A0B0C00.
		 long newMsgId = 0;

		 // 用户长度 4 byte
		 newMsgId = (newMsgId | ((userUUid >>> 24) & 0XFF) << 56);
		 newMsgId = (newMsgId | ((userUUid >>> 16) & 0XFF) << 48);
		 newMsgId = (newMsgId | ((userUUid >>> 8) & 0XFF) << 40);
		 newMsgId = (newMsgId | (userUUid & 0XFF) << 32);

		 // 时间长度 3byte
		 newMsgId = (newMsgId | ((standardseconds >>> 16) & 0XFF) << 24);
		 newMsgId = (newMsgId | ((standardseconds >>> 8) & 0XFF) << 16);
		 newMsgId = (newMsgId | (standardseconds & 0XFF) << 8);

		 // If the new id equals the last one returned, the low byte is raised. Two calls in the
		 // same time slot for the same user give …00 and then …01. synchronized keeps mLatestMsgId
		 // consistent across threads.
		 if (mLatestMsgId == newMsgId) {
			 long LastByte = (newMsgId & 0x00000000000000FF);

			 if (LastByte >= 255) {
				 newMsgId = createMsgId(userUUid, 1 + standardseconds);
				 return newMsgId;
			 }
			 newMsgId = (newMsgId & 0xFFFFFFFFFFFFFF00L);
			 newMsgId = (newMsgId | (++LastByte));
		 }
		 mLatestMsgId = newMsgId;
		 return newMsgId;
	 }

	/**
	 * The broadcast goes through LocalBroadcastManager, so only receivers inside this app process
	 * get it.
	 */
	public void onMsgChanged(MessageEntity msg) {
		Intent intent = new Intent(ACTION_MESSAGE_CHANGED);
		intent.putExtra("entity", msg);
		LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
	}

	public void checkMsgStatus(MessageEntity msg) {
		// A message still sending or retrying 10 minutes after its timestamp (seconds × 1000 +
		// 600000 ms, compared with now) is marked failed, saved and broadcast.
		if ((msg.status == S_SENDING || msg.status == S_RETRY) && (msg.timestamp * 1000L + 10 * 60 * 1000) < System.currentTimeMillis()) {
			msg.status = S_FAILED;
			update(msg);
			onMsgChanged(msg);
		}
	}

	/**
	 * Copies messages from the tables read by TChatDAO/TMsgDAO and GroupChatDAO/GroupMsgDAO into
	 * MsgDAO through handleOldMessage, so they are stored as read and not broadcast. It returns at
	 * once when nobody is logged in.
	 */
	public void moveOldMsg() {
		if (!AccountController.isLogin()) {
			return;
		}

		TChatDAO tChatDAO = new TChatDAO();
		TMsgDAO tMsgDAO = new TMsgDAO();
		ArrayList<MessageEntity> list = new ArrayList<>();
		ArrayList<MessageChatEntity> oldChats = tChatDAO.getAll(ConfigDao.getInstance().getUID());
		long i = 1;
		if (oldChats != null) {
			List<MessageEntity> tMsgs;
			for (MessageChatEntity chat : oldChats) {
				tMsgs = tMsgDAO.getAll(tMsgDAO.getMsgTableName(chat.friend));
				if (tMsgs != null) {
					for (MessageEntity msg : tMsgs) {
						msg.position = 1;
						// Timestamps from the per-friend tables are divided by 1000 to get
						// seconds; group timestamps are kept as they are.
						msg.timestamp = msg.timestamp / 1000;
						// Messages without a mid get 1, 2, 3…, from one counter shared by the
						// direct and group loops.
						if (msg.mid == 0) {
							msg.mid = i;
							++i;
						}
						list.add(msg);
					}
				}
			}
		}
		GroupChatDAO groupChatDAO = new GroupChatDAO();
		ArrayList<GroupChatEntity> groupChatEntities = groupChatDAO.getAll();
		if (groupChatEntities != null) {
			GroupMsgDAO groupMsgDAO = new GroupMsgDAO();
			ArrayList<MessageEntity> groupMessageEntities;
			for (GroupChatEntity entity : groupChatEntities) {
				groupMessageEntities = groupMsgDAO.getAll(entity.gid);
				if (groupChatEntities != null && groupMessageEntities != null) {
					for (MessageEntity msg : groupMessageEntities) {
						// Group messages get position 0 when cid is 0 and 2 otherwise; direct
						// messages above always get 1.
						msg.position = msg.cid == 0 ? 0 : 2;
						if (msg.mid == 0) {
							msg.mid = i;
							++i;
						}
						list.add(msg);
					}
				}
			}
		}
		// After the copy, each chat takes the larger of its own unread count and the count from
		// the matching old chat (by friend) or group (by gid).
		if (!list.isEmpty()) {
			handleOldMessage(list);
			ArrayList<MessageChatEntity> chats = MsgChatV1Controller.getInstance().getAll();
			if (chats != null) {
				for (MessageChatEntity chat : chats) {
					if (oldChats != null) {
						for (MessageChatEntity oldChat : oldChats) {
							if (chat.friend == oldChat.friend) {
								if (chat.unreadCount < oldChat.unreadCount) {
									chat.unreadCount = oldChat.unreadCount;
									MsgChatV1Controller.getInstance().update(chat);
								}
							}
						}
					}
					if (groupChatEntities != null) {
						for (GroupChatEntity entity : groupChatEntities) {
							if (chat.gid == entity.gid) {
								if (chat.unreadCount < entity.unReadCount) {
									chat.unreadCount = entity.unReadCount;
									MsgChatV1Controller.getInstance().update(chat);
								}
							}
						}
					}
				}
			}
		}
	}
}
