/*
 * Holds a countDown string and a list of ranked entries, each with public fields and no methods.
 */
package com.valsalio.didi.model;

import java.util.List;

public class TalentBean {
    public String countDown;
    public List<TalentListBean> talentList;
    public static class TalentListBean{
        public String period;
        public String headImg;
        public String nickName;
        public String userLevel;
        /**
         * userId is a boxed Long, so it can be null, while the int fields default to 0.
         */
        public Long userId;
        public String amount;
        public int changesNum;
        public int rank;
        public int changes;
        public int isVip;
    }
}
