/*
 * Draws text with an outline by pairing the view with a second TextView built from the same
 * attributes, whose paint strokes the glyph outlines in white. Text, measurement and layout are
 * copied to that companion, and onDraw paints it before the normal fill so the fill sits inside
 * the outline.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.valsalio.didi.R;

/**
 * 文件名: StrokeTextView<br>
 * 描述: 描边颜色显示
 */

public class StrokeTextView extends AppCompatTextView   {
    /**
     * Not added to the view tree; it appears only through the direct draw call in onDraw.
     */
    public TextView borderText;
    private int stroke_width =8;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Built from the same attributes so text size and typeface match and the outline lines up
        // with the fill.
        borderText = new TextView(context, attrs);   //  获取描边对象
        init(attrs);
    }
    public void init(AttributeSet attrs){
      //  获取自定义属性值
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);


        // Reads the first StrokeTextView attribute as a plain integer in pixels, defaulting to 8.
        stroke_width = typedArray.getInt(0,8);  //  描边宽度属性

        typedArray.recycle();//recycle方法必须调用
        //构造描边效果
        TextPaint borderPaint = borderText.getPaint();
        borderPaint.setStrokeWidth(stroke_width);  //  描边宽度
        borderPaint.setStyle(Paint.Style.STROKE); //  对文字只描边
        // The outline is always white, whatever this view's text color is.
        borderText.setTextColor(Color.parseColor("#ffffff"));    //  描边颜色
        // Gravity is copied only once here, so a later setGravity on this view does not reach the
        // outline.
        borderText.setGravity(getGravity()); //  对齐文字
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {  //  为描边设置属性
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = borderText.getText();   //  对应更新显示文字
        // Text is copied only during a measure pass, so a new string reaches the outline when a
        // layout is requested.
        if (tt == null || !tt.equals(this.getText())) {
            borderText.setText(getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs so both views resolve to the same size.
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the size matters here, because onDraw calls draw() directly and the companion's
        // position is never applied to the canvas.
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        borderText.draw(canvas);   //  先绘制描边文字
        super.onDraw(canvas);   //再画文字正体
    }


}
