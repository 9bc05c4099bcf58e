/*
 * Pairs a mutable Int progress value with an isOpen Boolean. No range is enforced on the Int.
 */
package com.valsalio.didi.model.event

class EventSocketLoading(var pregress: Int , var isOpen: Boolean) {

}
