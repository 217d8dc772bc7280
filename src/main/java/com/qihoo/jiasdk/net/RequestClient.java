/*
 * Signs and sends API requests and file downloads. post and postWithSession go through request,
 * which tags the parameters with a task id, returns a ready-made error result when offline, adds
 * app and user credentials, computes sig with sign and then calls NetRequest. download follows the
 * same steps but runs its own HTTP call and streams the body into a file. Exceptions do not escape
 * these methods: errorResult turns them into an instance of the caller's result class. The params
 * map passed in is modified in place.
 */
package com.qihoo.jiasdk.net;

import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.jiasdk.Qihoo360Camera;
import com.qihoo.jiasdk.entity.DownloadResult;
import com.qihoo.jiasdk.entity.Head;
import com.qihoo.jiasdk.json.ContextHolder;
import com.qihoo.jiasdk.json.Logger;
import com.qihoo.jiasdk.json.SignUtil;
import com.qihoo.jiasdk.service.MessageService;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.homecamera.magichttp.MagicHttpClient;
import com.qihoo360.homecamera.magichttp.call.HttpCall;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Response;

import org.json.JSONException;

public final class RequestClient {
	private NetRequest client;
	protected boolean enabled = true;
	private static RequestClient instance;

	/**
	 * Any failure becomes a RuntimeException, so getInstance throws and leaves instance null,
	 * letting a later call try again. namespace is a static initializer, so it is already set by
	 * then.
	 */
	private RequestClient() {
		try {
			enabled = true;
			client = new NetRequest(namespace);
			Logger.debug("HttpApi create succ !" + client.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Http init failed！");
		}
	}

	public final <T extends Head> T post(TreeMap<String, Object> params,
			String url, Class<? extends T> clazz) {
		return request(params, url, clazz, false);
	}

	/**
	 * Starts MessageService first when it is not running and a user is logged in; otherwise the
	 * request is still sent through requestAwaitPush.
	 */
	public final <T extends Head> T postWithSession(
			TreeMap<String, Object> params, String url, Class<? extends T> clazz) {
		if (!MessageService.isRunning()) {
			if (Qihoo360Camera.context != null
					&& Qihoo360Camera.isLogined()) {
				MessageService.start(Qihoo360Camera.getUserToken().getUsid(),
						Qihoo360Camera.context);
			}
		}
		return request(params, url, clazz, true);
	}
	/**
	 * Non-200 responses return a result with only statusCode set. Success sets status 200, error
	 * code 0 and the absolute file path.
	 */
	public static DownloadResult download(TreeMap<String, Object> params, String url, File file) {
		DownloadResult result = null;
		String taskid;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			// A caller-supplied taskid is reused so the result can be matched to it; otherwise a
			// random UUID is stored back into params.
			if (!params.containsKey("taskid")) {
				taskid = UUID.randomUUID().toString();
				params.put("taskid", taskid);
			} else {
				taskid = (String) params.get("taskid");
			}

			if (!ContextHolder.isNetworkAvailable(ContextHolder.context)) {
				DownloadResult head = new DownloadResult();
				head.taskid = taskid;
				head.setErrorCode(ErrorCode.ERROR_CODE_NET_UNAVAILABLE);
				head.setErrorMsg("网络不可用,请尝试开启手机网络");
				result = head;
				return result;
			}
			// 获得url中的固定参数
			Uri uri = Uri.parse(url);
			Set<String> argNames = uri.getQueryParameterNames();
			for (String argName : argNames) {
				if (!TextUtils.isEmpty(argName)
						&& !TextUtils.isEmpty(uri.getQueryParameter(argName))) {
					params.put(argName, uri.getQueryParameter(argName));
				}
			}
			// 获取相对url
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			params.put("app_id", Qihoo360Camera.getAppid());
			params.put("uid", Qihoo360Camera.getUserToken().getUid());
			// Here usid is added only for https URLs, whereas request always adds it.
			if (url.startsWith("https")) {
				params.put("usid", Qihoo360Camera.getUserToken().getUsid());
			}
			params.put("sdk_v", version);
			params.put("from", from);
			// sig must be computed after every other parameter is in place and before sig itself
			// is added, so it never signs itself.
			String sig = sign(params);
			params.put("sig", sig);
			
			HttpCall httpCall = MagicHttpClient.newBuilder().params(params).url(url).build();
			
			Logger.debug("request:" + httpCall.request().toString());
			Response response =  httpCall.execute();
			int code = response.code();
			// Returns before the file is touched, so an existing file survives a failed status.
			if(code != 200) {
				result = new DownloadResult();
				result.statusCode = code;
				return result;
			}

			// The old file is removed and recreated, so the download replaces its content rather
			// than appending to it.
			if(file.exists()) {
				file.delete();
			}
			file.createNewFile();
			in = new BufferedInputStream(response.body().byteStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			byte[] buffer = new byte[1024];
			int len = 0;
			// Copies in 1,024-byte chunks until read returns -1 at end of stream.
			while((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			result = new DownloadResult();
			result.statusCode = 200;
			result.errorCode = 0;
			result.filePath = file.getAbsolutePath();
			
		} catch (Exception e) {
			e.printStackTrace();
			result = errorResult(e, DownloadResult.class);
			
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
		
	}

	private <T extends Head> T request(TreeMap<String, Object> params,
			String url, Class<? extends T> clazz, boolean requireSession) {
		T result = null;
		String taskid;
		try {
			QHStatAgent.onEvent(ContextHolder.context, "1101");
			if (!params.containsKey("taskid")) {
				taskid = UUID.randomUUID().toString();
				params.put("taskid", taskid);
			} else {
				taskid = (String) params.get("taskid");
			}

			if (!ContextHolder.isNetworkAvailable(ContextHolder.context)) {
				// clazz.newInstance requires a public no-argument constructor; if that fails, the
				// catch calls errorResult, which tries the same constructor and then returns null.
				T head = clazz.newInstance();
				head.taskid = taskid;
				head.setErrorCode(ErrorCode.ERROR_CODE_NET_UNAVAILABLE);
				head.setErrorMsg("网络不可用,请尝试开启手机网络");
				result = head;
				return result;
			}
			
			params.put("app_id", Qihoo360Camera.getAppid());
			params.put("uid", Qihoo360Camera.getUserToken().getUid());
			params.put("usid", Qihoo360Camera.getUserToken().getUsid());
			params.put("sdk_v", version);
			params.put("from", from);
			
			String sig = sign(params);
			params.put("sig", sig);
			
			T t;
			// A true requireSession, set only by postWithSession, sends through requestAwaitPush
			// instead of the plain request.
			if(requireSession) {//发推送接口
				t = client.requestAwaitPush(url, params, clazz);
			} else {
				t = client.request(url, params, clazz);
			}
			
			// The callback gets the code with an empty message, but the failed result is still
			// returned to the caller.
			if (t.getErrorCode() != ErrorCode.ERROR_CODE_SUCCEED) {
				Qihoo360Camera.getQihooCallback().onErrorMsg(t.getErrorCode(), "");
			}
			// The task id is set on every returned response, including failures, so callers can
			// match it to their request.
			t.taskid = taskid;
			result = t;
			
		} catch (Exception e) {
			e.printStackTrace();
			result = errorResult(e, clazz);
		}
		return result;
	}

	/**
	 * Picks a code by exception type: JSON, null-pointer, connection and handshake failures each
	 * get their own code. Any other exception keeps whatever code a new instance starts with. If
	 * the instance cannot be created, the result is null.
	 */
	private static <T extends Head> T errorResult(Exception e,
			Class<? extends T> clazz) {
		T result = null;
		try {
			result = clazz.newInstance();
			if (e instanceof JSONException) {
				result.setErrorCode(ErrorCode.ERROR_CODE_JSON);
			} else if (e instanceof NullPointerException) {
				result.setErrorCode(ErrorCode.ERROR_CODE_SSL);
			} else if (e instanceof ConnectException) {
				result.setErrorCode(ErrorCode.ERROR_CODE_CONNECTION);
			} else if (e instanceof SSLHandshakeException) {
				result.setErrorCode(ErrorCode.ERROR_CODE_SSL_HANDS);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Created on first call; later calls return the same object.
	 */
	public static RequestClient getInstance() {
		if (instance == null){
			instance = new RequestClient();
		}
		return instance;
	}
	
	private static String from = "cam_sdk_android";
	private static String version = "3.2.1";
	
	private static String namespace = "com.qihoo.camerasdk";

	/**
	 * Iterates in the map's key order, ascending for a natural-order TreeMap. It joins key=value
	 * pairs with &, skipping null or empty values, appends the app key and hashes the result with
	 * SignUtil. For example, {a=1, b="", c=x} gives "a=1&c=x" followed by the key.
	 */
	private static String sign(TreeMap<String, Object> treeMap) {
		StringBuilder sb = new StringBuilder();
		for (String key : treeMap.keySet()) {
			if (!TextUtils.isEmpty(key) && treeMap.get(key) != null
					&& !TextUtils.isEmpty(treeMap.get(key).toString())) {
				sb.append(key).append("=").append(treeMap.get(key)).append("&");
			}
		}
		String signText = sb.toString();
		if (signText.endsWith("&")) {
			signText = signText.substring(0, signText.length() - 1);
		}

		Logger.debug("HttpApi", signText);
		String couldSecret = Qihoo360Camera.getAppKey();
		signText = signText + couldSecret;
		return SignUtil.sign(signText);
	}
}
