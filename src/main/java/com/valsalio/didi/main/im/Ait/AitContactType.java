package com.valsalio.didi.main.im.Ait;

/**
 * 定义@群成员的类型 - 全部成员，指定成员
 */
public interface AitContactType {

    /**
     * 全群成员
     */
    int ALL = 1;

    /**
     * 群成员
     */
    int TEAM_MEMBER = ALL + 1;
}
