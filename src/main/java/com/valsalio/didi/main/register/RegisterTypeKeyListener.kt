/*
 * Restricts an input field to a fixed list of characters: getAcceptedChars supplies the list,
 * DigitsKeyListener rejects anything outside it, and getInputType keeps a normal text keyboard.
 */
package com.valsalio.didi.main.register

import android.text.InputType
import android.text.method.DigitsKeyListener

/**
 * 限制输入框可输入的字符
 * */
class RegisterTypeKeyListener : DigitsKeyListener() {
    override fun getAcceptedChars(): CharArray {
        // 输入框将只接受这些字符
        val data =
            "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789~!.?#&amp;*&#060;&#062;&#058;&#059;《》()[]{}【】^@/￡¤,|§¨「」『』￠￢￣（）——+|\$_€¥-：；“”。，、？！"
        return data.toCharArray()
    }

    override fun getInputType(): Int {
        // 输入类型为普通文本
        return InputType.TYPE_CLASS_TEXT
    }
}
