/*
 * Event class with no fields or members; its type alone is the signal.
 */
package com.valsalio.didi.model.event

class UpdateUserHeadEvent
