package com.selritra.taskcdw.example;

import com.selritra.taskcdw.linked.ClinkedList;
import com.selritra.taskcdw.thread.RunnableTask;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * First task: decodes a JSON object and hands a copy, marked as seen, to the second task.
 */
public class FirstTask extends RunnableTask {
	private static final Logger log = Logger.getLogger(FirstTask.class);

	@Override
	@SuppressWarnings("unchecked")
	protected String doCanFinish(Object obj) throws Exception {
		Map<String, Object> item = ClinkedList.getObject(obj, Map.class);
		log.info("first task got " + item);
		Map<String, Object> changed = new HashMap<>(item);
		changed.put("seenBy", "first");
		return ClinkedList.objectToJson(changed);
	}

	@Override
	protected void cacheException(Object obj, Exception e) {
		log.error("first task could not handle " + obj, e);
	}
}
