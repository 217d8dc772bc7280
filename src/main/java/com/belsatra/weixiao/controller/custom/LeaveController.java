/*
 * Wraps the leave-request server calls: each public method passes its arguments to the inherited
 * mCoreEngine together with a Volley success listener and an error listener, and reports one
 * result to the given SimpleCallback through onCallback. Success listeners turn the JSON reply
 * into a model entity. Depending on the method, that is the whole reply, only the part returned by
 * getMessage, or the "message" field read as a list. Network errors and null replies are reported
 * as null. Callers use the one shared instance returned by getInstance.
 */
package com.belsatra.weixiao.controller.custom;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.LeaveDetailEntity;
import com.belsatra.weixiao.model.jentity.LeaveListEntity;
import com.belsatra.weixiao.model.jentity.LeaveOptionsEntity;
import com.belsatra.weixiao.model.jentity.LeaveSeeInformThePeopleEntity;
import com.belsatra.weixiao.model.jentity.LeaveStatisticalDetailEntity;
import com.belsatra.weixiao.model.jentity.LeaveStatisticalDetailNewEntity;
import com.belsatra.weixiao.model.jentity.LeaveStatsEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 请假相关的业务处理LeaveController
 *
 */
public class LeaveController extends BaseController {

	private static final String TAG = "LeaveController";
	/**
	 * Lazily created shared controller; stays null until getInstance is first called.
	 */
	private static LeaveController instance;

	/**
	 * Builds the controller on the first call and returns that same object on every later call, so
	 * all callers share one controller.
	 */
	public static LeaveController getInstance() {
		if (instance == null) {
			instance = new LeaveController();
		}
		return instance;
	}

	/**
	 * 获得请假统计数据
	 *
	 * @param start
	 * @param end
	 */
	public void getLeaveStats(long start, long end, final SimpleCallback callback) {
		// The callback receives a LeaveStatsEntity on success, a ResultEntity when the server
		// reports failure, or null for a null reply or network error. Receivers therefore have to
		// check the type of what they get.
		this.mCoreEngine.getLeaveStats(start, end, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LeaveStatsEntity leaveStatsEntity = null;
				if (response != null) {
					// A failed status is passed on as a ResultEntity, and the return skips the
					// final onCallback, so the callback fires once per reply.
					if (!isSuccess(response.toString())) {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(),
								ResultEntity.class);
						onCallback(callback, resultEntity);
						return;
					} else {
						// Unlike getLeaveDetail, the whole reply text is mapped to
						// LeaveStatsEntity here, not only the getMessage part.
						leaveStatsEntity = JsonUtils.jsonToBean(response.toString(),LeaveStatsEntity.class);
					}
				}
				onCallback(callback, leaveStatsEntity);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error looks the same to the caller as a null reply: the callback gets
				// null.
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 请假列表头
	 *
	 * @param cid
	 * @param callback
	 */
	public void leaveListOptions(long cid, final SimpleCallback callback) {
		this.mCoreEngine.leaveListOptions(cid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Stays null on every path except a successful reply whose message holds data. A
				// failed status therefore reaches the caller as null, not as a ResultEntity.
				ArrayList<LeaveOptionsEntity> list = null;
				if (response != null) {
					try {
						if (isSuccess(response.toString())) {
							// The anonymous TypeToken subclass keeps the full generic type
							// ArrayList<LeaveOptionsEntity>, so jsonToList knows which element
							// class to build.
							Type type = new TypeToken<ArrayList<LeaveOptionsEntity>>() {
							}.getType();
							// JSONObject.getString throws a JSONException when "message" is
							// absent. The catch below turns that into a null result. A JSON array
							// value comes back as its text.
							String message = response.getString("message");
							// An empty string or the literal {} means there are no options, and
							// the callback then gets null rather than an empty list.
							if (!TextUtils.isEmpty(message) && !message.equals("{}")) {
								list = (ArrayList) JsonUtils.jsonToList(message, type);
							}

						}
					} catch (Exception e) {
						// Any parse failure is only printed, and list stays null for the callback.
						e.printStackTrace();
					}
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
	 * 请假详情
	 *
	 * @param lid
	 * @param callback
	 */
	public void getLeaveDetail(long lid, final SimpleCallback callback) {
		this.mCoreEngine.getLeaveDetail(lid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LeaveDetailEntity leaveDetailEntity = null;
				if (response != null) {
					if (!isSuccess(response.toString())) {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(),
								ResultEntity.class);
						onCallback(callback, resultEntity);
						return;
					} else {
						// On success only the getMessage part of the reply is mapped to
						// LeaveDetailEntity, while a failure keeps the whole reply as a
						// ResultEntity.
						leaveDetailEntity = JsonUtils.jsonToBean(getMessage(response.toString()),LeaveDetailEntity.class);
					}
				}
				onCallback(callback, leaveDetailEntity);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 请假列表
	 *
	 * @param page     页号
	 * @param size     页大小
	 * @param callback 回调
	 */
	public void leaves(long cid, int page, int size, long option, final SimpleCallback callback) {
		this.mCoreEngine.leaves(cid, page, size, option, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LeaveListEntity leaveListEntity = null;
				if (response != null) {
					// No status check here: the getMessage part is mapped to LeaveListEntity
					// whatever the status, so a failure never reaches the caller as a
					// ResultEntity.
					leaveListEntity = JsonUtils.jsonToBean(getMessage(response.toString()),LeaveListEntity.class);
					onCallback(callback, leaveListEntity);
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
	 * 我的请假列表
	 *
	 * @param page     页号
	 * @param size     页大小
	 * @param callback 回调
	 */
	public void myLeaves(long cid, int page, int size, final SimpleCallback callback) {
		this.mCoreEngine.myLeaves(cid, page, size, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LeaveListEntity leaveListEntity = null;
				if (response != null) {
					// Same handling as leaves, without the option filter argument.
					leaveListEntity = JsonUtils.jsonToBean(getMessage(response.toString()),LeaveListEntity.class);
					onCallback(callback, leaveListEntity);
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
	 * 个人请假列表
	 *
	 * @param page     页号
	 * @param size     页大小
	 * @param callback 回调
	 */
	public void someoneLeaves(long cid, long adminid, int page, int size, long startt, long endt, final SimpleCallback callback) {
		// cid, adminid, the page values and the startt to endt window are passed through
		// unchanged; the reply is handled exactly as in leaves.
		this.mCoreEngine.someoneLeaves(cid, adminid, page, size, startt, endt, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
                LeaveListEntity leaveListEntity = null;
                if (response != null) {
                    leaveListEntity = JsonUtils.jsonToBean(getMessage(response.toString()),LeaveListEntity.class);
                    onCallback(callback, leaveListEntity);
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
	 * 转交
	 *
	 * @param lid      请假ID
	 * @callback 回调
	 */
	public void redirect(long cid, long lid, String content, String audit, final SimpleCallback callback) {
		this.mCoreEngine.redirect(cid, lid, content, audit, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// The whole reply is mapped to ResultEntity whether the server succeeded or
					// not, so the caller reads the outcome from that entity.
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
	 * 批准请假
	 *
	 * @param lid      请假ID
	 * @param callback 回调
	 */
	public void agreeLeave(long cid, long lid, final SimpleCallback callback) {
		this.mCoreEngine.agreeLeave(cid, lid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// Same ResultEntity handling as redirect.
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
	 * 拒绝请假
	 *
	 * @param lid      请假ID
	 * @param callback 回调
	 */
	public void reject(long cid, long lid, String note, final SimpleCallback callback) {
		this.mCoreEngine.reject(cid, lid, note, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// The note is sent with the rejection; the reply is handled as in redirect.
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
	 * 撤销请假
	 *
	 * @param lid      请假ID
	 * @param callback 回调
	 */
	public void Revocation(long cid, long lid, final SimpleCallback callback) {
		this.mCoreEngine.Revocation(cid, lid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// Same ResultEntity handling as redirect and agreeLeave.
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
	 * 可查看请假抄送人
	 *
	 * @param lid      请假ID
	 * @param callback 回调
	 */
	public void viewCarbon(long cid, long lid, final SimpleCallback callback) {
		this.mCoreEngine.viewCarbon(cid, lid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					ArrayList<LeaveSeeInformThePeopleEntity> list = null;
					if (response != null) {
						try {
							// Parsed like leaveListOptions, but into LeaveSeeInformThePeopleEntity
							// items. A failed status, a missing message, an empty message or a {}
							// message all give the caller null.
							if (isSuccess(response.toString())) {
								Type type = new TypeToken<ArrayList<LeaveSeeInformThePeopleEntity>>() {
								}.getType();
								String message = response.getString("message");
								if (!TextUtils.isEmpty(message) && !message.equals("{}")) {
									list = (ArrayList) JsonUtils.jsonToList(message, type);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					onCallback(callback, list);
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
	 * 发送请假信息
	 *
	 * @param start    开始时间
	 * @param end     　结束时间
	 * @param day    　天
	 * @param hour     时
	 * @param minute　 分
	 * @param option  类型
	 * @param note    理由
	 * @param adminid 审核人ID
	 * @param carbons 抄送人ID
	 * @param callback
	 */
	public void sendLeaveApply(String start, String end, String day, String hour, String minute, int option, String note, String adminid, String carbons, final SimpleCallback callback) {
		this.mCoreEngine.sendLeaveApply(start, end, day, hour, minute, option, note, adminid, carbons, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// Writes the full reply to the log at error level before parsing.
					Log.e(TAG, "------->>response is " + response);
					// The whole reply, including any failure status, becomes a ResultEntity for
					// the caller.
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
	 * 再次请假
	 * @param id
	 * @param start
	 * @param end
	 * @param day
	 * @param hour
	 * @param minute
	 * @param option
	 * @param note
	 * @param adminid
	 * @param carbons
	 * @param callback
	 */
	public void sendLeaveAgain(long id, String start, String end, String day, String hour, String minute, int option, String note, String adminid, String carbons, final SimpleCallback callback) {
		// Works like sendLeaveApply, with the extra id passed to the engine first; it does not log
		// the reply.
		this.mCoreEngine.sendLeaveAgain(id, start, end, day, hour, minute, option, note, adminid, carbons, new Response.Listener<JSONObject>() {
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
	 * 请假详情统计
	 *
	 * @param cid
	 * @param start    开始时间
	 * @param end      结束时间
	 * @param callback
	 */
	public void setLeaveStatisticalDetail(long cid, long start, long end, int page, int size, final SimpleCallback callback) {
		this.mCoreEngine.setLeaveStatisticalDetail(cid, start, end, page, size, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// No status check: the getMessage part is mapped to
					// LeaveStatisticalDetailEntity for the given cid, time range and page.
					LeaveStatisticalDetailEntity leaveStatisticalDetailEntity = JsonUtils.jsonToBean(getMessage(response.toString()),LeaveStatisticalDetailEntity.class);
					onCallback(callback, leaveStatisticalDetailEntity);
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
	 * 请假详情统计New
	 * 
	 * @param cid
	 * @param startt
	 * @param endt
	 * @param callback
	 */
	public void setLeaveStatisticalDetailNew(long cid, long startt, long endt, int option, final SimpleCallback callback) {
		this.mCoreEngine.setLeaveStatisticalDetailNew(cid, startt, endt,option, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// Same as setLeaveStatisticalDetail, but takes an option instead of paging and
					// maps to LeaveStatisticalDetailNewEntity.
					LeaveStatisticalDetailNewEntity leaveStatisticalDetailNewEntity = JsonUtils.jsonToBean(getMessage(response.toString()), LeaveStatisticalDetailNewEntity.class);
					onCallback(callback, leaveStatisticalDetailNewEntity);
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
	 * 请假销假
	 *
	 * @param lid　将销假的请假id
	 * @param end
	 * @param note
	 * @param day
	 * @param hour
	 * @param minute
	 * @param option
	 * @param callback
	 */
	public void destroyOrAddLeave(long lid,String end,String note,String day,String hour,String minute,int option,final SimpleCallback callback) {
		// Sends lid with the new end, note, duration parts and option; the reply becomes a
		// ResultEntity as in the other write calls.
		this.mCoreEngine.destroyOrAddLeave(lid, end, note, day, hour, minute, option, new Response.Listener<JSONObject>() {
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
}
