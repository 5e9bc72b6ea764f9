/*
 * Turns the game's IntentSender requests into Android view, send and launch intents, all started
 * from the held Context. Before starting an intent, each method checks with resolveActivity that
 * some activity can handle it, so a missing handler makes the call do nothing. Store links use the
 * market scheme first. If starting that intent throws ActivityNotFoundException, the same package
 * id is retried as a store web page. ctx must be non-null before any method runs.
 */
package com.draviria.games.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IntentSender;

public class AndroidIntentSender implements IntentSender
{
	/**
	 * Store app scheme prefix; launchUri drops this many leading characters to get the package
	 * part it rebuilds a web link from.
	 */
	public static String MARKET_STATIC_STRING = "market://details?id="; 
	/**
	 * Web form of the store link, taking the same package id as the market prefix.
	 */
	public static String MARKET_BROWSER_STRING = "http://play.google.com/store/apps/details?id=";
	
	Context ctx = null;
	
	public AndroidIntentSender(Context ctx)
	{
		this.ctx = ctx;
	}
	
	/**
	 * Opens the store page for this app's package from Config.APP_PACKAGE_NAME, following the same
	 * flow as goToGame.
	 */
	@Override
	public void rateApp() 
	{
		Intent goToMarket = new Intent( Intent.ACTION_VIEW, Uri.parse(MARKET_STATIC_STRING+Config.APP_PACKAGE_NAME) );
	    try
	    {
	    	// Launch app in market if available
	    	if( null != goToMarket.resolveActivity( ctx.getPackageManager() ) )
	    		ctx.startActivity(goToMarket);
	    }
	    catch( ActivityNotFoundException e )
	    {
	        // If we cant find market, try opening in a browser
	    	try
	    	{
		        Intent goToMarketBrowserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( MARKET_BROWSER_STRING+Config.APP_PACKAGE_NAME ) );
		        if( null != goToMarketBrowserIntent.resolveActivity( ctx.getPackageManager() ))
		        	ctx.startActivity(goToMarketBrowserIntent);
	    	}
	    	catch( Exception ex )
	    	{
	    		ex.printStackTrace();
	    	}
	    }			
	}

	/**
	 * Opens any URI in its default handler. The URI is rewritten only when starting throws
	 * ActivityNotFoundException and it contains the market prefix. For example, market prefix +
	 * "com.x.y" becomes web prefix + "com.x.y". The cut removes as many leading characters as the
	 * prefix has, which matches the prefix when the URI starts with it.
	 */
	@Override
	public void launchUri(  String uri ) 
	{
		Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( uri ) );
		try // Just in case
		{
			// Launch default app to handle the URI
			if( null != browserIntent.resolveActivity( ctx.getPackageManager() ))
				ctx.startActivity(browserIntent);
		}
		catch( ActivityNotFoundException e )
		{
			try
			{
				// check if this was a market url
				if( uri.contains( MARKET_STATIC_STRING ) )
				{
					String suffixUri = uri.substring( AndroidIntentSender.MARKET_STATIC_STRING.length() );
					// if default intent fails - open in browser
					String newUrl = AndroidIntentSender.MARKET_BROWSER_STRING + suffixUri;
					Intent newBrowserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(newUrl) );
					if( null != newBrowserIntent.resolveActivity( ctx.getPackageManager() ))
						ctx.startActivity(newBrowserIntent);
				}
			}
	    	catch( Exception ex )
	    	{
	    		ex.printStackTrace();
	    	}
		}
	}
	
	/**
	 * Same market-then-web flow as rateApp, for any given package.
	 */
	@Override
	public void goToGame( String packageName )
	{
		Intent goToMarket = new Intent( Intent.ACTION_VIEW, Uri.parse(MARKET_STATIC_STRING+packageName) );				
        try
        {
        	// Launch app in market if available
        	if( null != goToMarket.resolveActivity( ctx.getPackageManager() ) )
        		ctx.startActivity(goToMarket);
        }
        catch( ActivityNotFoundException e )
        {
            // If we cant find market, try opening in a browser
        	try
        	{
		        Intent goToMarketBrowserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(MARKET_BROWSER_STRING+packageName) );
		        if( null != goToMarketBrowserIntent.resolveActivity( ctx.getPackageManager() ))
		        	ctx.startActivity(goToMarketBrowserIntent);
        	}
	    	catch( Exception ex )
	    	{
	    		ex.printStackTrace();
	    	}			        	
		}			
	}
	
	/**
	 * When the recipient matches UiText.KIWI_INFO_ADDRESS and the body is blank or whitespace
	 * only, the method appends the email, device ids, model, maker, OS and app versions from user
	 * preferences, the locale display name and Build.USER. Any leading whitespace in body stays in
	 * front.
	 */
	@Override
	public void launchEmailClient( String email, String subject, String body )
	{
        if( email != null && email.equals( UiText.KIWI_INFO_ADDRESS.getText() ) && body != null && body.trim().isEmpty() )
        {
                body += "Email: "+User.getUserPreferences().getPrimaryEmail();
                body += "\nDevice Id: "+User.getUserPreferences().getDeviceId();
                body += "\nAndroid Id: "+User.getUserPreferences().getAndroidId();
                body += "\nDevice Model: "+User.getUserPreferences().getDeviceModel();
                body += "\nManufacturer: "+User.getUserPreferences().getDeviceManufacturer();
                body += "\nOS Version: "+User.getUserPreferences().getReleaseVersion();
                body += "\nApp Version: "+User.getUserPreferences().getAppVersion();
                body += "\nLanguage: "+ctx.getResources().getConfiguration().locale.getDisplayName();
                body += "\n\n"+Build.USER;
        }
		// The message/rfc822 type limits the chooser to apps that handle email. The chooser is
		// built once for the check and again for the start.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		if( null != Intent.createChooser(emailIntent, "Send email").resolveActivity( ctx.getPackageManager() ))
			ctx.startActivity(Intent.createChooser(emailIntent, "Send email"));
	}
	
	/**
	 * Starts an installed package's launcher activity. getLaunchIntentForPackage returns null when
	 * the package isn't installed or has no launcher entry, and then nothing happens.
	 */
	@Override
	public void launchPackage(String packageName) 
	{
		PackageManager pm = ctx.getPackageManager();
		Intent appStartIntent = pm.getLaunchIntentForPackage(packageName);
		if (null != appStartIntent)
		{
			// Could be raise ActivityNotFound
			try
			{
				if((null != appStartIntent.resolveActivity( pm )))
					ctx.startActivity(appStartIntent);
			}
			catch(ActivityNotFoundException anfe)
			{
				anfe.printStackTrace();
			}
		}
	}
}
