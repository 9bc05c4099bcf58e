/*
 * Supplies the view for each keyboard entry; getKeyboardButton returns a new KeyboardButton on
 * every call.
 */
package com.valsalio.didi.view.keyboard

import android.content.Context
import android.util.SparseArray

object KeyboardButtonManager{
  private val mapKeyButtons = SparseArray<Class<out KeyboardButton>>()

  fun getKeyboardButton(context: Context,type: String?): KeyboardButton {
    return KeyboardButton(context)
  }
}
