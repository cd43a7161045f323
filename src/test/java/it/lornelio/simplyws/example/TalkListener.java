/*
 * Turns each "talk" payload into a string and passes it to NewsDesk.publish, whose call
 * NewsNotifier turns into a "news" broadcast; serve limits this listener to "talk".
 */
package it.lornelio.simplyws.example;

import it.lornelio.simplyws.message.MessageListener;

import org.springframework.stereotype.Component;

/**
 * Hands what clients say on "talk" to the {@link NewsDesk}.
 */
@Component
public class TalkListener implements MessageListener {

	private final NewsDesk newsDesk;

	public TalkListener(NewsDesk newsDesk) {
		this.newsDesk = newsDesk;
	}

	@Override
	public <P> void handleMessage(P message) {
		// String.valueOf turns a null payload into "null".
		newsDesk.publish(String.valueOf(message));
	}

	@Override
	public boolean serve(String service) {
		return "talk".equals(service);
	}
}
