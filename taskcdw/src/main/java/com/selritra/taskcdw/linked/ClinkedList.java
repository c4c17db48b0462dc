/*
 * Wraps one named task queue: an in-memory LinkedBlockingQueue from linkedMap, or a Redis list
 * through the TaskToRedis stored in maps, chosen by the queue's isRedis flag. Producers add whole
 * lists as single elements, as the List object in memory or as its JSON text in Redis. Static
 * helpers turn a dequeued element back into typed objects, and also check emptiness and capacity
 * and split lists.
 */
package com.selritra.taskcdw.linked;

import com.selritra.taskcdw.redis.TaskToRedis;
import com.selritra.taskcdw.thread.intface.FieldFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;
import org.springframework.beans.BeanUtils;

public class ClinkedList extends FieldFactory {
    private TaskToRedis taskToRedis;
    private String linkedName;
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * The queue name must already be registered by SystemInitHandler, since its Redis flag and
     * client are looked up here.
     */
    public ClinkedList(String linkedName){
        this.linkedName = linkedName;
        if(isRedis.get(linkedName)){
            taskToRedis = (TaskToRedis)maps.get(linkedName);
        }
    }

    public static ClinkedList ts(String str){
      return new ClinkedList(str);
    }

    /**
     * Any failure, including a missing in-memory queue, is rethrown unchecked; otherwise the
     * method returns true.
     */
    public boolean addDataList(List<?> dataList)
    {
        try
        {
            if(null == taskToRedis){
                linkedMap.get(linkedName).add(dataList);
            }else{
                taskToRedis.RPush(linkedName,objectToJson(dataList));
            }
            return true;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * 复制对象属性后加入队列（浅拷贝）
     * @param obj
     */
    public void addUseCopy(Object obj){
        // The class needs a no-argument constructor; if it cannot be instantiated, the error is
        // printed and a RuntimeException is thrown instead of enqueuing.
        List<Object> list = new ArrayList<>();
        Object object = null;
        try {
            Class<?> clazz = obj.getClass();
            object = clazz.newInstance();
            BeanUtils.copyProperties(obj,object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(object != null){
            list.add(object);
        }else {
            throw new RuntimeException("类复制异常！");
        }
        this.addDataList(list);
    }

    /**
     * Enqueues the object itself, without copying, as a one-element list.
     */
    public void addUseImpl(Object obj){
        List<Object> list = new ArrayList<>();
        list.add(obj);
        addDataList(list);
    }

    /**
     * Returns the first element of the decoded list, parsing it into tClass if it is still a JSON
     * string; an empty list gives null.
     */
    public static <T> T getObject(Object obj,Class<T> tClass){
        List<T> objectList = ClinkedList.getDataList(obj, tClass);
        if(objectList!=null&&objectList.size()!=0){
            T result = objectList.get(0);
            if(result instanceof String){
                if(tClass == null){
                    return result;
                }
                return jsonToPojo((String)result,tClass);
            }else{
                return result;
            }
        }
        return null;
    }

    /**
     * Strings are first read as a JSON array of tClass. If that fails, they are read as an array
     * of strings whose first entry is parsed as one tClass object, so an array holding one
     * object's JSON as a string yields one object. Lists are cast unchecked, and any other input
     * throws.
     */
    public static <T> List<T> getDataList(Object object,Class<T> tClass){
        if(null != tClass){
            if(object instanceof String){
                String string = (String)object;
                try{
                    return jsonToList(string,tClass);
                }catch (Exception e){
                    List<String> list = jsonToList(string, String.class);
                    string = list.get(0);
                    List<T> objList = new ArrayList<>();
                    objList.add(jsonToPojo(string,tClass));
                    return objList;
                }
            }else if(object instanceof List){
                return (List<T>)object;
            }else {
                throw new RuntimeException("无法解析");
            }
        }else{
            if(object instanceof List){
                return (List<T>)object;
            }else if(object instanceof String){
                return (List)jsonToList((String)object,String.class);
            }else {
                throw new RuntimeException("无法解析");
            }
        }
    }

    public static String objectToJson(Object data){
        try{
            return MAPPER.writeValueAsString(data);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    public static <T> T jsonToPojo(String jsonData,Class<T> beanType){
        try{
            return MAPPER.readValue(jsonData,beanType);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    public static <T> List<T> jsonToList(String jsonData,Class<T> beanType){
        JavaType javaType = MAPPER.getTypeFactory().constructParametricType(List.class,beanType);
        try{
            return MAPPER.readValue(jsonData,javaType);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    public static boolean peek(String linkedName){
        ClinkedList clinkedList = ClinkedList.ts(linkedName);
        return clinkedList.pk();
    }

    /**
     * True when the queue is empty: a Redis list of length 0, or an in-memory queue with no head.
     */
    private boolean pk(){
        boolean isTrue = false;
        if(isRedis.get(linkedName)){
            isTrue = (taskToRedis.size(linkedName) == 0);
        }else{
            isTrue = linkedMap.get(linkedName).peek()==null;
        }
        return isTrue;
    }

    public static <T> List<List<T>> splitList(List<T> list, int len) {
        if (list == null || list.isEmpty() || len < 1) {
            return Collections.emptyList();
        }
        List<List<T>> result = new ArrayList<List<T>>();
        int size = list.size();
        // Ceiling division: 10 items with len 3 give 4 chunks of 3, 3, 3 and 1, each a subList
        // view backed by the input list.
        int count = (size + len - 1) / len;
        for (int i = 0; i < count; i++) {
            List<T> subList = list.subList(i * len, ((i + 1) * len > size ? size : len * (i + 1)));
            result.add(subList);
        }
        return result;
    }

    /**
     * True while the queue holds fewer than overSize elements, or whenever no limit is given; e.g.
     * a limit of 100 with 100 queued gives false.
     */
    public boolean overSize(Integer overSize){
        if(overSize==null){
            return true;
        }if(isRedis.get(linkedName)){
            return (taskToRedis.size(linkedName) < overSize);
        }else{
            return linkedMap.get(linkedName).size() < overSize;
        }
    }
}
