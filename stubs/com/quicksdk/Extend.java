// Plain stand-in for QuickSDK's Extend (channel functions by id): a function is supported when a
// caller enabled it (setFunctionSupported); callFunction keeps the last id; function 105 (the
// channel's real-name info) answers with the info a caller set (setRealNameInfo), else fails.
package com.quicksdk;

import android.app.Activity;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class Extend {
    private static final Extend instance = new Extend();

    private final Set<Integer> supported = new HashSet<Integer>();
    private int lastFunction = 0;
    private JSONObject realNameInfo = null;

    public static Extend getInstance() {
        return instance;
    }

    public boolean isFunctionSupported(int funcType) {
        return supported.contains(funcType);
    }

    public void callFunction(Activity activity, int funcType) {
        lastFunction = funcType;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack) {
        if (funcType == 105 && realNameInfo != null) {
            callBack.onSuccess(realNameInfo);
        } else {
            callBack.onFailed("no result for function " + funcType);
        }
    }

    // caller side
    public void setFunctionSupported(int funcType, boolean isSupported) {
        if (isSupported) {
            supported.add(funcType);
        } else {
            supported.remove(funcType);
        }
    }

    public void setRealNameInfo(JSONObject info) {
        realNameInfo = info;
    }

    public int getLastFunction() {
        return lastFunction;
    }
}
