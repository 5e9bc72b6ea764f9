package com.draviria.animaltown.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the game's background jobs one at a time, in the order given, on one thread of its own.
 */
public class WorkerThread extends Thread {

	private static WorkerThread instance = null;
	private final List<Runnable> runnableQ = new ArrayList<Runnable>();

	private WorkerThread() {
		super("WorkerThread");
		setDaemon(true);
	}

	public static synchronized WorkerThread getInstance() {
		if (instance == null) {
			instance = new WorkerThread();
			instance.start();
		}
		return instance;
	}

	@Override
	public void run() {
		while (true) {
			Runnable currentTask;
			synchronized (runnableQ) {
				while (runnableQ.isEmpty()) {
					try {
						runnableQ.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				// The job stays at the head while it runs, so isDone reports false until it has
				// finished.
				currentTask = runnableQ.get(0);
			}
			try {
				currentTask.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				synchronized (runnableQ) {
					runnableQ.remove(0);
				}
			}
		}
	}

	public void setRunnable(Runnable run) {
		synchronized (runnableQ) {
			runnableQ.add(run);
			runnableQ.notify();
		}
	}

	/**
	 * True when no job is waiting or running.
	 */
	public boolean isDone() {
		synchronized (runnableQ) {
			return runnableQ.isEmpty();
		}
	}
}
