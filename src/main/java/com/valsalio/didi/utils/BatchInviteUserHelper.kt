/*
 * Chooses the display name for who sent an invite, preferring the message's own sender data over
 * the passed inviter string.
 */
package com.valsalio.didi.utils

import android.text.TextUtils
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.model.Message

class BatchInviteUserHelper {
  companion object {
    fun parseInviter(message: Message?, inviter: String?): String {
      var inviterName = StringUtil.parse(inviter)
      if (message != null && message.response != null) {
        val fromId = message.response.fromId
        val id = StringUtil.stringToLong(SpUtil.getUserId())
        // A message from the current user shows a fixed localized string; a null id skips that and
        // tries realSender, then the parsed inviter.
        inviterName = if (id != null && fromId == id) {
          MainApp.getContext().getString(R.string.Universal_0036)
        } else {
          if (!TextUtils.isEmpty(message.realSender)) {
            message.realSender
          } else {
            inviterName
          }
        }
      }
      return inviterName
    }
  }
}
