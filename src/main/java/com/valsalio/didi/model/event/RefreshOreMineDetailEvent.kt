/*
 * Data class holding one Boolean, so its generated equality and toString depend only on refresh.
 */
package com.valsalio.didi.model.event

data class RefreshOreMineDetailEvent (var refresh:Boolean)
