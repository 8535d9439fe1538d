// Stand-in for Unity's player activity, which is not rebuilt here: a plain Android activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity
{
}
