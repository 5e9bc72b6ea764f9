package com.draviria.animaltown.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.draviria.animaltown.KiwiGame;

/**
 * Shows a short message over the game as an Android toast, from any thread.
 */
public class ATToastMessage {

	public static void displayMessage(final String message) {
		if (KiwiGame.deviceApp == null) {
			return;
		}
		final Context context = (Context) KiwiGame.deviceApp.getContextObject();
		Handler handler = (Handler) KiwiGame.deviceApp.getHandlerObject();
		Runnable show = new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		};
		if (handler != null) {
			handler.post(show);
		} else {
			show.run();
		}
	}
}
