package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's UnityPlayerActivity, which is not rebuilt here: a plain
 * Activity, so that CJMUnity3DPlatform can be started by the Android host.
 */
public class UnityPlayerActivity extends Activity {
}
