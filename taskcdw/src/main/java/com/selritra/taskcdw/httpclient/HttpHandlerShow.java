/*
 * Answers an HTTP request with a plain-text report of queue backlogs: in-memory queue sizes from
 * linkedMap, Redis list lengths for Redis-backed queues, and how many threads are held in each
 * queue's waiting list.
 */
package com.selritra.taskcdw.httpclient;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.selritra.taskcdw.redis.TaskToRedis;
import com.selritra.taskcdw.thread.intface.FieldFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class HttpHandlerShow extends FieldFactory implements HttpHandler {
    private TaskToRedis taskToRedis;

    public HttpHandlerShow(TaskToRedis taskToRedis){
        this.taskToRedis=taskToRedis;
    }

    @Override
    public void handle(HttpExchange httpExchange) throws IOException {
        Map<String,Object> queueSize = new HashMap<>(16);
        Set<String> set = linkedMap.keySet();
        if(!set.isEmpty()){
            for (String s : set) {
                if(s.startsWith("send")){
                    continue;
                }
                queueSize.put(s,linkedMap.get(s).size());
            }
        }
        Set<String> redis = queueMap.keySet();
        if(!redis.isEmpty()&&taskToRedis!=null){
            // queueMap maps runnable class names to queue names; "send" keys hold send targets and
            // are skipped, and only queues flagged in isRedis are queried through TaskToRedis.
            for(String r:redis){
                if(r.startsWith("send")){
                    continue;
                }
                String queue = queueMap.get(r);
                if(!isRedis.get(queue)){
                    continue;
                }
                queueSize.put(queue,taskToRedis.size(queue));
            }
        }
        // A response length of 0 makes the built-in server send a chunked body, so the total size
        // need not be known first.
        httpExchange.sendResponseHeaders(200,0);
        OutputStream os = httpExchange.getResponseBody();
        for(Map.Entry<String,Object> entry:queueSize.entrySet()){
            String ps = "dataLinked size:"+entry.getKey()+":"+entry.getValue()+"\n";
            os.write(ps.getBytes());
        }
        for(Map.Entry<String,LinkedBlockingQueue<Thread>> entry:map.entrySet()){
            StringBuilder sb = new StringBuilder();
            sb.append("Sleep Thread:");
            sb.append(entry.getKey());
            sb.append(":");
            sb.append(entry.getValue().size());
            sb.append("\n");
            os.write(sb.toString().getBytes());
        }
        // Closing the body stream finishes the exchange.
        os.close();
    }

}
