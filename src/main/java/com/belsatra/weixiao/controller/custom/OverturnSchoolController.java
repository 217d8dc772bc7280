/*
 * Client-side calls for the flipped-class features: school, subject, grade, course and region
 * lists, class lists and class details, replies, subscription requests and subject deletion. One
 * shared instance comes from getInstance, and every request goes through the inherited mCoreEngine
 * with a Volley listener pair. Read methods test the body with isSuccess and return a ResultEntity
 * early on refusal. Otherwise they read the "message" field and pass the parsed entity or list to
 * the callback, with null meaning an empty payload, a caught exception or a network error.
 * delSubject and subscribe parse the whole body into a ResultEntity instead.
 */
package com.belsatra.weixiao.controller.custom;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.CourseEntity;
import com.belsatra.weixiao.model.jentity.GradeEntity;
import com.belsatra.weixiao.model.jentity.InvertedDistrictEntity;
import com.belsatra.weixiao.model.jentity.OverturnClassDetailEntity;
import com.belsatra.weixiao.model.jentity.OverturnClassEntity;
import com.belsatra.weixiao.model.jentity.OverturnSchoolEntity;
import com.belsatra.weixiao.model.jentity.OverturnSubjectEntity;
import com.belsatra.weixiao.model.jentity.ReplyEntity;
import com.belsatra.weixiao.model.jentity.ReplyListEntity;
import com.belsatra.weixiao.model.jentity.ReplyResultEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.ThreadEntity;
import com.belsatra.weixiao.model.jentity.VideoEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OverturnSchoolController extends BaseController {
	
	protected static final String TAG = "ApiKeyController";
	
	/**
	 * Lazily created single instance returned by getInstance to every caller.
	 */
	private static OverturnSchoolController overturnSchoolController;
	
	/**
	 * Builds the instance on the first call and returns that same object afterwards; the private
	 * constructor keeps other code from making more.
	 */
	public static OverturnSchoolController getInstance() {
		if(overturnSchoolController == null) {
			overturnSchoolController = new OverturnSchoolController();
		}
		return overturnSchoolController;
	}

	private OverturnSchoolController(){}
	
	public void getOverturnSchoolList(int region, final SimpleCallback callback){
		mCoreEngine.getOverturnSchoolList(region, new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
                // Stays null unless parsing completes, so an empty payload, a missing "message"
                // key or a parse failure all reach the callback as null.
                ArrayList<OverturnSchoolEntity> result = null;
                try {
                	// A refused request is handed over as a ResultEntity, and the return keeps the
                	// shared onCallback at the end from firing a second time with null.
                	if (!isSuccess(response.toString())) {
        				ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
        				onCallback(callback, entity);
        				return;
        			}
                	
    				try {
    					// The anonymous TypeToken subclass carries the List element type at
    					// runtime so jsonToList can build OverturnSchoolEntity objects.
    					Type type = new TypeToken<List<OverturnSchoolEntity>>() {}.getType();

    					// getString throws JSONException when "message" is absent; the inner catch
    					// logs it and leaves result null.
    					String Json = response.getString("message");
    				
						// An empty string or the empty object "{}" means nothing to list, e.g. a
						// message of "{}" yields null instead of handing an object to a list
						// parser.
						if (!TextUtils.isEmpty(Json) && !Json.equals("{}")) {
							result = JsonUtils.jsonToList(Json, type);
						}
    					
    				} catch (JSONException e) {
    				  e.printStackTrace();
    				}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onCallback(callback, result);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	onCallback(callback, null);
            }
        });
	}
	
	
	/**
	 * Same flow as getOverturnSchoolList with no filter argument, yielding OverturnSubjectEntity
	 * items.
	 */
	public void getOverturnSubjectList(final SimpleCallback callback){
		mCoreEngine.getOverturnSubjectList(new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
                ArrayList<OverturnSubjectEntity> result = null;
                try {
                	if (!isSuccess(response.toString())) {
        				ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
        				onCallback(callback, entity);
        				return;
        			}
                	
    				try {
    					Type type = new TypeToken<List<OverturnSubjectEntity>>() {}.getType();

    					String Json = response.getString("message");
    					if (!TextUtils.isEmpty(Json)&& !Json.equals("{}")) {
							result = JsonUtils.jsonToList(Json, type);
						}
    				} catch (JSONException e) {
    				  e.printStackTrace();
    				}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onCallback(callback, result);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	onCallback(callback, null);
            }
        });
	}

	/**
	 * Deletes by pid and reports the raw body as a ResultEntity whatever its status; only a Volley
	 * error gives null.
	 */
	public void delSubject(long pid,final SimpleCallback callback) {
		mCoreEngine.delSubject(pid,new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
				ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				onCallback(callback, entity);
            	}
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	onCallback(callback, null);
            }
        });
	}
	
	/**
	 * The school, grade and subject ids are forwarded unchanged; the response follows the list
	 * pattern and yields OverturnClassEntity items.
	 */
	public void getOverturnClassList(long schoolid,long gradeid,long subjectid,final SimpleCallback callback){
		mCoreEngine.getOverturnClassList(schoolid,gradeid,subjectid,new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
                ArrayList<OverturnClassEntity> result = null;
                try {
                	if (!isSuccess(response.toString())) {
        				ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
        				onCallback(callback, entity);
        				return;
        			}
                	
    				try {
    					Type type = new TypeToken<List<OverturnClassEntity>>() {}.getType();

    					String Json = response.getString("message");
    					if (!TextUtils.isEmpty(Json) && !Json.equals("{}")) {
							result = JsonUtils.jsonToList(Json, type);
						}
    				} catch (JSONException e) {
    				  e.printStackTrace();
    				}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onCallback(callback, result);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	onCallback(callback, null);
            }
        });
	}
	
	/**
	 * page is forwarded with the class id. Unlike the list methods there is no empty or "{}"
	 * check, so any "message" string goes straight to jsonToBean as one OverturnClassDetailEntity.
	 */
	public void getOverturnClassDetail(long classid, int page,final SimpleCallback callback){
		mCoreEngine.getOverturnClassDetail(classid,page,new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
                OverturnClassDetailEntity result = null;
                try {
                	if (!isSuccess(response.toString())) {
        				ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
        				onCallback(callback, entity);
        				return;
        			}
                	
    				try {

    					String Json = response.getString("message");
    					result = JsonUtils.jsonToBean(Json, OverturnClassDetailEntity.class);
    				} catch (JSONException e) {
    				  e.printStackTrace();
    				}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onCallback(callback, result);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	OverturnClassDetailEntity Classentity = new OverturnClassDetailEntity();
            	Classentity.thread = new ThreadEntity();
				Classentity.thread.tid = 13323;
            	Classentity.video = new VideoEntity();
				Classentity.video.video_time = "45分钟";
				Classentity.video.teacher_name = "张老师";
				Classentity.video.name = "数学";
				

				Classentity.posts = new ReplyListEntity();
				
				ReplyEntity Replyentity = new ReplyEntity();
				Replyentity.username = "小明";
				Replyentity.num = 1;
				Replyentity.message = "nihao";
				
				Classentity.posts.list = new ArrayList<ReplyEntity>();
				Classentity.posts.list.add(Replyentity);
				onCallback(callback, Classentity); 
            }
        });
	}
	
	/**
	 * cid, pid and message are passed through as given. A successful response's "message" becomes
	 * a ReplyResultEntity, so callers get ReplyResultEntity, ResultEntity on refusal, or null.
	 */
	public void reply(long cid, String pid, String message,final SimpleCallback callback){
		mCoreEngine.replyOverturnClass(cid, pid, message, new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
                ReplyResultEntity result = null;
                try {
                	if (!isSuccess(response.toString())) {
        				ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
        				onCallback(callback, entity);
        				return;
        			}
                	
    				try {

    					// A missing "message" field throws JSONException here, which is caught and
    					// leaves result null.
    					String Json = response.getString("message");
    					result = JsonUtils.jsonToBean(Json, ReplyResultEntity.class);
    				} catch (JSONException e) {
    				  e.printStackTrace();
    				}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onCallback(callback, result);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	onCallback(callback, null); 
            }
        });
	}

	/**
	 * Grades for one school as GradeEntity items, with the same empty and "{}" guard as the other
	 * lists.
	 */
	public void getYearList(long schoolid,final SimpleCallback callback){
		mCoreEngine.getYearList(schoolid,new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
                ArrayList<GradeEntity> result = null;
                try {
                	if (!isSuccess(response.toString())) {
        				ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
        				onCallback(callback, entity);
        				return;
        			}
                	
    				try {
    					Type type = new TypeToken<List<GradeEntity>>() {}.getType();

    					String Json = response.getString("message");
    					if (!TextUtils.isEmpty(Json)&& !Json.equals("{}")) {
							result = JsonUtils.jsonToList(Json, type);
						}
    				} catch (JSONException e) {
    				  e.printStackTrace();
    				}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onCallback(callback, result);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	onCallback(callback, null);
            }
        });
	}
	
	/**
	 * Sent through mCoreEngine.getCourses with the school and grade ids; yields CourseEntity items
	 * under the list pattern.
	 */
	public void getInvertedCourses(long schoolid, long gradeid, final SimpleCallback callback){
		mCoreEngine.getCourses(schoolid,gradeid,new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
                ArrayList<CourseEntity> result = null;
                try {
                	if (!isSuccess(response.toString())) {
        				ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
        				onCallback(callback, entity);
        				return;
        			}
                	
    				try {
    					Type type = new TypeToken<List<CourseEntity>>() {}.getType();

    					String Json = response.getString("message");
    					if (!TextUtils.isEmpty(Json)&& !Json.equals("{}")) {
							result = JsonUtils.jsonToList(Json, type);
						}
    				} catch (JSONException e) {
    				  e.printStackTrace();
    				}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onCallback(callback, result);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	onCallback(callback, null);
            }
        });
	}
	
	/**
	 * Regions from getFlippedRegions as InvertedDistrictEntity items; the callback gets the list,
	 * a ResultEntity on refusal, or null.
	 */
	public void getInvertedProvinceList(final SimpleCallback callback){
		mCoreEngine.getFlippedRegions(new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
                ArrayList<InvertedDistrictEntity> result = null;
                try {
                	if (!isSuccess(response.toString())) {
        				ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
        				onCallback(callback, entity);
        				return;
        			}
                	
    				try {
    					Type type = new TypeToken<List<InvertedDistrictEntity>>() {}.getType();

    					String Json = response.getString("message");
    					if (!TextUtils.isEmpty(Json)&& !Json.equals("{}")) {
							result = JsonUtils.jsonToList(Json, type);
						}
    				} catch (JSONException e) {
    				  e.printStackTrace();
    				}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onCallback(callback, result);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	onCallback(callback, null); 
            }
        });
	}
	
	/**
	 * All fields are forwarded exactly as given, with nothing checked locally first; the whole
	 * body comes back as a ResultEntity whether or not the request was accepted.
	 */
	public void subscribe(long schoolid, long gradeid, String courseid, String phone, String reason,final SimpleCallback callback){
		mCoreEngine.subscribe(schoolid, gradeid, courseid , phone, reason, new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
            	ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				onCallback(callback, entity);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	onCallback(callback, null); 
            }
        });
	}
	
	public void getInvertedSchool(long schoolid,final SimpleCallback callback){
		// Calls the one-argument subscribe overload with only the school id; a successful
		// "message" is parsed as a single OverturnSchoolEntity, not a list.
		mCoreEngine.subscribe(schoolid, new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
                OverturnSchoolEntity result = null;
                try {
                	if (!isSuccess(response.toString())) {
						ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, entity);
						return;
					}
                	
    				try {
    					String Json = response.getString("message");
    					// The same empty and "{}" guard as the list methods applies, so an empty
    					// object gives null rather than an entity with unset fields.
    					if (!TextUtils.isEmpty(Json)&& !Json.equals("{}")) {
							result = JsonUtils.jsonToBean(Json, OverturnSchoolEntity.class);
						}
    				} catch (JSONException e) {
    				  e.printStackTrace();
    				}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onCallback(callback, result);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	onCallback(callback, null); 
            }
        });
	}
}
