/*
 * Wraps the class-related server calls in callback-style methods, turning each raw JSON reply into
 * an entity and passing it to a SimpleCallback. Each public method hands its arguments and a
 * response listener to the core engine. On a success reply it parses either the whole body or only
 * its "message" part. On a failed reply it usually hands back a ResultEntity, and on a network
 * error it hands back null, so callers must check the type of what they receive. Class detail,
 * class list, bureau class list and class table replies are also written to the JsonDaoController
 * cache, and some reads fall back to it.
 */
package com.belsatra.weixiao.controller.custom;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.controller.core.CoreEngine;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ClassFragmentEntityV3;
import com.belsatra.weixiao.model.jentity.ClassInformationBean;
import com.belsatra.weixiao.model.jentity.ClassMasterListEntity;
import com.belsatra.weixiao.model.jentity.ClassMemberManagementEntity;
import com.belsatra.weixiao.model.jentity.ClassMessageListEntity;
import com.belsatra.weixiao.model.jentity.ClassPreviewNewsEntity;
import com.belsatra.weixiao.model.jentity.ClassSettingEntity;
import com.belsatra.weixiao.model.jentity.ClassTypeEntity;
import com.belsatra.weixiao.model.jentity.EduDepartmentEntity;
import com.belsatra.weixiao.model.jentity.HomeworkCompletionEntity;
import com.belsatra.weixiao.model.jentity.HomeworkContentEntity;
import com.belsatra.weixiao.model.jentity.JoinClassEntity;
import com.belsatra.weixiao.model.jentity.JoinClassResultEntity;
import com.belsatra.weixiao.model.jentity.MyClassEntity;
import com.belsatra.weixiao.model.jentity.MyClassListBureauEntity;
import com.belsatra.weixiao.model.jentity.MyClassListEntity;
import com.belsatra.weixiao.model.jentity.ParentQuitClassEntity;
import com.belsatra.weixiao.model.jentity.ParenthoodListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.YearGradeEntity;
import com.belsatra.weixiao.model.jentity.TJson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassController extends BaseController {
    public static String TAG = "ClassController";

    /**
     * Single shared instance, created by getInstance the first time it is called.
     */
    private static ClassController controller;

    /**
     * Creates the instance lazily on first use and returns that same object on every later call.
     */
    public static ClassController getInstance() {
        if (controller == null) {
            controller = new ClassController();
        }
        return controller;
    }

    /**
     * Sends the agree value for the class message identified by mappid and parses the whole reply
     * body as a ResultEntity. A network error gives the callback null.
     */
    public void agreeClassMessage(long mappid, int agree, final SimpleCallback callback) {
        mCoreEngine.agreeClassMessage(mappid, agree, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, entity);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Requests one page of class messages starting at startIndex. Unlike most methods here, the
     * reply is not checked for success. The "message" field is read straight from the reply.
     */
    public void getClassMessageList(int startIndex, final SimpleCallback callback) {
        mCoreEngine.getClassMessageList(startIndex, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String result = null;
                try {
                    // If the reply has no "message" field, getString throws. The exception is
                    // printed and result stays null, so jsonToBean then receives null instead of a
                    // JSON string.
                    result = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ClassMessageListEntity entity = JsonUtils.jsonToBean(result, ClassMessageListEntity.class);
                onCallback(callback, entity);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    // 教师加入班级
    public void teacherJoinClass(long cid, String reason, final SimpleCallback callback) {
        // The whole reply is parsed as JoinClassResultEntity. Its message.cid being non-zero is
        // what counts as a completed join here.
        mCoreEngine.teacherJoinClass(cid, reason, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JoinClassResultEntity entity = JsonUtils.jsonToBean(response.toString(), JoinClassResultEntity.class);
                // The caller's callback runs before the profile refresh and broadcast below, so it
                // cannot rely on either having happened yet.
                onCallback(callback, entity);
                // All three null checks are needed because the entity, or its message, can be
                // absent on a failed or unparseable reply. A cid of 0 is treated as "not joined",
                // and no refresh is done.
                if(entity != null && entity.message != null && entity.message.cid != 0) {
                    // Refreshes the user profile with a null callback, so nothing here waits for
                    // or reads its result.
                    RegisterController.getInstance().getProfile(null);
                    // The "CLASS_CHANGED" action goes out through LocalBroadcastManager, so only
                    // receivers registered in this app process get it.
                    Intent intent = new Intent("CLASS_CHANGED");
                    LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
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
     * Leaves the class and, only when the parsed ResultEntity reports success, refreshes the user
     * profile after the caller's callback has run.
     */
    public void quitClass(long cid, final SimpleCallback callback) {
        mCoreEngine.quitClass(cid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);

                onCallback(callback, entity);

                if(entity != null && entity.isResult()){
                    // 再次同步获取用户profile
                    RegisterController.getInstance().getProfile(null);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    //家长退出班级
    public void parentQuitClass(long number, long cid, final SimpleCallback callback) {
        // Parent variant of quitting a class. It passes both number and cid and parses the reply
        // as ParentQuitClassEntity. As in quitClass, the profile is refreshed only when isResult()
        // is true.
        mCoreEngine.parentQuitClass(number, cid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ParentQuitClassEntity entity = JsonUtils.jsonToBean(response.toString(), ParentQuitClassEntity.class);

                onCallback(callback, entity);

                if(entity != null && entity.isResult()){
                    // 再次同步获取用户profile
                    RegisterController.getInstance().getProfile(null);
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
     * Can call back twice: first at once with the cached copy, if one exists, then again with the
     * network reply. On a network error the cached copy is parsed and delivered again, or null is
     * given if there is none. Callers must handle repeated calls.
     */
    public void getMyClassDetailV3(final long cid, final SimpleCallback callback) {
        getMyClassDetailFromLocal(cid, callback);
        mCoreEngine.getMyClassDetailV3(cid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Caches the raw reply under 10000 + (int)cid, the same key read back below and in
                // getMyClassDetailFromLocal. For cid 42 the key is 10042. The cast keeps only the
                // low 32 bits of cid. The raw reply is cached before its success is checked, so an
                // error reply is cached too.
                JsonDaoController.getInstance().insertJson(response.toString(), 10000 + (int)cid,
                        0);
                handlerClassDetailJson(response, callback);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Falls back to the copy cached under 10000 + (int)cid by an earlier successful
                // request.
                String json = JsonDaoController.getInstance().getJson(0, 10000 + (int)cid);
                if(StringUtil.isEmpty(json)){
                    onCallback(callback, null);
                }else{
                    // A cached string that is not valid JSON makes the JSONObject constructor
                    // throw. That case, like an empty cache, ends with the callback getting null.
                    try{
                        handlerClassDetailJson(new JSONObject(json), callback);
                    }catch(Exception e){
                        onCallback(callback, null);
                    }
                }
            }
        });
    }

    /**
     * 获取我的班级信息
     */
    public void getMyClassInformation(long cid, final SimpleCallback callback) {
        // Fetches class information through getClassDetail. This method calls callback.onCallback
        // directly instead of the onCallback helper used elsewhere, so callback must not be null
        // here.
        mCoreEngine.getClassDetail(cid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                // On a reply that isSuccess rejects, the callback gets null rather than a
                // ResultEntity, unlike most methods in this class.
                if(isSuccess(response.toString())) {
                    ClassInformationBean entity = JsonUtils.jsonToBean(response.toString(), ClassInformationBean.class);
                    callback.onCallback(entity);
                } else {
                    callback.onCallback(null);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onCallback(null);
            }
        });
    }

    /**
     * Delivers the cached class detail for cid, if any. An empty cache returns without calling
     * back at all. Only JSON that cannot be parsed leads to a null callback.
     */
    private void getMyClassDetailFromLocal(long cid, SimpleCallback callback){
        String json = JsonDaoController.getInstance().getJson(0, 10000 + (int)cid);
        if(StringUtil.isEmpty(json)){
            return;
        }else{
            try{
                handlerClassDetailJson(new JSONObject(json), callback);
            }catch(Exception e){
                onCallback(callback, null);
            }
        }
    }

    /**
     * Shared by the cache and network paths of getMyClassDetailV3. On success only the "message"
     * part, taken out by getMessage, becomes a ClassFragmentEntityV3. Otherwise the whole body
     * becomes a ResultEntity.
     */
    private void handlerClassDetailJson(JSONObject response, SimpleCallback callback){
        if (isSuccess(response.toString())) {
            ClassFragmentEntityV3 entity = JsonUtils.jsonToBean(getMessage(response.toString()), ClassFragmentEntityV3.class);
            onCallback(callback, entity);
        } else {
            ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
            onCallback(callback, entity);
        }
    }

    /**
     * 获取我加入的班级列表
     */
    public void getMyClassList(final boolean async, final SimpleCallback callback) {
        // The cached list is read once before the request. The same value is then used in the
        // error listener to decide whether the caller already got data.
        final String json = JsonDaoController.getInstance().getJson(0, TJson.TYPE_CLASS_LIST);
        // With async false and a non-empty cache, the cached list is delivered at once. The
        // network request below is still sent, so the callback runs a second time with fresh data.
        if (!async && !StringUtil.isEmpty(json)) { //优先处理本地数据
            handleMyClassListJson(json, callback);
        }

        long uid = ConfigDao.getInstance().getUID();
        // The user id comes from ConfigDao, not from a parameter, so this lists the classes of the
        // currently stored user.
        mCoreEngine.getMyClassList(uid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Every reply, successful or not, overwrites the TYPE_CLASS_LIST cache that later
                // calls read.
                JsonDaoController.getInstance().insertJson(response.toString(),
                        TJson.TYPE_CLASS_LIST, 0);
                handleMyClassListJson(response.toString(), callback);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reports null only when the caller has not already received cached data. For
                // example, with async false and a cached list, an error gives no further callback.
                // With async true, an error always gives null even if a cache exists.
                if (async || StringUtil.isEmpty(json)) {
                    onCallback(callback, null);
                }
            }
        });
    }

    /**
     * Fetches one page of class news for cid using the given page and size. Only the "message"
     * part of the reply is parsed, and the reply is not checked with isSuccess first.
     */
    public void getClassNews(String cid, int page, int size, final SimpleCallback callback) {
        mCoreEngine.getClassNews(cid, page, size, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response == null){
                    onCallback(callback, null);
                } else {
                    // ClassController.this is needed because inside the anonymous listener
                    // getMessage must resolve to the enclosing controller's method.
                    ClassPreviewNewsEntity classListEntity = JsonUtils.jsonToBean(ClassController.this
                            .getMessage(response.toString()), ClassPreviewNewsEntity.class);
                    onCallback(callback, classListEntity);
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
     * 获取我加入的班级列表
     */
    public void getMyClassListBureau(final SimpleCallback callback) {
        // Reads the bureau class list cached under 31 before the request. Unlike getMyClassList,
        // the cache is only used if the network request fails.
        final String json = JsonDaoController.getInstance().getJson(0, 31);

        long uid = ConfigDao.getInstance().getUID();
        mCoreEngine.getMyClassListBureau(uid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cache writing happens inside handleMyClassEduListJson and only for successful
                // replies, so a failed reply does not overwrite a good cached list.
                handleMyClassEduListJson(response.toString(), callback);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (StringUtil.isEmpty(json)) {
                    onCallback(callback, null);
                }else{
                    // Reparses the cached copy. Because it passed isSuccess when it was stored, it
                    // passes again and is written back under 31 unchanged.
                    handleMyClassEduListJson(json, callback);
                }
            }
        });
    }

    /**
     * Turns a MyClassListEntity reply into a MyClassListBureauEntity. Summary fields are copied
     * across and the class list is split in two. It expects the parsed entity and its list to be
     * non-null, since both are dereferenced without checks.
     */
    private void handleMyClassEduListJson(String msg, SimpleCallback callback){
        if (isSuccess(msg)) {
            JsonDaoController.getInstance().insertJson(msg, 31, 0);
            MyClassListEntity entity = JsonUtils.jsonToBean(getMessage(msg), MyClassListEntity.class);

            MyClassListBureauEntity eduEntity = new MyClassListBureauEntity();
            eduEntity.grade = entity.grade;
            eduEntity.count = entity.count;
            eduEntity.lastApply = entity.lastApply;
            eduEntity.module = entity.module;
            eduEntity.applies = entity.applies;
            // Both lists are created fresh on each call, so a reply with no classes gives two
            // empty lists rather than null.
            eduEntity.administratorList = new ArrayList<>();
            eduEntity.joinList = new ArrayList<>();
            for(MyClassEntity myClassEntity : entity.list){
                // A class with grade 1 goes to administratorList, and every other grade value goes
                // to joinList. For example, grades [1, 2, 1] put two classes in administratorList
                // and one in joinList.
                if(myClassEntity.grade == 1){
                    eduEntity.administratorList.add(myClassEntity);
                }else{
                    eduEntity.joinList.add(myClassEntity);
                }
            }
            onCallback(callback, eduEntity);
        } else {
            ResultEntity entity = JsonUtils.jsonToBean(msg, ResultEntity.class);
            onCallback(callback, entity);
        }
    }

    /**
     * Fetches the parent-child list and parses the whole reply as ParenthoodListEntity without a
     * success check.
     */
    public void getParenthoodList(final SimpleCallback callback) {
        mCoreEngine.getParenthoodList(new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ParenthoodListEntity entity = JsonUtils.jsonToBean(response.toString(), ParenthoodListEntity.class);
                onCallback(callback, entity);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Shared by the cache and network paths of getMyClassList. A successful reply yields the
     * "message" part as MyClassListEntity, anything else the whole body as ResultEntity.
     */
    private void handleMyClassListJson(String msg, SimpleCallback callback) {
        if (isSuccess(msg)) {
            MyClassListEntity entity = JsonUtils.jsonToBean(getMessage(msg), MyClassListEntity.class);
            onCallback(callback, entity);
        } else {
            ResultEntity entity = JsonUtils.jsonToBean(msg, ResultEntity.class);
            onCallback(callback, entity);
        }
    }

    /**
     * Lists classes the user can join for a year grade. A null yeargrade is sent as an empty
     * string so the engine always gets a non-null value.
     */
    public void getJoinClassList(long uid, String yeargrade, final SimpleCallback callback) {
        if (yeargrade == null) {
            yeargrade = "";
        }
        mCoreEngine.getJoinClassList(uid, yeargrade, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stays null if "message" is missing or cannot be parsed. In that case the
                // callback at the end receives null.
                List<JoinClassEntity> list = null;

                try {
                    if (isSuccess(response.toString())) {
                        try {
                            String message = response.getString("message");
                            // The anonymous TypeToken subclass keeps the generic type
                            // List<JoinClassEntity> at runtime, which jsonToList needs to build
                            // typed elements.
                            Type type = new TypeToken<List<JoinClassEntity>>(){}.getType();
                            list = (List<JoinClassEntity>) JsonUtils.jsonToList(message, type);
                          } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, entity);
                        // Returning here keeps the callback from running a second time with the
                        // null list below.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                onCallback(callback, list);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 设置班级头像
     */
    public void setClassAvatar(long cid, long uid, String path, final SimpleCallback callback) {
        // Uploads the image at path as the class avatar. Only onFinished calls back. A cancelled
        // upload never calls the caller's callback, so the caller must not wait on it in that
        // case.
        mCoreEngine.setClassAvatar(cid, uid, path, new UploadTask.UploadCallback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinished(String result) {
                // The upload result arrives as a plain string, not a JSONObject, and is parsed
                // directly as a ResultEntity.
                ResultEntity entity = JsonUtils.jsonToBean(result, ResultEntity.class);
                onCallback(callback, entity);
            }

            @Override
            public void onProgress(Integer... values) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 设置班级加入权限
     */
    public void setClassJoinPerm(long cid, long uid, int joinPerm, final SimpleCallback callback) {
        // Sets the class join permission to joinPerm and returns the parsed ResultEntity.
        mCoreEngine.setClassJoinPerm(cid, uid, joinPerm, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // If parsing or the callback throws, the exception is only printed. The callback
                // may then never be reached.
                try {
                    ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, entity);
                } catch (Exception e) {
                    e.printStackTrace();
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
     * 设置班级简介
     *
     * @param classIntro 班级简介
     */
    public void setClassIntro(long cid, long uid, String classIntro, final SimpleCallback callback) {
        // Saves a new class introduction for cid. Error handling is the same as setClassJoinPerm,
        // so a thrown exception means no callback.
        mCoreEngine.setClassIntro(cid, uid, classIntro, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, entity);
                } catch (Exception e) {
                    e.printStackTrace();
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
     * 获取班级设置
     */
    public void getClassSetting(long cid, long uid, final SimpleCallback callback) {
        // Fetches class settings. The explicit null check on response sends null to the callback
        // rather than throwing on toString().
        mCoreEngine.getClassSetting(cid, uid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response != null){
                    if(isSuccess(response.toString())){
                        Log.d(TAG, response.toString());
                        ClassSettingEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), ClassSettingEntity.class);
                        onCallback(callback, entity);
                    }else{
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

    /**
     * 获取班级成员
     */
    public void getClassMembers(long cid, long uid, int role, final SimpleCallback callback) {
        // Fetches members of class cid, filtered by role. The result is a
        // List<ClassMemberManagementEntity>, a ResultEntity on a failed reply, or null on a parse
        // or network error.
        mCoreEngine.getClassMembers(cid, uid, role, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<ClassMemberManagementEntity> members = null;

                try {
                    if (isSuccess(response.toString())) {
                        try {
                            String message = response.getString("message");
                            Type type = new TypeToken<List<ClassMemberManagementEntity>>(){}.getType();
                            members = (List<ClassMemberManagementEntity>) JsonUtils.jsonToList(message, type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, entity);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                onCallback(callback, members);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 班级选择主班老师列表
     */
    public void getTeachers(long cid, long uid, final SimpleCallback callback) {
        // Fetches the teachers who can be chosen as class master. Unlike the list methods,
        // "message" is parsed as one ClassMasterListEntity object, not a JSON array.
        mCoreEngine.getTeachers(cid, uid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ClassMasterListEntity entity = null;

                try {
                    if (isSuccess(response.toString())) {
                        try {
                            String message = response.getString("message");
                            entity = JsonUtils.jsonToBean(message, ClassMasterListEntity.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                onCallback(callback, entity);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 班级移除成员
     */
    public void removeClassMember(long cid, long uid, long rid, final SimpleCallback callback) {
        // Removes member rid from class cid, acting as uid, using the engine's
        // getRemoveClassMember request. The whole reply becomes a ResultEntity.
        mCoreEngine.getRemoveClassMember(cid, uid, rid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, entity);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 设置班级主班
     */
    public void setClassMaster(int type, long cid, long uid, long rid, final SimpleCallback callback) {
        // Sets or changes the class master. The type, cid, uid and rid values are passed to the
        // engine unchanged, and the whole reply is parsed as a ResultEntity.
        mCoreEngine.setClassMaster(type, cid, uid, rid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, entity);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    //教务权限切换添加好友
    public void setAddFriend(int type, final SimpleCallback callback){
        // The acting user id is read from ConfigDao at call time instead of being passed in.
        long uid = ConfigDao.getInstance().getUID();
        mCoreEngine.setAddFriend(type, uid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, entity);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 获取年级
     */
    public void getYeargrade(long uid, final SimpleCallback callback) {
        // Fetches the year grades available to uid as a List<YearGradeEntity>. It uses the same
        // success, failure and parse-error paths as getJoinClassList.
        mCoreEngine.getYeargrade(uid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<YearGradeEntity> list = null;

                try {
                    if (isSuccess(response.toString())) {
                        try {
                            String message = response.getString("message");
                            Type type = new TypeToken<List<YearGradeEntity>>(){}.getType();
                            list = (List<YearGradeEntity>) JsonUtils.jsonToList(message, type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, entity);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                onCallback(callback, list);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 获取班课表展示内容
     */
    public void getClassTable(String cid, final SimpleCallback callback) {
        // Fetches the class timetable and returns the raw reply string, not a parsed entity.
        // Parsing is left to the caller.
        mCoreEngine.getClassTable(cid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Every reply is cached under TYPE_CLASS_TABLE before the callback runs, whatever
                // its success flag. Nothing in this method reads that cache back.
                JsonDaoController.getInstance().insertJson(response.toString(), TJson.TYPE_CLASS_TABLE,
                        0);

                onCallback(callback, response.toString());
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Deletes the forum reply with id pid. It goes through CoreEngine.getInstance() rather than
     * the inherited mCoreEngine field, and gives back a ResultEntity.
     */
    public void delReply(String pid, final SimpleCallback callback){
        CoreEngine.getInstance().delClassForumReply(pid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, entity);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Deletes the homework reply with id pid and hands back the parsed ResultEntity. A network
     * error gives null.
     */
    public void delHomeworkReplyParams(String pid, final SimpleCallback callback){
        CoreEngine.getInstance().delHomeworkReplyParams(pid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, entity);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Fetches the class types for cid. The "message" part is parsed as a List<ClassTypeEntity>,
     * and a failed reply becomes a ResultEntity.
     */
    public void getClassTypes(long cid, final SimpleCallback callback) {
        CoreEngine.getInstance().getClassTypes(cid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response != null){
                    if(isSuccess(response.toString())){
                        Type type = new TypeToken<List<ClassTypeEntity>>(){}.getType();
                        List<ClassTypeEntity> list = (List<ClassTypeEntity>) JsonUtils.jsonToList(getMessage(response.toString()), type);
                        onCallback(callback, list);
                    }else{
                        ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, entity);
                    }
                }else{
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
     * Renames class cid. A null response gives the callback null, and any other reply is parsed as
     * a ResultEntity whatever its success flag.
     */
    public void setClassName(long cid, String name, final SimpleCallback callback) {
        CoreEngine.getInstance().setClassName(cid, name, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response != null){
                    ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, entity);
                }else{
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
     * Sets the year of class cid. The year string is passed to the engine as given, and the reply
     * is handled the same way as in setClassName.
     */
    public void setClassYear(long cid, String year, final SimpleCallback callback) {
        CoreEngine.getInstance().setClassYear(cid, year, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response != null){
                    ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, entity);
                }else{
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
     * Sets the class type of cid to key. Its value presumably comes from the ClassTypeEntity list
     * fetched by getClassTypes. The reply is handled the same way as in setClassName.
     */
    public void setClassType(long cid, int key, final SimpleCallback callback) {
        CoreEngine.getInstance().setClassType(cid, key, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response != null){
                    ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, entity);
                }else{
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
     * Searches classes by year grade and class type. The result has the same shape and error paths
     * as getJoinClassList.
     */
    public void getClasses(String yeargrade, int classtype, final SimpleCallback callback) {

        // A null yeargrade becomes an empty string before the request, as in getJoinClassList.
        if (yeargrade == null) {
            yeargrade = "";
        }

        mCoreEngine.getClasses(yeargrade, classtype, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<JoinClassEntity> list = null;

                try {
                    if (isSuccess(response.toString())) {
                        try {
                            String message = response.getString("message");
                            Type type = new TypeToken<List<JoinClassEntity>>(){}.getType();
                            list = (List<JoinClassEntity>) JsonUtils.jsonToList(message, type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, entity);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                onCallback(callback, list);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 取消申请班级
     */
    public void cancelApply(long cid, long id, final SimpleCallback callback) {
        // Cancels a pending join application, given class cid and application id. The whole reply
        // is parsed as a ResultEntity.
        mCoreEngine.cancelApply(cid, id, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                onCallback(callback, entity);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 作业完成情况
     */
    public void homeworkCompletion(long tid, long cid, int state, final SimpleCallback callback) {
        // Fetches homework completion records for tid in class cid filtered by state. There is no
        // isSuccess check. A missing or unparseable "message" is caught by the broad catch and
        // leaves the list null.
        mCoreEngine.homeworkCompletion(tid, cid, state, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<HomeworkCompletionEntity> entity = null;
                try {
                    String result = response.getString("message");
                    Type type = new TypeToken<ArrayList<HomeworkCompletionEntity>>() {}.getType();
                    entity = (ArrayList<HomeworkCompletionEntity>) JsonUtils.jsonToList(result, type);
                } catch (Exception e){
                    e.printStackTrace();
                }
                onCallback(callback, entity);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 作业未交提示
     */
    public void homeworkPrompt(long tid, long cid, int state, final SimpleCallback callback) {
        // Sends the missing-homework reminder. Both the response and error listeners give the
        // callback null, so the callback only marks that the request has ended, never whether it
        // succeeded.
        mCoreEngine.homeworkPrompt(tid, cid, state, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onCallback(callback, null);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Fetches homework thumbnails for student number in homework tid of class cid. Success yields
     * a HomeworkContentEntity from "message", and failure yields a ResultEntity.
     */
    public void homeworkThumbnails(long tid, long cid, long number, final SimpleCallback callback) {
        mCoreEngine.homeworkThumbnails(tid, cid, number, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response != null){
                    if(isSuccess(response.toString())){
                        HomeworkContentEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), HomeworkContentEntity.class);
                        onCallback(callback, entity);
                    }else{
                        ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, entity);
                    }
                }else{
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
     * Fetches the education department detail for cid as seen by uid. The "message" part is parsed
     * as one EduDepartmentEntity, and a failed reply becomes a ResultEntity with an early return.
     */
    public void getEduDepartmentDetail(long cid, long uid, final SimpleCallback callback) {
        mCoreEngine.getEduDepartmentDetail(cid, uid, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                EduDepartmentEntity entity = null;
                try {
                    if (isSuccess(response.toString())) {
                        try {
                            String message = response.getString("message");
                            entity = JsonUtils.jsonToBean(message, EduDepartmentEntity.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ResultEntity result = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                        onCallback(callback, result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on success or after a caught exception. In the second case entity is
                // still null, so the caller sees the same result as a network error.
                onCallback(callback, entity);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }
}
