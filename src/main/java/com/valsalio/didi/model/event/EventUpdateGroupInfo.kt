/*
 * Wraps one mutable Boolean, isUpdate, with no other fields.
 */
package com.valsalio.didi.model.event

class EventUpdateGroupInfo (var isUpdate:Boolean)
