package app.base.core.widget;

import android.graphics.drawable.Drawable;

import app.base.core.widget.support.CenteredImageSpan;

/**
 * A button's icon drawn in place of its label's placeholder text.
 */
public class IconSpan extends CenteredImageSpan {

    public IconSpan(Drawable drawable) {
        // Only passed on; the superclass's draw centres the icon whatever the alignment.
        super(drawable, ALIGN_BASELINE);
    }
}
