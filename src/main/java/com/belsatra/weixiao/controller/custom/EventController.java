/*
 * Loads event lists, details, members, photos and comments from the core engine and stores each
 * raw reply through JsonDaoController, so that a failed request can be answered from the last
 * stored copy. Each cached fetch saves the JSON under a cache type, a page state and, for
 * per-event data, the event id; its error listener reads the cache back at index page/size and
 * parses it with the same helper used for live replies. The parse helpers return null when
 * isSuccess fails or parsing throws, and an empty list when the reply's list is empty or "{}".
 * Joining and quitting are not cached.
 */
package com.belsatra.weixiao.controller.custom;

import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.EventCommentEntity;
import com.belsatra.weixiao.model.jentity.EventEntity;
import com.belsatra.weixiao.model.jentity.EventMemberEntity;
import com.belsatra.weixiao.model.jentity.EventPhotoEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.TJson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventController extends BaseController {

    /**
     * Fetches a page of events of the given type; the raw reply is stored before parsing, whether
     * or not isSuccess accepts it.
     */
    public void getEventList(final int page, final int size, final int type, final SimpleCallback callback) {
        mCoreEngine.getEventList(page, size, type, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                // Stays null when the reply is null, so the callback sees null rather than an
                // empty list.
                ArrayList<EventEntity> list_event = null;

                if (jsonObject != null) {
                    // page == 0 ? 0 : 1 stores the first page with state 0 and any later page,
                    // e.g. page 10, with state 1.
                    saveEventList(jsonObject.toString(), type, page == 0 ? 0 : 1);
                    list_event = getEventListFromJson(jsonObject);
                } 
                onCallback(callback, list_event);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Offline fallback reads the cached copy at index page/size, so size must be
                // non-zero; e.g. page 20 with size 10 reads index 2, and page 0 reads index 0.
                onCallback(callback, getEventListFormDB(page/size, type));
            }
        });
    }

    /**
     * Returns null when nothing is cached for that index and type, or when the cached text is not
     * valid JSON.
     */
    private ArrayList<EventEntity> getEventListFormDB(int jsonIndex, final int type) {
        ArrayList<EventEntity> list_event = null;
        String json = JsonDaoController.getInstance().getJson(jsonIndex, getJsonType(type));
        if (!StringUtil.isEmpty(json)) {
            JSONObject response = null;
            try {
                response = new JSONObject(json);
                list_event = getEventListFromJson(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list_event;
    }

    /**
     * Shared by live and cached replies: "message" is parsed as a JSON object and its "list" field
     * read; a missing key throws, is caught, and gives null.
     */
    private ArrayList<EventEntity> getEventListFromJson(JSONObject jsonObject) {
        ArrayList<EventEntity> list_activity = null;
        try {
            if (isSuccess(jsonObject.toString())) {
                Type type = new TypeToken<ArrayList<EventEntity>>() {}.getType();
                String json = jsonObject.getString("message");
                String list_json = new JSONObject(json).getString("list");
                // An empty or "{}" list yields an empty list rather than null, so callers can tell
                // an empty page from a failed parse.
                if (!StringUtil.isEmpty(list_json) && !"{}".equals(list_json)) {
                    list_activity = (ArrayList) JsonUtils.jsonToList(list_json, type);
                } else {
                    list_activity = new ArrayList<EventEntity>();
                }
            } 
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list_activity;
    }

    // Maps the list type to the cache slot its JSON is stored under
    private int getJsonType(int type) {
        // A type outside 0 to 3 matches no case and keeps slot 0.
        int jsonType = 0;
        switch (type) {
            case 0:
                jsonType = TJson.TYPE_EVENT_LIST;
                break;
            case 1:
                jsonType = TJson.TYPE_EVENT_LIST_GOING;
                break;
            case 2:
                jsonType = TJson.TYPE_EVENT_LIST_OVER;
                break;
            case 3:
                jsonType = 17;
                break;
        }
        return jsonType;
    }

    /**
     * state is passed straight to insertJson; callers give 0 for the first page and 1 otherwise.
     */
    private void saveEventList(String jsonStr, final int type, int state) {
        JsonDaoController.getInstance().insertJson(jsonStr, getJsonType(type), state);
    }

    /**
     * Fetches one event and stores the raw reply under TYPE_EVENT_DETAIL with index 0 and the
     * event id, which is where the error path reads it back.
     */
    public void getEventDetail(final int eventId, final SimpleCallback callback) {
        mCoreEngine.getEventDetail(eventId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                EventEntity eventEntity = null;
                if (jsonObject != null) {
                    JsonDaoController.getInstance().insertJson(jsonObject.toString(), TJson.TYPE_EVENT_DETAIL, 0, eventId);
                    eventEntity = getEventEntityByJson(jsonObject);
                }
                onCallback(callback, eventEntity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String json = JsonDaoController.getInstance().getJson(0, TJson.TYPE_EVENT_DETAIL, eventId);
                // With no cached copy the callback gets null; a copy that fails to parse also
                // gives null, after its stack trace is printed.
                if (!StringUtil.isEmpty(json)) {
                    EventEntity eventEntity = null;
                    try {
                        eventEntity = getEventEntityByJson(new JSONObject(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onCallback(callback, eventEntity);
                } else {
                    onCallback(callback, null);
                }
            }
        });
    }

    /**
     * Returns null unless isSuccess accepts the reply; the whole "message" text is parsed into one
     * EventEntity.
     */
    private EventEntity getEventEntityByJson(JSONObject jsonObject) {
        EventEntity eventEntity = null;
        try {
            if (isSuccess(jsonObject.toString())) {
                String json = jsonObject.getString("message");
                eventEntity = JsonUtils.jsonToBean(json, EventEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventEntity;
    }

    /**
     * Pages through an event's members; storage follows getEventList, but the event id is part of
     * the key.
     */
    public void getEventMembers(final int eventId, final int page, final int size, final int state, final SimpleCallback callback) {
        mCoreEngine.getEventMembers(eventId, page, size, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                ArrayList<EventMemberEntity> list = null;
                if (jsonObject != null) {
                    // First page stored with state 0, later pages with state 1, keyed by
                    // TYPE_EVENT_MEMBER and the event id.
                    JsonDaoController.getInstance().insertJson(jsonObject.toString(), TJson.TYPE_EVENT_MEMBER, page == 0 ? 0 : 1, eventId);
                    list = getEventMemberListByJson(jsonObject);
                }

                onCallback(callback, list);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reads this event's cached members at index page/size; e.g. page 30 with size 15
                // gives index 2.
                String json = JsonDaoController.getInstance().getJson(page/size, TJson.TYPE_EVENT_MEMBER, eventId);
                if (!StringUtil.isEmpty(json)) {
                	ArrayList<EventMemberEntity> list = null;
                    try {
                    	list = getEventMemberListByJson(new JSONObject(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onCallback(callback, list);
                } else {
                    onCallback(callback, null);
                }
            }
        });
    }

    /**
     * Same shape as getEventListFromJson: null on failure, an empty list for an empty or "{}"
     * list.
     */
    private ArrayList<EventMemberEntity> getEventMemberListByJson(JSONObject jsonObject) {
    	ArrayList<EventMemberEntity> list_temps = null;
        try {
            if (isSuccess(jsonObject.toString())) {
                Type type = new TypeToken<ArrayList<EventMemberEntity>>() {}.getType();
                String json = jsonObject.getString("message");
                String list_json = new JSONObject(json).getString("list");
                if (!StringUtil.isEmpty(list_json) && !"{}".equals(list_json)) {
                    list_temps = (ArrayList) JsonUtils.jsonToList(list_json, type);
                } else {
                    list_temps = new ArrayList<EventMemberEntity>();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list_temps;
    }

    /**
     * Photo pages, stored under TYPE_EVENT_PHOTO per event, with the same first-page state rule
     * and page/size fallback as the member list.
     */
    public void getEventPhotos(final int eventId, final int page, final int size, final int state, final SimpleCallback callback) {
        mCoreEngine.getEventPhotos(eventId, page, size, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                ArrayList<EventPhotoEntity> list = null;
                if (jsonObject != null) {
                    JsonDaoController.getInstance().insertJson(jsonObject.toString(), TJson.TYPE_EVENT_PHOTO, page == 0 ? 0 : 1, eventId);
                    list = getEventPhotosByJson(jsonObject);
                }
                onCallback(callback, list);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String json = JsonDaoController.getInstance().getJson(page/size, TJson.TYPE_EVENT_PHOTO, eventId);
                if (!StringUtil.isEmpty(json)) {
                	ArrayList<EventPhotoEntity> list = null;
                    try {
                    	list = getEventPhotosByJson(new JSONObject(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onCallback(callback, list);
                } else {
                    onCallback(callback, null);
                }
            }
        });
    }

    /**
     * Parses photo replies with the same null and empty-list rules as the other list helpers.
     */
    private ArrayList<EventPhotoEntity> getEventPhotosByJson(JSONObject jsonObject) {
    	ArrayList<EventPhotoEntity> list_photos = null;
        try {
            if (isSuccess(jsonObject.toString())) {
                Type type = new TypeToken<ArrayList<EventPhotoEntity>>() {}.getType();
                String json = jsonObject.getString("message");
                String list_json = new JSONObject(json).getString("list");
                if (!StringUtil.isEmpty(list_json) && !"{}".equals(list_json)) {
                    list_photos = (ArrayList) JsonUtils.jsonToList(list_json, type);
                } else {
                	list_photos = new ArrayList<EventPhotoEntity>();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list_photos;
    }

    /**
     * Comment pages, stored under TYPE_EVENT_THREAD per event, and read back on error the same way
     * as members and photos.
     */
    public void getEventComments(final int eventId, final int page, final int size, final int state, final SimpleCallback callback) {
        mCoreEngine.getEventComments(eventId, page, size, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                ArrayList<EventCommentEntity> entities = null;
                if (jsonObject != null) {
                    JsonDaoController.getInstance().insertJson(jsonObject.toString(), TJson.TYPE_EVENT_THREAD, page == 0 ? 0 : 1, eventId);
                    entities = getEventCommentsByJson(jsonObject);
                }

                onCallback(callback, entities);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String json = JsonDaoController.getInstance().getJson(page/size, TJson.TYPE_EVENT_THREAD, eventId);
                if (!StringUtil.isEmpty(json)) {
                	ArrayList<EventCommentEntity> entities = null;
                    try {
                    	entities = getEventCommentsByJson(new JSONObject(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onCallback(callback, entities);
                } else {
                    onCallback(callback, null);
                }
            }
        });
    }

    /**
     * Parses comment replies with the same null and empty-list rules as the other list helpers.
     */
    private ArrayList<EventCommentEntity> getEventCommentsByJson(JSONObject jsonObject) {
    	ArrayList<EventCommentEntity> list_comment = null;
        try {
            if (isSuccess(jsonObject.toString())) {
                Type type = new TypeToken<ArrayList<EventCommentEntity>>() {}.getType();
                String json = jsonObject.getString("message");
                String list_json = new JSONObject(json).getString("list");
                if (!StringUtil.isEmpty(list_json) && !"{}".equals(list_json)) {
                	list_comment = (ArrayList) JsonUtils.jsonToList(list_json, type);
                } else {
                	list_comment = new ArrayList<EventCommentEntity>();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list_comment;
    }

    /**
     * Joins the event; the whole reply becomes a ResultEntity, a null reply or parse failure gives
     * null, and since nothing is stored, a request error simply reports null.
     */
    public void joinEvent(final int eventId, final SimpleCallback callback) {
        mCoreEngine.joinEvent(eventId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ResultEntity resultEntity = null;
                if (jsonObject != null) {
                    Log.d("EventController", " [ join event " + jsonObject.toString() + " ]");
                    try {
                        resultEntity = JsonUtils.jsonToBean(jsonObject.toString(), ResultEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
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
     * Quits the event with the same parsing and error handling as joinEvent, and likewise stores
     * nothing.
     */
    public void quitEvent(final int eventId, final SimpleCallback callback) {
        mCoreEngine.quitEvent(eventId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ResultEntity resultEntity = null;
                if (jsonObject != null) {
                    Log.d("EventController", " [ join event " + jsonObject.toString() + " ]");
                    try {
                        resultEntity = JsonUtils.jsonToBean(jsonObject.toString(), ResultEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                onCallback(callback, resultEntity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }
}
