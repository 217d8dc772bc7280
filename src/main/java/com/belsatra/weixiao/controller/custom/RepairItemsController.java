/*
 * Sends the repair-request calls to mCoreEngine as asynchronous requests and turns each reply into
 * an entity, which it hands to the caller's SimpleCallback through onCallback. One lazily created
 * instance is shared by every caller. Action methods (accept, approve, redirect, reject, delete)
 * parse the whole reply into a ResultEntity. Query methods parse the string returned by getMessage
 * into a list or detail entity, and two of them send a ResultEntity instead when isSuccess rejects
 * the reply. Network errors, null replies and empty upload results reach the callback as null, so
 * callers must test both for null and for the type of entity they receive.
 */
package com.belsatra.weixiao.controller.custom;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.LeaveSeeInformThePeopleEntity;
import com.belsatra.weixiao.model.jentity.RepairItemsApplicationListEntity;
import com.belsatra.weixiao.model.jentity.RepairItemsDetailEntity;
import com.belsatra.weixiao.model.jentity.RepairItemsOptionsEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Controller for repair items; mCoreEngine, isSuccess, getMessage and onCallback come from its
 * BaseController hierarchy.
 */
public class RepairItemsController extends BaseController {

    /**
     * The single shared controller, null until the first getInstance call.
     */
    private static RepairItemsController instance;

    /**
     * Builds the instance on the first call and returns that same object on every later call, so
     * all callers share one controller.
     */
    public static RepairItemsController getInstance() {
        if (instance == null) {
            instance = new RepairItemsController();
        }
        return instance;
    }

    /**
     * Submits a repair request through an upload task rather than a Volley listener. Only
     * onFinished reports back, because the start, progress and cancel hooks are empty, so a
     * cancelled upload never reaches the callback.
     */
    public void sendRepairItemsApply(String items, String boarding, String note, String option, String mobile,
                                     String[] peopleArray, String audit, String carbons, final SimpleCallback callback) {
        mCoreEngine.sendRepairItemsApply(items, boarding, note, option, mobile, peopleArray, audit, carbons, new UploadTask.UploadCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(String result) {
                // StringUtils.isEmpty is true for both null and "", so either case reports null
                // without parsing; any other text is parsed into a ResultEntity that carries the
                // server's status.
                if (!StringUtils.isEmpty(result)) {
                    ResultEntity entity = JsonUtils.jsonToBean(result.toString(), ResultEntity.class);
                    onCallback(callback, entity);
                } else {
                    onCallback(callback, null);
                }
            }

            @Override
            public void onProgress(Integer... values) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }


    /**
     * 接受报修处理
     * @param class_id
     * @param operation_id
     * @param note
     * @param callback
     */
    public void AcceptApply(long class_id, long operation_id, String note, final SimpleCallback callback) {
        // The listener receives the reply on success and the error listener receives network or
        // HTTP failures, so the caller gets exactly one onCallback either way.
        mCoreEngine.AcceptApply(class_id, operation_id, note, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The whole reply is parsed into a ResultEntity, not just its message part, so the
                // caller reads success or failure from that entity.
                if (response != null) {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
                } else {
                    onCallback(callback, null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A VolleyError is not passed on; the caller sees only null and cannot tell a
                // network failure from a missing reply.
                onCallback(callback, null);
            }

        });
    }

    /**
     * 同意报修处理结果
     * @param class_id
     * @param operation_id
     * @param note
     * @param callback
     */
    public void repairApplyOk(long class_id, long operation_id, String note, final SimpleCallback callback) {
        // Reply handling is the same as in AcceptApply, but the request goes through
        // agreeAgreeRepairOk.
        mCoreEngine.agreeAgreeRepairOk(class_id, operation_id, note, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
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
     * 删除报修申请
     * @param class_id
     * @param operation_id
     * @param callback
     */
    public void removeRepairApply(long class_id, long operation_id, final SimpleCallback callback) {
        // Deletion reports in the same way: a ResultEntity for any reply, and null for a missing
        // reply or a network error.
        mCoreEngine.getRemoveRepairApply(class_id, operation_id, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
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
     * 报修申请详情
     * @param op_id
     * @param callback
     */
    public void getRepairApplyDetail(long op_id, final SimpleCallback callback) {
        mCoreEngine.getRepairApplyDetail(op_id, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Starts as null, so a null reply and a successful one both end in the single
                // onCallback below.
                RepairItemsDetailEntity resultEntity = null;
                if (response != null) {
                    // When isSuccess rejects the reply, the whole reply is sent as a ResultEntity
                    // and the method returns early, so the caller receives either an error
                    // ResultEntity or a RepairItemsDetailEntity, never both.
                    if (!isSuccess(response.toString())) {
                        ResultEntity errorEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, errorEntity);
                        return;
                    }
                    // Only the string that getMessage extracts from the reply is mapped onto the
                    // detail entity, not the full reply.
                    resultEntity = JsonUtils.jsonToBean(getMessage(response.toString()),
                            RepairItemsDetailEntity.class);
                }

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
     * 学校管理员看到的维修条目包括未分类显示
     * @param start_time
     * @param end_time
     * @param page
     * @param size
     * @param callback
     */
    public void repairItemsStats(long start_time, long end_time, int page, int size, final SimpleCallback callback) {
        // start_time, end_time, page and size are passed through unchanged; reply handling matches
        // getRepairApplyDetail but produces a RepairItemsApplicationListEntity.
        mCoreEngine.repairItemsStats(start_time, end_time, page, size, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                RepairItemsApplicationListEntity resultEntity = null;
                if (response != null) {
                    if (!isSuccess(response.toString())) {
                        ResultEntity errorEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, errorEntity);
                        return;
                    }
                    resultEntity = JsonUtils.jsonToBean(getMessage(response.toString()),
                            RepairItemsApplicationListEntity.class);
                }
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
     * Fetches a class's repair options as a list. Unlike the detail and stats queries, a reply
     * that isSuccess rejects yields null rather than a ResultEntity.
     */
    public void repairItemsOptions(long class_id, final SimpleCallback callback) {
        mCoreEngine.repairItemsOptions(class_id, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                ArrayList<RepairItemsOptionsEntity> resultEntity = null;
                try {
                    if (response != null) {
                        if (isSuccess(response.toString())) {
                            // A TypeToken keeps the ArrayList element type that erasure would
                            // drop, so the parser builds RepairItemsOptionsEntity elements instead
                            // of generic maps.
                            Type type = new TypeToken<ArrayList<RepairItemsOptionsEntity>>() {
                            }.getType();
                            // getString throws a JSONException when the reply has no message key;
                            // the catch below turns that, and any parse failure, into a null
                            // result.
                            String msg = response.getString("message");
                            // An empty message or the literal "{}" leaves the result null. For
                            // example, a message of "[{...},{...}]" passes both tests and yields a
                            // two-element list.
                            if (!TextUtils.isEmpty(msg)
                                    && !msg.equals("{}")) {
                                resultEntity = (ArrayList<RepairItemsOptionsEntity>) JsonUtils
                                        .jsonToList(msg, type);
                            }
                        }
                    }

                } catch (Exception e) {
                    // The exception is only printed and control falls through to onCallback, so
                    // the caller still gets exactly one callback, carrying null.
                    e.printStackTrace();
                }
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
     * 查询维修条目
     * @param class_id
     * @param page
     * @param size
     * @param classify
     * @param callback
     */
    public void repairItems(long class_id, int page, int size, long classify,
            final SimpleCallback callback) {
        // No isSuccess check is made here: for any non-null reply, whatever getMessage returns is
        // mapped onto RepairItemsApplicationListEntity, and classify is forwarded as given.
        mCoreEngine.repairItems(class_id, page, size, classify, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    RepairItemsApplicationListEntity resultEntity = JsonUtils
                            .jsonToBean(getMessage(response.toString()), RepairItemsApplicationListEntity.class);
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
     * 我的报修记录
     * @param class_id
     * @param page
     * @param size
     * @param callback
     */
    public void myRepairItems(long class_id, int page, int size,
                              final SimpleCallback callback) {
        // Same reply handling as repairItems, with no classify argument; page and size are passed
        // through unchanged.
        mCoreEngine.myRepairItems(class_id, page, size,  new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    RepairItemsApplicationListEntity resultEntity = JsonUtils
                            .jsonToBean(getMessage(response.toString()), RepairItemsApplicationListEntity.class);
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
     * 查询某人的报修记录
     * @param class_id
     * @param uid
     * @param page
     * @param size
     * @param callback
     */
    public void someoneLeaves(long class_id, long uid, int page, int size, long start_time, long end_time ,
                              final SimpleCallback callback) {
        // Forwards uid and the start_time to end_time window along with paging. The reply is
        // handled as in repairItems and produces a RepairItemsApplicationListEntity.
        mCoreEngine.someoneLeaves(class_id, uid, page, size, start_time, end_time,  new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    RepairItemsApplicationListEntity resultEntity = JsonUtils
                            .jsonToBean(getMessage(response.toString()), RepairItemsApplicationListEntity.class);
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
     * 学校管理员转报修项过程
     * @param class_id
     * @param operation_id
     * @param note
     * @param audit
     * @param callback
     */
    public void repairItemsRedirect(long class_id, long operation_id, String note, long audit,
                                    final SimpleCallback callback) {
        // audit is a long here, while sendRepairItemsApply takes it as a String. The reply becomes
        // a ResultEntity, as in the other actions.
        mCoreEngine.repairItemsRedirect(class_id, operation_id, note, audit,  new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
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
     * 学校管理员转报修项过程
     * at accept
     * @param class_id
     * @param operation_id
     * @param note
     * @param audit
     * @param callback
     */
    public void repairItemsRedirectAtAccept(long class_id, long operation_id, String note, long audit,
            final SimpleCallback callback) {
        // Identical to repairItemsRedirect except that the request goes through
        // repairItemsRedirectAtAccept on mCoreEngine.
        mCoreEngine.repairItemsRedirectAtAccept(class_id, operation_id, note, audit,  new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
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
     * 学校管理员拒绝
     * @param class_id
     * @param operation_id
     * @param note
     * @param callback
     */
    public void repairItemsReject(long class_id, long operation_id, String note,
                                  final SimpleCallback callback) {
        // The rejection sends only the note with the ids, and the whole reply is parsed into a
        // ResultEntity.
        mCoreEngine.repairItemsReject(class_id, operation_id, note,  new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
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
     * 抄送人列表
     * @param class_id
     * @param operation_id
     * @param callback
     */
    public void repairItemsCarbon(long class_id, long operation_id,
                                  final SimpleCallback callback) {
        // Returns the carbon-copy list as LeaveSeeInformThePeopleEntity items under the same rules
        // as repairItemsOptions: a non-success reply, an empty or "{}" message, or any exception
        // all give null.
        mCoreEngine.repairItemsCarbon(class_id, operation_id,  new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    ArrayList<LeaveSeeInformThePeopleEntity> resultEntity = null;
                    try {
                        if (response != null) {
                            if (isSuccess(response.toString())) {
                                Type type = new TypeToken<ArrayList<LeaveSeeInformThePeopleEntity>>() {
                                }.getType();
                                // A reply without a message key throws here and is caught below,
                                // ending in a null callback.
                                String msg = response.getString("message");
                                if (!TextUtils.isEmpty(msg)
                                        && !msg.equals("{}")) {
                                    resultEntity = (ArrayList<LeaveSeeInformThePeopleEntity>) JsonUtils
                                            .jsonToList(msg, type);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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

}
