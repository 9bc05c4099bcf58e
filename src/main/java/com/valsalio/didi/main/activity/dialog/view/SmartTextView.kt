/*
 * A TextView that hides itself whenever its text is null or empty and shows itself again when text
 * is set. Visibility is changed only when it differs from the target value, so repeated setText
 * calls cause no redundant visibility updates.
 */
package com.valsalio.didi.main.activity.dialog.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/**
 * 1.重写TextView的setText(CharSequence text, BufferType type)方法。2.判断如果text为空则隐藏，否则显示
 */
class SmartTextView : AppCompatTextView {

    constructor(context: Context) : super(context, null)

    /**
     * Passes the platform textViewStyle attribute, so XML-inflated instances keep the default
     * TextView styling.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, android.R.attr.textViewStyle)

    constructor(context: Context, attrs: AttributeSet, defStyleRes: Int) : super(context, attrs, defStyleRes)

    /**
     * Every setText overload funnels through this one, including text assigned from XML during
     * construction.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        if (TextUtils.isEmpty(text)) {
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        } else if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    }

}
