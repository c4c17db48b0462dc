package com.selritra.taskcdw.example;

import com.selritra.taskcdw.rmiclient.service.RmiService;

import org.apache.log4j.Logger;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the back end from applicationContext.xml, then calls its RMI service as a client would.
 * The workers keep the program running.
 */
public class ExampleMain {
	private static final Logger log = Logger.getLogger(ExampleMain.class);

	public static void main(String[] args) throws Exception {
		new ClassPathXmlApplicationContext("applicationContext.xml");
		String path = "rmi://localhost:6689/rmiService";
		QueueSize queueSize = RmiService.getNewInstance(path, QueueSize.class);
		log.info(path + " answers: example-second holds " + queueSize.size("example-second") + " items");
	}
}
