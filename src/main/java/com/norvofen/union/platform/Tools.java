/*
 * Debug text logging through NorvofenAdapter.ShowLog under a fixed tag, plus a no-argument
 * callback type.
 */
package com.norvofen.union.platform;

public class Tools {
    private static final String TAG = "NorvofenTools";

    // 调试日志
    public static void showText(String text) {
        NorvofenAdapter.ShowLog(TAG, text);
    }

    public interface CallBackF {
        void F();
    }
}
