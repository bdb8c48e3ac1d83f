// Plain stand-in for Unity's UnityPlayer: UnitySendMessage only logs (tag "UnityPlayer") the
// message it would deliver to the Unity object, so a run can read it from the log.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnityPlayer", "UnitySendMessage " + object + "." + method + " " + message);
    }
}
