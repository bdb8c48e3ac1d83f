// Plain stand-in for Unity's player activity (com.unity3d.player.UnityPlayerActivity): an
// ordinary Activity with no engine, so the game's activities can run without Unity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
