/*
 * Draws a circular progress ring as a custom View. It first strokes a full background circle, then
 * strokes a clockwise arc over it whose sweep is progress out of max. Colours, stroke width, max
 * and progress are read from the RoundProgressBar styleable attributes at construction, and all of
 * them can be changed later through the properties. One Paint is shared and reconfigured before
 * each of the two strokes.
 */
package com.valsalio.didi.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.valsalio.didi.R

class RoundProgressBar : View {

    /**
     * Reused across draws; onDraw resets every field it relies on before each stroke.
     */
    private val paint = Paint()

    var roundColor = Color.GRAY
        get() = field
        set(roundColor) {
            field = roundColor
        }

    var roundProgressColor = Color.YELLOW
        get() = field
        set(roundProgressColor) {
            field = roundProgressColor
        }

    /**
     * Stroke width in pixels; the layout attribute is converted through getDimension.
     */
    var roundWidth = 16f
        get() = field
        set(roundWidth) {
            field = roundWidth
        }

    //当前进度
    var progress = 0
        get() = field
        set(progress) {
            // Only the progress setter calls invalidate; changes to colour, width or max show up
            // on the next redraw triggered some other way.
            field = progress
            invalidate()
        }
    //最大进度
    var max = 100
        get() = field
        set(max) {
            field = max
        }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(attributeSet, 0)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        init(attributeSet, defStyle)
    }

    /**
     * Shared by all three constructors. The attribute set may be null when the view is built from
     * code, in which case the defaults apply.
     */
    private fun init(attributeSet: AttributeSet?, defStyle: Int) {
        // Load attributes
        val array = context.obtainStyledAttributes(
                attributeSet, R.styleable.RoundProgressBar, defStyle, 0)
        max = array.getInt(R.styleable.RoundProgressBar_max, 100)
        progress = array.getInt(R.styleable.RoundProgressBar_progress, 30)
        //判断进度是否越界
        progress = Math.max(0, Math.min(progress, 100))
        roundColor = array.getColor(R.styleable.RoundProgressBar_roundColor, Color.GRAY)//圆圈颜色
        roundProgressColor = array.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.YELLOW)//圆圈进度条颜色
        roundWidth = array.getDimension(R.styleable.RoundProgressBar_roundWidth, 16f)//圈圈宽度
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //中心点
        val centre = width / 2
        val radius = centre - roundWidth / 2
        paint.color = roundColor
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND//线条末端形状
        paint.strokeWidth = roundWidth
        paint.isAntiAlias = true//抗锯齿
        //画圆
        canvas?.drawCircle(centre.toFloat(), centre.toFloat(), radius, paint)
        // The arc starts at -90 degrees, the top, and sweeps clockwise by progress * 360 / max in
        // integer arithmetic, so max must be non-zero. For example, 30 of 100 gives 108 degrees
        // and 1 of 7 gives 51.
        paint.color = roundProgressColor
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = roundWidth
        paint.isAntiAlias = true
        //进度条外切矩形
        val rect = RectF(centre - radius, centre - radius, centre + radius, centre + radius)
        //画弧形
        canvas?.drawArc(rect, -90f, (progress * 360 / max).toFloat(), false, paint)

    }
}
