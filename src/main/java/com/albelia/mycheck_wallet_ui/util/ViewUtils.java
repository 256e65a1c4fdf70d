package com.albelia.mycheck_wallet_ui.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Screen size, dp conversion and view ids for views made in code.
 */
public class ViewUtils {
    /**
     * Starts at 1, as 0 is not used as a view id.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static float dpToPx(Context context, int dp) {
        // Example: 16 dp at density 2.0 gives 32.0 px, and the result is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * A fresh id for a view made in code, below the range aapt gives to resources (0x7F......).
     */
    public static int generateViewId() {
        // getAndIncrement keeps ids unique across threads.
        return sNextGeneratedId.getAndIncrement();
    }

    public static DisplayMetrics getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
