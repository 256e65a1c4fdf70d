package com.albelia.mycheck_wallet_ui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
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

    private void init(Context context) {
        // Unlike the other views, there is no empty check or catch here, so a missing or empty
        // font name throws while the view is created.
        Typeface face= Typeface.createFromAsset(context.getAssets(), FontUtils.getTextViewFontName());
        setTypeface(face, Typeface.BOLD);
    }
}
