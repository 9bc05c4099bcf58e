/*
 * Event data class holding one mutable refresh flag, compared by value.
 */
package com.valsalio.didi.model.event

data class RefreshOreMineEvent(var refresh:Boolean)
