/*
 * Sends group-chat requests through the inherited core engine. The requests cover membership
 * checks, creating a group, inviting, removing, quitting, renaming, alerts, address-book entries,
 * the profile and the teacher list. Each JSON reply becomes an entity passed to onCallback, and
 * every Volley error yields null. For create, invite and remove, a system message returned by the
 * server gets its timestamp from dateline and is handed to MsgV1Controller. After invite, remove
 * and rename, getGroupAvatar(gid, null) refreshes the stored group profile, and because no
 * callback is given it also broadcasts the change. Callers reach one shared instance through
 * getInstance.
 */
package com.belsatra.weixiao.controller.custom;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.dao.GroupMemberDAO;
import com.belsatra.weixiao.model.jentity.ClassAllMembersEntity;
import com.belsatra.weixiao.model.jentity.GroupChangeResultEntity;
import com.belsatra.weixiao.model.jentity.GroupChatProfileEntity;
import com.belsatra.weixiao.model.jentity.MessageChatEntity;
import com.belsatra.weixiao.model.jentity.MessageEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SetupGroupChatEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GroupChatController extends BaseController {

	private ExecutorService pool = Executors.newSingleThreadExecutor();

	private GroupMemberDAO groupMemberDAO = new GroupMemberDAO();
	/**
	 * 当前实例
	 */
	private static GroupChatController controller;

	private GroupChatController() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static GroupChatController getInstance() {

		if (controller == null) {

			controller = new GroupChatController();
		}
		return controller;
	}
	/**
	 * Any non-null reply is parsed as a ResultEntity without an isSuccess check, so the caller
	 * reads the outcome from the entity. A null reply or a Volley error gives null.
	 */
	public void checkInGroup(long gid,final SimpleCallback callback){
		mCoreEngine.checkInGroup(gid, new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(final JSONObject response) {
				if (response != null) {
					final ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, resultEntity);

				}else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
    /**
     * Changes only the locally stored profile and sends nothing to the server. It fetches the
     * profile for gid, and only when that arrives as a UserProfileMiniEntity does it set alert and
     * save it with addORUpdate. Null or any other data leaves storage untouched.
     */
    public void updateAlert(final long gid, final int alert){
        UserProfileController.getInstance().getProfile(0, gid, "0", new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof UserProfileMiniEntity) {
                    UserProfileMiniEntity miniEntity = (UserProfileMiniEntity)data;
                    miniEntity.alert = alert;
                    UserProfileController.getInstance().addORUpdate(miniEntity);
                }
            }
        });
    }

	/**
	 * 群消息变化了
	 * @param MessageEntity
	 */
	public static final String ACTION_GROUP_MESSAGE_CHANGED="ACTION_GROUP_MESSAGE_CHANGED";
	/**
	 * Receivers must register for ACTION_GROUP_MESSAGE_CHANGED and read the entity from the
	 * "entity" extra.
	 */
	public void onGroupMsgChanged(MessageEntity MessageEntity){
		Intent intent=new Intent(ACTION_GROUP_MESSAGE_CHANGED);
		intent.putExtra("entity", MessageEntity);
		LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
	}
	public static final String ACTION_CHAT_CHANGED="ACTION_CHAT_CHANGED";
	/**
	 * 群聊变化了
	 * @param chatentity
	 */
	private void onGroupChatChanged(MessageChatEntity chatentity){
		// Uses the same "entity" extra key as the group-message broadcast, so receivers tell the
		// two apart only by action.
		Intent intent=new Intent(ACTION_CHAT_CHANGED);
		intent.putExtra("entity", chatentity);
		LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
	}
	/**
	 * 获取群头像(群资料)
	 * @param gid
	 */
	public void getGroupAvatar(long gid, final SimpleCallback callback) {
		// The message payload is parsed as a GroupChatProfileEntity without an isSuccess check. A
		// local profile is built and stored only when members is non-null. With a null callback,
		// as passed after invite, remove and rename, the stored profile is also broadcast so
		// listeners refresh. A caller that supplies a callback gets the entity and no broadcast.
		mCoreEngine.getGroupAvatar(gid,  new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				GroupChatProfileEntity getGroupResultEntity = JsonUtils
						.jsonToBean(getMessage(response.toString()),
								GroupChatProfileEntity.class);
				if (getGroupResultEntity != null && getGroupResultEntity.members!=null) {
					UserProfileMiniEntity userProfileMiniEntity = new UserProfileMiniEntity(getGroupResultEntity);
					UserProfileController.getInstance().addORUpdate(userProfileMiniEntity);
					if (callback == null) {
                        UserProfileController.getInstance().sendChangedBroadcast(userProfileMiniEntity);
                    }
					onCallback(callback, userProfileMiniEntity);
				} else {
					onCallback(callback, null);
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public static final int MESSAGE_SYSTEM_CREATE = 10;
	public static final int MESSAGE_SYSTEM_INVITE = 12;
	public static final int MESSAGE_SYSTEM_REMOVE = 13;
	public static final int MESSAGE_SYSTEM_LEAVE = 14;//更改群成员之后的系统消息
	
	public void updateGroupMsgNotification(MessageChatEntity chatEntity, MessageEntity MessageEntity) {

	}

	/**
	 * 创建群聊
	 * @param members
	 * @param isAnonymous
	 */
	public void setupGroupChat(String members, int isAnonymous,final SimpleCallback callback) {
		// Sends the member string and anonymity flag. A null reply produces no callback at all, so
		// callers only hear back on a non-null reply or a Volley error.
		mCoreEngine.setupGroupChat(members, isAnonymous,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						if (response != null) {
							if (isSuccess(response.toString())) {

								SetupGroupChatEntity setupGroupChatEntity = null;
								// A parse failure is caught and the entity stays null, so the
								// callback below still runs with null instead of being skipped.
								try {
									String message = getMessage(response.toString());
									setupGroupChatEntity = JsonUtils.jsonToBean(
											message,
											SetupGroupChatEntity.class);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (setupGroupChatEntity != null
										&& setupGroupChatEntity.message != null) {
									// The server's dateline is copied into timestamp before the
									// system message is passed to onReceiveMsg, so the message
									// carries the server-side time.
									setupGroupChatEntity.message.timestamp = setupGroupChatEntity.message.dateline;
									MsgV1Controller.getInstance().onReceiveMsg(
											setupGroupChatEntity.message,
											1L);
								}
								onCallback(callback, setupGroupChatEntity);
							} else {
								// A failed reply is parsed whole as a ResultEntity, so callers
								// tell success from failure by the entity's type.
								ResultEntity resultEntity = null;
								try {
									resultEntity = JsonUtils.jsonToBean(
											response.toString(),
											ResultEntity.class);
								} catch (Exception e) {
									e.printStackTrace();
								}
								onCallback(callback, resultEntity);
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						onCallback(callback, null);
					}
				});
	}

	/**
	 * 邀请好友加入群聊
	 * @param gid
	 * @param members
	 */
	public void inviteToGroupChat(final long gid, String members,
			final SimpleCallback callback) {
		// Same flow as removing a member, but with a member string.
		mCoreEngine.inviteToGroupChat(gid, members, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				if (response != null) {
					if (isSuccess(response.toString())) {
						GroupChangeResultEntity groupChangeResultEntity = JsonUtils
								.jsonToBean(
										getMessage(response.toString()),
										GroupChangeResultEntity.class);
						// The callback fires before the system message is recorded and before the
						// profile refresh, so at that moment the locally stored member list can
						// still be the old one.
						onCallback(callback, groupChangeResultEntity);
						
						if (groupChangeResultEntity != null
								&& groupChangeResultEntity.message != null) {
							groupChangeResultEntity.message.timestamp = groupChangeResultEntity.message.dateline;
							MsgV1Controller.getInstance().onReceiveMsg(
									groupChangeResultEntity.message,
									1L);
						}
						// Runs even if parsing gave null, so the stored profile is refreshed after
						// every successful invite.
						getGroupAvatar(gid, null);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(
								response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
					}
				} else {
					onCallback(callback, null);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	/**
	 * 删除群成员
	 * @param gid
	 * @param uid
	 */
	public void removeFromGroupChat(final long gid,long uid,
			final SimpleCallback callback) {
		// Follows the invite flow for a single uid: callback first, then the system message, then
		// a profile refresh through getGroupAvatar with a null callback.
		mCoreEngine.removeFromGroupChat(gid, uid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				if (response != null) {
					if (isSuccess(response.toString())) {
						GroupChangeResultEntity groupChangeResultEntity = JsonUtils
								.jsonToBean(getMessage(response.toString()),
										GroupChangeResultEntity.class);
						onCallback(callback, groupChangeResultEntity);
						
						if (groupChangeResultEntity != null
								&& groupChangeResultEntity.message != null) {
							groupChangeResultEntity.message.timestamp = groupChangeResultEntity.message.dateline;
							MsgV1Controller.getInstance().onReceiveMsg(
									groupChangeResultEntity.message,
									1L);
						}
						getGroupAvatar(gid, null);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(
								response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
					}
				} else {
					onCallback(callback, null);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 获取群聊资料
	 * @param gid
	 * @param callback
	 */
	public void getGroupChatProfile(final long gid,
			final SimpleCallback callback) {
		// Unlike getGroupAvatar, this stores nothing locally. Callers receive the raw
		// GroupChatProfileEntity on success or a ResultEntity on failure.
		mCoreEngine.getGroupChatProfile(gid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				if (response != null) {
					if (isSuccess(response.toString())) {
						GroupChatProfileEntity getGroupResultEntity = JsonUtils
								.jsonToBean(
										getMessage(response.toString()),
										GroupChatProfileEntity.class);
						onCallback(callback, getGroupResultEntity);
						
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(
								response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
					}
				} else {
					onCallback(callback, null);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}


	/**
	 * 设置群名称
	 * @param gid
	 * @param name
	 * @param callback
	 */
	public void setGroupName(final long gid, String name,
			final SimpleCallback callback) {
		// The profile refresh runs after any non-null reply, including a failure, because
		// isSuccess is not checked here.
		mCoreEngine.setGroupName(gid, name, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				if (response != null) {
					ResultEntity resultEntity = JsonUtils.jsonToBean(
							response.toString(), ResultEntity.class);
					onCallback(callback, resultEntity);
					getGroupAvatar(gid, null);
				}else {
					onCallback(callback, null);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	/**
	 * 根据群ID设置消息提醒状态
	 * @param gid
	 */
	public void setGroupAlert(final long gid, final int alert,
			final SimpleCallback callback) {
		mCoreEngine.setGroupAlert(gid, alert, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				if (response != null) {
					ResultEntity resultEntity = JsonUtils.jsonToBean(
							response.toString(), ResultEntity.class);
                    // The local alert changes only when the server confirms with isResult().
                    // updateAlert is started before the callback, but its own profile fetch
                    // finishes separately.
                    if (resultEntity != null && resultEntity.isResult()) {
                        updateAlert(gid, alert);
                    }
					onCallback(callback, resultEntity);
				}else {
					onCallback(callback, null);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
	/**
	 * 转存群到通讯录
	 * @param gid
	 * @param callback
	 */
	public void saveAddressBook(final long gid,final long cid,
			final SimpleCallback callback) {
		// Passes the reply through as a ResultEntity and changes no local data.
		mCoreEngine.saveAddressBook(gid, cid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				if (response != null) {
					ResultEntity resultEntity = JsonUtils.jsonToBean(
							response.toString(), ResultEntity.class);
					onCallback(callback, resultEntity);
				}else {
					onCallback(callback, null);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	/**
	 * 删除群到通讯录
	 * @param gid
	 * @param callback
	 */
	public void deleteAddressBook(final long gid,final long cid,
			final SimpleCallback callback) {
		// Same as saveAddressBook: the reply becomes a ResultEntity and no local data changes.
		mCoreEngine.deleteAddressBook(gid, cid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				if (response != null) {
					ResultEntity resultEntity = JsonUtils.jsonToBean(
							response.toString(), ResultEntity.class);
					onCallback(callback, resultEntity);
				}else {
					onCallback(callback, null);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	/**
	 * 退群
	 * @param gid
	 * @param callback
	 */
	public void quitGroup(final long gid,final long cid,
			final SimpleCallback callback) {
		// On success the callback runs first. Then the local chat records for gid are deleted
		// through MsgChatV1Controller. A failed reply deletes nothing.
		mCoreEngine.quitGroup(gid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				if (response != null) {
					if (isSuccess(response.toString())) {
						GroupChangeResultEntity groupChangeResultEntity  = JsonUtils.jsonToBean(
								getMessage(response.toString()), GroupChangeResultEntity.class);
						onCallback(callback, groupChangeResultEntity);
						MsgChatV1Controller.getInstance().deleteByGid(gid);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(
								response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
					}
				}else {
					onCallback(callback, null);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	/**
	 * 获取当前成员为教师
	 * @param callback
	 */
	public void getAllTeachers(final SimpleCallback callback){
		// The whole reply, not its message part, is parsed as a ClassAllMembersEntity. A parse
		// failure or a null reply leaves the entity null, and the callback still runs.
		CoreEngine.getInstance().getAllTeachers(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				ClassAllMembersEntity entity = null;
				if (response != null) {
					try {
						entity = JsonUtils
								.jsonToBean(response.toString(),
										ClassAllMembersEntity.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				onCallback(callback, entity);
				
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}


}
