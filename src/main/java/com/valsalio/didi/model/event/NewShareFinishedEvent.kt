/*
 * Wraps one mutable Boolean, isNotice, and holds nothing else.
 */
package com.valsalio.didi.model.event

class NewShareFinishedEvent (var isNotice: Boolean){
}
