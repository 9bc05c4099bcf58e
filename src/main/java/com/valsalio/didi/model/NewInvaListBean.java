/*
 * Holds one page of the user's invite list. The summary is the invite count, a total, a reward and
 * a currency, followed by RowsBean entries, one per invited user, with amounts and status. Fields
 * are public and have no accessors.
 */
package com.valsalio.didi.model;

import java.util.List;

//我的邀请列表
public class NewInvaListBean {
//    "code": 200,
//            "data": {
//        "total": 10,
//                "rows": [
//        {
//            "id": 5125,
//                "beInviteUserRank": 9,
//                "amount": "5.00000000",
//                "originalAmount": "5.00000000",
//                "activityAmount": "0.000000",
//                "amountIn": "5.00000000",
//                "currency": "DD",
//                "registerTime": 1582876679000,
//                "status": 1,
//                "beInviteHeadImg": "iv_2.jpg"
//        },

    public int inviteSize;
    /**
     * The total is text, so it needs parsing before comparison with the size of rows.
     */
    public String total;
    public String reward;
    public String currency;
    public List<RowsBean> rows;

    public static class RowsBean {
        public String id;
        public String beInviteUserId;
        public int beInviteUserRank;
        public String activityAmount;
        public String amount;
        public String originalAmount;
        /**
         * A boxed Long, so it can be null; unboxing a null into a long throws
         * NullPointerException.
         */
        public Long registerTime;
        public int status;
        public String beInviteNick;
        public String beInviteHeadImg;
        public String currency;
    }
}
