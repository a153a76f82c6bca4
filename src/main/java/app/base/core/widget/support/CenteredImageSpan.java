/*
 * Draws an ImageSpan's drawable so its middle meets the middle of the line's font height, not its
 * baseline.
 */
package app.base.core.widget.support;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An image in text, centred on the line's text height.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Ascent is negative. With baseline y 100, ascent -30 and descent 10, the text middle is
        // 100 + (10 - 30) / 2 = 90. A drawable with bounds bottom 40 is shifted to 70, so it spans
        // 70 to 110 around 90.
        int shift = y + (metrics.descent + metrics.ascent) / 2 - drawable.getBounds().bottom / 2;
        // save and restore keep the translation from moving the text drawn after the span.
        canvas.save();
        canvas.translate(x, shift);
        drawable.draw(canvas);
        canvas.restore();
    }
}
