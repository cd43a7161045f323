/*
 * Holds one service's name and the classes of its handshake and notifiers, and turns those classes
 * into beans from the Spring context each time a getter is called. The context must be set through
 * setApplicationContext before either getter runs.
 */
package it.lornelio.simplyws.config.service;

import it.lornelio.simplyws.message.MessageNotifier;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SimplyWSService implements ApplicationContextAware {

	private String		name;
	private Class<? extends ServiceHandshake>	serviceHandshake;
	private Class<? extends MessageNotifier>[]	messageNotifiers;

	private ApplicationContext	context;

	public SimplyWSService(String name,
	        Class<? extends ServiceHandshake> serviceHandshake,
	        Class<? extends MessageNotifier>[] messageNotifiers) {
		this.name = name;
		// Passing ServiceHandshakePlaceholder or a subclass of it stores null, so
		// getServiceHandshake returns null and the handler skips both handshake callbacks.
		this.serviceHandshake = !ServiceHandshakePlaceholder.class
		        .isAssignableFrom(serviceHandshake) ? serviceHandshake : null;
		this.messageNotifiers = messageNotifiers;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the serviceHandshake
	 */
	public ServiceHandshake getServiceHandshake() {
		// The bean is looked up by type on every call, so a missing or ambiguous bean fails here.
		return serviceHandshake != null
		        ? this.context.getBean(serviceHandshake)
		        : null;
	}

	/**
	 * @return the messageNotifiers
	 */
	public Collection<MessageNotifier> getMessageNotifiers() {
		// A null array gives null, while an empty array gives an empty list.
		if (this.messageNotifiers != null) {
			Collection<MessageNotifier> notifiers = new ArrayList<MessageNotifier>();
			for (Class<? extends MessageNotifier> mnClass : messageNotifiers) {
				notifiers.add(context.getBean(mnClass));
			}
			return notifiers;
		}
		return null;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
	        throws BeansException {
		this.context = applicationContext;
	}

}
