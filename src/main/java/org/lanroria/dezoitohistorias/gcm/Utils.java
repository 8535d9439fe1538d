/*
 * Builds and posts the app's notification for a pushed message, titled with the app name. When the
 * attributes JSON has a storyId, the tap intent to StoriesActivity carries it as an extra, and the
 * id is also stored at once through StoriesActivity.setStoryId. StoriesActivity.checkIntent later
 * reads and clears it. The request code and notification id are fixed, so each new message
 * replaces the previous notification and its pending extras.
 */
package org.lanroria.dezoitohistorias.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.lanroria.dezoitohistorias.R;
import org.lanroria.dezoitohistorias.StoriesActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils 
{
	private final static String TAG = "18H.Notifications";
	private final static int REQUEST_CODE = 1001;
	private final static int NOTIFICATION_ID = 1;
	public final static String STORY_ID = "storyId"; 

	public static void showNotification( Context pContext, String pAlert, String pAttributes )
    {  
    	Intent notificationIntent = new Intent( pContext, StoriesActivity.class );
        
        // Null attributes, invalid JSON or JSON without storyId leave a plain intent with no
        // extras; the notification is still shown.
        if ( pAttributes != null )
        {
        	try 
        	{
        		JSONObject jsonObj = new JSONObject( pAttributes );
				if ( jsonObj.has( STORY_ID ) )
				{
					Bundle bundle = new Bundle();
					String storyId = jsonObj.getString( STORY_ID );
					Log.d( TAG, "Setting Story Id: " + storyId );
					bundle.putString(STORY_ID, storyId );
					notificationIntent.putExtras( bundle );										
					notificationIntent.setAction( Intent.ACTION_VIEW );
					// setFlags replaces any existing flags before the adds. REORDER_TO_FRONT
					// brings a running StoriesActivity forward, where onNewIntent receives the
					// extras.
					notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
					notificationIntent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
					notificationIntent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
					// Because this is set at posting time, the next checkIntent (for example on
					// any onResume) can send the story before the notification is tapped.
					StoriesActivity.setStoryId( storyId );
				}
			} 
        	catch (JSONException e) 
			{
				e.printStackTrace();
			}
        }        
        // With the fixed code 1001, FLAG_UPDATE_CURRENT reuses a matching pending intent and
        // overwrites its extras with the newest ones.
        PendingIntent contentIntent = PendingIntent.getActivity( pContext, REQUEST_CODE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT );
                
        NotificationCompat.Builder builder = new NotificationCompat.Builder( pContext.getApplicationContext() );		
		builder.setContentIntent(contentIntent)
			.setContentText( pAlert )
			.setContentTitle( pContext.getString( R.string.app_name) )
			.setWhen( System.currentTimeMillis() )
			.setAutoCancel( true );
		
		Log.d( TAG, "Message Content: " + pAlert );
		Resources res = pContext.getResources();		
		// The drawable named "small_icon" is resolved by name at runtime; getIdentifier returns 0
		// if no such resource exists.
		builder.setSmallIcon( res.getIdentifier( "small_icon", "drawable", pContext.getPackageName() ) );
		builder.setDefaults( Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS );
				
		NotificationManager nm = ( NotificationManager ) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 1, so a new message replaces any notification still on screen.
		nm.notify( NOTIFICATION_ID, builder.build() );
    }                 
}
