/*
 * Read-only attributes for JMX; ThreadPoolMonitor supplies each value from the pool it wraps.
 */
package com.zalmevel.proxythread.Monitor;

public interface ThreadPoolMonitorMBean {

	public int getCorePoolSize();
	
	public int getActiveCount();
	
	public int getQueueSize();
	
	public long getCompletedTaskCount();
	
	public long getRejectedExecutionCount();
	
	
}
