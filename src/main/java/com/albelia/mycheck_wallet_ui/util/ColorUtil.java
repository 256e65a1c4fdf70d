/*
 * Turns a color string into an ARGB int, returning white for a null or empty string.
 */
package com.albelia.mycheck_wallet_ui.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Util to be used to parse colors
 */
public class ColorUtil {

    public static int parseColor(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return Color.WHITE;
        }

        // A string with no '#' gets one prepended, so "FF0000" parses as "#FF0000".
        if (!colorString.contains("#")) {
            colorString = "#" + colorString;
        }
        return Color.parseColor(colorString);
    }
}
