/*
 * Wraps the circle server calls of CoreEngine so that each public method turns a raw Volley JSON
 * response or upload result into a typed entity and passes it to the caller's SimpleCallback
 * through the inherited onCallback. Most methods follow one path: they send the request, then
 * parse a non-null response. Some parse the whole body as the target entity. Others check
 * isSuccess, parse the getMessage payload on success and parse the whole body as ResultEntity on
 * failure. Transport errors deliver null. The feed and detail loaders also write each page into
 * JsonDaoController and read it back by page index when the request fails or, for class circles,
 * when no connection is detected. One callback can therefore receive a specific entity, a
 * ResultEntity or null, and callers must check the runtime type.
 */
package com.belsatra.weixiao.controller.custom;

import android.content.Context;
import android.text.TextUtils;

import com.belsatra.weixiao.controller.core.CoreEngine;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.NetWorkUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.UploadTask.UploadCallback;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.BrowserPrivilegeEntity;
import com.belsatra.weixiao.model.jentity.CircleAdEntity;
import com.belsatra.weixiao.model.jentity.CircleBlocksEntity;
import com.belsatra.weixiao.model.jentity.CircleEntity;
import com.belsatra.weixiao.model.jentity.CircleItemEntity;
import com.belsatra.weixiao.model.jentity.CircleLoveEntity;
import com.belsatra.weixiao.model.jentity.CircleMessageListEntity;
import com.belsatra.weixiao.model.jentity.CircleReplyEntity;
import com.belsatra.weixiao.model.jentity.CircleTagsEntity;
import com.belsatra.weixiao.model.jentity.FootprintsEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.TJson;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no state of its own beyond what BaseController provides; every method is asynchronous and
 * returns before its callback runs.
 */
public class CircleController extends BaseController {

    /**
     * Fetches the block list with no success check, so the whole body, including a server failure
     * body, is parsed into CircleBlocksEntity.
     */
    public void getBlocks(final SimpleCallback callback) {
        CoreEngine.getInstance().getCircleBlocks(new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    CircleBlocksEntity result = JsonUtils.jsonToBean(response.toString(), CircleBlocksEntity.class);
                    onCallback(callback, result);
                } else {
                    onCallback(callback, null);
                }

            }
        }, new ErrorListener() {

            // A transport error delivers null here, the same value as a null response, so the
            // caller cannot tell the two apart.
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Blocks one user by numeric id; the reply is mapped to ResultEntity, which carries the
     * server's outcome rather than data.
     */
    public void circleBlock(final long uid, final SimpleCallback callback) {
        CoreEngine.getInstance().circleBlock(uid, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, result);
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
     * Takes its ids as one string and passes it to CoreEngine unchanged, whereas circleBlock takes
     * a single long.
     */
    public void circleUnBlock(String uids, final SimpleCallback callback) {
        CoreEngine.getInstance().circleUnBlock(uids, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, result);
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
     * Loads tags for circle cid; number is forwarded as given and the whole body becomes
     * CircleTagsEntity.
     */
    public void getCircleTags(final long cid, final long number, final SimpleCallback callback) {
        CoreEngine.getInstance().getCircleTags(cid, number, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    CircleTagsEntity result = JsonUtils.jsonToBean(response.toString(), CircleTagsEntity.class);
                    onCallback(callback, result);
                } else {
                    onCallback(callback, null);
                }
            }
        },
        new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Sets the visibility mode to type; the usage hit is recorded on any response before parsing,
     * so it counts server refusals as well as successes.
     */
    public void setBrowserPrivilege(final int type, final SimpleCallback callback) {
        CoreEngine.getInstance().setBrowserPrivilege(type, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_CIRCLE_SET_SEE);
                ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, result);
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Per-post variant: tid selects the post, type the mode and cids the class list string, all
     * forwarded unchanged.
     */
    public void setCirclePrivilege(final long tid, final int type, final String cids, final SimpleCallback callback) {
        CoreEngine.getInstance().setCirclePrivilege(tid, type, cids, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_CIRCLE_DETAIL_SET_SEE);
                ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, result);
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Unlike the two setters above, this reader checks isSuccess first; the usage hit and
     * BrowserPrivilegeEntity parsing happen only on success.
     */
    public void getBrowserPrivilege(final SimpleCallback callback) {
        CoreEngine.getInstance().getBrowserPrivilege(new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response.toString())) {
                    UsageReportManager.getInstance().putHit(UsageConstant.ID_CIRCLE_SEE_SET_SEE);
                    BrowserPrivilegeEntity result = JsonUtils.jsonToBean(getMessage(response.toString()), BrowserPrivilegeEntity.class);
                    onCallback(callback, result);
                } else {
                    // A failed read hands the caller a ResultEntity instead of
                    // BrowserPrivilegeEntity, so the callback must check the type before casting.
                    ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, result);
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
     * Uploads the file at path as the background of class cid through the inherited mCoreEngine,
     * with an UploadCallback in place of the Volley listener pair.
     */
    public void setClassBG(final String cid, final String path, final SimpleCallback callback) {
        mCoreEngine.setClassBG(cid, path, new UploadCallback() {

            // Start, progress and cancel do nothing, so a cancelled upload never reaches the
            // caller's callback; only onFinished reports.
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(Integer... values) {

            }

            @Override
            public void onFinished(String result) {
                // result is the raw server text, parsed directly as ResultEntity; the hit is
                // recorded before parsing, whatever the outcome.
                UsageReportManager.getInstance().putHit(UsageConstant.ID_CIRCLE_SET_CLASS_BG);
                ResultEntity result1 = JsonUtils.jsonToBean(result, ResultEntity.class);
                onCallback(callback, result1);
            }

            @Override
            public void onCancelled() {

            }

        });
    }

    /**
     * Same upload flow as setClassBG, for the user's own background, with no class id.
     */
    public void setUserBG(final String path, final SimpleCallback callback) {
        mCoreEngine.setUserBG(path, new UploadCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(Integer... values) {

            }

            @Override
            public void onFinished(String result) {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_CIRCLE_SET_USER_BG);
                ResultEntity result1 = JsonUtils.jsonToBean(result, ResultEntity.class);
                onCallback(callback, result1);
            }

            @Override
            public void onCancelled() {

            }

        });
    }

    /**
     * Deletes a circle message by tid; the body always becomes ResultEntity and no usage hit is
     * recorded.
     */
    public void delCircleMessage(final long tid, final SimpleCallback callback) {
        CoreEngine.getInstance().delCircleMessage(tid, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, result);

            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Clears messages, forwarding last unchanged to CoreEngine; the result is only a ResultEntity.
     */
    public void clearCircleMessages(final long last, final SimpleCallback callback) {
        CoreEngine.getInstance().clearCircleMessages(last, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, result);

            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Deletes a reply identified by the string pid, recording ID_CIRCLE_REPLY_DEL as soon as any
     * response arrives.
     */
    public void delReply(final String pid, final SimpleCallback callback) {
        CoreEngine.getInstance().delReply(pid, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_CIRCLE_REPLY_DEL);
                ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, result);

            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Deletes a post; tid is a string here although getCircleDetail and the like calls take it as
     * a long, so callers convert before calling.
     */
    public void delPost(final String tid, final SimpleCallback callback) {
        CoreEngine.getInstance().delPost(tid, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_CIRCLE_DEL);
                ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, result);

            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Blocks post tid, recording ID_CIRCLE_BLOCK on any response and returning the server outcome
     * as ResultEntity.
     */
    public void blockPost(final String tid, final SimpleCallback callback) {
        CoreEngine.getInstance().blockPost(tid, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_CIRCLE_BLOCK);
                ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, result);
            }
        },
        new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Sends message as a reply on post tid, with pid forwarded alongside; on success the message
     * payload becomes CircleReplyEntity.
     */
    public void sendClassCircleReply(final long tid, final String pid, final String message, final SimpleCallback callback) {
        CoreEngine.getInstance().sendClassCircleReply(tid, pid, message, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // The hit is recorded only after isSuccess passes, so failed replies are not
                    // counted, unlike delReply and blockPost.
                    if (isSuccess(response.toString())) {
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_CIRCLE_REPLY);
                        CircleReplyEntity result = JsonUtils.jsonToBean(getMessage(response.toString()), CircleReplyEntity.class);
                        onCallback(callback, result);
                    } else {
                        ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, result);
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
     * Loads one page of a post's detail and caches successful pages per post, so the error path
     * can replay them.
     */
    public void getCircleDetail(final long tid, final int startIndex, final int size, final SimpleCallback callback) {
        CoreEngine.getInstance().getCircleDetail(tid, startIndex, size, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    if (isSuccess(response.toString())) {
                        // Only successful bodies are cached, keyed by the detail type and tid. The
                        // flag is 0 for the first page (startIndex 0) and 1 for any later page.
                        // The full raw response is stored, not just the message.
                        JsonDaoController.getInstance().insertJson(response.toString(), TJson.TYPE_CIRCLE_DETAIL,
                                startIndex > 0 ? 1 : 0, (int) tid);
                        String message = getMessage(response.toString());
                        CircleItemEntity result = JsonUtils.jsonToBean(message, CircleItemEntity.class);
                        onCallback(callback, result);
                    } else {
                        ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, result);
                    }
                } else {
                    onCallback(callback, null);
                }

            }
        },
        new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The page index is startIndex / size, so size must not be zero; with size 20,
                // startIndex 0 reads page 0 and startIndex 40 reads page 2. Because the stored
                // text is the whole response, getMessage is applied again before parsing.
                String json = JsonDaoController.getInstance().getJson(startIndex / size, TJson.TYPE_CIRCLE_DETAIL, (int) tid);
                // A null lookup means nothing is cached for that page and post, and the caller
                // gets null, just as after a failed fetch.
                if (json != null) {
                    CircleItemEntity result = JsonUtils.jsonToBean(getMessage(json), CircleItemEntity.class);
                    onCallback(callback, result);
                } else {
                    onCallback(callback, null);
                }
            }
        });
    }

    /**
     * Loads one page of a class circle, using the server when a connection is detected and the
     * cache alone when none is.
     */
    public void getClassCircle(Context context, final String cid, final int startIndex, final int size, final SimpleCallback callback) {

        // cid must be numeric text: Integer.valueOf runs before any request and throws
        // NumberFormatException otherwise, so no callback is made.
        final int id = Integer.valueOf(cid);
        // cached pages of a class circle are stored under the class id offset by 20000
        if (NetWorkUtil.checkNet(context)) {
            CoreEngine.getInstance().getClassCircle(cid, startIndex, size, new Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // Every response is cached before its success is checked, so a failure body
                    // can be stored and replayed later; for cid "15" the key is 20015.
                    JsonDaoController.getInstance().insertJson(response.toString(), id + 20000, startIndex > 0 ? 1 : 0);
                    handleClassCircleJson(response, callback);
                }
            },
                    new ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onCallback(callback, null);
                        }
                    });
        } else {
            // The lookup page is startIndex / size, for example startIndex 30 with size 10 reads
            // page 3; size must be nonzero.
            String json = JsonDaoController.getInstance().getJson(startIndex / size, id + 20000);
            if (StringUtil.isEmpty(json)) {
                onCallback(callback, null);
            } else {
                // Cached text that is not valid JSON makes the JSONObject constructor throw, which
                // is reported to the caller as null.
                try {
                    handleClassCircleJson(new JSONObject(json), callback);
                } catch (Exception e) {
                    onCallback(callback, null);
                }
            }
        }
    }

    /**
     * Shared parser for class circle bodies, live or cached: success yields CircleEntity from the
     * message payload, failure yields the whole body as ResultEntity, and null yields null.
     */
    private void handleClassCircleJson(JSONObject response, SimpleCallback callback) {
        if (response != null) {
            if (isSuccess(response.toString())) {
                String message = getMessage(response.toString());
                CircleEntity result = JsonUtils.jsonToBean(message, CircleEntity.class);
                onCallback(callback, result);
            } else {
                ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, result);
            }
        } else {
            onCallback(callback, null);
        }
    }

    /**
     * Loads a school-wide circle page, caching every response and falling back to the cached page
     * on any network error.
     */
    public void getSchoolCircle(final int startIndex, final int size, final SimpleCallback callback) {

        CoreEngine.getInstance().getSchoolCircle(startIndex, size, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // No id is passed here, unlike getCircle, so all school pages go under
                // TJson.TYPE_SCHOOL_CIRCLE. The body is stored before its success is checked.
                JsonDaoController.getInstance().insertJson(response.toString(), TJson.TYPE_SCHOOL_CIRCLE, startIndex > 0 ? 1 : 0);
                handleSchoolCircleJson(response, callback);
            }
        },
        new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // An empty result from the cache delivers null; otherwise the stored body goes
                // through the same parser as a live one.
                String json = JsonDaoController.getInstance().getJson(startIndex / size, TJson.TYPE_SCHOOL_CIRCLE);
                if (StringUtil.isEmpty(json)) {
                    onCallback(callback, null);
                } else {
                    try {
                        handleSchoolCircleJson(new JSONObject(json), callback);
                    } catch (Exception e) {
                        onCallback(callback, null);
                    }
                }
            }
        });
    }

    /**
     * Loads advertising for circle cid, parsing the whole body as CircleAdEntity with no success
     * check.
     */
    public void getAdvertisement(final long cid, final SimpleCallback callback) {
        CoreEngine.getInstance().getAdvertisement(cid, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    CircleAdEntity result = JsonUtils.jsonToBean(response.toString(), CircleAdEntity.class);
                    onCallback(callback, result);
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
     * Loads a circle page by numeric cid with the same caching pattern as getSchoolCircle. It is
     * keyed by (int) cid + 20000, the key getClassCircle computes for the same id, so the two
     * methods read and write the same cached pages. The cast keeps only the low 32 bits of a cid
     * beyond int range.
     */
    public void getCircle(final long cid, final int startIndex, final int size, final SimpleCallback callback) {

        CoreEngine.getInstance().getCircle(cid, startIndex, size, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                JsonDaoController.getInstance().insertJson(response.toString(), (int) cid + 20000, startIndex > 0 ? 1 : 0);
                // Parsed by handleSchoolCircleJson, which produces the same CircleEntity as the
                // class variant.
                handleSchoolCircleJson(response, callback);
            }
        },
        new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Replays the page stored under the same computed key; startIndex / size requires
                // a nonzero size.
                String json = JsonDaoController.getInstance().getJson(startIndex / size, (int) cid + 20000);
                if (StringUtil.isEmpty(json)) {
                    onCallback(callback, null);
                } else {
                    try {
                        handleSchoolCircleJson(new JSONObject(json), callback);
                    } catch (Exception e) {
                        onCallback(callback, null);
                    }
                }
            }
        });
    }

    /**
     * Reads a cached page by the same key as getCircle. Unlike the error paths, an empty cache
     * here produces no callback at all.
     */
    private void getDataFromDb(long cid, int startIndex, int size, SimpleCallback callback) {
        String json = JsonDaoController.getInstance().getJson(startIndex / size, (int) cid + 20000);
        if (!StringUtil.isEmpty(json)) {
            try {
                handleSchoolCircleJson(new JSONObject(json), callback);
            } catch (Exception e) {
                onCallback(callback, null);
            }
        }
    }

    /**
     * Same logic as handleClassCircleJson: CircleEntity from the payload on success, ResultEntity
     * from the whole body on failure, and null for a null response.
     */
    private void handleSchoolCircleJson(JSONObject response, SimpleCallback callback) {
        if (response != null) {
            if (isSuccess(response.toString())) {
                String message = getMessage(response.toString());
                CircleEntity result = JsonUtils.jsonToBean(message, CircleEntity.class);
                onCallback(callback, result);
            } else {
                ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, result);
            }
        } else {
            onCallback(callback, null);
        }
    }

    /**
     * Loads one page of a user's posts, caching successful bodies under TJson.TYPE_CIRCLE_USER
     * with uid as the extra key and replaying them on a network error.
     */
    public void getUserCircle(final long uid, final int startIndex, final int size, final SimpleCallback callback) {
        CoreEngine.getInstance().getUserCircle(uid, startIndex, size, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    if (isSuccess(response.toString())) {
                        // Uses the same first/later flag as the detail cache: startIndex 0 gives
                        // 0, and anything above gives 1.
                        JsonDaoController.getInstance().insertJson(response.toString(), TJson.TYPE_CIRCLE_USER,
                                startIndex > 0 ? 1 : 0, (int) uid);
                        String message = getMessage(response.toString());
                        FootprintsEntity result = JsonUtils.jsonToBean(message, FootprintsEntity.class);
                        onCallback(callback, result);
                    } else {
                        ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, result);
                    }
                } else {
                    onCallback(callback, null);
                }

            }
        },
        new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // startIndex / size picks the page, so size must not be zero. The cached full
                // response passes through getMessage before it becomes FootprintsEntity.
                String json = JsonDaoController.getInstance().getJson(startIndex / size, TJson.TYPE_CIRCLE_USER, (int) uid);
                if (json != null) {
                    FootprintsEntity result = JsonUtils.jsonToBean(getMessage(json.toString()), FootprintsEntity.class);
                    onCallback(callback, result);
                } else {
                    onCallback(callback, null);
                }
            }
        });
    }

    /**
     * Likes post tid; the hit is recorded for any non-null response, before the outcome is known.
     */
    public void loveClassCircle(long tid, final SimpleCallback callback) {
        CoreEngine.getInstance().loveClassCircle(tid, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    UsageReportManager.getInstance().putHit(UsageConstant.ID_CIRCLE_LOVE);
                    ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, result);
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
     * Withdraws a like with the same parsing as loveClassCircle, but records no usage hit.
     */
    public void cancelLove(long tid, final SimpleCallback callback) {
        CoreEngine.getInstance().cancelLove(tid, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, result);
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
     * Publishes a status with text and image files in one upload; privilege and cids are forwarded
     * unchanged, and only the finished upload's text is parsed.
     */
    public void updateStatus(String message, String[] imagePaths, int privilege, String cids, final SimpleCallback callback) {
        mCoreEngine.updateStatus(message, imagePaths, privilege, cids, new UploadCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(Integer... values) {

            }

            @Override
            public void onFinished(String result) {
                ResultEntity result1 = JsonUtils.jsonToBean(result, ResultEntity.class);
                onCallback(callback, result1);
            }

            @Override
            public void onCancelled() {

            }

        });
    }

    /**
     * Publishes a status that carries shareUrl instead of images, using Volley listeners on
     * mCoreEngine rather than an upload.
     */
    public void updateStatusShareUrl(String message, String shareUrl, int privilege, String cids, final SimpleCallback callback) {
        mCoreEngine.updateStatusShareUrl(message, shareUrl, privilege, cids, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                ResultEntity result1 = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, result1);
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Loads circle messages by page and psize; nothing is cached, so a network error always gives
     * null.
     */
    public void getCircleMessages(int page, int psize, final SimpleCallback callback) {
        CoreEngine.getInstance().getCircleMessages(page, psize, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    if (isSuccess(response.toString())) {
                        String message = getMessage(response.toString());
                        CircleMessageListEntity result = JsonUtils.jsonToBean(message, CircleMessageListEntity.class);
                        onCallback(callback, result);
                    } else {
                        ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, result);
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
     * Loads the likes on post tid and delivers a List<CircleLoveEntity> rather than a single
     * entity.
     */
    public void getLoveTimeLine(long tid, final SimpleCallback callback) {
        CoreEngine.getInstance().getLoveTimeLine(tid, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    if (isSuccess(response.toString())) {
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_CIRCLE_LOVE_LIST);
                        String message = getMessage(response.toString());
                        List<CircleLoveEntity> result = null;
                        // Gson needs a TypeToken subclass to keep the list's element type, which
                        // List.class alone would lose.
                        Type type = new TypeToken<List<CircleLoveEntity>>() {
                        }.getType();
                        // An empty payload or the literal "{}" leaves result null. A success with
                        // no likes therefore reaches the caller as null, the same value as a
                        // failure.
                        if (!TextUtils.isEmpty(message) && !message.equals("{}")) {
                            result = (List<CircleLoveEntity>) JsonUtils.jsonToList(message, type);
                        }
                        onCallback(callback, result);
                    } else {
                        ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, result);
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
     * Publishes a circle post of any kind in one upload; the boolean picks the server action name,
     * and every other argument is forwarded unchanged.
     */
    public void updateCircle(boolean isChildOrParent, long cid, int privilege, String message, String[] imagePaths, String cids, String shareUrl, String tags,
            String videoPath, String shareType, final SimpleCallback callback) {
        // true sends "CircleStudent" and false sends "CircleTeacher".
        String ac = isChildOrParent ? "CircleStudent" : "CircleTeacher";

        mCoreEngine.updateCircle(ac, cid, privilege, message, imagePaths, cids, shareUrl, tags, videoPath, shareType, new UploadCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(Integer... values) {

            }

            @Override
            public void onFinished(String result) {
                ResultEntity result1 = JsonUtils.jsonToBean(result, ResultEntity.class);
                onCallback(callback, result1);
            }

            @Override
            public void onCancelled() {

            }

        });
    }

    /**
     * Adds post tid in class cid to the footprints, with circleID forwarded alongside; only a
     * ResultEntity comes back.
     */
    public void addToFootprint(long cid, long tid, long circleID, final SimpleCallback callback) {
        CoreEngine.getInstance().addToFootprint(cid, tid, circleID, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, result);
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
     * Removes the footprint entry pathID for class cid, reporting the server outcome as
     * ResultEntity, or null on error.
     */
    public void removeFromFootprint(long cid, long pathID, final SimpleCallback callback) {
        CoreEngine.getInstance().removeFromFootprint(cid, pathID, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, result);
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
