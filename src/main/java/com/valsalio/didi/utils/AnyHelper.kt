/*
 * Small stateless helpers: file-name and cache-folder paths, a null-or-finishing check for
 * activities, batch visibility setters for views, and null checks.
 */
package com.valsalio.didi.utils

import android.app.Activity
import android.view.View
import java.io.File

object AnyHelper {
  /**
   * Keeps what follows the last '/', e.g. "a/b/c.png" gives "c.png"; with no '/' the index is -1,
   * so the whole string is returned.
   */
  fun getUrlForImageFileName(fileName: String): String =
    fileName.substring(fileName.lastIndexOf('/') + 1)

  fun getFileCache(fileSavePath: String): String {
    val file = File(fileSavePath)
    // Creates missing parent folders too; the path is returned even if mkdirs fails.
    if (!file.exists()) {
      file.mkdirs()
    }
    return file.absolutePath
  }

  /**
   * 是否销毁了
   */
  fun isDestroy(mActivity: Activity?): Boolean {
    return mActivity == null || mActivity.isFinishing || mActivity.isDestroyed
  }

  fun hideViews(vararg views: View?) {
    views.forEach {
      it?.visibility = View.GONE
    }
  }

  fun showViews(vararg views: View?) {
    views.forEach {
      it?.visibility = View.VISIBLE
    }
  }

  fun invisibleViews(vararg views: View?) {
    views.forEach {
      it?.visibility = View.INVISIBLE
    }
  }

  fun Any?.isNotNull() = this != null

  /** Call form of isNotNull (AnyHelper.isNotNull(x)); another JVM name, as the extension has this one. */
  @JvmName("isNotNullValue")
  fun isNotNull(any: Any?) = any != null

  fun Any?.isNull() = this == null

}
