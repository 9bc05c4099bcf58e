/*
 * Exposes the picture library's Android Q check, SdkVersionUtils.checkedAndroid_Q, as one shared
 * call.
 */
package com.valsalio.didi.utils

import com.luck.picture.lib.tools.SdkVersionUtils

object ToolsUtils {

    fun isAndroidQ() : Boolean{
        return SdkVersionUtils.checkedAndroid_Q()
    }

}
