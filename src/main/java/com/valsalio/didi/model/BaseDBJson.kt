/*
 * Carries one message record whose dt, dr, er, avData and data fields stay raw Gson JSON trees,
 * alongside string identifiers, integer type codes and boolean flags.
 */
package com.valsalio.didi.model

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Only md, msd, timestamp, pushTimestamp and avData are var, so only these five can be reassigned
 * after construction.
 */
data class BaseDBJson(
    val dt: JsonArray,
    val fromType: Int,
    val gtmcn: String,
    val gtmn: String,
    val gtn: String,
    val mdn: String,
    val pkn: String,
    val utn: String,
    val m: String,
    val msgType: Int,
    val reqId: String,
    val targetId: String,
    val targetType: Int,
    val tq: Boolean,
    val tl: Boolean,
    val nrd: Int,
    val time: String,
    val dr: JsonArray,
    val er: JsonArray,
    val data: JsonObject,
    val groupId: String,
    val userId: String,
    var md: String,
    var msd: String,
    var timestamp: Long,
    var pushTimestamp:Long,
    var avData: JsonArray,
)
