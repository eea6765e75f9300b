/*
 * A text span that draws its characters in its own colour inside a rounded outline, widening the
 * line by the padding on each side.
 */
package com.sylavik.zk.games.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Marks a selected piece of text with a rounded frame: the text is drawn in textColor inside a
 * frame of frameColor that keeps padding pixels around it.
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {

    private final int frameColor;
    private final int textColor;
    private final int padding;

    public RoundBackgroundColorSpan(int frameColor, int textColor, int padding) {
        this.frameColor = frameColor;
        this.textColor = textColor;
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The reported width is the text plus padding on both sides, and fm is left untouched, so
        // the span widens the line but keeps its height; for example, 40 px of text with padding 6
        // gives 52.
        return (int) paint.measureText(text, start, end) + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = paint.measureText(text, start, end);
        int color = paint.getColor();
        // The colour and style are saved because the Paint is shared with the surrounding text;
        // restoring them below keeps later text unaffected.
        Paint.Style style = paint.getStyle();
        paint.setColor(frameColor);
        paint.setStyle(Paint.Style.STROKE);
        // The outline runs the full line height from top to bottom and uses padding as the corner
        // radius as well.
        canvas.drawRoundRect(new RectF(x, top, x + width + 2 * padding, bottom), padding, padding, paint);
        paint.setStyle(style);
        paint.setColor(textColor);
        // The text is drawn padding pixels right of x on baseline y, in the restored original
        // style.
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(color);
    }
}
