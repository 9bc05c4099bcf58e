/*
 * Integer codes marking image, video and file shares.
 */
package com.valsalio.didi.utils

object ExternalShareUtils {
   const val EXTERNAL_SHARE_IMAGE = 2
   const val EXTERNAL_SHARE_VIDEO = 4
   const val EXTERNAL_SHARE_FILE = 6
}
