/*
 * Twelve attribute ids for obtainStyledAttributes; TypedArray index n reads entry n, so index 3 is
 * 2130969113.
 */
package com.valrezo.tools;

public final class R$styleable {
    public static final int[] MBridgeBaseView = {2130969107, 2130969108, 2130969109, 2130969113, 2130969114, 2130969115, 2130969116,
            2130969117, 2130969118, 2130969119, 2130969120, 2130969121};
}
