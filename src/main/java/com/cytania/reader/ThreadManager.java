package com.cytania.reader;

import java.util.Vector;

/**
 * Queue of tasks run by a pool of {@link WorkerThread}s. The workers start with the first task.
 */
public class ThreadManager {
	/** number of workers started; each worker's slot in {@link #tasks} */
	int threadCount;
	/** the task each worker is running */
	Runnable[] tasks;
	private Vector queue = new Vector();

	public ThreadManager() {
		this(2);
	}

	public ThreadManager(int threads) {
		tasks = new Runnable[threads];
	}

	/**
	 * @return the next task waiting, or null
	 */
	synchronized Runnable nextTask() {
		if (queue.isEmpty()) {
			return null;
		}
		Runnable task = (Runnable) queue.elementAt(0);
		queue.removeElementAt(0);
		return task;
	}

	/**
	 * Blocks until a task is added.
	 */
	synchronized void waitForTask() {
		// The wait is under if rather than while, so this can return with the queue still empty
		// and nextTask then gives null.
		if (queue.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
	}

	public synchronized void addTask(Runnable task) {
		// This loop ends only when threadCount reaches tasks.length, which nothing in this class
		// raises.
		while (threadCount < tasks.length) {
			WorkerThread worker = new WorkerThread(this);
			// Daemon workers do not keep the JVM running.
			worker.setDaemon(true);
			worker.start();
		}
		queue.addElement(task);
		// One notify per task wakes a single waiting worker.
		notify();
	}
}
