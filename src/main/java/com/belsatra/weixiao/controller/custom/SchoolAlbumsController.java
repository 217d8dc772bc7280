/*
 * Wraps the school album and photo requests on mCoreEngine and converts each reply into an entity
 * delivered through onCallback to the caller's SimpleCallback. A single lazily created instance is
 * shared. Most read methods check isSuccess and send either an entity built from the getMessage
 * string or a ResultEntity describing the failure, while write methods parse the whole reply into
 * a ResultEntity. Volley errors reach the callback as null in every method, so callers test for
 * null and for the entity type.
 */
package com.belsatra.weixiao.controller.custom;

import android.util.Log;

import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.AlbumListEntity;
import com.belsatra.weixiao.model.jentity.ClassAllAlbumDetailsListEntity;
import com.belsatra.weixiao.model.jentity.NewSchoolAlbumResultEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SchoolAlbumDetailsMoreEntity;
import com.belsatra.weixiao.model.jentity.SchoolAlbumsEntity;

import org.json.JSONObject;

/**
 * Controller for school albums and photos; it uses the request engine and reply helpers inherited
 * from BaseController.
 */
public class SchoolAlbumsController extends BaseController {
    /**
     * Shared instance, created by the first getInstance call and reused afterwards.
     */
    private static SchoolAlbumsController controller;
    /**
     * Log tag for the raw reply that getSchoolAlbums writes.
     */
    private static final String TAG = "SchoolAlbumsController";

    /**
     * Creates the controller on the first call and returns that same object on every later call.
     */
    public static SchoolAlbumsController getInstance() {
        if (controller == null) {
            controller = new SchoolAlbumsController();
        }
        return controller;
    }

    public void getSchoolAlbums(long cid, final SimpleCallback callback) {
        mCoreEngine.getSchoolAlbums(cid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // Logs the full reply at error level on every response, whether or not it
                    // succeeds.
                    Log.e(TAG, "getSchoolAlbums onResponse: " + response.toString());
                    // On success only the getMessage string becomes a SchoolAlbumsEntity;
                    // otherwise the whole reply is parsed as a ResultEntity so the caller can read
                    // the failure.
                    if (isSuccess(response.toString())) {
                        SchoolAlbumsEntity resultEntity = JsonUtils.jsonToBean(getMessage(response.toString()),
                                SchoolAlbumsEntity.class);
                        onCallback(callback, resultEntity);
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

    public void newAlbum(long class_id, String title, final SimpleCallback callback) {
        mCoreEngine.newAlbum(class_id, title, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // No isSuccess check is made: every non-null reply is parsed whole into
                    // NewSchoolAlbumResultEntity, so the caller inspects that entity for failure.
                    NewSchoolAlbumResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(),
                            NewSchoolAlbumResultEntity.class);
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
     * Pages through one album's contents. page and size pass straight through, and a successful
     * reply becomes a SchoolAlbumDetailsMoreEntity.
     */
    public void getSchoolAlbumDetails(long class_id, long album_id, int page, int size, final SimpleCallback callback) {
        mCoreEngine.getSchoolAlbumDetails(class_id, album_id, page, size, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    if (isSuccess(response.toString())) {
                        SchoolAlbumDetailsMoreEntity resultEntity = JsonUtils.jsonToBean(getMessage(response.toString()),
                                SchoolAlbumDetailsMoreEntity.class);
                        onCallback(callback, resultEntity);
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

    public void getClassAlbumDetailsParams(long class_id, final SimpleCallback callback) {
        mCoreEngine.getClassAlbumDetailsParams(class_id, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    if (isSuccess(response.toString())) {
                        // Here the entire reply, not the getMessage string, is mapped onto
                        // ClassAllAlbumDetailsListEntity, so that entity's fields match the
                        // reply's top level.
                        ClassAllAlbumDetailsListEntity resultEntity = JsonUtils.jsonToBean(response.toString(),
                                ClassAllAlbumDetailsListEntity.class);
                        onCallback(callback, resultEntity);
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

    public void deleteSelectSchoolPhotos(long class_id, long album_id, String photo_ids, final SimpleCallback callback) {
        mCoreEngine.deleteSelectSchoolPhotos(class_id, album_id, photo_ids, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply is converted to a ResultEntity whatever its status; photo_ids is
                // forwarded as a single string.
                ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, resultEntity);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }

        });
    }

    public void getSchoolPhotosAlbumList(long class_id, long album_id, int page, int size, final SimpleCallback callback) {
        // Requests go through getPhotosAlbumList, and the reply is handled as in
        // getSchoolAlbumDetails, yielding a SchoolAlbumDetailsMoreEntity or an error ResultEntity.
        mCoreEngine.getPhotosAlbumList(class_id, album_id, page, size, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    if (isSuccess(response.toString())) {
                        SchoolAlbumDetailsMoreEntity resultEntity = JsonUtils.jsonToBean(getMessage(response.toString()),
                                SchoolAlbumDetailsMoreEntity.class);
                        onCallback(callback, resultEntity);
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

    public void deleteSchoolPhotoAlbum(long class_id, long album_id, final SimpleCallback callback) {
        mCoreEngine.deleteSchoolPhotoAlbum(class_id, album_id, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The delete result is parsed whole into a ResultEntity with no null or success
                // test before parsing.
                ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, resultEntity);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    public void moveSchoolSelectPhotos(long class_id, long class_photo_id, String photo_ids, final SimpleCallback callback) {
        // Forwards class_photo_id and the photo_ids string to moveSchoolSelectPhotos and reports
        // the whole reply as a ResultEntity.
        mCoreEngine.moveSchoolSelectPhotos(class_id, class_photo_id, photo_ids, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, resultEntity);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }

        });
    }

    public void getClassEditAlbum(long class_id, long class_photo_id, String Photos_name, String cover_path, final SimpleCallback callback) {
        // Forwards the new name and cover path to getClassEditAlbum and reports the whole reply as
        // a ResultEntity.
        mCoreEngine.getClassEditAlbum(class_id, class_photo_id, Photos_name, cover_path, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, resultEntity);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    public void updatePhotos(long class_id, String note, String[] picPaths, long album_id, String coverPic, final String type, final SimpleCallback callback) {
        // Uploads picPaths through an upload task. Only onFinished calls back, because start,
        // progress and cancel are empty, so a cancelled upload produces no callback at all.
        mCoreEngine.updatePhotos(class_id, note, picPaths, album_id, coverPic, type, new UploadTask.UploadCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(Integer... values) {

            }

            @Override
            public void onFinished(String result) {
                // The raw upload result is parsed as-is into a ResultEntity, with no separate
                // branch for an empty or null result.
                ResultEntity entity = JsonUtils.jsonToBean(result, ResultEntity.class);
                onCallback(callback, entity);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    public void getAlbumList(long class_id, int page, int size, long album_id, final SimpleCallback callback) {
        // album_id follows page and size in this signature, unlike getSchoolAlbumDetails. A
        // successful reply's getMessage string becomes an AlbumListEntity, and a rejected reply
        // becomes a ResultEntity.
        mCoreEngine.getAlbumList(class_id, page, size, album_id, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    if (isSuccess(response.toString())) {
                        AlbumListEntity resultEntity = JsonUtils.jsonToBean(getMessage(response.toString()),
                                AlbumListEntity.class);
                        onCallback(callback, resultEntity);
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
}
