package com.selritra.taskcdw.rmiclient.service;

import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.ExportException;

import org.apache.log4j.Logger;

/**
 * Rmi实体类
 */
public class RmiService {

	private static final Logger log = Logger.getLogger(RmiService.class);
	public String clazz;//Rmi对象
	private String ip = "localhost";  //Rmi Ip地址默认为本地安装Rmi服务
	private Integer port = 6689;      //Rmi端口默认为6689
	private String path = "rmiService"; //Rmi路径默认为rmiService
	
	public String getClazz() {
		return clazz;
	}
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public Integer getPort() {
		return port;
	}
	public void setPort(Integer port) {
		this.port = port;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * 获取Rmi实例方法
	 * @param path
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public static <T> T getNewInstance(String path, Class<T> clazz) throws Exception {
		String fPath = path.trim();
		if (fPath == null || "".equals(fPath))
			return null;
		// Naming.lookup throws when nothing is bound at the path, and cast throws when the bound
		// object is not of type T.
		Remote remote = Naming.lookup(fPath);
		if (remote == null)
			return null;
		return clazz.cast(remote);
	}
	/**
	 * 构造Rmi实例，提供初始化方法使用
	 * @param remote
	 * @throws Exception
	 */
	public void createRmi(Remote remote) throws Exception{
		// The registry is created before clazz is checked. A later service on the same port
		// binds into the registry that is already there.
		try {
			LocateRegistry.createRegistry(port);
		} catch (ExportException e) {
		}
		if(clazz == null || "".equals(clazz)){
			log.error("Error ,Class is null");
		}else{
			String addr = "rmi://"+ip+":"+port+"/"+path;
			Naming.rebind(addr, remote);
			log.info("rmi服务启动成功，调用地址："+addr);
		}
	}
}
