/*
 * Draws a TextView's text in the icon font from the asset fontawesome.ttf, so its characters show
 * as icons. The font is loaded on first use and cached.
 */
package com.mitenia.clokrtasks.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text in the icon font assets/fontawesome.ttf.
 */
public class FontAwesomeIconView extends TextView {

    /**
     * Shared by all instances of this class; loaded on the first construction and reused after
     * that.
     */
    private static Typeface typeface;

    public FontAwesomeIconView(Context context) {
        super(context);
        init(context);
    }

    public FontAwesomeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FontAwesomeIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Every constructor calls init, but only the first one reads the asset; later views reuse
        // the cached Typeface.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fontawesome.ttf");
        }
        setTypeface(typeface);
    }
}
