/*
 * Registers this bean's @Scheduled methods in a shared cache hash so that one server instance owns
 * each scheduled method. After Spring injects the cache manager, afterPropertiesSet runs initTask.
 * initTask looks up each method's TaskSchema by key and claims it for this instance when it is
 * unowned. It refreshes the cron when this instance already owns it, and only logs when another
 * instance holds it.
 */
package com.evsatia.rpc.support.common;

import com.evsatia.rpc.support.manager.cache.CacheManager;
import com.evsatia.rpc.support.utils.PropertUtil;
import com.evsatia.rpc.support.utils.StringUtil;

import java.lang.reflect.Method;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.scheduling.annotation.Scheduled;

public class BaseTask implements InitializingBean {

	protected final BaseLogger logger = BaseLogger.getLogger(getClass());

	/**
	 * Must be set before afterPropertiesSet runs, since initTask reads and writes the schedule
	 * hash through it.
	 */
	CacheManager cacheManager;
	
	
	public void setCacheManager(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}


	public void initTask(){
		
			// 注册启动时已加载的定时器
			Method[] methods = getClass().getDeclaredMethods();
			// methods comes from getDeclaredMethods, so only methods declared on the concrete
			// subclass are scanned, not inherited ones.
			if(StringUtil.isNullOrEmpty(methods))
				return ;
			for (Method method : methods) {
				Scheduled handle = method.getAnnotation(Scheduled.class);
				if(StringUtil.isNullOrEmpty(handle)){
					logger.info("initTask:该类型不存在定时任务方法");
					continue;
				}
				String key = PropertUtil.getMethodKey(getClass(), method);
				TaskSchema task = cacheManager.hBeanGet("SYSTEM_SCHEDULE_TRIGGER", key, TaskSchema.class);
				Scheduled scheduled = method.getAnnotation(Scheduled.class);
				// An entry that is missing, or has no owner, is claimed: initData stamps this
				// instance's machine name, root path and path key, and the annotation's cron is
				// stored.
				if(task == null || task.getServerId() == null){
					task = new TaskSchema();
					task.initData();
					task.setCron(scheduled.cron());
					task.setStatus(1);
					task.setMethodKey(key);
					logger.info("initTask.key:注册定时任务:" + key + ";" + task);
					cacheManager.hBeanPush("SYSTEM_SCHEDULE_TRIGGER", key, task);
					
				}else if(SystemDirHandle.pathKey.equals(task.getServerId())){
					// 如果是同一个服务,刷新定时配置
					task.setCron(scheduled.cron());
					task.setStatus(1);
					cacheManager.hBeanPush("SYSTEM_SCHEDULE_TRIGGER", key, task);
					continue;
				}else{
					logger.info("initTask.key:该方法已经被注册:" + key);
				}
	
			}
		}

	/**
	 * Cached record of which server instance owns a scheduled method; as a BaseModel it prints as
	 * JSON in the registration log lines.
	 */
	public static class TaskSchema extends BaseModel{
		
		private String methodKey;
		private String pcName;
		private String path;
		private String serverId;
		private Integer status;
		private String cron;
		
		public void initData(){
			pcName = SystemDirHandle.pcName;
			path = SystemDirHandle.rootPath;
			serverId = SystemDirHandle.pathKey;
			status = 1;
		}

		public String getCron() {
			return cron;
		}
		public void setCron(String cron) {
			this.cron = cron;
		}
		public String getPcName() {
			return pcName;
		}

		public void setPcName(String pcName) {
			this.pcName = pcName;
		}

		public Integer getStatus() {
			return status;
		}
		public void setStatus(Integer status) {
			this.status = status;
		}
		public String getMethodKey() {
			return methodKey;
		}
		public void setMethodKey(String methodKey) {
			this.methodKey = methodKey;
		}


		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getServerId() {
			return serverId;
		}

		public void setServerId(String serverId) {
			this.serverId = serverId;
		}

	}
	@Override
	public void afterPropertiesSet() throws Exception {
		initTask();
	}
}
