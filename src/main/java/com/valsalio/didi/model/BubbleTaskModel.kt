/*
 * Groups bubble task records into two lists that default to null.
 */
package com.valsalio.didi.model

data class BubbleTaskModel(
    var notFinishedList: List<BubbleTaskListModel>? = null,
    var unclaimedList: List<BubbleTaskListModel>? = null,
)
