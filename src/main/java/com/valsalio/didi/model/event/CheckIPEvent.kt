/*
 * Wraps a single mutable Boolean, isShowDialog, and holds no other state.
 */
package com.valsalio.didi.model.event

class CheckIPEvent(var isShowDialog:Boolean)
