/*
 * Draws text in the paint's link colour but turns off the underline that UnderlineSpan would add.
 */
package com.valsalio.didi.view;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
    /**
     * 去掉下划线
     */
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(tp.linkColor);
        tp.setUnderlineText(false);
    }
}
