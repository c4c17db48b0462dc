/*
 * Answers the remote size call by handing the queue name to the injected TaskToRedis.
 */
package com.selritra.taskcdw.example;

import com.selritra.taskcdw.redis.TaskToRedis;
import com.selritra.taskcdw.rmiclient.AutoRmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Published by RmiServer; taskToRedis is filled from its clazzMap.
 */
public class QueueSizeService extends UnicastRemoteObject implements QueueSize {

	@AutoRmi
	private TaskToRedis taskToRedis;

	/**
	 * UnicastRemoteObject exports the object as it is constructed, hence the declared
	 * RemoteException.
	 */
	public QueueSizeService() throws RemoteException {
	}

	@Override
	public Long size(String queue) {
		return taskToRedis.size(queue);
	}
}
