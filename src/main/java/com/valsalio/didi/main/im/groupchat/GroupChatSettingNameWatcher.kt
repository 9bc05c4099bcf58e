/*
 * Text watcher for a group-name field. On every change it shows the length as "n/30" and caps the
 * input at 30 characters. It enables the confirm button with a blue background only when the name
 * has more than two characters after trimming; otherwise the button is disabled and gray.
 */
package com.valsalio.didi.main.im.groupchat

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.Button
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.view.LastInputEditText

class GroupChatSettingNameWatcher(inputNameNum: TextView, inputName: LastInputEditText, btnConfirm: Button) :
    TextWatcher {
    private val inputNameNum = inputNameNum
    private val inputName = inputName
    private val btnConfirm = btnConfirm

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        inputNameNum.text = s.toString().length.toString() + "/30"
        inputName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
        // Example: "ab " has length 3 but trims to 2, so the button stays disabled, while "abc"
        // enables it.
        if (inputName.length() > 2 && inputName.text.toString().trim().length > 2) {
            btnConfirm.setBackgroundResource(R.drawable.btn_blue_radius_5)
            btnConfirm.isEnabled = true
        } else {
            btnConfirm.setBackgroundResource(R.drawable.btn_gray_radius_5)
            btnConfirm.isEnabled = false
        }
    }


}
