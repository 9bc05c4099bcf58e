package com.valsalio.didi.model.event

/**
 * Wraps one mutable String, assetsNum. The value stays as text and is not parsed as a number.
 */
class EventAssetsNumber (var assetsNum: String)
