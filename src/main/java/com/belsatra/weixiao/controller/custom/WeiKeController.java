/*
 * Single shared instance that requests WeiKe info through CoreEngine, parses the reply into a
 * WeiKeMoneyEntity and passes it to the caller's SimpleCallback.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.WeiKeMoneyEntity;

import org.json.JSONObject;

/**
 * <p/>
 * 描述 唯客币管理
 */
public class WeiKeController extends BaseController {

    private static WeiKeController classConfigController;
    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static WeiKeController getInstance() {
        if (classConfigController == null) {
            classConfigController = new WeiKeController();
        }
        return classConfigController;
    }

    public void getVInfo(final SimpleCallback callback) {
        CoreEngine.getInstance().getWeikeInfo(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                WeiKeMoneyEntity mWeiKeMoneyEntity = null;
                if (response != null) {
                    // The response text goes through the inherited getMessage before parsing. When
                    // the response is null, onCallback receives null instead.
                    mWeiKeMoneyEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WeiKeMoneyEntity.class);
                }
                onCallback(callback, mWeiKeMoneyEntity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
