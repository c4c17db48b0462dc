/*
 * Starts the configured RMI services: for each RmiService the named class is loaded and built with
 * its no-argument constructor, its AutoRmi fields are filled from clazzMap, and it is bound
 * through createRmi if it implements Remote. Set clazzMap before calling startRmi, since injection
 * reads it while each object is built.
 */
package com.selritra.taskcdw.rmiclient;

import com.selritra.taskcdw.rmiclient.service.RmiService;

import java.lang.reflect.Field;
import java.rmi.Remote;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Rmi初始化类
 */
public class RmiServer {
	private static final Logger log = Logger.getLogger(RmiServer.class);
	public List<RmiService> rmiServices;
	public Map<Object,Object> clazzMap;

	public List<RmiService> getRmiServices() {
		return rmiServices;
	}


	public void setRmiServices(List<RmiService> rmiServices) {
		this.rmiServices = rmiServices;
	}

	public Map<Object, Object> getClazzMap() {
		return clazzMap;
	}

	public void setClazzMap(Map<Object, Object> clazzMap) {
		this.clazzMap = clazzMap;
	}

	/**
	 * 启动Rmi服务
	 */
	protected void startRmi() {
		if (rmiServices != null && rmiServices.size() > 0) {
			for (RmiService service : rmiServices) {
				// Each service has its own try, so a failing one is printed and the services
				// after it still start.
				try {
					Class<?> clazz = Class.forName(service.clazz);
					Object obj = clazz.newInstance();
					// 自动注入Rmi服务对象的字段
					autoWrite(clazz,obj);
					// Injection has already run by this point, so a class that does not implement
					// Remote is only logged and skipped.
					if (Remote.class.isAssignableFrom(clazz)) {
						service.createRmi((Remote) obj);
					} else {
						log.error("Not Import RMI ,Could Create Rmi Service! For ：" + service.clazz);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 按字段名从clazzMap中取值，注入带AutoRmi注解的字段
	 * @param clazz
	 * @param obj
	 */
	private void autoWrite(Class<?> clazz,Object obj) {
		// Only fields declared on this class itself are seen, so marked fields inherited from a
		// superclass are not filled.
		Field[] fields = clazz.getDeclaredFields();
		if (fields == null || fields.length == 0){
			return;
		}
		for (Field field : fields) {
			try {
				if (!field.isAnnotationPresent(AutoRmi.class))
					continue;
				Object object = null;
				if(clazzMap != null && clazzMap.size() != 0){
					// The lookup is by field name, e.g. a field named dao takes
					// clazzMap.get("dao"); a missing key or null value leaves the field as the
					// constructor set it.
					object = clazzMap.get(field.getName());
				}
				if (object != null) {
					field.setAccessible(true);
					field.set(obj, object);
				}else{
					continue;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
