package com.valsalio.didi.model.event

/**
 * EventBus event carrying the chain labels of a currency (label name to value).
 */
class EventMap(val map: Map<String, Int>?)
