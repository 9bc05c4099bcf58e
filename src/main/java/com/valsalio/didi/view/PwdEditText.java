/*
 * Draws its own row of rounded boxes instead of the EditText's text. init reads inputType and
 * maxLength from the layout to decide masking and the box count. onTextChanged keeps the caret at
 * the end and calls onCodeComplete when the last box fills. onDraw paints a border for each box
 * and a dot or the character for each one entered. onCodeComplete is a hook that subclasses
 * extend; its default passes the code to the OnInputFinishListener.
 */
package com.valsalio.didi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Code entry drawn as a row of boxes (6 by default), one character per box. Characters are shown
 * as dots unless the layout sets a non-password android:inputType. A listener hears the code once
 * every box is filled.
 */
public class PwdEditText extends AppCompatEditText {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int length = 6;
    /**
     * True when no inputType was declared or the declared one is a password variation; onDraw then
     * draws dots instead of characters.
     */
    private boolean masked = true;
    private OnInputFinishListener onInputFinishListener;

    public interface OnInputFinishListener {
        void onInputFinish(String password);
    }

    public PwdEditText(Context context) {
        super(context);
        init(null);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        String declaredInputType = attrs == null ? null : attrs.getAttributeValue(ANDROID_NS, "inputType");
        if (declaredInputType == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        // Keeps only the class and variation bits, so flags do not stop a match. A declared
        // number, for example, gives TYPE_CLASS_NUMBER alone, which is not a password variation,
        // so its digits are drawn in clear.
        int variation = getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        masked = declaredInputType == null
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        int maxLength = attrs == null ? -1 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", -1);
        if (maxLength > 0) {
            length = maxLength;
        }
        // The length filter replaces any filters from the layout and caps the text at the number
        // of boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        setCursorVisible(false);
        setLongClickable(false);
        // The background is removed because the boxes drawn in onDraw are the field's only frame.
        setBackground(null);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#C7C7C7"));
        contentPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        this.onInputFinishListener = listener;
    }

    /** Number of boxes. */
    public int getCodeLength() {
        return length;
    }

    /** Empties every box. */
    public void clearEdit() {
        setText("");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // setSelection keeps new characters going to the end, as one box follows another
        Editable editable = getText();
        if (editable != null && getSelectionStart() != editable.length()) {
            setSelection(editable.length());
        }
        // lengthAfter > 0 means characters were added. Completion therefore fires when the last
        // box fills or a full code is set, but not when text is deleted.
        if (text != null && text.length() == length && lengthAfter > 0) {
            onCodeComplete(text.toString());
        }
        invalidate();
    }

    /** Called when every box holds a character. */
    protected void onCodeComplete(String code) {
        if (onInputFinishListener != null) {
            onInputFinishListener.onInputFinish(code);
        }
    }

    /**
     * super.onDraw is never called, so the EditText's own text, hint and cursor are not drawn; the
     * boxes are the whole picture.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float gap = 8 * getResources().getDisplayMetrics().density;
        // Splits the width left after length - 1 gaps. At 300px wide and density 2, the gaps are
        // 16px and each box is (300 - 80) / 6 ≈ 36.7px. If the gaps would leave no room, as at
        // 60px wide, the gaps drop to zero and each box is 10px.
        float boxWidth = (width - gap * (length - 1)) / length;
        if (boxWidth <= 0) {
            gap = 0;
            boxWidth = width / (float) length;
        }
        // Insetting by half the stroke width keeps the border inside the box, so it is not cut at
        // the view's edges.
        float half = borderPaint.getStrokeWidth() / 2;
        float radius = 4 * getResources().getDisplayMetrics().density;
        Editable editable = getText();
        String text = editable == null ? "" : editable.toString();
        // Colour and size are read from the text settings on each draw, so setTextColor and
        // setTextSize take effect on the next redraw.
        contentPaint.setColor(getCurrentTextColor());
        contentPaint.setTextSize(getTextSize());
        for (int i = 0; i < length; i++) {
            float left = getPaddingLeft() + i * (boxWidth + gap);
            box.set(left + half, getPaddingTop() + half, left + boxWidth - half, getPaddingTop() + height - half);
            canvas.drawRoundRect(box, radius, radius, borderPaint);
            if (i < text.length()) {
                if (masked) {
                    canvas.drawCircle(box.centerX(), box.centerY(), Math.min(boxWidth, height) / 8f, contentPaint);
                } else {
                    Paint.FontMetrics fm = contentPaint.getFontMetrics();
                    // Shifting the centre by the average of ascent and descent centres the glyph
                    // vertically in the box.
                    float baseline = box.centerY() - (fm.ascent + fm.descent) / 2f;
                    canvas.drawText(String.valueOf(text.charAt(i)), box.centerX(), baseline, contentPaint);
                }
            }
        }
    }
}
