/*
 * Meta-annotation for a configuration class that turns on Spring WebSocket support and AspectJ
 * auto-proxying. It imports the bean registrar, the WebSocket configuration and the static bean
 * loader, so one annotation wires the whole library.
 */
package it.lornelio.simplyws.annotation;

import it.lornelio.simplyws.SpringBeanLoader;
import it.lornelio.simplyws.config.SimplyWSRegistrar;
import it.lornelio.simplyws.config.WebSocket;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Import;
import org.springframework.web.socket.config.annotation.EnableWebSocket;

/**
 * Enable the features offered by the library
 * 
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
@EnableWebSocket
@EnableAspectJAutoProxy
@Import({ SimplyWSRegistrar.class, WebSocket.class, SpringBeanLoader.class })
public @interface EnableSimplyWS {

	// Required, with no default. The registrar turns each element into one WebSocketMessageHandler
	// bean named after the endpoint path.
	public SimplyWSEndpoint[] endPoints();
}
