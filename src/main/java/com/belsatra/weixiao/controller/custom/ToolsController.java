/*
 * Fetches a class detail for one class and student, answering from a local JSON cache first and
 * then from the network. getToolsForParentsDetail replays any cached response through
 * handlerClassDetailJson before sending the request, and stores each fresh response under the same
 * key. On a network error it replays the cache again, so one call can invoke the callback twice.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.ClassFragmentEntityV3;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import org.json.JSONObject;

public class ToolsController extends BaseController {

    private static ToolsController controller;

    public static ToolsController getInstance() {
        if (controller == null) {
            controller = new ToolsController();
        }
        return controller;
    }

    /**
     * The cache key is (int) cid + 30000 + (int) student_number_id at page 0; e.g. cid 5 and
     * student 7 give 30012. With a cached entry, the callback fires at once from the cache and
     * again when the request finishes or fails.
     */
    public void getToolsForParentsDetail(final long cid, final long student_number_id, final SimpleCallback callback) {
        getMyClassDetailFromLocal(cid, student_number_id, callback);

        mCoreEngine.getToolsForParentsDetail(cid, student_number_id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any response, success or failure, overwrites the cache before it is handled.
                JsonDaoController.getInstance().insertJson(response.toString(), (int) cid + 30000 + (int) student_number_id, 0);
                handlerClassDetailJson(response, callback);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If the cached string is missing or is not valid JSON, the callback receives
                // null.
                String json = JsonDaoController.getInstance().getJson(0, (int) cid + 30000 + (int) student_number_id);
                if (StringUtil.isEmpty(json)) {
                    onCallback(callback, null);
                } else {
                    try {
                        JSONObject object = new JSONObject(json);
                        ToolsController.this.handlerClassDetailJson(object, callback);
                    } catch (Exception e) {
                        onCallback(callback, null);
                    }
                }
            }
        });
    }

    private void getMyClassDetailFromLocal(long cid, long student_number_id, SimpleCallback callback) {
        String json = JsonDaoController.getInstance().getJson(0, (int) cid + 30000 + (int) student_number_id);
        // An empty cache does nothing here, leaving the network result as the only callback.
        if (!StringUtil.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                handlerClassDetailJson(object, callback);
            } catch (Exception e) {
                onCallback(callback, null);
            }
        }
    }

    /**
     * A success is parsed from its message part as ClassFragmentEntityV3; otherwise the whole
     * response becomes a ResultEntity, so callbacks must check which type they received.
     */
    private void handlerClassDetailJson(JSONObject response, SimpleCallback callback) {
        if (isSuccess(response.toString())) {
            ClassFragmentEntityV3 result = JsonUtils.jsonToBean(getMessage(response.toString()), ClassFragmentEntityV3.class);
            onCallback(callback, result);
        } else {
            ResultEntity tt = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
            onCallback(callback, tt);
        }
    }
}
