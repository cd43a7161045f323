package it.lornelio.simplyws.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SimplyWSNotifier {

	/**
	 * AspectJ pointcut expressions selecting the methods whose invocation causes
	 * the notification to be sent. The expressions are combined with "||".
	 * 
	 * @return Pointcut expressions which cause notification.
	 */
	public String[] trigger();

	/**
	 * If true the interceptor passes the result and the arguments of the
	 * intercepted method to the notification method. Otherwise the notification
	 * method is invoked without parameters.
	 * 
	 * @return Whether the notification method receives result and arguments.
	 */
	public boolean withArguments() default false;

}
