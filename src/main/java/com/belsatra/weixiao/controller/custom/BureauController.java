/*
 * Fetches bureau-level lists and member data through CoreEngine and converts each reply for a
 * SimpleCallback. Every method branches the same way. A reply with result true has its message
 * parsed into a typed list or entity, and a reply with result false becomes a ResultEntity. A null
 * reply or a Volley error yields null. The callback argument's runtime type tells the caller which
 * case happened, so it must be checked before casting. Only getSubordinateSchools keeps a local
 * copy, saving each successful reply through JsonDaoController and reading it back when the
 * request fails.
 */
package com.belsatra.weixiao.controller.custom;

import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.BureauDepartmentEntity;
import com.belsatra.weixiao.model.jentity.ContactGroupEntity;
import com.belsatra.weixiao.model.jentity.ContactPersonEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SubordinateSchoolListEntity;
import com.belsatra.weixiao.model.jentity.TJson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class BureauController extends BaseController {
	
	private static BureauController controller;
	
	public static BureauController getInstance() {
		if (controller == null) {
			controller = new BureauController();
		}
		
		return controller;
	}
	
	public void getBureauDepartmentsList(final SimpleCallback callback) {
		mCoreEngine.getBureauDepartmentsList(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (isSuccess(response.toString())) {
						// The anonymous TypeToken subclass keeps the generic
						// List<BureauDepartmentEntity> type that erasure would drop, so the parser
						// can build typed elements.
						Type type = new TypeToken<List<BureauDepartmentEntity>>() {
						}.getType();
						List<BureauDepartmentEntity> list = (List<BureauDepartmentEntity>) JsonUtils
								.jsonToList(getMessage(response.toString()), type);
						onCallback(callback, list);
					} else {
						// A failed result is parsed from the whole reply rather than from its
						// message field.
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
					}
				} else {
					// A null reply is reported the same way as a network error.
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
	
	public void getSubordinate(final SimpleCallback callback) {
		mCoreEngine.getSubordinate(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (isSuccess(response.toString())) {
						// Parsed into the same BureauDepartmentEntity list type as
						// getBureauDepartmentsList.
						Type type = new TypeToken<List<BureauDepartmentEntity>>() {
						}.getType();
						List<BureauDepartmentEntity> list = (List<BureauDepartmentEntity>) JsonUtils
								.jsonToList(getMessage(response.toString()), type);
						onCallback(callback, list);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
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
	
	public void getBureauMember(long cid, final SimpleCallback callback) {
		// cid goes straight to CoreEngine, and the members come back as a ContactPersonEntity
		// list.
		mCoreEngine.getBureauMember(cid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				if (response != null) {
					if (isSuccess(response.toString())) {
						Type type = new TypeToken<List<ContactPersonEntity>>() {
						}.getType();
						List<ContactPersonEntity> list = (List<ContactPersonEntity>) JsonUtils
								.jsonToList(getMessage(response.toString()), type);
						onCallback(callback, list);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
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
	
	public void getSubordinateMember(long cid, final SimpleCallback callback) {
		// Same handling as getBureauMember, for the subordinate request.
		mCoreEngine.getSubordinateMember(cid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				if (response != null) {
					if (isSuccess(response.toString())) {
						Type type = new TypeToken<List<ContactPersonEntity>>() {
						}.getType();
						List<ContactPersonEntity> list = (List<ContactPersonEntity>) JsonUtils
								.jsonToList(getMessage(response.toString()), type);
						onCallback(callback, list);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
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
	
	public void getSubordinateSchools(final SimpleCallback callback) {
		mCoreEngine.getSubordinateSchools(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (isSuccess(response.toString())) {
						// Save db (type 26: subordinate schools, cid 0)
						JsonDaoController.getInstance().insertJson(response.toString(), TJson.TYPE_SUBORDINATE_SCHOOL, 0);
						// Parsed as a single SubordinateSchoolListEntity rather than a list,
						// unlike the other methods here.
						SubordinateSchoolListEntity entity = JsonUtils
								.jsonToBean(getMessage(response.toString()), SubordinateSchoolListEntity.class);
						onCallback(callback, entity);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
					}
				} else {
					onCallback(callback, null);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// 读取缓存
				String jsonStr = JsonDaoController.getInstance().getJson(0, TJson.TYPE_SUBORDINATE_SCHOOL);
				// The lookup uses the same cid 0 and type as the save. Only a network error
				// reaches this fallback; a null reply or a false result does not read the cache.
				// With no saved copy, the callback gets null.
				if (jsonStr != null) {
					SubordinateSchoolListEntity entity = JsonUtils
							.jsonToBean(getMessage(jsonStr.toString()), SubordinateSchoolListEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
				
			}
		});
	}
	
	public void getContactGroupsForBureau(final SimpleCallback callback) {
		mCoreEngine.getContactGroupsForBureau(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				if (response != null) {
					if (isSuccess(response.toString())) {
						Type type = new TypeToken<List<ContactGroupEntity>>() {
						}.getType();
						List<ContactGroupEntity> list = (List<ContactGroupEntity>) JsonUtils
								.jsonToList(getMessage(response.toString()), type);
						onCallback(callback, list);
					} else {
						// Here, and in getGroupMembersForBureau, a false result is parsed from the
						// message field, not from the whole reply as in the methods above.
						ResultEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), ResultEntity.class);
						onCallback(callback, entity);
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
	
	public void getGroupMembersForBureau(long gid, int page, int size, final SimpleCallback callback) {
		// page and size are forwarded unchanged, so each call returns one page of
		// ContactPersonEntity.
		mCoreEngine.getGroupMembersForBureau(gid, page, size, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
			if (response != null) {
				if (isSuccess(response.toString())) {
					Type type = new TypeToken<List<ContactPersonEntity>>() {
					}.getType();
					List<ContactPersonEntity> list = (List<ContactPersonEntity>) JsonUtils
							.jsonToList(getMessage(response.toString()), type);
					onCallback(callback, list);
				} else {
					ResultEntity entity1 = JsonUtils.jsonToBean(getMessage(response.toString()), ResultEntity.class);
					onCallback(callback, entity1);
				}
			} else {
				// A null reply and a network error both reach the callback as null.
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
