package com.albelia.mycheck_wallet_ui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

/**
 * This class contains code to apply font change on EditText.
 */

public class McEditText extends EditText {

    public McEditText(Context context) {
        super(context);
        init(context);
    }

    public McEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public McEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * As in the other views, an empty font name skips the change, and asset errors are logged so
     * inflation continues.
     */
    private void init(Context context) {
        String font = FontUtils.getTextViewFontName();
        if (!TextUtils.isEmpty(font)) {
            try {
                Typeface face= Typeface.createFromAsset(context.getAssets(), font);
                setTypeface(face, Typeface.BOLD);
            } catch (Exception e) {
                Log.e("mycheck_wallet_ui", e.getMessage());
            }
        }
    }
}
