/*
 * Holds the fields of a post being created or edited: type, title, text content, source, origin,
 * poster, permissions, labels, attached files and picture entries. It implements Serializable, so
 * it can travel through Java serialization, which also requires every field's runtime value to be
 * serializable. No serialVersionUID is declared, so the JVM derives one from the class shape, and
 * adding or removing fields changes that ID so previously serialized data no longer reads back.
 */
package com.valsalio.didi.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddOrUpdateInvitation implements Serializable {

    /**
     * These three start as empty strings while the other Strings start null, so a check for an
     * unset value differs by field.
     */
    private String invitationType = "";
    private String title = "";
    private String invitationSource;
    private String articleContent = "";
    private String content;
    private String origin;
    private String poster;
    private String limitsOfAuthority;
    private String invitationLabelIds;
    private String invitationLabelNames;
    /**
     * No initial value, so getPart returns null until setPart is called; java.io.File is itself
     * Serializable.
     */
    private List<File> part;
    /**
     * Starts as an empty ArrayList so callers can add to it directly; setPicList can still replace
     * it, null included.
     */
    private List<BlogPostPicBean> picList = new ArrayList<>();

    public String getInvitationType() {
        return invitationType;
    }

    public void setInvitationType(String invitationType) {
        this.invitationType = invitationType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInvitationSource() {
        return invitationSource;
    }

    public void setInvitationSource(String invitationSource) {
        this.invitationSource = invitationSource;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getLimitsOfAuthority() {
        return limitsOfAuthority;
    }

    public void setLimitsOfAuthority(String limitsOfAuthority) {
        this.limitsOfAuthority = limitsOfAuthority;
    }

    public String getInvitationLabelIds() {
        return invitationLabelIds;
    }

    public void setInvitationLabelIds(String invitationLabelIds) {
        this.invitationLabelIds = invitationLabelIds;
    }

    public String getInvitationLabelNames() {
        return invitationLabelNames;
    }

    public void setInvitationLabelNames(String invitationLabelNames) {
        this.invitationLabelNames = invitationLabelNames;
    }

    public List<File> getPart() {
        return part;
    }

    public void setPart(List<File> part) {
        this.part = part;
    }

    public List<BlogPostPicBean> getPicList() {
        return picList;
    }

    public void setPicList(List<BlogPostPicBean> picList) {
        this.picList = picList;
    }

}
