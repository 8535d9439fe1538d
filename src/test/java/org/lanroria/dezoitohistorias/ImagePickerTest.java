/*
 * Checks that a picture picked through StoriesActivity reaches the game as a base64 PNG, scaled so
 * its longer side is 400 pixels with the aspect ratio kept. pick acts as the gallery: it answers
 * the chooser the activity starts with a content URI holding a red PNG. received then decodes the
 * one message the game got.
 */
package org.lanroria.dezoitohistorias;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Native graphics makes compress and decode work on real pixels, which the size and colour checks
 * need.
 */
@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class ImagePickerTest
{
	private final StoriesActivity activity = Robolectric.buildActivity( StoriesActivity.class ).setup().get();

	/** The game asks for a picture; the gallery serves a PNG of this size at a content URI and hands it back. */
	private Intent pick( int pWidth, int pHeight, int pResult )
	{
		activity.openImagePicker( "Gallery", "OnImage" );
		Intent lChooser = shadowOf( activity ).getNextStartedActivity();
		Bitmap lPicture = Bitmap.createBitmap( pWidth, pHeight, Bitmap.Config.ARGB_8888 );
		lPicture.eraseColor( Color.RED );
		ByteArrayOutputStream lPng = new ByteArrayOutputStream();
		lPicture.compress( Bitmap.CompressFormat.PNG, 100, lPng );
		Uri lUri = Uri.parse( "content://gallery/images/1" );
		// Each call registers a fresh stream, since a stream is used up once read, and a second
		// pick replaces the first.
		shadowOf( activity.getContentResolver() ).registerInputStream( lUri, new ByteArrayInputStream( lPng.toByteArray() ) );
		// Even a cancelled result carries the URI, so the cancel test shows that the result code
		// alone stops the send.
		shadowOf( activity ).receiveResult( lChooser, pResult, new Intent().setData( lUri ) );
		return lChooser;
	}

	/** The picture that the game received on Gallery.OnImage. */
	private static Bitmap received()
	{
		List<String> lGame = StoriesActivityTest.game();
		assertEquals( 1, lGame.size() );
		// A limit of three keeps the whole payload after the second space.
		String[] lMessage = lGame.get( 0 ).split( " ", 3 );
		assertEquals( "Gallery", lMessage[ 0 ] );
		assertEquals( "OnImage", lMessage[ 1 ] );
		byte[] lPng = Base64.decode( lMessage[ 2 ], Base64.DEFAULT );
		// Bytes one to three of any PNG signature spell PNG, so this rejects any other encoding.
		assertEquals( "PNG", new String( lPng, 1, 3 ) );
		return BitmapFactory.decodeByteArray( lPng, 0, lPng.length );
	}

	@Test
	public void pickedImageReachesTheGameScaled()
	{
		Intent lChooser = pick( 1600, 1200, Activity.RESULT_OK );
		assertEquals( Intent.ACTION_CHOOSER, lChooser.getAction() );
		Intent lGet = lChooser.getParcelableExtra( Intent.EXTRA_INTENT );
		assertEquals( Intent.ACTION_GET_CONTENT, lGet.getAction() );
		assertEquals( "image/*", lGet.getType() );
		Bitmap lImage = received();
		// 1600 by 1200 divided by 4 gives 400 by 300.
		assertEquals( 400, lImage.getWidth() );
		assertEquals( 300, lImage.getHeight() );
		assertEquals( Color.RED, lImage.getPixel( 200, 150 ) );
	}

	@Test
	public void portraitScalesByHeightAndCancelSendsNothing()
	{
		pick( 600, 1200, Activity.RESULT_CANCELED );
		assertEquals( List.of(), StoriesActivityTest.game() );
		pick( 600, 1200, Activity.RESULT_OK );
		Bitmap lImage = received();
		// Here the height is the longer side: 1200 divided by 3 is 400, so the width becomes 200.
		assertEquals( 200, lImage.getWidth() );
		assertEquals( 400, lImage.getHeight() );
	}
}
