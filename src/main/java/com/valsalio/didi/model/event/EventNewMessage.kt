/*
 * Wraps one mutable message String, which must not be null.
 */
package com.valsalio.didi.model.event

class EventNewMessage (var message:String){
}
