// Stand-in for the Unity engine's base activity: a plain Activity; subclasses create their own player.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
