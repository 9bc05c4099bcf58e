/*
 * Renders one inline keyboard entry of a message as a clickable view inflated from
 * item_keyboard_button_layout. The owning KeyboardButtonLayout calls update, which sets the text,
 * chooses which image shows, stores the message and entry, and attaches a click listener to
 * btn_root. A click is dropped when MyAppUtil.isDoubleClick reports one. Otherwise out buttons go
 * through onOpenWebView and all other buttons through onClickCommand, and both report to the
 * stored OnKeyboardButtonClick.
 */
package com.valsalio.didi.view.keyboard

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.model.robot.InlineKeyboard
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.MyAppUtil

open class KeyboardButton : LinearLayout {
  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  /**
   * Every constructor ends here, so the child views exist before update is called.
   */
  constructor(context: Context, attrs: AttributeSet?, defStyleRes: Int) : super(context, attrs, defStyleRes) {
    initView()
  }

  private var mOutImgae: ImageView? = null
  private var mButtonImgae: ImageView? = null
  private var mButtonTv: TextView? = null
  private var mBtnRoot: FrameLayout? = null

  private var keyboardLayout: KeyboardButtonLayout? = null

  /**
   * Set by update and read later by the click handlers, so a click always acts on the last bound
   * entry and message.
   */
  var mKeyButtonInfo: InlineKeyboard? = null
  var mMessage: UiMessage? = null  // 消息体

  private fun initView() {
    LayoutInflater.from(context).inflate(R.layout.item_keyboard_button_layout, this, true)
    mOutImgae = findViewById(R.id.out_img)
    mButtonImgae = findViewById(R.id.button_image)
    mButtonTv = findViewById(R.id.button_text)
    mBtnRoot = findViewById(R.id.btn_root)
    gravity = Gravity.CENTER
    setBackgroundResource(R.drawable.shape_item_keyboard)
  }

  open fun update(keyboardLayout: KeyboardButtonLayout, message: UiMessage, data: InlineKeyboard, onKeyboardButtonClick: OnKeyboardButtonClick) {
    mButtonTv?.let {
      it.text = data.text
    }
    this.mMessage = message
    this.mKeyButtonInfo = data
    this.keyboardLayout = keyboardLayout
    this.onKeyboardButtonClick = onKeyboardButtonClick
    // Out buttons show out_img and never the button image; other buttons show the image only when
    // login_url is non-empty.
    mOutImgae?.let {
      it.visibility = if (data.isOutButton) View.VISIBLE else View.GONE
    }
    mButtonImgae?.let {
      it.visibility = if (data.isOutButton || TextUtils.isEmpty(data.login_url) ) View.GONE else View.VISIBLE
    }
    if (!data.isOutButton) {
      GlideUtils.load(mButtonImgae, data.login_url)
    }
    mBtnRoot?.setOnClickListener {
      if (!MyAppUtil.isDoubleClick()) {
        // 外链按钮打开网页，其余按钮发送命令
        if (data.isOutButton) {
          onOpenWebView()
        } else {
          onClickCommand()
        }
      }
    }
  }

  var onKeyboardButtonClick: OnKeyboardButtonClick? = null

  open fun onOpenWebView() {
    mKeyButtonInfo?.let {
      val url = it.url
      // An empty or null url ends the click here, and this check is what lets the !! below hold.
      if (!TextUtils.isEmpty(url)) {
        onKeyboardButtonClick?.onOpenWebView(url!!)
      }
    }
  }

  open fun onClickCommand() {
    mKeyButtonInfo?.let {
      val callbackData = it.callback_data
      // A command needs both callback_data and the message's senderId; if either is null the click
      // does nothing.
      if (callbackData != null) {
        val senderId = mMessage?.message?.senderId
        if (senderId != null) {
          onKeyboardButtonClick?.onClickCommand(callbackData, senderId)
        }
      }
    }
  }

  /**
   * KeyboardButtonLayout implements this and forwards both calls to its
   * OnRobotButtonClickCallBack.
   */
  interface OnKeyboardButtonClick {
    /**
     *   @param fromId 发送者Id
     */
    fun onClickCommand(map: HashMap<String, Any>, fromId: Long)

    /**
     *  @param url 外地址跳转
     */
    fun onOpenWebView(url: String)
  }
}
