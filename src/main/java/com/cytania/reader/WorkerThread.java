/*
 * A worker loop that takes the manager's next task, keeps it in its own slot of the shared task
 * array and runs it. Any failure is printed. When no task is available it waits, and it repeats
 * until stopMe is called.
 */
package com.cytania.reader;

class WorkerThread extends Thread {
	private ThreadManager manager;
	protected int num;
	volatile boolean stopped;

	public WorkerThread(ThreadManager manager) {
		this.manager = manager;
		this.manager = manager;
		this.num = manager.threadCount++;
	}

	public void stopMe() {
		this.stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void run() {
		while (!isStopped()) {
			manager.tasks[num] = manager.nextTask();

			if (manager.tasks[num] != null) {
				try {
					manager.tasks[num].run();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			} else {
				// no task available
				manager.waitForTask();
			}
		}
	}

}
