/*
 * Creates a MessageNotifier of the configured class by reflection. Its one-argument constructor
 * gets the WebSocketMessageHandler bean named by the qualifier. Each get call builds a new
 * notifier bound to that handler.
 */
package it.lornelio.simplyws.config.supplier;

import it.lornelio.simplyws.SpringBeanLoader;
import it.lornelio.simplyws.message.MessageNotifier;
import it.lornelio.simplyws.websocket.handler.WebSocketMessageHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageNotifierSupplier implements Supplier<MessageNotifier> {
	
	private final Logger	logger = LoggerFactory
        .getLogger(MessageNotifierSupplier.class);
	
	private String	qualifier;
	private Class<MessageNotifier>	notifier;
	
	public MessageNotifierSupplier(String qualifier, Class<MessageNotifier> notifier) {
		this.qualifier = qualifier;
		this.notifier = notifier;
	}

	@Override
	public MessageNotifier get() {
		try {
	        // The class must declare a constructor that takes exactly a WebSocketMessageHandler,
	        // or a NoSuchMethodException is thrown.
	        Constructor<MessageNotifier> constructor = notifier.getDeclaredConstructor(WebSocketMessageHandler.class);
	        return constructor.newInstance(SpringBeanLoader.getBean(qualifier, WebSocketMessageHandler.class));
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
        	// Reflective failures are rethrown unchecked with the cause kept, including exceptions
        	// thrown by the constructor itself.
        	throw new RuntimeException(e);
        }
	}
	
	

}
