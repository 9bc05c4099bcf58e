/*
 * A KeyboardButton that binds like its base class and then gives its own outer view an empty click
 * listener, while clicks on btn_root still dispatch as in the base class.
 */
package com.valsalio.didi.view.keyboard

import android.content.Context
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.model.robot.InlineKeyboard

class PageKeyboardButton(context: Context) : KeyboardButton(context){

  override fun update(keyboardLayout: KeyboardButtonLayout, message: UiMessage, data: InlineKeyboard, onKeyboardButtonClick: OnKeyboardButtonClick) {
    super.update(keyboardLayout, message, data, onKeyboardButtonClick)
    setOnClickListener {
      // 按钮本身的点击不做处理
    }
  }
}
