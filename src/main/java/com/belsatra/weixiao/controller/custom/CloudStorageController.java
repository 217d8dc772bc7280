/*
 * Wraps the cloud file requests (existence check by hash, listing, removal, sharing and the share
 * list) on the core engine, and passes the parsed results to a SimpleCallback. File lists are read
 * field by field from the reply's message object into a FileListEntity, while share lists are
 * parsed with a Gson TypeToken. A network error always gives the callback null, and no reply is
 * cached.
 */
package com.belsatra.weixiao.controller.custom;

import android.text.TextUtils;

import com.belsatra.weixiao.controller.core.CoreEngine;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.FileEntity;
import com.belsatra.weixiao.model.jentity.FileListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.ShareEntity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudStorageController extends BaseController {

	/**
	 * Lazily created singleton; the private constructor makes getInstance the only way to get one.
	 */
	private static CloudStorageController controller;

	private CloudStorageController() {
	}

	public static CloudStorageController getInstance() {
		if (controller == null) {
			controller = new CloudStorageController();
		}
		return controller;
	}

	/**
	 * 对本地文件进行检测
	 *
	 * @param cid
	 * @param path
	 * @param fileName
	 * @param scope
	 * @param callback
	 */
	public synchronized void checkFileIfExist(long cid, String path, String fileName, int scope, final SimpleCallback callback) {
		// MD5 and SHA-1 digests of the local file are computed on the calling thread before the
		// request is sent. synchronized means only one caller at a time can hash on this shared
		// instance.
		File file = new File(path);
		String md5 = FileUtil.getMD5(file);
		String sha1 = FileUtil.getSHA1Str(file);

		CoreEngine.getInstance().checkFileIfExist(cid, md5, sha1, fileName, scope,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							if (isSuccess(response.toString())) {
								// A success carries the matching file record in "message";
								// anything else comes back as a ResultEntity.
								FileEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), FileEntity.class);
								onCallback(callback, entity);
							} else {
								ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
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

	public void getFileList(long cid, int scope, int type, int page, int size, final SimpleCallback callback) {
		CoreEngine.getInstance().getFileList(cid, scope, type, page, size,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							if (isSuccess(response.toString())) {
								FileListEntity entity = new FileListEntity();
								// Paging fields use optInt or optBoolean and default to 0 or false
								// when missing. Each list item uses getInt or getString, which
								// throw on a missing key.
								try {
									JSONObject json = new JSONObject(getMessage(response.toString()));
									entity.last = json.optInt("last");
									entity.count = json.optInt("count");
									entity.hasNext = json.optBoolean("hasNext");
									entity.size = json.optInt("size");
									entity.page = json.optInt("page");
									ArrayList<FileEntity> fileList = new ArrayList<>();
									JSONArray array = json.getJSONArray("list");
									for (int i = 0; i < array.length(); i++) {
										JSONObject list = array.getJSONObject(i);
										FileEntity file = new FileEntity();
										file.uid = list.getInt("uid");
										file.fid = list.getInt("fid");
										file.name = list.getString("name");
										file.url = list.getString("url");
										file.dateline = list.getInt("dateline");
										file.mime = list.getString("mime");
										file.type = list.getInt("type");
										file.bucket = list.getString("bucket");
										file.object = list.getString("object");
										file.thumb = list.getString("thumb");
										fileList.add(file);
									}
									// The list is attached only after every item has parsed. If
									// any item throws, for example the third item lacks "thumb",
									// the paging fields stay set, the list is left unassigned, and
									// the entity is still passed to the callback.
									entity.list = fileList;
								} catch (JSONException e) {
									e.printStackTrace();
								}
								onCallback(callback, entity);
							} else {
								ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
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

	public void removeFile(long cid, long fid, final SimpleCallback callback) {
		// The reply to the removal is passed back as a ResultEntity, success or not.
		CoreEngine.getInstance().removeFile(cid, fid,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onCallback(callback, null);
					}
				});
	}


	public void shareFile(long cid, long fid, String cids, String sids, final SimpleCallback callback) {
		// cids and sids are forwarded as strings; the reply is mapped to a ResultEntity.
		CoreEngine.getInstance().shareFile(cid, fid, cids, sids,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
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
	 * 分享列表
	 * @param cid
	 * @param fid
	 * @param exclude
	 * @param callback
	 */
	public void shareFileList(long cid, long fid, long exclude, final SimpleCallback callback) {
		CoreEngine.getInstance().shareFileList(cid, fid, exclude,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The callback gets this list on every reply. It stays empty when the
						// reply is null or not a success, when parsing throws, or when the message
						// is empty; only a network error gives null.
						ArrayList<ShareEntity> shareList = new ArrayList<>();
						try {
							if (null != response) {
								if (isSuccess(response.toString())) {
									Type typeOfT = new TypeToken<ArrayList<ShareEntity>>() {
									}.getType();
									String list = response.getString("message");
									// An empty string or an empty object "{}" is not parsed as a
									// list, which leaves the empty list in place.
									if (!TextUtils.isEmpty(list) && !list.equals("{}")) {
										shareList = (ArrayList<ShareEntity>) JsonUtils.jsonToList(list, typeOfT);
									}
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
						onCallback(callback, shareList);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onCallback(callback, null);
					}
				});
	}
}
