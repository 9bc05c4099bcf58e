/*
 * Response envelope for the authorize call; the activity reads its code, msg and data.
 */
package com.valsalio.didi.main.accreditLogin

data class BaseResponseAu(var data: AuthorizeBean?,
                          var results: AuthorizeBean?,
                          val msg: String? = null,
                          var code: String? = "-1", var error: Boolean? = true)
