package it.lornelio.simplyws.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to mark methods that send data on Web Socket Communications.
 * <p>
 * <b> trigger is used to set the methods that will be used for data sender</b><br>
 * <p>
 * <b> withArguments is used to set if trigger methods are called with input arguments or not. </b><br>
 * <br> Default value is false.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SimplyWSSender {

	/**
	 * @return method names used to return data
	 */
	public String[] trigger();
	/**
	 * If true trigger method will be called with the same arguments of the sender.
	 * @return boolean value
	 */
	public boolean withArguments() default false;
}
