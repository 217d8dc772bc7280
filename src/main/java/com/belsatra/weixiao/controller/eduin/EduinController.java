/*
 * Wraps the inspection-related server calls. Each public method passes its arguments to CoreEngine
 * along with either a Volley listener pair or an UploadTask callback. When the reply arrives, the
 * method turns the JSON into an entity and hands it to the caller through onCallback with the
 * given SimpleCallback. Replies end one of three ways: a typed entity parsed from the string
 * getMessage extracts, a ResultEntity parsed from the whole reply, or null when the reply is null
 * or Volley reports an error. The only state of its own is the list cached by
 * requestEduinInformation, which getEduinMoreList reads back and which stays null until such a
 * reply carries entries.
 */
package com.belsatra.weixiao.controller.eduin;

import android.text.TextUtils;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.custom.BaseController;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.EduinClassDetailEntity;
import com.belsatra.weixiao.model.jentity.EduinContactListEntity;
import com.belsatra.weixiao.model.jentity.EduinInspectors;
import com.belsatra.weixiao.model.jentity.EduinProfileEntity;
import com.belsatra.weixiao.model.jentity.EduinQuestionEntity;
import com.belsatra.weixiao.model.jentity.EduinQuestionListEntity;
import com.belsatra.weixiao.model.jentity.EduinQuestionWapper;
import com.belsatra.weixiao.model.jentity.EduinRecordEntity;
import com.belsatra.weixiao.model.jentity.EduinWebViewEntity;
import com.belsatra.weixiao.model.jentity.NewsEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SpaceReplyEntity;
import com.belsatra.weixiao.usage.UsageReportManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes mCoreEngine, isSuccess, getMessage and onCallback from BaseController. A few methods reach
 * the engine through CoreEngine.getInstance() instead of the inherited field, but build replies
 * the same way.
 */
public class EduinController extends BaseController {
    /**
     * Log tag for the debug lines written when the interaction, profile, information, commit and
     * unanswered-question replies arrive.
     */
    protected static final String TAG = "EduinController";
    /**
     * Holds the single controller. It is created on the first getInstance call and then kept in
     * this static field for the life of the process.
     */
    private static EduinController instance;
    /**
     * Last list parsed by requestEduinInformation. It is null until a reply carries a message
     * other than "{}". A later "{}" reply leaves the previously cached list in place.
     */
    private List<EduinWebViewEntity> mEduinMoreList;

    /**
     * Private so that getInstance is the only way to obtain the controller.
     */
    private EduinController() {
    }

    /**
     * Creates the controller lazily on the first call, then returns that same object on every
     * later call.
     */
    public static EduinController getInstance() {
        if (instance == null) {
            instance = new EduinController();
        }
        return instance;
    }

    /**
     * Returns the cached field itself, so every caller shares one list object with
     * requestEduinInformation's last callback. It is null before any information reply with
     * entries.
     */
    public List<EduinWebViewEntity> getEduinMoreList() {
        return mEduinMoreList;
    }

    /**
     * 获取督导专栏详情
     *
     * @param newsId
     * @param callback
     */
    public void getNewsDetail(final long newsId, final SimpleCallback callback) {
        // Uses the engine singleton directly rather than mCoreEngine. The caller tells outcomes
        // apart by the type it receives: NewsEntity, ResultEntity or null.
        CoreEngine.getInstance().getEduinNewsDetail(newsId, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    // isSuccess reads the reply text. A success uses only the message part, while
                    // a failure keeps the whole reply so the ResultEntity carries the server's
                    // result fields.
                    if (isSuccess(response.toString())) {
                        NewsEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), NewsEntity.class);
                        onCallback(callback, entity);
                    } else {
                        ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, entity);
                    }
                } else {
                    // A null reply is reported exactly like a network error, with null, so callers
                    // need only one null branch.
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
     * 点赞
     *
     * @param type
     * @param pid      ID
     * @param callback
     */
    public void loveEduinClass(int type, long pid, final SimpleCallback callback) {
        // Sends the type and pid unchanged. The whole reply is parsed into ResultEntity whether it
        // reports success or failure, so the caller checks the outcome on that entity.
        CoreEngine.getInstance().loveEduinClass(type, pid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    // Counted for every non-null reply, whatever the server's result. Network
                    // errors and null replies are not counted.
                    UsageReportManager.getInstance().putHit(12011);
                    ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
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
     * 取消点赞
     *
     * @param type
     * @param pid      ID
     * @param callback
     */
    public void cancelLoveEduinClass(int type, long pid, final SimpleCallback callback) {
        // Mirrors loveEduinClass with the same type and pid, but records no usage hit. Both
        // outcomes again arrive as a whole-reply ResultEntity.
        CoreEngine.getInstance().cancelLoveEduinClass(type, pid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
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
     * 教学品质专栏
     *
     * @param type
     * @param pid
     * @param cid
     * @param page
     * @param size
     * @param callback
     */
    public void getEduinDetail(int type, long pid, long cid, int page, int size, final SimpleCallback callback) {
        // page and size go to the engine unchanged. On success, the message part becomes
        // EduinClassDetailEntity; otherwise, the whole reply becomes ResultEntity.
        mCoreEngine.getEduinDetail(type, pid, cid, page, size, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response.toString())) {
                    EduinClassDetailEntity resultEntity = JsonUtils.jsonToBean(getMessage(response.toString()), EduinClassDetailEntity.class);
                    onCallback(callback, resultEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    public void sendEduinReply(int type, long tid, long cid, String mid, String message, final SimpleCallback callback) {
        // The reply text is not checked for null here. On success, the message part becomes the
        // SpaceReplyEntity for the posted reply; on failure, the whole reply becomes ResultEntity.
        mCoreEngine.sendEduinReply(type, tid, cid, mid, message, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response.toString())) {
                    SpaceReplyEntity resultEntity = JsonUtils.jsonToBean(getMessage(response.toString()), SpaceReplyEntity.class);
                    onCallback(callback, resultEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    public void delEduinReply(int type, String mid, final SimpleCallback callback) {
        // Only type and mid identify the reply to delete. The whole reply becomes ResultEntity
        // with no isSuccess branch, so the caller reads the outcome from it.
        mCoreEngine.delEduinReply(type, mid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, resultEntity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 学情互动
     *
     * @param page
     * @param size
     * @param callback
     */
    public void requestEduinInteraction(int page, int size, final SimpleCallback callback) {
        // The fixed ac and op strings and MainConfig.sid are read at call time. They are passed to
        // the engine together with the paging arguments.
        String ac = "Eduinspector";
        String op = "interractions";
        String sid = MainConfig.sid;
        mCoreEngine.requestEduinInteraction(ac, op, sid, page, size, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Stays null unless the message parses as an object with both keys. A missing key
                // or a malformed message therefore reaches the caller as null, the same as a
                // network error.
                EduinQuestionWapper entity = null;
                if (null != response) {
                    Log.d(TAG, "requestEduinInteraction SUCCESS  RES=" + response.toString());
                    String message = getMessage(response.toString());
                    EduinQuestionListEntity interractions = null;
                    List<EduinInspectors> inspectors = null;
                    try {
                        // getString throws JSONException when either key is absent, which skips
                        // building the wrapper. The message text is parsed once for each key.
                        String interractionsJson = (new JSONObject(message)).getString("interractions");
                        String inspectorsJson = (new JSONObject(message)).getString("inspectors");
                        // An empty string or "{}" is treated as no data for that part. This leaves
                        // the field null in the wrapper instead of handing "{}" to the bean
                        // parser.
                        if (!TextUtils.isEmpty(interractionsJson) && !interractionsJson.equals("{}")) {
                            interractions = JsonUtils.jsonToBean(interractionsJson, EduinQuestionListEntity.class);
                        }
                        if (!TextUtils.isEmpty(inspectorsJson) && !inspectorsJson.equals("{}")) {
                            // The TypeToken keeps the generic element type, so jsonToList can
                            // build EduinInspectors elements for the list.
                            Type type = new TypeToken<List<EduinInspectors>>() {
                            }.getType();
                            inspectors = (List<EduinInspectors>) JsonUtils.jsonToList(inspectorsJson, type);
                        }
                        // Built even when both parts were skipped. Example: message
                        // {"interractions":{},"inspectors":[]} gives "{}" for the first key, so
                        // interractions stays null; the second gives "[]", which is neither empty
                        // nor "{}", so it is parsed into an empty inspectors list.
                        entity = new EduinQuestionWapper();
                        entity.setInterractions(interractions);
                        entity.setInspectors(inspectors);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on every non-error path, so the caller gets a wrapper, or null when the
                // reply was null or the JSON could not be read.
                onCallback(callback, entity);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 巡课记录
     *
     * @param uid       用户id
     * @param cid
     * @param page      页数
     * @param size      每页条数
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param callback  回调
     */
    public void patrolRecordList(long uid, long cid, int page, int size, long startTime, long endTime, final SimpleCallback callback) {
        // The user, cid, paging and time window go to the engine as given. The message part is
        // parsed straight into EduinRecordEntity, with no separate ResultEntity branch as in
        // getNewsDetail.
        mCoreEngine.patrolRecordList(uid, cid, page, size, startTime, endTime, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    EduinRecordEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), EduinRecordEntity.class);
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
     * 听课记录
     *
     * @param uid       用户id
     * @param cid
     * @param page      页数
     * @param size      每页条数
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param callback  回调
     */
    public void lectureRecordList(long uid, long cid, int page, int size, long startTime, long endTime, final SimpleCallback callback) {
        // Handles the reply the same way as patrolRecordList; only the engine call differs. A
        // change to record-list parsing has to be repeated in all four record methods and in
        // notificationMessageList.
        mCoreEngine.lectureRecordList(uid, cid, page, size, startTime, endTime, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    EduinRecordEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), EduinRecordEntity.class);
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
     * 督导记录
     *
     * @param uid       用户id
     * @param cid
     * @param page      页数
     * @param size      每页条数
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param callback  回调
     */
    public void supervisoryRecordList(long uid, long cid, int page, int size, long startTime, long endTime, final SimpleCallback callback) {
        // Shares the record-list reply handling. The caller receives an EduinRecordEntity built
        // from the message part, or null.
        mCoreEngine.supervisoryRecordList(uid, cid, page, size, startTime, endTime, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    EduinRecordEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), EduinRecordEntity.class);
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
     * 指导考勤
     *
     * @param uid       用户id
     * @param cid
     * @param page      页数
     * @param size      每页条数
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param callback  回调
     */
    public void steeringAttendanceList(long uid, long cid, int page, int size, long startTime, long endTime, final SimpleCallback callback) {
        // Same reply handling as the other record lists, with arguments passed through unchanged
        // to the engine's steeringAttendanceList.
        mCoreEngine.steeringAttendanceList(uid, cid, page, size, startTime, endTime, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    EduinRecordEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), EduinRecordEntity.class);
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
     * 通知公告
     *
     * @param cid
     * @param page     页数
     * @param size     每页条数
     * @param callback 回调
     */
    public void notificationMessageList(long cid, int page, int size, final SimpleCallback callback) {
        // Sends no user id or time window, only cid and paging. The message part is still parsed
        // into the same EduinRecordEntity type as the record lists.
        mCoreEngine.notificationMessageList(cid, page, size, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    EduinRecordEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), EduinRecordEntity.class);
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
     * This and the following delete calls pass their ids to the engine. Each returns the whole
     * reply as ResultEntity, or null on a null reply or a network error.
     */
    public void delClassPatrol(long cid, long tid, final SimpleCallback callback) {
        mCoreEngine.delClassPatrol(cid, tid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * Same shape as delClassPatrol, with cid and tid forwarded to the engine's delClassVisit.
     */
    public void delClassVisit(long cid, long tid, final SimpleCallback callback) {
        mCoreEngine.delClassVisit(cid, tid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * Same shape as delClassPatrol, forwarding cid and tid to the engine's delSupervise.
     */
    public void delSupervise(long cid, long tid, final SimpleCallback callback) {
        mCoreEngine.delSupervise(cid, tid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * Same shape as delClassPatrol. Only the engine call, deleteRecord, differs.
     */
    public void deleteRecord(long cid, long tid, final SimpleCallback callback) {
        mCoreEngine.deleteRecord(cid, tid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * Only cid is sent; no tid is involved, unlike the other delete calls.
     */
    public void delMessage(long cid, final SimpleCallback callback) {
        mCoreEngine.delMessage(cid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * 督导个人中心
     *
     * @param uid
     * @param callback
     */
    public void requestEduinProfile(int uid, final SimpleCallback callback) {
        // Sends ac "Eduinspector", op "profile" and MainConfig.sid along with uid. uid is an int
        // here, while updateProfile and setAvatar take a long.
        String ac = "Eduinspector";
        String op = "profile";
        String sid = MainConfig.sid;
        mCoreEngine.requestEduinProfile(ac, op, sid, uid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Null for a null reply. Otherwise the message part is parsed without an isSuccess
                // check.
                EduinProfileEntity entity = null;
                if (null != response) {
                    Log.d(TAG, "requestEduinProfile SUCCESS  RES=" + response.toString());
                    String message = getMessage(response.toString());
                    entity = JsonUtils.jsonToBean(message, EduinProfileEntity.class);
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

    /**
     * 修改个人信息
     *
     * @param uid
     * @param phone
     * @param email
     * @param job
     * @param company
     * @param duty
     * @param callback
     */
    public void updateProfile(long uid, String phone, String email, String job, String company, String duty, final SimpleCallback callback) {
        // All six fields are sent in one call. The whole reply becomes ResultEntity, and its
        // result fields tell the caller whether the update was accepted.
        mCoreEngine.updateEduinProfile(uid, phone, email, job, company, duty, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, resultEntity);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Sends one field name and value pair, where updateProfile sends the full set. field and value
     * are forwarded unchanged, and the whole reply becomes ResultEntity.
     */
    public void updateSingleProfile(long uid, String field, String value, final SimpleCallback callback) {
        mCoreEngine.updateEduinSingleProfile(uid, field, value, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, resultEntity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 修改头像
     *
     * @param uid      上传头像用户ID
     * @param path     上传头像 图片本地路径
     * @param callback
     */
    public void setAvatar(long uid, String path, final SimpleCallback callback) {
        // Hands the local file at path to an UploadTask through the engine. Start and progress
        // events are ignored, and only onFinished reports back.
        mCoreEngine.setEduinAvatar(uid, path, new UploadTask.UploadCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(Integer... values) {
            }

            @Override
            public void onFinished(String result) {
                // result is the raw reply text, parsed whole into ResultEntity.
                ResultEntity resultEntity = JsonUtils.jsonToBean(result, ResultEntity.class);
                onCallback(callback, resultEntity);
            }

            // Left empty, so a cancelled upload never invokes the caller's callback.
            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * 督导信息WebView
     *
     * @param uid
     * @param sid
     * @param callback
     */
    public void requestEduinInformation(long uid, String sid, final SimpleCallback callback) {
        // Uses the same ac as the other Eduinspector actions with op "information", but sid comes
        // from the caller instead of MainConfig.sid.
        String ac = "Eduinspector";
        String op = "information";
        mCoreEngine.requestEduinInformation(ac, op, sid, uid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Starts as an empty list. A null reply or a "{}" message reaches the caller as an
                // empty list, while a network error gives null.
                List<EduinWebViewEntity> entity = new ArrayList<EduinWebViewEntity>();
                if (null != response) {
                    Log.d(TAG, "requestEduinInformation SUCCESS  RES=" + response.toString());
                    String message = getMessage(response.toString());
                    Type type = new TypeToken<List<EduinWebViewEntity>>() {
                    }.getType();
                    // The cache is replaced only when a list was parsed. Example: a first reply
                    // with two entries caches them; a second reply of "{}" hands the caller an
                    // empty list, yet getEduinMoreList still returns the two earlier entries.
                    if (!"{}".equals(message)) {
                        entity = (List<EduinWebViewEntity>) JsonUtils.jsonToList(message, type);
                        // Caches the same list object that is passed to the callback, so the
                        // caller and getEduinMoreList share it.
                        mEduinMoreList = entity;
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

    /**
     * 获取督导个人信息
     *
     * @param uid
     * @param school_id
     * @param callback
     */
    public void getEduinPerson(final long uid, String school_id, final SimpleCallback callback) {
        // uid and school_id are forwarded unchanged. On success, the message part becomes
        // EduinInspectors; on failure, the whole reply becomes ResultEntity.
        mCoreEngine.getEduinPerson(uid, school_id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    if (isSuccess(response.toString())) {
                        EduinInspectors entity = JsonUtils.jsonToBean(getMessage(response.toString()), EduinInspectors.class);
                        onCallback(callback, entity);
                    } else {
                        ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, entity);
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
     * 提交学情互动
     *
     * @param aid
     * @param rid
     * @param message
     * @param callback
     */
    public void requestCommit(int aid, int rid, String message, final SimpleCallback callback) {
        String ac = "Eduinspector";
        String op = "interraction";
        String sid = MainConfig.sid;
        // The user id is read from ConfigDao at call time rather than passed in, so it is whatever
        // user ConfigDao currently holds.
        long uid = ConfigDao.getInstance().getUID();
        mCoreEngine.requestCommit(ac, op, sid, aid, uid, rid, message, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    Log.d(TAG, "requestCommit SUCCESS  RES=" + response.toString());
                    // Hands back the message string itself, unparsed, so this caller receives a
                    // String rather than an entity.
                    onCallback(callback, getMessage(response.toString()));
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
     * 问题回复
     *
     * @param aid
     * @param rid
     * @param message
     * @param callback
     */
    public void answer(long aid, long rid, String message, final SimpleCallback callback) {
        // As in requestCommit, the user id comes from ConfigDao. Here aid and rid are longs, while
        // requestCommit takes ints.
        long uid = ConfigDao.getInstance().getUID();
        mCoreEngine.answer(uid, aid, rid, message, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    // The whole reply becomes ResultEntity with no success branch. A null reply
                    // gives null.
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * 获取未回答的问题
     *
     * @param uid
     * @param page
     * @param size
     * @param callback
     */
    public void getUnansweredQuestions(long uid, int page, int size, final SimpleCallback callback) {
        // uid is a parameter here, unlike answer and requestCommit, and is forwarded with paging
        // to the engine.
        mCoreEngine.getUnansweredQuestions(uid, page, size, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Remains null for a null reply, which the caller sees the same way as a network
                // error.
                List<EduinQuestionEntity> list = null;
                if (null != response) {
                    Log.d(TAG, "requestEduinInteraction SUCCESS  RES=" + response.toString());
                    String message = getMessage(response.toString());
                    Type type = new TypeToken<List<EduinQuestionEntity>>() {
                    }.getType();
                    // The message part is parsed as a list, and the TypeToken supplies
                    // EduinQuestionEntity as the element type.
                    list = (List<EduinQuestionEntity>) JsonUtils.jsonToList(message, type);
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
     * 获取问题详情
     *
     * @param rid
     * @param callback
     */
    public void getQuestion(long rid, final SimpleCallback callback) {
        // Fetches one question by rid. The message part becomes EduinQuestionEntity without an
        // isSuccess check, and a null reply gives null.
        mCoreEngine.getQuestion(rid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    String message = getMessage(response.toString());
                    EduinQuestionEntity entity = JsonUtils.jsonToBean(message, EduinQuestionEntity.class);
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
     * 提交听课记录
     *
     * @param time
     * @param class_name
     * @param teacher
     * @param subject
     * @param number
     * @param effect
     * @param attendance
     * @param plan
     * @param situation
     * @param paths
     * @param videoPaths
     * @param thumbs
     * @param studentNumber
     * @param tPaths
     * @param jPaths
     * @param callback
     */
    public void sendListenLesson(String time, String class_name, String teacher, String subject, String number, String effect, String attendance, String plan, String situation,
                                 String[] paths, String[] videoPaths, String[] thumbs, String studentNumber, String[] tPaths, String[] jPaths, final SimpleCallback callback) {
        // All form fields and the path arrays for images, videos, thumbnails and the tPaths and
        // jPaths sets go to the engine as one upload. Start, progress and cancel events are
        // ignored.
        mCoreEngine.sendListenLesson(time, class_name, teacher, subject, number, effect, attendance, plan, situation,
                paths, videoPaths, thumbs, studentNumber, tPaths, jPaths, new UploadTask.UploadCallback() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(Integer... values) {
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onFinished(String result) {
                        // The finished reply text is parsed whole into ResultEntity. Calling
                        // toString on a String returns that same text.
                        ResultEntity entity = JsonUtils.jsonToBean(result.toString(), ResultEntity.class);
                        onCallback(callback, entity);
                    }
                });
    }

    /**
     * 提交巡课记录
     *
     * @param time
     * @param class_name
     * @param teacher
     * @param subject
     * @param number
     * @param order
     * @param atmosphere
     * @param technology
     * @param sleeper
     * @param comment
     * @param paths
     * @param videoPaths
     * @param thumbs
     * @param studentCount
     * @param callback
     */
    public void sendCheckLesson(String time, String class_name, String teacher, String subject, String number, String order, String atmosphere, String technology, String sleeper,
                                String comment, String[] paths, String[] videoPaths, String[] thumbs, String studentCount, final SimpleCallback callback) {
        // Follows the same upload path as sendListenLesson with its own field set. Only onFinished
        // reports back, so a cancelled upload produces no callback.
        mCoreEngine.sendCheckLesson(time, class_name, teacher, subject, number, order, atmosphere, technology, sleeper,
                comment, paths, videoPaths, thumbs, studentCount, new UploadTask.UploadCallback() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(Integer... values) {
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onFinished(String result) {
                        // The reply text becomes ResultEntity, whose result fields carry the
                        // server's verdict on the submitted form.
                        ResultEntity entity = JsonUtils.jsonToBean(result.toString(), ResultEntity.class);
                        onCallback(callback, entity);
                    }
                });
    }

    /**
     * 提交督导记录
     *
     * @param time
     * @param name
     * @param title
     * @param content
     * @param process
     * @param work
     * @param problem
     * @param suggest
     * @param paths
     * @param callback
     */
    public void sendSupervise(String time, String name, String title, String content, String process, String work, String problem, String suggest, String[] paths, final SimpleCallback callback) {
        // Only image paths accompany this form. The reply arrives through onFinished as text
        // parsed into ResultEntity.
        mCoreEngine.sendSupervise(time, name, title, content, process, work, problem, suggest, paths, new UploadTask.UploadCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(Integer... values) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFinished(String result) {
                ResultEntity entity = JsonUtils.jsonToBean(result.toString(), ResultEntity.class);
                onCallback(callback, entity);
            }
        });
    }

    /**
     * 提交考勤记录
     *
     * @param title
     * @param name
     * @param comment
     * @param location
     * @param paths
     * @param callback
     */
    public void sendCheckon(String title, String name, String comment, String location, String[] paths, final SimpleCallback callback) {
        // location is sent as a plain string along with title, name, comment and the image paths.
        // As with the other uploads, cancellation reports nothing.
        mCoreEngine.sendCheckon(title, name, comment, location, paths, new UploadTask.UploadCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(Integer... values) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinished(String result) {
                ResultEntity entity = JsonUtils.jsonToBean(result.toString(), ResultEntity.class);
                onCallback(callback, entity);
            }
        });
    }

    /**
     * 督导通讯录
     *
     * @param callback
     */
    public void getEduinUserList(final SimpleCallback callback) {
        // MainConfig.sid is read at call time and passed through the engine singleton.
        String sid = MainConfig.sid;
        CoreEngine.getInstance().getEduinUserList(sid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    // On success, the whole reply, not just its message part, is parsed into
                    // EduinContactListEntity. On failure, the whole reply becomes ResultEntity.
                    if (isSuccess(response.toString())) {
                        EduinContactListEntity entity = JsonUtils.jsonToBean(response.toString(), EduinContactListEntity.class);
                        onCallback(callback, entity);
                    } else {
                        ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, entity);
                    }
                } else {
                    onCallback(callback, null);
                }
            }
        }, new Response.ErrorListener() {

            // On a network error the callback is invoked with null.
            // Callers waiting on it are notified.
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }


    /**
     * 留言
     *
     * @param title
     * @param thread
     * @param paths
     * @param callback
     */
    public void sendEduinMessage(String title, String thread, String[] paths, final SimpleCallback callback) {
        // Uploads title, thread text and attached image paths. The finished reply text becomes
        // ResultEntity, and start, progress and cancel events report nothing to the caller.
        mCoreEngine.sendEduinMessage(title, thread, paths, new UploadTask.UploadCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(Integer... values) {
            }

            @Override
            public void onFinished(String result) {
                ResultEntity entity = JsonUtils.jsonToBean(result, ResultEntity.class);
                onCallback(callback, entity);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

}
