/*
 * Builds the grid of robot buttons for a message from its inlineKeyboard rows. Each update removes
 * the earlier rows and adds one horizontal container per row through createButtonRoot. It then
 * fills each container with buttons from KeyboardButtonManager, and binds every button with the
 * shared onKeyboardButtonClick adapter. That adapter reads onRobotButtonClickCallBack only when a
 * click happens, so the callback may be set before or after update.
 */
package com.valsalio.didi.view.keyboard

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.model.robot.InlineKeyboard
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class KeyboardButtonLayout : LinearLayout {
  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, defStyleRes: Int) : super(context, attrs, defStyleRes) {
    initView()
  }

  private val TAG = "KeyboardButtonLayout"
  private val MAX_NUM = 7 // 单列最大的显示数量
  private val mHeight = QMUIDisplayHelper.dpToPx(43)
  private val mMargin = QMUIDisplayHelper.dpToPx(5) // 上下左右之间的距离

  private fun initView() {
    orientation = VERTICAL
  }
  var onRobotButtonClickCallBack : OnRobotButtonClickCallBack? = null
  fun update(message: UiMessage) {
    // 机器人按钮更新
    val keyboard: List<List<InlineKeyboard>>? = message.message.response?.msgBody?.inlineKeyboard

    if (childCount > 0) {
      // mParentRoot is cleared together with the views because rows are found by index and
      // createButtonRoot only appends, so stale entries would shift every row.
      mParentRoot.clear()
      removeAllViews()
      Logger.d(TAG, "removeAllViews")
    }

    if (keyboard != null && keyboard.isNotEmpty()) {
      Logger.d(TAG, "update-----")

      var row = keyboard.size
      createButtonRoot(row) // 每行创建一个横向容器
      keyboard.forEachIndexed { index, listButton ->
        // 遍历列
        var column = listButton.size
        // Extra buttons are dropped: a row of 9 shows only the first 7.
        if (column > MAX_NUM) {
          column = MAX_NUM
        }
        for (i in 0 until column) {
          val keyboardButton = KeyboardButtonManager.getKeyboardButton(context, listButton[i].button_type)
          // 控制按钮的长度
          val lpChild = LayoutParams(0, mHeight, 1f)
          if (i != 0) {
            // 如果不是第一个
            if (column > 1) lpChild.leftMargin = mMargin
          }
          keyboardButton.layoutParams = lpChild
          mParentRoot[index].addView(keyboardButton)
          keyboardButton.update(this,message, listButton[i], onKeyboardButtonClick)
        }
      }
      visibility = VISIBLE
    } else {
      // With no rows the layout is hidden, and any earlier rows were already removed above.
      if (visibility != GONE) {
        visibility = GONE
        Logger.d(TAG, "View.GONE")
      }
    }
  }

  // 每行按钮的容器
  private val mParentRoot = ArrayList<LinearLayout>()

  /**
   * Each row is 43dp high, the same as a button, with a 5dp gap below it.
   */
  private fun createButtonRoot(parentCount: Int) {
    for (i in 0 until parentCount) {
      val mParent = LinearLayout(context)
      mParent.orientation = HORIZONTAL
      val lp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeight)
      lp.bottomMargin = mMargin
      mParent.layoutParams = lp
      addView(mParent)
      mParentRoot.add(mParent)
    }
  }

  private val onKeyboardButtonClick = object : KeyboardButton.OnKeyboardButtonClick {
    override fun onClickCommand(map: HashMap<String, Any>, fromId: Long) {
      onRobotButtonClickCallBack?.onRobotButtonClick(map, fromId)
    }

    override fun onOpenWebView(url: String) {
      onRobotButtonClickCallBack?.onRobotOpenWebViewClick(url)
    }
  }
}
