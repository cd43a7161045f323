/*
 * Around-advice that first runs the intercepted method and then calls a notifier method on the
 * Spring bean of the stored class. It returns the original result.
 */
package it.lornelio.simplyws.config;

import it.lornelio.simplyws.SpringBeanLoader;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MethodTrigger implements MethodInterceptor {

	private final Logger logger = LoggerFactory.getLogger(MethodTrigger.class);

	protected Method method;
	protected Class<?> instance;
	protected boolean withArguments;

	public MethodTrigger(Class<?> instance, Method method, boolean withArguments) {
		this.instance = instance;
		this.method = method;
		this.withArguments = withArguments;
	}

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {

		logger.debug("Method invoked");
		Object result = invocation.proceed();
		// The bean is resolved on every call through the static loader, so the Spring context must
		// already be set.
		Object bean = SpringBeanLoader.getBean(instance);
		if (withArguments) {
			// The notification method must declare two parameters: the result and the intercepted
			// argument array. If it throws, the exception propagates even though the target method
			// has already run.
			method.invoke(bean, result, invocation.getArguments());
		} else {
			method.invoke(bean);
		}

		return result;
	}

}
