/*
 * Wraps the examine-related network requests so screens get results through a SimpleCallback
 * instead of handling Volley listeners. Each public method passes its arguments to the core engine
 * with a listener pair and relays the success response to the caller's callback. The result shape
 * differs by method. The type list and the confirm upload are parsed with JsonUtils and go through
 * onCallback. The detail is parsed with Gson into an ExamineDetailEntity. The remaining calls hand
 * the raw JSONObject straight to the callback, so each caller must know which shape it will
 * receive.
 */
package com.belsatra.weixiao.controller.class_examine;

import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.custom.BaseController;
import com.google.gson.Gson;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.ExamineDetailEntity;
import com.belsatra.weixiao.model.jentity.ExamineTypeEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ExamineController extends BaseController {
    private static final String TAG = "ExamineController";
    /**
     * Lazily created single instance returned by getInstance; the controller keeps no per-request
     * state, so one instance serves every caller.
     */
    private static ExamineController controller;

    /**
     * Private so that instances come only from getInstance.
     */
    private ExamineController() {
    }

    public static ExamineController getInstance() {
        if (controller == null) {
            controller = new ExamineController();
        }
        return controller;
    }

    /**
     * Gets its engine through CoreEngine.getInstance() rather than the inherited mCoreEngine field
     * that the other methods use.
     */
    public void getExamineTypeList(final SimpleCallback callback) {
        CoreEngine.getInstance().getExamineType(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "response is " + response.toString());
                // Starts as null, so a null response or a failed parse still reaches onCallback as
                // null and is logged; callers must accept a null entity.
                ExamineTypeEntity entity = null;
                if (response != null) {
                     entity = JsonUtils.jsonToBean(response.toString(),
                            ExamineTypeEntity.class);
                }
                if (entity == null) {
                    Log.e(TAG, "entity is null !!!");
                }
               onCallback(callback, entity);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "error is " + error.toString());
            }
        });
    }

    /**
     * Sends the examine record and the files listed in path as an upload task; only onFinished
     * produces a result, while the start, progress and cancel hooks do nothing.
     */
    public void confirmExamine(long cid, String checkUID, String relatedUID, String checkTag, String reason,
            String score, String[] path, final SimpleCallback callback) {
        mCoreEngine.confirmExamine(cid, checkUID, relatedUID, checkTag, reason, score, path, new UploadTask.UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(Integer... progress) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinished(String result) {
                // StringUtils.isEmpty treats both null and "" as empty. For example, result ""
                // skips parsing and passes null on, while a JSON string becomes a ResultEntity.
                if (!StringUtils.isEmpty(result)) {
                    ResultEntity entity = JsonUtils.jsonToBean(result, ResultEntity.class);
                    onCallback(callback, entity);
                } else {
                    onCallback(callback, null);
                }
            }
        });
    }

    /**
     * Passes the raw JSONObject to the callback unchanged, so the receiver does its own parsing.
     */
    public void getRelatedPerson(long cid, final SimpleCallback callback) {
        mCoreEngine.getRelatedPerson(cid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onCallback(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * page and size are forwarded as given, and the raw JSON page is relayed.
     */
    public void getExamineResult(int page, int size, final SimpleCallback callback) {
        mCoreEngine.getExamineResult(page, size, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onCallback(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Unlike its siblings, this method parses the response itself with a new Gson into
     * ExamineDetailEntity and calls callback.onCallback directly, bypassing onCallback. The cid is
     * a String here, while confirmExamine and getRelatedPerson take a long.
     */
    public void getExamineDetail(String cid, final SimpleCallback callback) {
        mCoreEngine.getExamineDetail(cid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                android.util.Log.e(TAG, "onResponse: is  :"+response.toString() );
                Gson gson = new Gson();
                ExamineDetailEntity mEntity = gson.fromJson(response.toString(),ExamineDetailEntity.class);
                callback.onCallback(mEntity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
    public void getExamineRelated(String cid, final SimpleCallback callback){
        mCoreEngine.getExamineRelated(cid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onCallback(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Relays the raw JSON of the rank filter options; its values can then be passed to getRank.
     */
    public void getRankCondition(final SimpleCallback callback){
        mCoreEngine.getRankCondition(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onCallback(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
    /**
     * grade, cycle and typeId are forwarded unchanged as strings, and the raw JSON ranking is
     * relayed.
     */
    public void getRank(String grade, String cycle, String typeId, final SimpleCallback callback){
        mCoreEngine.getRank(grade, cycle, typeId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onCallback(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
    /**
     * Relays the raw delete response; the caller has to read any success flag from the JSON
     * itself.
     */
    public void deleteItem(String id, final SimpleCallback callback){
        mCoreEngine.deleteItem(id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onCallback(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
