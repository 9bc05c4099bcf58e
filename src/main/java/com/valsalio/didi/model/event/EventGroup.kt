/*
 * Empty class whose only distinguishing feature is its type.
 */
package com.valsalio.didi.model.event

class EventGroup {

}
