package com.valsalio.didi.main.im.mergesend.model;

/**
 * A shared business card: its id, code, kind (type "2" a group, "3" a bot, else a user),
 * name and picture.
 */
public class CardMessageModel {
    private String id;
    private String code;
    private String type;
    private String name;
    private String msgUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }
}
