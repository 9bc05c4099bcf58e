/*
 * Wraps one mutable Boolean, isClose, and has no other fields.
 */
package com.valsalio.didi.model.event

class EventCloseWebView(var isClose: Boolean)
