/*
 * Base for notifiers, which keep the handler they were constructed with for subclasses to use.
 */
package it.lornelio.simplyws.message;

import it.lornelio.simplyws.websocket.handler.WebSocketMessageHandler;

public abstract class MessageNotifier {
	
	protected WebSocketMessageHandler handler;
	
	protected MessageNotifier(WebSocketMessageHandler handler) {
		this.handler = handler;
	}
}
