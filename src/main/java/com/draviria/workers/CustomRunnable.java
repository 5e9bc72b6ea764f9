/*
 * Base task with an operation type, an input list, an optional listener and an output slot. run()
 * does nothing here, so subclasses supply the work and store results with setOutput. WorkerPool
 * runs each task, then passes getOutput() to the listener. A separate static queue of plain
 * Runnables is filled by setRunnable and drained one item per runQ call.
 */
package com.draviria.workers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class CustomRunnable implements Runnable {
	
	public static enum OpType{GENERAL, POPUP_LOAD, PLAYER_SEGMENT};
	
	private static volatile List <Runnable> runnableQ = new ArrayList<Runnable>();
	private static ReentrantLock qLock = new ReentrantLock();
	
	private OpType opType = null; 
	private WorkerListener listener = null;
	private Object outputObj = null;
	
	public List<Object> intputObjList=null;
	
	public CustomRunnable() {
		super();
	}
	public CustomRunnable(OpType _opType, WorkerListener _listener) {
		super();
		this.opType = _opType;
		this.listener = _listener;
	}	
	public CustomRunnable(OpType _opType, List<Object> input, WorkerListener _listener) {
		super();
		this.opType = _opType;
		this.intputObjList = input;
		this.listener = _listener;
	}	
	public CustomRunnable(List<Object> input) {
		// Defaults to GENERAL with no listener, so WorkerPool calls nothing back for this task.
		this(OpType.GENERAL, input, null);
	}
	public WorkerListener getListener() {
		return listener;
	}
	public OpType getOpType() {
		return opType;
	}
	public Object getOutput() {
		return outputObj;
	}
	public void setOutput(Object obj) {
		this.outputObj = obj;
	}
	@Override
	public void run() {
	}
	
	public static void setRunnable(Runnable run) {
		qLock.lock();
		try {
			if(runnableQ == null) {
				runnableQ = new ArrayList<Runnable>();
			}
			runnableQ.add(run);
		} finally {
			qLock.unlock();
		}
	}
	
	public static void runQ() {
		// Runs at most one queued item per call and returns at once if another thread holds the
		// lock. The item runs while the lock is held, so setRunnable on another thread waits until
		// it finishes.
		if(runnableQ.size()>0 && qLock.tryLock()) {
			try {
				if(runnableQ.size()>0) {
					Runnable r = runnableQ.remove(0);
					r.run();
				}
			} finally {
				qLock.unlock();
			}
		}
	}
}
