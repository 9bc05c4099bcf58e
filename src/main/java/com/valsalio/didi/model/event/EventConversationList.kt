/*
 * Wraps a nullable ArrayList of ConversationInfo, so any code that reads list must handle null.
 */
package com.valsalio.didi.model.event

import com.valsalio.didi.model.ConversationInfo

class EventConversationList(var list: ArrayList<ConversationInfo>?)
