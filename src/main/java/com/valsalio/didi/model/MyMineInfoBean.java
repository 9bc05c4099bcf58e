/*
 * Field holder for the detail view of a mine: its timing, profit and remaining amounts, status
 * flags, location, and the users in it, each described by the nested UsersBean. Fields are public
 * and have no accessors.
 */
package com.valsalio.didi.model;

import java.util.List;

public class MyMineInfoBean {
//    "id": "8b120dda-275d-436e-9914-b1e1352fc4e4",
//            "name": "GPU石市",
//            "headImg": "bd62bfe4-9a30-4c8a-9e96-e8e9ba1f4820.png",
//            "minerImg": "bd62bfe4-9a30-4c8a-9e96-e8e9ba1f4820.png",
//            "quantity": "1000000000144ETH",
//            "quantityValue": "144.38826272559455 ETH",
//            "remain": "03002488784550917ETH",
//            "count": 3,
//            "profit": "1516373974",
//            "types": "1,",
//            "profitValue": "0 ETH",
//            "remainValue": "0.030024887845509173 ETH"

    public String startTime;
    public String failTime;
    public int type;
    public String profit;
    public String profitValue;
    public String remain;
    public String remainValue;
    public String inviteNum;
    public int pwd;
    public int count;
    public int status;
    /**
     * A typed list of UsersBean, unlike MyMineBean, whose users list has no element type.
     */
    public List<UsersBean> users;

    public boolean open;//是否在售
    public boolean mining;//是否能挖矿

    public String mineId;
    public String currency;//币种名称
    public String quantity;
    public String quantityValue;
    public String miner;
    public String minerImg;
    public String latitude;
    public String longitude;



    public String time;
    public String name;

    /**
     * One user entry in the mine. power is a long, and userId is text here, whereas MyMineBean
     * stores userId as an int.
     */
    public static class UsersBean {
        public long power;
        public String profit;
        public String rank;
        public int userLevel;
        public String userId;
        public String nickName;
        public String headImg;
        public String levelName;
        public String id;//id
        public String areaName;
    }
}
