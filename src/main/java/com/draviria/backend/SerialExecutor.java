package com.draviria.backend;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread that runs the server work in submission order. It remembers what it ran
 * last, so a crash report can show it.
 */
public class SerialExecutor implements Executor {
	private static final int HISTORY_SIZE = 50;
	private static SerialExecutor executor = null;

	private ExecutorService service;
	private final LinkedList<String> history = new LinkedList<String>();

	private SerialExecutor() {
		service = newService();
	}

	public static synchronized SerialExecutor getExecutor() {
		if (executor == null) {
			executor = new SerialExecutor();
		}
		return executor;
	}

	private static ExecutorService newService() {
		return Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "Server-Sync-Thread");
				t.setDaemon(true);
				return t;
			}
		});
	}

	@Override
	public synchronized void execute(final Runnable task) {
		if (service.isShutdown()) {
			service = newService();
		}
		service.execute(new Runnable() {
			@Override
			public void run() {
				addHistory(task.toString());
				task.run();
			}
		});
	}

	private void addHistory(String entry) {
		synchronized (history) {
			history.addLast(System.currentTimeMillis() + " : " + entry);
			if (history.size() > HISTORY_SIZE) {
				history.removeFirst();
			}
		}
	}

	/**
	 * The last count entries run, oldest first.
	 */
	public List<String> getExecutedHistory(int count) {
		synchronized (history) {
			int from = Math.max(0, history.size() - count);
			return new ArrayList<String>(history.subList(from, history.size()));
		}
	}

	/**
	 * Lets the queued work finish and stops the thread; a later execute starts a new one.
	 */
	public synchronized void shutdown() {
		service.shutdown();
	}
}
