/*
 * Draws a TextView's text as a vertical column, one character per row, each centered across the
 * width. onMeasure and onDraw use the same line height, descent minus ascent, so the drawn column
 * fits the measured height.
 */
package com.alvatro.ctk.activity.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn top to bottom, one character per line (竖排文字).
 */
public class TextViewVertical extends TextView {

    public TextViewVertical(Context context) {
        super(context);
    }

    public TextViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TextPaint paint = getPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        CharSequence text = getText();
        float width = 0;
        // The width is set by the widest single character, not by the whole string.
        for (int i = 0; i < text.length(); i++) {
            width = Math.max(width, paint.measureText(text, i, i + 1));
        }
        int w = (int) Math.ceil(width) + getPaddingLeft() + getPaddingRight();
        // For 4 characters with a line height of 30 px, the height is 120 px plus top and bottom
        // padding. resolveSize then applies the parent's limits.
        int h = (int) Math.ceil(lineHeight * text.length()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // The paint is given the current text color, so state colors such as pressed or disabled
        // still apply.
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        CharSequence text = getText();
        // ascent is negative, so subtracting it puts the first baseline just far enough down that
        // the glyph tops sit at the top padding.
        float y = getPaddingTop() - fm.ascent;
        for (int i = 0; i < text.length(); i++) {
            float cw = paint.measureText(text, i, i + 1);
            // Each character is centered on its own measured width. super.onDraw is not called, so
            // TextView's usual horizontal text is never drawn.
            canvas.drawText(text, i, i + 1, (getWidth() - cw) / 2f, y, paint);
            y += lineHeight;
        }
    }
}
