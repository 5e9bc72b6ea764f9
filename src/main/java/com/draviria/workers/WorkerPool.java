/*
 * Runs CustomRunnable tasks one at a time, in order, on one background thread. The constructor
 * starts a loop that reads the head of a shared list under the list's monitor and waits while the
 * list is empty. It then runs the task outside the lock, hands its output to the listener and
 * removes the task if it is still the head. setRunnable appends a task and wakes the loop; clear
 * empties the list.
 */
package com.draviria.workers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkerPool {

	public static WorkerPool worker = null;
	private ExecutorService workerService = null;
	private List<CustomRunnable> runnableQ;
	
	public WorkerPool() {
		this.runnableQ = new ArrayList<CustomRunnable>();
		this.workerService = Executors.newSingleThreadExecutor();
		this.workerService.execute(createWrapper());
	}
	
	public static synchronized WorkerPool getInstance() {
		if(worker == null) {
			worker = new WorkerPool();
		}
		
		return worker;
	}
	
	private Runnable createWrapper() {
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				
				while(true) {
					
					CustomRunnable currentTask = null;
					
					synchronized (runnableQ) {
						
						if(runnableQ.size() > 0) {
							
							// The task stays in the list while it runs, so isDone keeps returning
							// false until it has finished.
							currentTask = runnableQ.get(0);
						}
						
						if(currentTask == null) {
							try {
								// After waking, the loop goes round again and rechecks the list.
								runnableQ.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					
					if(currentTask != null) {
						
						currentTask.run();
						if(currentTask.getListener() != null)
						{
							currentTask.getListener().finish(currentTask.getOutput());
						}
						
						synchronized (runnableQ) {
							// Checks identity because clear() may have emptied the list during the
							// run; in that case nothing is removed.
							if(runnableQ.size() > 0 && runnableQ.get(0) == currentTask) {
								runnableQ.remove(0);
							}
						}
					}
				}
			}
		};
		
		return runnable;
	}
	
	public void setRunnable(CustomRunnable run) {
		
		synchronized (runnableQ) {
			
			runnableQ.add(run);
			runnableQ.notify();
		}
	}
	
	public boolean isDone() {
		
		// Reads the size without taking the list's monitor.
		if(runnableQ.size() == 0) {
			return true;
		}
		
		return false;
	}

	public void clear() {
		synchronized (runnableQ) {
			runnableQ.clear();
		}
	}
}
