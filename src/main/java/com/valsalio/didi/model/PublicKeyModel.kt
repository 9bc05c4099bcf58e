/*
 * Immutable holder for a user's RSA public key, its key version and related identifiers.
 */
package com.valsalio.didi.model

data class PublicKeyModel(val id: String, val latestVersion: String, val rsaPub: String, val rsaPubVersion: Int, val t: Int, val userId: String)
