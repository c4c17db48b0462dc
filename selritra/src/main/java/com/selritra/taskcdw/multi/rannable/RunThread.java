/*
 * Runs an endless worker that drains every queue named in FieldFactory.queueList from Redis into
 * the ClinkedList for that name. Each round borrows a pooled Jedis connection, which getJedis
 * checks with a ping and retries. Each queue is read only when its list's overSize(dataSize) is
 * true: pipelineSize LPOPs are queued, synced, decoded with the configured MineSerialize if any,
 * and the non-empty items are added. The connection is then closed and the thread sleeps 1 ms;
 * exceptions are printed and the loop goes on.
 */
package com.selritra.taskcdw.multi.rannable;

import com.selritra.taskcdw.linked.ClinkedList;
import com.selritra.taskcdw.multi.pojo.JedisManager;
import com.selritra.taskcdw.multi.service.MultipleData;
import com.selritra.taskcdw.serialize.MineSerialize;
import com.selritra.taskcdw.thread.intface.FieldFactory;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Pipeline;

public class RunThread extends MultipleData implements Runnable{
    private JedisPool jedisPool = null;
    /**
     * Only con[0] is read, to build the thread name.
     */
    private String[] con= null;

    private Integer pipelineSize;

    private MineSerialize mineSerialize;

    private Integer dataSize;

    private List<String> queueList;

    /**
     * Static, so the sequence spans all RunThread instances, giving names such as multiple-a-1 and
     * then multiple-b-2.
     */
    private static AtomicInteger atom = new AtomicInteger(1);



    public RunThread(JedisPool jedisPool,JedisManager jedisManager,String... con) throws Exception{
        this.jedisPool=jedisPool;
        this.con=con;
        this.pipelineSize = jedisManager.getPipeline();
        this.dataSize=jedisManager.getDataSize();
        this.retry=jedisManager.getRetry();
        // Holds the same list object, not a copy, and it is iterated anew each round.
        this.queueList=FieldFactory.queueList;
        String mineSerialize = jedisManager.getMineSerialize();
        if (mineSerialize!=null && !"".equals(mineSerialize)){
            // The class needs an accessible no-arg constructor; a bad name makes the constructor
            // throw.
            this.mineSerialize = (MineSerialize) Class.forName(mineSerialize).newInstance();
        }
    }

    @Override
    public void run() {
        Thread.currentThread().setName("multiple-"+con[0]+"-"+atom.getAndIncrement());
        // Checked once at start; an empty list ends the thread before the loop.
        if(queueList.size() == 0){
            throw new RuntimeException("The length of the queuelist is zero");
        }
        while (true){
            Jedis jedis=null;
            try {
                jedis= getJedis();
                if (jedis!=null){
                    // One pipeline serves every queue in the round; read syncs it before the next
                    // queue is handled.
                    Pipeline pipeline = jedis.pipelined();
                    for (String queue : queueList) {
                        read(pipeline,queue);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                try {
                    if (jedis!=null){
                        jedis.close();
                    }
                    // Sleeping runs after failures too, including when no connection was obtained
                    // and the round was skipped.
                    Thread.sleep(1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void read(Pipeline pipeline,String queue) {
        try {
            ClinkedList clinkedList = ClinkedList.ts(queue);
            // A queue whose list is not over dataSize is skipped for this round.
            if (!(clinkedList.overSize(dataSize))){
                return;
            }
            if (mineSerialize!=null){
                for (int i =0 ;i<pipelineSize;i++){
                    // The byte-key form makes Jedis return byte arrays, which the serializer below
                    // expects; the string form returns Strings.
                    pipeline.lpop(queue.getBytes());
                }
            }else {
                for (int i =0 ;i<pipelineSize;i++){
                    pipeline.lpop(queue);
                }
            }

            List<Object> objList =  pipeline.syncAndReturnAll();
           if (mineSerialize==null){
               for (Object obj : objList) {
                   // Pops on an emptied list return null and are dropped. With pipelineSize 10 and
                   // 4 items waiting, 4 items are added.
                   if (obj!=null&&!"".equals(obj)){
                       clinkedList.addUseImpl(obj);
                   }
               }
               return ;
           }
            for (Object obj : objList) {
                if (obj!=null&&!"".equals(obj)){
                    // An item that fails to decode is printed; the rest of the batch is still added.
                    try {
                        obj= mineSerialize.deSerialize((byte[]) obj) ;
                        clinkedList.addUseImpl(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Jedis getJedis() throws Exception{
        Jedis    jedis;
        int count = 0;
        // The default of 5 is written back to the field, so later rounds reuse it.
        if(retry == null ){
            retry=5;
        }
        // With retry 0 no attempt is made and null is returned.
        while (count != retry){
            jedis = null;
            try {
                jedis = jedisPool.getResource();
                jedis.ping();
                return jedis;
            }catch (Exception e){
                // give a connection that failed the ping back to the pool
                if (jedis != null){
                    try {
                        jedis.close();
                    } catch (Exception ignored) {
                    }
                }
                Thread.sleep(1L);
                count++;
            }
        }

        // Null after every attempt fails; run then skips this round.
        return null;
    }
}
