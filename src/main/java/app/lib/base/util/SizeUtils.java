/*
 * Converts density-independent pixels to screen pixels.
 */
package app.lib.base.util;

import android.content.Context;

/** Unit conversion. */
public class SizeUtils {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.625 is 26.25, so 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
