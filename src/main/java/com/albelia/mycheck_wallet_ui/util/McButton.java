/*
 * Button that applies the configured button font from FontUtils in bold, whether it is built in
 * code or inflated from XML.
 */
package com.albelia.mycheck_wallet_ui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

/**
 * This class contains code to apply font change on Button.
 */

public class McButton extends Button {

    public McButton(Context context) {
        super(context);
        init(context);
    }

    public McButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public McButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The font name is read once at construction, so FontUtils setters must run before the view is
     * created to take effect. An empty or null name keeps the default typeface, and an asset that
     * fails to load is only logged.
     */
    private void init(Context context) {
        String font = FontUtils.getButtonFontName();
        if (!TextUtils.isEmpty(font)) {
            try {
                Typeface face = Typeface.createFromAsset(context.getAssets(), font);
                setTypeface(face,Typeface.BOLD);
            } catch (Exception e) {
                Log.e("mycheck_wallet_ui", e.getMessage());
            }
        }
    }
}
