/*
 * Holds a mutable userId. The constructor sets it to -1 when no argument is passed.
 */
package com.valsalio.didi.model.event

class EventCloseConversation{
    var userId: Long = -1
    constructor(userId: Long = -1){
        this.userId = userId
    }
}
