/*
 * Loads, caches and acts on the user's system messages. getSystemMessage pages through the server
 * list via CoreEngine, stores each successful raw response in JsonDaoController under the key
 * "34_" plus the sid, and replays the stored page on a network error; getSystemMessageListFromDB
 * reads the same stored pages without the network. getSystemMessageIntent turns one message into
 * the Intent for the screen it points to, or null. The remaining methods forward a request to
 * CoreEngine and hand the parsed result to the callback through onCallback, passing null on a
 * network error.
 */
package com.belsatra.weixiao.controller.custom;

import android.app.Activity;
import android.content.Intent;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SystemMessageEntity;
import com.belsatra.weixiao.model.jentity.SystemMessageListEntity;
import com.belsatra.weixiao.model.jentity.SystemMessageNewEntity;
import com.belsatra.weixiao.view.activity.classes.ClassForumDetailActivity;
import com.belsatra.weixiao.view.activity.classes.ClassMasterActivity;
import com.belsatra.weixiao.view.activity.classes.HomeworkContentActivity;
import com.belsatra.weixiao.view.activity.eduin.EduinQuestionAnswerActivity;
import com.belsatra.weixiao.view.activity.eduin.EduinQuestionDetailActivity;
import com.belsatra.weixiao.view.activity.growthspace.BodyDetailActivity;
import com.belsatra.weixiao.view.activity.growthspace.PhysicalDetailActivity;
import com.belsatra.weixiao.view.activity.growthspace.TotalScoreDetailActivity;
import com.belsatra.weixiao.view.activity.mail.MailDelMessageActivity;
import com.belsatra.weixiao.view.activity.me.SystemExaminMessageDetailActivity;
import com.belsatra.weixiao.view.activity.me.SystemMessageDetailActivity;
import com.belsatra.weixiao.view.activity.news.NewsReplyActivity;
import com.belsatra.weixiao.view.activity.news.NoticeDetailsActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageController extends BaseController {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static SystemMessageController controller;


    public static SystemMessageController getInstance() {
        if (controller == null) {
            controller = new SystemMessageController();
        }
        return controller;
    }

    /**
     * Reads a stored list page without the network. The page number is startIndex/size, so size
     * must be nonzero; e.g. startIndex 40 with size 20 reads page 2 of key "34_" plus the sid
     * passed in. This is the key getSystemMessage writes when that sid equals MainConfig.sid. The
     * result may be null.
     */
    public SystemMessageListEntity getSystemMessageListFromDB(String sid, int startIndex, int size) {
        String jsonType = 34 + "_" + sid;
        String json = JsonDaoController.getInstance().getJson(startIndex/size, jsonType);
        return getSystemMessageList(json);
    }

    /**
     * 取出当前Json串中的 ListEntity 数据
     */
    private SystemMessageListEntity getSystemMessageList(String json) {
        // Stays null when json is null, when the stored response is not a success, or when parsing
        // throws, so callers must handle null.
        SystemMessageListEntity systemMessageListEntity = null;
        if (json!=null) {
            Log.d("NewsController", " [ get news list " + json + " ]");
            try {
                if (isSuccess(json.toString())) {
                    String message = getMessage(json);
                    systemMessageListEntity = JsonUtils.jsonToBean(message, SystemMessageListEntity.class);
                    // A successful response whose message part does not map to a bean yields an
                    // entity with an empty list rather than null.
                    if (systemMessageListEntity == null) {
                        systemMessageListEntity = new SystemMessageListEntity();
                        systemMessageListEntity.list = new ArrayList<SystemMessageEntity>();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return systemMessageListEntity;
    }


    /**
     * 获取消息列表
     */
    public void getSystemMessage(final int startIndex, final int size, final SimpleCallback callback) {
        // The sid is read once, so the cache key written on success and the one read on error
        // match even if MainConfig.sid changes before the response arrives.
        final String sid = MainConfig.sid;
        final String jsonType = 34 + "_" + sid;
        CoreEngine.getInstance().getSystemMessage(startIndex, size, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only successful responses are stored and parsed as a list; otherwise the whole
                // response is parsed as a ResultEntity, so the callback receives the server's
                // failure result instead.
                if (isSuccess(response.toString())) {
                    SystemMessageListEntity systemMessageListEntity = null;
                    try {
                        // The raw response is stored before parsing; the last argument is 0 for
                        // the first page and 1 for every later one.
                        JsonDaoController.getInstance().insertJson(response.toString(), jsonType, startIndex == 0 ? 0 : 1);
                        // If the response has no "message" field, getString throws, the entity
                        // stays null and the callback still fires, with null.
                        systemMessageListEntity = JsonUtils.jsonToBean(response.getString("message"), SystemMessageListEntity.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    onCallback(callback, systemMessageListEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the stored page for the same index is replayed; e.g.
                // startIndex 20 with size 10 reads page 2. No isSuccess check is made here,
                // because onResponse stores only responses that passed it. An empty cache gives
                // the callback null.
                String json = JsonDaoController.getInstance().getJson(startIndex/size, jsonType);
                if(!StringUtil.isEmpty(json)){
                    SystemMessageListEntity systemMessageListEntity = JsonUtils.jsonToBean(getMessage(json), SystemMessageListEntity.class);
                    onCallback(callback, systemMessageListEntity);
                } else {
                    onCallback(callback, null);
                }
            }
        });
    }

    /**
     * Maps one message to the Intent for its target screen, or returns null when nothing should
     * open. The choice depends first on proc_flag, then on action_command, then on action_source,
     * so callers must check for null before starting an activity.
     */
    public Intent getSystemMessageIntent(Activity mActivity, SystemMessageEntity entity) {
        Intent intent = null;
        // With proc_flag above zero, only an "open" command from an "apply_teacher" or
        // "apply_class" source opens anything: the examine screen, with the whole entity attached.
        // Every other combination returns null.
        if (entity.proc_flag > 0) {
            if ("open".equals(entity.action_command)) {
                if ("apply_teacher".equals(entity.action_source) || "apply_class".equals(entity.action_source)) {
                    //点击后打开同意拒绝界面
                    intent = new Intent(mActivity, SystemExaminMessageDetailActivity.class);
                    intent.putExtra("title", "详情");
                    intent.putExtra("entity", entity);
                }
            }
        } else {
            // With proc_flag zero or below, "none", unknown commands and unknown sources all leave
            // intent null.
            if ("none".equals(entity.action_command)) {
                //点击后无任何操作
            } else if ("open".equals(entity.action_command)) {
                //打开主题详情
                if ("apply_teacher_result".equals(entity.action_source)) {
                    // Both application-result sources open the same examine screen as pending
                    // applications, titled "详情", with the entity attached.
                    intent = new Intent(mActivity, SystemExaminMessageDetailActivity.class);
                    intent.putExtra("title", "详情");
                    intent.putExtra("entity", entity);
                } else if ("apply_class_result".equals(entity.action_source)) {
                    intent = new Intent(mActivity, SystemExaminMessageDetailActivity.class);
                    intent.putExtra("title", "详情");
                    intent.putExtra("entity", entity);
                } else {
                    // Any other "open" source falls back to the generic message detail screen,
                    // which receives only the entity.
                    intent = new Intent(mActivity, SystemMessageDetailActivity.class);
                    intent.putExtra("entity", entity);
                }
            } else if ("webview".equals(entity.action_command)) {
                // entity.action_message must be non-null for this branch and for the html5 and
                // forward branches, which dereference it; only the "email" source tests it first.
                intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", entity.subject);
                intent.putExtra("url", entity.action_message.url);
            } else if ("html5".equals(entity.action_command)) {
                // Only the "school_spec_act" source opens anything for html5; other sources return
                // null.
                if ("school_spec_act".equals(entity.action_source)) {
                    //学校活动
                    intent = new Intent(mActivity, WebViewActivity.class);
                    // type 10 and hideRightButton are passed only for this source; the plain
                    // webview branch sends just title and url.
                    intent.putExtra("type", 10);
                    intent.putExtra("title", entity.subject);
                    intent.putExtra("hideRightButton", true);
                    intent.putExtra("url", entity.action_message.url + "&" + MainConfig.getAPI());
                }
            } else if ("forward".equals(entity.action_command)) {
                if ("school_thread_reply".equals(entity.action_source)) {
                    //学校公告帖子
                    long sid = StringUtil.isEmpty(MainConfig.sid) ? 0 : Long.valueOf(MainConfig.sid);
                    intent = new Intent(mActivity, NoticeDetailsActivity.class);
                    intent.putExtra("title", entity.action_message.title);
                    intent.putExtra("forumsId", entity.action_message.tid);
                    intent.putExtra("sid", sid);
                    intent.putExtra("type", 1);
                } else if ("class_homework_reply".equals(entity.action_source)) {
                    //班级作业回复
                    intent = new Intent(mActivity, ClassForumDetailActivity.class);
                    intent.putExtra("title", entity.action_message.title);
                    intent.putExtra("forumsId", entity.action_message.tid);
                    intent.putExtra("sid", MainConfig.sid);
                    intent.putExtra("type", 2);
                } else if ("class_hw_ry_new".equals(entity.action_source)) {
                    //班级作业
                    intent = new Intent(mActivity, HomeworkContentActivity.class);
                    intent.putExtra("title", entity.action_message.title);
                    intent.putExtra("cid", entity.action_message.cid);
                    intent.putExtra("tid", entity.action_message.tid);
                    // HomeworkContentActivity is opened for both homework sources; type 1 here
                    // versus 2 for the online variant is the only difference.
                    intent.putExtra("type", 1);
                } else if ("class_hw_ry_new_ol".equals(entity.action_source)) {
                    //班级作业（网络）
                    intent = new Intent(mActivity, HomeworkContentActivity.class);
                    intent.putExtra("title", entity.action_message.title);
                    intent.putExtra("cid", entity.action_message.cid);
                    intent.putExtra("tid", entity.action_message.tid);
                    intent.putExtra("type", 2);
                } else if ("class_thread_reply".equals(entity.action_source)) {
                    //班级通知
                    intent = new Intent(mActivity, NoticeDetailsActivity.class);
                    intent.putExtra("title", entity.action_message.title);
                    intent.putExtra("forumsId", entity.action_message.tid);
                    intent.putExtra("sid", MainConfig.sid);
                    intent.putExtra("cid", entity.action_message.cid);
                    // NoticeDetailsActivity serves three sources, told apart by type: 1 for school
                    // notice replies, 0 here and 3 for class forum replies. Only the two class
                    // sources add cid and type_class_news, 14 here and 13 for the forum.
                    intent.putExtra("type", 0);
                    intent.putExtra("type_class_news", 14);
                } else if ("class_forum_reply".equals(entity.action_source)) {
                    //班级论坛
                    intent = new Intent(mActivity, NoticeDetailsActivity.class);
                    intent.putExtra("title", entity.action_message.title);
                    intent.putExtra("forumsId", entity.action_message.tid);
                    intent.putExtra("sid", MainConfig.sid);
                    intent.putExtra("cid", entity.action_message.cid);
                    intent.putExtra("type", 3);
                    intent.putExtra("type_class_news", 13);
                } else if ("school_news_reply".equals(entity.action_source)) {
                    //校讯回复
                    intent = new Intent(mActivity, NewsReplyActivity.class);
                    // The tid is sent under the key nid; the radio reply source further down uses
                    // the same screen and keys but adds type 1.
                    intent.putExtra("nid", entity.action_message.tid);
                    intent.putExtra("sid", MainConfig.sid);
                } else if ("school_wiki_reply".equals(entity.action_source)) {
                    //点击后无任何操作
                } else if ("inspector_question".equals(entity.action_source)) {
                    //学校巡查提问
                    intent = new Intent(mActivity, EduinQuestionAnswerActivity.class);
                    // Inspection questions and answers both pass only rid, to the answer screen
                    // and the detail screen respectively.
                    intent.putExtra("rid", entity.action_message.rid);
                } else if ("inspector_answer".equals(entity.action_source)) {
                    //学校巡查回答
                    intent = new Intent(mActivity, EduinQuestionDetailActivity.class);
                    intent.putExtra("rid", entity.action_message.rid);
                } else if ("admin_class_charge".equals(entity.action_source)) {
                    //班主任分配
                    intent = new Intent(mActivity, ClassMasterActivity.class);
                    intent.putExtra("cid", entity.action_message.cid);
                } else if ("ss_exm_sco_msg".equals(entity.action_source)) {
                    //成绩消息
                    intent = new Intent(mActivity, TotalScoreDetailActivity.class);
                    // The three growth-space sources pass cid and number alike but send tid under
                    // different keys: examID for scores, pid for the body and health screens.
                    intent.putExtra("cid", entity.action_message.cid);
                    intent.putExtra("examID", entity.action_message.tid);
                    intent.putExtra("number", entity.action_message.number);
                } else if ("ss_phy_con_msg".equals(entity.action_source)) {
                    //体能消息
                    intent = new Intent(mActivity, BodyDetailActivity.class);
                    intent.putExtra("cid", entity.action_message.cid);
                    intent.putExtra("pid", entity.action_message.tid);
                    intent.putExtra("number", entity.action_message.number);
                } else if ("ss_phy_rep_msg".equals(entity.action_source)) {
                    //身体健康消息
                    intent = new Intent(mActivity, PhysicalDetailActivity.class);
                    intent.putExtra("cid", entity.action_message.cid);
                    intent.putExtra("pid", entity.action_message.tid);
                    intent.putExtra("number", entity.action_message.number);
                } else if ("school_radio_reply".equals(entity.action_source)) {
                    //电台回复
                    intent = new Intent(mActivity, NewsReplyActivity.class);
                    intent.putExtra("nid", entity.action_message.tid);
                    intent.putExtra("sid", MainConfig.sid);
                    intent.putExtra("type", 1);
                } else if ("email".equals(entity.action_source)) {
                    //邮箱
                    if (entity.action_message != null) {
                        // Email is the one forward source that checks action_message and returns
                        // null when it is missing; the mail screen gets the whole entity.
                        intent = new Intent(mActivity, MailDelMessageActivity.class);
                        intent.putExtra("entity", entity);
                    }
                }
            }
        }
        return intent;
    }

    /**
     * Sends an action to the given url with params. Any reply, success or not, is parsed whole as
     * a ResultEntity, and a network error gives the callback null.
     */
    public void systemMessageAction(String url, HashMap<String, String> params, final SimpleCallback callback) {
        CoreEngine.getInstance().systemMessageAction(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultEntity tt = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, tt);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 获取消息中心的用户消息
     */
    public void getMessageCenter(long lastId, final SimpleCallback callback) {
        CoreEngine.getInstance().getMessageCenter(lastId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only the message part is parsed, with no isSuccess check, so a failure reply
                // goes through the same parsing as a success.
                SystemMessageNewEntity result = JsonUtils.jsonToBean(getMessage(response.toString()), SystemMessageNewEntity.class);
                onCallback(callback, result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 删除指定的用户消息
     */
    public void delSystemMessage(long id, final SimpleCallback callback) {
        // Deletes one message by id; the reply is parsed whole as a ResultEntity, so the callback
        // sees the server's result, and null on a network error.
        CoreEngine.getInstance().delSystemMessage(id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 删除用户所有消息
     */
    public void delAllSystemMessage(long last, final SimpleCallback callback) {
        // Follows the same pattern as delSystemMessage, but sends last instead of a single id.
        CoreEngine.getInstance().delAllSystemMessage(last, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }
}
