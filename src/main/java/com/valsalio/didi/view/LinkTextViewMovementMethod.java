/*
 * Turns touches on a TextView's clickable spans into taps and long presses reported to a
 * LinkClickListener. Each event is mapped to a text offset to find the span under the finger. A
 * down on a span records the time and schedules a 150 ms Timer that switches to long-press mode. A
 * later move that finds that mode fires onLongLinkClick, and an up fires a tap only if the mode
 * never started. The timer task sets the shared flags on the Timer's own thread.
 */
package com.valsalio.didi.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.valsalio.didi.services.logging.Log;

import java.util.Timer;
import java.util.TimerTask;

public class LinkTextViewMovementMethod  extends LinkMovementMethod {

    private LinkClickListener mListener;
    private long mLastActionDownTime;

    private boolean isLongClickModule = false;
    private boolean isclick=true;

    public LinkTextViewMovementMethod(LinkClickListener listener) {
        this.mListener = listener;
    }

    /**
     * True when the second point stays within 10 pixels of the first on both axes and at least
     * timeout milliseconds have passed.
     */
    static boolean isLongPressed(float eventX1, float eventY1,
                                 float eventX2, float eventY2,
                                 long eventTime1, long currentTime, long timeout) {
        float deltaX = Math.abs(eventX2 - eventX1);
        float deltaY = Math.abs(eventY2 - eventY1);
        final int TOUCH_SLOP=10;

        if (deltaX <= TOUCH_SLOP && deltaY <= TOUCH_SLOP && (currentTime - eventTime1 >= timeout)) {
            return true;
        }
        return false;
    }

    float startX=0;
    float startY=0;
    Timer timer = null;
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Removing padding and adding scroll turns view coordinates into layout coordinates, so
        // the offset matches the text under the finger.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            if(action == MotionEvent.ACTION_MOVE){
                Log.d("fdasfdsafda","3   "+System.currentTimeMillis());
                //按下点与当前点的距离超过20时，取消长按触发器
                double lengthX =
                        Math.sqrt((event.getX()-startX)*(event.getX()-startX)+
                                (event.getY()-startY)*(event.getY()-startY));

                // Moving more than 20 pixels from the down point cancels the pending timer, so
                // long-press mode is not entered.
                if (lengthX>20){
                    if (timer!=null){
                        timer.cancel();
                        timer=null;
                    }
                }
                if (isLongClickModule){
                    isLongClickModule=false;
                    if (links != null && links.length != 0) {
                        String url = null;
                        if (links[0] instanceof URLSpan) {
                            URLSpan urlSpan = (URLSpan) links[0];
                            url = urlSpan.getURL();
                        }
                        if (timer!=null){
                            // Fires once per press: the mode flag is cleared and the timer
                            // reference is dropped, so later moves skip this branch.
                            if (!isclick) {
                                if (mListener != null) {
                                    mListener.onLongLinkClick(url);
                                }
                            }
                            timer=null;
                            return false;
                        }
                    }
                }
            }
            // Moves and any other actions that are neither up nor down fall back to Touch for
            // scrolling.
            return Touch.onTouchEvent(widget, buffer, event);
        }

        if (links.length != 0) {
            if (action == MotionEvent.ACTION_UP) { // 点击事件
                Log.d("fdasfdsafda","1   "+System.currentTimeMillis());
                long events = System.currentTimeMillis() - mLastActionDownTime;
                // Holding past the system long-press timeout consumes the up with no tap.
                if(events>ViewConfiguration.getLongPressTimeout()){
                    return true;
                }
                String url = null;
                if (links[0] instanceof URLSpan) {
                    URLSpan urlSpan = (URLSpan) links[0];
                    url = urlSpan.getURL();
                }
                // Released at 100 ms the timer has not fired yet, so this is a tap; released at
                // 300 ms the timer has already set long-press mode and nothing is clicked.
                if(!isLongClickModule && isclick){
                    isclick=true;
                    // A listener that returns true handles the tap itself; otherwise the span's
                    // own onClick runs, including when the URL is null because the span is not a
                    // URLSpan.
                    if (mListener != null && mListener.onLinkClick(url)) {
                        return true;
                    }
                    links[0].onClick(widget);
                }
            }
            else if (action == MotionEvent.ACTION_DOWN) {
                Log.d("fdasfdsafda","2   "+System.currentTimeMillis());
                mLastActionDownTime = System.currentTimeMillis();
                isclick=true;
                isLongClickModule=false;

                startX=event.getX();
                startY=event.getY();
                //这里是按下的触发器 150毫秒后进入长按模式
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isLongClickModule=true;
                        isclick=false;
                    }
                },150);

            }
            return true;
        } else {

            // Touches away from any span are passed to Touch and reported as unhandled.
            Touch.onTouchEvent(widget, buffer, event);
            return false;
        }
    }
}
