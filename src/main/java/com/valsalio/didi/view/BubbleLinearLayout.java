/*
 * Picks a chat-bubble background resource for a LinearLayout from three inputs: the arrow location
 * read from XML attributes, a VIP type and a conversation type. The choice is made in setUp. It
 * runs when the view first gets a positive size, and immediately whenever setVipType or
 * setConversationType changes an input. It also runs on a later message-queue pass after
 * setUpBubbleDrawable or setBubbleColor clears the current background. cancelBackGroundColor swaps
 * the resource for a flat colour the same way, but a later size change or setter call can bring a
 * resource back.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valsalio.didi.R;
import com.valsalio.didi.model.Conversation;

/**
 * 自定义气泡
 */
public class BubbleLinearLayout extends LinearLayout {

    private BubbleDrawable bubbleDrawable;
    private float mArrowWidth;
    private float mArrowHeight;
    private float mAngle;
    private float mArrowPosition;
    private boolean mArrowCenter;
    private int bubbleColor;
    private BubbleDrawable.ArrowLocation mArrowLocation =
            BubbleDrawable.ArrowLocation.mapIntToValue(0);
    /**
     * Selects the bubble variant in setUp: 1, 4 and 5 have their own receive drawables, and 0, 1,
     * 4 and 5 have their own send drawables; other values fall back to a plain background. The XML
     * default is 3, and the field stays 0 when the view is built in code.
     */
    private int mVipType;
    /**
     * Compared only against Conversation.ConversationType.Single's value, and only for received
     * VIP types 4 and 5; it stays 0 until setConversationType is called.
     */
    private int conversationType;

    public BubbleLinearLayout(Context context) {
        super(context);
        initView(null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * With no attributes (code-only construction), mArrowLocation keeps the same default as an
     * unset XML attribute.
     */
    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            // Every read has a fallback, so missing attributes keep defaults; the TypedArray is
            // recycled once all values are copied out.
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
                    getResources().getColor(R.color.bubble_red_packet_color));
            mArrowLocation = BubbleDrawable.ArrowLocation.mapIntToValue(
                    a.getInt(R.styleable.BubbleView_bb_arrowLocation, 0));
            // The fallback 3 matches no specific branch in setUp, so an unset attribute yields
            // buubble_receive_bg on the left and buubble_send_bg_normal on the right.
            mVipType = a.getInt(R.styleable.BubbleView_vipType, 3);
            mArrowCenter = a.getBoolean(R.styleable.BubbleView_bb_arrowCenter, false);
            a.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height skips setUp; the first positive size applies the background.
        if (w > 0 && h > 0) {
            setUp();
        }
    }

    private void setUp() {
        // Only LEFT and RIGHT are handled; any other location leaves the current background
        // untouched.
        switch (mArrowLocation) {
            case LEFT:
                if (mVipType==1) {
                    setBackgroundResource(R.drawable.buubble_receive_bg);
                }else if (mVipType==4) {
                    // Received red-packet types 4 and 5 use a separate drawable in single
                    // conversations, and the general variant for every other conversation type.
                    if (conversationType== Conversation.ConversationType.Single.getValue()) {
                        setBackgroundResource(R.drawable.buubble_receive_red_packet_single_bg);
                    }else {
                        setBackgroundResource(R.drawable.buubble_receive_red_packet);
                    }

                }else if (mVipType==5) {
                    if (conversationType== Conversation.ConversationType.Single.getValue()) {
                        setBackgroundResource(R.drawable.buubble_receive_red_packet_click_single_bg);
                    }else {
                        setBackgroundResource(R.drawable.buubble_receive_red_packet_click);
                    }

                }else {
                    setBackgroundResource(R.drawable.buubble_receive_bg);
                }
                break;
            case RIGHT:
             if (mVipType==1) {
                 setBackgroundResource(R.drawable.buubble_send_bg_normal);
            }
            else if (mVipType==0) {
                 setBackgroundResource(R.drawable.buubble_send_bg);

            }
             else if (mVipType==4) {
                 setBackgroundResource(R.drawable.buubble_send_bg_red_packet);
            }
            else if (mVipType==5) {
                 setBackgroundResource(R.drawable.buubble_send_bg_red_packet_click);
            }else {
                 setBackgroundResource(R.drawable.buubble_send_bg_normal);
             }
                break;

        }
    }


    public void setUpBubbleDrawable() {
        // Clearing first and posting setUp means the old background disappears at once, and the
        // new one is chosen on a later pass of the view's message queue.
        setBackgroundDrawable(null);
        this.post(new Runnable() {
            @Override
            public void run() {
                setUp();
            }
        });
    }

    public void setBubbleColor(int bubbleColor) {
        // Stores the colour and reapplies the background through the clear-then-post path of
        // setUpBubbleDrawable.
        this.bubbleColor = bubbleColor;
        setUpBubbleDrawable();
    }

    public void setBubbleColorNotNow(int bubbleColor) {
        // Stores the colour without touching the background, leaving the current drawable until
        // something else triggers setUp.
        this.bubbleColor = bubbleColor;
    }

    public void cancelBackGroundColor(int color) {
        // The clear happens at once and the colour is set on a later queue pass. A setUp posted
        // earlier by setUpBubbleDrawable runs first, so the colour ends up on top.
        setBackgroundDrawable(null);
        BubbleLinearLayout.this.post(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(color);
            }
        });
    }

    public void setVipType(int mVipType) {
        this.mVipType = mVipType;
        // Applies at once without waiting for a size. mArrowLocation comes from attributes or
        // keeps its default.
        setUp();
    }

    public void setConversationType(int conversationType) {
        // Takes effect immediately, but only changes the result for received VIP types 4 and 5.
        this.conversationType = conversationType;
        setUp();
    }
}
