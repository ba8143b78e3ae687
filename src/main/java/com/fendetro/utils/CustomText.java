/*
 * TextView that loads a bold font from assets when built with attributes, as from XML; the
 * single-argument constructor keeps the default font.
 */
package com.fendetro.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomText extends TextView {

    private Context context;

    public CustomText(Context context) {

        super(context);
    }

    public CustomText(Context context, AttributeSet attrs) {

        super(context, attrs);
        // Must run before setCustomFont, which reads this field rather than its argument.
        this.context = context;
        setCustomFont(context);
    }

    private void setCustomFont(Context ctx) {
        Typeface font = Typeface.createFromAsset(context.getAssets(),"fonts/HelveticaNeue Bold.ttf");

        setTypeface(font);
    }

}
