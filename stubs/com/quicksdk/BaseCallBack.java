// Plain stand-in for QuickSDK's BaseCallBack: the result callback of Extend's functions.
package com.quicksdk;

public abstract class BaseCallBack {
    public abstract void onSuccess(Object... args);

    public abstract void onFailed(Object... args);
}
