/*
 * Resolves resources and builds multi-colored text. The lookup getters read colors, drawables,
 * strings and dimensions from a passed Context or, in the single-argument forms, from
 * MainApp.context. Every span builder starts a SpannableStringBuilder with the first piece, then
 * appends each next piece and styles the range from length minus that piece's length up to length,
 * so each range is exactly the text just appended. Color parameters are resource ids passed
 * through getLocalColor, not ARGB values. Two view helpers close the file: one forces a view to a
 * fixed size, the other hides the soft keyboard.
 */
package com.valsalio.didi.utils

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp

class SpannableUtil {
    companion object {

        /**
         * - 获取颜色
         */
        fun getLocalColor(context: Context, id: Int): Int {
            // Takes a color resource id, not a color value, and returns the ARGB int that
            // ContextCompat resolves for this context. An id with no color resource throws
            // Resources.NotFoundException.
            return ContextCompat.getColor(context, id)
        }

        /**
         * - 获取颜色
         */
        fun getLocalColor(id: Int): Int {
            // Does the same lookup against MainApp.context, so callers without a Context can use
            // it. The result follows that context's configuration rather than an Activity's.
            val color =
                ContextCompat.getColor(
                    MainApp.context,
                    id
                )
            return color
        }

        /**
         * - 获取Drawable
         */
        fun getLocalDrawable(context: Context, id: Int): Drawable? {
            // The return type is nullable, so callers must handle a null drawable.
            return ContextCompat.getDrawable(context, id)
        }

        /**
         * - 获取string
         */
        fun getLocalString(context: Context, id: Int) : String {
            return context.resources.getString(id)
        }

        /**
         * - 获取string
         */
        fun getLocalString(id: Int) : String {
            // Reads from MainApp.context; a missing id throws Resources.NotFoundException just as
            // the Context overload does.
            val localString =
                MainApp.context.resources.getString(
                    id
                )
            return localString
        }

        /**
         * - 获取bot string
         */
        fun getLocalBotString(context: Context) : String {
            // Takes no id: it always returns the fixed string resource R.string.bot_0015 in the
            // context's current locale.
            return context.resources.getString(R.string.bot_0015)
        }
        /**
         * - 获取dimen
         */
        fun getLocalDimen(id: Int): Float {
            // getDimension returns the value converted to pixels for the current display as an
            // unrounded Float. For example, 10dp on a density-2 screen gives 20f.
            val dimension =
                MainApp.context.resources.getDimension(
                    id
                )
            return dimension
        }


        /**
         * - 获取dimen
         */
        fun getLocalDimen(context: Context, id: Int): Float {
            // Does the same pixel conversion as the overload above, but against the given
            // context's resources.
            val dimension =
                context.resources.getDimension(
                    id
                )
            return dimension
        }

        /**
         * - 修改文字部分颜色
         */
        fun setTextSpannable(
            context: Context,
            beforeText: String,
            afterText: String,
            afterColor: Int
        ): SpannableStringBuilder? {
            //创建一个 SpannableString对象
            val sp = SpannableStringBuilder(beforeText)
            // Only afterText is colored; beforeText keeps whatever color the view gives it. The
            // range is the last afterText.length characters, so beforeText "Total: " and afterText
            // "42" put the span on 7 until 9.
            sp.append(afterText)

            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, afterColor)),
                sp.length - afterText.length,
                sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            return sp
        }

        /**
         * - 修改文字部分颜色
         */
        fun setTextSpannable(
            context: Context,
            beforeText: String,
            afterText: String,
            threeText: String,
            fourText: String,
            otherColor: Int,
            beforeAfterColor: Int
        ): SpannableStringBuilder? {
            //创建一个 SpannableString对象
            val sp = SpannableStringBuilder(beforeText)
            // The first span covers all of beforeText. Because it is SPAN_INCLUSIVE_INCLUSIVE,
            // each later append at its end stretches it over the new text. The span set afterwards
            // on each piece is what gives that piece its own color.
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, otherColor)),
                0,
                sp.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            sp.append(afterText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, beforeAfterColor)),
                sp.length - afterText.length,
                sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            // The pieces alternate colors: beforeText and threeText take otherColor, and afterText
            // and fourText take beforeAfterColor. Each setSpan must follow its own append, since
            // the range is measured back from the current end.
            sp.append(threeText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, otherColor)),
                sp.length - threeText.length,
                sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            sp.append(fourText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, beforeAfterColor)),
                sp.length - fourText.length,
                sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            return sp
        }

        /**
         * - 修改文字部分颜色
         */
        fun setTextSpannableKo(
            context: Context,
            beforeText: String,
            afterText: String,
            threeText: String,
            fourText: String,
            otherColor: Int,
            beforeAfterColor: Int
        ): SpannableStringBuilder? {
            //创建一个 SpannableString对象
            val sp = SpannableStringBuilder(beforeText)
            // Builds the same four-piece string as setTextSpannable with the color roles swapped:
            // beforeText and threeText take beforeAfterColor, and afterText and fourText take
            // otherColor.
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, beforeAfterColor)),
                0,
                sp.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            sp.append(afterText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, otherColor)),
                sp.length - afterText.length,
                sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            sp.append(threeText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, beforeAfterColor)),
                sp.length - threeText.length,
                sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            sp.append(fourText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, otherColor)),
                sp.length - fourText.length,
                sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            return sp
        }

        /**
         * - 修改文字部分颜色
         */
        fun setTextSpannable(
            context: Context,
            beforeText: String,
            afterText: String,
            beforeColor: Int,
            afterColor: Int
        ): SpannableStringBuilder? {
            //创建一个 SpannableString对象
            val sp = SpannableStringBuilder(beforeText)

            // Unlike the three-color-free overload, this one colors both pieces. beforeText's span
            // stretches over afterText when it is appended, and the afterColor span set next
            // decides afterText's color.
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, beforeColor)),
                0,
                sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            sp.append(afterText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, afterColor)),
                sp.length - afterText.length,
                sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            return sp
        }


        /**
         * - 修改文字部分颜色
         */
        fun setTextSpannable(
            context: Context,
            beforeText: String,
            afterText: String,
            beforeColor: Int,
            afterColor: Int,
            isUnderline: Boolean
        ): SpannableStringBuilder? {
            //创建一个 SpannableString对象
            val sp = SpannableStringBuilder(beforeText)

            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, beforeColor)),
                0,
                sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            sp.append(afterText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, afterColor)),
                sp.length - afterText.length,
                sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            // The underline covers only afterText, the same range as its color span. With
            // isUnderline false, the result matches the overload without that flag.
            if (isUnderline){
                sp.setSpan(
                    UnderlineSpan(),
                    sp.length - afterText.length,
                    sp.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            return sp
        }

        /**
         * - 修改文字部分颜色
         */
        fun setTextSpannable(
            context: Context,
            beforeText: String,
            afterText: String,
            centerText: String,
            beforeColor: Int,
            afterColor: Int,
            centerColor: Int
        ): SpannableStringBuilder? {
            //创建一个 SpannableString对象
            val sp = SpannableStringBuilder(beforeText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, beforeColor)),
                0, sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            sp.append(afterText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, afterColor)),
                sp.length - afterText.length, sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            // centerText is appended last, after afterText, so despite its name it ends the
            // string. For example, before "a", after "b" and center "c" give "abc" with
            // centerColor on "c".
            sp.append(centerText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, centerColor)),
                sp.length - centerText.length, sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            return sp
        }

        /**
         * - 修改对话框的文字部分颜色和大小
         */
        fun setDialogSpannable(
            context: Context,
            firstText: String,
            secondText: String,
            afterText: String,
            color: Int
        ): SpannableStringBuilder? {
            //创建一个 SpannableString对象
            val sp = SpannableStringBuilder(firstText)
            // All three pieces take the same color, so only their sizes differ.
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, color)),
                0, sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            // AbsoluteSizeSpan without the dip flag is in pixels, so firstText is 53px, secondText
            // 73px and afterText 32px on every screen density.
            sp.setSpan(
                AbsoluteSizeSpan(53),
                0,
                sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            // The 53px span is SPAN_INCLUSIVE_INCLUSIVE and grows over secondText on this append.
            // The 73px span set after it overrides the size there, and the same happens again with
            // afterText.
            sp.append(secondText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, color)),
                sp.length - secondText.length, sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            sp.setSpan(
                AbsoluteSizeSpan(73),
                sp.length - secondText.length,
                sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            sp.append(afterText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, color)),
                sp.length - afterText.length,
                sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            sp.setSpan(
                AbsoluteSizeSpan(32),
                sp.length - afterText.length,
                sp.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            return sp
        }

        /**
         * - 修改文字部分颜色
         */
        fun setSignInTextSpannable(
            context: Context,
            beforeText: String,
            afterText: String,
            centerText: String,
            beforeColor: Int,
            afterColor: Int,
            centerColor: Int
        ): SpannableStringBuilder? {
            //创建一个 SpannableString对象
            val sp = SpannableStringBuilder(beforeText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, beforeColor)),
                0, sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            //设置大小
            sp.setSpan(
                AbsoluteSizeSpan(16, true),
                0,
                sp.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The size spans here are SPAN_INCLUSIVE_EXCLUSIVE, so appends at their end do not
            // stretch them and each piece gets its own size. beforeText and afterText are both
            // 16dp, because the dip flag is true.
            sp.append(afterText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, afterColor)),
                sp.length - afterText.length, sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )

            //设置字体
            sp.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                sp.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            //设置大小
            sp.setSpan(
                AbsoluteSizeSpan(16, true),
                sp.length - afterText.length,
                sp.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The bold StyleSpan was set over beforeText and afterText with an exclusive end, so
            // centerText, appended here, stays regular weight at 12dp in centerColor.
            sp.append(centerText)
            //设置指定位置文字的颜色
            sp.setSpan(
                ForegroundColorSpan(getLocalColor(context, centerColor)),
                sp.length - centerText.length, sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            //设置大小
            sp.setSpan(
                AbsoluteSizeSpan(12, true),
                sp.length - centerText.length, sp.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            return sp
        }

        /**
         * Gives a view real bounds outside a layout pass. It does a first layout at the requested
         * size, then an EXACTLY measure of width by height, then a final layout from measuredWidth
         * and measuredHeight. With EXACTLY specs the measured size is normally width by height, so
         * the final bounds match unless the view's onMeasure sets other values.
         */
        fun layoutView(v: View, width: Int, height: Int) {
            // lay out the view with the given width and height
            v.layout(0, 0, width, height)
            // measure the view exactly at the given size
            v.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
            // set the layout in position 0,0 of the view size (with and height)
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        }

        /**
         * - 隐藏输入法
         */
        fun hideInput(activity: Activity) {
            val imm =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // peekDecorView does not create the decor view. If the window has none yet, v is null
            // and the keyboard is left as it is.
            val v = activity.window.peekDecorView()
            if (null != v) {
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }
}
