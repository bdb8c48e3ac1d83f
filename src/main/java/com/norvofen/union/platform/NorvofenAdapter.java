/*
 * Declares every call the game makes on a channel: init, login and account calls, payment, toolbar
 * and extension calls, and the activity lifecycle and input callbacks. It also gives two static
 * helpers. create always builds a NorvofenBase, whatever context is passed. ShowLog writes info
 * logs only while the static Norvofen.ShowLog flag is on.
 */
package com.norvofen.union.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.norvofen.union.Norvofen;
import com.norvofen.union.NorvofenListener;

import java.util.Map;

/**
 * The channel interface that Norvofen and NorvofenUnity drive; BaseFunction implements it and
 * NorvofenBase fills in the channel (QuickSDK).
 */
public abstract class NorvofenAdapter {

    // 渠道接口实例
    public static NorvofenAdapter create(Context context) {
        // Builds a new instance on every call; the context does not choose the channel.
        return new NorvofenBase();
    }

    // 日志输出, Norvofen.ShowLog 关闭时不输出
    public static void ShowLog(String tag, String msg) {
        // The flag is read on each call, so changing it takes effect at once.
        if (Norvofen.ShowLog) {
            Log.i(tag, msg);
        }
    }

    // Java form: results go to listener.
    public abstract void init(Activity activity, NorvofenListener listener, boolean isFullScreen, boolean isLandScape);

    // Unity form: results go to the Unity object named unityCallbackName.
    public abstract void init(Activity activity, boolean isFullScreen, boolean isLandScape, String unityCallbackName);

    public abstract void login();

    public abstract void setCommon(Map<String, String> extraMap);

    public abstract void setCommon(String json);

    public abstract void switchAccount();

    public abstract void logout();

    public abstract void quit();

    public abstract void pay(Map<String, String> extraMap);

    public abstract void pay(String json);

    public abstract void onStart();

    public abstract void onRestart();

    /**
     * Takes the resumed activity; BaseFunction keeps it for later calls.
     */
    public abstract void onResume(Activity activity);

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void finish();

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void showToolbar();

    public abstract void hideToolbar();

    public abstract void extension(String action, String param);

    public abstract void onBackPressed();

    /**
     * Returns true when the key was handled, as BaseFunction does for back.
     */
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void attachBaseContext(Context context);
}
