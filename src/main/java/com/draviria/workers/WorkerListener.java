package com.draviria.workers;

/**
 * Told on the worker thread when a CustomRunnable has run, with the output it set.
 */
public interface WorkerListener {

	public void finish(Object output);
}
