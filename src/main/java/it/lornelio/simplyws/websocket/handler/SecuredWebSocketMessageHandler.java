/*
 * Runs a chain of security beans on each incoming frame before the normal subscribe-and-relay
 * handling, and drops frames that fail any check.
 */
package it.lornelio.simplyws.websocket.handler;

import it.lornelio.simplyws.config.WebSocketSecurity;
import it.lornelio.simplyws.message.SecuredWSMessage;

import java.util.Collection;

import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

public class SecuredWebSocketMessageHandler extends WebSocketMessageHandler {

	private Collection<Class<? extends WebSocketSecurity>> securities;

	public SecuredWebSocketMessageHandler(String endpoint, Collection<String> services, Collection<Class<? extends WebSocketSecurity>> securities) {
		super(endpoint, services);
		this.securities = securities;
	}

	@Override
	protected void handleTextMessage(WebSocketSession session, TextMessage message)
			throws Exception {
		
		// The frame is read here as SecuredWSMessage for the checks, and read again as WSMessage
		// by the parent.
		SecuredWSMessage<?, ?> securedMessage = this.objectMapper.readValue(message.getPayload(), SecuredWSMessage.class);
		boolean valid = true;
		
		for (Class<? extends WebSocketSecurity> security : securities) {
			// Because of &&, once one check fails the later beans are neither fetched nor called;
			// an empty chain leaves valid true.
			valid = valid && this.applicationContext.getBean(security).securityCheck(securedMessage);
		}
		
		// A rejected frame is dropped with no reply to the client.
		if(valid) {
			super.handleTextMessage(session, message);
		}
		
	}
}
