package com.valsalio.didi.model

/**
 * 勋章信息
 */
class Latest3MedalBean{
    /**
     * Each field is nullable yet defaults to an empty string, so readers must handle both null and
     * empty.
     */
    var userId: String? = "" // userId,用户ID
    var medalId: String? = "" //medal_Id ,勋章ID
    var seriesType: String? = ""//serieType ,系列类型
    var medalValue: String? = "" //medalValue ,勋章信息
    var medalType: String? = ""//medalType ,勋章类型
    var latestVersion: String? = "" //latestVersion 最后版本
}
