/*
 * Describes one friend row for LitePal: the friend's id, nickname, avatar, invite code and
 * relationship level. It has only plain getters and setters, and LitePal stores each field as a
 * column.
 */
package com.valsalio.didi.db;

import org.litepal.crud.LitePalSupport;

/**
 * 好友表
 */

public class Friends extends LitePalSupport {
    /**
     * A boxed Long, so an unset id reads as null rather than 0.
     */
    private Long friend_id; //用户id
    private String friend_nick_name;    //用户昵称
    private String friend_head_img; //用户头像
    private String invite_code; //好友邀请码
    private int level;  //好友关系，0为非好友关系，1为直接好友关系，2为间接好友关系

    public Long getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(Long friend_id) {
        this.friend_id = friend_id;
    }

    public String getFriend_nick_name() {
        return friend_nick_name;
    }

    public void setFriend_nick_name(String friend_nick_name) {
        this.friend_nick_name = friend_nick_name;
    }

    public String getFriend_head_img() {
        return friend_head_img;
    }

    public void setFriend_head_img(String friend_head_img) {
        this.friend_head_img = friend_head_img;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


}
