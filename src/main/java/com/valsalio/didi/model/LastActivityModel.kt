package com.valsalio.didi.model

/**
 * 最后一次的活动数据bean
 */
data class LastActivityModel(
    var startFirstActivityBaseMoney: String = "",//"起始第一次活动基数 （元）
    var againShareMoney: String = "",//"再次分享单次金额（元）"
    var endAgainActivityBaseMoney: String = "",// "结束再次活动基数 （元）"
    var minHelpMoney: String = "",// "最低助力上限（元）"
    var firstHelpMoney: String = "",//"首次助力上限 （元）"
    var url: String? = "",// "提现二维码链接"
    var activityId: String = "",// "活动内容id"
    var attenuationCoefficient: String = "",// "衰减系数 "
    var againWithdrawalThreshold: String = "",// "再次体验 提现门槛（元）"
    var startAgainActivityBaseMoney: String = "",// "起始再次活动基数 （元）"
    var firstWithdrawalThreshold: String = "",// "首次体验提现门槛（元）"
    var endFirstActivityBaseMoney: String = "",// "结束第一次活动基数 （元）"
    var firstShareMoney: String = "",// "首次分享单次金额（元）"
    var startTime: String = "",//"开始时间"
    var endTime: String = "",//"结束时间"
    var twoHelpMoney: String = ""//二次助力金额
)
