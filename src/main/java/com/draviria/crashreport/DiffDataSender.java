package com.draviria.crashreport;

import android.content.Context;

import com.draviria.animaltown.KiwiGame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the last diff the server sent, in the app's files, so that it can be sent back to the
 * server's diff log when the server asks for it.
 */
public class DiffDataSender {

	private static final String DIFF_FILE_PREFIX = "diff_";
	private static File savedDiffFile;

	public static synchronized void saveDiffDataLocal(String userId, String diffData) {
		if (diffData == null || KiwiGame.deviceApp == null) {
			return;
		}
		Context context = (Context) KiwiGame.deviceApp.getContextObject();
		File file = new File(context.getFilesDir(), DIFF_FILE_PREFIX + userId + ".json");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(diffData.getBytes("UTF-8"));
			savedDiffFile = file;
		} catch (IOException e) {
			android.util.Log.e("DiffDataSender", "Unable to save the diff", e);
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the saved diff in the background; nothing is sent when none was saved.
	 */
	public static void sendDiffDataToServer(final String url) {
		final File file;
		synchronized (DiffDataSender.class) {
			file = savedDiffFile;
		}
		if (file == null || !file.exists()) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					String data;
					synchronized (DiffDataSender.class) {
						data = read(file);
					}
					AndroidCustomLogger.post(url, data);
				} catch (IOException e) {
					android.util.Log.e("DiffDataSender", "Unable to read the diff", e);
				}
			}
		}, "DiffDataSender").start();
	}

	private static String read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] data = new byte[(int) file.length()];
			int offset = 0;
			while (offset < data.length) {
				int read = in.read(data, offset, data.length - offset);
				if (read < 0) break;
				offset += read;
			}
			return new String(data, 0, offset, "UTF-8");
		} finally {
			in.close();
		}
	}
}
