/*
 * Maps a numeric auth status to a label and text color on the given TextView, reading both from
 * app resources through the context.
 */
package com.valsalio.didi.utils

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valsalio.didi.R

class AuthLevelUtil {
  companion object {

    fun showAuthStatus(context: Context, textView: TextView, status: Int) {
      // Any status outside -1 to 3 matches no branch and leaves the TextView's text and color as
      // they were.
      when (status) {
        -1 -> {
          textView.text = context.getString(R.string.Universal_0145)
          textView.setTextColor(ContextCompat.getColor(context, R.color.safe_level_high))
        }
        0 -> {
          textView.text = context.getString(R.string.Universal_0144)
          textView.setTextColor(ContextCompat.getColor(context, R.color.btn_login_gray))
        }
        1 -> {
          textView.text = context.getString(R.string.Universal_0083)
          textView.setTextColor(ContextCompat.getColor(context, R.color.btn_login_blue))
        }
        2 -> {
          // Status 2 shows the same string and gray color as status 0.
          textView.text = context.getString(R.string.Universal_0144)
          textView.setTextColor(ContextCompat.getColor(context, R.color.btn_login_gray))
        }
        3 -> {
          textView.text = context.getString(R.string.reject)
          textView.setTextColor(ContextCompat.getColor(context, R.color.reject))
        }
      }
    }
  }
}
