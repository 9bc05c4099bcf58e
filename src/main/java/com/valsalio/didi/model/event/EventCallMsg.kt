/*
 * Wraps a mutable list of CallOffLineMsg items. The constructor stores the list reference it is
 * given and does not copy it.
 */
package com.valsalio.didi.model.event

import com.valsalio.didi.avchat.model.msg.CallOffLineMsg

class EventCallMsg (var avData:MutableList<CallOffLineMsg>)
