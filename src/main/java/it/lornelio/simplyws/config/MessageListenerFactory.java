/*
 * Looks up the Spring-managed MessageListener that serves a given service name.
 */
package it.lornelio.simplyws.config;

import it.lornelio.simplyws.message.MessageListener;

import java.util.Collection;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Component;

@Component
public class MessageListenerFactory {

	/**
	 * Marked nullable so the factory can still be created when no MessageListener bean exists.
	 */
	@Autowired
	@Nullable
	private Collection<MessageListener> listeners;

	public MessageListener getListener(String service) {

		if (listeners != null) {

			// The first listener whose serve accepts the name wins, in the injected collection's
			// order.
			Optional<MessageListener> messageListener = listeners.stream().filter(listener -> listener.serve(service))
					.findFirst();
			if (messageListener.isPresent()) {
				return messageListener.get();
			}
		}

		// Returns null when there are no listeners or none matches, so callers must check.
		return null;
	}

}
