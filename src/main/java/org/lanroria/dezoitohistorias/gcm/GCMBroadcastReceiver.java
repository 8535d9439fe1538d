/*
 * Passes every received broadcast to GCMIntentService in this package through startWakefulService,
 * which holds a wake lock until the service calls completeWakefulIntent. Setting RESULT_OK reports
 * to the broadcaster that the message was taken.
 */
package org.lanroria.dezoitohistorias.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver 
{
	public static final String TAG = "18H.GCMBroadcastReceive";

	@Override
	public void onReceive ( Context pContext, Intent pIntent )
	{		
		Log.d( TAG, "Received Broadcast." );		
		ComponentName comp = new ComponentName( pContext.getPackageName(), GCMIntentService.class.getName() );
		startWakefulService( pContext, pIntent.setComponent(comp) );
		setResultCode( Activity.RESULT_OK );
	}
	
	public static void testClass()
	{
		Log.d( TAG, "Class Found." );
	}
}
