/*
 * Supplies AOP filters that wrap an intercepted bean method. Each filter is bound through
 * @AspectFilter to one annotation and a pr value, and passes control on by calling doAspectProcess
 * with the same method, join point and annotation list. Around that call the filters set and clear
 * per-call context (data source name, log module name), gate @Scheduled methods of BaseTask
 * subclasses on a registry entry in the cache, read, fill or delete cached results, and record the
 * inputs and outputs of monitored methods. cacheManager is shared by the scheduling and cache
 * filters and must be set before they run; logger and isMonitor come from SimpleAspect.
 */
package com.evsatia.rpc.support.manager.aspect;

import com.alibaba.fastjson.JSON;
import com.evsatia.rpc.support.common.BaseTask;
import com.evsatia.rpc.support.common.SystemDirHandle;
import com.evsatia.rpc.support.common.cmd.BaseRespVO;
import com.evsatia.rpc.support.common.cmd.ResCodeEnum;
import com.evsatia.rpc.support.common.exception.PrintException;
import com.evsatia.rpc.support.common.simple.MonitorEntity;
import com.evsatia.rpc.support.common.simple.SimpleCacheMap;
import com.evsatia.rpc.support.common.simple.SimpleUtil;
import com.evsatia.rpc.support.manager.aspect.annotations.AspectFilter;
import com.evsatia.rpc.support.manager.aspect.annotations.CacheWipe;
import com.evsatia.rpc.support.manager.aspect.annotations.CacheWipes;
import com.evsatia.rpc.support.manager.aspect.annotations.CacheWrite;
import com.evsatia.rpc.support.manager.aspect.annotations.DBMaster;
import com.evsatia.rpc.support.manager.aspect.annotations.DeBug;
import com.evsatia.rpc.support.manager.aspect.annotations.LogHead;
import com.evsatia.rpc.support.manager.cache.CacheManager;
import com.evsatia.rpc.support.manager.cache.ValueWrapper;
import com.evsatia.rpc.support.utils.AspectUtil;
import com.evsatia.rpc.support.utils.CacheTimerHandler;
import com.evsatia.rpc.support.utils.PropertUtil;
import com.evsatia.rpc.support.utils.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.util.StopWatch;

/**
 * <p>类名：SupportAspect</p>
 * <p>自定义支持的spring AOP注解</p>
 */
public class SupportAspect extends SimpleAspect {

    /**
     * Cache used by the task, cache-write and cache-wipe filters; it is read through the getter
     * and set through the setter below, and a null value makes those filters fail on first use.
     */
    private CacheManager cacheManager;
    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @AspectFilter(value = DeBug.class,pr = 0)
    public Object doFilterDeBugMonitor(Method currBeanMethod, ProceedingJoinPoint pjp, List<Annotation> annotations) throws Throwable {
        // Any Exception from the chain is logged and then thrown on to the caller.
        try {
            return doAspectProcess(currBeanMethod,pjp,annotations);
        } catch (Exception e) {
            // Only Exception subclasses are logged here; an Error passes through unlogged.
            PrintException.printException(logger,e);
            throw e;
        }
    }

    @AspectFilter(value = DBMaster.class,pr = 1)
    public Object doFilterDbMonitor(Method currBeanMethod, ProceedingJoinPoint pjp, List<Annotation> annotations) throws Throwable {
        DBMaster handle = currBeanMethod.getAnnotation(DBMaster.class);
        try {
            logger.debug("写入数据源:" + handle.value());
            // The name goes in before the call and is removed in the finally block, so the context
            // is undone whether the wrapped method returns or throws.
            AspectUtil.writeDBTemplate(handle.value());
            return doAspectProcess(currBeanMethod, pjp, annotations);
        } finally {
            logger.debug("清理数据源:" + handle.value());
            AspectUtil.minusDBTemplate();
        }
    }

    @AspectFilter(value = LogHead.class,pr = 2)
    public Object doFilterLoggerMonitor(Method currBeanMethod, ProceedingJoinPoint pjp, List<Annotation> annotations) throws Throwable {
        try {
            // Builds the module name from the current log prefix, the class log name and the
            // method log name or method name. For example, with an empty current log, class log
            // "Svc" and no method log on method save, the steps give "Svc", then "Svc.", then
            // "Svc.save". With all parts empty the result is just the method name, because "." is
            // added only when something precedes it.
            Class<?> clazz = PropertUtil.getMethodClass(currBeanMethod);
            String module = AspectUtil.getCurrLog();
            if (!StringUtil.isNullOrEmpty(module)) {
                module += "_";
            }
            String classLog = AspectUtil.getClassLog(clazz);
            if (!StringUtil.isNullOrEmpty(classLog)) {
                module += classLog;
            }
            if (!StringUtil.isNullOrEmpty(module)) {
                module += ".";
            }
            String methodLog = AspectUtil.getMethodLog(currBeanMethod);
            if (!StringUtil.isNullOrEmpty(methodLog)) {
                module += methodLog;
            } else {
                module += currBeanMethod.getName();
            }
            AspectUtil.writeLog(module);
            return doAspectProcess(currBeanMethod, pjp, annotations);
        } finally {
            // Runs on return and on throw, so the name pushed by writeLog does not carry over to
            // later calls.
            AspectUtil.minusLog();
        }
    }

    @AspectFilter(value = Scheduled.class)
    public Object doFilterTaskMonitor(Method currBeanMethod, ProceedingJoinPoint pjp, List<Annotation> annotations) throws Throwable {
        Long threadId = Thread.currentThread().getId();
        logger.debug("[定时器控制," + threadId + "]");
        Class<?> clazz = PropertUtil.getMethodClass(currBeanMethod);
        // Only scheduled methods of BaseTask subclasses are gated; any other scheduled method runs
        // unchecked.
        if (!BaseTask.class.isAssignableFrom(clazz)) {
            return doAspectProcess(currBeanMethod, pjp, annotations);
        }
        // The registry is one cache hash, SYSTEM_SCHEDULE_TRIGGER, with one TaskSchema per method
        // key.
        String key = PropertUtil.getMethodKey(clazz, currBeanMethod);
        BaseTask.TaskSchema task = cacheManager.hBeanGet("SYSTEM_SCHEDULE_TRIGGER", key, BaseTask.TaskSchema.class);
        // An unknown task is registered with status 0, its cron and no server id, and the method
        // is skipped. The first firing therefore never runs it, and later firings skip it until
        // the stored entry has status 1.
        if (task == null || task.getStatus() == null) {
            logger.info("[定时器控制," + threadId + "]该任务未注册：" + key);
            task = new BaseTask.TaskSchema();
            task.setStatus(0);
            task.setMethodKey(key);
            task.setCron(currBeanMethod.getAnnotation(Scheduled.class).cron());
            cacheManager.hBeanPush("SYSTEM_SCHEDULE_TRIGGER", key, task);
            return null;
        } else {
            if (task.getStatus().intValue() != 1) {
                logger.info("[定时器控制," + threadId + "]该任务已卸载(重启将再次注册)：" + key);
                return null;
            }
            // A task runs only when its stored status is 1 and its server id equals this process's
            // SystemDirHandle.pathKey. This lets one registry entry pick the single host that
            // executes it.
            if (!SystemDirHandle.pathKey.equals(task.getServerId())) {
                logger.info("[定时器控制," + threadId + "]该任务不属于本机注册：" + key + ";" + task);
                return null;
            }
        }
        return doAspectProcess(currBeanMethod, pjp, annotations);
    }


    @AspectFilter( value = CacheWrite.class,pr = 9)
    public Object doFilterCacheWrite(Method currBeanMethod, ProceedingJoinPoint pjp, List<Annotation> annotations) throws Throwable {
        CacheWrite handle = currBeanMethod.getAnnotation(CacheWrite.class);
        if (handle == null) {
            return doAspectProcess(currBeanMethod, pjp, annotations);
        }
        Object[] paras = pjp.getArgs();
        // Key is the annotation key, or the method cache key when that is empty. Without pkField,
        // ":" and a key built from all arguments are appended. With pkField, getFieldKey derives
        // the key from that field instead. The two ifs below are exclusive.
        String key = handle.key();
        try {
            if (StringUtil.isNullOrEmpty(key)) {
                key = AspectUtil.getMethodCacheKey(currBeanMethod);
            }
            //未指定pkField时,按方法全部参数生成key
            if (StringUtil.isNullOrEmpty(handle.pkField())) {
                key += ":";
                key += AspectUtil.getBeanKey(paras);
            }
            //存在pkField字段,按字段指定的值生成key
            if (!StringUtil.isNullOrEmpty(handle.pkField())) {
                key = AspectUtil.getFieldKey(currBeanMethod, paras, key, handle.pkField());
            }
        } catch (Exception e) {
            // If key building fails, the method runs without the cache, so calls with other
            // arguments do not share the partial key.
            e.printStackTrace();
            return doAspectProcess(currBeanMethod, pjp, annotations);
        }

        // A validTime of 0 selects the default of 86400, which is passed as the expiry to
        // setCacheDBIndexTime.
        Integer cacheTimer = handle.validTime() == 0?86400:handle.validTime();
        Class<?> specialType = null;
        try {
            Class<?> clazz = currBeanMethod.getReturnType();
            Object result = null;
            // For a special type the cache holds a ValueWrapper, and the value is extracted with
            // getValue. Other types are read back directly as the declared return type.
            specialType = AspectUtil.isSpecialType(AspectUtil.packClass(clazz));
            if (specialType != null) {
                ValueWrapper valueWrapper = cacheManager.getCacheDBIndex(key, ValueWrapper.class, handle.db());
                if (valueWrapper != null) {
                    result = valueWrapper.getValue(specialType);
                }
            } else {
                result = cacheManager.getCacheDBIndex(key, clazz, handle.db());
            }
            logger.debug("获取缓存:" + key + ";缓存内容:" + result);
            // A null or empty cached value counts as a miss and the method runs again. A lookup
            // exception is printed and also treated as a miss.
            if (!StringUtil.isNullOrEmpty(result)) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Object result = doAspectProcess(currBeanMethod, pjp, annotations);
        // Null results are never stored, so a method returning null runs on every call.
        if (result != null) {
            // The special type is taken from the runtime class of the result, not the declared
            // return type, and ValueWrapper must have a public constructor taking exactly that
            // type. A store failure is only logged; the caller still gets the result.
            specialType = AspectUtil.isSpecialType(AspectUtil.packClass(result.getClass()));
            try {
                if (specialType != null) {
                    Constructor<ValueWrapper> c = ValueWrapper.class.getConstructor(specialType);
                    ValueWrapper valueWrapper = c.newInstance(result);
                    cacheManager.setCacheDBIndexTime(key, valueWrapper, cacheTimer, handle.db());
                } else {
                    cacheManager.setCacheDBIndexTime(key, result, cacheTimer, handle.db());
                }
                logger.debug("写入缓存:" + key + ";缓存内容:" + result);
            } catch (Exception e) {
                logger.error(e);
            }
        }
        return result;
    }


    @AspectFilter( value = {CacheWipe.class,CacheWipes.class},pr = 8)
    public Object doFilterCacheWipe(Method currBeanMethod, ProceedingJoinPoint pjp, List<Annotation> annotations) throws Throwable {
        Object[] paras = pjp.getArgs();
        Object result = null;
        try {
            // The wrapped method runs first. Its result or exception is passed on unchanged, and
            // the wipe runs afterwards in finally either way.
            result = doAspectProcess(currBeanMethod, pjp, annotations);
            return result;
        } finally {
            // A CacheWipes container supplies several entries. Otherwise the single CacheWipe is
            // used, which may be null when only the container annotation triggered this filter;
            // the null is skipped in the loop.
            CacheWipes handleWipes = currBeanMethod.getAnnotation(CacheWipes.class);
            List<CacheWipe> handles = new ArrayList<>();
            if (handleWipes != null) {
                handles.addAll(Arrays.asList(handleWipes.value()));
            } else {
                CacheWipe handle = currBeanMethod.getAnnotation(CacheWipe.class);
                handles.add(handle);
            }
            //处理方法级的注解方式
            if (!StringUtil.isNullOrEmpty(handles)) {
                for (CacheWipe handle : handles) {
                    try {
                        if (handle == null) {
                            continue;
                        }
                        // Without pkField the key is deleted as is, with no ":" and argument
                        // suffix such as the cache-write filter adds.
                        String key = handle.key();
                        if (StringUtil.isNullOrEmpty(handle.key())) {
                            key = AspectUtil.getMethodCacheKey(currBeanMethod);
                        }
                        if (!StringUtil.isNullOrEmpty(handle.pkField())) {
                            key = AspectUtil.getFieldKey(currBeanMethod, paras, key, handle.pkField());
                        }
                        cacheManager.delCache(key, handle.db());
                        logger.debug("清理缓存:" + key);
                    } catch (Exception e) {
                        // Each entry is wiped in its own try, so one failing key does not stop the
                        // rest.
                        PrintException.printException(logger,e);
                    }
                }
            }
        }
    }

    @AspectFilter( value = AspectFilter.class,pr = 10)
    public Object doFilterServiceMonitor(Method currBeanMethod, ProceedingJoinPoint pjp, List<Annotation> annotations) throws Throwable {
        // With monitoring off, or for methods whose key is not in SimpleCacheMap, the call passes
        // through unrecorded.
        if (!isMonitor) {
            return doAspectProcess(currBeanMethod, pjp, annotations);
        }
        StopWatch sw = new StopWatch(getClass().getSimpleName());
        try {
            sw.start(pjp.getSignature().toShortString());
            Signature signature = pjp.getSignature();
            MethodSignature methodSignature = (MethodSignature) signature;
            Method method = methodSignature.getMethod();
            String key = SimpleUtil.getMethodKey(method);
            logger.debug("方法key:" + key);
            if (!SimpleCacheMap.contains(key)) {
                return doAspectProcess(currBeanMethod, pjp, annotations);
            }
            Object[] args = pjp.getArgs();
            Date runTime = new Date();
            Object result = null;
            Exception exception = null;
            try {
                // An Exception is held rather than thrown at once, so the call can be recorded
                // first. Its toString becomes the recorded output, and it is rethrown after
                // recording.
                result = doAspectProcess(currBeanMethod, pjp, annotations);
            } catch (Exception e) {
                exception = e;
                result = e.toString();
            }
            Date resultTime = new Date();
            try {
                String input = getJson(args);
                String output = getJson(result);
                MonitorEntity entity = new MonitorEntity();
                entity.setInput(input);
                entity.setOutput(output);
                entity.setRunTime(runTime);
                entity.setResultTime(resultTime);
                List<MonitorEntity> entitys = (List<MonitorEntity>) CacheTimerHandler.getCache(key);
                if (StringUtil.isNullOrEmpty(entitys)) {
                    entitys = new ArrayList<>();
                }
                // Once a list holds more than 1000 entries it is replaced. For example, a stored
                // list of 1001 is dropped and the new list holds only this call.
                if (entitys.size() > 1000) {
                    entitys = new ArrayList<>();
                }
                entitys.add(entity);
                System.err.println("写入调用记录：" + key + "(" + entity + ")");
                CacheTimerHandler.addCache(key, entitys);
            } catch (Exception e) {
                // Recording failures are printed and never change the returned result or the
                // rethrown exception.
                e.printStackTrace();
            }
            if (exception != null) {
                throw exception;
            }
            return result;
        } finally {
            sw.stop();
        }
    }


    /**
     * Always yields a JSON array of the given values, or an empty string when isNullOrEmpty
     * reports the array empty. An Object[] argument is spread into elements, while a single other
     * object becomes a one-element array.
     */
    private static String getJson(Object... args) {
        if (StringUtil.isNullOrEmpty(args)) {
            return "";
        }
        List<Object> newArgs = new ArrayList<>();
        for (Object arg : args) {
            Object tmp = arg;
            try {
                if (arg != null) {
                    // Servlet requests and responses are recorded as their class rather than
                    // serialised.
                    if (ServletRequest.class.isAssignableFrom(arg.getClass()) || ServletResponse.class.isAssignableFrom(arg.getClass())) {
                        tmp = arg.getClass();
                    }
                    // A ResCodeEnum is wrapped in BaseRespVO so its response fields are
                    // serialised.
                    if (ResCodeEnum.class.isAssignableFrom(arg.getClass())) {
                        tmp = new BaseRespVO((ResCodeEnum)arg);
                    }
                }
            } catch (Exception e) {
                // If inspecting an argument throws, the string "null" is recorded in its place.
                tmp = "null";
            }
            newArgs.add(tmp);
        }
        return JSON.toJSONString(newArgs);
    }
}
