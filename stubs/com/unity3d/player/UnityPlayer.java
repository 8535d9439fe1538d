// Stand-in for Unity's player, which is not rebuilt here: it logs what the game would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage( String pObject, String pMethod, String pMessage )
	{
		Log.d( "Unity", pObject + " " + pMethod + " " + pMessage );
	}
}
