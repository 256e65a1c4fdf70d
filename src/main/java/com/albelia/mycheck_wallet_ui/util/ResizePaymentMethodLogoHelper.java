/*
 * Scales a payment method logo to 80 percent of its bitmap's pixel width.
 */
package com.albelia.mycheck_wallet_ui.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

/**
 * Helper class to help scaling the PaymentMethod logos throughout the views.
 */

public class ResizePaymentMethodLogoHelper {

    private static float wantedPercentage = 80;

    public static int getImageSizeBasedOnScreenDensity(Context context, int ResourceId)
    {
        // Example: a 200-pixel-wide bitmap gives 200 * 0.8 = 160, rounded to the nearest int. The
        // resource must be a bitmap drawable, or the cast throws ClassCastException.
        return Math.round(getBackgroundImageWidthSize(context, ResourceId) * (wantedPercentage/100));
    }

    private static int getBackgroundImageWidthSize(Context context, int ResourceId)
    {
        return ((BitmapDrawable) context.getResources().getDrawable(ResourceId)).getBitmap().getWidth();
    }

}
