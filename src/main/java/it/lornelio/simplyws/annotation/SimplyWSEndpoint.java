package it.lornelio.simplyws.annotation;

import it.lornelio.simplyws.config.WebSocketSecurity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Metadata for define a Web Socket endpoint. Identifies a single web socket end
 * point witch implements its services.
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface SimplyWSEndpoint {

	/**
	 * End point name. Used to connect to the web socket.
	 * 
	 * @return End point name
	 */
	String path();

	/**
	 * End point services
	 * 
	 * @return Service annotations
	 */
	SimplyWSService[] services();

	/**
	 * Security filter for all the message managed by the end point.
	 * 
	 * @return Security chain.
	 */
	Class<? extends WebSocketSecurity>[] securityChain() default {};

}
