/*
 * Groups two lists of SquareList.RowsBean, a news list and an invitation list, each paired with a
 * boolean flag. Flags and lists are independent fields: setting a flag neither fills nor clears
 * its list, and each list stays null until its setter runs. The list elements are SquareList's
 * nested row type, not the RowsBean model in this package.
 */
package com.valsalio.didi.model;

import java.util.List;

public class SearOpinionInformationBean {

    /**
     * newsFlag : true
     * newsList : [{},{},{}]
     * invitationFlag : true
     * invitationList : [{},{},{}]
     */

    private boolean newsFlag;
    private boolean invitationFlag;
    private List<SquareList.RowsBean> newsList;
    private List<SquareList.RowsBean> invitationList;

    public boolean isNewsFlag() {
        return newsFlag;
    }

    public void setNewsFlag(boolean newsFlag) {
        this.newsFlag = newsFlag;
    }

    public boolean isInvitationFlag() {
        return invitationFlag;
    }

    public void setInvitationFlag(boolean invitationFlag) {
        this.invitationFlag = invitationFlag;
    }

    public List<SquareList.RowsBean> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<SquareList.RowsBean> newsList) {
        this.newsList = newsList;
    }

    public List<SquareList.RowsBean> getInvitationList() {
        return invitationList;
    }

    public void setInvitationList(List<SquareList.RowsBean> invitationList) {
        this.invitationList = invitationList;
    }
}
