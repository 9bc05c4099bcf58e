/*
 * Receives robot button commands and web links forwarded by KeyboardButtonLayout.
 */
package com.valsalio.didi.view.keyboard

interface OnRobotButtonClickCallBack{
  /**
   *  机器人按钮点击回调
   *  @param formId 发送者Id
   */
  fun onRobotButtonClick(map: HashMap<String, Any>, formId: Long)

  fun onRobotOpenWebViewClick(url: String)
}
