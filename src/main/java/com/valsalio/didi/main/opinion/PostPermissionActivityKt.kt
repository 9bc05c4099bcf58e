/*
 * Codes returned as post_permission_code for the public, subscription and private options.
 */
package com.valsalio.didi.main.opinion

const val PUBLIC_TAG_CODE = "6009-001"
const val SUB_TAG_CODE = "6009-002"
const val PRIVATE_TAG_CODE = "6009-003"
