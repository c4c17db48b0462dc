package com.selritra.taskcdw.example;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The example's RMI service.
 */
public interface QueueSize extends Remote {

	/**
	 * The number of items waiting in a Redis-backed queue.
	 */
	public Long size(String queue) throws RemoteException;
}
