/*
 * Sets a chat-bubble background once, during construction, from the type attribute: 1 gives the
 * receive bubble, and 2, 100 and 200 give the send bubble. Any other value, including the default
 * 0, leaves the background as the layout or theme set it. Nothing re-evaluates the choice later.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valsalio.didi.R;

/**
 * 自定义气泡
 */
public class BubbleLinearLayoutNew extends LinearLayout {

    private float mArrowWidth;
    private float mArrowHeight;
    private float mAngle;
    private float mArrowPosition;
    private boolean mArrowCenter;
    private int bubbleColor;
    private int messageType = 0;
    private Context context;

    public BubbleLinearLayoutNew(Context context) {
        super(context);
        initView(null);
    }

    public BubbleLinearLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor stores the context. The one-argument constructor leaves it null
        // but also leaves messageType at 0, which matches no case, so the field is never read
        // there.
        this.context = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleViewNew);
            messageType = a.getInt(R.styleable.BubbleViewNew_type, 0);

            a.recycle();
        }
        switch (messageType) {
            case 1:
                setBackgroundDrawable(context.getDrawable(R.drawable.buubble_receive_bg));
                break;
            case 2:
                setBackgroundDrawable(context.getDrawable(R.drawable.buubble_send_bg));
                break;
            case 100:
                setBackgroundDrawable(context.getDrawable(R.drawable.buubble_send_bg));
                break;
            case 200:
                setBackgroundDrawable(context.getDrawable(R.drawable.buubble_send_bg));
                break;

        }


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
