/*
 * Wraps a Google Play services PlusClient for an AndroidGame. The constructor builds the client
 * with this object as both its connection and its failure callback. login connects when not
 * already connected. plusOne shows a GooglePlusDialog at once when connected; otherwise it starts
 * login and sets plusOneIntent, so onConnected shows the dialog once the connection completes.
 * mPlusClient and mConnectionResult are static, so building a second handler replaces the first
 * one's client.
 */
package com.draviria.games.common;

import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.draviria.Log.Log;
import com.draviria.monsterplanet.AndroidGame;
import com.draviria.monsterplanet.GooglePlusDialog;

public class GoogleSocialHandler implements GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener 
{
	/**
	 * Static and shared by all instances; onDestroy sets it to null only when the client is
	 * connected at that moment.
	 */
	public static PlusClient mPlusClient;
	public static ConnectionResult mConnectionResult;
	/**
	 * The resolution screen reports back to androidGame under this request code.
	 */
	public static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	public boolean plusOneIntent = false;
	private GooglePlusDialog googlePlusDialog =null;
	private AndroidGame androidGame;
	private static final String URL = "https://developers.google.com/+";
	private static final int PLUS_ONE_REQUEST_CODE = 10;

	public GoogleSocialHandler(AndroidGame gm)
	{
		androidGame = gm;
		mPlusClient = new PlusClient.Builder(androidGame.getApplicationContext(),this,this).build();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) 
	{
		Log.e("GOOGLEPLUS","setting mconnectionresult");
		// For a user-fixable error, the resolution screen is launched on androidGame. If that
		// intent can't be sent, connect is retried at once. The result is stored in either case.
		if (result.hasResolution()) 
		{
			Log.e("googleplus","Gplus has resolution");
			try
			{
				Log.e("googleplus","Start resolution for result");
				result.startResolutionForResult(androidGame,REQUEST_CODE_RESOLVE_ERR);

			} 
			catch (IntentSender.SendIntentException e) 
			{
				mPlusClient.connect();
			}
		}
		mConnectionResult =  result;
	}

	@Override
	public void onConnected(Bundle bundle) 
	{
		Log.e("GOOGLEPLUS","Connected to google plus");
		// Set by plusOne while it waits for the connection.
		if(plusOneIntent)
		{
			Log.e("GOOGLEPLUS","Show the dialog for plus one");
			showDialog();
		}
	}

	@Override
	public void onDisconnected() 
	{
		Log.e("GOOGLEPLUS","Disconnected from google plus");
		if(googlePlusDialog!=null &&  googlePlusDialog.isShowing())
		{
			Log.e("GOOGLEPLUS","Dismiss this dialog");
			googlePlusDialog.dismiss();
		}
	}

	public void login() 
	{
		Log.e("GooglePlus","Trying to login");
		if(!mPlusClient.isConnected())
		{
			mPlusClient.connect();
		}
	}


	public void logout() 
	{
		Log.e("GooglePlus","Log Out called");
		if (mPlusClient != null && mPlusClient.isConnected())
		{
			// Clears the default account before disconnecting, so the next connect asks the user
			// to choose an account again.
			mPlusClient.clearDefaultAccount();
			mPlusClient.disconnect();
			mConnectionResult = null;
			if( googlePlusDialog != null && googlePlusDialog.isShowing())
				googlePlusDialog.dismiss();
		}
	}

	public void plusOne() 
	{
		Log.e("GooglePlus","Trying to Plus One");
		if (mPlusClient == null) 
		{
			Log.d("GooglePlus","mPlusClient is null!");
		} 
		else if (!mPlusClient.isConnected()) 
		{
			Log.e("GooglePlus","Not signed in yet.");
			// connect completes later, so setting the flag after it still takes effect before
			// onConnected runs.
			login();
			plusOneIntent = true;
		} 
		else 
		{
			showDialog();
		}
	}

	public void showDialog()
	{
		// Clears the flag so a later reconnect doesn't open the dialog again; each call creates a
		// new dialog and replaces the stored reference.
		plusOneIntent = false;
		googlePlusDialog = new GooglePlusDialog(androidGame, this);
		googlePlusDialog.show();
	}


	/**
	 * When connected, logout disconnects and both static fields become null. Otherwise the method
	 * only calls disconnect and keeps the client reference.
	 */
	public void onDestroy() 
	{
		if (mPlusClient!=null && mPlusClient.isConnected()) 
		{
			logout();
			mPlusClient = null;
			mConnectionResult = null;
		}
		else if (mPlusClient!=null)
		{
			mPlusClient.disconnect();
		}
	}
	
	public void removeDialog()
	{
		if(googlePlusDialog!=null &&  googlePlusDialog.isShowing())
		{
			googlePlusDialog.dismiss();
		}
	}
}
