/*
 * Wraps the news, reply, headline and school radio calls of mCoreEngine and turns each Volley
 * response into an entity handed to a SimpleCallback through onCallback. A typical listener checks
 * the raw text with isSuccess. On success it parses the message part into the matching entity;
 * otherwise it parses the whole body into a ResultEntity. A VolleyError usually yields null. The
 * three list requests and getNewsDetail also store delivered responses in JsonDaoController under
 * a string key (details only for status 1). Their error listeners and the FromDB methods read that
 * copy back, so cached and live data pass through the same parsers. Bureau news also goes through
 * a ReadController to flag read items, and news details get a view count spliced in by
 * replaceViewNum before parsing.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.BureauNewsNotifyEntity;
import com.belsatra.weixiao.model.jentity.BureauNewsNotifyItemEntity;
import com.belsatra.weixiao.model.jentity.HeadlineListEntity;
import com.belsatra.weixiao.model.jentity.NewsEntity;
import com.belsatra.weixiao.model.jentity.NewsListJEntity;
import com.belsatra.weixiao.model.jentity.NewsReplyEntity;
import com.belsatra.weixiao.model.jentity.NewsReplyItemEntity;
import com.belsatra.weixiao.model.jentity.ReadEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.TJson;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsController extends BaseController {

    /**
     * Requests one in-link module for the given sid and module and reports the outcome through
     * callback. The result is a NewsEntity parsed from the message part when isSuccess accepts the
     * raw response, a ResultEntity parsed from the whole response otherwise, and null on a network
     * error.
     */
    public void getInnerLinkModule(String sid, final String module, final SimpleCallback callback) {
        mCoreEngine.getInnerLinkModule(sid, module, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response text is checked with isSuccess before parsing so that a failure
                // body is not read as a NewsEntity; only the message part is handed to JsonUtils
                // on success.
                if (isSuccess(response.toString())) {
                    String json = getMessage(response.toString());
                    NewsEntity entity = JsonUtils.jsonToBean(json, NewsEntity.class);
                    onCallback(callback, entity);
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
     * @Title: getNewsReply
     * @Description: 获取新闻回复
     * @param sid
     * @param startPos
     * @param reqNum
     * @param nid
     * @param callback 返回NewsReplyEntity    可能返回null
     * @return void
     */
    public void getNewsReply(String sid, int startPos, int reqNum, long nid, final SimpleCallback callback) {
        // Uses the same success/failure split as getInnerLinkModule, but the message part is read
        // as a NewsReplyEntity; startPos and reqNum are passed through unchanged to select the
        // slice of replies.
        mCoreEngine.getNewsReply(sid, startPos, reqNum, nid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response.toString())) {
                    String json = getMessage(response.toString());
                    NewsReplyEntity entity = JsonUtils.jsonToBean(json, NewsReplyEntity.class);
                    onCallback(callback, entity);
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
     * @Title: delReply
     * @Description: 删除回复
     * @param sid
     * @param bbsid
     * @param cid
     * @param callback 返回ResultEntity  可能返回null
     * @return void
     * @throws
     */
    public void delReply(String sid, long bbsid, long cid, final SimpleCallback callback) {
        // Deleting a reply has no payload to unwrap, so the whole response, success or not, is
        // read as a ResultEntity and the caller inspects it.
        mCoreEngine.delReply(sid, bbsid, cid, new Response.Listener<JSONObject>() {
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
     * @Title: postReply
     * @Description: 发表回复
     * @param sid
     * @param bbsid
     * @param content
     * @param schid
     * @param callback 返回NewsReplyItemEntity  可能返回null
     * @return void
     * @throws
     */
    public void postReply(String sid, long bbsid, String content, String schid, final SimpleCallback callback) {
        // The engine takes content before bbsid, the reverse of this method's own parameter order.
        // On success the message part becomes a NewsReplyItemEntity.
        mCoreEngine.postNewsReply(sid, content, bbsid, schid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response.toString())) {
                    String json = getMessage(response.toString());
                    NewsReplyItemEntity entity = JsonUtils.jsonToBean(json, NewsReplyItemEntity.class);
                    onCallback(callback, entity);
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

    public void getSchoolRadioReply(String sid, int startPos, int reqNum, long nid, final SimpleCallback callback) {

        // Mirrors getNewsReply for school radio replies, producing a NewsReplyEntity, a
        // ResultEntity or null.
        mCoreEngine.getSchoolRadioReply(sid, startPos, reqNum, nid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response.toString())) {
                    String json = getMessage(response.toString());
                    NewsReplyEntity entity = JsonUtils.jsonToBean(json, NewsReplyEntity.class);
                    onCallback(callback, entity);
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

    public void getDelReplySchoolRadio(String sid, long bbsid, long cid, final SimpleCallback callback) {
        // Mirrors delReply for school radio replies: the whole response is read as a ResultEntity,
        // and a network error gives null.
        mCoreEngine.getDelReplySchoolRadio(sid, bbsid, cid, new Response.Listener<JSONObject>() {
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

    public void getPostSchoolRadioReply(String sid, long bbsid, String content, String schid, final SimpleCallback callback) {
        // Mirrors postReply for school radio, including passing content ahead of bbsid to the
        // engine.
        mCoreEngine.getPostSchoolRadioReply(sid, content, bbsid, schid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response.toString())) {
                    String json = getMessage(response.toString());
                    NewsReplyItemEntity entity = JsonUtils.jsonToBean(json, NewsReplyItemEntity.class);
                    onCallback(callback, entity);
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
     * @Title: getNewsListFromSid
     * @Description: 获取新闻列表
     * @param sid
     * @param startPos
     * @param reqNum
     * @param callback 返回NewsListJEntity    可能返回null
     * @return void
     * @throws
     */
    public void getNewsListFromSid(String sid, final int startPos, final int reqNum, String title, String mainId, final SimpleCallback callback) {
        // The cache key joins a prefix, sid and mainId with underscores, e.g. sid "5" and mainId
        // "9" give "22_5_9". getNewsListFromDB builds the identical key to read what this method
        // stores.
        final String jsonType = "22_" + sid + "_" + mainId;
        mCoreEngine.getNewsListFromSid(sid, startPos, reqNum, title, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Each delivered response is cached before it is parsed, even when isSuccess would
                // reject it. The flag passed is 0 when startPos is 0 and 1 for any later page.
                JsonDaoController.getInstance().insertJson(response.toString(), jsonType, startPos == 0 ? 0 : 1);
                handleNewsList(response.toString(), callback);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the cached copy is looked up by page index startPos / reqNum,
                // e.g. startPos 20 and reqNum 10 read page 2, so reqNum must be non-zero. A null
                // entry flows on to handleNewsList, whose getList then yields null for the
                // callback.
                String json = JsonDaoController.getInstance().getJson(startPos / reqNum, jsonType);
                handleNewsList(json, callback);
            }
        });
    }

    /**
     * @param @param sid
     * @param @param startPos
     * @param @param reqNum
     * @param @param callback
     * @Title: getBureauNewsListFromSid
     * @Description: 获取学管局发布的新闻
     */
    public void getBureauNewsListFromSid(String sid, final int startPos, final int reqNum, final ReadController controller, final SimpleCallback callback) {
        // Bureau news is cached under a prefix and the sid alone, so getEduNewsListFromDB can read
        // it back without a mainId.
        final String jsonType = "33_" + sid;
        mCoreEngine.getBureauNewsListFromSid(sid, startPos, reqNum, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JsonDaoController.getInstance().insertJson(response.toString(), jsonType, startPos == 0 ? 0 : 1);
                // The ReadController is passed through so read flags are applied to the parsed
                // items before the callback fires.
                handleEduNewsList(response.toString(), callback, controller);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String json = JsonDaoController.getInstance().getJson(startPos / reqNum, jsonType);
                // Unlike getNewsListFromSid, an empty cached string is not parsed; the callback
                // gets null directly.
                if (!StringUtil.isEmpty(json)) {
                    handleEduNewsList(json, callback, controller);
                } else {
                    onCallback(callback, null);
                }
            }
        });
    }

    /**
     * Parsing goes through getList, which getNewsListFromDB also uses, so the network,
     * error-fallback and database paths yield the same entity shape.
     */
    private void handleNewsList(String response, SimpleCallback callback) {
        NewsListJEntity entity = getList(response);
        onCallback(callback, entity);
    }

    private void handleEduNewsList(String response, SimpleCallback callback, ReadController controller) {
        BureauNewsNotifyEntity entity = getEduNewsList(response);
        // Read marking runs only when there is at least one item; a null entity or an empty or
        // missing list goes straight to the callback.
        if (entity != null && entity.list != null && entity.list.size() > 0) {
            getEduNewsRead(entity, controller);
        }
        onCallback(callback, entity);
    }

    /**
     * Returns null when response is null, when isSuccess rejects it, or when parsing throws. When
     * JsonUtils yields null it returns an entity with an empty list, so a parsed but empty message
     * still gives a usable list.
     */
    private NewsListJEntity getList(String response) {
        NewsListJEntity entity = null;
        if (response != null) {
            Log.d("NewsController", " [ get news list " + response + " ]");
            // The outer try also covers isSuccess, so an exception there is printed and the method
            // returns null rather than throwing into the Volley listener.
            try {
                if (isSuccess(response.toString())) {
                    try {
                        String json = getMessage(response);
                        entity = JsonUtils.jsonToBean(json, NewsListJEntity.class);
                        if (entity == null) {
                            entity = new NewsListJEntity();
                            entity.setList(new ArrayList<>());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * Keeps the same contract as getList for BureauNewsNotifyEntity: null for a null, rejected or
     * unparsable response, and an entity whose list field is an empty ArrayList when parsing
     * yields null.
     */
    private BureauNewsNotifyEntity getEduNewsList(String response) {
        BureauNewsNotifyEntity entity = null;
        if (response != null) {
            Log.d("NewsController", " [ get news list " + response + " ]");
            try {
                if (isSuccess(response.toString())) {
                    try {
                        String json = getMessage(response);
                        entity = JsonUtils.jsonToBean(json, BureauNewsNotifyEntity.class);
                        if (entity == null) {
                            entity = new BureauNewsNotifyEntity();
                            entity.list = new ArrayList<BureauNewsNotifyItemEntity>();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * For each item, the ReadController is asked for the read records under the item's mid. The
     * item is flagged isRead when any record's id equals the item id. Items without a match keep
     * their parsed flag, which is never cleared here.
     */
    private void getEduNewsRead(BureauNewsNotifyEntity entity, ReadController controller) {
        for (BureauNewsNotifyItemEntity itemEntity : entity.list) {
            ArrayList<ReadEntity> ids = controller.getReadIds(itemEntity.mid);
            for (ReadEntity readEntity : ids) {
                if (itemEntity.id == readEntity.id) {
                    itemEntity.isRead = true;
                }
            }
        }
    }

    /**
     * Reads page startPos / reqNum that getNewsListFromSid stored under the same sid and mainId
     * key and parses it with getList. Returns null when nothing usable is cached; reqNum must be
     * non-zero.
     */
    public NewsListJEntity getNewsListFromDB(String sid, int startPos, int reqNum, String mainId) {
        String jsonType = "22_" + sid + "_" + mainId;
        String json = JsonDaoController.getInstance().getJson(startPos / reqNum, jsonType);
        return getList(json);
    }

    /**
     * Acts as the database counterpart of getBureauNewsListFromSid. It applies no read flags, so
     * isRead stays as parsed from the cached JSON.
     */
    public BureauNewsNotifyEntity getEduNewsListFromDB(String sid, int startPos, int reqNum) {
        String jsonType = "33_" + sid;
        String json = JsonDaoController.getInstance().getJson(startPos / reqNum, jsonType);
        return getEduNewsList(json);
    }

    /**
     * @Title: getNewsDetail
     * @Description: 获取新闻详情
     * @param newsId
     * @param sid
     * @param callback 返回NewsEntity    可能返回null
     * @return void
     * @throws
     */
    public void getNewsDetail(final String num, final int status, final int isHistory, String sid, final long newsId, final SimpleCallback callback) {
        // num is not sent to the server; replaceViewNum applies it later to the returned message.
        // status and isHistory are sent, and status also decides caching below.
        mCoreEngine.getNewsDetailFromSid(sid, newsId, status, isHistory, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only responses for status 1 are cached, as one copy under the newsId. The error
                // path always reads the cache whatever the status, so other statuses fall back to
                // whatever was stored earlier, or to null.
                if (status == 1) {
                    JsonDaoController.getInstance().insertJson(response.toString(), TJson.TYPE_NEWS_DETAIL, 0, newsId);
                }

                // handleNewsDetailJson chooses between a NewsEntity and a ResultEntity and is
                // reused unchanged for the cached copy on the error path.
                handleNewsDetailJson(num, response.toString(), callback);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The detail cache is read with TJson.TYPE_NEWS_DETAIL, index 0 and the newsId,
                // matching the insert above.
                String json = JsonDaoController.getInstance().getJson(0, TJson.TYPE_NEWS_DETAIL, newsId);

                handleNewsDetailJson(num, json, callback);
            }
        });
    }

    public void getNewsCount(String sid, long newsId, final SimpleCallback callback) {
        // Hands the callback the raw message string, not a parsed entity, and does not check
        // isSuccess first; a network error yields null.
        mCoreEngine.getNewsCount(sid, newsId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String json = getMessage(response.toString());
                onCallback(callback, json);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * @Title: sendSchoolNews
     * @Description: 发送新闻
     * @param title
     * @param content
     * @param images
     * @param coverImage
     * @param videoPath
     * @param callback 返回ResultEntity  可能返回null
     * @return void
     * @throws
     */
    public void sendSchoolNews(String title, String content, String[] images, String coverImage, String videoPath, String sid,
                               int issend, final SimpleCallback callback) {
        // Only onFinished reaches the callback, with the upload result text parsed as a
        // ResultEntity. Start, progress and cancellation are ignored, so a cancelled upload never
        // invokes callback.
        mCoreEngine.sendSchoolNews(title, content, images, coverImage, videoPath, sid, issend, new UploadTask.UploadCallback() {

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
                        ResultEntity entity = JsonUtils.jsonToBean(result, ResultEntity.class);
                        onCallback(callback, entity);
                    }
                }
        );
    }

    /**
     * A response accepted by isSuccess becomes a NewsEntity with the view count substituted from
     * num; any other response is read whole as a ResultEntity.
     */
    private void handleNewsDetailJson(String num, String response, SimpleCallback callback) {
        if (isSuccess(response)) {
            NewsEntity entity = getNewsEntity(num, response);
            onCallback(callback, entity);
        } else {
            ResultEntity resultEntity = JsonUtils.jsonToBean(response, ResultEntity.class);
            onCallback(callback, resultEntity);
        }
    }

    /**
     * Returns null for a null, rejected or unparsable response, and an empty NewsEntity when
     * parsing yields null. replaceViewNum runs on the message text before parsing, so the
     * substituted text is what JsonUtils reads.
     */
    private NewsEntity getNewsEntity(String num, String response) {
        NewsEntity entity = null;
        if (response != null) {
            Log.d("NewsController", " [ get news list " + response.toString() + " ]");
            try {
                if (isSuccess(response.toString())) {
                    try {
                        String json = getMessage(response);
                        json = replaceViewNum(json, num);
                        entity = JsonUtils.jsonToBean(json, NewsEntity.class);
                        if (entity == null) {
                            entity = new NewsEntity();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * Replaces the text between the first eye-icon span opening x and the next closing tag y with
     * num. Both patterns carry the backslash-escaped quotes and slashes the markup has inside a
     * JSON string. With num "57", for example, "...eye.png\">12<\/span>" becomes
     * "...eye.png\">57<\/span>". If num is empty, x is absent, or y does not follow it, json is
     * returned unchanged.
     */
    public String replaceViewNum(String json, String num) {
        if (!StringUtil.isEmpty(num)) {
            StringBuilder jsonFormat = new StringBuilder(json);
            String x = "<span><img class=\\\"company-icon\\\" src=\\\"\\/weixiao\\/style\\/img\\/eye.png\\\">";
            String y = "<\\/span>";
            int xStart = json.indexOf(x);
            if (xStart >= 0) {
                // yStart is measured from the end of x in the substring, so it is offset by xStart
                // + x.length() in the replace range.
                int yStart = json.substring(xStart + x.length()).indexOf(y);
                if (yStart >= 0) {
                    // The range end is exclusive, so the closing tag itself is kept. Only the
                    // first x match is changed.
                    jsonFormat.replace(xStart + x.length(), xStart + x.length() + yStart, num);
                    json = jsonFormat.toString();
                }
            }
        }
        return json;
    }

    /**
     * Head news detail is not cached: a network error yields null, and any delivered response goes
     * through getHeadNewsEntity.
     */
    public void getHeadNewsDetail(String sid, long newsId, final SimpleCallback callback) {
        mCoreEngine.getHeadNewsDetailFromSid(sid, newsId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleHeadDetailJson(response.toString(), callback);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Unlike getNewsEntity, no view count is substituted. A rejected response gives null instead
     * of a ResultEntity, because handleHeadDetailJson has no failure branch.
     */
    private NewsEntity getHeadNewsEntity(String response) {
        NewsEntity entity = null;
        if (response != null) {
            Log.d("NewsController", " [ get news list " + response.toString() + " ]");
            try {
                if (isSuccess(response.toString())) {
                    try {
                        String json = getMessage(response);
                        entity = JsonUtils.jsonToBean(json, NewsEntity.class);
                        if (entity == null) {
                            entity = new NewsEntity();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    private void handleHeadDetailJson(String response, SimpleCallback callback) {
        NewsEntity entity = getHeadNewsEntity(response);
        onCallback(callback, entity);
    }

    /**
     * Reads page startPos / reqNum of the headline cache that getHeadlines writes under the same
     * key built from sid; reqNum must be non-zero.
     */
    public HeadlineListEntity getHeadlineListFromDB(long sid, int startPos, int reqNum) {
        String jsonType = "27_" + sid;
        String json = JsonDaoController.getInstance().getJson(startPos / reqNum, jsonType);
        return getHeadLineList(json);
    }

    /**
     * Shared by the database, network and error paths. Returns null for a null, rejected or
     * unparsable response, and an empty HeadlineListEntity when parsing yields null; unlike
     * getList, no list is assigned to that empty entity here.
     */
    public HeadlineListEntity getHeadLineList(String response) {
        HeadlineListEntity entity = null;
        if (response != null) {
            try {
                if (isSuccess(response.toString())) {
                    try {
                        entity = JsonUtils.jsonToBean(getMessage(response), HeadlineListEntity.class);

                        if (entity == null) {
                            entity = new HeadlineListEntity();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * begin and size play the roles of startPos and reqNum. The first page is cached with flag 0,
     * and the error path reads page begin / size, so size must be non-zero.
     */
    public void getHeadlines(long sid, final int begin, final int size, final SimpleCallback callback) {
        final String jsonType = "27_" + sid;
        mCoreEngine.getHeadlines(sid, begin, size, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JsonDaoController.getInstance().insertJson(response.toString(), jsonType, begin == 0 ? 0 : 1);
                handleHeadlineList(response.toString(), callback);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String json = JsonDaoController.getInstance().getJson(begin / size, jsonType);

                handleHeadlineList(json, callback);
            }
        });
    }

    private void handleHeadlineList(String response, SimpleCallback callback) {
        HeadlineListEntity entity = getHeadLineList(response);
        onCallback(callback, entity);
    }

    public void deleteNews(long nid, final SimpleCallback callback) {
        mCoreEngine.deleteNews(nid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The null check lets a null response reach the callback as null instead of
                // failing on toString.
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
}
