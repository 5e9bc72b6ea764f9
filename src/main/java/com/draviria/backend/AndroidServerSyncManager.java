/*
 * Supplies the base sync manager's platform pieces: the serial executor that queued syncs run on,
 * GameServer for the HTTP calls, and the connectivity service for the network check used when no
 * network monitor is set.
 */
package com.draviria.backend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draviria.db.IGame;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * The sync manager of the Android game: requests go out over Apache HttpClient on the serial
 * executor's background thread.
 */
public class AndroidServerSyncManager extends ServerSyncManager {
	private final Context context;
	private final IGame game;

	public AndroidServerSyncManager(Context context, IGame game) {
		super();
		// The application context outlives any activity, so holding it keeps none alive; the given
		// context is the fallback when it is null.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.game = game;
	}

	@Override
	protected Executor getExecutor() {
		return SerialExecutor.getExecutor();
	}

	@Override
	protected String send(String url, String[] form) throws IOException {
		return form == null ? GameServer.httpGet(url) : GameServer.httpPost(url, form);
	}

	@Override
	protected boolean isNetworkAvailable() {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The base call only queues a final sync; shutdown still lets that sync run, and a later
		// execute starts a new thread.
		SerialExecutor.getExecutor().shutdown();
	}
}
