/*
 * Selectable class member extending BaseModel, built empty (enable stays true) or copied from a
 * group-chat member or a contact.
 */
package com.belsatra.weixiao.model.jentity;

public class ClassMemberEntity extends BaseModel {
    public String name;
    public String avatar;
    public long id;
    public String sid;
    public boolean isSelected;
    public boolean enable = true;
    public long uid;

    public ClassMemberEntity() {

    }

    /**
     * Copies name, avatar and sid, puts the source uid into id, then sets the member selected with
     * enable false; the uid field stays 0.
     */
    public ClassMemberEntity(GroupChatMemberEntity entity) {
        this.name = entity.name;
        this.avatar = entity.avatar;
        this.id = entity.uid;
        this.sid = entity.sid;
        this.isSelected = true;
        this.enable = false;
    }

    /**
     * Takes isSelected and enable from the contact's selected and selectable flags; uid is not set
     * here either.
     */
    public ClassMemberEntity(ContactsPersonEntity personEntity) {
        this.name = personEntity.name;
        this.avatar = personEntity.avatar;
        this.id = personEntity.id;
        this.sid = personEntity.sid;
        this.isSelected = personEntity.selected;
        this.enable = personEntity.selectable;
    }

}
