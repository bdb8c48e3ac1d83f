// Plain stand-in for Firebase Messaging's Unity player activity: the Unity stand-in activity,
// nothing more.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
