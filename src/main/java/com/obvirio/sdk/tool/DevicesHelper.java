/*
 * Converts dp to pixels; 10 dp at density 1.5 gives 15 px.
 */
package com.obvirio.sdk.tool;

import android.content.Context;

public class DevicesHelper {
    /**
     * dp转px，按屏幕密度四舍五入
     */
    public static int dp2Px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
