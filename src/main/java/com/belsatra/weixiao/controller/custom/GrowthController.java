/*
 * Wraps the growth-space network calls: each request method passes its arguments to the core
 * engine together with a Volley success listener and error listener, or an upload callback for
 * uploads, and turns the JSON reply into an entity delivered through the inherited onCallback to
 * the caller's SimpleCallback. Most handlers follow one scheme: a null reply or a network error
 * yields null, a reply that isSuccess accepts has its getMessage payload parsed into a typed
 * entity or list, and any other reply is parsed whole into a ResultEntity, so callers must check
 * the runtime type of what they receive. Two profile and main-page loaders also store the raw
 * reply through JsonDaoController and read it back when the network fails. The remaining methods
 * start activities with the request codes declared below, and a few helpers judge a
 * SpaceProfileEntity.
 */
package com.belsatra.weixiao.controller.custom;

import android.app.Activity;
import android.content.Intent;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.core.CoreEngine;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.UploadTask.UploadCallback;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.BodyChartEntity;
import com.belsatra.weixiao.model.jentity.BodyDetailEntity;
import com.belsatra.weixiao.model.jentity.BodyListEntity;
import com.belsatra.weixiao.model.jentity.BodyMainEntity;
import com.belsatra.weixiao.model.jentity.ChartEntity;
import com.belsatra.weixiao.model.jentity.ExamScoreListEntity;
import com.belsatra.weixiao.model.jentity.FootprintsEntity;
import com.belsatra.weixiao.model.jentity.GrowthMainEntity;
import com.belsatra.weixiao.model.jentity.GrowthMainV2Entity;
import com.belsatra.weixiao.model.jentity.GrowthStyleEntity;
import com.belsatra.weixiao.model.jentity.PhysicalEntity;
import com.belsatra.weixiao.model.jentity.PhysicalListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SelectingTeacherEntity;
import com.belsatra.weixiao.model.jentity.SiftCourseEntity;
import com.belsatra.weixiao.model.jentity.SpaceGuideEntity;
import com.belsatra.weixiao.model.jentity.SpaceListEntity;
import com.belsatra.weixiao.model.jentity.SpaceNotificationEntity;
import com.belsatra.weixiao.model.jentity.SpaceProfileEntity;
import com.belsatra.weixiao.model.jentity.SpaceReplyEntity;
import com.belsatra.weixiao.model.jentity.SpaceStatusEntity;
import com.belsatra.weixiao.model.jentity.SpaceStatusNewEntity;
import com.belsatra.weixiao.model.jentity.TeacherCommentEntity;
import com.belsatra.weixiao.model.jentity.TeacherCommentListSeeEntity;
import com.belsatra.weixiao.model.jentity.TeacherSendSomeInviteEntity;
import com.belsatra.weixiao.view.activity.growthspace.GrowthMainActivity;
import com.belsatra.weixiao.view.activity.growthspace.SpaceStatusActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//管理 成长空间 模块的数据处理
public class GrowthController extends BaseController {	
	
	//激活成长空间 requestCode
	public static final int ACTIVATE_SPACE = 500001;
	
	//续费成长空间 requestCode
	public static final int RENEW_SPACE = 500002;
	
	//绑定孩子信息 requestCode
	public static final int BIND_SPACE = 500003;
	
	/**
	 * True only for a non-null profile whose school flag is set; a null profile, for instance one
	 * that failed to load, counts as a school without the space.
	 */
	public boolean schoolHasSpace(SpaceProfileEntity entity) {
		if (null != entity && entity.school) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A profile counts as bound when its number field is non-zero; number 0 or a null profile
	 * gives false.
	 */
	public boolean isBind(SpaceProfileEntity entity) {
		if (null != entity && entity.number != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Only the space values 1 and 2 count as activated; every other value, such as 0, and a null
	 * profile give false.
	 */
	public boolean isActivate(SpaceProfileEntity entity) {
		if (null != entity && (entity.space == 1 || entity.space == 2)) {
			return true;
		} else {
			return false;
		}
	}
	
	/***
	 * 获取动态列表
	 * @param cid
	 * @param page
	 * @param size
	 * @param number
	 * @param tag
	 * @param callback
	 */
	public void getFootprints(long cid, int page, int size, long number, int tag, final SimpleCallback callback) {
		// The engine is reached here through CoreEngine.getInstance() rather than the inherited
		// mCoreEngine field used by the later methods.
		CoreEngine.getInstance().getFootprints(cid, page, size, number, tag, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	// There is no isSuccess check in this handler, so whatever getMessage returns from
            	// any non-null reply is parsed as a FootprintsEntity.
            	if (null != response) {
            		FootprintsEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), FootprintsEntity.class);
            		onCallback(callback, entity);
            	} else {
            		onCallback(callback, null);
            	}
            }
        }, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors are reported to the caller as a null result, the same as a null
				// reply.
				onCallback(callback, null);
			}
		});
	}
	
	/***
	 * 成绩入库通知-解析
	 * @param response
	 */
	public void addScoreNotification(JSONObject response) {
		// The whole push payload, not its getMessage part, is parsed; any exception from parsing
		// or from posting is caught and printed, so a malformed message produces no notification
		// and no crash.
		try {
			SpaceNotificationEntity entity = JsonUtils.jsonToBean(response.toString(), SpaceNotificationEntity.class);
			if (null != entity){
				// The six fields are passed positionally in the order description, title, pid,
				// cid, number, mid; changing the entity or the status bar method means keeping
				// this order in step.
				StatusBarController.getInstance().addScoreNotification(entity.description, entity.title, entity.pid, entity.cid, entity.number, entity.mid);//添加通知到通知栏
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/***
	 * 体测入库通知-解析
	 * @param response
	 */
	public void addPhysicalNotification(JSONObject response) {
		// Parses the payload the same way as the score notification and differs only in the status
		// bar method it posts to.
		try {
			SpaceNotificationEntity entity = JsonUtils.jsonToBean(response.toString(), SpaceNotificationEntity.class);
			if (null != entity){
				StatusBarController.getInstance().addPhysicalNotification(entity.description, entity.title, entity.pid, entity.cid, entity.number, entity.mid);//添加通知到通知栏
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/***
	 * 删除当前用户评论
	 */
	public void delReply(int type, String pid, final SimpleCallback callback) {
		// Type 7 selects the score comment endpoint and types 8 or 9 the physical one; for any
		// other type nothing is sent and the callback is not called, so a caller waiting on it
		// gets no reply.
		if (type == 7) {
			delScoreReply(pid, callback);
		} else if (type == 8 || type == 9) {
			delPhysicalReply(pid, callback);
		}
	}
	
	//删除成绩评论  成绩动态条目下删除自己评论
	public void delScoreReply(String pid, final SimpleCallback callback) {
		// The score endpoint is addressed by the action "GrowingSpace" with operation
		// "commentDelete".
		delReply("GrowingSpace", "commentDelete", pid, callback);
	}
	
	//删除体测评论  体测动态条目下删除自己评论
	public void delPhysicalReply(String pid, final SimpleCallback callback) {
		// Physical comments share the "commentDelete" operation but use the "Physical" action.
		delReply("Physical", "commentDelete", pid, callback);
	}
	
	/**
	 * Shared by both delete paths; the reply is always parsed whole into a ResultEntity without an
	 * isSuccess split, and a null reply or network error yields null.
	 */
	public void delReply(String ac, String op, String pid, final SimpleCallback callback) {
		CoreEngine.getInstance().delSpaceReply(ac, op, pid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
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
	
	/***
	 * 发送成绩评论
	 * @param cid
	 * @param number
	 * @param rid openid
	 * @param pid id
	 * @param message 消息文本
	 * @param callback
	 */
	public void sendScoreReply(long cid, long number, long rid, String pid, String message, final SimpleCallback callback) {
		// Score comments go to the "GrowingSpace" action with operation "comment".
		sendReply("GrowingSpace", "comment", cid, number, rid, pid, message, callback);
	}
	
	/***
	 * 发送在校表现评论
	 * @param cid
	 * @param number
	 * @param rid openid
	 * @param pid id
	 * @param message 消息文本
	 * @param callback
	 */
	public void sendBodyReply(long cid, long number, long rid, String pid, String message, final SimpleCallback callback) {
		// School-performance comments use the "Physical" action with operation "commentCondition",
		// so they differ from physical-test comments only by operation.
		sendReply("Physical", "commentCondition", cid, number, rid, pid, message, callback);
	}
	
	/***
	 * 发送体测评论
	 * @param cid
	 * @param number
	 * @param rid openid
	 * @param pid id
	 * @param message 消息文本
	 * @param callback
	 */
	public void sendPhysicalReply(long cid, long number, long rid, String pid, String message, final SimpleCallback callback) {
		// Physical-test comments use the "Physical" action with operation "commentScore".
		sendReply("Physical", "commentScore", cid, number, rid, pid, message, callback);
	}
	
	public void sendReply(String ac, String op, long cid, long number, long rid, String pid, String message, final SimpleCallback callback) {
		// When MainConfig.isTestService is set, the outgoing parameters are shown in a long toast
		// before the request is sent; in other builds no toast appears.
		if (MainConfig.isTestService) {
			ToastUtil.showLongToast("cid:" + cid + "\nrid:" + rid + "\nnumber:" + number + "\npid:" + pid + "\ncid:" + cid + "\nmessage:" + message);
		}
		CoreEngine.getInstance().sendSpaceReply(ac, op, cid, number, rid, pid, message, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		// On success the getMessage payload becomes the posted SpaceReplyEntity, which
            		// the caller can insert into the list; otherwise the full reply is parsed into
            		// a ResultEntity that carries the server's failure.
            		if (isSuccess(response.toString())) {
            			SpaceReplyEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), SpaceReplyEntity.class);
            			onCallback(callback, entity);
            		} else {
            			ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	//获取学生体测列表
	public void getPhysicalList(long cid, int page, int size, long number, final SimpleCallback callback) {
		// Paged by page and size for the student identified by number; the success payload is a
		// PhysicalListEntity.
		mCoreEngine.getPhysicalList(cid, page, size, number, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		PhysicalListEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), PhysicalListEntity.class);
                		onCallback(callback, entity);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	//获取学生在校表现
	public void getBodyDetail(long cid, long pid, long number, final SimpleCallback callback) {
		// Fetches one school-performance record selected by pid for the student number; the
		// success payload is a BodyDetailEntity.
		mCoreEngine.getBodyDetail(cid, pid, number, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		BodyDetailEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), BodyDetailEntity.class);
                		onCallback(callback, entity);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
		
	//录入学生在校表现
	public void addBody(long cid, String height, String weight, String left, String right, 
			String note, String[] paths, final SimpleCallback callback) {
		// Values are sent as strings together with the image file paths through an upload task
		// rather than a JSON request, so the reply arrives as a raw string.
		mCoreEngine.addBody(cid, height, weight, left, right, note, paths, new UploadCallback() {

			// Only onFinished forwards anything to the caller; the start, progress and cancel
			// hooks are left empty here.
			@Override
			public void onStart() {
				
			}

			@Override
			public void onProgress(Integer... values) {
				
			}

			@Override
			public void onCancelled() {
				
			}

			@Override
			public void onFinished(String result) {
				// A null or empty result string yields null; otherwise the whole string is parsed
				// into a ResultEntity with no isSuccess split, so the caller inspects that entity
				// for success.
				if (!StringUtil.isEmpty(result)) {
					ResultEntity entity = JsonUtils.jsonToBean(result, ResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		});
	}
	
	//编辑学生在校表现
	public void editBody(long cid, long pid, String height, String weight, String left, String right, 
			String note, String[] paths, String delete, final SimpleCallback callback) {
		// Same upload flow as addBody, with pid naming the record being edited and delete passed
		// through unchanged to the engine.
		mCoreEngine.editBody(cid, pid, height, weight, left, right, note, paths, delete, new UploadCallback() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onProgress(Integer... values) {
				
			}

			@Override
			public void onCancelled() {
				
			}

			@Override
			public void onFinished(String result) {
				// Empty or null result gives null, otherwise the whole string becomes a
				// ResultEntity, matching addBody.
				if (!StringUtil.isEmpty(result)) {
					ResultEntity entity = JsonUtils.jsonToBean(result, ResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		});
	}

	/***
	 * 获取状态
	 * @param cid
	 * @param callback
	 */
	public void getSpaceStatus(long cid, final SimpleCallback callback) {
		// The success payload is parsed into a SpaceStatusEntity; failure replies become a
		// ResultEntity.
		mCoreEngine.getSpaceStatus(cid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		SpaceStatusEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), SpaceStatusEntity.class);
                		onCallback(callback, entity);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	public void getSpaceStatusNew(long cid, final SimpleCallback callback) {
		// Same request shape as getSpaceStatus but calls the engine's newer status request and
		// parses into SpaceStatusNewEntity.
		mCoreEngine.getSpaceStatusNew(cid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		SpaceStatusNewEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), SpaceStatusNewEntity.class);
                		onCallback(callback, entity);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	/***
	 * 获取成长空间功能模块
	 * @param cid
	 * @param callback
	 */
	public void getGrowthModules(String cid, final SimpleCallback callback) {
		// Unlike most methods here, cid is passed as a String; the success payload becomes a
		// GrowthMainEntity.
		mCoreEngine.getGrowthModules(cid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		GrowthMainEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), GrowthMainEntity.class);
                		onCallback(callback, entity);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	public void getScoresDetail(String cid, long examID, long number, int page, int size, final SimpleCallback callback) {
		// Paged score detail for one exam and student; the success payload is parsed into the same
		// GrowthMainEntity type used by getGrowthModules.
		mCoreEngine.getScoresDetail(cid, examID, number, page, size, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		GrowthMainEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), GrowthMainEntity.class);
                		onCallback(callback, entity);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	/***
	 * 总成绩列表
	 * @param cid 老师/学生 id
	 * @param number 老师alias/学生number
	 * @param callback
	 */
	public void getTotalScoreList(String cid, int page, int size, long number, final SimpleCallback callback) {
		// The success payload is an ExamScoreListEntity holding one page of overall exam results.
		mCoreEngine.getTotalScoreList(cid, page, size, number, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		ExamScoreListEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), ExamScoreListEntity.class);
                		onCallback(callback, entity);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	/***
	 * 单科成绩列表
	 * @param cid 老师/学生 id
	 * @param course 科目 id
	 * @param number 老师alias/学生number
	 * @param callback
	 */
	public void getSingleScoreList(String cid, long course, long number, int page, int size, final SimpleCallback callback) {
		// Same result type as the total list, filtered by the course id.
		mCoreEngine.getSingleScoreList(cid, course, number, page, size, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		ExamScoreListEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), ExamScoreListEntity.class);
                		onCallback(callback, entity);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	/***
	 * 图表
	 * @param cid 老师/学生 id
	 * @param course 科目 id
	 * @param number 老师alias/学生number
	 * @param callback
	 */
	public void getScoreChart(String cid, long course, long number, final SimpleCallback callback) {
		mCoreEngine.getScoreChart(cid, course, number, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		// The anonymous TypeToken subclass keeps the element type ChartEntity at
                		// run time, which Gson needs because the generic List type is erased; the
                		// cast on the next line relies on jsonToList building that list type.
                		Type type = new TypeToken<List<ChartEntity>>(){}.getType();
                    	List<ChartEntity> result = (List<ChartEntity>) JsonUtils.jsonToList(getMessage(response.toString()), type);
                		// The list is passed to the callback as is, while a failure still yields a
                		// ResultEntity, so the caller must distinguish a List from a ResultEntity.
                		onCallback(callback, result);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	/***
	 * 图表筛选科目
	 * @param cid
	 * @param callback
	 */
	public void getChartSiftList(String cid, long number, final SimpleCallback callback) {
		mCoreEngine.getChartSiftList(cid, number, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		// Same TypeToken approach, yielding the list of SiftCourseEntity courses
                		// offered as chart filters.
                		Type type = new TypeToken<List<SiftCourseEntity>>(){}.getType();
                    	List<SiftCourseEntity> result = (List<SiftCourseEntity>) JsonUtils.jsonToList(getMessage(response.toString()), type);
                		onCallback(callback, result);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	/***
	 * 激活
	 * @param cid 班级 id
	 * @param callback
	 */
	public void activate(String cid, final SimpleCallback callback) {
		// The reply is always parsed whole into a ResultEntity, with no isSuccess split, so the
		// caller judges activation from that entity.
		mCoreEngine.activateSpace(cid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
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
	
	//在校表现
	public void getBodyMain(long cid, final SimpleCallback callback) {
		mCoreEngine.getBodyMain(cid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		// The success payload is the school-performance summary as a
                		// BodyMainEntity.
                		BodyMainEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), BodyMainEntity.class);
                		onCallback(callback, entity);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	//在校表现列表
	public void getBodyList(long cid, int page, int size, long number, final SimpleCallback callback) {
		// Paged list for the student number; the success payload is a BodyListEntity.
		mCoreEngine.getBodyList(cid, page, size, number, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		BodyListEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), BodyListEntity.class);
                		onCallback(callback, entity);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	//在校表现图表
	public void getBodyChart(long cid, long number, final SimpleCallback callback) {
		mCoreEngine.getBodyChart(cid, number, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		// Chart points are parsed into a List of BodyChartEntity through a
                		// TypeToken, because Gson cannot recover the element type of an erased
                		// List.
                		Type type = new TypeToken<List<BodyChartEntity>>(){}.getType();
                    	List<BodyChartEntity> result = (List<BodyChartEntity>) JsonUtils.jsonToList(getMessage(response.toString()), type);
                		onCallback(callback, result);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	//在校表现比较图表
	public void getBodyCompareChart(long cid, long number, final SimpleCallback callback) {
		// Calls a separate engine request from getBodyChart but parses into the same
		// BodyChartEntity list type, so both charts share one item model.
		mCoreEngine.getBodyCompareChart(cid, number, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		Type type = new TypeToken<List<BodyChartEntity>>(){}.getType();
                    	List<BodyChartEntity> result = (List<BodyChartEntity>) JsonUtils.jsonToList(getMessage(response.toString()), type);
                		onCallback(callback, result);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	public void getPhysicalDetail(long cid, long pid, long number, final SimpleCallback callback) {
		mCoreEngine.getPhysicalDetail(cid, pid, number, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		// The success payload for one physical-test record is a PhysicalEntity.
                		PhysicalEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), PhysicalEntity.class);
                		onCallback(callback, entity);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	/***
	 * 获取班级空间列表
	 * @param cid
	 * @param callback
	 */
	public void getClassSpace(long cid, final SimpleCallback callback) {
		mCoreEngine.getClassSpace(cid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (null != response) {
            		if (isSuccess(response.toString())) {
                		// The token names ArrayList so that the cast to ArrayList on the next line
                		// matches the concrete type requested from jsonToList.
                		Type type = new TypeToken<ArrayList<SpaceListEntity>>(){}.getType();
                    	ArrayList<SpaceListEntity> result = (ArrayList<SpaceListEntity>) JsonUtils.jsonToList(getMessage(response.toString()), type);
                		onCallback(callback, result);
                	} else {
                		ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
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
	
	/***
	 * 成长空间 账号profile
	 * @param cid
	 * @param callback
	 */
	public void getGrowthSpaceProfile(long cid, final SimpleCallback callback) {
		mCoreEngine.getGrowthSpaceProfile(cid, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// This handler has no null check on the reply, and a reply that isSuccess rejects
				// yields null rather than a ResultEntity as in the other methods.
				if (isSuccess(response.toString())) {
					// Passing true stores the raw reply before parsing, keeping the offline copy
					// in step with the latest server answer.
					SpaceProfileEntity entity = handleGrowthSpaceProfile(response, true);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 网络失败时读取本地缓存
				SpaceProfileEntity entity = null;
				// Reads the copy written by handleGrowthSpaceProfile, which stores with 28 and 0
				// in insertJson's argument order; both places must keep the same numbers or this
				// fallback finds nothing.
				String json = JsonDaoController.getInstance().getJson(0, 28);
				if (!StringUtil.isEmpty(json)) {
					// Passing false avoids writing the cached text back over itself; a parse
					// failure is swallowed and leaves the entity null, so the caller sees the same
					// null as when nothing is cached.
					try {
						entity = handleGrowthSpaceProfile(new JSONObject(json), false);
					} catch (Exception e) {
					}
				}
				// Network failure therefore reports either the last cached profile or null.
				onCallback(callback, entity);
			}
		});
	}
	
	/**
	 * The full reply envelope is stored, not just the message part, so cached and fresh text both
	 * go through getMessage the same way; any exception from storing or parsing is printed and
	 * gives null.
	 */
	private SpaceProfileEntity handleGrowthSpaceProfile(JSONObject response, boolean needInsert) {
		SpaceProfileEntity entity = null;
		try {
			if (needInsert) {
				JsonDaoController.getInstance().insertJson(response.toString(), 28, 0);
			}
			entity = JsonUtils.jsonToBean(getMessage(response.toString()), SpaceProfileEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/***
	 * 激活空间  跳转
	 * @param activity
	 * @param cid
	 */
	public void activateSpace(Activity activity, long cid) {
		// Position -1 is passed when the caller has no list position to report back.
		activateSpace(activity, cid, -1);
	}
	
	public void activateSpace(Activity activity, long cid, int position) {
		// The activity receives the class id, a fixed page title, a from flag set to true and the
		// list position as extras.
		Intent intent = new Intent(activity, GrowthMainActivity.class);
		intent.putExtra("cid", cid);
		intent.putExtra("title", "成长空间");
		intent.putExtra("from", true);
		intent.putExtra("position", position);
		// Started for result so the caller's onActivityResult can recognise the reply by
		// ACTIVATE_SPACE.
		activity.startActivityForResult(intent, ACTIVATE_SPACE);
	}
	
	/***
	 * 续费空间 跳转
	 * @param activity
	 * @param cid
	 * @param trial 试用期剩余天数
	 */
	public void renewSpace(Activity activity, long cid, int trial) {
		// Uses -1 as the position when none is given; trial is the remaining trial days passed
		// through to the status screen.
		renewSpace(activity, cid, -1, trial);
	}
	
	public void renewSpace(Activity activity, long cid, int position, int trial) {
		Intent intent = new Intent(activity, SpaceStatusActivity.class);
		intent.putExtra("cid", cid);
		intent.putExtra("from", true);
		intent.putExtra("position", position);
		intent.putExtra("trial", trial);
		// The reply comes back to the caller tagged with RENEW_SPACE.
		activity.startActivityForResult(intent, RENEW_SPACE);
	}
	
	/***
	 * 绑定孩子
	 * @param activity
	 * @param cid
	 */
	public void bindSpace(Activity activity, long cid) {
		// Defaults the position to -1 like the other navigation helpers.
		bindSpace(activity, cid, -1);
	}
	
	public void bindSpace(Activity activity, long cid, int position) {
		// The intent gets no target class here; it only carries the extras, and
		// RegisterController.gotoUpdateProfile opens the profile screen for result with
		// BIND_SPACE.
		Intent intent = new Intent();
		intent.putExtra("cid", cid);
		intent.putExtra("from", true);
		intent.putExtra("position", position);
		RegisterController.getInstance().gotoUpdateProfile(activity, intent, BIND_SPACE);
	}
	
	//获取成长空间引导文本
	public void getGuideText(long cid, final SimpleCallback callback) {
		// The payload is parsed from getMessage without an isSuccess check.
		mCoreEngine.getGuideText(cid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	// On a null reply, and on a network error below, the callback is not called at
            	// all, so callers should not rely on it for a reply.
            	if (null != response) {
            		SpaceGuideEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), SpaceGuideEntity.class);
            		onCallback(callback, entity);
            	}
            }
        }, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	/**
	 * 获取筛选老师信息
	 * @param student_number_id
	 * @param cid
	 * @param callback
	 */
	public void getSelectingTeacherList(long student_number_id, long cid, final SimpleCallback callback) {
		// The student number and class id select the teachers offered for selection; the success
		// payload is a SelectingTeacherEntity.
		mCoreEngine.getSelectingTeacherList(student_number_id, cid, new Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				if(null != response){
					if(isSuccess(response.toString())){
						SelectingTeacherEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()),SelectingTeacherEntity.class);
						onCallback(callback, entity);
					}else{
						ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
					}
				}else{
					onCallback(callback, null);
				}
			}
			
		}, new ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
			
		});
		
	}
	
	/***
	 * 发送老师点评请求
	 * @param student_number_id
	 * @param cid
	 * @param teachers 老师的openid拼接的字串
	 * @param callback
	 */
	public void sendInvite(long student_number_id, long cid, String teachers, final SimpleCallback callback){
		// teachers is the joined string of teacher openids; the reply is parsed whole into a
		// ResultEntity regardless of success.
		mCoreEngine.sendInvite(student_number_id, cid, teachers, new Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				if(null != response){
					ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
				}else{
					onCallback(callback, null);
				}
			}
			
		}, new ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
			
		});
	}
	
	/***
	 * 获取老师点评列表
	 * @param student_number_id
	 * @param cid
	 * @param callback
	 */
	public void getInviteList(long student_number_id, long cid, final SimpleCallback callback){
		// The success payload is a TeacherCommentEntity listing the invitations and their
		// comments.
		mCoreEngine.getInviteList(student_number_id, cid, new Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				if(null != response){
					if(isSuccess(response.toString())){
						TeacherCommentEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()),TeacherCommentEntity.class);
						onCallback(callback, entity);
					}else{
						ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
					}
				}else{
					onCallback(callback, null);
				}
			}
			
		}, new ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
			
		});
		
	}
	
	public void getGrowthMainData(long number, final SimpleCallback callback){
		// The cache key combines the prefix "35_" with the student number, for example 1024 gives
		// "35_1024", so each student's main page is cached separately.
		final String jsonType = "35_" + number;
		mCoreEngine.getGrowthMainData(number, new Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				if(null != response){
					if(isSuccess(response.toString())){
						// Only parent or student accounts write the offline copy; other accounts
						// still receive the parsed entity but leave the cache untouched, so their
						// error fallback finds only what was stored earlier.
						if(AccountController.isParentOrStudent())
							JsonDaoController.getInstance().insertJson(response.toString(), jsonType, 0);
						// The cached text is the full reply, so it is later read back through the
						// same getMessage step.
						GrowthMainV2Entity torBean = JsonUtils.jsonToBean(getMessage(response.toString()),GrowthMainV2Entity.class);
						onCallback(callback, torBean);
					}else{
						ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
					}
				}else{
					onCallback(callback, null);
				}
			}
			
		}, new ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failure falls back to the stored reply under the same key; if nothing is
				// stored the caller gets null.
				String json = JsonDaoController.getInstance().getJson(0, jsonType);
				if(!StringUtil.isEmpty(json)){
					GrowthMainV2Entity entity = JsonUtils.jsonToBean(getMessage(json),GrowthMainV2Entity.class);
					onCallback(callback, entity);
				}else{
					onCallback(callback, null);
				}
			}
			
		});
	}
	
	/**
	 * Synchronous read of the cached main page under the same "35_" plus number key used by
	 * getGrowthMainData, for example to show data before the request returns; it returns null when
	 * nothing is stored.
	 */
	public GrowthMainV2Entity getGrowthDataFromFDao(long number){
		String jsonType = "35_" + number;
		GrowthMainV2Entity entity = null;
		String json = JsonDaoController.getInstance().getJson(0, jsonType);
		if(!StringUtil.isEmpty(json)){
			entity = JsonUtils.jsonToBean(getMessage(json), GrowthMainV2Entity.class);
		}
		return entity;
	}
	/***
	 * 老师点评列表
	 * @param student_number_id
	 * @param cid
	 * @param id
	 * @param callback
	 */
	public void getTeacherCommentList(long student_number_id, long cid, long id, final SimpleCallback callback){
		// id selects which comment thread to load; the success payload is a
		// TeacherCommentListSeeEntity.
		mCoreEngine.getTeacherCommentList(student_number_id, cid, id, new Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				if(null != response){
					if(isSuccess(response.toString())){
						TeacherCommentListSeeEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()),TeacherCommentListSeeEntity.class);
						onCallback(callback, entity);
					}else{
						ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
					}
				}else{
					onCallback(callback, null);
				}
			}
			
		}, new ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
			
		});
		
	}
	
	/***
	 * 老师点评
	 * @param student_number_id
	 * @param cid
	 * @param type
	 * @param id
	 * @param contents
	 * @param callback
	 */
	public void sendSomeInvite(long student_number_id, long cid, long type, long id, String contents, final SimpleCallback callback){
		// type and id identify the item the teacher comments on and contents is the comment text;
		// on success the payload is a TeacherSendSomeInviteEntity describing the saved comment.
		mCoreEngine.sendSomeInvite(student_number_id, cid, type, id, contents, new Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				if(null != response){
					if(isSuccess(response.toString())){
						TeacherSendSomeInviteEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()),TeacherSendSomeInviteEntity.class);
						onCallback(callback, entity);
					}else{
						ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                		onCallback(callback, entity);
					}
				}else{
					onCallback(callback, null);
				}
			}
			
		}, new ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
			
		});
		
	}

	/***
	 * 获取孩子成长形象
	 * @param student_number_id
	 * @param callback
	 */
	public void getChildStyle(long student_number_id, long cid, final SimpleCallback callback){
		// The success payload is a GrowthStyleEntity for the given student and class; failure
		// replies become a ResultEntity.
		mCoreEngine.getChildStyle(student_number_id, cid, new Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				if(null != response){
					if(isSuccess(response.toString())){
						GrowthStyleEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), GrowthStyleEntity.class);
						onCallback(callback, entity);
					}else{
						ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, entity);
					}
				}else{
					onCallback(callback, null);
				}
			}
			
		}, new ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
			
		});
	}
	
	/***
	 * 保存成长形象
	 * @param student_number_id
	 * @param callback
	 */
	public void saveChildStyle(long student_number_id, int image, long cid, final SimpleCallback callback){
		// image is the chosen style sent as an int; the reply is parsed whole into a ResultEntity
		// with no isSuccess split.
		mCoreEngine.saveChildStyle(student_number_id, image, cid, new Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				if(null != response){
					ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
				}else{
					onCallback(callback, null);
				}
			}
			
		}, new ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
			
		});
	}
}
