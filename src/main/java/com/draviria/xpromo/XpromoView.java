/*
 * Shows a cross-promotion or thank-you popup as an HTML page in a WebView that floats over the
 * main activity through WindowManager. showWebView stores the ad JSON and flags, then either parks
 * the instance in CrossPromoGame.hiddenViews or fetches the page with getXpromoPopupData and
 * passes it to showWebPopUp, which builds the views on the main handler. Page navigations and the
 * JavaScript bridge objects all end in stashXpromoView, which removes the window and updates the
 * shared CrossPromoGame visibleViews, hiddenViews and numVisibleViews. Outcomes of the promo popup
 * also call afterPopUpShown, which bumps stored impression counts and reports them. hideXpromoView
 * and showHiddenWebView let a caller take a popup down and rebuild it later from the stored
 * fields.
 */
package com.draviria.xpromo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class XpromoView {

	/**
	 * launchUri swaps this prefix for MARKET_BROWSER_STRING when no app can open a market URI.
	 */
	public static String MARKET_STATIC_STRING = "market://details?id=";
	public static String MARKET_BROWSER_STRING = "http://play.google.com/store/apps/details?id=";

	
	/**
	 * Decides which JavaScript objects addJavaScriptInterfaces binds, and whether the public
	 * stashXpromoView() reports a non-click.
	 */
	public CurrentXpromoView curXpromoView;
	
	public static enum CurrentXpromoView{
		THANKYOU , XPROMO
	}


	/**
	 * Created inside the runnable that showWebPopUp posts to the main handler, so these stay null
	 * until that runnable has run.
	 */
	RelativeLayout layout1 = null;
	WebView webView = null;
	/**
	 * Set true only after the WebView is attached, and reset by stashXpromoView, so a second close
	 * request while nothing is shown does nothing.
	 */
	boolean webViewAdded = false;
	/**
	 * The fields from here to location are kept so that showHiddenWebView can replay the same
	 * showWebView call.
	 */
	private JSONObject adJsonObject = null;
	private boolean isProd = false;
	/**
	 * Never reassigned in this class, so requests always send is_hd=true and pages always get the
	 * high-resolution substitutions.
	 */
	private boolean isHD = true;
	private String level = null;
	private String location = null;
		
	private ExecutorService myService;
	
	
	/**
	 * With isAdtoBeShown false nothing is fetched or drawn; the instance only joins hiddenViews
	 * until showHiddenWebView runs. Fetch or parse errors are caught and printed here, so the
	 * caller never sees a failure.
	 */
	public void showWebView(JSONObject adJsonObject, String level,boolean isXpromoPopUp,boolean isProd,String location,boolean isAdtoBeShown){
		this.adJsonObject = adJsonObject;
		this.isProd = isProd;
		this.level = level;
		this.location = location;
		if(isXpromoPopUp){
			curXpromoView = CurrentXpromoView.XPROMO;
		}else{
			curXpromoView = CurrentXpromoView.THANKYOU;
		}
		if(!isAdtoBeShown){	 
			CrossPromoGame.hiddenViews.add(this);
		}else{
		try{
			
			System.out.println("I AM HERE 1");
			getCrossPromoView(adJsonObject,isXpromoPopUp, isProd);
			System.out.println("I AM HERE 011");
		}catch(Exception ex){
			System.out.println("CENTRALXPROMO- EXCEPTION" + ex.getMessage());
			ex.printStackTrace();
		}
		}
		

	}
	

	

    /**
     * The popup type picks both the page URL key (xpromopopup_url or thankyoupopup_url, appended
     * to the base assets URL) and the size keys (popup_* or thanks_popup_*). When the fetch
     * returns null, nothing is shown and the instance is not added to visibleViews.
     */
    private void getCrossPromoView(JSONObject adJsonObject , boolean isXpromoPopUp, boolean isProd) throws JSONException{
		String data = null;
		if(isXpromoPopUp){
			System.out.println("I AM HERE 2");
			data = getXpromoPopupData(adJsonObject,Config.getBaseAssetsUrl(isProd) + adJsonObject.getString("xpromopopup_url"));
			System.out.println("I AM HERE 022");
			curXpromoView = CurrentXpromoView.XPROMO;
		}else{
			System.out.println("I AM HERE 4");
			data = getXpromoPopupData(adJsonObject,Config.getBaseAssetsUrl(isProd) + adJsonObject.getString("thankyoupopup_url"));
			System.out.println("I AM HERE 044");
			curXpromoView = CurrentXpromoView.THANKYOU;
		}
		if(data == null){
			System.out.println("CENTRALXPROMO::: Data from html is nnull");
		}else{
			try{
				if(!isXpromoPopUp){
						int thankyou_popup_sizex = this.adJsonObject.getInt("thanks_popup_sizex");
					    int thankyou_popup_sizey = this.adJsonObject.getInt("thanks_popup_sizey");
					    int thankyou_popup_scale = this.adJsonObject.getInt("thanks_popup_scale");
					    showWebPopUp(data,thankyou_popup_sizex,thankyou_popup_sizey,thankyou_popup_scale);
				    
				}else{
					System.out.println("I AM HERE 5");
				    int popup_sizex = this.adJsonObject.getInt("popup_sizex");
				    int popup_sizey = this.adJsonObject.getInt("popup_sizey");
				    int popup_scale = this.adJsonObject.getInt("popup_scale");				    
				    showWebPopUp(data,popup_sizex,popup_sizey,popup_scale);
				    System.out.println("I AM HERE 055");
				}
			}catch(Exception ex){
		     if(Config.DEBUG_ENABLED){
		    	 System.err.println("CENTRALXPROMO:: exception in showing the popup");
		     }
		     
		     if(Config.DEBUG_ENABLED){
		    	 ex.printStackTrace();
		     }
		     
			}
			
		}
    }
    
    /**
     * Every JSON key/value pair is sent as a query parameter, with the value URL-encoded and the
     * key not. For example {"id":"7","a":"x y"} gives id=7&a=x+y&is_hd=true&cur_env=prod, in
     * whatever order keys() returns. The fetched HTML then has its placeholders filled; a null
     * fetch returns null.
     */
    public String getXpromoPopupData(JSONObject adJsonObject , String popUpUrl) throws JSONException {
    	System.out.println("I AM HERE 3");
		Iterator iterator = adJsonObject.keys();
		String parameters = "";
		while(iterator.hasNext()){
			String key = (String) iterator.next();
			String value = adJsonObject.getString(key);
			    parameters = parameters +  key + "=" + URLEncoder.encode(value);
			    parameters = parameters + "&"; 
		}
		parameters = parameters + "is_hd=" + isHD;		
		parameters = parameters + "&cur_env=" + (Config.IS_CURRENT_ENVIRONMENT_PROD ? "prod": "qa");

		String bufferStr = Utility.readFromUrl(popUpUrl + "?" + parameters);
		
		if(bufferStr != null){
			iterator = adJsonObject.keys();
			while(iterator.hasNext()){
				String key = (String) iterator.next();
				System.out.print(key);
				String val = adJsonObject.getString(key);
				System.out.println(val);
				// Placeholders take the raw, unencoded value; for example @@@id@@@ becomes 7.
				String keyStr = "@@@" + key + "@@@";
				bufferStr = bufferStr.replace(keyStr, val);
			}
			
			// @@@HD@@@ becomes a file-name suffix, and @@@HDSCALE@@@ becomes 2 or 1.
			if(isHD){
				bufferStr = bufferStr.replace("@@@HD@@@", "_hres");
			}else{
				bufferStr = bufferStr.replace("@@@HD@@@", "");
			}
			
			if(isHD){
				bufferStr = bufferStr.replace("@@@HDSCALE@@@", "2");
			}else{
				bufferStr = bufferStr.replace("@@@HDSCALE@@@", "1");
			}
			System.out.println("I AM HERE 033");
			return bufferStr;
		}
	  return null;
    }
    
    /**
     * Builds a single URL in which both keys and values are encoded, using the counter i to leave
     * the & off the first pair. Every exception is swallowed, and a failed or empty read returns
     * null.
     */
    @Deprecated
    public String getXpromoPopupDataonServer(JSONObject adJsonObject) {
    	try{
			String webViewUrl = "http://qa.xpromo.example:8069/popuphtml/incentive.jsp?";
			Iterator iterator = adJsonObject.keys();
			int i = 1;
			while(iterator.hasNext()){
				String key = (String) iterator.next();
				System.out.print(key);
				String val = adJsonObject.getString(key);
				System.out.println(val);
				if(i == 1)
					webViewUrl = webViewUrl +  URLEncoder.encode(key) + "=" + URLEncoder.encode(val);
				else
				    webViewUrl = webViewUrl + "&" + URLEncoder.encode(key) + "=" + URLEncoder.encode(val);
				i++;
			}
			
			
			Log.d("WebviewUrl",webViewUrl);
		
			String bufferStr = Utility.readFromUrl(webViewUrl);
			
			if(bufferStr != null){
				return bufferStr;
			}

    	}catch(Exception ex){
    		
    	}
 
    	return null;
    }
    
    
	/**
	 * The instance joins visibleViews on the calling thread straight away, while the window is
	 * only built later on the main handler. Until that runnable runs, webViewAdded stays false and
	 * a close request is ignored.
	 */
	private void showWebPopUp(final String data,final int layoutSizeX,final int layoutSizeY ,final int layoutScale) {
		System.out.println("I AM HERE 6");
		final Context context = CrossPromoGame.getMainActivityContext();
		CrossPromoGame.visibleViews.add(this);
		CrossPromoGame.getMainActivityHandler().post(new Runnable() {
			  public void run() {
				try{
					System.out.println("I AM HERE 7");
					layout1 = new RelativeLayout(context);
							
				    DisplayMetrics dm = context.getResources().getDisplayMetrics();
				    float density = dm.density; 
	                // Worked sizing: take 300x400 dp at density 2, which is 600x800 px. If the
	                // device size is 1080x1920, getScale is min(1.8, 2.4) = 1.8. A layoutScale of
	                // 50 then gives 0.9, so the page is 540x720.
	                int layoutWidth = (int)(layoutSizeX * density);
	                int layoutHeight = (int)(layoutSizeY * density);
	                float finalScale = getScale(layoutWidth, layoutHeight, 0) * layoutScale/100;
	                layoutWidth *= finalScale;
	                layoutHeight *= finalScale;
	                		                  		
				    final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				    // getWindowLayoutParams scales again: min(1080/540, 1920/720) = 2, so the
				    // window is 1080x1440 and the 540x720 WebView is centred inside it.
				    wm.addView(layout1, getWindowLayoutParams(layoutWidth, layoutHeight));
				    
				    webView = new WebView(context);
				    webView.loadDataWithBaseURL(null, data, "text/html", 
				    		Xml.Encoding.UTF_8.toString(), null);
				    
				    RelativeLayout.LayoutParams lpWebView = new RelativeLayout.LayoutParams(1*layoutWidth,1*layoutHeight );
		              lpWebView.addRule(RelativeLayout.CENTER_IN_PARENT);
		            
		              webView.setPadding(0, 0, 0, 0);
		              webView.setLayoutParams(lpWebView);
				    
				    layout1.setBackgroundColor(Color.TRANSPARENT);
				    webView.setBackgroundColor(Color.TRANSPARENT);
				    
				    
				    // In the example this is 50 * 2 * 0.9 = 90, the WebView's initial zoom
				    // percentage.
				    int webviewInitialScale = (int) (50 * density * finalScale);
				    webView.setInitialScale(webviewInitialScale);
				   
				    webView.getSettings().setJavaScriptEnabled(true);
				    
				    addJavaScriptInterfaces(webView);
				    
				    layout1.addView(webView );
				    webViewAdded = true;
				    
				    // Kept invisible until onPageFinished, so the popup appears only once the page
				    // has loaded.
				    layout1.setVisibility(View.INVISIBLE);
					webView.setVisibility(View.INVISIBLE);
				    
				    // Every navigation returns true, so the WebView never loads it. The URL's
				    // marker host picks the outcome. The play-now marker closes the popup,
				    // launches the game and reports a click. The thank-you marker uses the public
				    // close, which reports only for promo popups. The non-incentive marker and any
				    // other URL close the popup and report a non-click.
				    webView.setWebViewClient(new WebViewClient(){
				    	@Override
				    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
				    		if(url.contains("www.xpromopopup.com")){
				    			stashXpromoView(webView,false);
				    			launchXpromoGame();
				    			afterPopUpShown(true);
				    		}else if(url.contains("www.thankyoupopup.com")){
				    			stashXpromoView();
				    		}else if(url.contains("www.xpromononincentive.com")){
				    			stashXpromoView(webView,false);
				    			afterPopUpShown(false);
				    		}else{
				    			stashXpromoView(webView,false);
				    			afterPopUpShown(false);

				    		}
							return true;
						}
				    	
				    	@Override
				    	public void onPageFinished(WebView view, String url) {
				    		super.onPageFinished(view, url);
				    		
				    		// This null check guards the whole post statement that follows.
				    		if(CrossPromoGame.getMainActivityHandler() != null)
				    		
				    		// Time tracking for image loading
				    		CrossPromoGame.getMainActivityHandler().post(new Runnable() {
				    	        
								public void run() {
									    try{
									    	System.out.println("I AM HERE 9");
											layout1.setVisibility(View.VISIBLE);
											webView.setVisibility(View.VISIBLE);
											// push/track
										    String url = Config.getXpromoTimeTrackUrl(isProd) + "?current_epoch_time=" + System.currentTimeMillis()/1000 + "&event_name=image_load" 
												     + "&source_user_id=" + CrossPromoPreferences.getUserId() + "&source_game_id=" + Config.GAME_ID +
												     "&deal_id=" + adJsonObject.getString("id");    	
										    
										    Utility.readAsyncFromUrl(url);
										    System.out.println("I AM HERE 10");
									    }catch(Exception ex){
									    	if(Config.DEBUG_ENABLED){
									    		System.err.println("CENTRALXPROMO- Exception in load event");
									    	}
									    	
									    	if(Config.DEBUG_ENABLED){
									    		ex.printStackTrace();
									    	}
									    }
									}
								});

				    		
						}
				    });
				    
				    // Clamped to zero before the increment, so a count that went negative starts
				    // again from one.
				    if(CrossPromoGame.numVisibleViews < 0){
				    	CrossPromoGame.numVisibleViews = 0;
				    }
				    CrossPromoGame.numVisibleViews ++;
				    
				    // Time tracking for popup load 
				    String url = Config.getXpromoTimeTrackUrl(isProd) + "?current_epoch_time=" + System.currentTimeMillis()/1000 + "&event_name=popup_load" 
						     + "&source_user_id=" + CrossPromoPreferences.getUserId() + "&source_game_id=" + Config.GAME_ID + 
						     "&deal_id=" + adJsonObject.getString("id");    		

				    Utility.readAsyncFromUrl(url);
				    System.out.println("I AM HERE 077");
				    
				}catch(Exception ex){
					System.out.println("I AM HERE xxx");
			    	if(Config.DEBUG_ENABLED){
			    		System.err.println("CENTRALXPROMO- Exception in load event");
			    	}
			    	
			    	if(Config.DEBUG_ENABLED){
			    		ex.printStackTrace();
			    	}
			    }
			  } // run end 
		});
		System.out.println("I AM HERE 066");
	}
	
	 /**
	  * Scales the given size by getScale, which keeps the aspect ratio while fitting the screen.
	  * With FLAG_NOT_TOUCH_MODAL, touches outside the window go to the windows behind it.
	  * FLAG_NOT_FOCUSABLE keeps key focus away from the popup. A translucent format plus
	  * transparent backgrounds lets the game show around the page.
	  */
	 private WindowManager.LayoutParams getWindowLayoutParams(int layoutWidth,
				int layoutHeight) {
		int padding = 0;
		float scale = getScale(layoutWidth,layoutHeight,padding);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				(int)(layoutWidth*scale), (int)(layoutHeight*scale), WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		layoutParams.gravity = Gravity.CENTER;

		return layoutParams;
	}

	
	
	/**
	 * The smaller of the two screen-to-box ratios keeps the whole box on screen; padding is not
	 * used. A zero width or height gives an infinite ratio on that axis when the device size is
	 * positive, so the other axis decides.
	 */
	public float getScale(float layoutWidth, float layoutHeight, int padding) {
		float scaleX = Utility.deviceWidth(CrossPromoGame.getMainActivityContext())/(layoutWidth);
		float scaleY = Utility.deviceHeight(CrossPromoGame.getMainActivityContext())/(layoutHeight);

		return Math.min(scaleX, scaleY);
	}
    
	/**
	 * Binding depends on curXpromoView at the time of the call. Page scripts call, for example,
	 * playnow.performClick(). These methods run on the WebView's bridge thread, and
	 * stashXpromoView posts its view removal to the main handler.
	 */
	public void addJavaScriptInterfaces(final WebView wv){
		if(curXpromoView == CurrentXpromoView.XPROMO){
			// bind playnow and later 
			wv.addJavascriptInterface(new Object()
		        {
		            @JavascriptInterface
		            public void performClick()
		            {		
                        stashXpromoView(wv,false);
		            	afterPopUpShown(false);
		            }
		        }, "playlater");
			
			wv.addJavascriptInterface(new Object()
	        {
	            @JavascriptInterface
	            public void performClick()
	            {		    
	            	stashXpromoView(wv,false);
	            	launchXpromoGame();
	            	afterPopUpShown(true);
	            }
	        }, "playnow");
		}
		
		   
		
		// The thank-you page only closes; it sends no report.
		if(curXpromoView == CurrentXpromoView.THANKYOU){
			//bind continue button

				wv.addJavascriptInterface(new Object()
			        {
			            @JavascriptInterface
			            public void performClick()
			            {		            	
	                        stashXpromoView(wv,false);
	                        
			            }
		        }, "continuebutton");
		}   
		
		
	}
	
	
	/**
	 * Does nothing unless a WebView is attached, which stops a JavaScript click and a navigation
	 * for the same action from both decrementing the count. The view teardown is posted to the
	 * main handler, while the counters and lists change at once on the calling thread. With
	 * shouldShowAfterInit true, the instance is parked in hiddenViews.
	 */
	private void stashXpromoView(final WebView wv,final boolean shouldShowAfterInit) {
		if(webViewAdded){
		CrossPromoGame.getMainActivityHandler().post(new Runnable() {
			
			public void run() {				
				try{
					final WindowManager wm = (WindowManager) CrossPromoGame.getMainActivityContext().
							getSystemService(Context.WINDOW_SERVICE);
					layout1.setVisibility(View.GONE);
					layout1.removeView(wv);
					wm.removeView(layout1);
					wv.destroy();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		webViewAdded = false;
		if(CrossPromoGame.numVisibleViews > 0){
			CrossPromoGame.numVisibleViews--;
		}
		CrossPromoGame.visibleViews.remove(this);
		if(shouldShowAfterInit){
			CrossPromoGame.hiddenViews.add(this);
		}
		}
	}
	
	/**
	 * Closes without parking; only a promo popup reports a non-click.
	 */
	public void stashXpromoView(){
		stashXpromoView(webView,false);
		if(curXpromoView == CurrentXpromoView.XPROMO){
			afterPopUpShown(false);
		}
	}
	/**
	 * Removes the window and parks the instance in hiddenViews without sending any report.
	 */
	public void hideXpromoView(){
		stashXpromoView(webView,true);
	}
	
	/**
	 * Refetches and rebuilds from the stored fields. The removal comes afterwards, and showWebView
	 * with isAdtoBeShown true does not re-add the instance, so it ends up out of hiddenViews.
	 */
	public void showHiddenWebView(){
		showWebView(adJsonObject,level, curXpromoView.equals(CurrentXpromoView.XPROMO),isProd,location,true);
		CrossPromoGame.hiddenViews.remove(this);
	}
	
	/**
	 * An installed target app is started directly; otherwise install_link is opened. A missing
	 * JSON key lands in the catch, and nothing is launched.
	 */
	public void launchXpromoGame(){
		try{
			String packageName = adJsonObject.getString("package_name");

			boolean isPackageInstalled = Utility.isPackageInstalled(CrossPromoGame.getMainActivityContext(), packageName);
			if(isPackageInstalled){
				launchPackage(packageName);
		    }else{
		    	String url = adJsonObject.getString("install_link");
		    	launchUri(url);
		    }
		}catch(Exception ex){
	    	if(Config.DEBUG_ENABLED){
	    		System.err.println("CENTRALXPROMO :: Error in launching the game");
	    	}
	    	
	    	if(Config.DEBUG_ENABLED){
	    		ex.printStackTrace();
	    	}
		}	
	}
	
	/**
	 * When there is no launch intent, or no activity resolves it, nothing happens.
	 */
	public void launchPackage(String packageName){
		
		PackageManager pm = CrossPromoGame.getMainActivityContext().getPackageManager();
	    Intent appStartIntent = pm.getLaunchIntentForPackage(packageName);
	    if (null != appStartIntent){
	        try {
				if(appStartIntent.resolveActivity(pm) != null){
					CrossPromoGame.getMainActivityContext().startActivity(appStartIntent);
				}
			} catch (ActivityNotFoundException anfe) {
				anfe.printStackTrace();
			}
	    }
	}
	/*
	 * Launch browser if package is not installed 
	 */
	public void launchUri(String uri){
		// When nothing resolves the URI, the thrown exception hands control to the fallback. That
		// fallback drops the first MARKET_STATIC_STRING.length() characters, which matches when
		// the URI starts with that prefix. The rest, such as the package id, is appended to
		// MARKET_BROWSER_STRING and opened only if something resolves it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		Context ctx = CrossPromoGame.getMainActivityContext();
		try {
			if(browserIntent.resolveActivity(ctx.getPackageManager()) != null){
				ctx.startActivity(browserIntent);
			} else {
				throw new ActivityNotFoundException();
			}
        } catch (android.content.ActivityNotFoundException e) {
        	try {
				if(uri.contains(MARKET_STATIC_STRING)){
				String suffixUri = uri.substring(MARKET_STATIC_STRING.length());
				String newUrl = MARKET_BROWSER_STRING + suffixUri;
				Intent newBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
				if(newBrowserIntent.resolveActivity(ctx.getPackageManager()) != null){
					ctx.startActivity(newBrowserIntent);
				}
				}
        	} catch (Exception e1) {
				e1.printStackTrace();
			}
        }
	}
	
	
	/**
	 * String.valueOf turns null into the text "null" before it is encoded.
	 */
	private static String encodeParam(String value){
		return URLEncoder.encode(String.valueOf(value));
	}
	
	/**
	 * The per-deal count is stored as a string, with a missing value taken as 0. For example, a
	 * stored 3 becomes 4, is saved and is sent as imp_count. The totalDealId key is shared by all
	 * deals and counts every report. Both counts are saved before the request is made. A
	 * non-numeric stored count throws into the catch, which skips both the saves and the report.
	 */
	public void afterPopUpShown(boolean adClicked){
        try{
               //push/track
               String userId = CrossPromoPreferences.getUserId();
               String emailId = CrossPromoPreferences.getEmailId();
               String deviceId = CrossPromoPreferences.getDeviceId();
               String deal_id = adJsonObject.getString("id");
               String xpromoCountForGame = CrossPromoPreferences.getCountForDeal(deal_id);
               			
               int xpromoCount = 0;
               if(xpromoCountForGame != null){
            	   xpromoCount = Integer.parseInt(xpromoCountForGame);
               }
               
               xpromoCount += 1;
               String totalDealCountSt = CrossPromoPreferences.getCountForDeal("totalDealId");
                              
               int totalDealCount = 0;
               if(totalDealCountSt != null){
            	   totalDealCount = Integer.parseInt(totalDealCountSt);
               }
               totalDealCount += 1;
               
               CrossPromoPreferences.setCountForDeal(adJsonObject.getString("id"), new StringBuilder(String.valueOf(xpromoCount)).toString());
               CrossPromoPreferences.setCountForDeal("totalDealId",new StringBuilder(String.valueOf(totalDealCount)).toString());
                              
               // Only the email, rewards and location values are URL-encoded; the other values go
               // into the URL as they are.
               String params = "?user_id=" + userId + "&email_id=" + encodeParam(emailId) + "&device_id=" + deviceId 
               		+ "&deal_id=" + adJsonObject.getString("id") + "&target_game_id=" + adJsonObject.getInt("cross_promo_game_id") + "&action=" + adJsonObject.getString("complete_action") +
               	     "&resources=" + encodeParam(adJsonObject.getString("encoded_rewards")) + "&level=" + level + "&payer_flag=0" + "&package_name=" + adJsonObject.getString("package_name")
               	     + "&user_response=" + adClicked + "&source_game_id=" + Config.GAME_ID + "&locale_code=en" + "&imp_count=" + xpromoCount + "&game_priority="   
               	     + adJsonObject.getInt("priority_order") + "&total_imp_count=" + totalDealCount + "&popup_location=" + encodeParam(location);        
               // Sent asynchronously, so this method does not wait for the server.
               String url = Config.getXpromoAfterPopupShownUrl(isProd) + params;
               Utility.readAsyncFromUrl(url);
               
        }catch(Exception ex){
	    	if(Config.DEBUG_ENABLED){
	    		System.err.println("CENTRALXPROMO- Exception in aftershown popup - " + adClicked);
	    	}
	    	
	    	if(Config.DEBUG_ENABLED){
	    		ex.printStackTrace();
	    	}
        }
       
       // after popup shown 
       CrossPromoPreferences.setEpochOfAd();   	
	}
	

}
