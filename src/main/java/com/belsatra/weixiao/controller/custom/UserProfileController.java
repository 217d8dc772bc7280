/*
 * Keeps an in-memory map of user and group profile entries, keyed by uid, gid and school and
 * mirrored in ProfileDAO and GroupMemberDAO. On first use it loads the stored profiles and their
 * group members into the map, or asks ContactsController for contacts when none are stored. Writes
 * reach the map at once and reach the database through a single-thread executor, so database tasks
 * run one at a time in submission order. Lookups answer from the map or hand off to
 * MsgV1Controller for users and GroupChatController for groups, and local broadcasts announce
 * changes.
 */
package com.belsatra.weixiao.controller.custom;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.GroupMemberDAO;
import com.belsatra.weixiao.model.dao.ProfileDAO;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserProfileController extends BaseController{

    public static final String ACTION_PROFILE_CHANGED = "ACTION_PROFILE_CHANGED";
    public static final String ACTION_PROFILE_CACHE_CHANGED = "ACTION_PROFILE_CACHE_CHANGED";
    public static final String ACTION_PROFILE_MEMBERS_CHANGED = "ACTION_PROFILE_MEMBERS_CHANGED";
    private static UserProfileController sConller;

    /**
     * Starts the background load. The pool and DAO fields are already set here, because instance
     * field initializers run before the constructor body.
     */
    private UserProfileController(){
        loadAll();
    }
    private ExecutorService pool = Executors.newSingleThreadExecutor();

    private void loadAll() {
        Thread t= new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<UserProfileMiniEntity> localList = profileDAO.getAll();
                // An empty store triggers a contacts fetch with a null callback, instead of
                // filling the map here.
                if (localList == null || localList.isEmpty()){
                    ContactsController.getInstance().getContacts(null);
                } else {
                    GroupMemberDAO groupMemberDAO = new GroupMemberDAO();
                    // Only group entries, with gid above zero, get their members attached before
                    // being cached.
                    for (UserProfileMiniEntity temp : localList){
                        if (temp.gid > 0)
                            temp.members = groupMemberDAO.getAll(temp.gid);
                    }
                    // ignoreDB is true because these entries came from the database and are not
                    // written back.
                    addORUpdate(localList, true);
                }
            }
        });

        pool.execute(t);
    }

    private void insertOrUpdate(final UserProfileMiniEntity entity) {
        Thread t= new Thread(new Runnable() {
            @Override
            public void run() {
                profileDAO.insertOrUpdate(entity);
                // For a group with a member list, the stored members are replaced: all rows for
                // the gid are deleted, then the new list is inserted. A null list leaves stored
                // members untouched.
                if (entity.gid > 0 && entity.members != null) {
                    groupMemberDAO.delete(entity.gid);
                    groupMemberDAO.insert(entity.members, entity.gid);
                }
            }
        });
        pool.execute(t);
    }

    private ProfileDAO profileDAO = new ProfileDAO();
    private GroupMemberDAO groupMemberDAO = new GroupMemberDAO();
    public static UserProfileController getInstance(){
        if (sConller == null)
            sConller = new UserProfileController();

        return sConller;
    }
    /**
     * This map is updated from the background load thread and from callers' threads; access it
     * while holding its own lock.
     */
    public HashMap<String, UserProfileMiniEntity> cache = new HashMap<String, UserProfileMiniEntity>();

    public void addORUpdate(UserProfileMiniEntity entity){
        addORUpdate(entity, false);
    }

    /**
     * Builds the map key. An empty sid falls back to MainConfig.sid, and groups always use "0" for
     * the school part; e.g. uid 12, gid 0, sid "3" gives "12:0:3", while uid 12, gid 8 gives
     * "12:8:0".
     */
    private String getKey(long uid, long gid, String sid){
        if (StringUtil.isEmpty(sid))
            sid = MainConfig.sid;
        return uid + ":" + gid + ":" + (gid > 0 ? "0" : sid);
    }
    /**
     * A later entry with the same key replaces the earlier one in the map.
     */
    public void addORUpdate(UserProfileMiniEntity entity, boolean ignoreDB){
        synchronized (cache) {
            cache.put(getKey(entity.uid, entity.gid, entity.sid), entity);
        }
        if (!ignoreDB)
            insertOrUpdate(entity);
    }

    /**
     * Broadcasts ACTION_PROFILE_CACHE_CHANGED once, after the whole tree has been added.
     */
    public void updateContacts(ArrayList<ContactsPersonEntity> contacts){
        updateProfile(contacts);
        sendChangedBroadcast();
    }
    /**
     * Walks the contact tree depth first. Only nodes whose node is "person" become profiles, but
     * the data children of every node are visited.
     */
    public void updateProfile(ArrayList<ContactsPersonEntity> contacts) {

        if (contacts == null || contacts.isEmpty())
            return;

        for (ContactsPersonEntity temp : contacts){
            if (temp == null)
                continue;
            if ("person".equals(temp.node))
                addORUpdate(new UserProfileMiniEntity(temp));
            updateProfile(temp.data);
        }
    }

    public void addORUpdate(ArrayList<UserProfileMiniEntity> list, boolean ignoreDB) {
        for (UserProfileMiniEntity entity : list){
            addORUpdate(entity, ignoreDB);
        }
    }

    public void sendChangedBroadcast(){
        Intent local = new Intent(ACTION_PROFILE_CACHE_CHANGED);
        LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(local);
    }
    public void sendChangedBroadcast(UserProfileMiniEntity entity){
        Intent local = new Intent(ACTION_PROFILE_CHANGED);
        local.putExtra("entity", entity);
        LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(local);
    }

    /**
     * A cached entry is delivered at once, on the caller's thread. Otherwise the fetch goes to
     * MsgV1Controller when gid is 0 or to GroupChatController when it is not, and that controller
     * gets the callback.
     */
    public void getProfile(long uid, long gid, String sid, SimpleCallback callback){
        UserProfileMiniEntity entity;
        synchronized (cache) {
            entity = cache.get(getKey(uid, gid, sid));
        }

        if (entity != null)
            onCallback(callback, entity);
        else {
            if (gid == 0)
                MsgV1Controller.getInstance().getUserProfile(uid, sid, callback);
            else
                GroupChatController.getInstance().getGroupAvatar(gid, callback);
        }
    }

    /**
     * Never returns null. On a miss it starts the same fetch with a null callback and returns a
     * placeholder holding only uid and gid, which is not put in the map.
     */
    public UserProfileMiniEntity getProfile(long uid, long gid, String sid){
        UserProfileMiniEntity entity;
        synchronized (cache) {
            entity = cache.get(getKey(uid, gid, sid));
        }

        if (entity == null){
            if (gid == 0)
                MsgV1Controller.getInstance().getUserProfile(uid, sid, null);
            else
                GroupChatController.getInstance().getGroupAvatar(gid, null);

            entity = new UserProfileMiniEntity();
            entity.uid = uid;
            entity.gid = gid;
        }

        return entity;
    }
}
