/*
 * Tests the push path end to end: a c2dm RECEIVE broadcast reaches GCMBroadcastReceiver, which
 * starts GCMIntentService. That service posts notification 1, whose content intent opens
 * StoriesActivity with the storyId taken from the JSON attributes. push runs each hop explicitly:
 * broadcast, main looper, started service, then the service's own looper. Every push posts under
 * id 1, so in pushErrorPaths each push replaces the last.
 */
package org.lanroria.dezoitohistorias.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanroria.dezoitohistorias.StoriesActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith( RobolectricTestRunner.class )
public class GCMTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent gcm( String pMessage, String pDefault, String pAttributes )
	{
		// The action and package category are what the receiver expects; pushErrorPaths changes
		// the action and adds an explicit class so the receiver still gets it.
		return new Intent( "com.google.android.c2dm.intent.RECEIVE" ).addCategory( app.getPackageName() )
				.putExtra( "message", pMessage ).putExtra( "default", pDefault ).putExtra( "attributes", pAttributes );
	}

	/** Sends the broadcast, runs the service that the receiver starts as Android does, and returns notification 1. */
	private Notification push( Intent pPush )
	{
		app.sendOrderedBroadcast( pPush, null );
		// Broadcast delivery is queued on the main looper, and idling it runs the receiver, which
		// starts the service.
		shadowOf( Looper.getMainLooper() ).idle();
		// getNextStartedService removes the intent it returns, so each push sees the service that
		// its own broadcast started.
		Intent lStarted = shadowOf( app ).getNextStartedService();
		assertEquals( GCMIntentService.class.getName(), lStarted.getComponent().getClassName() );
		// startCommand with flags 0 and start id 1 hands the receiver's intent to onStartCommand.
		GCMIntentService lService = Robolectric.buildService( GCMIntentService.class, lStarted ).create().startCommand( 0, 1 ).get();
		// The work runs on the service's own looper, read by field name; idling it finishes the
		// work before the checks.
		shadowOf( (Looper) ReflectionHelpers.getField( lService, "mServiceLooper" ) ).idle();
		assertFalse( ShadowPowerManager.getLatestWakeLock().isHeld() );
		// Null when nothing was posted under id 1, as the other-action case expects.
		return shadowOf( (NotificationManager) app.getSystemService( Context.NOTIFICATION_SERVICE ) ).getNotification( 1 );
	}

	private static String storyId( Notification pNotification )
	{
		return shadowOf( pNotification.contentIntent ).getSavedIntent().getStringExtra( "storyId" );
	}

	@Test
	public void pushWithStoryIdPostsNotificationThatOpensTheStory()
	{
		Notification n = push( gcm( "New story!", "", "{\"storyId\":\"42\"}" ) );
		assertEquals( "Dezoito Histórias", n.extras.getString( Notification.EXTRA_TITLE ) );
		assertEquals( "New story!", n.extras.getString( Notification.EXTRA_TEXT ) );
		assertNotEquals( 0, n.icon );
		assertEquals( StoriesActivity.class.getName(), shadowOf( n.contentIntent ).getSavedIntent().getComponent().getClassName() );
		assertEquals( "42", storyId( n ) );
		// The push also stores the id where StoriesActivity.getStoryId returns it.
		assertEquals( "42", StoriesActivity.getStoryId() );
	}

	@Test
	public void pushErrorPaths()
	{
		// Another action reaches the service but posts nothing; the wake lock is still released.
		assertNull( push( gcm( "x", "", null ).setAction( "other" ).setClass( app, GCMBroadcastReceiver.class ) ) );
		// An empty message falls back to default.
		assertEquals( "Fallback", push( gcm( "", "Fallback", null ) ).extras.getString( Notification.EXTRA_TEXT ) );
		// Attributes that are not JSON still post, with no story id.
		Notification n = push( gcm( "Hi", "", "not json" ) );
		assertEquals( "Hi", n.extras.getString( Notification.EXTRA_TEXT ) );
		assertNull( storyId( n ) );
		// A later push with a story id carries it on the shared content intent.
		assertEquals( "7", storyId( push( gcm( "Next", "", "{\"storyId\":\"7\"}" ) ) ) );
		assertEquals( "7", StoriesActivity.getStoryId() );
	}

	@Test
	public void testClassLogsClassFound()
	{
		GCMBroadcastReceiver.testClass();
		assertEquals( "Class Found.", ShadowLog.getLogsForTag( GCMBroadcastReceiver.TAG ).get( 0 ).msg );
	}
}
