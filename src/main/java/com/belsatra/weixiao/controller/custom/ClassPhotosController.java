/*
 * Wraps the class photo and album requests sent through the core engine, and turns each JSON reply
 * into an entity handed to a SimpleCallback. The three listing calls (albums, photos, photo
 * detail) go through handleAlbumResult or one of the two handleResult overloads. When a reply is a
 * success and covers the first page, those handlers store it in the JsonDaoController cache, then
 * parse its message part. When the request itself fails, the listing calls read that cached JSON
 * instead. A reply that is not a success becomes a ResultEntity, and a null reply or a network
 * error gives the callback null.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.AlbumEntity;
import com.belsatra.weixiao.model.jentity.AlbumListEntity;
import com.belsatra.weixiao.model.jentity.ClassCircleItemEntity;
import com.belsatra.weixiao.model.jentity.ClassCircleReplyEntity;
import com.belsatra.weixiao.model.jentity.ClassPhotoAlbumEntity;
import com.belsatra.weixiao.model.jentity.ClassPhotosListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.TJson;
import com.belsatra.weixiao.usage.UsageReportManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassPhotosController extends BaseController {

	/**
	 * Single shared instance, created on the first getInstance call and reused after that.
	 */
	private static ClassPhotosController controller;

	public static ClassPhotosController getInstance() {
		if (controller == null) {
			controller = new ClassPhotosController();
		}
		return controller;
	}

	/**
	 * The page is passed to handleAlbumResult unchanged, so only a page 0 reply gets written to
	 * the album cache.
	 */
	public void getAlbumList(long cid, int page, int size, long aid, final SimpleCallback callback) {
		mCoreEngine.getAlbumList(cid, page, size, aid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					handleAlbumResult(page, response.toString(), callback);
				} else {
					onCallback(callback, null);
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error, falls back to the album JSON cached for this page; for page
				// 0 that is the last successful first-page reply.
				String json = JsonDaoController.getInstance().getJson(page, TJson.TYPE_CLASS_PHOTOS_ALBUMS);
				if (json != null) {
					// Passes 1 instead of page because handleAlbumResult writes to the cache only
					// when the page is 0, so cached JSON is never written back over itself.
					handleAlbumResult(1, json, callback);
				} else {
					onCallback(callback, null);
				}
			}
		});
	}

	/**
	 * The server reply carries the new album's id in its "message" field; the callback gets an
	 * AlbumEntity built from that id and the title sent in the request.
	 */
	public void addAlbum(long cid, final String title, final SimpleCallback callback) {
		mCoreEngine.addAlbum(cid, title, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					AlbumEntity in = null;
					try {
						in = new AlbumEntity();
						// If "message" is missing or not numeric, getLong throws JSONException and
						// the callback receives null instead of a half-built entity; for example,
						// a reply of {"message":42} gives id 42.
						in.id = response.getLong("message");
						in.title = title;
					} catch (JSONException e) {
						e.printStackTrace();
						in = null;
					}
					onCallback(callback, in);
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
	 * Same cache-and-fallback flow as getAlbumList, but it uses the TYPE_CLASS_PHOTOS cache slot
	 * and handleResult.
	 */
	public void getPhotosList(long cid, final int page, int size, final SimpleCallback callback) {
		mCoreEngine.getPhotosList(cid, page, size, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					handleResult(page, response.toString(), callback);
				} else {
					onCallback(callback, null);
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String json = JsonDaoController.getInstance().getJson(page, TJson.TYPE_CLASS_PHOTOS);
				if (json != null) {
					// Page 1 is passed so that handleResult does not store the cached copy again.
					handleResult(1, json, callback);
				} else {
					onCallback(callback, null);
				}
			}
		});
	}

	/**
	 * There is no cache fallback here; a network error always gives null, and a success gives a
	 * ClassPhotoAlbumEntity parsed from the message.
	 */
	public void getPhotosAlbumList(long cid, long aid, int page, int size, final SimpleCallback callback) {
		mCoreEngine.getPhotosAlbumList(cid, aid, page, size, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (isSuccess(response.toString())) {
						ClassPhotoAlbumEntity in = JsonUtils.jsonToBean(getMessage(response.toString()),
								ClassPhotoAlbumEntity.class);
						onCallback(callback, in);
					} else {
						ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, result);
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

	public void getClassEditAlbum(long cid, long aid, String name, String url, final SimpleCallback callback) {
		mCoreEngine.getClassEditAlbum(cid, aid, name, url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The whole reply is parsed as a ResultEntity whether or not it reports success,
				// so the caller must check that entity's fields.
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
	 * Upload version of the album edit: it sends a local file path instead of a URL. Only
	 * onFinished reaches the callback, with the result string parsed as a ResultEntity.
	 */
	public void getPathEditAlbum(long cid, long aid, String name, String path, final SimpleCallback callback) {
		mCoreEngine.getPathEditAlbum(cid, aid, name, path, new UploadTask.UploadCallback() {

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
				ResultEntity resultEntity = JsonUtils.jsonToBean(result, ResultEntity.class);
				onCallback(callback, resultEntity);
			}
		});
	}

	/**
	 * 移动筛选的照片的album
	 * 
	 * @param cid
	 * @param aid
	 * @param pids
	 * @param callback
	 */
	public void moveSelectPhotos(long cid, long aid, String pids, final SimpleCallback callback) {
		// pids is forwarded as a single string; the reply, success or not, comes back as a
		// ResultEntity.
		mCoreEngine.moveSelectPhotos(cid, aid, pids, new Response.Listener<JSONObject>() {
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

	public void deleteSelectPhotos(long cid, long aid, String pids, final SimpleCallback callback) {
		// Same reply handling as moveSelectPhotos: any reply becomes a ResultEntity, and a network
		// error gives null.
		mCoreEngine.deleteSelectPhotos(cid, aid, pids, new Response.Listener<JSONObject>() {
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
	 * 删除相册
	 * 
	 * @param cid
	 * @param aid
	 * @param callback
	 */
	public void deletePhotoAlbum(long cid, long aid, final SimpleCallback callback) {
		// Any reply to the album deletion is passed back as a ResultEntity; a network error gives
		// null.
		mCoreEngine.deletePhotoAlbum(cid, aid, new Response.Listener<JSONObject>() {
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
	 * Handles a class photo list reply; the page decides whether it is cached, and getPhotosList
	 * passes 1 for cached JSON so it is not stored twice.
	 */
	private void handleResult(int page, String reponse, final SimpleCallback callback) {
		if (reponse != null) {
			if (isSuccess(reponse)) {
				// Only the first page is kept, so offline viewing shows page 0; for example, a
				// page 2 reply is parsed but not stored.
				if (page == 0) {
					JsonDaoController.getInstance().insertJson(reponse, TJson.TYPE_CLASS_PHOTOS, 0);
				}
				// Only the "message" payload holds the list; the outer envelope is used just for
				// the success test.
				ClassPhotosListEntity in = JsonUtils.jsonToBean(getMessage(reponse), ClassPhotosListEntity.class);
				onCallback(callback, in);
			} else {
				ResultEntity result = JsonUtils.jsonToBean(reponse, ResultEntity.class);
				onCallback(callback, result);
			}
		} else {
			onCallback(callback, null);
		}
	}

	/**
	 * Album version of handleResult: a page 0 success is stored under TYPE_CLASS_PHOTOS_ALBUMS,
	 * then parsed into an AlbumListEntity.
	 */
	private void handleAlbumResult(int page, String reponse, final SimpleCallback callback) {
		if (reponse != null) {
			if (isSuccess(reponse)) {
				if (page == 0) {
					JsonDaoController.getInstance().insertJson(reponse, TJson.TYPE_CLASS_PHOTOS_ALBUMS, 0);
				}
				AlbumListEntity in = JsonUtils.jsonToBean(getMessage(reponse), AlbumListEntity.class);
				onCallback(callback, in);
			} else {
				ResultEntity result = JsonUtils.jsonToBean(reponse, ResultEntity.class);
				onCallback(callback, result);
			}
		} else {
			onCallback(callback, null);
		}
	}

	/**
	 *  获取照片详情
	 * @param tid
	 * @param startIndex
	 * @param size
	 * @param callback
	 */
	public void getPhotosDetail(final long tid, final int startIndex, final int size, final SimpleCallback callback) {
		// A successful reply goes to the JSONObject overload of handleResult, which caches it per
		// post.
		CoreEngine.getInstance().getPhotosDetail(tid, startIndex, size, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					handleResult(response, tid, startIndex, callback);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The page is 0 for the first batch (startIndex 0) and 1 for any later batch,
				// matching what handleResult stores.
				int page = startIndex > 0 ? 1 : 0;
				// The cache is read under the same key that handleResult writes. The (int)
				// cast drops the upper bits of a tid that does not fit in an int.
				String json = JsonDaoController.getInstance().getJson(page, TJson.TYPE_CLASS_PHOTOS_DETAIL, (int) tid);
				if (json != null) {
					// The isSuccess check is skipped here because the JSONObject handleResult
					// stores a reply only after it passes that check.
					ClassCircleItemEntity in = JsonUtils.jsonToBean(getMessage(json), ClassCircleItemEntity.class);
					onCallback(callback, in);
				} else {
					onCallback(callback, null);
				}
			}
		});
	}

	/**
	 * Caches every successful detail reply under the post id, with a page flag of 0 or 1 taken
	 * from startIndex. For example, startIndex 0 is stored as page 0, and startIndex 20 as page 1.
	 */
	private void handleResult(JSONObject response, long tid, final int startIndex, final SimpleCallback callback) {
		if (isSuccess(response.toString())) {
			JsonDaoController.getInstance().insertJson(response.toString(), TJson.TYPE_CLASS_PHOTOS_DETAIL,
					startIndex > 0 ? 1 : 0, (int) tid);
			String message = getMessage(response.toString());
			ClassCircleItemEntity in = JsonUtils.jsonToBean(message, ClassCircleItemEntity.class);
			onCallback(callback, in);
		} else {
			ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
			onCallback(callback, entity);
		}
	}

	/**
	 * Uploads the images at paths and the optional video to album aid, passing type on as given.
	 * Start, progress and cancel events are ignored, so only the final result string reaches the
	 * callback.
	 */
	public void updatePhotos(long cid, String title, String[] paths, long aid, String videoPath, String type, final SimpleCallback callback) {
		mCoreEngine.updatePhotos(cid, title, paths, aid, videoPath, type, new UploadTask.UploadCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(Integer... values) {
			}

			@Override
			public void onFinished(String result) {
				ResultEntity resultEntity = JsonUtils.jsonToBean(result, ResultEntity.class);
				onCallback(callback, resultEntity);
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	public void delReply(String pid, final SimpleCallback callback) {
		// pid is sent as a string; the reply is mapped to a ResultEntity without checking for
		// success.
		CoreEngine.getInstance().delPhotosReply(pid, new Response.Listener<JSONObject>() {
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

	public void delPost(String tid, final SimpleCallback callback) {
		// Same handling as delReply, for a whole post identified by tid.
		CoreEngine.getInstance().delPhotosPost(tid, new Response.Listener<JSONObject>() {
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

	public void lovePhotos(long tid, final SimpleCallback callback) {
		CoreEngine.getInstance().lovePhotos(tid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Unlike the delete calls, a null reply is checked for and reported as null.
				if (response != null) {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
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

	public void cancelLove(long tid, final SimpleCallback callback) {
		// Undoes lovePhotos; the reply is handled the same way.
		CoreEngine.getInstance().cancelPhotosLove(tid, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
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

	public void sendReply(long tid, String pid, String message, final SimpleCallback callback) {
		CoreEngine.getInstance().sendClassPhotosReply(tid, pid, message, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (isSuccess(response.toString())) {
						// A usage hit is recorded only for a successful reply, before it is parsed
						// into a ClassCircleReplyEntity.
						UsageReportManager.getInstance().putHit(12002);
						ClassCircleReplyEntity in = JsonUtils.jsonToBean(getMessage(response.toString()),
								ClassCircleReplyEntity.class);
						onCallback(callback, in);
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
}
