/*
 * Sends attendance-card and check-in requests through mCoreEngine and turns each JSON reply into a
 * value for a SimpleCallback. Every method registers a Volley success listener and an error
 * listener, and the error listener passes null. On success, methods fall into three groups. Some
 * map the whole reply to a ResultEntity. Some check isSuccess and return either a data entity or a
 * ResultEntity. Others parse the getMessage text straight into an entity. getInstance lazily
 * creates the one controller.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.CheckInCalendarDetailEntity;
import com.belsatra.weixiao.model.jentity.CheckInStatusEntity;
import com.belsatra.weixiao.model.jentity.CheckInTeacherManageEntity;
import com.belsatra.weixiao.model.jentity.CheckInTeachersListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import org.json.JSONObject;

public class CheckInController extends BaseController {
	private static CheckInController controller;

	/**
	 * Creates the controller on the first call; every later call returns that same object.
	 */
	public static CheckInController getInstance() {
		if (controller == null) {
			controller = new CheckInController();
		}
		return controller;
	}
	
    /**
     * 修改卡号
     * @param cid
     * @param oldCard
     * @param newCard
     * @param callback
     */
	public void changeCard(long cid, String oldCard, String newCard, final SimpleCallback callback) {
		mCoreEngine.changeCard(cid, oldCard, newCard, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// The whole reply becomes a ResultEntity. A null reply and a network error
					// both give null.
					ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, resultEntity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
    /**
     * 查询卡号
     * @param cid
     * @param callback
     */
	public void getCardNumber(long cid, final SimpleCallback callback) {
		mCoreEngine.getCardNumber(cid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (isSuccess(response.toString())) {
						// Card data is parsed from the getMessage text only after isSuccess. On
						// failure the full reply becomes a ResultEntity, so the caller tells the
						// cases apart by type.
						CheckInTeacherManageEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), CheckInTeacherManageEntity.class);
						onCallback(callback, entity);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
					}
				} else {
					onCallback(callback, null);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
    /**
     * 设置签到推送
     */
	public void pushNotification(long cid, long number, int config,  final SimpleCallback callback) {
		mCoreEngine.pushNotification(cid, number, config, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The whole reply text is mapped to a ResultEntity with no isSuccess check, so the
				// caller reads success or failure from that entity.
				ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				onCallback(callback, resultEntity);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
    /**
     * 教师考勤列表
     * @param cid
     * @param callback
     */
	public void checkInTeachersList(long cid, final SimpleCallback callback) {
		mCoreEngine.checkInTeachersList(cid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (isSuccess(response.toString())) {
						// Unlike getCardNumber, the success path parses the whole reply, not the
						// getMessage text, into CheckInTeachersListEntity.
						CheckInTeachersListEntity entity = JsonUtils.jsonToBean(response.toString(), CheckInTeachersListEntity.class);
						onCallback(callback, entity);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
					}
				} else {
					onCallback(callback, null);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
    /**
     * 学生考勤列表
     * @param cid
     * @param callback
     */
	public void checkInStudentsList(long cid, final SimpleCallback callback) {
		mCoreEngine.checkInStudentsList(cid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (isSuccess(response.toString())) {
						// The student list reuses CheckInTeachersListEntity and, like the teacher
						// list, parses the whole reply rather than the getMessage text.
						CheckInTeachersListEntity entity = JsonUtils.jsonToBean(response.toString(), CheckInTeachersListEntity.class);
						onCallback(callback, entity);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
					}
				} else {
					onCallback(callback, null);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}	
	
	/*
	 * 绑定考勤卡
	 */
	public void bind(long cid, String card, final SimpleCallback callback) {
		// bind calls the engine's checkInCardBind. Its reply is handled the same way as in
		// pushNotification.
		mCoreEngine.checkInCardBind(cid, card, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				onCallback(callback, resultEntity);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 获取考勤信息
	 */
	public void checkInStatus(final SimpleCallback callback) {
			mCoreEngine.checkInStatus(new Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// The getMessage text goes straight to CheckInStatusEntity with no isSuccess
					// check. A failing reply is therefore not turned into a ResultEntity here.
					CheckInStatusEntity resultEntity = JsonUtils.jsonToBean(getMessage(response.toString()), CheckInStatusEntity.class);
					onCallback(callback, resultEntity);
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					onCallback(callback, null);
				}
			});
		}
	/**
		 * 老师考勤记录接口
		 * @param callback
		 */
		public void getTeacherCheckInRecord(long cid, long id, String month, final SimpleCallback callback) {
				mCoreEngine.getTeacherCheckInRecord(cid, id, month, new Listener<JSONObject>() {
	
					@Override
					public void onResponse(JSONObject response) {
						// Same direct parse into CheckInCalendarDetailEntity. The month string is
						// passed to the engine unchanged.
						CheckInCalendarDetailEntity resultEntity = JsonUtils.jsonToBean(getMessage(response.toString()), CheckInCalendarDetailEntity.class);
						onCallback(callback, resultEntity);
					}
				}, new ErrorListener() {
	
					@Override
					public void onErrorResponse(VolleyError error) {
						onCallback(callback, null);
					}
				});
			}
			
		/*
		 * 老师添加签到备注
		 */
		public void addNote(long cid, long id, String note, final SimpleCallback callback) {
			mCoreEngine.addNote(cid, id, note, new Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// Adding a note and deleting one both return the whole reply as a
					// ResultEntity, with no isSuccess check.
					ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, resultEntity);
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					onCallback(callback, null);
				}
			});
		}
		

		/*
		 * 老师删除签到备注
		 */
		public void deleteNote(long cid, long id,  final SimpleCallback callback) {
			mCoreEngine.deleteNote(cid, id,  new Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, resultEntity);
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					onCallback(callback, null);
				}
			});
		}
}
