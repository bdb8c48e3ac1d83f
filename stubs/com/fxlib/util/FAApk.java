// Small working replacement for com.fxlib.util.FAApk: only getMainHandler(), a Handler on the
// main looper.
package com.fxlib.util;

import android.os.Handler;
import android.os.Looper;

public class FAApk {
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
