package com.selritra.taskcdw.example;

import com.selritra.taskcdw.thread.RunnableTask;

import org.apache.log4j.Logger;

/**
 * Second task, on a Redis-backed queue: logs what the first task sent.
 */
public class SecondTask extends RunnableTask {
	private static final Logger log = Logger.getLogger(SecondTask.class);

	@Override
	protected String doCanFinish(Object obj) throws Exception {
		log.info("second task got " + obj);
		return null;
	}

	@Override
	protected void cacheException(Object obj, Exception e) {
		log.error("second task could not handle " + obj, e);
	}
}
