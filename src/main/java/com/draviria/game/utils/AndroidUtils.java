/*
 * Static helpers for game code: finding a matching entry in a JSON array, reading and writing
 * whole text streams, downloading a URL into a file, sending name/value pairs to a server by POST
 * or GET, turning an exception into text, and logging heap sizes in megabytes. The methods do not
 * call each other. The only shared state is the logCrashEvent flag, which setLogCrashEvent sets
 * and a failed POST clears. Most methods catch their own IOException or JSONException and print or
 * log it rather than throw, so a failure shows up as null, partial text or no effect.
 */
package com.draviria.game.utils;

import android.os.Debug;

import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtils 
{
	private static String TAG = Config.GAME_NAME+":Utility";
	
	/**
	 * Returns the first object whose propertyName string equals propertyValue, or null when none
	 * matches. An element that isn't an object or lacks the property throws JSONException, which
	 * is printed, and the scan moves on to the next index. propertyValue must be non-null because
	 * equals is called on it.
	 */
	public static JSONObject findByProperty( String propertyName, String propertyValue, JSONArray objArray )
	{
		for( int i=0; i< objArray.length(); i++ )
		{
			try
			{
				JSONObject obj = objArray.getJSONObject(i);
				if( propertyValue.equals( obj.getString(propertyName) ) )
					return obj;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the stored string when an element equals value, or null otherwise, so callers can
	 * use it as a membership test; a null value never matches.
	 */
	public static String findInArray( JSONArray strArray, String value )
	{
		for( int i=0; i< strArray.length(); i++ )
		{
			try
			{
				String str = strArray.getString(i);
				if( str.equals( value ) )
					return  str;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reads to end of stream in 1024-byte chunks and decodes the gathered bytes with the platform
	 * default charset. If a read throws, the text gathered so far is still returned.
	 */
	public static String readTextFile(InputStream inputStream)
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	    byte buf[] = new byte[1024];
	    int len;
	    try {
	        while((len = inputStream.read(buf)) != -1) {
	            outputStream.write(buf, 0, len);
	        }
	        outputStream.close();
	        inputStream.close();
	    } catch (IOException e) {
			e.printStackTrace();
		} 

	    return outputStream.toString();
	}


	/**
	 * Writes value plus a line separator, then closes both the PrintStream and os, so the caller
	 * must not write to os afterwards.
	 */
	public static void writeTextFile( OutputStream os, String value )
	{
		try 
		{
			PrintStream printStream = new PrintStream( os );
			printStream.println( value );
			printStream.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The whole response is held in memory, starting from a 50-byte buffer that grows as needed,
	 * and the file is opened only after reading ends. A failure while connecting or reading
	 * therefore leaves any existing file at filePath untouched. Errors are only logged.
	 */
	public static void downloadFile(String urlString, String filePath)
	{
		try
		{
			URL url = new URL(urlString);
			URLConnection urlConnection = url.openConnection();
			File file = new File(filePath);
			Log.d(TAG, "download begining");
			Log.d(TAG, "download url:" + urlString);

			InputStream is = urlConnection.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			try
			{
				// Reads one byte per call; the BufferedInputStream keeps most of these calls from
				// reaching the connection.
				while ((current = bis.read()) != -1)
				{
					baf.append((byte) current);
				}
			}
			finally
			{
				// Closes the stream even when a read throws; that exception then reaches the outer
				// catch.
				bis.close();
			}

			FileOutputStream fos = new FileOutputStream( file );  
			fos.write(baf.toByteArray());  
			fos.close();
	    } catch (IOException e) {
	    	Log.d(TAG, "Could not connect to network");
	    }
		return;
	}
	
	/**
	 * Shared across all callers; set by setLogCrashEvent and cleared by updateServerPost when a
	 * POST throws.
	 */
	private static boolean logCrashEvent = false;
	
	public static void setLogCrashEvent(boolean flag)
	{
		logCrashEvent = flag;
	}

	/**
	 * Sends the pairs as a form-encoded body and ignores the response. Any exception is printed,
	 * and the finally block shuts down this call's connection manager whether or not execute
	 * succeeded.
	 */
	public static void updateServerPost( String url, List<NameValuePair> nameValuePairs )
	{
		HttpClient client = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(url);
	    try {
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        client.execute(httppost);
	    } catch (Exception e) {
	    	if( logCrashEvent )
	    	{
	    		logCrashEvent = false;
	    	}
	        e.printStackTrace();
	    } finally {
	        client.getConnectionManager().shutdown();
	    }
	}

	
	/**
	 * Appends name=encodedValue& for each pair directly to url, so url must already end with '?'
	 * or '&'; only the values are encoded. Example: url "h?" with pairs (a,"x y") and (b,"1")
	 * becomes "h?a=x+y&b=1". The response stream is opened and closed unread, and every exception
	 * is ignored.
	 */
	public static void updateServerGet( String url, List<NameValuePair> nameValuePairs )
	{
		try {
			//	Send data
		    String targetUrl = new String(url);
		    for( NameValuePair nameValuePair : nameValuePairs )
		    {
		    	targetUrl += nameValuePair.getName() + "=";
		    	targetUrl += URLEncoder.encode(nameValuePair.getValue(), "UTF-8") + "&";
		    }
		    // Only a non-empty list leaves a trailing '&', so it is cut only in that case.
		    if( false == nameValuePairs.isEmpty() )
		    	targetUrl = targetUrl.substring(0, targetUrl.length()-1);
		    
		    Log.i( TAG, "target url "+ targetUrl );
	        URL tickerServer = new URL(targetUrl);
	        BufferedReader in = new BufferedReader(
	                                new InputStreamReader(
	                                tickerServer.openStream()));
	        in.close();
	    } catch (Exception e) {
	    }
	}
	

	/**
	 * Prints the trace into a StringWriter; if that throws, the placeholder text is returned.
	 */
	public static String stackToString(Exception e) {
		String s = "Bad stackToString";
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			s = sw.toString();
		} catch (Exception e1) {
			//It bad - but at least we did not crash;
		}
		return s;
	}
	
    /**
     * Copies in 1024-byte chunks to end of stream. Neither stream is closed, and IOException
     * passes to the caller.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }
    
    /**
     * Divisor from bytes to whole megabytes; integer division truncates, so 1,572,864 bytes
     * reports as 1.
     */
    public static int MB_SIZE = 1024*1024;

    /**
     * Logs native heap allocation and the JVM maximum, total, used (total minus free) and free
     * memory to the HEAP_MEMORY logger.
     */
    public static void logMemoryStats()
    {
    	EventLogger.HEAP_MEMORY.info("### NATIVE HEAP Stats ####\n" +
    			" Used Memory : "+Debug.getNativeHeapAllocatedSize()/MB_SIZE);
    	Runtime runtime = Runtime.getRuntime();
    	EventLogger.HEAP_MEMORY.info("### JVM Stats ####" +
            "\nMax Memory : "+ runtime.maxMemory()/MB_SIZE +
            " Total Memory : "+ runtime.totalMemory()/MB_SIZE +
            " Used memory : "+ ((runtime.totalMemory() - runtime.freeMemory())/MB_SIZE) +
            " Free Memory : "+ (runtime.freeMemory()/MB_SIZE));
    }
    
    /**
     * Same figures as logMemoryStats, sent as breadcrumbs through KiwiGame.deviceApp, which must
     * be set before this is called.
     */
    public static void logMemoryInCritter()
    {
    		KiwiGame.deviceApp.leaveBreadCrumbs("### NATIVE HEAP Stats ####\n" +
    			" Used Memory : "+Debug.getNativeHeapAllocatedSize()/MB_SIZE);
    	Runtime runtime = Runtime.getRuntime();
    		KiwiGame.deviceApp.leaveBreadCrumbs("### JVM Stats ####" +
            "\nMax Memory : "+ runtime.maxMemory()/MB_SIZE +
            " Total Memory : "+ runtime.totalMemory()/MB_SIZE +
            " Used memory : "+ ((runtime.totalMemory() - runtime.freeMemory())/MB_SIZE) +
            " Free Memory : "+ (runtime.freeMemory()/MB_SIZE));
    }
}
