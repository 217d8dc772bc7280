/*
 * Receives pass-through push payloads from the Baidu push SDK and checks that they belong to the
 * current school and user. Each payload's "method" string is mapped to an integer code and posted
 * to one background looper thread, where MsgHandler does the work for that type: status-bar
 * notifications, local broadcasts, red-dot refreshes and system-message fetches. The class also
 * runs the push lifecycle. startWork uses the stored API key or fetches one, then pulls offline
 * messages. onBind saves the push identity that bing2Server later sends to the server. The
 * singleton, its handler thread and a static message-center listener are shared by all callers.
 */
package com.belsatra.weixiao.controller.custom;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose constructor starts the handler thread, so every dispatched payload is processed
 * off the main thread and in arrival order.
 */
public final class PushController extends BaseController {

    /**
     * Sent unchanged with both server bind requests, bing2Server and bingGetui2Server.
     */
    public static final int DEV_ID = 3;

    public static final String TAG = PushController.class.getSimpleName();

    /**
     * Public because the same value is both an incoming method string and the local broadcast
     * action sent by handleProfileChanged, so receivers register for exactly this string.
     */
    public static final String PROFILE_CHANGED =  "teacher_apply_result";

    public static final String LOGIN_ON_OTHER_DEVICE = "login_on_other_device";

	private static PushController pushController;

    /**
     * Static and single-slot: registering a new listener replaces the previous one. It is invoked
     * on the message thread, not the main thread.
     */
    private static SimpleCallback messageCenterCallback;

	/**
	 * Bound to the looper of the thread started in the constructor, and only set there.
	 */
	private MsgHandler mHandler;

	private ApiKeyController mApiKeyController;

	/**
	 * Each method string arriving in a payload is paired with an int "what" code. onMessage
	 * translates one into the other, and MsgHandler switches on the code, so codes must stay
	 * distinct.
	 */
	private static final String NEWS = "school_announce";

	private static final int MESSAGE_NEW_NEWS = 1001;

    /**
     * Paired with METHOD_EDUIN_NEWS, which is declared further down.
     */
    private static final int MESSAGE_EDUIN_NEWS = 1029; // 应用内推送json

	private static final String CUSTOM_NEWS = "school_news";

	private static final int MESSAGE_CUSTOM_NEW_NEWS = 1004;

	private static final String THREAD = "thread";

	private static final String HOMEWORK = "homework";

	private static final int MESSAGE_NEW_HOMEWORK = 1002;
	//有新成绩
    private static final String METHOD_SCORE_NEW = "score.new";

    private static final int MESSAGE_METHOD_SCORE_NEW = 1024;
    //有新体育成绩
    private static final String METHOD_PHYSICAL_NEW = "physical.new";
    private static final int MESSAGE_METHOD_PHYSICAL_NEW = 1025;
	private static final String JOIN_CLASS = "joinclass";

	private static final int MESSAGE_NEW_JOIN_CLASS = 1003;

	private static final String ANNOUNCEMENT = "announcement";

	private static final int MESSAGE_NEW_ANNOUNCEMENT = 1005;

    /**
     * 通知批准加入班级
     */
    private static final String CLASS_APPLY_YES = "classapply_yes";

    /**
     * 通知移出班级（成员管理）
     */
    private static final String CLASS_REMOVE_MEMBER = "class_remove_member";

    /**
     * Shared by two method strings, classapply_yes and class_remove_member, so both end up in
     * handleApplyYes.
     */
    private static final int CLASS_APPLY_YES_ID = 1020;

    private static final int PROFILE_CHANGED_ID = 1021;

	/**
	 * 通过事件
	 */
	private static final String EVENT = "event";

	/**
	 * 论坛消息
	 */
    private static final String CLASS_THREAD = "class_forum_post";

	/**
	 * 论坛消息
	 */
    private static final int CLASS_THREAD_ID = 1017;

	/**
	 * 发现广场消息
	 */
    private static final String CLASS_CIRCLE = "circle_new_thread";

	/**
	 * 发现广场消息
	 */
    private static final int CLASS_CIRCLE_ID = 1018;

	/**
	 * 发现广场消息（新回复）
	 */
    private static final String CLASS_CIRCLE_NEW_MESSAGE = "circle_new_message";

	/**
	 * 发现广场消息(新回复)
	 */
    private static final int CLASS_CIRCLE_NEW_MESSAGE_ID = 1019;

	/**
	 * Also used for document_apply payloads. Both strings route to the same handler.
	 */
	private static final String METHOD_SCHOOL_CAR_REPAIR = "school_apply";//调车修车公告（公告模块）
	private static final int MESSAGE_SCHOOL_CAR_POOLING = 1033;//调车修车公告


	/**
	 * onMessage maps this to MESSAGE_SCHOOL_CAR_POOLING, so these payloads are handled by
	 * handleCarPoolingAndRepair and need the same keys.
	 */
	private static final String METHOD_DOCUMENT_APPLY = "document_apply";

	/**
	 * 消息中心
	 */
	private static final String MESSAGE_CENTER_NEW = "message_center_new";
	private static final int MESSAGE_CENTER_NEW_ID = 1016;

	/**
	 * 班级请假
	 */
	private static final String METHOD_CLASS_LEAVE = "class_leave";

	private static final int MESSAGE_CLASS_LEAVE = 1026;

	/**
	 * 订阅
	 */
	private static final String SUBSCRIPTION = "school_subscribe";

	private static final int MESSAGE_NEW_SUBSCRIPTION = 1027;

	/**
	 * 热点信息
	 */
	private static final String METHOD_HOT_INFORMATION = "hot_information";

	private static final int MESSAGE_HOT_INFORMATION = 1028;

	/**
	 * 好友
	 */
	private static final String FRIEND_NEW = "friend.new";

	private static final int MESSAGE_FRIEND_NEW = 1009;

	private static final String PUSH_FB = "feedback_admin";

	private static final int MESSAGE_PUSH_FB = 1011;

	private static final String PUSH_IM = "InstanceMessage";

	/**
	 * Shares a single case in MsgHandler with MESSAGE_PUSH_GROUP_IM; both go to
	 * MsgV1Controller.onReceiveMsg.
	 */
	private static final int MESSAGE_PUSH_IM = 1008;

    private static final String PUSH_GROUP_IM = "group_chat_message";

    private static final int MESSAGE_PUSH_GROUP_IM = 1022;

	/**
	 * 登出
	 */
	private static final int MESSAGE_LOGIN_ON_OTHER_DEVICE = 1010;

    /**
     * Lazily created on the first call, and that first call also starts the message thread.
     */
    public static PushController getInstance() {
        if (pushController == null) {
            pushController = new PushController();
        }

        return pushController;
    }

    private PushController() {
        // The thread must be started before getLooper is called, because HandlerThread returns no
        // looper for a thread that is not running.
        HandlerThread mHandlerThread = new HandlerThread("msgThread");
        mHandlerThread.start();

        mHandler = new MsgHandler(mHandlerThread.getLooper());

        // Cached for startWork, which asks it for the API key when none is stored.
        mApiKeyController = ApiKeyController.getInstance();
    }

    /**
     * Red dots are refreshed first, whatever the payload holds. The payload needs title, id and
     * url. "&" plus MainConfig.getAPI() is appended to the url, so the pushed url is expected to
     * already carry a query string: "page?p=1" becomes "page?p=1&" followed by that value. A
     * missing key throws JSONException, which is caught, so no notification appears but the
     * red-dot refresh has already run.
     */
    private static void handleZhixiaoEvent(JSONObject obj){
		RedDotController.getInstance().getRedDots();
		if(obj!=null){
			try {
                String title = obj.getString("title");
				long id = obj.getLong("id");
				String url = obj.getString("url") + "&" + MainConfig.getAPI();
				StatusBarController.getInstance().addWebEventNotification(title,url,id);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Requires title, cid, mid, tid and url. The url is extended with the API parameters, the
     * stored uid, MainConfig.sid, the pushed cid and the user type as grade. With cid 12 it ends
     * in "&cid=12&grade=" followed by the user type.
     */
    private static void handleClassLeave(JSONObject obj) {
        RedDotController.getInstance().getRedDots();
        if (obj != null) {
            try {
                String title = obj.getString("title");
                long cid = obj.getLong("cid");
                long mid = obj.getLong("mid");
                long tid = obj.getLong("tid");
                String url = obj.getString("url") + "&" + MainConfig.getAPI() + "&uid=" + ConfigDao.getInstance().getUID() + "&sid=" + MainConfig.sid + "&cid=" + cid + "&grade=" + ConfigDao.getInstance().getUserType();
                StatusBarController.getInstance().addWebNotification(title, url, cid, mid, tid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Has no null check. A null payload raises an exception inside the try, which the generic
	 * catch absorbs. The notification text is a fixed prefix plus title, replaced by description
	 * whenever that key exists, even if it is empty. tid and mid are required.
	 */
	private static void handleEduinNews(JSONObject obj) {
		try {
			String title = obj.getString("title");
			String message = "您有新的" + title;
			if (obj.has("description")) {
				message = obj.getString("description");
			}
			long tid = obj.getLong("tid");
			long mid = obj.getLong("mid");
			StatusBarController.getInstance().addEduinNewsNotification(message, title, tid, mid);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


    /**
     * Asynchronous. The PROFILE_CHANGED broadcast and the forced class-config reload happen only
     * when getProfile invokes the callback, so receivers react after the profile request has
     * answered.
     */
    private static void handleProfileChanged() {
        RegisterController.getInstance().getProfile(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                Intent intent = new Intent(PROFILE_CHANGED);
                MainApplication.getLocalBroadcastManager().sendBroadcast(intent);
				ModuleController.getInstance().getClassConfigFromNet(true);
            }
        });
    }

    /**
     * Uses a fixed default text unless the payload carries a non-empty description. Either way it
     * ends in gotoReLoginActivity.
     */
    private static void handleOtherDevice(JSONObject obj) {
        try {
            String description = "您的账号在其他设备登录，有问题请与管理员联系。";
            if(obj.has("description") && !StringUtil.isEmpty(obj.getString("description"))) {
                description = obj.getString("description");
            }
            AccountController.gotoReLoginActivity(description);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless AccountController.hasPower() is true and the payload has an avatar. In
     * that case the avatar string is broadcast as an extra of ACTION_CIRCLE_MESSAGE_CHANGED.
     * Exceptions are discarded.
     */
    private static void handleCircleMessage(JSONObject obj) {
        if(AccountController.hasPower()) {
            try {
                if (obj.has("avatar")) {
                    String avatar = obj.getString("avatar");
                    Intent intent = new Intent("ACTION_CIRCLE_MESSAGE_CHANGED");
                    intent.putExtra("avatar", avatar);
                    LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
                }
            } catch (Exception e) {
            }
        }
    }

	/**
	 * Requires cid, number and description. A null payload is skipped, and any missing key aborts
	 * the notification through the caught JSONException.
	 */
	private static void handleCheckInEvent(JSONObject obj) {
		if(obj!=null){
			try {
				long cid = obj.getLong("cid");
				long number = obj.getLong("number");
				String msg=obj.getString("description");
				StatusBarController.getInstance().addCheckInNotification(msg,cid,number);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Serves both school_apply and document_apply. The payload "type" is passed first, so
	 * StatusBarController can tell the variants apart. It requires title, id, mid, last and type,
	 * with description optional. Any failure is silently ignored.
	 */
	private static void handleCarPoolingAndRepair(JSONObject obj) {
		try {
			String title = obj.getString("title");
			String message = "您有新的" + title;
			if (obj.has("description")) {
				message = obj.getString("description");
			}
			long lid = obj.getLong("id");
			long mid = obj.getLong("mid");
			long last = obj.getLong("last");
			long type=obj.getLong("type");
			StatusBarController.getInstance().addSchoolCarOrRepairNotification(type, message, title, lid, mid, last);
		}catch (Exception e){
		}
	}

	/**
	 * Same shape as handleCarPoolingAndRepair, but it reads lid instead of id and has no type.
	 * Failures are silently ignored.
	 */
	private static void handleNewSchoolLeave(JSONObject obj) {
		try {
			String title = obj.getString("title");
			String message = "您有新的" + title;
			if (obj.has("description")) {
				message = obj.getString("description");
			}
			long lid = obj.getLong("lid");
			long mid = obj.getLong("mid");
			long last = obj.getLong("last");

			StatusBarController.getInstance().addNewSchollLeaveNotification(message, title, lid, mid, last);
		}catch (Exception e){
		}

	}

    /**
     * The profile refresh runs with no callback, and CLASS_CHANGED is broadcast right away. Unlike
     * handleProfileChanged, the broadcast does not wait for the refresh.
     */
    private static void handleApplyYes() {
        RegisterController.getInstance().getProfile(null);
        Intent intent = new Intent("CLASS_CHANGED");
        MainApplication.getLocalBroadcastManager().sendBroadcast(intent);

    }

    /**
     * Requires cid, description and student_number_id. A missing key drops the notification.
     */
    private static void handleGrowthTeacherEvaluationEvent(JSONObject obj) {
    	if(obj!=null){
    		try {
    			long cid = obj.getLong("cid");
    			String msg=obj.getString("description");
				long number = obj.getLong("student_number_id");
    			StatusBarController.getInstance().addGrowthTeacherEvaluationNotification(msg, cid, number);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
	}

	/**
	 * Like the teacher variant, but it also requires an id, which is passed through to the
	 * notification.
	 */
	private static void handleGrowthStudentEvaluationEvent(JSONObject obj) {
		if(obj!=null){
			try {
				long cid = obj.getLong("cid");
				String msg=obj.getString("description");
				long number = obj.getLong("student_number_id");
				long id = obj.getLong("id");
				StatusBarController.getInstance().addGrowthStudentEvaluationNotification(msg, cid, number,id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * The stored count is incremented before the listener is called, so a listener reading the
     * count sees the new value. For example, 4 becomes 5 and then the callback fires with the
     * payload.
     */
    private static void handleMessageCenterNew(JSONObject obj) {
        int count = UserConfigDao.getInstance().getSystemMessageNewCount();
        UserConfigDao.getInstance().setSystemMessageNewCount(count + 1);
        if (messageCenterCallback != null) {
            messageCenterCallback.onCallback(obj);
        }
    }

    /**
     * Replaces any earlier listener. Callbacks arrive on the message thread.
     */
    public void registerMessageCenterNew(SimpleCallback callback) {
        messageCenterCallback = callback;
    }

    public void unregisterMessageCenterNew() {
        messageCenterCallback = null;
    }

    /**
     * The SDK is started only for a logged-in user (uid > 0). The log line runs either way.
     */
    public void startBaiduWork(String api_key) {
		if (ConfigDao.getInstance().getUID() > 0) {
			PushManager.startWork(MainApplication.getContext(), 0, api_key);
		}

        Log.d(TAG, " [ start badu work uid=" + ConfigDao.getInstance().getUID() + " ]");
    }

	/**
	 * The payload's description is passed as the first, url argument. The payload's type is read
	 * as a long.
	 */
	private static void handleHotInformation(JSONObject obj) {
		try {
			String url = obj.getString("description");
			String title = obj.getString("title");
			long mid_type=obj.getLong("type");
			StatusBarController.getInstance().addHotInfoNotification(url, title,mid_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

    /**
     * With no stored key, only the key fetch is started here. With a key, push starts at once and
     * the key is checked for changes. Offline messages are requested in both cases.
     */
    public void startWork() {
        String api_key = ConfigDao.getInstance().getBaiduApiKey();
        if (StringUtil.isEmpty(api_key)) {
            mApiKeyController.getBaiduApiKey();
        } else {
            startBaiduWork(api_key);

            ApiKeyController.getInstance().checkBaiduApiKeyChange();
        }

        getOfflineMsg();

        Log.d(TAG, " [ start badu work ]");
    }

    /**
     * Offline messages are requested only from inside the contacts callback, so they are fetched
     * after contacts. The system-message request is issued immediately and does not wait.
     */
    private void getOfflineMsg() {
        ContactsController.getInstance().getContacts(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                MsgV1Controller.getInstance().getOfflineMsg();
            }
        });
		MsgV1Controller.getInstance().getSystemMessage();
    }

	/**
	 * A NullPointerException from the SDK call is caught, so this method does not propagate it,
	 * and the log line always runs.
	 */
	public void stopWork() {
			try{
				PushManager.stopWork(MainApplication.getContext());
			} catch (NullPointerException e) {

		}


		Log.d(TAG, " [ stop badu work ] ");
	}

    /**
     * errorCode 0 means success. Only then are the bind flag and the four ids stored, and the
     * server registration runs only for a logged-in user. On error nothing stored changes.
     */
    public void onBind(int errorCode, String appid, String userId, String channelId, String requestId) {
        if (errorCode == 0) {
            ConfigDao.getInstance().setIsBind(true);
            ConfigDao.getInstance().setPushInfo(appid, userId, channelId, requestId);
            if (ConfigDao.getInstance().getUID() > 0) {
                bing2Server();
            }

            Log.d(TAG, "[ baidu service bind success ] ");
        } else {
            Log.d(TAG, "[ baidu service bind error ] ");
        }
    }

	/**
	 * The bind flag is cleared only when errorCode is 0.
	 */
	public void onUnbind(int errorCode, String requestId) {
		if (errorCode == 0) {
            ConfigDao.getInstance().setIsBind(false);

			Log.d(TAG, "[ push service unbind success ] ");
		} else {
			Log.d(TAG, "[ push service unbind error ] ");
		}
	}

	/**
	 * Both results are only logged; nothing is retried or stored.
	 */
	public void unBind2Server() {
		mCoreEngine.unBind2Server(
		new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("push", "[  on unBind2server res=" + response.toString() + " ]");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("push", "[  on unBind2server err ]");
			}
		});
	}

	/**
	 * Sends the user and channel ids that onBind stored, so it depends on an earlier successful
	 * onBind. An app report with action "bind" is sent first.
	 */
	public void bing2Server() {
		Log.d(TAG, "[ start bind2Server ]");
		String clientId =  ConfigDao.getInstance().getPushUserId();
		String channelId = ConfigDao.getInstance().getPushChannelId();
        appReport("bind");
		mCoreEngine.bind2Server(clientId, channelId, DEV_ID, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("push", "[  on bind2server  res=" + response.toString() + " ]");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("push", "[  on bind2server  err ]");
			}
		});
	}

	/**
	 * Results are only logged.
	 */
	public void unBindGetui2Server() {
		mCoreEngine.unBindGetui2Server(
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("push", "[  on unBind2server res=" + response.toString() + " ]");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("push", "[  on unBind2server err ]");
					}
				});
	}

	/**
	 * Unlike bing2Server, the client id comes from the caller rather than from ConfigDao.
	 */
	public void bingGetui2Server(String clientid) {

		appReport("bingGetui2Server");

		mCoreEngine.bingGetui2Server(clientid, DEV_ID, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("push", "[  on bind2server  res=" + response.toString() + " ]");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("push", "[  on bind2server  err ]");
			}
		});
	}

    /**
     * Fire-and-forget: the action is folded into the user-agent string, and both listeners ignore
     * the outcome.
     */
    public void appReport(String action){

    String userAgent = AppUtils.getUser_Agent(action);

    CoreEngine.getInstance().appReport(userAgent, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    });
}

	/**
     * 接收透传的消息，按 method 分发到工作线程处理
     */
    public void onMessage(String message, String customContentString) {
        MainConfig.getAPI();

        // Payloads are dropped when the text is empty or no user is logged in.
        if (!TextUtils.isEmpty(message) && ConfigDao.getInstance().getUID() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // The school filter applies only when the payload carries sid. A payload without
                // sid passes, while one whose sid differs from MainConfig.sid is dropped.
                if (jsonObject.has("sid")) {
                    String sidJson = jsonObject.getString("sid");
                    if (!MainConfig.sid.equals(sidJson)) {
                        return;
                    }
                }
                // The user filter works the same way: a uid different from the stored one drops
                // the payload, and an absent uid passes.
                if (jsonObject.has("uid")) {
                    long uidJson = jsonObject.getLong("uid");
                    if (uidJson != ConfigDao.getInstance().getUID()) {
                        return;
                    }
                }
                // A payload without method throws JSONException here and is dropped by the catch
                // below.
                String method = jsonObject.getString("method");
                if (ConfigDao.getInstance().getUID() > 0) {
                    // An unknown method matches no branch and is silently ignored.
                    if (NEWS.equals(method)) {
                        sendMsg2WorkThread(MESSAGE_NEW_NEWS, jsonObject);
                    } else if (CUSTOM_NEWS.equals(method)) {
                        sendMsg2WorkThread(MESSAGE_CUSTOM_NEW_NEWS, jsonObject);
                    } else if (HOMEWORK.equals(method)) {
                        sendMsg2WorkThread(MESSAGE_NEW_HOMEWORK, jsonObject);
					} else if (METHOD_SCORE_NEW.equals(method)) {
						sendMsg2WorkThread(MESSAGE_METHOD_SCORE_NEW, jsonObject);
					}else if (METHOD_PHYSICAL_NEW.equals(method)) {
						sendMsg2WorkThread(MESSAGE_METHOD_PHYSICAL_NEW, jsonObject);
					} else if (JOIN_CLASS.equals(method)) {
                        sendMsg2WorkThread(MESSAGE_NEW_JOIN_CLASS, jsonObject);
                    } else if (ANNOUNCEMENT.equals(method)) {
                        sendMsg2WorkThread(MESSAGE_NEW_ANNOUNCEMENT, jsonObject);
                    } else if (PUSH_IM.equals(method)) {
                        sendMsg2WorkThread(MESSAGE_PUSH_IM, jsonObject);
                    } else if (PUSH_GROUP_IM.equals(method)) {
                        sendMsg2WorkThread(MESSAGE_PUSH_GROUP_IM, jsonObject);
                    } else if (FRIEND_NEW.equals(method)) {
                        sendMsg2WorkThread(MESSAGE_FRIEND_NEW, jsonObject);
                    } else if (PUSH_FB.equals(method)) {
                        sendMsg2WorkThread(MESSAGE_PUSH_FB, jsonObject);
                    } else if (LOGIN_ON_OTHER_DEVICE.equals(method)) {
                        sendMsg2WorkThread(MESSAGE_LOGIN_ON_OTHER_DEVICE, jsonObject);
                    } else if (MESSAGE_CENTER_NEW.equals(method)) {
                        sendMsg2WorkThread(MESSAGE_CENTER_NEW_ID, jsonObject);
					//处理话题
                    } else if (CLASS_THREAD.equals(method)) {
                        sendMsg2WorkThread(CLASS_THREAD_ID, jsonObject);
                    } else if (CLASS_CIRCLE.equals(method)) {
                        sendMsg2WorkThread(CLASS_CIRCLE_ID, jsonObject);
                    } else if (CLASS_CIRCLE_NEW_MESSAGE.equals(method)) {
                        sendMsg2WorkThread(CLASS_CIRCLE_NEW_MESSAGE_ID, jsonObject);
                    } else if (CLASS_APPLY_YES.equals(method) || CLASS_REMOVE_MEMBER.equals(method)) {
                        sendMsg2WorkThread(CLASS_APPLY_YES_ID, jsonObject);
                    } else if (PROFILE_CHANGED.equals(method)) {
                        sendMsg2WorkThread(PROFILE_CHANGED_ID, jsonObject);
					} else if (METHOD_CLASS_LEAVE.equals(method)) {
						sendMsg2WorkThread(MESSAGE_CLASS_LEAVE, jsonObject);
					} else if (SUBSCRIPTION.equals(method)) {
						sendMsg2WorkThread(MESSAGE_NEW_SUBSCRIPTION, jsonObject);
					} else if (METHOD_HOT_INFORMATION.equals(method)) {
						sendMsg2WorkThread(MESSAGE_HOT_INFORMATION, jsonObject);
					} else if (METHOD_EDUIN_NEWS.equals(method)) {
                        sendMsg2WorkThread(MESSAGE_EDUIN_NEWS, jsonObject);
                    } else if(METHOD_NEW_SCHOOL_LEAVE.equals(method)){
						sendMsg2WorkThread(MESSAGE_NEW_SCHOOL_LEAVE, jsonObject);
					} else if(METHOD_SCHOOL_SPECIAL_ACTIVITY.equals(method)){
						sendMsg2WorkThread(MESSAGE_ZHIXIAO_EVENT, jsonObject);
					} else if(METHOD_CHECKIN_NOTIFICATION.equals(method)){
						sendMsg2WorkThread(MESSAGE_ZHIXIAO_CHECK_IN_EVENT, jsonObject);
					} else if (METHOD_SCHOOL_CAR_REPAIR.equals(method)) {
						sendMsg2WorkThread(MESSAGE_SCHOOL_CAR_POOLING, jsonObject);
					} else if (METHOD_DOCUMENT_APPLY.equals(method)) {
						sendMsg2WorkThread(MESSAGE_SCHOOL_CAR_POOLING, jsonObject);
					} else if( METHOD_TEACHER_EVALUATION.equals(method)){
						sendMsg2WorkThread(MESSAGE_TEACHER_EVALUATION, jsonObject);
					}else if ( METHOD_STUDENT_EVALUATION.equals(method)){
						sendMsg2WorkThread(MESSAGE_STUDENT_EVALUATION, jsonObject);
					}
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 把消息交给工作线程处理
     */
    private void sendMsg2WorkThread(int what, JSONObject jsonObject) {
        // A null payload is never posted. Messages are taken from the Handler pool and processed
        // one at a time, in order, on the message thread.
        if (mHandler != null && jsonObject != null) {
            Message imMsg = mHandler.obtainMessage(what, jsonObject);
            imMsg.sendToTarget();
        }
    }

	/**
	 * Declared after their use, which is allowed because they are compile-time constants;
	 * MsgHandler's case labels need exactly that.
	 */
	private static final int MESSAGE_TEACHER_EVALUATION = 1034;//教师评价
	private static final int MESSAGE_STUDENT_EVALUATION = 1035;//学生评价
	private static final String METHOD_TEACHER_EVALUATION = "teacher_evaluation";//教师评价
	private static final String METHOD_STUDENT_EVALUATION = "student_evaluation";//学生评价
	private static final int MESSAGE_ZHIXIAO_EVENT = 1031;
	private static final int MESSAGE_ZHIXIAO_CHECK_IN_EVENT = 1032;


	private static final int MESSAGE_NEW_SCHOOL_LEAVE = 1030; // 请假条
	private static final String METHOD_SCHOOL_LEAVE = "school_leave"; // 请假条
	private static final String METHOD_NEW_SCHOOL_LEAVE = "new_school_leave"; // 新版请假条
	private static final String METHOD_CHECKIN_NOTIFICATION = "checkin_notification"; // 签到消息推送
	private static final String METHOD_EDUIN_NEWS = "edu_instance_message"; // 应用内推送json消息
	private static final String METHOD_SCHOOL_SPECIAL_ACTIVITY = "school_spec_act"; // 智校通知

    public void onNotificationClicked(String title, String description, String customContentString) {

    }

    /**
     * Static, so it holds no reference to a PushController instance and calls only the static
     * helpers.
     */
    private static class MsgHandler extends Handler {

        public MsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Payloads posted through sendMsg2WorkThread are never null, so obj is non-null here.
            JSONObject obj = (JSONObject) msg.obj;
            switch (msg.what) {
                // School news and custom news are handled identically.
                case MESSAGE_NEW_NEWS:
                    PushMsgHandler.getInstance().handleNewMessage(obj);
					RedDotController.getInstance().getRedDots();
					MsgV1Controller.getInstance().getSystemMessage();
                    break;
                case MESSAGE_CUSTOM_NEW_NEWS:
                    PushMsgHandler.getInstance().handleNewMessage(obj);
					RedDotController.getInstance().getRedDots();
					MsgV1Controller.getInstance().getSystemMessage();
                    break;
                // The payload content is unused. Only a space-status broadcast and a red-dot
                // refresh follow.
                case MESSAGE_NEW_HOMEWORK:
                    Intent broadcast = new Intent("ACTION_SPACE_STATUS_CHANGE");
                    LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(broadcast);
					RedDotController.getInstance().getRedDots();
                    break;
                case MESSAGE_NEW_ANNOUNCEMENT:
                    PushMsgHandler.getInstance().handleNewAnnouncement(obj);
					RedDotController.getInstance().getRedDots();
					MsgV1Controller.getInstance().getSystemMessage();
                    break;
                case MESSAGE_PUSH_IM:
				case MESSAGE_PUSH_GROUP_IM:
                    MsgV1Controller.getInstance().onReceiveMsg(obj);
                    break;
                // The flag is stored before the broadcast, so receivers that read it already see
                // true.
                case MESSAGE_FRIEND_NEW:
                    UserConfigDao.getInstance().setFriendNew(true);
                    Intent intent = new Intent();
                    intent.setAction("ACTION_ACCEPT");
                    MainApplication.getLocalBroadcastManager().sendBroadcast(intent);
                    break;
                case MESSAGE_LOGIN_ON_OTHER_DEVICE:
                    handleOtherDevice(obj);
                    break;
                case MESSAGE_PUSH_FB:
                    FeedbackController.getInstance().onFeedback(obj);
                    break;
                case MESSAGE_CENTER_NEW_ID:
                    handleMessageCenterNew(obj);
					MsgV1Controller.getInstance().getSystemMessage();
                    break;
                // Circle threads only trigger a red-dot refresh.
                case CLASS_CIRCLE_ID:
					RedDotController.getInstance().getRedDots();
                    break;
                case CLASS_CIRCLE_NEW_MESSAGE_ID:
                    handleCircleMessage(obj);
					RedDotController.getInstance().getRedDots();
                    break;
                case CLASS_APPLY_YES_ID:
                    handleApplyYes();
                    break;
                case PROFILE_CHANGED_ID:
                    handleProfileChanged();
                    break;
				case MESSAGE_METHOD_SCORE_NEW:
					//发送广播给到growth模块的FG
					LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE"));
					// A new GrowthController is created for every message rather than shared.
					GrowthController growthController=new GrowthController();
					growthController.addScoreNotification(obj);
					RedDotController.getInstance().getRedDots();
					break;
				case MESSAGE_METHOD_PHYSICAL_NEW:
					//发送广播给到growth模块的FG
					LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE"));
					GrowthController growthControllerPhysical=new GrowthController();
					growthControllerPhysical.addPhysicalNotification(obj);
					RedDotController.getInstance().getRedDots();
					break;

				case MESSAGE_CLASS_LEAVE:
                    handleClassLeave(obj);
                    break;

				// Subscriptions only trigger a red-dot refresh.
				case MESSAGE_NEW_SUBSCRIPTION:

					RedDotController.getInstance().getRedDots();
					break;

				case MESSAGE_HOT_INFORMATION:
					RedDotController.getInstance().getRedDots();
					handleHotInformation(obj);
					break;

                case MESSAGE_EDUIN_NEWS:
					handleEduinNews(obj);
					RedDotController.getInstance().getRedDots();
                    break;

				case MESSAGE_NEW_SCHOOL_LEAVE:
					handleNewSchoolLeave(obj);
					RedDotController.getInstance().getRedDots();
					MsgV1Controller.getInstance().getSystemMessage();
					break;

				// Unlike most cases, there is no extra red-dot call, because handleZhixiaoEvent
				// refreshes red dots itself.
				case MESSAGE_ZHIXIAO_EVENT:
					handleZhixiaoEvent(obj);
					break;

				case MESSAGE_ZHIXIAO_CHECK_IN_EVENT:
					handleCheckInEvent(obj);
					break;

				case MESSAGE_SCHOOL_CAR_POOLING:
					handleCarPoolingAndRepair(obj);
					RedDotController.getInstance().getRedDots();
					MsgV1Controller.getInstance().getSystemMessage();
					break;

				case MESSAGE_TEACHER_EVALUATION:
					handleGrowthTeacherEvaluationEvent(obj);
					//发送广播给到growth模块的FG
					LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE"));
					RedDotController.getInstance().getRedDots();
					break;

				case MESSAGE_STUDENT_EVALUATION:
					handleGrowthStudentEvaluationEvent(obj);
					//发送广播给到growth模块的FG
					LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE"));
					RedDotController.getInstance().getRedDots();
					break;

				default:
                    break;
            }

            // Runs after every case. The base Handler implementation does nothing, so it adds no
            // behaviour.
            super.handleMessage(msg);
        }
    }
}
