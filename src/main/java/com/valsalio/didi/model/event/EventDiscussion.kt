/*
 * Holds one mutable name String that starts out empty.
 */
package com.valsalio.didi.model.event

class EventDiscussion {
    var name: String = ""

}
