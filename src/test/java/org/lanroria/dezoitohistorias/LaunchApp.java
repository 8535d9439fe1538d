/*
 * Starts whatever activity the manifest marks as the launcher, found through the package's launch
 * intent at run time, so the class is never named here.
 */
package org.lanroria.dezoitohistorias;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android's launcher does, with Robolectric as the Android host, and prints its log.
 * An example, not a test: run it with the README's start command.
 */
@RunWith( RobolectricTestRunner.class )
public class LaunchApp
{
	@Test
	public void launch() throws Exception
	{
		// Sends android.util.Log output to the console, and it must be set before the activity
		// starts to catch its startup log.
		ShadowLog.stream = System.out;
		Context lContext = RuntimeEnvironment.getApplication();
		Intent lIntent = lContext.getPackageManager().getLaunchIntentForPackage( lContext.getPackageName() );
		System.out.println( "Launching " + lIntent );
		Class<? extends Activity> lClass = Class.forName( lIntent.getComponent().getClassName() ).asSubclass( Activity.class );
		Robolectric.buildActivity( lClass, lIntent ).setup();
	}
}
