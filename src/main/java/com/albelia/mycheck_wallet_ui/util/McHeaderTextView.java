/*
 * TextView for headers that applies the header font from FontUtils in bold, whichever constructor
 * builds it.
 */
package com.albelia.mycheck_wallet_ui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * This class contains code to apply font change on Header
 */

public class McHeaderTextView extends TextView {

    public McHeaderTextView(Context context) {
        super(context);
        init(context);
    }

    public McHeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public McHeaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reads the header font name at construction, so changes made through FontUtils afterwards do
     * not affect existing views. An empty name skips the change, and a failed asset load is only
     * logged.
     */
    private void init(Context context) {
        String font = FontUtils.getHeaderFontName();
        if (!TextUtils.isEmpty(font)) {
            try {
                Typeface face = Typeface.createFromAsset(context.getAssets(), font);
                setTypeface(face, Typeface.BOLD);
            } catch (Exception e) {
                Log.e("mycheck_wallet_ui", e.getMessage());
            }
        }
    }
}
