package com.evsatia.rpc.support.manager.aspect;

import com.evsatia.rpc.support.common.BaseLogger;
import com.evsatia.rpc.support.manager.aspect.annotations.AspectFilter;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.aop.support.AopUtils;

/**
 * The around advice of the support filters. Each public method of a subclass marked @AspectFilter
 * is a filter, with the signature (Method, ProceedingJoinPoint, List&lt;Annotation&gt;). A call runs
 * the filters whose value names the type of an annotation on the called method or its class, one
 * inside another, the lowest pr outermost; a filter whose value is AspectFilter.class runs on every
 * call. Each filter goes on by calling doAspectProcess.
 */
public class SimpleAspect {

	protected BaseLogger logger = BaseLogger.getLogger(getClass());

	/**
	 * Whether calls are monitored; set from Spring.
	 */
	protected boolean isMonitor = false;

	private final List<Method> filters = new ArrayList<Method>();

	/**
	 * Stand for the filters that run on every call, in the annotations of each call.
	 */
	private final List<Annotation> everyCall = new ArrayList<Annotation>();

	public SimpleAspect() {
		for (Method method : getClass().getMethods()) {
			AspectFilter filter = method.getAnnotation(AspectFilter.class);
			if (filter != null) {
				filters.add(method);
				if (Arrays.asList(filter.value()).contains(AspectFilter.class)) {
					everyCall.add(filter);
				}
			}
		}
		filters.sort(Comparator.comparingInt((Method m) -> m.getAnnotation(AspectFilter.class).pr())
				.thenComparing(Method::getName));
	}

	public void setIsMonitor(boolean isMonitor) {
		this.isMonitor = isMonitor;
	}

	/**
	 * The around advice, for &lt;aop:around method="doAround"&gt;.
	 */
	public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
		Method method = ((MethodSignature) pjp.getSignature()).getMethod();
		Class<?> targetClass = AopUtils.getTargetClass(pjp.getTarget());
		Method currBeanMethod = AopUtils.getMostSpecificMethod(method, targetClass);
		List<Annotation> annotations = new ArrayList<Annotation>(Arrays.asList(currBeanMethod.getAnnotations()));
		annotations.addAll(Arrays.asList(targetClass.getAnnotations()));
		annotations.addAll(everyCall);
		return doAspectProcess(currBeanMethod, pjp, annotations);
	}

	/**
	 * Runs the next filter that an annotation left in the list asks for, after taking the
	 * annotations it handles out of the list; with none left, the called method itself.
	 */
	public Object doAspectProcess(Method currBeanMethod, ProceedingJoinPoint pjp, List<Annotation> annotations) throws Throwable {
		for (Method filter : filters) {
			List<Class<?>> types = Arrays.asList(filter.getAnnotation(AspectFilter.class).value());
			if (annotations.removeIf(annotation -> types.contains(annotation.annotationType()))) {
				try {
					return filter.invoke(this, currBeanMethod, pjp, annotations);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
			}
		}
		return pjp.proceed();
	}
}
