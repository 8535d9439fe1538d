/*
 * Bridges Android and Unity in two ways: it forwards a story id from a launch or notification
 * intent to the Unity object "SNSReceiver", and it opens the system image picker for Unity and
 * returns the chosen image as Base64 PNG text. The pending story id sits in a static field, so
 * notification code can set it without an activity instance. getStoryId reads and clears that
 * field, so each id is delivered once. openImagePicker must run before a pick result arrives,
 * because it stores the Unity object and method that onActivityResult replies to.
 */
package org.lanroria.dezoitohistorias;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StoriesActivity extends UnityPlayerNativeActivity 
{
	private static final String TAG = "18H.StoriesActivity";	
	private static final int SELECT_PICTURE = 1;
	private static final float MAX_SIZE = 400;	
	/**
	 * Null means no story is waiting; Utils.showNotification and checkIntent both write here.
	 */
	private static String mStoryId = null;
	private String mGameObjectName;
	private String mFunctionName;
	private String mImageData;
	
	public static void setStoryId( String pValue )
	{
		Log.d( TAG, "Setting Story Id -> " + pValue );
		mStoryId = pValue;
	}
	
	/**
	 * Read-and-clear: a second call with no new setStoryId returns null.
	 */
	public static String getStoryId()
	{
		String lId = mStoryId;
		mStoryId = null;
		Log.d( TAG, "Getting Story Id -> " + lId );
		return lId;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		Log.d( TAG, "Initialized Custom Activity." );
	}
	
	@Override
	protected void onNewIntent( Intent pIntent )
	{
		super.onNewIntent( pIntent );
		// Replaces the stored intent so the onResume that follows sees this one, whose storyId
		// extra checkIntent has already removed.
		setIntent( pIntent );
		checkIntent( pIntent );
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		checkIntent( getIntent() );
	}
	
	/**
	 * The mStoryId check below runs even when the intent carries no storyId, so an id set earlier
	 * through setStoryId is still sent; pIntent must be non-null.
	 */
	public void checkIntent( Intent pIntent )
	{
		Bundle lBundle = pIntent.getExtras();
		if ( lBundle != null )
		{
			if ( lBundle.containsKey( "storyId" ) )
			{
				String lStoryId = lBundle.getString( "storyId" );
				Log.d( TAG, "Sending to Story: " + lStoryId );
				setStoryId( lStoryId );
				// Consumed once read, so a later onResume doesn't send the id again.
				pIntent.removeExtra( "storyId" );
			}
			else
			{
				Log.d( TAG, "Extras has no key storyId" );
			}
		}
		else
			Log.d( TAG, "No extras found." );
		
		if ( mStoryId != null )
		{
			// getStoryId clears the field, so the next checkIntent sends nothing unless a new id
			// arrives.
			UnityPlayer.UnitySendMessage( "SNSReceiver", "OnOpenNotification", getStoryId() );
		}
	}
	
	/**
	 * Repeated calls overwrite the target, so only the most recent object and method receive the
	 * picked image.
	 */
	public void openImagePicker( String pGameObjectName, String pFunctionName )
	{		
		mGameObjectName = pGameObjectName;
		mFunctionName   = pFunctionName;
		
		Log.d( TAG, "Called Image Picker. Object: " + pGameObjectName + " / Method: " + pFunctionName );
		Intent intent = new Intent();
		intent.setType( "image/*" );
		intent.setAction( Intent.ACTION_GET_CONTENT );
		startActivityForResult(Intent.createChooser( intent, "Select Picture" ), SELECT_PICTURE );
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// A cancelled or failed pick sends nothing to Unity, and the stored target stays set.
		if ( resultCode == RESULT_OK )
		{
			if ( requestCode == SELECT_PICTURE )
			{
				Uri selectedImageUri = data.getData();
				
				try 
				{
					Log.d ( TAG, selectedImageUri.getPath() );
					InputStream is = getContentResolver().openInputStream( selectedImageUri );
					Bitmap bmp = BitmapFactory.decodeStream( is );			
					is.close();
				    ByteArrayOutputStream lByteArrayOS = new ByteArrayOutputStream();
				    
				    int lWidth = bmp.getWidth();
				    int lHeight = bmp.getHeight();
				    // Scale down so the longer side fits within MAX_SIZE
				    if ( lWidth > MAX_SIZE || lHeight > MAX_SIZE )
				    {
				    	float lScale;
				    	// Scales by the longer side, for example 800x600 gives 400/800 = 0.5,
				    	// producing 400x300, and 300x1200 gives 400/1200 ≈ 0.333, producing
				    	// 100x400; a square image takes the else branch with the same result.
				    	if ( lWidth > lHeight )
				    	{				    		
				    		lScale = ( MAX_SIZE / lWidth );				    		
				    	}
				    	else
				    	{				    		
				    		lScale = ( MAX_SIZE / lHeight );
				    	}
				    		
						Matrix matrix = new Matrix();
						matrix.postScale( lScale, lScale );
						// Builds a scaled copy, so the full-size source can be recycled right
						// away.
						Bitmap bmResized = Bitmap.createBitmap( bmp, 0, 0,lWidth, lHeight, matrix, false );
						bmp.recycle();	
						bmp = bmResized;				    	
				    }
				    
				    // PNG is lossless, so the quality value 70 has no effect on the output.
				    bmp.compress(Bitmap.CompressFormat.PNG, 70, lByteArrayOS);
				    // Base64.DEFAULT wraps lines in its output, so the text sent to Unity contains
				    // newlines.
				    mImageData = Base64.encodeToString( lByteArrayOS.toByteArray(), Base64.DEFAULT );
				    
				    bmp.recycle();
				    UnityPlayer.UnitySendMessage( mGameObjectName, mFunctionName, mImageData );
				    
				} 
				catch ( Exception e )
				{
					// An undecodable stream yields a null bitmap that fails at getWidth and ends
					// up here. String.valueOf turns a null message into text so the log call can
					// run.
					Log.e( TAG, String.valueOf( e.getMessage() ) );
				}
			}
		}
	}	 
}
