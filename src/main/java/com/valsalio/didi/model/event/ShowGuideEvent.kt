package com.valsalio.didi.model.event

/**-----------------------------
 * FileName: ShowGuideEvent
 *
 * Usage: 显示引导页.
 *
 *-----------------------------*/
data class ShowGuideEvent(var showGuide:Boolean)
