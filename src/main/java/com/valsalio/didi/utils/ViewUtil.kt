/*
 * Collects Android view helpers: number formatting with NumberFormat and DecimalFormat, reading
 * trimmed text and numbers from TextViews, stepping numeric EditText values up or down, loading
 * icons with Glide or Sharp, limiting typed decimals, and measuring views or enlarging their touch
 * areas. The stepper methods read through isEmpty, getInt and getDouble, which trim the text and
 * fall back to 0 on bad input, then write back with setTextKeepState. The one piece of mutable
 * state is the last-click time used by fastDoubleClick, which lives in this singleton object and
 * is shared by every caller in the process.
 */
package com.valsalio.didi.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.valsalio.didi.R
import com.valsalio.didi.http.HttpUrl
import com.pixplicity.sharp.Sharp

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Arrays
import java.util.Locale

object ViewUtil {
    fun formatStr(fm: NumberFormat, v: String): String {
        return fm.format(v.toDouble())
    }

    fun formatStr(fm: NumberFormat, v: Double): String {
        return fm.format(v)
    }

    fun formatNum(fm: NumberFormat, v: String): Double {
        // The formatted text is read back with fm itself, so grouping and a comma separator, e.g.
        // "1,234.50", parse.
        return fm.parse(fm.format(v.toDouble())).toDouble()
    }

    /**
     * The formatted text is read back with fm itself, so grouping and a comma decimal separator
     * parse.
     */
    fun formatNum(fm: NumberFormat, v: Double): Double {
        val format = fm.format(v).toString()

        return try {
            fm.parse(format).toDouble()
        } catch (e: NumberFormatException) {
            0.0
        }
    }

    fun remain1Places(str: String): String {
        // Despite the name, this keeps exactly two fraction digits without grouping, in the
        // default locale, so "3.14159" gives "3.14", or "3,14" where the locale uses a comma.
        val minFontionalFormat: NumberFormat =
            NumberFormat.getInstance(Locale.getDefault())
        minFontionalFormat.minimumFractionDigits = 2
        minFontionalFormat.maximumFractionDigits = 2
        minFontionalFormat.isGroupingUsed = false
        return minFontionalFormat.format(str.toDouble())
    }

    fun getFormat(fm: String): NumberFormat {
        // The count of characters after the dot in the pattern text sets the fraction digits, e.g.
        // "0.0001" has dot index 1 and length 6, so 6 - 1 - 1 = 4; text without a dot gets 2.
        return if (fm.indexOf(".") == -1) {
            val minFontionalFormat: NumberFormat =
                NumberFormat.getInstance(Locale.getDefault())
            minFontionalFormat.minimumFractionDigits = 2
            minFontionalFormat.maximumFractionDigits = 2
            minFontionalFormat
        } else {
            val f = fm
            val dotIndex = f.indexOf(".")
            val remain = f.length - dotIndex - 1
            val nf: NumberFormat = NumberFormat.getInstance(Locale.getDefault())
            nf.minimumFractionDigits = remain
            nf.maximumFractionDigits = remain
            nf
        }
    }

    fun getFormat(): DecimalFormat {
        // The dot separator is forced whatever the locale, and the pattern has no grouping, so
        // 1234.5 becomes "1234.50"; the 4, 6 and 8 variants below differ only in the number of
        // fixed decimals.
        val df = DecimalFormat("##0.00")
        val dfs = DecimalFormatSymbols()
        dfs.decimalSeparator = '.'
        df.decimalFormatSymbols = dfs
        return df
    }

    fun getFormat4(): DecimalFormat {
        val df = DecimalFormat("##0.0000")
        val dfs = DecimalFormatSymbols()
        dfs.decimalSeparator = '.'
        df.decimalFormatSymbols = dfs
        return df
    }

    fun getFormat6(): DecimalFormat {
        val df = DecimalFormat("##0.000000")
        val dfs = DecimalFormatSymbols()
        dfs.decimalSeparator = '.'
        df.decimalFormatSymbols = dfs
        return df
    }

    fun getFormat8(): DecimalFormat {
        val df = DecimalFormat("##0.00000000")
        val dfs = DecimalFormatSymbols()
        dfs.decimalSeparator = '.'
        df.decimalFormatSymbols = dfs
        return df
    }

    fun clearDraw(view: TextView) {
        view.setCompoundDrawables(null, null, null, null)
    }

    fun leftDraw(view: TextView, resId: Int) {
        view.setCompoundDrawablesWithIntrinsicBounds(
            view.resources.getDrawable(resId),
            null,
            null,
            null
        )
    }

    fun rightDraw(view: TextView, resId: Int) {
        view.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            view.resources.getDrawable(resId),
            null
        )
    }

    fun backDraw(view: TextView, resId: Int) {
        view.background = view.resources.getDrawable(resId)
    }

    fun textColor(view: TextView, resId: Int) {
        view.setTextColor(view.resources.getColor(resId))
    }

    fun getText(textView: TextView): String {
        var rawText = textView.text.toString()
        // Trims every character up to the space, which covers control characters as well as
        // blanks, the same rule that isEmpty, isNotEmpty and the number readers use.
        return rawText.trim { it <= ' ' }
    }

    fun isEmpty(textView: TextView): Boolean {
        var rawText = textView.text.toString()
        return TextUtils.isEmpty(rawText.trim { it <= ' ' })
    }

    fun isNotEmpty(textView: TextView): Boolean {
        var rawText = textView.text.toString()
        return !TextUtils.isEmpty(rawText.trim { it <= ' ' })
    }

    fun showPasswd(textView: EditText, show: Boolean) {
        // Changing transformationMethod resets the cursor, so its position is saved here and
        // restored afterwards.
        var index = textView.selectionStart
        if (show) {
            textView.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            textView.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        textView.setSelection(index)
    }

    fun endFocus(textView: EditText) {
        if (ViewUtil.isNotEmpty(textView)) {
            // Uses the trimmed length, which is never longer than the raw text, so the position is
            // in range; trailing blanks stay after the cursor.
            textView.setSelection(ViewUtil.getText(textView).length)
        }
    }

    /**
     * @param digit
     * @return new format
     */
    fun getFormat(digit: Int): DecimalFormat {
        // A positive digit builds a pattern of that many fixed decimals, e.g. 3 gives "0.000";
        // zero or less gives whole numbers only.
        if (digit > 0) {
            val sb = StringBuilder()
            sb.append("0.")
            val decimalBuf = CharArray(digit)
            Arrays.fill(decimalBuf, '0')
            sb.append(decimalBuf)
            return DecimalFormat(
                sb.toString()
            )
        } else {
            return DecimalFormat("0")
        }
    }

    fun getInt(textView: TextView): Int {
        var num = 0
        var rawText = textView.text.toString()
        val s = rawText.trim { it <= ' ' }
        // Empty text, non-numeric text and values out of Int range all leave the result at 0, e.g.
        // "12.5" gives 0 here.
        if (!TextUtils.isEmpty(s)) {
            try {
                num = s.toInt()
            } catch (e: NumberFormatException) {
            }
        }
        return num
    }

    fun getFloat(textView: TextView): Float {
        var num = 0f
        var rawText = textView.text.toString()
        val s = rawText.trim { it <= ' ' }
        if (!TextUtils.isEmpty(s)) {
            try {
                num = s.toFloat()
            } catch (e: NumberFormatException) {
            }
        }
        return num
    }

    fun getDouble(textView: TextView): Double {
        var num = 0.toDouble()
        var rawText = textView.text.toString()
        val s = rawText.trim { it <= ' ' }
        if (!TextUtils.isEmpty(s)) {
            try {
                num = s.toDouble()
            } catch (e: NumberFormatException) {
            }
        }
        return num
    }

    fun getTag(textView: View): String {
        var tag = ""
        // A view without a tag yields "", otherwise the tag's toString().
        val t = textView.getTag()
        if (t != null) {
            return t.toString()
        }
        return tag
    }

    fun getParent(child: View): ViewGroup {
        // The cast throws if the view has no parent or its parent is not a ViewGroup.
        return (child.parent) as ViewGroup
    }

    fun plusValue(edit: EditText, step: Double, max: Double) {
        // "0.##" keeps at most two decimals and drops trailing zeros, e.g. "1.5" plus 0.25 with
        // max 2 gives "1.75", while "1.9" gives min(2.15, 2) = 2 and shows "2".
        val dfs = DecimalFormat("0.##")

        // With no text, the step itself becomes the value.
        if (isEmpty(edit)) {
            edit.setTextKeepState(dfs.format(step))
            return
        }
        edit.setTextKeepState(dfs.format(Math.min(getDouble(edit) + step, max)))
    }

    fun plusValueInt(edit: EditText, step: Int) {
        // There is no upper bound here; empty text becomes the step.
        if (isEmpty(edit)) {
            edit.setTextKeepState("" + step.toString())
            return
        }
        edit.setTextKeepState("" + (getInt(edit) + step).toString())
    }

    fun minusValueInt(edit: EditText, step: Int, min: Int) {
        // Empty text is set to the step itself, not to step below anything; otherwise the result
        // is held at min or above.
        if (isEmpty(edit)) {
            edit.setTextKeepState("" + step.toString())
            return
        }
        edit.setTextKeepState("" + Math.max(getInt(edit) - step, min).toString())
    }

    fun plusValue(
        edit: EditText,
        step: Double,
        defvalue: Double,
        nf: NumberFormat
    ) {
        if (isEmpty(edit)) {
            edit.setTextKeepState(nf.format(defvalue))
            return
        }
        edit.setTextKeepState(nf.format(getDouble(edit) + step))
    }

    fun minusValue(
        edit: EditText,
        step: Double,
        defvalue: Double,
        nf: NumberFormat
    ) {
        if (isEmpty(edit)) {
            edit.setTextKeepState(nf.format(defvalue))
            return
        }
        edit.setTextKeepState(nf.format(getDouble(edit) - step))
    }

    fun plusValue(
        edit: EditText,
        step: Int,
        defvalue: Int,
        max: Int
    ) {
        // Empty text takes defvalue; otherwise the sum is capped at max, e.g. 9 + 2 with max 10
        // gives 10.
        if (isEmpty(edit)) {
            edit.setTextKeepState(defvalue.toString())
            return
        }
        edit.setTextKeepState(
            Math.min(getInt(edit) + step, max).toString()
        )
    }

    fun minusValue(
        edit: EditText,
        step: Int,
        defvalue: Int,
        min: Int
    ) {
        // Empty text takes defvalue; otherwise the difference is held at min or above, e.g. 1 - 2
        // with min 0 gives 0.
        if (isEmpty(edit)) {
            edit.setTextKeepState(defvalue.toString())
            return
        }
        edit.setTextKeepState(
            Math.max(getInt(edit) - step, min).toString()
        )
    }

    fun changeHeader(holder: ImageView, bean: String) {
        // A base64 SVG data URI has its prefix removed, is decoded to UTF-8 SVG text and is drawn
        // by Sharp; empty text shows the default currency icon, and anything else goes to Glide as
        // a URL or path.
        if (bean.contains("data:image/svg+xml;base64,")) {
            var bb = bean.replace("data:image/svg+xml;base64,", "");
            val bit = Base64.decode(bb, Base64.NO_WRAP);
            val str = String(bit, Charsets.UTF_8);
            Sharp.loadString(str).into(holder);
        } else if (TextUtils.isEmpty(bean)) {
            Glide.with(holder.context).load(R.drawable.ic_currency_def).into(holder)
        } else {
            Glide.with(holder.context).load(bean).into(holder)
        }
    }

    fun loadCurrencyIcon(activity: Activity, imageview: ImageView, url: String) {
        if (!TextUtils.isEmpty(url)) {
            // The currency code is appended as a query parameter to the account base URL, and the
            // default icon shows while the image loads.
            Glide.with(activity)
                .load(HttpUrl.getACCOUNT_URL() + "/getImageByCurrency?currency=" + url)
                .placeholder(R.drawable.ic_currency_def).into(imageview)
        } else {
            Glide.with(activity).load(url).into(imageview)
        }
    }

    fun setFilter(edit: EditText, point: Int) {
        //复制原先的过滤器
        var firstFilter: Array<InputFilter> = edit.filters
        // One slot larger than the current filters, so they are all kept and the new filter goes
        // at the end.
        var filter = arrayOfNulls<InputFilter>(firstFilter.size + 1)
        System.arraycopy(firstFilter, 0, filter, 0, firstFilter.size)

        //实现自定义输入规则的过滤器
        val lengthFilter = object : InputFilter {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                var result = dest
                "" == source.toString()
                // Once the text left beside the edit has point digits after its dot, what is typed
                // after the dot is cut so that no more are added; returning null accepts it
                // unchanged.
                val deststr = result.toString().removeRange(dstart, dend)
                val pointStr = deststr.split(".")
                // For point 2 and text "1.23" with "4" typed at the end: dstart 4 is past the dot
                // at 1, decimalLen is 2, and 2 + 1 - 2 = 1 > 0, so source is cut to start..start
                // and nothing is added; with "1.2" the excess is 0 and the digit is accepted.
                if (pointStr.size > 1 && dstart > deststr.indexOf(".")) {
                    var decimalLen = pointStr.get(1).length
                    if (decimalLen + 1 - point > 0) {
                        return source?.subSequence(start, maxOf(start, end - (decimalLen + 1 - point)))
                    }
                }
                return null
            }
        }

        filter[firstFilter.size] = lengthFilter

        // 交换首尾两个位置的过滤器
        val temp = filter[0]
        // Moves the new filter to the front, so it sees the input before the other filters, and
        // puts the old first filter in the last slot; with no earlier filters it swaps with
        // itself.
        filter[0] = filter[firstFilter.size]
        filter[firstFilter.size] = temp

        //讲过滤器重新赋值给editText
        edit.filters = filter
    }

    fun getFinalNum(price: String): String {
        var normalizedPrice: String = price
        // Every comma becomes a dot, e.g. "12,50" becomes "12.50", so text written with a comma
        // decimal separator can be read as a plain number.
        if(normalizedPrice.contains(",")){
            normalizedPrice = normalizedPrice.replace(",", ".")
        }

        return normalizedPrice
    }

    fun getDefValue_(context: Context): String {
        return context.getString(R.string.exchange_0098)
    }


    /**
     * @param linkType 链类型
     * 转换为文字描述
     */
    fun getLinkTypeText(mContext: Context, linkType: String?): String {
        // Null or empty input and any chain type not matched below all give "".
        if (TextUtils.isEmpty(linkType)) {
            return ""
        }
        var linkTypeText = ""
        when (linkType) {
            "OMNI"->linkTypeText =   mContext.resources.getString(R.string.wallet_receive_0001)
            "BEP2"->linkTypeText =   mContext.resources.getString(R.string.wallet_receive_0004)
            "ERC20"->linkTypeText =  mContext.resources.getString(R.string.wallet_receive_0002)
            "TRC20"->linkTypeText =  mContext.resources.getString(R.string.wallet_receive_0003)
            "BEP20"->linkTypeText =  mContext.resources.getString(R.string.wallet_receive_0005)
            "HECO"->linkTypeText =  mContext.resources.getString(R.string.wallet_receive_0014)
        }
        return linkTypeText
    }
    /**
     * @param child
     */
    @JvmStatic
    fun measureView(child: View) {
        var p = child.layoutParams;
        // A view that has never been attached may have no layout params, so wrap_content is
        // assumed.
        if (p == null) {
            p = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // Only a positive size is measured EXACTLY; 0, WRAP_CONTENT and MATCH_PARENT are negative
        // or zero and get UNSPECIFIED, so measuredWidth and measuredHeight then give the view's
        // natural size.
        val childWidthSpec = if (p.width > 0) {
            View.MeasureSpec.makeMeasureSpec(p.width, View.MeasureSpec.EXACTLY)
        } else {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        val lpHeight = p.height
        var childHeightSpec: Int
        if (lpHeight > 0) {
            childHeightSpec =
                View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY)
        } else {
            childHeightSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        child.measure(childWidthSpec, childHeightSpec)
    }

    /**
     * 获取textView的高度，包含上下的compound padding
     *
     * @param pTextView
     * @return
     */
    fun getTextViewHeight(pTextView: TextView): Int {
        // Reads the TextView's Layout, which exists only once the view has been laid out; the top
        // of the line after the last one is the total text height.
        return pTextView.layout.getLineTop(pTextView.lineCount) + pTextView.compoundPaddingTop + pTextView.compoundPaddingBottom
    }




    /**
     * 添加区域，把这个按钮的点击事件范围扩大。
     */
    fun expandViewTouchDelegate(view: View, top: Int, bottom: Int, left: Int, right: Int) {
        try {
            (view.parent as View).post(object : Runnable {
                override fun run() {
                    var bounds: Rect = android.graphics.Rect()
                    view.isEnabled = true
                    view.getHitRect(bounds)
                    bounds.top -= top
                    bounds.bottom += bottom
                    bounds.left -= left
                    bounds.right += right
                    var touchDelegate: TouchDelegate =
                        android.view.TouchDelegate(
                            bounds,
                            view
                        )
                    // A view holds a single TouchDelegate, so this replaces any that the parent
                    // already had.
                    if (view.parent is View) {
                        (view.parent as View).touchDelegate = touchDelegate
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Time of the last click accepted by fastDoubleClick, shared by all callers.
     */
    private var lastClickTime = 0L

    /**
     * True when called again within intervalMillis (500 ms by default) of the last accepted
     * click, which the caller then ignores.
     */
    @JvmStatic
    @JvmOverloads
    fun fastDoubleClick(intervalMillis: Long = 500): Boolean {
        // With the last accepted click at 1000 and the default interval, a call at 1300 returns
        // true and keeps 1000, and a call at 1600 returns false and records 1600.
        val now = System.currentTimeMillis()
        if (now - lastClickTime < intervalMillis) {
            return true
        }
        lastClickTime = now
        return false
    }
}
