package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity: a plain Activity that shows nothing. The real
 * one comes with the Unity export and hosts the game's view.
 */
public class UnityPlayerActivity extends Activity {
}
