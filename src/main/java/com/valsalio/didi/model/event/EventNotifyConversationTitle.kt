/*
 * Wraps one mutable Boolean, isNotifyTitle, and has no other members.
 */
package com.valsalio.didi.model.event

class EventNotifyConversationTitle (var isNotifyTitle:Boolean)
