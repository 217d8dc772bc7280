/*
 * Sends car-pooling requests through mCoreEngine, covering applications, their approval, and lists
 * and statistics of them, and turns each JSON reply into a value for a SimpleCallback. Every
 * method gives the engine a Volley success listener and an error listener, and the error listener
 * passes null. Replies are handled in four ways. Some map the whole reply to a ResultEntity. Some
 * check isSuccess, then pick an entity from the getMessage text or else a ResultEntity. Some parse
 * the getMessage text with no check at all. The rest parse the "message" string as a typed
 * ArrayList. getInstance lazily creates the one controller.
 */
package com.belsatra.weixiao.controller.custom;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.CarPoolingApplicationListEntity;
import com.belsatra.weixiao.model.jentity.CarPoolingOptionsEntity;
import com.belsatra.weixiao.model.jentity.CarpoolingDetailEntity;
import com.belsatra.weixiao.model.jentity.LeaveSeeInformThePeopleEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class CarPoolingController extends BaseController {

	private static CarPoolingController instance;

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static CarPoolingController getInstance() {
		if (instance == null) {
			instance = new CarPoolingController();
		}
		return instance;
	}

	/**
	 * 发起拼车申请 
	 * @param dest 目的地   
	 * @param start 出发时间戳
	 * @param end 返回时间戳
	 * @param category 车辆种类
	 * @param quantity 坐车人数
	 * @param note 备注
	 * @param audit 用车审核人
	 * @param carbons 抄送人
	 * @param callback
	 */
	public void sendCarApply(String dest, String start, String end, String category, String quantity, String note, String audit,
			String carbons, final SimpleCallback callback) {
		// Every argument is passed through unchanged. The whole reply text is parsed as a
		// ResultEntity with no isSuccess check, so the caller reads the outcome from that entity.
		// A null reply or a VolleyError gives null.
		mCoreEngine.sendCarApply(dest, start, end, category, quantity, note, audit, carbons, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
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
	 * 拼车申请详情
	 */
	public void getCarApplyDetail(long lid, final SimpleCallback callback) {
		mCoreEngine.getCarApplyDetail(lid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				CarpoolingDetailEntity entity = null;
				if (response != null) {
					if (isSuccess(response.toString())) {
						// The detail is parsed from the getMessage text only after isSuccess. A
						// failing reply is returned whole as a ResultEntity instead.
						entity = JsonUtils.jsonToBean(getMessage(response.toString()), CarpoolingDetailEntity.class);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
						// Return stops the trailing onCallback from firing a second time with a
						// null entity.
						return;
					}
				}
				// Shared exit for success and for a null response. The null case leaves entity
				// null.
				onCallback(callback, entity);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 拼车申请审核同意
	 * @param cid
	 * @param lid
	 * @param callback
	 */
	public void agreeCarApply(long cid, long lid, final SimpleCallback callback) {
		mCoreEngine.agreeCarApply(cid, lid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// Approving, removing, redirecting and rejecting all hand back the whole reply
					// as a ResultEntity.
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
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
	 * 拼车申请移除
	 */
	public void removeCarApply(long cid, long lid, final SimpleCallback callback) {
		mCoreEngine.getRemoveCarApply(cid, lid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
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
	 * 拼车统计
	 */
	public void carPoolingStats(long start, long end, int page, int size, final SimpleCallback callback) {
		mCoreEngine.carPoolingStats(start, end, page, size, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				CarPoolingApplicationListEntity entity = null;
				if (response != null) {
					if (isSuccess(response.toString())) {
						// Same success-or-ResultEntity split as getCarApplyDetail, but the
						// getMessage text maps to CarPoolingApplicationListEntity.
						entity = JsonUtils.jsonToBean(getMessage(response.toString()), CarPoolingApplicationListEntity.class);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
						return;
					}
				}
				onCallback(callback, entity);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 拼车选项列表
	 */
	public void carPoolingOptions(final SimpleCallback callback) {
		mCoreEngine.carPoolingOptions(new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ArrayList<CarPoolingOptionsEntity> entities = null;
				if (response != null) {
					try {
						if (isSuccess(response.toString())) {
							// The anonymous TypeToken subclass keeps the full
							// ArrayList<CarPoolingOptionsEntity> type at runtime. Without it,
							// generic erasure would stop JsonUtils.jsonToList from knowing the
							// element class.
							Type type = new TypeToken<ArrayList<CarPoolingOptionsEntity>>() {
							}.getType();
							// getString throws JSONException when the reply has no "message" key.
							// The catch below swallows it, and the callback gets null.
							String list = response.getString("message");
							// An empty string or a literal "{}", which is a JSON object rather
							// than an array, is skipped. This leaves entities null instead of
							// parsing it as a list.
							if (!TextUtils.isEmpty(list) && !list.equals("{}")) {
								entities = JsonUtils.jsonToList(list, type);
							}
						}
					} catch (Exception e) {
						// A parse failure is only printed. entities keeps its null value, so the
						// callback sees null.
						e.printStackTrace();
					}
				}
				// Runs once per reply. A non-success reply yields null here, not a ResultEntity as
				// in the detail methods.
				onCallback(callback, entities);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 等待我审核的，我发起的
	 */
	public void carPooling(long cid, int page, int size, long option, final SimpleCallback callback) {
		mCoreEngine.carPooling(cid, page, size, option, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// No isSuccess check is made. The getMessage text is parsed straight into the
					// list entity, so on a failing reply the callback gets whatever that text maps
					// to rather than a ResultEntity.
					CarPoolingApplicationListEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), CarPoolingApplicationListEntity.class);
					onCallback(callback, entity);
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
	 * 自己的拼车申请和要我审批的拼车申请列表
	 */
	public void myCarPooling(long cid, int page, int size, final SimpleCallback callback) {
		mCoreEngine.myCarPooling(cid, page, size, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// Same direct parse as carPooling, without any isSuccess check.
					CarPoolingApplicationListEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), CarPoolingApplicationListEntity.class);
					onCallback(callback, entity);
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
		 * 统计某个人的拼车申请列表
		 */
		public void someoneLeaves(long cid, long other, int page, int size, long start, long end, final SimpleCallback callback) {
			mCoreEngine.someoneLeaves(cid, other, page, size, start, end, new Listener<JSONObject>() {
	
				@Override
				public void onResponse(JSONObject response) {
					if (response != null) {
						// Same direct parse again, for one person's applications within the start
						// to end range.
						CarPoolingApplicationListEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), CarPoolingApplicationListEntity.class);
						onCallback(callback, entity);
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
		 * 转交审批意见
		 */
		public void carPoolingRedirect(long lid, String note, long audit, final SimpleCallback callback) {
			mCoreEngine.carPoolingRedirect(lid, note, audit, new Listener<JSONObject>() {
	
				@Override
				public void onResponse(JSONObject response) {
					if (response != null) {
						ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, entity);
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
		 * 驳回审批
		 */
		public void carPoolingReject(long lid, String note, final SimpleCallback callback) {
			mCoreEngine.carPoolingReject(lid, note, new Listener<JSONObject>() {
	
				@Override
				public void onResponse(JSONObject response) {
					if (response != null) {
						ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, entity);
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
		 * 拼车申请抄送人列表
		 */
		public void carPoolingCarbon(long cid, long lid, final SimpleCallback callback) {
			mCoreEngine.carPoolingCarbon(cid, lid, new Listener<JSONObject>() {
	
				@Override
				public void onResponse(JSONObject response) {
					if (response != null) {
						ArrayList<LeaveSeeInformThePeopleEntity> entities = null;
						if (response != null) {
							try {
								// Same list handling as carPoolingOptions, but with
								// LeaveSeeInformThePeopleEntity elements. A non-success reply, an
								// empty or "{}" message, or a missing key all give null.
								if (isSuccess(response.toString())) {
									Type type = new TypeToken<ArrayList<LeaveSeeInformThePeopleEntity>>() {
									}.getType();
									String list = response.getString("message");
									if (!TextUtils.isEmpty(list) && !list.equals("{}")) {
										entities = JsonUtils.jsonToList(list, type);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						onCallback(callback, entities);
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
}
