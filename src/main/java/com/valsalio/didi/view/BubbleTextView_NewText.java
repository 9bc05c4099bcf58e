/*
 * A text view for chat bubbles whose construction-time work is choosing text and link colours from
 * the arrow location, a VIP type and the stored theme flag. Arrow geometry, colour and location
 * come from the BubbleView attributes; setUp with four edges turns them into a BubbleDrawable held
 * in a field. Layout and size changes route through setUp with a width and height. A
 * MeasureCallBack, if set, is notified after each measure pass, and setVipType recolours the text
 * immediately.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.valsalio.didi.R;
import com.valsalio.didi.utils.SpUtil;

/**
 * 自定义气泡
 */
public class BubbleTextView_NewText extends AppCompatTextView {

    private BubbleDrawable bubbleDrawable;
    private float mArrowWidth;
    private float mArrowHeight;
    private float mAngle;
    private float mArrowPosition;
    private boolean mArrowCenter;
    private int bubbleColor;
    private BubbleDrawable.ArrowLocation mArrowLocation =
            BubbleDrawable.ArrowLocation.mapIntToValue(0);
    private int mVipType;

    public BubbleTextView_NewText(Context context) {
        super(context);
        initView(null);
    }

    public BubbleTextView_NewText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public BubbleTextView_NewText(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleView);
            mArrowWidth = a.getDimension(R.styleable.BubbleView_bb_arrowWidth,
                    BubbleDrawable.Builder.DEFAULT_ARROW_WITH);
            mArrowHeight = a.getDimension(R.styleable.BubbleView_bb_arrowHeight,
                    BubbleDrawable.Builder.DEFAULT_ARROW_HEIGHT);
            mAngle = a.getDimension(R.styleable.BubbleView_bb_angle,
                    BubbleDrawable.Builder.DEFAULT_ANGLE);
            mArrowPosition = a.getDimension(R.styleable.BubbleView_bb_arrowPosition,
                    BubbleDrawable.Builder.DEFAULT_ARROW_POSITION);
            bubbleColor = a.getColor(R.styleable.BubbleView_bb_bubbleColor,
                    BubbleDrawable.Builder.DEFAULT_BUBBLE_COLOR);
            mArrowLocation = BubbleDrawable.ArrowLocation.mapIntToValue(
                    a.getInt(R.styleable.BubbleView_bb_arrowLocation, 0));
            // Unlike BubbleLinearLayout, the default VIP type here is 0, which takes the non-VIP
            // colour branches.
            mVipType = a.getInt(R.styleable.BubbleView_vipType, 0);
            mArrowCenter = a.getBoolean(R.styleable.BubbleView_bb_arrowCenter, false);
            a.recycle();
        }
        // isSetUpPadding always returns true, so colours are applied on every construction.
        // Without attributes mArrowLocation keeps the same default as an unset XML attribute.
        if (isSetUpPadding()) {
            setUpPadding();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The callback fires after super.onMeasure, so the measured width and height already hold
        // this pass's result. Android may measure a view several times per layout, so the callback
        // can fire repeatedly.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(this.measureCallBack != null){
            this.measureCallBack.measure();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            setUp(w, h);
        }
    }

    @Override
    public void layout(int l, int t, int r, int b){
        // super.layout runs first so the getWidth and getHeight values read by setUp reflect the
        // new bounds.
        super.layout(l,t,r,b);
        setUp();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void setUp() {
        setUp(getWidth(), getHeight());
    }

    private void setUp(int w, int h) {
    }

    /**
     * Parameters arrive as left, right, top, bottom, but RectF takes left, top, right, bottom, so
     * callers must pass edges in this method's order.
     */
    private void setUp(int left, int right, int top,
                       int bottom) {
        RectF rect = new RectF(left, top, right, bottom);
        bubbleDrawable = new BubbleDrawable.Builder()
                .rect(rect)
                .arrowLocation(mArrowLocation)
                .bubbleType(BubbleDrawable.BubbleType.COLOR)
                .angle(mAngle)
                .arrowHeight(mArrowHeight)
                .arrowWidth(mArrowWidth)
                .bubbleColor(bubbleColor)
                .arrowPosition(mArrowPosition)
                .arrowCenter(mArrowCenter)
                .build();
    }

    public boolean isSetUpPadding() {
        return true;
    }

    private void setUpPadding() {
        // The theme flag is read on each call, so a change in SpUtil shows up the next time
        // colours are applied, such as after setVipType.
        boolean mode = SpUtil.getTheme();
        switch (mArrowLocation) {
            // Left bubbles always get the color_447df0 link colour. Text is buubble_text_vip for
            // VIP type 1; otherwise it is color_333333 when the theme flag is true and white when
            // it is false.
            case LEFT:
                setLinkTextColor(getContext().getResources().getColor(R.color.color_447df0));
                if (mVipType == 1) {
                    setTextColor(getContext().getResources().getColor(R.color.buubble_text_vip));

                } else {
                    if (mode){
                        setTextColor(getContext().getResources().getColor(R.color.color_333333));
                    }else {
                        setTextColor(getContext().getResources().getColor(R.color.white));
                    }
                }
                break;

            case RIGHT:
                // Right bubbles ignore the theme flag: VIP type 1 gets color_447df0 links with
                // buubble_text_vip text, and every other type gets color_ccffffff links with white
                // text.
                if (mVipType == 1) {
                    setLinkTextColor(getContext().getResources().getColor(R.color.color_447df0));
                    setTextColor(getContext().getResources().getColor(R.color.buubble_text_vip));
                } else {
                    setLinkTextColor(getContext().getResources().getColor(R.color.color_ccffffff));
                    setTextColor(getContext().getResources().getColor(R.color.white));

                }
                break;

        }

    }

    public void setVipType(int mVipType) {
        // Only the text and link colours are refreshed; no background or drawable is rebuilt.
        this.mVipType = mVipType;
        setUpPadding();
    }

    /**
     * Package-private and null until setMeasureCallBack is called; onMeasure checks for null
     * before calling it.
     */
    MeasureCallBack measureCallBack;

    public void setMeasureCallBack(MeasureCallBack callBack){
        this.measureCallBack = callBack;
    }

    public interface MeasureCallBack{
        void measure();
    }
}
