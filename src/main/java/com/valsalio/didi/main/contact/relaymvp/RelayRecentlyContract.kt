/*
 * Links a presenter request to invite a robot into a group with success and error callbacks on the
 * view.
 */
package com.valsalio.didi.main.contact.relaymvp

import com.valsalio.didi.base.mvp.IView

interface RelayRecentlyContract {
  interface View : IView  {
    fun inviteSuccess()
    fun inviteError()
  }

  interface Presenter  {
    fun inviteRobotJoinGroup()
  }
}
