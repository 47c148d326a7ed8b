/*
 * A TextView that applies a typeface from a bundled font asset in all four constructors, so views
 * inflated from XML and views made in code render the same.
 */
package com.dorvovel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextview extends TextView {
    public CustomTextview(Context context) {
        super(context);
        setFont();
    }
    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }
    public CustomTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont();
    }
    public CustomTextview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFont();
    }
    private void setFont() {
        // The asset is loaded again for every view created; the style is forced to normal.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Corbert-Regular.ttf");
        setTypeface(font, Typeface.NORMAL);
    }
}
