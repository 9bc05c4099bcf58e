/*
 * Plain field holder for one mine record: mine data such as name, images, quantity, remaining
 * amount, profit and location, together with data about a user tied to it. Fields are public and
 * are read and written directly. The class is Serializable, so the whole object can be passed
 * between components.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class MyMineBean implements Serializable {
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

    public String id;//id
    public String name;
    public String currency;
    public String headImg;//矿山图片
    public String minerImg;//矿山图片
    public int power;
    public String quantity;//矿山当前海拔
    public String rank;
    public String levelName;
    public String quantityValue;//矿山海拔上限
    public String remain;
    public String remainValue;
    public String profit;
    public boolean open;
    public String profitValue;

    /**
     * The element type is left open, so readers must cast each entry themselves.
     */
    public List<?> users;

    /**
     * Kept as text here, while the sample shows a number.
     */
    public String count;
    public String startTime;
    public int status;
    public String miner;
    public String latitude;
    public String longitude;
    public String areaName;
    public int type;
    public String time;
    public String mineId;
    public int pwd;
    public String nickName;
    public int userLevel;
    public int userId;
}
