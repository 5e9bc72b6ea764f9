/*
 * Collects crash context and posts JSON reports to reportUrl. log keeps a rolling window of
 * timestamped lines, and logKeyValuePair and initCustomData fill an ordered key/value map. report
 * takes a snapshot of both under the object lock and hands the snapshot to a single background
 * thread that posts it. Nothing is sent until init has set reportUrl. After that, reports go out
 * only while reporting is switched on or a server-requested window is open.
 */
package com.draviria.crashreport;

import android.app.Application;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Crash reports: keeps the last log lines and the logged values, and sends them with an
 * exception to the crash report URL. Once installed it also catches the crashes of every thread.
 * Reports are sent only while reporting is enabled.
 */
public class AndroidCustomLogger implements ICustomLogger {

	/**
	 * When a 101st line is added, the oldest line is dropped, so at most 100 lines are kept.
	 */
	private static final int MAX_LOG_LINES = 100;

	private static AndroidCustomLogger instance;
	private static boolean acraEnabled = false;

	private String reportUrl;
	private ICustomExceptionHandler exceptionHandler;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private long reportUntilMillis = 0;
	private final LinkedList<String> logLines = new LinkedList<String>();
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	/**
	 * A single thread sends the reports in submission order; the crash handler relies on that
	 * order to wait for the last report.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	public static synchronized AndroidCustomLogger getInstance() {
		if (instance == null) {
			instance = new AndroidCustomLogger();
		}
		return instance;
	}

	/**
	 * Installs the logger as the handler of uncaught exceptions: a crash is reported, given to
	 * the game's handler and then to the handler that was there before.
	 */
	public static void init(Application application, String reportUrl, ICustomExceptionHandler exceptionHandler) {
		final AndroidCustomLogger logger = getInstance();
		logger.reportUrl = reportUrl;
		logger.exceptionHandler = exceptionHandler;
		logger.logKeyValuePair("package", application.getPackageName());
		// The earlier handler is saved before being replaced, so crashes still reach it after this
		// logger's handler has run.
		logger.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				logger.report(e, "CRASH");
				// Waits until the queued report has been sent before the process goes down.
				try {
					// The empty task can only finish after every report queued ahead of it, so
					// waiting on it waits for the crash report to be posted, for at most 10
					// seconds.
					logger.sender.submit(new Runnable() {
						public void run() {
						}
					}).get(10, TimeUnit.SECONDS);
				} catch (Exception ignored) {
				}
				// The game's handler runs first, then the earlier default handler.
				if (logger.exceptionHandler != null) {
					logger.exceptionHandler.uncaughtException(thread, e);
				}
				if (logger.defaultHandler != null) {
					logger.defaultHandler.uncaughtException(thread, e);
				}
			}
		});
	}

	public static void setAcraEnabled(boolean enabled) {
		acraEnabled = enabled;
	}

	public synchronized void log(String message) {
		logLines.add(System.currentTimeMillis() + ": " + message);
		if (logLines.size() > MAX_LOG_LINES) {
			logLines.removeFirst();
		}
	}

	/**
	 * The map keeps insertion order. Writing an existing key again replaces its value but keeps
	 * its first position.
	 */
	public synchronized void logKeyValuePair(String key, String value) {
		values.put(key, value);
	}

	public synchronized void initCustomData(String userId, String level, String payerFlag) {
		values.put("user_id", userId);
		values.put("level", level);
		values.put("payer_flag", payerFlag);
	}

	public void handleException(Throwable e) {
		report(e, "HANDLED_EXCEPTION");
		// Only this one-argument form also passes the exception to the game's handler.
		if (exceptionHandler != null && e != null) {
			exceptionHandler.handleException(e);
		}
	}

	public void handleException(Throwable e, LogEventType eventType) {
		report(e, eventType.name());
	}

	public void handleException(Throwable e, int duration) {
		// duration is in seconds. For example, 60 opens a 60000 ms window in which reports are
		// sent even while reporting is disabled.
		reportUntilMillis = System.currentTimeMillis() + duration * 1000L;
		report(e, "SERVER_REQUESTED");
	}

	private void report(Throwable e, String eventType) {
		// Reports are dropped until init sets a URL, and also when reporting is disabled and no
		// server window is still open.
		if (reportUrl == null || !(acraEnabled || System.currentTimeMillis() < reportUntilMillis)) {
			return;
		}
		final String body;
		// The body is built under the lock that log and logKeyValuePair use, so the sending thread
		// never reads the shared list or map.
		synchronized (this) {
			JSONObject report = new JSONObject();
			try {
				report.put("event_type", eventType);
				report.put("device", Build.MANUFACTURER + " " + Build.MODEL);
				report.put("sdk", Build.VERSION.SDK_INT);
				// A null exception still produces a report, just without a stack trace.
				if (e != null) {
					StringWriter trace = new StringWriter();
					e.printStackTrace(new PrintWriter(trace));
					report.put("stack_trace", trace.toString());
				}
				report.put("values", new JSONObject(values));
				StringBuilder lines = new StringBuilder();
				for (String line : logLines) {
					lines.append(line).append('\n');
				}
				report.put("log", lines.toString());
			} catch (JSONException ex) {
				throw new RuntimeException(ex);
			}
			body = report.toString();
		}
		// The URL is read into a local now, so a later init does not change where this report
		// goes.
		final String url = reportUrl;
		sender.execute(new Runnable() {
			public void run() {
				post(url, body);
			}
		});
	}

	static void post(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Reading the response code makes the request complete. Errors are only logged; the
			// report is not sent again.
			connection.getResponseCode();
		} catch (Exception ex) {
			android.util.Log.e("AndroidCustomLogger", "Unable to send to " + url, ex);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
