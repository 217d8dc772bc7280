/*
 * Flat account record: identity and contact strings, grade and subject ints, several URL strings,
 * an email token with its status, id, rank, status and timestamps.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能: 存储微课金额
 */
public class WeiKeMoneyEntity {
    public String uid;
    public int v;
    public String username;
    public String email;
    public String realname;
    public String mobile;
    public String sex;
    public int grade;
    public int subject;
    public String school_name;
    public String guid;
    public String urlAndFour;
    public String helpurl;
    public String img;
    public String url;
    public String emailToken;
    public int emailStatus;
    public int id;
    public int rank;
    public int status;
    /**
     * Declared as Object, so it accepts a value of any type.
     */
    public Object deleted_at;
    public String created_at;
    public String updated_at;



}
