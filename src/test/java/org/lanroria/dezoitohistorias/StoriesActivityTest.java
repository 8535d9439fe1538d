/*
 * Checks that a storyId extra reaches the game once, as SNSReceiver OnOpenNotification followed by
 * the id, whether it comes on the launch intent or a later one. It also checks that an intent
 * without the extra sends nothing. game reads the Unity log tag and is shared with
 * ImagePickerTest.
 */
package org.lanroria.dezoitohistorias;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class StoriesActivityTest
{
	/** What the game has received through Unity's stand-in. */
	static List<String> game()
	{
		// Robolectric clears ShadowLog between tests, so only this test's messages appear.
		List<String> lReceived = new ArrayList<>();
		for ( ShadowLog.LogItem lItem : ShadowLog.getLogsForTag( "Unity" ) )
			lReceived.add( lItem.msg );
		return lReceived;
	}

	private static Intent story( String pId )
	{
		return new Intent( Intent.ACTION_VIEW ).putExtra( "storyId", pId );
	}

	@Test
	public void storyIdReachesTheGameOnce()
	{
		ActivityController<StoriesActivity> lController = Robolectric.buildActivity( StoriesActivity.class, story( "42" ) ).setup();
		// A second resume must not resend the id, hence the list of exactly one.
		lController.pause().resume();
		assertEquals( List.of( "SNSReceiver OnOpenNotification 42" ), game() );
	}

	@Test
	public void newIntentOnceAndNothingWithoutId()
	{
		ActivityController<StoriesActivity> lController = Robolectric.buildActivity( StoriesActivity.class ).setup();
		assertEquals( List.of(), game() );
		lController.newIntent( story( "7" ) );
		lController.pause().resume();
		assertEquals( List.of( "SNSReceiver OnOpenNotification 7" ), game() );
	}
}
