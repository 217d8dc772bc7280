/*
 * Connects screens to the network requests that CoreEngine sends for wiki items, teachers,
 * schools, regions, shop orders and comments, and turns each JSON reply into a model object for a
 * SimpleCallback. Each public method passes its arguments to one CoreEngine call, along with a
 * Volley success listener and an error listener. Most success listeners check the reply text with
 * isSuccess. On success they parse the text that getMessage returns into a feature-specific
 * entity, and otherwise they parse the whole reply as a ResultEntity. The comment, review and
 * favorite calls always parse a ResultEntity, and every error listener reports null. A callback
 * must therefore check which of the three shapes it got: entity, ResultEntity or null.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.core.CoreEngine;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.MyWikiHomeEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiCheckOrderEntity;
import com.belsatra.weixiao.model.jentity.WikiClassDetailEntity;
import com.belsatra.weixiao.model.jentity.WikiClassListEntity;
import com.belsatra.weixiao.model.jentity.WikiItemCommentListEntity;
import com.belsatra.weixiao.model.jentity.WikiMainEntity;
import com.belsatra.weixiao.model.jentity.WikiProvinceEntity;
import com.belsatra.weixiao.model.jentity.WikiSchoolEntity;
import com.belsatra.weixiao.model.jentity.WikiShopOrderActivityEntity;
import com.belsatra.weixiao.model.jentity.WikiShopTeacherEntity;
import com.belsatra.weixiao.model.jentity.WikiTeacherListEntity;
import com.belsatra.weixiao.model.jentity.WikiTeacherSpaceEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A single shared controller, held in a static field and reached through getInstance, since the
 * constructor is private. It keeps no per-request state, so one instance can serve overlapping
 * calls, and each call's result travels only through the callback passed to it.
 */
public class WikiCoreController extends BaseController {

    protected static final String TAG = "WikiCoreController";

    /**
     * Request tags that cancelHomeWikiRequest passes to CoreEngine. Only requests queued under
     * these exact strings are cancelled, so any request that should stop with the home screen must
     * be queued under one of them.
     */
    public static final String TAG_WIKI_FOLLOW = "tag_wiki_follow";
    public static final String TAG_WIKI_LIST = "tag_wiki_list";

    /**
     * Lazily filled by getInstance. It stays null until the first call, after which the same
     * object is reused for the life of the process.
     */
    public static WikiCoreController instance;

    /**
     * Set once in the constructor. The methods from requestCommentWiki onward, and
     * cancelHomeWikiRequest, use this field. The earlier methods call CoreEngine.getInstance()
     * each time instead.
     */
    private CoreEngine mCoreEngine;

    /**
     * The first call creates the controller, and every later call returns the one stored in
     * instance. No locking is done, so the first call is expected to come from one thread, such as
     * the main thread.
     */
    public static WikiCoreController getInstance() {
        if (instance == null) {
            instance = new WikiCoreController();
        }
        return instance;
    }

    /**
     * Captures the CoreEngine instance here, so CoreEngine.getInstance must already be usable the
     * first time this controller is requested.
     */
    private WikiCoreController() {
        mCoreEngine = CoreEngine.getInstance();
    }

    /**
     * 根据订单号查询订单
     * @param oid
     * @param callback
     */
    public void checkOrder(long oid, final SimpleCallback callback) {
        // Asks CoreEngine for the order with id oid and reports a WikiCheckOrderEntity on success.
        // The reply may also come back as a ResultEntity for a rejected check, or as null when the
        // request itself fails.
        CoreEngine.getInstance().checkOrder(oid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The reply is turned into a String before both the status check and the parse.
                // isSuccess decides from that text alone which of the two entity types the
                // callback gets.
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    // Only the text that getMessage returns is parsed here, not the whole reply,
                    // so WikiCheckOrderEntity must match the shape of that inner part.
                    WikiCheckOrderEntity orderEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WikiCheckOrderEntity.class);
                    onCallback(callback, orderEntity);
                } else {
                    // On a failed status the full reply is parsed instead, so the callback can
                    // read the server's status and message from the ResultEntity.
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout, no connection or an error status, becomes
                // a null result. The VolleyError is dropped, so callers cannot tell these causes
                // apart.
                onCallback(callback, null);
            }
        });
    }

    /**
     * 创建购买商品订单
     * @param tid
     * @param iid
     * @param callback
     */
    public void getShopOrder(long tid, long iid, final SimpleCallback callback) {
        // Creates a purchase order for item iid of teacher tid. Both ids are passed through
        // unchanged, and success yields a WikiShopOrderActivityEntity built from the getMessage
        // part.
        CoreEngine.getInstance().getShopOrder(tid, iid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    WikiShopOrderActivityEntity orderEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WikiShopOrderActivityEntity.class);
                    onCallback(callback, orderEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * 获取商品详情
     * @param tid
     * @param callback
     */
    public void getShopTeacher(long tid, final SimpleCallback callback) {
        // Loads the shop detail for teacher tid as a WikiShopTeacherEntity. It uses the same
        // success, failure and null paths as checkOrder.
        CoreEngine.getInstance().getShopTeacher(tid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    WikiShopTeacherEntity teacherEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WikiShopTeacherEntity.class);
                    onCallback(callback, teacherEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * 获取学校列表
     * @param regionid
     * @param callback
     */
    public void getSchools(int regionid, final SimpleCallback callback) {
        // Loads the schools of region regionid as a list. The list could be one from getRegions,
        // though nothing here enforces that.
        CoreEngine.getInstance().getSchools(regionid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    try {
                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<WikiSchoolEntity> at runtime despite erasure, so the list
                        // parser can build WikiSchoolEntity elements instead of untyped maps.
                        Type type = new TypeToken<ArrayList<WikiSchoolEntity>>() {
                        }.getType();
                        ArrayList<WikiSchoolEntity> schoolEntityList = JsonUtils.jsonToList(getMessage(response.toString()), type);
                        onCallback(callback, schoolEntityList);
                    } catch (Exception e) {
                        onCallback(callback, null);
                    }
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                	onCallback(callback, resultEntity);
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
     * 获取学区列表
     * @param callback
     */
    public void getRegions(final SimpleCallback callback) {
        // Loads all regions as an ArrayList of WikiProvinceEntity. It takes no arguments and
        // guards parsing with the same try and catch as getSchools.
        CoreEngine.getInstance().getRegions(new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    try {
                        Type type = new TypeToken<ArrayList<WikiProvinceEntity>>() {
                        }.getType();
                        ArrayList<WikiProvinceEntity> provinceEntityList = JsonUtils.jsonToList(getMessage(response.toString()), type);
                        onCallback(callback, provinceEntityList);
                    } catch (Exception e) {
                        onCallback(callback, null);
                    }
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * 根据关键字搜索老师
     * @param kw
     * @param page
     * @param size
     * @param callback
     */
    public void searchTeachers(String kw, int page, int size, final SimpleCallback callback) {
        // Searches teachers by keyword through CoreEngine.getHotTeachers, with kw as the second
        // argument and an empty first argument. For example, searchTeachers("math", 1, 20, cb)
        // sends ("", "math", 1, 20). The result is parsed as a WikiTeacherListEntity.
        CoreEngine.getInstance().getHotTeachers("", kw, page, size, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                	WikiTeacherListEntity mainEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WikiTeacherListEntity.class);
                    onCallback(callback, mainEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * 根据学校列表获取老师
     * @param sids
     * @param page
     * @param size
     * @param callback
     */
    public void searchTeachersBySid(String sids, int page, int size, final SimpleCallback callback) {
        // The same request as searchTeachers, but sids goes in the first slot and the second is
        // empty. For example, sids "3,7" with page 2 and size 10 sends ("3,7", "", 2, 10). The
        // sids string is passed as given, with no splitting or checks.
        CoreEngine.getInstance().getHotTeachers(sids, "", page, size, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                	WikiTeacherListEntity mainEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WikiTeacherListEntity.class);
                    onCallback(callback, mainEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * 获取热门老师列表（首页）
     * @param page
     * @param size
     * @param callback
     */
    public void getHotTeachers(int page, int size, final SimpleCallback callback) {
        // The home-screen list: both filter arguments are empty, and only page and size vary. All
        // three teacher-list methods parse into WikiTeacherListEntity, so one adapter can display
        // any of them.
        CoreEngine.getInstance().getHotTeachers("", "", page, size, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                	WikiTeacherListEntity mainEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WikiTeacherListEntity.class);
                    onCallback(callback, mainEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * 获取老师主页
     * @param tid
     * @param page
     * @param size
     * @param callback
     */
    public void getTeacher(long tid, int page, int size, final SimpleCallback callback) {
        // Loads teacher tid's space page, paged by page and size, and parses it as a
        // WikiTeacherSpaceEntity.
        CoreEngine.getInstance().getTeacher(tid, page, size, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    WikiTeacherSpaceEntity mainEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WikiTeacherSpaceEntity.class);
                    onCallback(callback, mainEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * 关闭老师首页网络请求
     */
    public void cancelHomeWikiRequest() {
        // Asks CoreEngine to cancel pending requests under both home-screen tags. Whether a
        // cancelled request still invokes its listeners depends on CoreEngine and Volley, so
        // callers should not rely on getting a callback after this.
        mCoreEngine.cancelPendingRequests(TAG_WIKI_LIST);
        mCoreEngine.cancelPendingRequests(TAG_WIKI_FOLLOW);
    }

    /**
     * 评论wiki
     * @param tid
     * @param pid
     * @param message
     * @param callback
     */
    public void requestCommentWiki(String tid, String pid, String message, final SimpleCallback callback) {
        // The arguments are reordered for CoreEngine as message, tid, pid, with null as the fourth
        // argument. Changing this order would send the text in the wrong field.
        mCoreEngine.requestCommentWiki(message, tid, pid, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // No isSuccess check is made here. Any non-null reply is parsed whole as a
                // ResultEntity, so the caller reads success or failure from that entity. A null
                // reply is reported as null.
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

    /**
     * 删除评论
     * @param pid
     * @param callback
     */
    public void delCommentWiki(long pid, final SimpleCallback callback) {
        // Deletes comment pid. Both outcomes arrive as a ResultEntity parsed from the full reply,
        // and there is no null check on the reply before toString.
        CoreEngine.getInstance().delWikiComment(pid, new Response.Listener<JSONObject>() {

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

    /**
     * Loads the wiki main page for id mid as a WikiMainEntity. It uses the same success and
     * failure split as the other read methods, but calls mCoreEngine rather than
     * CoreEngine.getInstance().
     */
    public void getWikiMain(long mid, final SimpleCallback callback) {
        mCoreEngine.getWikiMain(mid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    // The inner message is pulled into a local first, which gives the same parse
                    // input as the inline getMessage calls in the other methods.
                    String message = getMessage(response.toString());
                    WikiMainEntity mainEntity = JsonUtils.jsonToBean(message, WikiMainEntity.class);
                    onCallback(callback, mainEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * Loads a page of wiki items filtered by category, course, grades and sort. The four strings
     * are passed to CoreEngine unchanged and in the same order, and the result is a
     * WikiClassListEntity.
     */
    public void getWikiItems(int page, int size, String category, String course, String grades, String sort, final SimpleCallback callback) {
        mCoreEngine.getWikiItems(page, size, category, course, grades, sort, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    WikiClassListEntity mainEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WikiClassListEntity.class);
                    onCallback(callback, mainEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * Loads the wiki items the user subscribes to, paged by page and size. It parses into the same
     * WikiClassListEntity type as getWikiItems, getFavoriteWiki and getPublishedWiki.
     */
    public void getSubscribedWiki(int page, int size, final SimpleCallback callback) {
        mCoreEngine.getSubscribedWiki(page, size, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    WikiClassListEntity mainEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WikiClassListEntity.class);
                    onCallback(callback, mainEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * Loads subscribed teachers and parses them into WikiTeacherListEntity, the same type used by
     * the teacher search methods.
     */
    public void getSubscribedTeachers(int page, int size, final SimpleCallback callback) {
        mCoreEngine.getSubscribedTeachers(page, size, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    WikiTeacherListEntity mainEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WikiTeacherListEntity.class);
                    onCallback(callback, mainEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * Loads the user's favorite wiki items as a WikiClassListEntity. Items added or removed with
     * addFavoriteWiki and delFavoriteWiki appear here only after a new call.
     */
    public void getFavoriteWiki(int page, int size, final SimpleCallback callback) {
        mCoreEngine.getFavoriteWiki(page, size, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    WikiClassListEntity mainEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WikiClassListEntity.class);
                    onCallback(callback, mainEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * Loads the wiki items the user has published, paged, as a WikiClassListEntity.
     */
    public void getPublishedWiki(int page, int size, final SimpleCallback callback) {
        mCoreEngine.getPublishedWiki(page, size, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    WikiClassListEntity mainEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WikiClassListEntity.class);
                    onCallback(callback, mainEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * Loads the detail of one wiki item by its string id kid, parsed as a WikiClassDetailEntity.
     * The same kid is used by reviewWiki, the favorite calls and getWikiItemComments.
     */
    public void getWikiItem(String kid, final SimpleCallback callback) {
        mCoreEngine.getWikiItem(kid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    WikiClassDetailEntity mainEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WikiClassDetailEntity.class);
                    onCallback(callback, mainEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * Sends a review for item kid. isReview is passed through as an int unchanged. Like the other
     * write calls, the reply is only a ResultEntity or null.
     */
    public void reviewWiki(String kid, int isReview, final SimpleCallback callback) {
        mCoreEngine.reviewWiki(kid, isReview, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // A null reply gives a null result rather than a parse attempt. Callers therefore
                // get null both for a network error and for an empty reply.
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

    /**
     * Adds item kid to the favorites. The outcome is read from the returned ResultEntity, because
     * no status check happens here.
     */
    public void addFavoriteWiki(String kid, final SimpleCallback callback) {
        mCoreEngine.addFavoriteWiki(kid, new Response.Listener<JSONObject>() {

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

    /**
     * Removes item kid from the favorites, using the same reply handling as addFavoriteWiki.
     */
    public void delFavoriteWiki(String kid, final SimpleCallback callback) {
        mCoreEngine.delFavoriteWiki(kid, new Response.Listener<JSONObject>() {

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

    /**
     * Loads one page of comments on item kid. Unlike the other paged calls, the page number comes
     * first and no size is passed. The result is a WikiItemCommentListEntity.
     */
    public void getWikiItemComments(int page, String kid, final SimpleCallback callback) {
        mCoreEngine.getWikiItemComments(page, kid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    WikiItemCommentListEntity mainEntity = JsonUtils.jsonToBean(getMessage(response.toString()), WikiItemCommentListEntity.class);
                    onCallback(callback, mainEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
     * Loads the user's wiki home feed. last is a long passed straight to CoreEngine instead of a
     * page number, and the result is parsed as a MyWikiHomeEntity.
     */
    public void getMyWikiHome(long last, final SimpleCallback callback) {
        mCoreEngine.getMyWikiHome(last, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (WikiCoreController.this.isSuccess(response.toString())) {
                    MyWikiHomeEntity mainEntity = JsonUtils.jsonToBean(getMessage(response.toString()), MyWikiHomeEntity.class);
                    onCallback(callback, mainEntity);
                } else {
                    ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, resultEntity);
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
