package com.valsalio.didi.model

/**
 * 组图展示的对象
 */
data class ItemBean(
    var icon: Int,
    var title: Int,
)
