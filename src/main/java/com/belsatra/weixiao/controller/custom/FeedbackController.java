/*
 * Keeps the user's feedback conversation with a fixed server account (SERVER_ID) in a local store
 * and reports every change to registered listeners. Pushed JSON replies enter through onFeedback,
 * and the user's own messages go out through sendFeedback and doSend. getAllData replaces the
 * whole stored conversation with the server's list. Every path stores the entity through insert or
 * update and calls onMsgChanged, which posts each listener call to mHandler. getAll reads the
 * store back for display, adds a default greeting at the head and inserts time-bar title rows.
 */
package com.belsatra.weixiao.controller.custom;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.FeedbackDao;
import com.belsatra.weixiao.model.jentity.FeedbackEntity;
import com.belsatra.weixiao.model.jentity.FeedbackListEntity;
import com.belsatra.weixiao.model.jentity.JFeedback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONObject;

public class FeedbackController extends BaseController {

    /**
     * Created on the first getInstance call and shared afterwards, so the listener list and DAO
     * are common to all callers.
     */
    private static FeedbackController instance;

    private FeedbackDao mFeedbackMsgDao = new FeedbackDao();

    /**
     * Stands for the other side of the conversation: it is the fromId of received messages and the
     * toId of sent ones.
     */
    public final static long SERVER_ID = 123456L;

    public final static short S_DELETE_ALL = -1;
    public final static short S_UNREAD = 0; // 未读
    /**
     * sendFeedback starts a message here, and doSend then moves it to S_SUCCESS or S_FAILED.
     */
    public final static short S_SENDING = 1; // 发送中
    public final static short S_SUCCESS = 2; // 成功
    public final static short S_FAILED = 3; // 失败
    public final static short S_READED = 4;
    public final static short S_RETRY = 5; // 重发

    public final static int T_TEXT = 0;
    /**
     * Marks the time-bar rows built by createTitleMsg; these are never stored through the DAO.
     */
    public final static int T_TITLE = -1;

    private FeedbackController() {
    }

    public static FeedbackController getInstance() {
        if (instance == null) {
            instance = new FeedbackController();
        }
        return instance;
    }

    public interface IFeedbackChangeListener {
        void onFeedbackChanged(FeedbackEntity msg);
    }

    /**
     * Any parse exception is swallowed and null is returned, so bad JSON is dropped by
     * onReceivedFeedback rather than thrown to the caller.
     */
    private JFeedback createFeedbackFromJson(JSONObject customJson) {
        JFeedback jmsg = null;

        try {
            jmsg = JsonUtils.jsonToBean(customJson.toString(), JFeedback.class);
        } catch (Exception e) {
        }

        return jmsg;
    }

    /**
     * 自定义消息
     */
    public void onFeedback(JSONObject customJson) {
        if (customJson != null) {
            JFeedback feedback = createFeedbackFromJson(customJson);
            onReceivedFeedback(feedback);
        }
    }

    private void onReceivedFeedback(JFeedback feedback) {
        // The duplicate check looks up the payload's id in the DAO, so a push whose id is already
        // stored is ignored.
        if (feedback == null || isFeedbackExist(feedback.getId())) return;

        long myUid = ConfigDao.getInstance().getUID();
        FeedbackEntity entity = new FeedbackEntity();
        entity.myUid = myUid;
        entity.message = feedback.getDescription();
        entity.createTime = System.currentTimeMillis();
        entity.updateTime = System.currentTimeMillis();
        entity.toId = myUid;
        entity.fromId = SERVER_ID;
        entity.type = T_TEXT;

        // A reply that arrives while the feedback screen is showing counts as read straight away;
        // otherwise the config's new-feedback flag is raised.
        if (isFeedbackOnTop()) {
            entity.status = S_READED;
        } else {
            entity.status = S_UNREAD;
            ConfigDao.getInstance().setFeedbackNew(true);
        }

        // The insert comes before the notification so that listeners receive the id assigned by
        // the store.
        entity.id = insert(entity);
        onMsgChanged(entity);

        notifyUsrNewMsg(entity.message);
    }

    private void notifyUsrNewMsg(String title) {
    }

    public void cancelUrsNewMsg() {
        StatusBarController.getInstance().cancelFeedbackNotification();
    }

    public void sendFeedback(String message) {
        long uid = ConfigDao.getInstance().getUID();
        final FeedbackEntity entity = new FeedbackEntity();
        entity.myUid = uid;
        entity.createTime = System.currentTimeMillis();
        entity.updateTime = System.currentTimeMillis();
        entity.toId = SERVER_ID;
        entity.fromId = uid;
        entity.type = T_TEXT;
        entity.status = S_SENDING;
        // The row is stored before the text is set; the message reaches storage through the update
        // that doSend's callbacks perform.
        entity.id = insert(entity);
        entity.message = message;
        onMsgChanged(entity);

        doSend(entity, uid);

    }

    public void doSend(final FeedbackEntity entity, long uid) {
        mCoreEngine.requestFeedback("Feedback", "admin", MainConfig.sid, uid, entity.message, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Success depends only on JsonUtils.isSuccess for the response body, and a network
                // error is treated the same as a refused send. Listeners are notified before the
                // row is updated.
                entity.status = JsonUtils.isSuccess(response.toString()) ? S_SUCCESS : S_FAILED;
                onMsgChanged(entity);
                update(entity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                entity.status = S_FAILED;
                onMsgChanged(entity);
                update(entity);
            }
        });
    }

    public void getAllData(final boolean isFeedbackPmid, final Context context, final SimpleCallback callback) {
        mCoreEngine.requestFeedback("Feedback", "messages", MainConfig.sid, ConfigDao.getInstance().getUID(), "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                FeedbackListEntity listEntity = JsonUtils.jsonToBean(response.toString(), FeedbackListEntity.class);
                // A refusal whose message is text, not a list, parses to null: the stored
                // conversation is kept as it is.
                if (listEntity == null) return;
                // The stored conversation is cleared once a list has parsed, before any new rows
                // are added, so an empty or missing message list leaves the store empty.
                mFeedbackMsgDao.deleteAll();

                // The last message's pmid is compared with the one saved in config. A change
                // either records the new pmid or, when isFeedbackPmid is false, raises the new
                // flag and broadcasts locally without saving the pmid, so later false calls keep
                // signalling until a true call stores it.
                if (listEntity.getMessage()!=null && listEntity.getMessage().size() > 0 && !TextUtils.equals(listEntity.getMessage().get(listEntity.getMessage().size() -1).getPmid(), ConfigDao.getInstance().getFeedBackPmid())) {
                    if (isFeedbackPmid) {
                        ConfigDao.getInstance().setFeedBackPmid(listEntity.getMessage().get(listEntity.getMessage().size() -1).getPmid());
                    } else {
                        ConfigDao.getInstance().setFeedbackNew(true);
                        Intent intent = new Intent("ACTION_UPDATE_SCHOOL");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    }
                }

                for (int i = 0; listEntity.getMessage() != null && i < listEntity.getMessage().size(); i++) {
                    FeedbackEntity entity = new FeedbackEntity();
                    entity.myUid = Long.valueOf(ConfigDao.getInstance().getUID());
                    // The dateline is taken as seconds and turned into milliseconds, so
                    // "1500000000" becomes 1500000000000.
                    entity.createTime = Long.valueOf(listEntity.getMessage().get(i).getDateline()) * 1000;
                    entity.updateTime = Long.valueOf(listEntity.getMessage().get(i).getDateline()) * 1000;
                    entity.fromId = Long.valueOf(listEntity.getMessage().get(i).getMsgfromid());
                    entity.toId = Long.valueOf(listEntity.getMessage().get(i).getMsgtoid());
                    entity.type = T_TEXT;
                    // Messages the current user sent count as delivered, and all others as already
                    // read, since this is a full resync.
                    if (Long.valueOf(ConfigDao.getInstance().getUID()) == entity.fromId) {
                        entity.status = S_SUCCESS;
                    } else {
                        entity.status = S_READED;
                    }
                    entity.id = insert(entity);
                    entity.message = listEntity.getMessage().get(i).getMessage();
                    onMsgChanged(entity);
                    update(entity);
                }

                // The callback runs only after every server message has been stored and announced.
                if (callback != null) {
                    callback.onCallback(response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private boolean isFeedbackOnTop() {
        String pkgName = MainApplication.getContext().getPackageName();
        // Both checks must pass: the app is in the foreground and the named feedback activity is
        // the top task.
        if (AppUtils.isAppOnForeground(pkgName)
                && AppUtils.isTaskOnTop("com.belsatra.weixiao.view.activity.other.FeedbackActivity")) {
            return true;
        }
        return false;
    }

    public List<FeedbackEntity> getAll() {
        long uid = ConfigDao.getInstance().getUID();
        List<FeedbackEntity> all = mFeedbackMsgDao.getAll(uid);

        // The greeting is built fresh on every call and never inserted into the DAO, so it always
        // appears first and is not cleared by getAllData.
        FeedbackEntity defMsg = new FeedbackEntity();
        defMsg.message = MainApplication.getContext().getString(R.string.feedback_default_send);
        defMsg.toId = uid;
        defMsg.fromId = SERVER_ID;
        defMsg.type = T_TEXT;
        long defTime = ConfigDao.getInstance().getFBDefMsgTime();
        // -1 means no greeting time is saved yet; the first call stores the current time so the
        // greeting keeps the same timestamp on later calls.
        if (defTime == -1) {
            defTime = System.currentTimeMillis();
            ConfigDao.getInstance().setFBDefMsgTime(defTime);
        }
        defMsg.createTime = defTime;
        defMsg.updateTime = defTime;
        all.add(0, defMsg);

        return getListWithTimeBar(all);
    }

    private List<FeedbackEntity> getListWithTimeBar(List<FeedbackEntity> all) {
        ArrayList<FeedbackEntity> msgLists = new ArrayList<FeedbackEntity>();
        FeedbackEntity prevMsg = null;

        for (FeedbackEntity currMsg : all) {
            // A title row, when needed, goes in front of the message it dates, and only real
            // messages become prevMsg.
            checkAndAddTimeBar(currMsg, prevMsg, msgLists);
            msgLists.add(currMsg);
            prevMsg = currMsg;
        }

        return msgLists;
    }

    public void checkAndAddTimeBar(FeedbackEntity currMsg,FeedbackEntity prevMsg, List<FeedbackEntity> resLists) {
        Date msgDate = new Date(currMsg.createTime);
        if (DateUtil.isToday(msgDate)) {
            // A title is added for the first message or after a gap of more than 120000 ms. For
            // example, 10:00:00 followed by 10:02:01 is a gap of 121000, which adds "10:02"; a gap
            // of exactly 120000 adds none.
            if (prevMsg == null || (currMsg.createTime - prevMsg.createTime) > 120000) {
                resLists.add(createTitleMsg("HH:mm", currMsg.createTime));
            }
        } else if (DateUtil.isYeaterday(msgDate)) {
            // This branch measures the gap from the previous message's updateTime, while the other
            // two use createTime.
            if (prevMsg == null || (currMsg.createTime - prevMsg.updateTime) > 120000) {
                resLists.add(createTitleMsg("昨天 HH:mm", currMsg.createTime));
            }
        } else if (DateUtil.isBeforeday(msgDate)) {
            // If none of the three date checks matches, no title row is added for the message.
            if (prevMsg == null || (currMsg.createTime - prevMsg.createTime) > 120000) {
                resLists.add(createTitleMsg("yy年MM月dd日 HH:mm", currMsg.createTime));
            }
        }
    }

    private FeedbackEntity createTitleMsg(String formate, long time) {
        // The pattern is formatted in the device's default locale; the title carries the message's
        // time as its own create and update time.
        SimpleDateFormat sdf = new SimpleDateFormat(formate, Locale.getDefault());

        FeedbackEntity title = new FeedbackEntity();
        title.type = T_TITLE;
        title.status = S_READED;
        title.formateTime = sdf.format(new Date(time));
        title.createTime = time;
        title.updateTime = time;

        return title;
    }

    public boolean isFeedbackExist(long id) {
        return mFeedbackMsgDao.getFeedback(id) != null;
    }

    public long insert(FeedbackEntity entity) {
        return mFeedbackMsgDao.insert(entity);
    }

    public int update(FeedbackEntity entity) {
        return mFeedbackMsgDao.update(entity);
    }

    /**
     * Created on first registration. Duplicates are not filtered, so a listener registered twice
     * is called twice, and remove drops only one entry.
     */
    private Vector<IFeedbackChangeListener> mMsgChangedListener;

    public void registerMsgListener(IFeedbackChangeListener l) {
        if (mMsgChangedListener == null) {
            mMsgChangedListener = new Vector<IFeedbackChangeListener>();
        }
        mMsgChangedListener.addElement(l);
    }

    public void unregisterMsgListener(IFeedbackChangeListener l) {
        if (mMsgChangedListener != null) {
            mMsgChangedListener.remove(l);
        }
    }

    public void onMsgChanged(final FeedbackEntity msg) {
        if (mMsgChangedListener != null) {
            // Each listener gets its own posted Runnable holding the same entity object, so a
            // change made to it before the Runnable runs, such as a status set in doSend, is what
            // the listener sees.
            for (int i = 0; i < mMsgChangedListener.size(); i++) {
                final IFeedbackChangeListener l = mMsgChangedListener.elementAt(i);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onFeedbackChanged(msg);
                    }
                });
            }
        }
    }

}
