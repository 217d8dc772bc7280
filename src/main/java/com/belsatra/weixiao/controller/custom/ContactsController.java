/*
 * Sends contact-related requests through CoreEngine and turns each Volley JSON response into
 * entities or lists. The result goes to a SimpleCallback through the inherited onCallback, and a
 * Volley error gives null. Class, teacher, other-school and bureau loaders can also replay a JSON
 * copy stored by JsonDaoController, then fetch fresh data. Those loaders cache and parse on one
 * shared single-thread executor, and most of their paths push the parsed list to
 * UserProfileController.updateContacts before the caller sees it. A caller of
 * getOtherSchoolContacts, getContacts(true, ...) or getContactsBureau can therefore get its
 * callback twice: once from storage and once from the network.
 */
package com.belsatra.weixiao.controller.custom;

import android.text.TextUtils;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.core.CoreEngine;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ContactPersonEntity;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.NewFriendEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.UserProfileEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ContactsController extends BaseController {

	/**
	 * Shared instance, created on the first getInstance call and returned on every later call.
	 */
	private static ContactsController contactsController;
	/**
	 * One worker thread is shared by handleResult, handleResultEdu and handleSetupResult, so cache
	 * writes and list parsing run one at a time, in the order they were submitted.
	 */
	private ExecutorService pool = Executors.newSingleThreadExecutor();

	public static ContactsController getInstance() {
		if (contactsController == null) {
			contactsController = new ContactsController();
		}
		return contactsController;
	}

	private static final String TAG = "ContactsController";
	/**
	 * 获取通讯录列表
	 * 
	 * @param cid
	 * @param type
	 * @param callback
	 */
	public void getContactsList(String cid, String type, final SimpleCallback callback) {
		// The session id is read from MainConfig on every call instead of being passed in, so it
		// reflects the session current at request time.
		String sid = MainConfig.sid;
		CoreEngine.getInstance().getContactsList(type, sid, cid, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					Log.d(TAG, " [ Contacts list " + response.toString() + " ]");
				}
				// The list starts empty, so a non-success response, a parse exception, or an empty
				// or "{}" message all give an empty list; null is left for the Volley error path.
				List<ContactPersonEntity> list = new ArrayList<ContactPersonEntity>();
				if (response != null) {
					try {
						if (isSuccess(response.toString())) {
							Type type = new TypeToken<List<ContactPersonEntity>>() {
							}.getType();
							String message = response.getString("message");
							// A "{}" message is an empty JSON object rather than an array, so it
							// is skipped instead of being converted into a list.
							if (!TextUtils.isEmpty(message) && !message.equals("{}")) {
								list = (List<ContactPersonEntity>) JsonUtils.jsonToList(message, type);
							}
						}
					} catch (Exception e) {
						// A missing "message" key makes getString throw JSONException; that and
						// any parse failure are printed, and the empty list is still delivered
						// below.
						e.printStackTrace();
					}
				}
				onCallback(callback, list);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failure reports null, which lets callers tell it apart from an empty
				// contact list.
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 看某个用户的信息
	 * 
	 * @param friendId
	 * @param sid
	 * @param callback
	 */
	public void getViewFriendProfile(long friendId, String sid, final SimpleCallback callback) {
		CoreEngine.getInstance().getViewFriendProfile(friendId, sid, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				UserProfileEntity userProfileEntity = null;
				// The profile is parsed from the output of getMessage only when isSuccess accepts
				// the response; otherwise the callback receives null.
				if (response != null && isSuccess(response.toString())) {
					userProfileEntity = JsonUtils.jsonToBean(getMessage(response.toString()), UserProfileEntity.class);
				}
				onCallback(callback, userProfileEntity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 搜索通讯录好友
	 * 
	 * @param searchKey
	 * @param callback
	 */
	public void searchUser(String searchKey, final SimpleCallback callback) {
		// The search results follow the same parsing rules as getContactsList: an empty list on a
		// non-success response or a bad payload, and null only on a Volley error.
		CoreEngine.getInstance().searchUser(searchKey, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					Log.d(TAG, " [ Contacts list " + response.toString() + " ]");
				}
				List<ContactPersonEntity> list = new ArrayList<ContactPersonEntity>();
				if (response != null) {
					try {
						if (isSuccess(response.toString())) {
							Type type = new TypeToken<List<ContactPersonEntity>>() {
							}.getType();
							String message = response.getString("message");
							if (!TextUtils.isEmpty(message) && !message.equals("{}")) {
								list = (List<ContactPersonEntity>) JsonUtils.jsonToList(message, type);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				onCallback(callback, list);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 添加好友(添加搜索到的人)
	 * 
	 * @param remouid
	 * @param message
	 * @param callback
	 */
	public void addFriend(long remouid, String message, final SimpleCallback callback) {
		CoreEngine.getInstance().getAddFriend(remouid, message, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ResultEntity entity = null;
				if (response != null) {
					// The whole response body, not just its message, becomes a ResultEntity, and
					// isSuccess is not checked here, so the caller receives the server's status on
					// both success and rejection.
					entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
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
	 * 添加好友(直接在我们的好友列表后面添加)
	 * 
	 * @param remouid
	 * @param callback
	 */
	public void addFriend(long remouid, final SimpleCallback callback) {
		// This overload calls CoreEngine.addFriend and carries no greeting text, unlike the
		// overload above; its response handling is the same.
		CoreEngine.getInstance().addFriend(remouid, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ResultEntity entity = null;
				if (response != null) {
					entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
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
	 * 删除通讯录好友
	 * 
	 * @param tuid
	 * @param callback
	 */
	public void delFriend(long tuid, final SimpleCallback callback) {

		// The delete result is returned as a ResultEntity built from the full body, with null for
		// an absent response or a network error.
		CoreEngine.getInstance().delFriend(tuid, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ResultEntity entity = null;
				if (response != null) {
					entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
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
	 * 接受朋友添加请求
	 * 
	 * @param tuid
	 * @param callback
	 */
	public void acceptFriend(long tuid, final SimpleCallback callback) {
		// The accept result is reported in the same way as delete: a ResultEntity from the whole
		// response, or null.
		CoreEngine.getInstance().acceptFriend(tuid, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ResultEntity entity = null;
				if (response != null) {
					entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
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
	 * 获取新朋友列表
	 * 
	 * @param callback
	 */
	public void getNewFriends(final SimpleCallback callback) {
		String sid = MainConfig.sid;
		// The cid is turned into a string by concatenation before sending; for example, 1024
		// becomes "1024".
		long cid = ConfigDao.getInstance().get_Cid();
		CoreEngine.getInstance().getNewFriends(sid, cid + "", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					Log.d(TAG, " [ Contacts list " + response.toString() + " ]");
				}
				// An empty list is the fallback for any non-success or unparseable response, as in
				// getContactsList.
				List<NewFriendEntity> list = new ArrayList<NewFriendEntity>();
				if (response != null) {
					try {
						if (isSuccess(response.toString())) {
							Type type = new TypeToken<List<NewFriendEntity>>() {
							}.getType();
							String message = response.getString("message");
							if (!TextUtils.isEmpty(message) && !message.equals("{}")) {
								list = (List<NewFriendEntity>) JsonUtils.jsonToList(message, type);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				onCallback(callback, list);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 查看自己或别人的个人资料
	 * 
	 * @param uid
	 * @param sid
	 * @param callback
	 */
	public void requestViewProfile(final long uid, final String sid, final SimpleCallback callback) {
		// The literals "Profile" and "view" are passed as the first two arguments. isSuccess is
		// not checked here; the "message" field is parsed directly, and an exception leaves the
		// result null.
		CoreEngine.getInstance().requestViewProfile("Profile", "view", uid, sid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				UserProfileMiniEntity userProfileMiniEntity = null;
				if (response != null) {
					try {
						String message = response.getString("message");
						userProfileMiniEntity = JsonUtils.jsonToBean(message, UserProfileMiniEntity.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				onCallback(callback, userProfileMiniEntity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 当前显示的联系人最多的个数
	 * 
	 * @return
	 */
	public int topNumber() {
		boolean isEdu = RegisterController.getInstance().isBureau();
		// Returns 2 when RegisterController reports a bureau account and 3 for any other account.
		return isEdu ? 2 : 3;
	}

	/**
	 * Writes the raw JSON under key 40 for other-school contacts or 29 otherwise, then parses the
	 * list. Cache replays also pass through here, so the same stored string is written back.
	 */
	private void handleResult(final String message, final SimpleCallback simpleCallback, final boolean isOtherSchool) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JsonDaoController.getInstance().insertJson(message, isOtherSchool ? 40 : 29, 0);
				Type type = new TypeToken<ArrayList<ContactsPersonEntity>>() {
				}.getType();
				ArrayList<ContactsPersonEntity> list = (ArrayList<ContactsPersonEntity>) JsonUtils.jsonToList(getMessage(message), type);
				// The callback runs on the pool's worker thread, not on the thread that delivered
				// the response.
				onCallback(simpleCallback, list);
			}
		});
		// A Thread is a Runnable, so the executor calls its run method on its own single worker,
		// and the Thread object is never started.
		pool.execute(thread);
	}

	/**
	 * 获取其他学校班级和老师
	 * 
	 * @param callback
	 */
	public void getOtherSchoolContacts(final SimpleCallback callback) {
		// isTopContacts is true here, so any stored copy under key 40 is replayed before the
		// network request goes out.
		handleContactsLocalResult(callback, true, true);
		mCoreEngine.getOtherSchoolContacts(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				handleContactsResult(response, callback, true);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handleContactsErrorResult(callback, true, true);
			}
		});
	}

	/**
	 * 加载班级和老师
	 * 
	 * @param callback
	 */
	public void getContacts(final SimpleCallback callback) {
		// Defaults isTopContacts to false, so no cached copy is replayed up front; storage is read
		// only when the request fails.
		getContacts(false, callback);
	}

	/**
	 * 加载班级和老师
	 * 
	 * @param callback
	 */
	public void getContacts(final boolean isTopContacts, final SimpleCallback callback) {
		// When isTopContacts is true, the stored key-29 copy is replayed before the request is
		// sent.
		handleContactsLocalResult(callback, false, isTopContacts);
		mCoreEngine.getContacts(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				handleContactsResult(response, callback, false);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handleContactsErrorResult(callback, false, isTopContacts);
			}
		});
	}

	/**
	 * Does nothing when isTopContacts is false or nothing is stored, so in those cases no early
	 * callback fires.
	 */
	private void handleContactsLocalResult(final SimpleCallback callback, boolean isOtherSchool, boolean isTopContacts) {
		if (isTopContacts) {
			String json = JsonDaoController.getInstance().getJson(0, isOtherSchool ? 40 : 29);
			if (json != null) {
				handleResult(json, new SimpleCallback() {
					@Override
					public void onCallback(Object data) {
						ArrayList<ContactsPersonEntity> list = (ArrayList<ContactsPersonEntity>) data;
						UserProfileController.getInstance().updateContacts(list);
						ContactsController.this.onCallback(callback, list);
					}
				}, isOtherSchool);
			}
		}
	}

	/**
	 * With isTopContacts true, the stored copy was already replayed by handleContactsLocalResult,
	 * so this method only reports null when nothing is stored. With false, it replays the stored
	 * copy, or reports null if there is none.
	 */
	private void handleContactsErrorResult(final SimpleCallback callback, boolean isOtherSchool, boolean isTopContacts) {
		String json = JsonDaoController.getInstance().getJson(0, isOtherSchool ? 40 : 29);
		if (isTopContacts) {
			if (json == null)
				onCallback(callback, null);
		} else {
			if (json != null) {
				handleResult(json, new SimpleCallback() {
					@Override
					public void onCallback(Object data) {
						ArrayList<ContactsPersonEntity> list = (ArrayList<ContactsPersonEntity>) data;
						UserProfileController.getInstance().updateContacts(list);
						ContactsController.this.onCallback(callback, list);
					}
				}, isOtherSchool);
			} else {
				onCallback(callback, null);
			}
		}
	}

	/**
	 * A success response is cached and parsed, and a rejection is returned as a ResultEntity. A
	 * null response falls back to the error path with isTopContacts false, so the stored list is
	 * delivered from here even for top-contacts callers.
	 */
	private void handleContactsResult(JSONObject response, final SimpleCallback callback, final boolean isOtherSchool) {
		if (response != null) {
			String message = response.toString();
			if (isSuccess(message)) {
				handleResult(message, new SimpleCallback() {
					@Override
					public void onCallback(Object data) {
						ArrayList<ContactsPersonEntity> list = (ArrayList<ContactsPersonEntity>) data;
						UserProfileController.getInstance().updateContacts(list);
						ContactsController.this.onCallback(callback, list);
					}
				}, isOtherSchool);
			} else {
				ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				onCallback(callback, resultEntity);
			}
		} else {
			handleContactsErrorResult(callback, isOtherSchool, false);
		}
	}

	private void handleResultEdu(final String json, final SimpleCallback simpleCallback) {
		// Defaults to caching, which suits fresh network data.
		handleResultEdu(true, json, simpleCallback);
	}

	/**
	 * isNeedCache is false when the JSON was just read from key 30, so the same string is not
	 * written back.
	 */
	private void handleResultEdu(final boolean isNeedCache, final String json, final SimpleCallback simpleCallback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (isNeedCache) {
					JsonDaoController.getInstance().insertJson(json, 30, 0);
				}
				Type type = new TypeToken<ArrayList<ContactsPersonEntity>>() {
				}.getType();
				ArrayList<ContactsPersonEntity> list = (ArrayList<ContactsPersonEntity>) JsonUtils.jsonToList(getMessage(json), type);
				onCallback(simpleCallback, list);
			}
		});
		pool.execute(thread);
	}

	/**
	 * 加载直属教育局
	 * 
	 * @param callback
	 */
	public void getContactsBureau(final SimpleCallback callback) {
		// The stored bureau list under key 30 is replayed without updateContacts; only the network
		// result below updates UserProfileController.
		String json = JsonDaoController.getInstance().getJson(0, 30);
		if (json != null) {
			handleResultEdu(false, json, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					ArrayList<ContactsPersonEntity> list = (ArrayList<ContactsPersonEntity>) data;
					ContactsController.this.onCallback(callback, list);
				}
			});
		}
		mCoreEngine.getContactsBureau(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					String message = response.toString();
					if (isSuccess(message)) {
						handleResultEdu(message, new SimpleCallback() {
							@Override
							public void onCallback(Object data) {
								ArrayList<ContactsPersonEntity> list = (ArrayList<ContactsPersonEntity>) data;
								UserProfileController.getInstance().updateContacts(list);
								ContactsController.this.onCallback(callback, list);
							}
						});
					} else {
						// A rejected response is passed on as a ResultEntity parsed from the whole
						// body.
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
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
	 * 加载区县群聊列表
	 * 
	 * @param callback
	 */
	public void getGroupChatListBureau(final SimpleCallback callback) {
		// Parses inline on the Volley listener thread, with no caching and no updateContacts call.
		mCoreEngine.getGroupChatListBureau(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					String message = response.toString();
					if (isSuccess(message)) {
						Type type = new TypeToken<ArrayList<ContactsPersonEntity>>() {
						}.getType();
						ArrayList<ContactsPersonEntity> list = (ArrayList<ContactsPersonEntity>) JsonUtils.jsonToList(getMessage(message), type);
						onCallback(callback, list);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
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
	 * Same as handleResult but writes nothing to JsonDaoController, so the setup group list is
	 * never replayed from storage.
	 */
	private void handleSetupResult(final String json, final SimpleCallback simpleCallback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Type type = new TypeToken<ArrayList<ContactsPersonEntity>>() {
				}.getType();
				ArrayList<ContactsPersonEntity> list = (ArrayList<ContactsPersonEntity>) JsonUtils.jsonToList(getMessage(json), type);
				onCallback(simpleCallback, list);
			}
		});
		pool.execute(thread);
	}
	
	/**
	 * 加载区县群聊列表
	 * 
	 * @param callback
	 */
	public void getSetupGroupContacts(final SimpleCallback callback) {
		// A success response is parsed on the pool and pushed to updateContacts. A rejection
		// becomes a ResultEntity, and a null response or network error gives null.
		mCoreEngine.getSetupGroupContacts(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					String message = response.toString();
					if (isSuccess(message)) {
						handleSetupResult(message, new SimpleCallback() {
							@Override
							public void onCallback(Object data) {
								ArrayList<ContactsPersonEntity> list = (ArrayList<ContactsPersonEntity>) data;
								UserProfileController.getInstance().updateContacts(list);
								ContactsController.this.onCallback(callback, list);
							}
						});
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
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

}
