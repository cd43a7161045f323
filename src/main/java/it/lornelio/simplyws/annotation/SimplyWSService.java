package it.lornelio.simplyws.annotation;

import it.lornelio.simplyws.config.service.ServiceHandshake;
import it.lornelio.simplyws.config.service.ServiceHandshakePlaceholder;
import it.lornelio.simplyws.message.MessageNotifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Metadata for the definition of a message notification service. In each end
 * point must be declared at least one service witch this annotation, to tell
 * which messages are envolved in the service.
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface SimplyWSService {

	/**
	 * Service name. Used to send/receive messages in the service.
	 * 
	 * @return Service name
	 */
	String name();

	/**
	 * Class Responsible for execute the handshake sequence of a user connecting to
	 * the service.
	 * 
	 * @return Handshake class
	 */
	Class<? extends ServiceHandshake> handshake() default ServiceHandshakePlaceholder.class;

	/**
	 * Classes responsible for the notification of message created in the service.
	 * 
	 * @return Notification classes
	 */
	Class<? extends MessageNotifier>[] notifiers() default {};
}
