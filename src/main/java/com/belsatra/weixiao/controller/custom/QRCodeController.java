/*
 * Wraps three QR-code server requests made through CoreEngine and turns each JSON reply into an
 * entity handed to a SimpleCallback. Every method follows the same path: a null reply or a Volley
 * error gives onCallback a null, a reply that isSuccess accepts is mapped to that request's own
 * entity class, and any other reply is mapped to a ResultEntity. The callback therefore receives
 * one of two types and must check which one it got. isSuccess, getMessage, onCallback and
 * mCoreEngine are inherited from BaseController.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.ParseQRcodeEntity;
import com.belsatra.weixiao.model.jentity.QRCodeEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SchoolQRCodeEntity;

import org.json.JSONObject;

public class QRCodeController extends BaseController {
    private static QRCodeController controller = null;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static QRCodeController getInstance() {
        if (controller == null) {
            controller = new QRCodeController();
        }
        return controller;
    }

    /**
     * Sends the image data with its sign and time to CoreEngine.parseQRCode; on success, the
     * message part of the reply becomes a ParseQRcodeEntity.
     */
    public void parseQRCode(String base64, String sign, long time, final SimpleCallback callback) {
        CoreEngine.getInstance().parseQRCode(base64, sign, time, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        if (arg0 != null) {
                            if (isSuccess(arg0.toString())) {
                            	ParseQRcodeEntity entity = JsonUtils.jsonToBean(getMessage(arg0.toString()), ParseQRcodeEntity.class);
                                onCallback(callback, entity);
                            } else {
                            	// On a non-success reply, the same message part is mapped to a
                            	// ResultEntity instead, so the callback gets a different type
                            	// rather than null.
                            	ResultEntity entity = JsonUtils.jsonToBean(getMessage(arg0.toString()), ResultEntity.class);
                                onCallback(callback, entity);
                            }
                        } else {
                            // Null stands both for a missing reply here and for a Volley error
                            // below, so a callback cannot tell the two apart.
                            onCallback(callback, null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        onCallback(callback, null);
                    }
                }
        );
    }
    
    /**
     * Requests the QR code for contact id, authorized by sign; a successful payload becomes a
     * QRCodeEntity.
     */
    public void getContactQRCode(long id, String sign, final SimpleCallback callback) {
        CoreEngine.getInstance().getContactQRCode(id, sign, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        if (arg0 != null) {
                            if (isSuccess(arg0.toString())) {
                            	QRCodeEntity entity = JsonUtils.jsonToBean(getMessage(arg0.toString()), QRCodeEntity.class);
                                onCallback(callback, entity);
                            } else {
                            	ResultEntity entity = JsonUtils.jsonToBean(getMessage(arg0.toString()), ResultEntity.class);
                                onCallback(callback, entity);
                            }
                        } else {
                            onCallback(callback, null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        onCallback(callback, null);
                    }
                }
        );
    }
    
    /**
     * Takes no arguments and calls the inherited mCoreEngine instead of CoreEngine.getInstance();
     * a successful reply becomes a SchoolQRCodeEntity.
     */
    public void getSchoolQRCode(final SimpleCallback callback) {
        mCoreEngine.getSchoolQRCode(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                if (arg0 != null) {
                    if (isSuccess(arg0.toString())) {
                        SchoolQRCodeEntity entity = JsonUtils.jsonToBean(getMessage(arg0.toString()), SchoolQRCodeEntity.class);
                        onCallback(callback, entity);
                    } else {
                        ResultEntity entity = JsonUtils.jsonToBean(arg0.toString(), ResultEntity.class);
                        onCallback(callback, entity);
                    }
                } else {
                    onCallback(callback, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                onCallback(callback, null);
            }
        });
    }
}
