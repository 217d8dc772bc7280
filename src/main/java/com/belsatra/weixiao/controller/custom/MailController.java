/*
 * Wraps the mailbox server calls: sending a letter with attached files, reading one letter,
 * deleting it, replying to it, and loading a page of letters. Each method hands its arguments to
 * the core engine with listeners and passes one result to the SimpleCallback through onCallback.
 * That result is a model entity, a ResultEntity, or null for a null or failed request. Callers
 * share the single instance returned by getInstance.
 */
package com.belsatra.weixiao.controller.custom;

import android.util.Log;

import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.MailDetailEntity;
import com.belsatra.weixiao.model.jentity.MailListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import org.json.JSONObject;

/**
 * 我的信箱业务逻辑处理MailController
 *
 */
public class MailController extends BaseController {

	private static MailController instance;
	/**
	 * Creates the controller on the first call and returns the same object afterwards.
	 */
	public static MailController getInstance() {
		if (instance == null) {
			instance = new MailController();
		}
		return instance;
	}

	/**
	 * 发送信件
	 *
	 * @param title                   标题
	 * @param content                 内容
	 * @param mUploadFileAbsolutePath 附件路径
	 * @param callback                回调
	 */
	public void send(String title, String content, String[] mUploadFileAbsolutePath, int rid, final SimpleCallback callback) {
		// Attachments go through an upload task whose start, progress and cancel events are
		// ignored. The caller hears back only when onFinished reports a reply string.
		CoreEngine.getInstance().sendSchoolMail(title, content, mUploadFileAbsolutePath, rid, new UploadTask.UploadCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(Integer... integer) {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFinished(String response) {
				// A reply string that StringUtil.isEmpty reports as empty gives the caller null;
				// otherwise the reply is mapped to ResultEntity.
				if (!StringUtil.isEmpty(response)) {
					ResultEntity resultEntity = JsonUtils.jsonToBean(response, ResultEntity.class);
					onCallback(callback, resultEntity);
				} else {
					onCallback(callback, null);
				}

			}
		});

	}

	/**
	 * 获取信箱详情数据
	 *
	 * @param mailId
	 * @param callback
	 */
	public void getMailDetailData(long mailId, final SimpleCallback callback) {
		CoreEngine.getInstance().getSchoolMasterMailDetail(mailId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// A failed status reaches the caller as a ResultEntity; on success only the
					// getMessage part is mapped to MailDetailEntity.
					if (!isSuccess(response.toString())) {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(),
								ResultEntity.class);
						onCallback(callback, resultEntity);
						return;
					} else {
						MailDetailEntity mailDetailEntity = JsonUtils.jsonToBean(getMessage(response.toString()), MailDetailEntity.class);
						onCallback(callback, mailDetailEntity);
						return;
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
	 * 删除信箱
	 *
	 * @param mailId
	 * @param callback
	 */
	public void delSchoolMasterMail(long mailId, String content, final SimpleCallback callback) {
		CoreEngine.getInstance().delSchoolMasterMail(mailId, content, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Stays null for a null reply, so the callback still fires once with null.
				ResultEntity resultEntity = null;
				if (null != response) {
					resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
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
	 * 回复信箱消息
	 *
	 * @param mid
	 * @param content
	 * @param callback
	 */
	public void sendMailReply(String mid, String content, final SimpleCallback callback) {
		this.mCoreEngine.sendSchoolMasterMailComment(mid, content, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				// On success the getMessage part becomes one MailDetailEntity.ReplyList item for
				// the new reply; otherwise the whole reply becomes a ResultEntity.
				if (isSuccess(jsonObject.toString())) {
					String message = getMessage(jsonObject.toString());
					MailDetailEntity.ReplyList replyList = JsonUtils.jsonToBean(message, MailDetailEntity.ReplyList.class);
					onCallback(callback, replyList);
				} else {
					ResultEntity resultEntity = JsonUtils.jsonToBean(jsonObject.toString(), ResultEntity.class);
					onCallback(callback, resultEntity);
				}
			}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					onCallback(callback, null);
				}
			}

		);
	}

	/**
	 * 读取信箱列表
	 *
	 * @param size
	 */
	public void getMailList(int page, int size, int rid, final SimpleCallback callback) {
		CoreEngine.getInstance().getMailList(page, size, rid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				// String.valueOf writes "null" for a null reply, so this log line runs before the
				// null check without throwing.
				Log.i("list", String.valueOf(jsonObject));
				if (jsonObject != null) {
					// The getMessage part is mapped to MailListEntity without a status check, for
					// the page, size and rid requested.
					MailListEntity mailListEntity = JsonUtils.jsonToBean(getMessage(jsonObject.toString()), MailListEntity.class);
					onCallback(callback, mailListEntity);
				} else {
					onCallback(callback, null);
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				onCallback(callback, null);
			}
		});
	}
}
