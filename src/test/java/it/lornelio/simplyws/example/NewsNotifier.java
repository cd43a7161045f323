/*
 * Broadcasts each value returned by NewsDesk.publish to the "news" subscribers of the handler
 * passed in.
 */
package it.lornelio.simplyws.example;

import it.lornelio.simplyws.annotation.SimplyWSNotifier;
import it.lornelio.simplyws.message.MessageNotifier;
import it.lornelio.simplyws.websocket.handler.WebSocketMessageHandler;

/**
 * Pushes every result of {@link NewsDesk#publish(String)} to the subscribers of
 * "news".
 */
public class NewsNotifier extends MessageNotifier {

	public NewsNotifier(WebSocketMessageHandler handler) {
		super(handler);
	}

	/**
	 * The pointcut matches NewsDesk.publish with any arguments; publish("rain") gives result
	 * "news: rain".
	 */
	@SimplyWSNotifier(trigger = "execution(* it.lornelio.simplyws.example.NewsDesk.publish(..))", withArguments = true)
	public void published(Object result, Object[] arguments) {
		// A null context sends to subscribers of "news" regardless of context.
		handler.broadcast("news", null, result);
	}
}
