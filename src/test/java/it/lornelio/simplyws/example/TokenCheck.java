package it.lornelio.simplyws.example;

import it.lornelio.simplyws.config.WebSocketSecurity;
import it.lornelio.simplyws.message.SecuredWSMessage;

/**
 * Accepts only the messages carrying the token "secret".
 */
public class TokenCheck implements WebSocketSecurity {

	@Override
	public <P, C> boolean securityCheck(SecuredWSMessage<P, C> message) {
		return "secret".equals(message.getToken());
	}
}
