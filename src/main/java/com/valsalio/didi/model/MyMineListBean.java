package com.valsalio.didi.model;

/**
 * Entry in a mine list.
 */
public class MyMineListBean {
//    {
//                "mineId": 3,
//                "name": "世界矿山",
//                "currency": "DD",
//                "quantity": "189923981347",
//                "remain": "185609393689",
//                "miner": "188897",
//                "count": 4,
//                "status": 1,
//                "pwd": 1,
//                "type": 1,
//                "latitude": null,
//                "longitude": null,
//                "areaName": "世界"
//            },
    public String mineId;
    public String name;
    public String currency;
    public String quantity;
    public String remain;
    public String miner;
    public int pwd;//0无
    public int type;//0无

    public int count;
    public int status;
    public String latitude;
    public String longitude;

    /**
     * Only type 1 counts as open. The 0 noted on type and every other value read as not open.
     */
    public boolean isOpen(){
        return type == 1;
    }
}
