/*
 * Compact user or group summary built from a contact, a full profile, a notification or a group
 * chat profile. Each constructor copies only the fields that its source has. my_uid is read from
 * ConfigDao whenever an instance is created, whichever constructor runs.
 */
package com.belsatra.weixiao.model.jentity;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.model.dao.ConfigDao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能: 传递给微聊玩的简略版用户类型
 */
public class UserProfileMiniEntity implements Serializable {
    public String name = "";
    public String avatar = "";
    public String sid = "";
    public long uid;
    public long gid;
    public long my_uid = ConfigDao.getInstance().getUID();
    public ArrayList<GroupChatMemberEntity> members;
    public int member;
    public int alert;
    public boolean needChangeTitle;

    public UserProfileMiniEntity() {
    }

    /**
     * The contact's id becomes uid; gid stays 0.
     */
    public UserProfileMiniEntity(ContactsPersonEntity bean) {
        this.uid = bean.id;
        this.name = bean.name;
        this.avatar = bean.avatar;
        this.sid = bean.sid;
    }

    public UserProfileMiniEntity(UserProfileEntity userProfileEntity) {
        this.uid = userProfileEntity.uid;
        this.name = userProfileEntity.name;
        this.avatar = userProfileEntity.avatar;
        this.sid = userProfileEntity.sid;
    }

    public UserProfileMiniEntity(MessageNotificationEntity userProfileEntity) {
        // Stores the negated notification type as uid; for example, type 3 gives uid -3.
        this.uid = -userProfileEntity.type;
        this.name = userProfileEntity.title;
        this.avatar = userProfileEntity.avatar;
        this.sid = userProfileEntity.sid;
    }

    public UserProfileMiniEntity(GroupChatProfileEntity groupChatProfileEntity) {
        // Sets gid rather than uid, so uid stays 0. sid comes from the global config instead of
        // the group profile.
        this.gid = groupChatProfileEntity.profile.gid;
        this.name = groupChatProfileEntity.profile.name;
        this.member = groupChatProfileEntity.profile.member;
        this.alert = groupChatProfileEntity.profile.alert;
        avatar = groupChatProfileEntity.profile.department_avatar;
        sid = MainConfig.sid;

        // 只保留前若干个有效成员
        int i = 0;
        members = new ArrayList<GroupChatMemberEntity>();
        for (GroupChatMemberEntity member : groupChatProfileEntity.members) {
            // Members with uid 0 or less are skipped and do not count toward the limit.
            if (member.uid <= 0)
                continue;
            members.add(member);
            i++;
            // i is checked after each add, so the loop stops once the tenth valid member is added,
            // keeping at most ten.
            if (i > 9)
                break;
        }
    }

}
