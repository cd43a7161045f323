/*
 * Gives the greeting a session receives on joining "news" and logs the payload passed when it
 * leaves.
 */
package it.lornelio.simplyws.example;

import it.lornelio.simplyws.config.service.ServiceHandshake;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Greets a session joining "news" and logs when it leaves.
 */
public class NewsHandshake implements ServiceHandshake {

	private final Logger logger = LoggerFactory.getLogger(NewsHandshake.class);

	@Override
	public Object onBeginning(Object payload) {
		// Payload "ann" gives "welcome ann".
		return "welcome " + payload;
	}

	@Override
	public void onEnd(Object payload) {
		logger.info("News session closed: {}", payload);
	}
}
