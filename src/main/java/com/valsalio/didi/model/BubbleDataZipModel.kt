/*
 * Groups an optional bubble task with two untyped, nullable activity bubble values.
 */
package com.valsalio.didi.model

data class BubbleDataZipModel (
    var bubbleTaskModel: BubbleTaskModel?,
    var signInActivityBubbleModel: Any?,
    var topActivityBubbleModel: Any?
)
