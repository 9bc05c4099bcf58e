package com.valsalio.didi.model;

/**
 * These are plain data fields with no logic.
 */
public class MineBean {
    public String mineId;
    public String name;
    public int status;
    public int type;
    public String currency;//货币类型
    public int category;//分类
    public boolean isMiner;//是否参与挖矿
    public String groupId;//群组id
    public String miner;//矿工
    public String pwd;//密码
    public String latitude;//纬度
    public String longitude;//经度
}
