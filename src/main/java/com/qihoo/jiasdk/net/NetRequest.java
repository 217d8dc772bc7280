/*
 * Sends POST requests and turns each reply, or each failure, into a Head subtype instance instead
 * of throwing. request swaps the URL's scheme for https, replaces %DEFAULT_DOMAIN% with
 * DomainConfig.defaultDomain, and adds statusCode 200 to a 200 reply's JSON before Gson maps it.
 * requestAwaitPush puts a placeholder under the task id in a static map shared by all instances,
 * calls request, then waits until deliverPush swaps in a push for that task id or 30 seconds pass.
 * deliverPush accepts a push only while its task id is still in the map.
 */
package com.qihoo.jiasdk.net;

import android.text.TextUtils;

import com.qihoo.jiasdk.json.GsonHolder;
import com.qihoo.jiasdk.json.Logger;
import com.qihoo.jiasdk.entity.Head;
import com.qihoo.jiasdk.service.MessageService;
import com.qihoo360.homecamera.magichttp.MagicHttpClient;
import com.qihoo360.homecamera.magichttp.request.RequestBuilder;
import com.qihoo360.homecamera.magichttp.call.HttpCall;

import java.net.ConnectException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetRequest {
    /**
     * Static, so every instance and thread shares it. Keys are task ids. The placeholder's taskid
     * field stays null until deliverPush replaces the entry with a push. A non-null taskid is what
     * marks arrival.
     */
    private static ConcurrentHashMap<String, Head> pendingResults = new ConcurrentHashMap();

    /**
     * Being final and true, this makes request always take the https branch.
     */
    private final boolean useHttps = true;     //是否使用https 不使用 useHttps=false
    protected String baseUrl;

    public NetRequest(String url) {
        this.baseUrl = url;
        // Replaces the JVM-wide default cookie handler on every construction, so the most recently
        // built instance's manager is the one in use, accepting all cookies.
        java.net.CookieManager cmr = new java.net.CookieManager();
        cmr.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cmr);
        Logger.debug("loadOkHttp");
    }

    /**
     * Builds a fresh result through clazz's no-arg constructor and maps known exception types to
     * codes. Other exceptions keep the constructor's default code. If instantiation fails, this
     * returns null, and so does request.
     */
    private static <T extends Head> T toErrorHead(Exception e, Class<? extends T> clazz) {
        T clientResult = null;
        try {
            clientResult = clazz.newInstance();
            if (e instanceof JSONException) {
                clientResult.setErrorCode(-2);
            } else if (e instanceof NullPointerException) {
                clientResult.setErrorCode(-7);
            } else if (e instanceof ConnectException) {
                clientResult.setErrorCode(-11);
            } else if (e instanceof SSLHandshakeException) {
                clientResult.setErrorCode(-8);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            clientResult = null;
        }
        return clientResult;
    }

    public static void deliverPush(Head push) {
        final String taskid = push.taskid;
        if (TextUtils.isEmpty(taskid)) {
            Logger.debug("push.taskid is null");
        } else {
            // Only task ids registered by requestAwaitPush are accepted. A push for an unknown id,
            // or one whose wait already timed out and was removed, is logged and dropped.
            if (pendingResults.containsKey(taskid)) {
                Logger.debug(taskid + "开始put..");
                pendingResults.put(taskid, push);
                Logger.debug(taskid + "put进去了..");
            } else {
                Logger.debug(taskid + "过期推送...");
            }
        }

    }


    public final <T extends Head> T request(String url, Map<String, Object> params, Class<? extends T> clazz) {
        T clientResult = null;
        try {
            RequestBuilder builder = MagicHttpClient.post().params(params);
            //url拼接%DEFAULT_DOMAIN%
            if (url.startsWith("https://")) {
                url = url.substring(8, url.length());
            } else if (url.startsWith("http://")) {
                url = url.substring(7, url.length());
            }
            if (useHttps) {
                url = "https://" + url;
                url = url.replace("%DEFAULT_DOMAIN%", DomainConfig.defaultDomain);
            } else {
                url = "http://" + url;
                url = url.replace("%DEFAULT_DOMAIN%", DomainConfig.defaultDomain);
            }
            HttpCall httpCall = builder.url(url).build();
            Logger.debug("request:" + httpCall.request().toString());
            Response response = httpCall.execute();
            // Only HTTP 200 bodies are parsed. Malformed JSON throws JSONException, which the
            // catch turns into error code -2. Any other code yields a fresh instance with
            // statusCode set to that code and errorCode -1.
            if (response.code() == 200) {
                String jsonData = response.body().string();
                //返回httpcode 都设置为200  statusCode只是标示结果有没有问题。
                Logger.debug("response:" + httpCall.request().url() + "   " + jsonData);
                JSONObject json = new JSONObject(jsonData);
                json.put("statusCode", 200);
                clientResult = GsonHolder.gson.fromJson(json.toString(), clazz);

            } else {
                clientResult = clazz.newInstance();
                clientResult.setStatusCode(response.code());
                clientResult.setErrorCode(-1);
                clientResult.setErrorMsg("Request exception");
                Logger.debug("response:" + httpCall.request().url() + "  statusCode " + response.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            clientResult = toErrorHead(e, clazz);
        }
        return clientResult;
    }

    /**
     * 封装了2种请求在一起，(请求和订阅) 也即(请求和推送)
     */
    public final <T extends Head> T requestAwaitPush(String url, Map<String, Object> params, Class<? extends T> clazz) throws IllegalAccessException, InstantiationException {
        // params must hold a String under "taskid". A null id makes ConcurrentHashMap.put throw
        // NullPointerException, which propagates to the caller. The placeholder's taskid must
        // start null, or the wait below ends at once.
        T clientResult = clazz.newInstance();
        String taskid = (String) params.get("taskid");
        pendingResults.put(taskid, clientResult);
        Logger.debug("type=2 taskid=" + taskid + " Message service is running？" + MessageService.isRunning());
        T r2;
        r2 = (T) request(url, params, clazz);
        // Even when the request failed, the push may already have arrived, so the map entry is
        // checked before reporting the failure.
        if (r2.getErrorCode() != 0) {
            if (pendingResults.get(taskid).taskid == null) {
                Logger.debug(taskid + "请求失败   ErrorCode " + r2.getErrorCode());
                pendingResults.remove(taskid);
            } else {
                Logger.debug(taskid + "推送已经到达 ");

                // The pushed object was not built by request, so statusCode 200 is set here. The
                // entry is then removed so a later duplicate push is dropped.
                r2 = (T) pendingResults.get(taskid);
                r2.setStatusCode(200);
                pendingResults.remove(taskid);
            }
        } else {
            Logger.debug(taskid + "请求成功...等推送  ");
            long t = System.currentTimeMillis();
            // 忙等推送到达，最多30秒
            while (pendingResults.get(taskid).taskid == null && System.currentTimeMillis() - t < 30000) {
            }
            // Re-reads the entry because the loop may have ended on the time limit just as a push
            // arrived.
            if (pendingResults.get(taskid).taskid != null) {
                Logger.debug(taskid + "推送到达 ");
                r2 = (T) pendingResults.get(taskid);
                r2.setStatusCode(200);
                pendingResults.remove(taskid);
            } else {
                Logger.debug(taskid + "等推送超时 ");
                // Timeout gives a fresh instance with statusCode 408 and errorCode -14. The entry
                // is removed, so a late push for this id is logged as expired by deliverPush.
                r2 = clazz.newInstance();
                r2.setStatusCode(408);
                pendingResults.remove(taskid);

                r2.setErrorCode(-14);
                r2.setErrorMsg("等待异步推送超时");
            }

        }
        return r2;
    }


}
