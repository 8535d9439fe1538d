/*
 * Runs on IntentService's worker thread for intents forwarded by GCMBroadcastReceiver. For the
 * RECEIVE action it picks the notification text, using "message" or falling back to "default", and
 * passes it with the "attributes" JSON string to Utils.showNotification. Any other action is
 * ignored.
 */
package org.lanroria.dezoitohistorias.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class GCMIntentService extends IntentService 
{	
	public static final String TAG = "18H.GCMIntentService";
	private static final String ATTRIBUTES = "attributes";
	private static final String DEFAULT    = "default";
	private static final String MESSAGE    = "message";
	
	public GCMIntentService() 
	{
		super("GcmIntentService");
		Log.d( TAG, "Created Intent Service." );
	}
	
	@Override
	public void onStart( Intent pIntent, int pStartId )
	{
		Log.d( TAG, "Started Intent." );
		super.onStart( pIntent, pStartId );
	}

	@Override
	protected void onHandleIntent( Intent intent )
	{
		try 
		{		      
			// A null action throws here; the catch logs it and the finally still releases the wake
			// lock.
			if ( intent.getAction().equalsIgnoreCase( "com.google.android.c2dm.intent.RECEIVE" ) )
			{			    	  	    
				Bundle extras = intent.getExtras();
				Log.d( TAG, "Received Message." );				  				  
				// A missing or empty "message" extra falls back to "default", which may itself be
				// null.
				if ( TextUtils.isEmpty( extras.getString( MESSAGE ) )  )
					HandleMessage( intent, extras.getString( DEFAULT ), extras.getString( ATTRIBUTES ) );
				else
					HandleMessage( intent, extras.getString( MESSAGE ), extras.getString( ATTRIBUTES ) );
			}
		} 
		catch ( Exception e ) 
		{
			Log.e( TAG, e.getMessage() );
			Log.e( TAG, e.getStackTrace().toString() );
		} 
		finally 
		{
			// Runs on every path, so the wake lock taken by the receiver is always released.
			GCMBroadcastReceiver.completeWakefulIntent(intent);
		}
	}
    
    private void HandleMessage( Intent pIntent, String pMessage, String pAttributes )
    {    	
    	Log.d( TAG, "Showing Message: " + pMessage );
    	Utils.showNotification( this, pMessage, pAttributes );	
    }
}
